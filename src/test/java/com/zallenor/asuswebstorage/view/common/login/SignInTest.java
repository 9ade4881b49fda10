package com.zallenor.asuswebstorage.view.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.TextView;

import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.SignInRun;
import com.zallenor.asuswebstorage.utility.UuidUtilTest;
import com.zallenor.asuswebstorage.view.IntroActivity;
import com.zallenor.asuswebstorage.view.common.CameraUploadGuideActivity;
import com.zallenor.asuswebstorage.view.common.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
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
	public final SignInRun.NewProcess process = new SignInRun.NewProcess();

	/** The login screen as a new user reaches it: the splash, then the intro's login button. */
	static LoginActivity loginScreen() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		AppRun.click(AppRun.follow(IntroActivity.class), R.id.btn_login);
		return AppRun.follow(LoginActivity.class);
	}

	static void signIn(LoginActivity login, String user, String password) {
		AppRun.type(login, R.id.edt_login_service_gateway, AppRun.gateway());
		AppRun.type(login, R.id.edt_login_account, user);
		AppRun.type(login, R.id.edt_login_password, password);
		AppRun.click(login, R.id.btn_login);
	}

	@Test
	public void wrongPasswordShowsTheServiceMessage() {
		LoginActivity login = loginScreen();
		signIn(login, SignInRun.newUser("wrong"), "not the password");
		assertEquals(login.getString(R.string.cloud_status_2), SignInRun.message());
	}

	@Test
	public void emptyAccountShowsTheFormMessage() {
		LoginActivity login = loginScreen();
		signIn(login, "", "secret");
		assertEquals(login.getString(R.string.dialog_login_fail_empty_msg), SignInRun.message());
	}

	/**
	 * Signs in with an account that binds devices, up to the page that asks for the mailed code. The
	 * device's part: the user has granted the storage permissions, and the shared files (MediaStore)
	 * take the app's device-id file.
	 */
	static LoginActivity codePage(String user) {
		StandIn.get().cloud.find(user).mfa = true;
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		Robolectric.setupContentProvider(UuidUtilTest.SharedFiles.class, MediaStore.AUTHORITY);
		Uri idFile = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), 1);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		shadowOf(app.getContentResolver()).registerOutputStream(idFile, bytes);
		shadowOf(app.getContentResolver()).registerInputStreamSupplier(idFile, () -> new ByteArrayInputStream(bytes.toByteArray()));

		LoginActivity login = loginScreen();
		signIn(login, user, "secret");
		AppRun.waitFor("the binding page", () -> login.findViewById(R.id.btn_device_binding_index_send) != null);
		AppRun.click(login, R.id.btn_device_binding_index_send);
		AppRun.waitFor("the code page", () -> login.findViewById(R.id.edt_device_binding_auth_captcha) != null);
		return login;
	}

	@Test
	public void deviceBindingAsksForTheMailedCodeAndTakesIt() {
		String user = SignInRun.newUser("bind");
		LoginActivity login = codePage(user);
		Matcher code = Pattern.compile("\\d{6}").matcher(StandIn.lastMail(user));
		assertTrue(code.find());
		AppRun.type(login, R.id.edt_device_binding_auth_captcha, code.group());
		AppRun.click(login, R.id.btn_device_binding_auth_confirm);
		AppRun.follow(CameraUploadGuideActivity.class);
	}

	@Test
	public void deviceBindingRefusesAWrongCodeAndCountsTheCodesLifeDown() {
		LoginActivity login = codePage(SignInRun.newUser("bindrules"));
		AppRun.type(login, R.id.edt_device_binding_auth_captcha, "no code");
		AppRun.click(login, R.id.btn_device_binding_auth_confirm);
		assertEquals(login.getString(R.string.device_bind_verificate_error), SignInRun.message());

		TextView counter = login.findViewById(R.id.tv_device_binding_auth_time_counter);
		assertTrue(counter.getText().toString(), counter.getText().toString().matches("0[45]:[0-5]\\d"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertEquals("00:00", counter.getText().toString());
	}

	/** GET (form null) or POST of a form, as the sign-in page does; the reply's text. */
	static String page(String url, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Does the web page's part: loads url, runs the activity's script (which calls the bridge method with text). */
	static void pageLoaded(WebView web, String url, String bridgeMethod, String text) throws Exception {
		ShadowWebView shadow = shadowOf(web);
		shadow.getWebViewClient().onPageStarted(web, url, null);
		shadow.getWebViewClient().onPageFinished(web, url);
		Object bridge = shadow.getJavascriptInterface("sso_login");
		Method m = bridge.getClass().getMethod(bridgeMethod, String.class);
		m.setAccessible(true);
		m.invoke(bridge, text);
		shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(null);
	}

	static String inner(String html, String tag) {
		Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(html);
		assertTrue(html, m.find());
		return m.group(1);
	}

	@Test
	public void singleSignOnSignsInWithTheTicketOfTheAcsPage() throws Exception {
		String user = SignInRun.newUser("sso");
		LoginActivity login = loginScreen();
		AppRun.click(login, R.id.tv_login_sso);
		SSOActivity sso = AppRun.follow(SSOActivity.class);
		AppRun.type(sso, R.id.sso_service_url_edit, AppRun.gateway());
		AppRun.click(sso, R.id.sso_login_button);
		WebView web = sso.findViewById(R.id.sso_login_webview);
		String enabled = shadowOf(web).getLastLoadedUrl();
		pageLoaded(web, enabled, "getSSOEnable", inner(page(enabled, null), "body"));
		String signInPage = shadowOf(web).getLastLoadedUrl();
		String relayState = inner(page(signInPage, null), "body").replaceAll(".*name=\"RelayState\" value=\"([^\"]*)\".*", "$1");
		String acs = signInPage.substring(0, signInPage.indexOf("/sg/saml/")) + "/sg/saml/acs";
		String done = page(acs, "userid=" + URLEncoder.encode(user, "UTF-8") + "&password=secret&RelayState="
				+ URLEncoder.encode(relayState, "UTF-8"));
		pageLoaded(web, acs, "getTokenByName", inner(done, "div"));
		AppRun.follow(CameraUploadGuideActivity.class);
	}

	/** Picks a choice of sign-in, reached through the login screen's link; the page it opens starts. */
	static void relayChoice(int choice, Class<? extends Activity> opens) {
		AppRun.click(loginScreen(), R.id.tv_login_relay);
		RelayLoginActivity relay = AppRun.follow(RelayLoginActivity.class);
		SignInRun.press(relay.findViewById(android.R.id.content), relay.getString(choice));
		AppRun.follow(opens);
	}

	@Test
	public void relayLoginOffersSingleSignOnAndTheLoginScreen() {
		relayChoice(R.string.login_relay_member, SSOActivity.class);
		relayChoice(R.string.login_relay_non_member, LoginActivity.class);
	}

	@Test
	public void termsAndPrivacyPolicyAreAcceptedBeforeTheSignIn() {
		String user = SignInRun.newUser("terms");
		Cloud.Account account = StandIn.get().cloud.find(user);
		account.terms = account.privacy = false;
		LoginActivity login = loginScreen();
		signIn(login, user, "secret");
		assertEquals(login.getString(R.string.agree_to_use), SignInRun.message());
		SignInRun.confirm();
		assertEquals(login.getString(R.string.agree_privacy_to_use), SignInRun.message());
		SignInRun.confirm();
		AppRun.follow(CameraUploadGuideActivity.class);
		assertTrue(account.terms && account.privacy);
	}

	@Test
	public void notActivatedAccountGetsItsActivationMailAgain() {
		String user = SignInRun.newUser("inactive");
		StandIn.get().cloud.find(user).activated = false;
		LoginActivity login = loginScreen();
		signIn(login, user, "secret");
		assertEquals(login.getString(R.string.login_account_not_activated), SignInRun.message());
		assertEquals(login.getString(R.string.msg_verification_email_has_sent_again), ShadowToast.getTextOfLatestToast());
		assertTrue(StandIn.lastMail(user).contains("/member/activate/"));
	}
}
