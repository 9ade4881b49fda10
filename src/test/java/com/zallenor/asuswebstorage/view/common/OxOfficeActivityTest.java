/*
 * Signs in a new account, uploads a spreadsheet to its sync folder and turns on online editing for
 * it on StandIn before the main screen opens, so the preview shows the edit button. Tapping that
 * button starts the office activity. Its web view loads a page on the account's navigate host that
 * carries an encrypted XMLcode parameter. The test decrypts that parameter with the program key
 * and checks the JSON payload against the file id, the session token and the host.
 */
package com.zallenor.asuswebstorage.view.common;

import static net.obmevia.aws.api.helper.RelayFilesTest.mySyncFolder;
import static net.obmevia.aws.api.helper.RelayFilesTest.put;
import static net.obmevia.aws.api.helper.RelayFilesTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiCookies;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import standin.cloud.StandIn;

/**
 * A document previewed from the main screen opened for online editing (the account's package has
 * the feature): the office page with the encrypted launch payload.
 */
@RunWith(RobolectricTestRunner.class)
public class OxOfficeActivityTest {

    @Rule
    public final AppRun.NewProcess process = new AppRun.NewProcess();

    @Test
    public void documentOpenedForOnlineEditing() throws Exception {
        ApiConfig seeded = signIn("office" + System.nanoTime() + "@example.com");
        String id = put(seeded, mySyncFolder(seeded), "budget.xlsx", "Q1;Q2".getBytes(StandardCharsets.UTF_8));
        // The feature is set before the main screen opens, so the preview already sees it when it
        // decides whether to show the edit button.
        StandIn.setFeature(seeded.userid, "Office_Doc_Online_Edit", "1");
        AppRun.row(AppRun.mainScreen(seeded.userid), "budget.xlsx").performClick();
        PDFPreviewActivity preview = AppRun.follow(PDFPreviewActivity.class);
        View edit = preview.findViewById(R.id.fab_oxoffice_open);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        OxOfficeActivity office = AppRun.follow(OxOfficeActivity.class);
        String url = Shadows.shadowOf((WebView) office.findViewById(R.id.oxoffice_webview)).getLastLoadedUrl();
        ApiConfig cfg = ASUSWebstorage.getApiCfg("0");
        // The encrypted parameter sits between this prefix and the closing
        // "&type=android&isWebView=1".
        String page = "https://" + cfg.navigat + "/navigate/a/#/openMobileOxOffice?XMLcode=";
        assertTrue(url, url.startsWith(page) && url.endsWith("&type=android&isWebView=1"));

        // The page decrypts the payload with the program key that the service shares with the app.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key is the program key's UTF-8 bytes cut or zero-padded to exactly 16 bytes by
        // Arrays.copyOf, giving AES-128; ECB mode takes no IV.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(ApiCookies.progKey.getBytes(StandardCharsets.UTF_8), 16), "AES"));
        // The parameter is URL-decoded first, because the +, / and = of Base64 are escaped in the
        // URL; it is then Base64-decoded, decrypted and parsed as JSON.
        String code = URLDecoder.decode(url.substring(page.length(), url.indexOf("&type=")), "UTF-8");
        JSONObject payload = new JSONObject(new String(cipher.doFinal(Base64.getDecoder().decode(code)), StandardCharsets.UTF_8));
        // The payload ties the file id, edit permission, session token, sid and host together;
        // each must match what the app holds for config "0".
        assertEquals(id, payload.getString("fileId"));
        assertEquals("edit", payload.getString("permission"));
        assertEquals(cfg.getToken(), payload.getString("accessToken"));
        assertEquals(ApiCookies.sid, payload.getString("sid"));
        assertEquals(cfg.navigat, payload.getString("url"));
    }
}
