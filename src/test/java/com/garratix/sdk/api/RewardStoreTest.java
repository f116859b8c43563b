package com.garratix.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorrito.sengoku.sengoku;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardStoreTest extends SdkTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        resetCore();
        game = Robolectric.buildActivity(sengoku.class).setup().get();
    }

    @Test
    public void gotoRewardStoreOpensTheStoreHomePage() {
        GarraTix.init(game, APP_KEY, SECRET_KEY);
        GarraTix.gotoRewardStore();

        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(RewardStoreActivity.class.getName(), started.getComponent().getClassName());
        RewardStoreActivity store = Robolectric.buildActivity(RewardStoreActivity.class, started).setup().get();
        RewardStoreFrag frag = (RewardStoreFrag) store.getSupportFragmentManager().findFragmentByTag(RewardStoreFrag.TAG);
        assertEquals(RewardStoreFrag.REWARD_STORE_HOMEPAGE, shadowOf(frag.getMyWebView()).getLastLoadedUrl());
    }

    @Test(expected = IllegalKeyException.class)
    public void initRefusesAKeyThatIsNot32Characters() {
        GarraTix.init(game, "short-app-key", SECRET_KEY);
    }
}
