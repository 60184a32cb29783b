/*
 * Robolectric tests of the app's start. With no login, building MainActivity starts LoginActivity.
 * With a user logged in through AppTestSupport, MainActivity stays on screen, and its ViewPager
 * and RadioGroup keep each other in step in both directions.
 */
package com.valterel.online;

import static com.valterel.online.AppTestSupport.nextStarted;
import static com.valterel.online.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.valterel.online.UI.LoginActivity;
import com.valterel.online.UI.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the login gate and the four tabs of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Runs before each test so that MainActivity's start has the AppTestSupport server to talk
        // to.
        server();
    }

    @Test
    public void loggedOutStartPutsTheLoginScreenOnTop() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loggedInStartShowsFourTabsThatFollowButtonsAndSwipes() throws Exception {
        AppTestSupport.loggedIn("小明");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = nextStarted();
        // A logged-in start may open no other screen at all, so a null intent passes; only a start
        // of LoginActivity fails.
        assertTrue(next == null || !LoginActivity.class.getName().equals(next.getComponent().getClassName()));
        ViewPager pager = main.findViewById(R.id.main_vp);
        RadioGroup group = main.findViewById(R.id.home_rg);
        assertEquals(4, pager.getAdapter().getCount());
        // buttons[i] is the radio button for page i, so both loops check pages and buttons through
        // the same index.
        int[] buttons = {R.id.home_bt, R.id.attention_bt, R.id.prediction_bt, R.id.my_bt};
        // Each step in these orders differs from the step before it, so every assertion needs a
        // real page or button change to pass.
        for (int page : new int[]{3, 1, 2, 0}) {
            ((RadioButton) main.findViewById(buttons[page])).performClick();
            assertEquals(page, pager.getCurrentItem());
        }
        for (int page : new int[]{2, 3, 1, 0}) {
            pager.setCurrentItem(page);
            assertEquals(buttons[page], group.getCheckedRadioButtonId());
        }
    }
}
