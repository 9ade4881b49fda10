/*
 * Helpers that drive the PIN page in Robolectric tests. A caller activity starts the page for a
 * result; pinPage builds that page from the recorded intent, press types digits on it one key at a
 * time, and settle consumes the recorded start and delivers the page's result code and intent back
 * to the caller. Call pinPage before settle, because pinPage only peeks at the recorded start and
 * settle removes it.
 */
package com.zallenor.asuswebstorage;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.zallenor.asuswebstorage.view.common.PinCodeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * The PIN page's steps that several tests take: its keys pressed, and the page that a screen opens
 * for a result.
 */
public final class ScreenRun {
    private ScreenRun() {
    }

    /** Presses the PIN page's keys for these digits. */
    public static void press(PinCodeActivity pin, String digits) {
        for (char digit : digits.toCharArray()) {
            // Each character becomes its own key press, so "1234" makes four presses in that
            // order.
            AppRun.press(pin, String.valueOf(digit));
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
        // Taking the start off the record means a second settle for the same caller finds nothing
        // left to hand back.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        int code = shadowOf(pin).getResultCode();
        shadowOf(caller).receiveResult(started.intent, code, shadowOf(pin).getResultIntent());
        return code;
    }
}
