/*
 * Runs registration end to end and tests each page's checks, with the locale fixed to en-US so
 * country names and the default country are known. Page 1 takes a country and a birthday and
 * passes them to page 2 as extras. Page 2 adds the address and password, and page 3 sends the
 * registration. Single pages are also built directly from hand-made intents. StandIn.start runs
 * before the first activity so the service answers; the full test then reads the stored account
 * and the activation mail from StandIn's cloud.
 */
package com.zallenor.asuswebstorage.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.view.IntroActivity;
import com.zallenor.asuswebstorage.view.common.login.LoginActivity;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import standin.cloud.Cloud;
import standin.cloud.StandIn;

/**
 * A new user registers on the three pages, opens the activation link that the service mails, and
 * signs in with the new account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class RegisterTest {

    @Rule
    public final AppRun.NewProcess process = new AppRun.NewProcess();

    /** Picks the birthday in the page's date picker. */
    private static void birthday(RegisterPage1Activity page, LocalDate date) {
        // The picker is changed through the dialog itself; DatePickerDialog months are zero-based,
        // hence the minus one, for example May is passed as 4.
        AppRun.click(page, R.id.btn_birthday_selector);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button shows the date as yyyy/MM/dd, for example 1990/05/17, and is updated after
        // the dialog closes, hence the wait.
        String shown = date.format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        AppRun.waitFor("the birthday", () -> AppRun.text(page, R.id.btn_birthday_selector).equals(shown));
    }

    /** Picks the country in the page's list of countries. */
    private static void country(RegisterPage1Activity page, String code) {
        AppRun.click(page, R.id.btn_country_selector);
        ListView list = AppRun.dialog().getListView();
        // The country's display name in the en-US locale, for example DE gives "Germany"; list
        // items are matched by this text.
        String name = new Locale("", code).getDisplayCountry();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i).toString())) {
                // Every row whose text matches is clicked; with unique country names that is a
                // single row.
                list.performItemClick(null, i, i);
            }
        }
        assertEquals(name, AppRun.text(page, R.id.btn_country_selector));
    }

    private static RegisterPage1Activity firstPage() {
        StandIn.start();
        RegisterPage1Activity page = Robolectric.buildActivity(RegisterPage1Activity.class).setup().get();
        // The country list counts as loaded once the next button is enabled, so country() runs
        // only after that.
        AppRun.waitFor("the country list", page.findViewById(R.id.btn_next_step)::isEnabled);
        return page;
    }

    @Test
    public void newAccountRegistersActivatesAndSignsIn() throws Exception {
        String user = "reg" + System.nanoTime() + "@example.com";
        StandIn.start();
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppRun.click(AppRun.follow(IntroActivity.class), R.id.btn_register);

        RegisterPage1Activity page1 = AppRun.follow(RegisterPage1Activity.class);
        AppRun.waitFor("the country list", page1.findViewById(R.id.btn_next_step)::isEnabled);
        // Before any choice, the country defaults to the one of the en-US locale.
        assertEquals("United States", AppRun.text(page1, R.id.btn_country_selector));
        birthday(page1, LocalDate.of(1990, 5, 17));
        AppRun.click(page1, R.id.btn_next_step);

        RegisterPage2Activity page2 = AppRun.follow(RegisterPage2Activity.class);
        AppRun.type(page2, R.id.edit_username, user);
        AppRun.type(page2, R.id.edit_pwd, "Newpass12");
        AppRun.type(page2, R.id.edit_confirm_pwd, "Newpass12");
        ((CheckBox) page2.findViewById(R.id.checkbox_asuscloud_policy)).setChecked(true);
        ((CheckBox) page2.findViewById(R.id.checkbox_asus_policy)).setChecked(true);
        AppRun.click(page2, R.id.btn_next_step);

        RegisterPage3Activity page3 = AppRun.follow(RegisterPage3Activity.class);
        ((CheckBox) page3.findViewById(R.id.checkbox_asuscloud_edm)).setChecked(true);
        AppRun.click(page3, R.id.btn_register);
        // The success message names the new address; confirming it leads to login, and pages 1 and
        // 2 are finished by then.
        AppRun.waitFor("the registered message", () -> AppRun.dialogMessage().contains(user));
        AppRun.confirm();
        LoginActivity login = AppRun.follow(LoginActivity.class);
        assertTrue(page1.isFinishing() && page2.isFinishing());

        Cloud.Account account = StandIn.get().cloud.find(user);
        // The box ticked on page 3 is stored as newsSubscribed while edm stays false, so the
        // expected text ends in " news" only; the birthday is kept as shown on page 1.
        assertEquals("US 1990/05/17 news", account.country + " " + account.birthday + (account.newsSubscribed ? " news" : "") + (account.edm ? " edm" : ""));
        // The activation link is taken from the user's last mail; opening it must return 200
        // before the sign-in below can succeed.
        Matcher link = Pattern.compile("https://\\S+/member/activate/\\S+").matcher(StandIn.lastMail(user));
        assertTrue(link.find());
        HttpsURLConnection open = (HttpsURLConnection) new URL(link.group()).openConnection();
        assertEquals(200, open.getResponseCode());

        AppRun.signIn(login, user, "Newpass12");
        // The first sign-in shows the camera upload guide; closing it reaches the main screen.
        AppRun.click(AppRun.follow(CameraUploadGuideActivity.class), R.id.btn_close_page);
        assertNotNull(AppRun.follow(BaseDrawerActivity.class));
    }

    /**
     * The age gate: under the chosen country's age limit the page refuses and closes; on the
     * birthday that reaches the limit it goes on.
     */
    @Test
    public void ageGateFollowsTheCountrysLimit() {
        RegisterPage1Activity page = firstPage();
        country(page, "DE");
        // One day before the 16th birthday, so the user is still 15, under the limit this test
        // expects for DE.
        birthday(page, LocalDate.now().minusYears(16).plusDays(1));
        AppRun.click(page, R.id.btn_next_step);
        assertEquals(page.getString(R.string.age_requirement), AppRun.dialogMessage());
        AppRun.confirm();
        AppRun.waitFor("the page to close", page::isFinishing);
        // After the refusal no next page was started, and the page closes.
        assertNull(AppRun.nextStarted());

        page = firstPage();
        country(page, "KR");
        // Exactly 14 years ago reaches the KR limit, so page 2 starts with the chosen code as an
        // extra.
        birthday(page, LocalDate.now().minusYears(14));
        AppRun.click(page, R.id.btn_next_step);
        Intent next = AppRun.nextStarted();
        assertEquals(RegisterPage2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("KR", next.getStringExtra("userCountryCode"));
    }

    /**
     * Page 2 asks for every field and both consents, an e-mail address, a password of 8 to 25
     * single-byte characters without spaces, and the same password again; page 3 shows why the
     * service refused the account.
     */
    @Test
    public void emailPasswordAndServiceRules() {
        // Page 2 is built directly with the extras page 1 would pass.
        Intent fromPage1 = new Intent().putExtra("userCountryCode", "US").putExtra("userBirthday", "1990/05/17");
        RegisterPage2Activity page = Robolectric.buildActivity(RegisterPage2Activity.class, fromPage1).setup().get();
        // Next stays disabled until both consent boxes are ticked.
        assertFalse(page.findViewById(R.id.btn_next_step).isEnabled());
        ((CheckBox) page.findViewById(R.id.checkbox_asuscloud_policy)).setChecked(true);
        ((CheckBox) page.findViewById(R.id.checkbox_asus_policy)).setChecked(true);
        // Each row holds an address, a password, its confirmation and the expected message.
        // "Secret1" has 7 characters, one under 8; the long one has 27, over 25; then a space, a
        // non-single-byte é, and a mismatched confirmation.
        String[][] refused = {
                {"", "Secret123", "Secret123", page.getString(R.string.fill_required_field)},
                {"someone@example", "Secret123", "Secret123", page.getString(R.string.common_register_email_fail)},
                {"someone@example.com", "Secret1", "Secret1", page.getString(R.string.common_register_pwd_fail)},
                {"someone@example.com", "Secret123456789012345678901", "Secret123456789012345678901", page.getString(R.string.common_register_pwd_fail)},
                {"someone@example.com", "Secret 123", "Secret 123", page.getString(R.string.common_register_pwd_fail)},
                {"someone@example.com", "Sécret123", "Sécret123", page.getString(R.string.common_register_pwd_fail)},
                {"someone@example.com", "Secret123", "Secret124", page.getString(R.string.common_confirmpwd_fail)},
        };
        for (String[] c : refused) {
            AppRun.type(page, R.id.edit_username, c[0]);
            AppRun.type(page, R.id.edit_pwd, c[1]);
            AppRun.type(page, R.id.edit_confirm_pwd, c[2]);
            AppRun.click(page, R.id.btn_next_step);
            // The password labels a failed assertion so the row can be found; no page may start
            // after any refusal.
            assertEquals(c[1], c[3], AppRun.dialogMessage());
            assertNull(AppRun.nextStarted());
        }
        // The address from the last row stays in the field; "Secret12" has 8 characters, the lower
        // bound, and is accepted.
        AppRun.type(page, R.id.edit_pwd, "Secret12");
        AppRun.type(page, R.id.edit_confirm_pwd, "Secret12");
        AppRun.click(page, R.id.btn_next_step);
        Intent next = AppRun.nextStarted();
        assertEquals(RegisterPage3Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("someone@example.com", next.getStringExtra("userName"));
        // Page 3 receives the address and the plain password in its intent.
        assertEquals("Secret12", next.getStringExtra("password"));

        String taken = "taken" + System.nanoTime() + "@example.com";
        // The account already exists on StandIn; page 3, started from page 2's intent with this
        // address, shows register_fail with Cloud.EXISTS and stays open.
        StandIn.addAccount(taken, "secret");
        next.putExtra("userName", taken);
        RegisterPage3Activity last = Robolectric.buildActivity(RegisterPage3Activity.class, next).setup().get();
        AppRun.click(last, R.id.btn_register);
        AppRun.waitFor("the refusal", () -> AppRun.dialogMessage().equals(last.getString(R.string.register_fail, Cloud.EXISTS)));
        assertFalse(last.isFinishing());
    }
}
