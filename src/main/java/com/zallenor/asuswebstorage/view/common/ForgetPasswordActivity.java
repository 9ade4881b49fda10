/*
 * Opens the service's forgot-password web page in a browser, for a server address the user enters.
 * The page is built on BaseToolbarActivity, and both the toolbar arrow and the back key just
 * finish it. On start, a remembered address is filled in and the remember box is ticked.
 * forgetPasswordFunction stores or clears the address, builds a Base64- and URL-encoded client
 * info string from session and device values, and starts an ACTION_VIEW intent for an https URL on
 * that address.
 */
package com.zallenor.asuswebstorage.view.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.utility.SharedPreferencesUtility;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;
import com.zallenor.utils.codec.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.obmevia.aws.api.entity.ApiCookies;

public class ForgetPasswordActivity extends BaseToolbarActivity {
    public static final String TAG = ForgetPasswordActivity.class.getSimpleName();
    private EditText edtForgetPwdUrl;
    private CheckBox chbMemoryForgetPwdUrl;
    private boolean memoryServiceURL = false;
    /**
     * Keeps the remember choice in a field. Because the listener is set before setChecked(true) in
     * initContentView, a remembered address also turns this field on.
     */
    private CompoundButton.OnCheckedChangeListener checklistener = (buttonView, isChecked) -> memoryServiceURL = isChecked;
    /**
     * Handed to the base class in initContentView, so the toolbar arrow simply finishes the page.
     */
    private ToolbarNavigationClickListener toolbarNavigationClickListener = () -> finish();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initContentView();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initContentView() {
        getSupportActionBar().setTitle(getString(R.string.forgot_password_button));
        setToolbarNavigationClickListener(toolbarNavigationClickListener);
        edtForgetPwdUrl = findViewById(R.id.forget_pwd_url_edit);
        chbMemoryForgetPwdUrl = findViewById(R.id.forget_pwd_url_memory);
        chbMemoryForgetPwdUrl.setOnCheckedChangeListener(checklistener);

        // Null when no address has been saved, leaving the field empty and the box unticked.
        String keepLastTimeUrl = SharedPreferencesUtility.getForgetPasswordURL(this);
        if (keepLastTimeUrl != null) {
            edtForgetPwdUrl.setText(keepLastTimeUrl);
            chbMemoryForgetPwdUrl.setChecked(true);
        }
    }

    public void forgetPasswordFunction(View v) {
        hideKeyBoard();
        String url = edtForgetPwdUrl.getText().toString().trim();
        if (url != null && !url.equals("")) {
            SharedPreferencesUtility sharedPreferencesUtility = new SharedPreferencesUtility(this, "login_input");
            // Unticked, a remembered URL is forgotten.
            sharedPreferencesUtility.setStringValue("forget_pwd_url", memoryServiceURL ? url : null);
            // The device name is Base64-encoded, then URL-encoded. If an encoding step fails,
            // deviceName keeps the value from the last step that succeeded.
            String deviceName = android.os.Build.DEVICE;
            try {
                deviceName = Base64.encodeToBase64String(deviceName, "UTF-8");
                deviceName = URLEncoder.encode(deviceName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The whole clientInfo string is Base64-encoded below, then URL-encoded, and sent as a
            // single clientInfo parameter.
            String clientInfo = "sid=" + ApiCookies.sid + "&osVersion=" + android.os.Build.VERSION.RELEASE
                    + "&clientVersion=" + ApiCookies.v_ClientVersion + "(1019)"
                    + "&deviceName=" + deviceName + "&deviceMaker=" + android.os.Build.MANUFACTURER + "&deviceModel=" + android.os.Build.MODEL;
            // If Base64 encoding fails, the parameter is sent with an empty value.
            String clientInfoEncode = "&clientInfo=";
            try {
                clientInfoEncode += Uri.encode(Base64.encodeToBase64String(clientInfo, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Uri uri = Uri.parse("https://" + url + "/navigate/pwd/forget/?os=android&label=" + ApiCookies.EEE_MANU_Manufacturer + clientInfoEncode);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(it);
            } catch (ActivityNotFoundException e) {
                // Shown when no installed app can handle the browser intent.
                AlertDialogComponent.showMessage(this, getString(R.string.dialog_error), getString(R.string.cannot_open_file_format_message));
            }
        } else {
            // An empty or all-whitespace address opens no page and only shows this message.
            AlertDialogComponent.showMessage(this, null, getString(R.string.dialog_login_fail_empty_msg));
        }
    }

    /**
     * 藏鍵盤
     */
    public void hideKeyBoard() {
        // Does nothing when the service is missing or no view has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
