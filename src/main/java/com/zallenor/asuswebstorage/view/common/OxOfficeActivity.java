/*
 * Opens a remote document editor page in a WebView for the file named in the launching intent.
 * onCreate loads the API config, then initFileData packs the token, file id, permission, locale
 * and device details into a JSON string, encrypts it and builds url from it. Only after that does
 * initWebView set up the view and load url, so that call order is required. The page calls back
 * through the script object "app" to close the screen or force a logout. Its file picker requests
 * park the page's callback in the callback field until onActivityResult answers it.
 */
package com.zallenor.asuswebstorage.view.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.utility.AESEncryptUtility;
import com.zallenor.asuswebstorage.utility.ConfigUtility;
import com.zallenor.asuswebstorage.view.base.BaseActivity;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;
import com.zallenor.utils.codec.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiCookies;

public class OxOfficeActivity extends BaseActivity {

    private WebView webView;
    /**
     * Full page address, assembled by initFileData before initWebView loads it.
     */
    private String url;
    private ApiConfig apiConfig;
    /**
     * Pending answer for the page's file chooser. It is set in onShowFileChooser and cleared once
     * onActivityResult delivers the result, so each request is answered only once.
     */
    private ValueCallback<Uri[]> callback;

    @SuppressLint("AddJavascriptInterface") @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oxoffice);
        // Assigned before initFileData runs, because that method reads the token and host from it.
        apiConfig = ASUSWebstorage.getApiCfg("0");
        initFileData();
        initContentView();
        initWebView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 900 is the request code used when the image chooser is launched in onShowFileChooser.
        // Results with other codes, or with no pending callback, are ignored here.
        if (requestCode == 900 && callback != null) {
            // Stays null when the user cancels or no intent comes back. The page still receives
            // null, which lets its chooser close.
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            results[i] = clipData.getItemAt(i).getUri();
                        }
                    }
                    // Checked after the clip list, so when both are present the single data string
                    // replaces the multi-item result.
                    if (dataString != null) {
                        results = new Uri[] { Uri.parse(dataString) };
                    }
                }
            }
            callback.onReceiveValue(results);
            // Cleared so that a later result with code 900 cannot answer a callback that was
            // already used.
            this.callback = null;
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initContentView() {
        webView = findViewById(R.id.oxoffice_webview);
        // Registered before the first page load, so page scripts can call app.back() and
        // app.AndroidNeedLogout() from the start.
        webView.addJavascriptInterface(new WebViewJavaScriptInterface(), "app");
    }

    private void initFileData() {
        // Expects the intent extras to carry "id" and "type"; "type" becomes the permission field
        // of the payload.
        String fileId = getIntent().getExtras().getString("id");
        String permission = getIntent().getExtras().getString("type");

        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage() + "_" + locale.getCountry();
        // Only three locale tags pass through unchanged; any other, for example fr_FR or zh_HK,
        // falls back to en_US.
        if (
                !language.equals("zh_CN") &&
                        !language.equals("zh_TW") &&
                        !language.equals("en_US")) {
            language = "en_US";
        }

        String hostDeviceName = Build.DEVICE;
        // If encoding fails, the raw Build.DEVICE value is kept.
        try {
            hostDeviceName = Base64.encodeToBase64String(hostDeviceName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Every value is written as a quoted JSON string, including timeStamp, which holds the
        // current epoch milliseconds. The client version gets the suffix "(1019)" appended as
        // shown.
        String XMLcode =
                "{" +
                        "\"accessToken\":\"" + apiConfig.getToken() + "\"," +
                        "\"fileId\":\"" + fileId + "\"," +
                        "\"language\":\"" + language + "\"," +
                        "\"permission\":\"" + permission + "\"," +
                        "\"sid\":\"" + ApiCookies.sid + "\"," +
                        "\"timeStamp\":\"" + System.currentTimeMillis() + "\"," +
                        "\"url\":\"" + apiConfig.navigat + "\"," +
                        "\"x-asc-os-version\":\"" + Build.VERSION.RELEASE + "\"," +
                        "\"x-asc-sid-version\":\"" + ApiCookies.v_ClientVersion + "(1019)\"," +
                        "\"x-asc-device-name\":\"" + hostDeviceName + "\"," +
                        "\"x-asc-device-maker\":\"" + Build.MANUFACTURER + "\"," +
                        "\"x-asc-device-model\":\"" + Build.MODEL + "\"" +
                        "}";

        // The encrypted Base64 text is URL-encoded below, because Base64 output can contain the
        // characters +, / and =, which are reserved in a query string.
        XMLcode = AESEncryptUtility.AESBase64encode(XMLcode);

        try {
            url = "https://" + apiConfig.navigat + "/navigate/a/#/openMobileOxOffice?XMLcode=" + URLEncoder.encode(XMLcode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // These flags are appended after the encoded payload and come after XMLcode in the
        // fragment's query.
        url += "&type=android&isWebView=1";
    }

    private void initWebView() {
        webViewSetting();
        webChromeClientSet();
        webViewClientSet();
        // The page loads only after both clients are installed, so the first navigation already
        // passes through the SSL and link handlers below.
        webView.loadUrl(url);
    }

    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    private void webViewSetting() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(false);

        // Mixed-content mode exists only from API 21, so older versions skip this setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    @SuppressLint("NewApi")
    private void webChromeClientSet() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // Only one pending callback is kept; a second request made before a result arrives
                // replaces the first.
                callback = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Only images are offered, whatever fileChooserParams asks for.
                intent.setType("image/*");
                // Returning true tells the WebView the app will answer filePathCallback, which
                // onActivityResult does.
                startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 900);
                return true;
            }
        });
    }

    private void webViewClientSet() {
        webView.setWebViewClient(new WebViewClient() {

            @SuppressLint("NewApi")
            @Override
            public void onReceivedSslError(final WebView webView, final SslErrorHandler handler,
                                           SslError error) {

                // When the stored config allows it, loading continues despite the certificate
                // error. Otherwise the page is hidden and the load is cancelled. Dismissing the
                // message then blanks the WebView, clears its cache, history and form data, and
                // closes the screen.
                if (ConfigUtility.bypassSSL(OxOfficeActivity.this)) {
                    handler.proceed();
                } else {
                    webView.setVisibility(View.GONE);
                    handler.cancel();
                    AlertDialogComponent.showMessage(OxOfficeActivity.this,
                            null, getString(R.string.ssl_certificate_error),
                            (dialog, which) -> {
                                OxOfficeActivity.this.webView.loadDataWithBaseURL(null, "", "text/html",
                                        "utf-8", null);
                                OxOfficeActivity.this.webView.clearCache(true);
                                OxOfficeActivity.this.webView.clearHistory();
                                OxOfficeActivity.this.webView.clearFormData();
                                finish();
                            });
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView instead of being handed to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Methods marked JavascriptInterface can be called from page script as app.back() and
     * app.AndroidNeedLogout(). The WebView runs them on a background thread, not the UI thread.
     */
    public class WebViewJavaScriptInterface {

        WebViewJavaScriptInterface() {}

        /**
         * Closes this screen with a successful result.
         */
        @JavascriptInterface
        public void back() {
            // RESULT_OK tells the caller the edit session ended; the PDF preview answers it by
            // converting and reloading the file.
            setResult(Activity.RESULT_OK);
            finish();
        }

        @JavascriptInterface
        public void AndroidNeedLogout() {
            // Shows a re-login message; confirming it logs the user out and returns to the intro
            // screen.
            AlertDialogComponent.showMessage(OxOfficeActivity.this, null,
                    getString(R.string.captcha_require_relogin),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ASUSWebstorage.logoutAndGoIntro(OxOfficeActivity.this);
                        }
                    });
        }
    }
}
