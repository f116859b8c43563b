/*
 * Stand-in for the UC game SDK (a sign-in and billing service that cannot be had here):
 * only the members that ThirdPlatformHandler calls.
 */
package cn.uc.gamesdk;

public class GameUserLoginResult {
    private int loginResult;
    private String sid;

    public int getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(int loginResult) {
        this.loginResult = loginResult;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
