package com.zallenor.asuswebstorage;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.zallenor.asuswebstorage.sqlite.helper.DBHelper;
import com.zallenor.asuswebstorage.view.common.PinCodeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

/**
 * Steps of the settings screens that several tests take: a drawer item of the main screen, a view
 * found by its text, and the PIN page that a screen opens for a result.
 */
public final class ScreenRun {
    private ScreenRun() {
    }

    /**
     * Starts each test as a new process would: drops the database helper, a singleton that an
     * earlier test in this JVM bound to its own application (and so to that test's accounts).
     */
    public static void newProcess() throws Exception {
        Field instance = DBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        DBHelper old = (DBHelper) instance.get(null);
        if (old != null) {
            old.close();
        }
        instance.set(null, null);
    }

    /** Picks an item of the main screen's drawer and creates the activity that it starts. */
    public static <T extends Activity> T fromDrawer(Activity main, int itemId, Class<T> cls) {
        NavigationView drawer = main.findViewById(R.id.main_navigation);
        drawer.getMenu().performIdentifierAction(itemId, 0);
        return AppRun.follow(cls);
    }

    /** The view showing exactly this text under root, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses the PIN page's keys for these digits. */
    public static void press(PinCodeActivity pin, String digits) {
        View root = pin.getWindow().getDecorView();
        for (char digit : digits.toCharArray()) {
            View key = withText(root, String.valueOf(digit));
            assertNotNull("no key " + digit, key);
            key.performClick();
        }
    }

    /**
     * The PIN page that the caller opened for a result, created with the caller's intent; once it
     * finishes, settle(...) hands its result back to the caller.
     */
    public static PinCodeActivity pinPage(Activity caller) {
        ShadowActivity.IntentForResult started = shadowOf(caller).peekNextStartedActivityForResult();
        assertNotNull("no page started for a result", started);
        return Robolectric.buildActivity(PinCodeActivity.class, started.intent).setup().get();
    }

    /** Hands the finished PIN page's result back to the caller that opened it; returns the result code. */
    public static int settle(Activity caller, PinCodeActivity pin) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        int code = shadowOf(pin).getResultCode();
        shadowOf(caller).receiveResult(started.intent, code, shadowOf(pin).getResultIntent());
        return code;
    }
}
