/*
 * Drives the login screen's forgot-password page under Robolectric. Each test types a host, ticks
 * or unticks the remember box, presses the open button and reads the intent the page started. It
 * then reopens the page from the same login screen to see what was kept. The remembered host lasts
 * from one opening of the page to the next, so every check of a prefill uses a page opened after
 * an earlier submit.
 */
package com.zallenor.asuswebstorage.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.CheckBox;

import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.view.common.login.LoginActivity;

import net.obmevia.aws.api.entity.ApiCookies;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The login screen's "forgot password" where the user types the service's host: the recovery page
 * of that host opens in a browser, and the host is remembered when asked.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    /**
     * Every test gets a fresh app process, so a host remembered in one test cannot prefill the
     * page in another.
     */
    @Rule
    public final AppRun.NewProcess process = new AppRun.NewProcess();

    /**
     * Taps the link on the given login screen and returns the activity it started; each call gives
     * a new page instance from the same login screen.
     */
    private static ForgetPasswordActivity open(LoginActivity login) {
        AppRun.click(login, R.id.tv_login_forget_password);
        return AppRun.follow(ForgetPasswordActivity.class);
    }

    private static void submit(ForgetPasswordActivity page) {
        // The button is found by its label, read from the page's own strings, so the test follows
        // the string resource rather than a literal.
        AppRun.press(page, page.getString(R.string.forget_password_open));
    }

    @Test
    public void recoveryPageOfTheTypedHostOpensAndTheHostIsRemembered() {
        LoginActivity login = AppRun.loginScreen();
        ForgetPasswordActivity page = open(login);
        // The spaces around the host check trimming: neither the opened URL nor the later prefill
        // contains them.
        AppRun.type(page, R.id.forget_pwd_url_edit, " cloud.example.org ");
        ((CheckBox) page.findViewById(R.id.forget_pwd_url_memory)).setChecked(true);
        submit(page);

        Intent browser = AppRun.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        Uri uri = browser.getData();
        assertEquals("https://cloud.example.org/navigate/pwd/forget/", uri.getScheme() + "://" + uri.getHost() + uri.getPath());
        assertEquals("android", uri.getQueryParameter("os"));
        assertEquals(ApiCookies.EEE_MANU_Manufacturer, uri.getQueryParameter("label"));
        // clientInfo holds a Base64-encoded query-like string; only its prefix up to deviceName=
        // is compared, because the device name that ends it varies.
        String clientInfo = new String(Base64.getDecoder().decode(uri.getQueryParameter("clientInfo")), StandardCharsets.UTF_8);
        assertTrue(clientInfo, clientInfo.startsWith("sid=" + ApiCookies.sid + "&osVersion=" + Build.VERSION.RELEASE
                + "&clientVersion=" + ApiCookies.v_ClientVersion + "(1019)&deviceName="));

        // Second opening from the same login screen: the trimmed host and the ticked box both come
        // back.
        ForgetPasswordActivity again = open(login);
        assertEquals("cloud.example.org", AppRun.text(again, R.id.forget_pwd_url_edit));
        assertTrue(((CheckBox) again.findViewById(R.id.forget_pwd_url_memory)).isChecked());

        // unticked, the host is forgotten
        ((CheckBox) again.findViewById(R.id.forget_pwd_url_memory)).setChecked(false);
        // Submitting with the box unticked clears the kept host, so a third opening shows an empty
        // field.
        submit(again);
        assertEquals("", AppRun.text(open(login), R.id.forget_pwd_url_edit));
    }

    /** A blank host opens nothing; a host typed without "remember" is not kept. */
    @Test
    public void blankHostIsRefusedAndAnUnrememberedHostIsNotKept() {
        LoginActivity login = AppRun.loginScreen();
        ForgetPasswordActivity page = open(login);
        // Only spaces: after trimming the host is empty, so the page shows the empty-field message
        // and starts no browser.
        AppRun.type(page, R.id.forget_pwd_url_edit, "   ");
        submit(page);
        assertEquals(page.getString(R.string.dialog_login_fail_empty_msg), AppRun.dialogMessage());
        assertNull(AppRun.nextStarted());

        // The same page is reused after the refusal; the host is now valid, but the remember box
        // is left as the page opened it, unticked.
        AppRun.type(page, R.id.forget_pwd_url_edit, "cloud.example.org");
        submit(page);
        assertEquals(Intent.ACTION_VIEW, AppRun.nextStarted().getAction());
        // Nothing was kept: the next opening has an empty field and an unticked box.
        ForgetPasswordActivity again = open(login);
        assertEquals("", AppRun.text(again, R.id.forget_pwd_url_edit));
        assertFalse(((CheckBox) again.findViewById(R.id.forget_pwd_url_memory)).isChecked());
    }
}
