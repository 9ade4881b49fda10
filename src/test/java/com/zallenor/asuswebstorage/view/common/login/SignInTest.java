/*
 * Exercises the login screen's branches against the StandIn service under Robolectric: failure
 * dialogs, the captcha the service demands after repeated wrong passwords, device binding by a
 * mailed code, single sign-on through a WebView, the relay page's choices, and the terms and
 * activation steps. Each test builds an account and sets its flags on the service side (mfa,
 * terms, activated), then drives the screen through AppRun.loginScreen and signIn. Static,
 * package-visible helpers such as captchaDialog, codePage and pageLoaded chain these steps. Where
 * the app works off the main thread, the tests poll with AppRun.waitFor.
 */
package com.zallenor.asuswebstorage.view.common.login;

import static com.zallenor.asuswebstorage.AppRun.loginScreen;
import static com.zallenor.asuswebstorage.AppRun.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.UploadRun;
import com.zallenor.asuswebstorage.view.common.CameraUploadGuideActivity;

import net.obmevia.aws.api.helper.RelayFilesTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.cloud.Cloud;
import standin.cloud.StandIn;

/**
 * The login screen's jobs besides a plain sign-in: its failure messages, device binding, single
 * sign-on, the choice of sign-in, and the steps a sign-in may ask for first.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	@Rule
	public final AppRun.NewProcess process = new AppRun.NewProcess();

	@Test
	public void wrongPasswordShowsTheServiceMessage() throws Exception {
		LoginActivity login = loginScreen();
		signIn(login, RelayFilesTest.signIn("wrong" + System.nanoTime() + "@example.com").userid, "not the password");
		// The dialog shows the app's own string for the status the service returns on a wrong
		// password.
		assertEquals(login.getString(R.string.cloud_status_2), AppRun.dialogMessage());
	}

	/**
	 * Signs in with a wrong password as many times as the service allows before it asks for a
	 * captcha (each refusal's message closed), then with the password given, until the captcha
	 * dialog shows its picture.
	 */
	static AlertDialog captchaDialog(LoginActivity login, String user, String password) {
		// Three refusals come before the captcha; each refusal dialog is confirmed so the next
		// attempt starts from the plain form.
		for (int i = 0; i < 3; i++) {
			signIn(login, user, "not the password");
			assertEquals(login.getString(R.string.cloud_status_2), AppRun.dialogMessage());
			AppRun.confirm();
		}
		// The fourth attempt gets the captcha request instead of a refusal, whether or not the
		// password is right.
		signIn(login, user, password);
		return shownCaptcha();
	}

	/** The captcha dialog, once it shows the picture that the service serves (Glide loads it). */
	static AlertDialog shownCaptcha() {
		// The picture loads off the main thread, so the dialog is polled until its ImageView
		// exists and holds a BitmapDrawable.
		AppRun.waitFor("the captcha's picture", () -> {
			ImageView picture = AppRun.dialog().findViewById(R.id.iv_captcha);
			return picture != null && picture.getDrawable() instanceof BitmapDrawable;
		});
		return AppRun.dialog();
	}

	/** Types the code in the captcha dialog and presses its button. */
	static void answer(AlertDialog captcha, String code) {
		((EditText) captcha.findViewById(R.id.edt_captcha)).setText(code);
		// performClick returns true only when a click listener ran, so this also checks that the
		// button is wired.
		assertTrue(captcha.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
	}

	@Test
	public void captchaAfterWrongPasswordsTakesTheCodeOfItsPicture() throws Exception {
		String user = RelayFilesTest.signIn("captcha" + System.nanoTime() + "@example.com").userid;
		// StandIn.captcha gives the code of the picture shown, so the right code with the right
		// password completes the sign-in at the camera upload guide.
		answer(captchaDialog(loginScreen(), user, "secret"), StandIn.captcha(user));
		AppRun.follow(CameraUploadGuideActivity.class);
	}

	/**
	 * An empty code is not sent; a wrong code is refused with a new picture; the right code with a
	 * wrong password is the service's refusal.
	 */
	@Test
	public void captchaRefusesAWrongCodeWithANewPicture() throws Exception {
		String user = RelayFilesTest.signIn("captchano" + System.nanoTime() + "@example.com").userid;
		LoginActivity login = loginScreen();
		AlertDialog captcha = captchaDialog(login, user, "not the password");
		// An empty code only shows a toast with the captcha title, and the dialog stays open.
		answer(captcha, "");
		assertEquals(login.getString(R.string.captcha_title), ShadowToast.getTextOfLatestToast());
		assertTrue(captcha.isShowing());

		// The first code is kept so the poll can tell when the service has issued a new one after
		// the wrong answer.
		String first = StandIn.captcha(user);
		answer(captcha, "wrong");
		AppRun.waitFor("a new captcha", () -> !first.equals(StandIn.captcha(user)));
		// The new picture's right code is sent, but the password was wrong, so the service refuses
		// the sign-in itself.
		answer(shownCaptcha(), StandIn.captcha(user));
		assertEquals(login.getString(R.string.cloud_status_2), AppRun.dialogMessage());
	}

	@Test
	public void emptyAccountShowsTheFormMessage() {
		LoginActivity login = loginScreen();
		// An empty account is refused by the form's own message.
		signIn(login, "", "secret");
		assertEquals(login.getString(R.string.dialog_login_fail_empty_msg), AppRun.dialogMessage());
	}

	/**
	 * Signs in with an account that binds devices, up to the page that asks for the mailed code. The
	 * device's part: the user has granted the storage permissions, and the shared files (MediaStore)
	 * take the app's device-id file.
	 */
	static LoginActivity codePage(String user) {
		// With mfa on, the service answers the sign-in with the device binding step.
		StandIn.get().cloud.find(user).mfa = true;
		UploadRun.device();
		LoginActivity login = loginScreen();
		signIn(login, user, "secret");
		// Each page appears only after a round trip to the service, so the test waits for its view
		// before clicking.
		AppRun.waitFor("the binding page", () -> login.findViewById(R.id.btn_device_binding_index_send) != null);
		AppRun.click(login, R.id.btn_device_binding_index_send);
		AppRun.waitFor("the code page", () -> login.findViewById(R.id.edt_device_binding_auth_captcha) != null);
		return login;
	}

	@Test
	public void deviceBindingAsksForTheMailedCodeAndTakesIt() throws Exception {
		String user = RelayFilesTest.signIn("bind" + System.nanoTime() + "@example.com").userid;
		LoginActivity login = codePage(user);
		// The code is the first run of six digits in the last mail.
		Matcher code = Pattern.compile("\\d{6}").matcher(StandIn.lastMail(user));
		assertTrue(code.find());
		AppRun.type(login, R.id.edt_device_binding_auth_captcha, code.group());
		AppRun.click(login, R.id.btn_device_binding_auth_confirm);
		AppRun.follow(CameraUploadGuideActivity.class);
	}

	@Test
	public void deviceBindingRefusesAWrongCodeAndCountsTheCodesLifeDown() throws Exception {
		LoginActivity login = codePage(RelayFilesTest.signIn("bindrules" + System.nanoTime() + "@example.com").userid);
		AppRun.type(login, R.id.edt_device_binding_auth_captcha, "no code");
		AppRun.click(login, R.id.btn_device_binding_auth_confirm);
		assertEquals(login.getString(R.string.device_bind_verificate_error), AppRun.dialogMessage());

		TextView counter = login.findViewById(R.id.tv_device_binding_auth_time_counter);
		// Right after the wrong code the counter reads between 04:00 and 05:59, the code's
		// remaining life as minutes and seconds.
		assertTrue(counter.getText().toString(), counter.getText().toString().matches("0[45]:[0-5]\\d"));
		// Advancing the main looper by five minutes runs the countdown out; it must stop at 00:00.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertEquals("00:00", counter.getText().toString());
	}

	/** Does the web page's part: loads url, runs the activity's script (which calls the bridge method with text). */
	static void pageLoaded(WebView web, String url, String bridgeMethod, String text) throws Exception {
		// Robolectric's WebView loads nothing, so the client's page callbacks are called by hand
		// with the URL.
		ShadowWebView shadow = shadowOf(web);
		shadow.getWebViewClient().onPageStarted(web, url, null);
		shadow.getWebViewClient().onPageFinished(web, url);
		// The object registered under sso_login is called reflectively with the page's text;
		// setAccessible lets the call reach it even when its class is not public to the test.
		Object bridge = shadow.getJavascriptInterface("sso_login");
		Method m = bridge.getClass().getMethod(bridgeMethod, String.class);
		m.setAccessible(true);
		m.invoke(bridge, text);
		// The activity's script callback is completed last, after the bridge has its value.
		shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(null);
	}

	/** The inside of the tag in a page fetched (status 200). */
	static String inner(String page, String tag) {
		// DOTALL lets the tag's content span lines, and the lazy .*? stops at the first closing
		// tag.
		Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(page);
		// The page must start with status 200; otherwise the assertion fails with the page as its
		// message.
		assertTrue(page, page.startsWith("200 ") && m.find());
		return m.group(1);
	}

	@Test
	public void singleSignOnSignsInWithTheTicketOfTheAcsPage() throws Exception {
		String user = RelayFilesTest.signIn("sso" + System.nanoTime() + "@example.com").userid;
		LoginActivity login = loginScreen();
		AppRun.click(login, R.id.tv_login_sso);
		SSOActivity sso = AppRun.follow(SSOActivity.class);
		// a mistyped host, then (after Back) the right one, typed with its scheme
		AppRun.type(sso, R.id.sso_service_url_edit, "wrong.example");
		AppRun.click(sso, R.id.sso_login_button);
		WebView web = sso.findViewById(R.id.sso_login_webview);
		// A host typed without a scheme gets https and the path of the single sign-on check.
		assertEquals("https://wrong.example/sg/saml/enabled", shadowOf(web).getLastLoadedUrl());
		// Back returns from the web page to the host form.
		sso.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppRun.type(sso, R.id.sso_service_url_edit, "https://" + AppRun.gateway());
		AppRun.click(sso, R.id.sso_login_button);
		// The WebView is set never to load http content inside an https page.
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
		String enabled = shadowOf(web).getLastLoadedUrl();
		// The body of the check page goes to getSSOEnable, which moves the WebView on to the
		// sign-in page.
		pageLoaded(web, enabled, "getSSOEnable", inner(AppRun.fetch(enabled, null), "body"));
		String signInPage = shadowOf(web).getLastLoadedUrl();
		// The sign-in page is a form; the regex keeps only the value of its RelayState field,
		// which must lead back to the gateway's SAML login.
		String relayState = inner(AppRun.fetch(signInPage, null), "body").replaceAll(".*name=\"RelayState\" value=\"([^\"]*)\".*", "$1");
		assertTrue(relayState, relayState.startsWith("https://" + AppRun.gateway() + "/sg/saml/login?"));
		// The ACS address is built from the sign-in page's origin, and the form is posted there
		// with the user's password and the RelayState, as a browser would post it.
		String acs = signInPage.substring(0, signInPage.indexOf("/sg/saml/")) + "/sg/saml/acs";
		String done = AppRun.fetch(acs, "userid=" + URLEncoder.encode(user, "UTF-8") + "&password=secret&RelayState="
				+ URLEncoder.encode(relayState, "UTF-8"));
		// The div of the ACS answer holds what getTokenByName needs to complete the sign-in.
		pageLoaded(web, acs, "getTokenByName", inner(done, "div"));
		AppRun.follow(CameraUploadGuideActivity.class);
	}

	@Test
	public void openIdLoginOpensItsPageOverHttps() {
		AppRun.click(loginScreen(), R.id.tv_login_openid);
		// The OpenID link starts an outside view whose address must use https.
		assertEquals("https", AppRun.nextStarted().getData().getScheme());
	}

	/** Picks a choice of sign-in, reached through the login screen's link; the page it opens starts. */
	static void relayChoice(int choice, Class<? extends Activity> opens) {
		AppRun.click(loginScreen(), R.id.tv_login_relay);
		RelayLoginActivity relay = AppRun.follow(RelayLoginActivity.class);
		AppRun.press(relay, relay.getString(choice));
		AppRun.follow(opens);
	}

	@Test
	public void relayLoginOffersSingleSignOnAndTheLoginScreen() {
		relayChoice(R.string.login_relay_member, SSOActivity.class);
		relayChoice(R.string.login_relay_non_member, LoginActivity.class);
	}

	@Test
	public void termsAndPrivacyPolicyAreAcceptedBeforeTheSignIn() throws Exception {
		String user = RelayFilesTest.signIn("terms" + System.nanoTime() + "@example.com").userid;
		Cloud.Account account = StandIn.get().cloud.find(user);
		// With both flags false, the sign-in asks for the terms and then the privacy policy; once
		// both are confirmed, the service must record both as accepted.
		account.terms = account.privacy = false;
		LoginActivity login = loginScreen();
		signIn(login, user, "secret");
		assertEquals(login.getString(R.string.agree_to_use), AppRun.dialogMessage());
		AppRun.confirm();
		assertEquals(login.getString(R.string.agree_privacy_to_use), AppRun.dialogMessage());
		AppRun.confirm();
		AppRun.follow(CameraUploadGuideActivity.class);
		assertTrue(account.terms && account.privacy);
	}

	@Test
	public void notActivatedAccountGetsItsActivationMailAgain() throws Exception {
		String user = RelayFilesTest.signIn("inactive" + System.nanoTime() + "@example.com").userid;
		// An unactivated account is refused with a dialog, and the app has the service send the
		// activation mail again, whose link the last mail shows.
		StandIn.get().cloud.find(user).activated = false;
		LoginActivity login = loginScreen();
		signIn(login, user, "secret");
		assertEquals(login.getString(R.string.login_account_not_activated), AppRun.dialogMessage());
		assertEquals(login.getString(R.string.msg_verification_email_has_sent_again), ShadowToast.getTextOfLatestToast());
		assertTrue(StandIn.lastMail(user).contains("/member/activate/"));
	}
}
