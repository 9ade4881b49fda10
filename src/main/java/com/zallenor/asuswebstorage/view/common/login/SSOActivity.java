/*
 * Drives a SAML single sign-on inside a WebView: the service address comes from the launching
 * Intent's "URL" extra or from the text box. The address is stored in preferences, and the page
 * first loads the gateway's /sg/saml/enabled check. Page-finish hooks run JavaScript that reports
 * back through the "sso_login" bridge, which sets canUseSSO or token. The parsing methods then
 * either move on to the SAML login page or hand the token to SSOSignOnHandler2. Cookies and
 * WebView data are wiped at start, on exit and before leaving.
 */
package com.zallenor.asuswebstorage.view.common.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.handler.SSOSignOnHandler2;
import com.zallenor.asuswebstorage.utility.AccessLogUtility;
import com.zallenor.asuswebstorage.utility.ConfigUtility;
import com.zallenor.asuswebstorage.utility.SharedPreferencesUtility;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;
import com.zallenor.utils.codec.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.obmevia.aws.api.entity.ApiCookies;

public class SSOActivity extends AppCompatActivity {
    public final static String SG_SSO_URL = "sso_sg_url";
    public static final String TAG = SSOActivity.class.getSimpleName();

    /**
     * Keeps memoryServiceURL in step with the checkbox, so SSOdoLoginFunction knows whether to
     * keep the full address under "uservice_url_sso".
     */
    private final CompoundButton.OnCheckedChangeListener checklistener = (button, isChecked) -> {
        memoryServiceURL = isChecked;
    };
    private SharedPreferencesUtility sharedPreferencesUtility;
    private ConstraintLayout loginArea;
    private WebView ssoLoginWebView;
    private ProgressDialog progressDialog;
    private EditText edtSsoServiceUrl;
    private CheckBox ssoServiceUrlMemory;

    /**
     * Reads the first div of the finished /saml/acs page and passes its HTML to the bridge
     * registered as "sso_login", which stores it in token.
     */
    private static final String JS_GET_TOKEN = "javascript:window.sso_login.getTokenByName(document.getElementsByTagName('div')[0].innerHTML);";
    /**
     * Passes the body HTML of the /saml/enabled page to the bridge, where getSSOEnable looks for
     * "true" or "false".
     */
    private static final String JS_GET_SSO_ENABLE = "javascript:window.sso_login.getSSOEnable(document.getElementsByTagName('body')[0].innerHTML);";

    private boolean memoryServiceURL = false;
    private boolean canUseSSO = false;

    private String serviceUrl = "";
    private String token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sso_login);
        // Cookies are cleared before anything loads, so a previous session cannot carry into this
        // login.
        clearWebViewCache();
        initUI();
        initWebView();
        // An address passed in the Intent starts the login at once, skipping the input area;
        // initUI must run first because it fills serviceUrl.
        if (this.serviceUrl != null && !this.serviceUrl.isEmpty()) {
            SSOdoLoginFunction(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        clearWebViewCache();
        resetWebViewData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClickBack();
            // The back key is routed to onClickBack instead of super, so it either returns to the
            // input area or leaves for LoginActivity.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initWebView() {
        webViewSetting();
        webChromeClientSet();
        webViewClientSet();
    }

    private void webViewSetting() {
        WebSettings webSettings = this.ssoLoginWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setLoadWithOverviewMode(true);

        //設定快取
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        //儲存資料
        webSettings.setDomStorageEnabled(true);
        //儲存網站資料
        webSettings.setDatabaseEnabled(true);
        //關閉APPCache
        webSettings.setAppCacheEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Pages over HTTPS may not load HTTP subresources on API 21 and later.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    private void webChromeClientSet() {
        this.ssoLoginWebView.setWebChromeClient(new WebChromeClient());
    }

    private void webViewClientSet() {
        this.ssoLoginWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                try {
                    // A dialog is shown only when none is showing, so redirects that start pages
                    // in a row do not stack dialogs.
                    if (progressDialog == null) {
                        progressDialog = ProgressDialog.show(SSOActivity.this, SSOActivity.this.getString(R.string.app_name), SSOActivity.this.getString(R.string.dialog_loading), true, true, null);
                    } else if (!progressDialog.isShowing())
                        progressDialog = ProgressDialog.show(SSOActivity.this, SSOActivity.this.getString(R.string.app_name), SSOActivity.this.getString(R.string.dialog_loading), true, true, null);
                } catch (WindowManager.BadTokenException e) {
                    // BadTokenException is thrown when the activity window is no longer valid; it
                    // is logged and the page load goes on.
                    AccessLogUtility.showErrorMessage(false, TAG, "Progress Dialog show after SAML Login Success", e);
                }

                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // The assertion consumer page is hidden while the script reads its first div;
                // parsing runs in the evaluateJavascript callback, after the script has run.
                if (url.contains("/saml/acs")) {
                    ssoLoginWebView.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        ssoLoginWebView.evaluateJavascript(JS_GET_TOKEN, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                tokenParsingFunction();
                            }
                        });

                    } else {
                        ssoLoginWebView.loadUrl(JS_GET_TOKEN);
                        tokenParsingFunction();
                    }

                } else if (url.contains("/saml/enabled")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        ssoLoginWebView.evaluateJavascript(JS_GET_SSO_ENABLE, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                ssoEnabledParsingFunction();
                            }
                        });

                    } else {
                        ssoLoginWebView.loadUrl(JS_GET_SSO_ENABLE);
                        ssoEnabledParsingFunction();
                    }
                } else if (url.contains("login")) {
                    // Other pages whose URL contains "login" are made visible so the user can
                    // enter credentials.
                    ssoLoginWebView.setVisibility(View.VISIBLE);
                }

                super.onPageFinished(webView, url);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Every navigation, including redirects between the gateway and the identity
                // provider, is loaded in this WebView, so the hooks above see each page.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // When ConfigUtility.bypassSSL returns true the certificate error is ignored and
                // loading goes on. Otherwise the load is cancelled and a message leads back to
                // LoginActivity.
                if (ConfigUtility.bypassSSL(SSOActivity.this)) {
                    handler.proceed();
                } else {
                    view.setVisibility(View.GONE);
                    handler.cancel();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    AlertDialogComponent.showMessage(SSOActivity.this, null, getString(R.string.SSO_Service_reponed_yet), (dialog, which) -> {
                        resetWebViewData();
                        goBackPage();
                    });
                }
            }
        });
    }

    private void initUI() {
        Toolbar mainTitle = findViewById(R.id.toolbar);
        setSupportActionBar(mainTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_backarrow);
        mainTitle.setNavigationOnClickListener(v-> {
            onClickBack();
        });

        getSupportActionBar().setTitle(R.string.SSO_Title);
        // May be null when the extra is absent; onCreate and SSOdoLoginFunction both allow for
        // that.
        serviceUrl = getIntent().getStringExtra("URL");

        sharedPreferencesUtility = new SharedPreferencesUtility(this, "login_input");

        loginArea = findViewById(R.id.sso_login_input_area);
        ssoLoginWebView = findViewById(R.id.sso_login_webview);
        edtSsoServiceUrl = findViewById(R.id.sso_service_url_edit);

        edtSsoServiceUrl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        ssoServiceUrlMemory = findViewById(R.id.sso_service_url_memory);
        ssoServiceUrlMemory.setOnCheckedChangeListener(checklistener);
        // get URL From saved memory
        String memoryURL = SharedPreferencesUtility.getMemorySSOURL(this);
        // A saved address fills the box and ticks the checkbox, whose listener then sets
        // memoryServiceURL to true, so the address stays remembered unless unticked.
        if (memoryURL != null) {
            edtSsoServiceUrl.setText(memoryURL);
            ssoServiceUrlMemory.setChecked(true);
        }
    }

    private void ssoEnabledParsingFunction() {
        // canUseSSO is still false unless getSSOEnable found "true", so a page with neither word
        // counts as unavailable.
        if (canUseSSO) {
            ssoLoginWebView.loadUrl(combineOpenIDURL(serviceUrl, 1));
        } else {
            AlertDialogComponent.showMessage(SSOActivity.this, null, getString(R.string.SSO_unavailable), (dialog, which) -> {
                resetWebViewData();
                goBackPage();
            });
        }
    }

    private void tokenParsingFunction() {
        // With a null or empty token nothing happens. Otherwise the WebView is blanked before the
        // token, as a Uri, goes to SSOSignOnHandler2.
        if (token != null && token.length() > 0) {
            resetWebViewData();
            (new SSOSignOnHandler2(this)).act(Uri.parse(token));
        }
    }

    /**
     * Entry point for the login button and for an Intent-supplied address; the View argument is
     * unused, so onCreate passes null.
     */
    public void SSOdoLoginFunction(View v) {
        hideKeyBoard();
        loginArea.setVisibility(View.GONE);
        ssoLoginWebView.setVisibility(View.VISIBLE);
        // Intent 沒帶入 serviceUrl 時，改用輸入框的網址
        if (getIntent().getStringExtra("URL") == null || getIntent().getStringExtra("URL").isEmpty()) {
            serviceUrl = edtSsoServiceUrl.getText().toString().trim();
        }
        // 如果網址的最後一碼為/ 自動抹除
        String trimmedUrl = serviceUrl.trim();
        if (trimmedUrl.endsWith("/")) {
            serviceUrl = trimmedUrl.substring(0, trimmedUrl.length() - 1);
        }

        // The gateway is kept as a host, as the API calls take it (see SSOSignOnHandler2).
        sharedPreferencesUtility.setStringValue(SG_SSO_URL, serviceUrl.replaceFirst("^https?://", ""));
        // The full address is written only when the checkbox is ticked; otherwise null is stored
        // under that key.
        sharedPreferencesUtility.setStringValue("uservice_url_sso", memoryServiceURL ? serviceUrl : null);
        // The bridge is added before loadUrl because an added interface is only visible to pages
        // loaded afterwards.
        ssoLoginWebView.addJavascriptInterface(new SSOLoginGetToken(), "sso_login");
        ssoLoginWebView.loadUrl(combineOpenIDURL(serviceUrl, 0));
    }

    private String combineOpenIDURL(String url, int nextStep) {
        StringBuilder newUrl = new StringBuilder();
        // 避免重複加 http
        if (!url.contains("http")) {
            newUrl.append("https://").append(url);
        } else {
            newUrl.append(url);
        }
        if (!newUrl.toString().contains("/sg/saml/")) {
            if (nextStep == 0) {
                newUrl.append("/sg/saml/enabled"); ///sg/saml/enabled 頁面 獲取是否 可以使用SSO 的結果
            } else if (nextStep == 1) {
                // 進行 SAML 前必要參數
                String sid = ApiCookies.sid;
                String deviceName = Build.DEVICE;
                try {
                    // Build.DEVICE is Base64-encoded and then URL-encoded. If either throws, the
                    // value from the previous step is sent.
                    deviceName = Base64.encodeToBase64String(deviceName, "UTF-8");
                    deviceName = URLEncoder.encode(deviceName, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String param = "sid=" + sid + "&x-asc-sid=" + sid + "&x-asc-device-name=" + deviceName + "&x-asc-sid-version=" + ApiCookies.v_ClientVersion;
                String fullLoginUrl =  newUrl + "/sg/saml/login?" + param;
                if (!ApiCookies.deviceId.equals("")) {
                    // deviceId is added only when not empty.
                    fullLoginUrl = fullLoginUrl + "&deviceId=" + ApiCookies.deviceId;
                }

                /* 例 https://sso.example/sg/saml/login?sid=...&x-asc-sid=...&x-asc-device-name=...&x-asc-sid-version=... */
                try {
                    newUrl.append("/sg/saml/login?RelayState=");
                    // The whole login URL with its parameters is URL-encoded into RelayState, so
                    // the gateway receives it as one value of a second /sg/saml/login request.
                    newUrl.append(URLEncoder.encode(fullLoginUrl, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        return newUrl.toString();
    }

    /**
     * Bridge methods run when page JavaScript calls window.sso_login and write straight into the
     * activity's token and canUseSSO fields.
     */
    private final class SSOLoginGetToken {

        @JavascriptInterface
        public void getTokenByName(String s) {
            token = s;
        }

        @JavascriptInterface
        public void getSSOEnable(String data) {
            // "true" is checked first, so a page holding both words enables SSO. A page with
            // neither leaves the earlier value.
            if (data.contains("true")) {
                canUseSSO = true;
            } else if (data.contains("false")) {
                canUseSSO = false;
            }
        }

    }

    public void hideKeyBoard() {
        InputMethodManager inputmanager = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        if (inputmanager != null && this.getCurrentFocus() != null)
            inputmanager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void goBackPage() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void onClickBack() {
        if (!isFinishing()) {
            // When no SAML button link is configured and the WebView is showing, back returns to
            // the address input. In every other case the WebView is reset and LoginActivity is
            // started.
            if (ConfigUtility.getSAMLButtonLink(this) == null && ssoLoginWebView != null && ssoLoginWebView.getVisibility() == View.VISIBLE) {
                loginArea.setVisibility(View.VISIBLE);
                ssoLoginWebView.setVisibility(View.GONE);
            } else {
                resetWebViewData();
                goBackPage();
            }
        }
    }

    private void clearWebViewCache() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later removal runs asynchronously with no callback, and flush writes
            // the cleared store out; older versions use the synchronous calls.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieManager.getInstance().removeAllCookie();
            CookieManager.getInstance().removeSessionCookie();
        }
    }


    private void resetWebViewData() {
        // Loading an empty page drops the current SAML page before the cache, history and form
        // data are cleared.
        ssoLoginWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        ssoLoginWebView.clearCache(true);
        ssoLoginWebView.clearHistory();
        ssoLoginWebView.clearFormData();
    }
}
