/*
 * Verifies the watermark overlay by forcing ConfigUtility.isEnableWatermark to return true through
 * a Robolectric shadow, then signing in and inspecting the last child of each screen's content
 * view. The watermark helper finds that view and checks that it has a background and is not
 * clickable. It then draws the background into a recording Canvas to collect every text painted.
 * The test does this on the main screen and again on the settings screen reached through the
 * drawer.
 */
package com.zallenor.asuswebstorage.view.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.utility.ConfigUtility;
import com.zallenor.asuswebstorage.view.common.SettingActivity;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import standin.cloud.StandIn;

/**
 * With the build's watermark setting on, the signed-in user's id is drawn over the screens, above
 * their content, without taking their touches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WatermarkTest.WatermarkBuild.class, instrumentedPackages = "com.zallenor.asuswebstorage.utility")
public class WatermarkTest {

    @Rule
    public final AppRun.NewProcess process = new AppRun.NewProcess();

    /** A build whose config.xml sets config_watermark. */
    @Implements(ConfigUtility.class)
    public static class WatermarkBuild {
        /**
         * Replaces the static method for every caller; the class's instrumentedPackages setting
         * lets Robolectric intercept calls into the utility package, without which this shadow
         * would not take effect.
         */
        @Implementation
        protected static boolean isEnableWatermark(Context ctx) {
            return true;
        }
    }

    /** The texts that the watermark over the screen draws. */
    private static List<String> watermark(Activity screen) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The overlay is expected as the last child, so it is drawn after, and therefore above,
        // the screen's content.
        View mark = content.getChildAt(content.getChildCount() - 1);
        assertNotNull(mark.getBackground());
        // A clickable overlay would take the touches meant for the views underneath it.
        assertFalse(mark.isClickable());
        List<String> drawn = new ArrayList<>();
        // The bounds give the drawable a screen-sized area, 1080 by 1920, to lay its texts out in.
        mark.getBackground().setBounds(0, 0, 1080, 1920);
        // Overriding only drawText records each text that is drawn and paints nothing for it; all
        // other Canvas calls behave as usual.
        mark.getBackground().draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        return drawn;
    }

    @Test
    public void userIdIsDrawnOverTheScreens() {
        String user = "mark" + System.nanoTime() + "@example.com";
        StandIn.addAccount(user, "secret");
        BaseDrawerActivity main = AppRun.mainScreen(user);
        List<String> drawn = watermark(main);
        // More than one text, all equal to the user id: the id is repeated across the screen and
        // nothing else is written.
        assertTrue(drawn.size() > 1 && drawn.stream().allMatch(user::equals));
        AppRun.drawer(main, R.id.main_drawer_settings);
        assertTrue(watermark(AppRun.follow(SettingActivity.class)).contains(user));
    }
}
