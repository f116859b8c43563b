/*
 * Stand-in for the UC game SDK (a sign-in and billing service that cannot be had here):
 * only the members that ThirdPlatformHandler calls.
 */
package cn.uc.gamesdk.info;

public class OrderInfo {
    private final String orderId;
    private final float orderAmount;
    private final int payWay;
    private final String payWayName;

    public OrderInfo(String orderId, float orderAmount, int payWay, String payWayName) {
        this.orderId = orderId;
        this.orderAmount = orderAmount;
        this.payWay = payWay;
        this.payWayName = payWayName;
    }

    public String getOrderId() {
        return orderId;
    }

    public float getOrderAmount() {
        return orderAmount;
    }

    public int getPayWay() {
        return payWay;
    }

    public String getPayWayName() {
        return payWayName;
    }

    @Override
    public String toString() {
        return "OrderInfo{orderId=" + orderId + ", orderAmount=" + orderAmount
                + ", payWay=" + payWay + ", payWayName=" + payWayName + "}";
    }
}
