/*
 * Previews a stored file as PDF in a WebView, using the pdf.js viewer bundled in assets. onCreate
 * reads the file info and optional version from the intent and starts FileConvertFormatTask, with
 * this activity as the listener. On success, taskSuccess builds a direct-download link for the
 * converted file and hands it to the viewer. On failure, taskFail downloads the file and opens it
 * with another app, and taskOtherProblem shows a message and closes. A floating button, shown when
 * online editing is enabled, opens the editor activity for a result, and a successful return
 * reruns the conversion.
 */
package com.zallenor.asuswebstorage.view.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.ansytask.DownloadAndOpenTask2;
import com.zallenor.asuswebstorage.ansytask.FileConvertFormatTask;
import com.zallenor.asuswebstorage.handler.ShareFunctionHandler;
import com.zallenor.asuswebstorage.handler.entity.FsInfo;
import com.zallenor.asuswebstorage.listener.AsyncTaskListener;
import com.zallenor.asuswebstorage.model.DownloadModel;
import com.zallenor.asuswebstorage.model.OfflineItemModel;
import com.zallenor.asuswebstorage.sqlite.entity.DownloadItem;
import com.zallenor.asuswebstorage.sqlite.helper.DownloadQueueHelper;
import com.zallenor.asuswebstorage.sqlite.helper.OfflineFileListHelper;
import com.zallenor.asuswebstorage.utility.ConfigUtility;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;
import com.zallenor.utils.codec.Base64;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiCookies;
import net.obmevia.aws.api.entity.FileConvertFormatResponse;

public class PDFPreviewActivity extends BaseToolbarActivity implements
        AsyncTaskListener {

    public static final String TAG = "PDFPreviewActivity";
    private FsInfo fsInfo;
    private WebView wbvPDFView;
    /**
     * -1 means no explicit version. Only then is the share menu inflated. The value is also passed
     * to the conversion task.
     */
    private int version = -1;
    private ApiConfig apiConfig;
    /**
     * Request code for the editor activity; a RESULT_OK answer triggers a fresh conversion.
     */
    public static final int BACK_CODE = 1;
    private FloatingActionButton fabOxofficeOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_preview);
        if (getIntent() != null && getIntent().getExtras() != null) {
            fsInfo = new FsInfo(getIntent().getExtras());
            // version falls back to -1 when the extra is absent.
            version = getIntent().getIntExtra("version", -1);
        }
        // initContentView runs first because it assigns wbvPDFView and apiConfig, which the next
        // two calls use. The conversion starts last, and its callbacks load the viewer.
        initContentView();
        initWebView();
        getConvertFormatURL();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (version == -1) {
            getMenuInflater().inflate(R.menu.pdf_preview_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share_function:
                goSharePageFunction();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BACK_CODE && resultCode == Activity.RESULT_OK) {
            // Below API 18, clearView blanks the page; later versions load about:blank instead.
            // The conversion then runs again so the preview shows the edited file.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                wbvPDFView.clearView();
            } else {
                wbvPDFView.loadUrl("about:blank");
            }
            getConvertFormatURL();
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webViewSetting();
        webChromeClientSet();
        webViewClientSet();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void webViewSetting() {
        WebSettings webSettings = wbvPDFView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
    }

    @SuppressLint("NewApi")
    private void webChromeClientSet() {
        wbvPDFView.setWebChromeClient(new WebChromeClient());
    }

    @SuppressLint("NewApi")
    private void webViewClientSet() {
        wbvPDFView.setWebViewClient(new WebViewClient() {

            @SuppressLint("NewApi")
            @Override
            public void onReceivedSslError(final WebView webView, final SslErrorHandler handler,
                                           SslError error) {

                // When the stored config allows it, loading continues despite the certificate
                // error. Otherwise the page is hidden and the load cancelled, and dismissing the
                // message wipes the WebView and closes the preview.
                if (ConfigUtility.bypassSSL(PDFPreviewActivity.this)) {
                    handler.proceed();
                } else {
                    webView.setVisibility(View.GONE);
                    handler.cancel();
                    AlertDialogComponent.showMessage(PDFPreviewActivity.this,
                            null, getString(R.string.ssl_certificate_error),
                            (dialog, which) -> {
                                wbvPDFView.loadDataWithBaseURL(null, "", "text/html",
                                        "utf-8", null);
                                wbvPDFView.clearCache(true);
                                wbvPDFView.clearHistory();
                                wbvPDFView.clearFormData();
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
                // File links outside the viewer folder are consumed and not loaded. Everything
                // else, including viewer pages and web links, loads in this WebView.
                if (isLocalFileOutsideViewer(url)) {
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
        });
    }

    private static boolean isLocalFileOutsideViewer(String url) {
        Uri uri = Uri.parse(url);
        if (!"file".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        String path = uri.getPath();
        return path == null || !path.startsWith("/android_asset/pdfjs/") || path.contains("..");
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void taskSuccess(Object tag, Object result) {
        FileConvertFormatResponse data = (FileConvertFormatResponse) result;
        String hostDeviceName = Build.DEVICE;

        // The device name is Base64-encoded and then URL-encoded, because Base64 output may hold
        // +, / or =. If encoding fails, the value from the last completed step is kept.
        try {
            hostDeviceName = Base64.encodeToBase64String(hostDeviceName, "UTF-8");
            hostDeviceName = URLEncoder.encode(hostDeviceName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String queryParams =
                "&x-asc-device-name=" + hostDeviceName +
                        "&x-asc-sid-version=" + ApiCookies.v_ClientVersion;

        // Download link built from the file id and version returned by the conversion task, with
        // the token in the path and the session id in dis.
        String url = "https://" + apiConfig.getWebRelay() + "/webrelay/directdownload/" + apiConfig.getToken() +
                "/?dis=" + ApiCookies.sid +
                "&fi=" + data.getFileId() +
                "&pv=1" +
                "&queryMode=pft" +
                "&ve=" + data.getVersion() +
                queryParams;
        try {
            // The whole link is URL-encoded so its own & parameters stay inside the viewer's
            // single file parameter instead of becoming viewer query keys.
            wbvPDFView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=" + URLEncoder.encode(url, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void taskFail(Object tag) {
        // A failed conversion falls back to opening the original file with another app.
        downloadAndOpenFile();
    }

    @Override
    public void taskOtherProblem(Object tag, Object result) {
        AlertDialogComponent.showMessage(PDFPreviewActivity.this,
                getString(R.string.fail_msg), getString(R.string.shift_failed_message),
                (dialog, which) -> PDFPreviewActivity.this.finish());
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initContentView() {
        // The toolbar's navigation arrow closes the preview.
        setToolbarNavigationClickListener(this::finish);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");

        TextView titleTextview = toolbar.findViewById(R.id.title);
        // Middle ellipsis keeps both the start and the extension of long file names visible.
        titleTextview.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleTextview.setText(fsInfo.display);

        apiConfig = ASUSWebstorage.getApiCfg("0");

        wbvPDFView = findViewById(R.id.wbv_pdf_view);
        fabOxofficeOpen = findViewById(R.id.fab_oxoffice_open);
        fabOxofficeOpen.setOnClickListener(view -> openOxOfficeFunction());
        // Initial button visibility follows the config flag; switchActionBar toggles the button
        // only when the same flag is 1.
        if (apiConfig.enableOfficeDocOnlineEdit == 1) {
            fabOxofficeOpen.setVisibility(View.VISIBLE);
        } else {
            fabOxofficeOpen.setVisibility(View.GONE);
        }
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            // Single tap toggles the toolbar and the edit button
            public boolean onSingleTapConfirmed(MotionEvent e) {
                switchActionBar();
                // Returning false leaves the tap unconsumed.
                return false;
            }
        });
        wbvPDFView.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            // Returning false leaves every event to the WebView, so the viewer still scrolls and
            // zooms while taps are also detected.
            return false;
        });
    }

    private void getConvertFormatURL() {
        FileConvertFormatTask task = new FileConvertFormatTask(this, fsInfo.id, version);
        task.setAsyncTaskInterface(this);
        // Runs asynchronously, and the result arrives in taskSuccess, taskFail or
        // taskOtherProblem.
        task.execute(null, (Void) null);
    }

    private void switchActionBar() {
        // The toolbar is looked up by id on each call. Only GONE turns into VISIBLE; any other
        // state, including INVISIBLE, becomes GONE.
        if (findViewById(R.id.toolbar) != null) {
            if (findViewById(R.id.toolbar).getVisibility() == View.GONE) {
                findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.toolbar).setVisibility(View.GONE);
            }
        }
        if (fabOxofficeOpen != null && apiConfig.enableOfficeDocOnlineEdit == 1) {
            if (fabOxofficeOpen.getVisibility() == View.GONE) {
                fabOxofficeOpen.setVisibility(View.VISIBLE);
            } else {
                fabOxofficeOpen.setVisibility(View.GONE);
            }
        }
    }

    private void openOxOfficeFunction() {
        Intent intent = new Intent(this, OxOfficeActivity.class);
        intent.putExtra("id", fsInfo.id);
        // Opened in edit mode. The editor closes with RESULT_OK through its back() script call,
        // and onActivityResult answers that by converting again.
        intent.putExtra("type", "edit");
        startActivityForResult(intent, BACK_CODE);
    }

    private void goSharePageFunction() {
        ShareFunctionHandler shareFunctionHandler =
                new ShareFunctionHandler(this, apiConfig, fsInfo);
        shareFunctionHandler.internalShareAction(null, -6000);
    }

    /**
     * Opens an offline copy if one exists, otherwise downloads and then opens. This happens only
     * when the file has no queue entry or its entry ended in Success. An entry in any other state
     * leaves nothing done.
     */
    void downloadAndOpenFile() {
        OfflineItemModel localItem = OfflineFileListHelper
                .getExistOfflineItem(this, fsInfo.id);
        File file = null;
        if (localItem != null) {
            // The stored path is a folder prefix with the display name appended directly, so it
            // needs a trailing separator to name the file.
            file = new File(localItem.path + fsInfo.display);
        }
        DownloadItem downloadItem = null;
        try {
            // A non-numeric id makes parseLong throw. The catch returns only for an empty id;
            // otherwise downloadItem stays null and execution continues.
            downloadItem = DownloadQueueHelper.getDownloadQueueItemByFileId(
                    this, apiConfig.userid, apiConfig.deviceId,
                    Long.parseLong(fsInfo.id));
        } catch (Exception e) {
            if (fsInfo.id.equals("") || fsInfo.id.length() <= 0) {
                return;
            }
        }
        if (downloadItem == null
                || downloadItem.status == DownloadModel.DownloadStatus.Success.getInt()) {
            // A queue entry marked Success is not enough on its own: the file must still exist on
            // disk, otherwise it is downloaded again.
            if (file != null && file.exists()) {
                ASUSWebstorage.openFile(this, file, fsInfo.display);
            } else {
                DownloadAndOpenTask2 task = new DownloadAndOpenTask2(
                        this, 0, apiConfig,
                        Long.parseLong(fsInfo.id), fsInfo.display, fsInfo.fsize,
                        fsInfo.fileUploadTime);
                task.execute(null, (Void) null);
            }
        }
    }

}
