/*
 * Drives the settings screen end to end under Robolectric. One long test changes every setting,
 * closes the screen and clears the in-memory account settings, then checks that a fresh screen
 * behind the PIN it set reads them all back. Another test checks the account page's usage line and
 * logout, and a third opens PinCodeActivity directly in each mode with a hand-built intent.
 * Helpers tie the steps together: choose answers a row's dialog, startedAlarmMinutes reads the
 * upload interval from the started services, storedPin reads the PIN from shared preferences, and
 * refused checks and dismisses the mismatch dialog.
 */
package com.zallenor.asuswebstorage.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.ScreenRun;
import com.zallenor.asuswebstorage.constant.PinCodeConstant;
import com.zallenor.asuswebstorage.view.IntroActivity;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import standin.cloud.Cloud;
import standin.cloud.StandIn;

/**
 * The settings screen, opened from the main screen's drawer: its changes are kept, and the PIN that
 * it sets guards it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Rule
    public final AppRun.NewProcess process = new AppRun.NewProcess();

    /** Picks a choice in the dialog that a settings row opens and confirms it. */
    private static void choose(SettingActivity settings, int row, int choice) {
        AppRun.click(settings, row);
        // Taken as the latest dialog, so the row must open its dialog before anything else shows
        // one; choice is a view id inside it, such as a radio button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static long startedAlarmMinutes() {
        // Robolectric's getNextStartedService removes the intent it returns, so each call moves
        // one step through the started services.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // -1 when no service was started or the intent lacks the extra, so a poll can tell nothing
        // started from a real interval.
        return started == null ? -1 : started.getLongExtra("autoUploadMinute", -1);
    }

    @Test
    public void settingsChangeAndKeepTheirValues() throws Exception {
        String user = "settings" + System.nanoTime() + "@example.com";
        StandIn.addAccount(user, "secret");
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the main screen opens, so the app sees the storage permissions from the
        // start.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        BaseDrawerActivity main = AppRun.mainScreen(user);
        // A 3 MB file in the cache makes the size shown on the settings screen non-zero, and gives
        // the later clear something to delete.
        File cached = new File(ASUSWebstorage.cacheRoot, "old.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        AppRun.drawer(main, R.id.main_drawer_settings);
        SettingActivity settings = AppRun.follow(SettingActivity.class);
        assertEquals(user, AppRun.text(settings, R.id.account_id));
        // The title ends with the cache size, which the file above keeps from reading 0 MB.
        assertFalse(AppRun.text(settings, R.id.clear_cache_title).endsWith(" 0 MB"));

        // PIN on: set and confirm it
        Switch pinSwitch = settings.findViewById(R.id.pin_code_switch);
        pinSwitch.setPressed(true);
        pinSwitch.performClick();
        PinCodeActivity pin = ScreenRun.pinPage(settings);
        ScreenRun.press(pin, "1234");
        ScreenRun.press(pin, "1234");
        // settle passes the PIN page's result to the settings screen and returns it; 4 is the
        // setting mode's success.
        assertEquals(4, ScreenRun.settle(settings, pin));

        // camera upload of new photos, every 5 minutes, on Wi-Fi only
        choose(settings, R.id.camera_upload_path_btn, R.id.rdo_btn_sync_new);
        // Turning camera upload on starts the upload service off the click, so the test polls
        // until a started service carries 60 minutes; earlier services are consumed on the way.
        AppRun.waitFor("the camera upload to start", () -> startedAlarmMinutes() == 60);
        choose(settings, R.id.camera_upload_time_btn, R.id.auto_upload_time_5_min);
        // Picking the 5-minute choice starts the service again, now with 5.
        assertEquals(5, startedAlarmMinutes());
        settings.findViewById(R.id.upload_setting_wifi_radio_button).performClick();

        // the cache cleared, the licence shown from its asset
        AppRun.click(settings, R.id.clear_cache_btn);
        // The clear runs off the click, so the title is polled until it reads 0 MB; only then is
        // the file's absence checked.
        AppRun.waitFor("the cache to be cleared", () -> AppRun.text(settings, R.id.clear_cache_title).endsWith(" 0 MB"));
        assertFalse(cached.exists());
        AppRun.press(settings, settings.getString(R.string.setting_open_source_license));
        // The dialog must show the asset's text exactly, read as UTF-8.
        try (InputStream in = app.getAssets().open("licence.txt")) {
            assertEquals(new String(in.readAllBytes(), StandardCharsets.UTF_8), AppRun.dialogMessage());
        }
        // the version and a help link
        assertEquals(settings.getString(R.string.present_version) + "1.0", AppRun.text(settings, R.id.more_version_title));
        AppRun.click(settings, R.id.present_feedback);
        // The click is not the only thing that starts intents, so started intents are skipped
        // until the first ACTION_VIEW one, which carries the help link.
        Intent started = AppRun.nextStarted();
        while (!Intent.ACTION_VIEW.equals(started.getAction())) {
            started = AppRun.nextStarted();
        }
        assertEquals("http://forum.cloudapp.example", started.getDataString());
        settings.finish();
        ASUSWebstorage.setAccSetting(null); // as after a restart: the settings come from the database

        // opened again, the screen asks for the PIN and shows what was set
        AppRun.drawer(main, R.id.main_drawer_settings);
        SettingActivity again = AppRun.follow(SettingActivity.class);
        // Because a PIN is now stored, the reopened screen shows the PIN page first.
        PinCodeActivity unlock = ScreenRun.pinPage(again);
        ScreenRun.press(unlock, "1234");
        // 1 is the unlock mode's success code, the same one pinStates checks.
        assertEquals(1, ScreenRun.settle(again, unlock));
        assertTrue(((Switch) again.findViewById(R.id.pin_code_switch)).isChecked());
        assertEquals(again.getString(R.string.sync_new), AppRun.text(again, R.id.camera_upload_path_subtitle));
        assertEquals(again.getString(R.string.settings_cameraupload_time_five_minute), AppRun.text(again, R.id.camera_upload_time_subtitle));
        assertTrue(((RadioButton) again.findViewById(R.id.upload_setting_wifi_radio_button)).isChecked());
        // Choosing camera upload also chose an upload folder, which is kept with a positive id.
        assertTrue(ASUSWebstorage.getAccSetting(user).photoUploadFolder > 0);

        // PIN off
        pinSwitch = again.findViewById(R.id.pin_code_switch);
        pinSwitch.setPressed(true);
        pinSwitch.performClick();
        PinCodeActivity remove = ScreenRun.pinPage(again);
        ScreenRun.press(remove, "1234");
        // 5 is the remove mode's success; the switch then reads off and no PIN is kept.
        assertEquals(5, ScreenRun.settle(again, remove));
        assertFalse(pinSwitch.isChecked());
        assertNull(storedPin());
    }

    @Test
    public void accountPageShowsUsageAndLogsOut() throws Exception {
        String user = "account" + System.nanoTime() + "@example.com";
        StandIn.addAccount(user, "secret");
        BaseDrawerActivity main = AppRun.mainScreen(user);
        // The nickname and quota are changed on the service after sign-in, so the page must fetch
        // them; 3 MB used of 10 MB must read as 30%.
        Cloud.Account account = StandIn.get().cloud.find(user);
        account.nickname = "Ann";
        account.capacityMB = 10;
        account.used.set(3 * 1024 * 1024);
        AppRun.drawer(main, R.id.main_drawer_settings);
        AppRun.click(AppRun.follow(SettingActivity.class), R.id.account_area);
        SettingAccountActivity page = AppRun.follow(SettingAccountActivity.class);
        assertEquals(user, AppRun.text(page, R.id.account_id));
        AppRun.waitFor("the nickname", () -> AppRun.text(page, R.id.account_nickname).equals("Ann"));
        assertEquals(page.getString(R.string.used_space) + ":3 MB (30%) / " + page.getString(R.string.total_space) + ":10 MB",
                AppRun.text(page, R.id.account_used_space));

        // The token is read before logout, because afterwards config "0" no longer holds the
        // session.
        String token = ASUSWebstorage.getApiCfg("0").getToken();
        AppRun.click(page, R.id.account_logout_btn);
        AppRun.confirm();
        AppRun.follow(IntroActivity.class);
        // The release of the session on the service happens after the intro shows, so it is
        // polled.
        AppRun.waitFor("the token to be released", () -> StandIn.get().cloud.session(token) == null);
        assertTrue(ASUSWebstorage.userIdIsEmpty(ASUSWebstorage.getApiCfg("0")));
    }

    /** The PIN page in one mode, as the settings screen and the PIN gate start it. */
    private static PinCodeActivity pinPage(int status, int incoming) {
        // status picks the mode; the tests below use -1 to set, -2 to unlock and -4 to remove.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PinCodeActivity.class).putExtra("status", status);
        if (incoming != 0) {
            // Added only when non-zero; with it set, the unlocked page starts SplashActivity with
            // the result as an extra, as pinStates shows with 100.
            intent.putExtra("incoming_act", incoming);
        }
        return Robolectric.buildActivity(PinCodeActivity.class, intent).setup().get();
    }

    /** The page says the PIN does not match; its button clears the keys typed. */
    private static void refused(PinCodeActivity pin) {
        assertEquals(pin.getString(R.string.msg_password_not_match), AppRun.dialogMessage());
        AppRun.confirm();
        // Idling the main looper runs the button's handler before the page is checked to be still
        // open.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pin.isFinishing());
    }

    private static String storedPin() {
        // null means no PIN is kept, which is how the tests check both a refused pair and a
        // removal.
        return RuntimeEnvironment.getApplication().getSharedPreferences("pwdkey", Context.MODE_PRIVATE)
                .getString(PinCodeConstant.SETTING_PWD_KEY, null);
    }

    /**
     * The PIN page's modes: setting asks twice and keeps only a matching pair; unlocking and removing
     * refuse a wrong PIN; Back leaves with the mode's own result.
     */
    @Test
    public void pinStates() {
        String user = "pin" + System.nanoTime() + "@example.com";
        StandIn.addAccount(user, "secret");
        AppRun.mainScreen(user);

        PinCodeActivity set = pinPage(-1, 0);
        // 1234 and then 1243 is a mismatched pair, so it is refused and nothing is stored.
        ScreenRun.press(set, "1234");
        ScreenRun.press(set, "1243");
        refused(set);
        assertNull(storedPin());
        // After the refusal, a single 1234 completes the setting: the first 1234 is still held,
        // and this entry confirms it.
        ScreenRun.press(set, "1234");
        assertEquals(4, shadowOf(set).getResultCode());
        assertEquals("1234", storedPin());

        PinCodeActivity unlock = pinPage(-2, 0);
        ScreenRun.press(unlock, "4321");
        refused(unlock);
        // Back in unlock mode leaves with 2, and the page does not unlock.
        unlock.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, shadowOf(unlock).getResultCode());
        unlock = pinPage(-2, 0);
        // Typing 1, 2, 9, deleting the 9 and typing 3, 4 gives 1234, so the delete key removes
        // only the last digit and the page unlocks with 1.
        ScreenRun.press(unlock, "129");
        unlock.findViewById(R.id.key_pwd_ref_key_delete).performClick();
        ScreenRun.press(unlock, "34");
        assertEquals(1, shadowOf(unlock).getResultCode());
        unlock = pinPage(-2, 100);
        ScreenRun.press(unlock, "1234");
        // With incoming_act 100, the unlock starts SplashActivity, whose intent carries the result
        // 1.
        assertEquals(1, AppRun.follow(SplashActivity.class).getIntent().getIntExtra("result", 0));

        PinCodeActivity remove = pinPage(-4, 0);
        // Back in remove mode leaves with -5, and the PIN stays.
        remove.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(-5, shadowOf(remove).getResultCode());
        remove = pinPage(-4, 0);
        // A wrong PIN is refused and leaves 1234 stored; the right one then returns 5 and deletes
        // it.
        ScreenRun.press(remove, "1235");
        refused(remove);
        assertEquals("1234", storedPin());
        ScreenRun.press(remove, "1234");
        assertEquals(5, shadowOf(remove).getResultCode());
        assertNull(storedPin());
    }
}
