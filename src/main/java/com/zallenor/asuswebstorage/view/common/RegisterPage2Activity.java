/*
 * Second sign-up step: collects an email-style user name, a password and its confirmation, and
 * needs both policy check boxes ticked before the next-step button works. Country code and
 * birthday arrive as extras from the step before. They are passed on, with the user name and
 * password, to RegisterPage3Activity once checkPageData accepts the input. The activity is its own
 * listener for clicks, check changes and text edits, so one callback serves several views. A
 * broadcast receiver registered in onCreate lets another screen close it.
 */
package com.zallenor.asuswebstorage.view.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.utility.ConfigUtility;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;

public class RegisterPage2Activity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher {

    /**
     * Action the receiver listens for; a broadcast with this action finishes this screen, and the
     * receiver is unregistered in onDestroy so it lives only as long as the activity.
     */
    private static final String REGISTER_PAGE_MESSAGE = "com.RegisterPageActivity";
    private CheckBox asusCloudPolicyCheckBox;
    private CheckBox asusPolicyCheckBox;
    private Button nextPageBtn;

    private TextView asusCloudPolicyTv;
    private TextView asusPolicyTv;
    private EditText usernameEdit;
    private EditText pwdEdit;
    private EditText confirmPwdEdit;

    private Context context;

    /**
     * Passed through untouched from the previous step's intent extras; stays null if the caller
     * did not supply it.
     */
    String userCountryCode;

    String userBirthday;

    /**
     * Tracks the cloud policy box and is flipped in changeButtonUi on each check change; starts
     * false because both boxes start unchecked.
     */
    boolean selectedAsusCloudPolicy = false;

    boolean selectedAsusPolicy = false;

    /**
     * Cached text of the three fields, refreshed on every edit and again in checkPageData before
     * validation.
     */
    String userName = null;

    String password = null;

    String confirmPwd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the receiver, an anonymous class, can finish this activity through a plain
        // Context.
        context = this;
        Intent intent = getIntent();
        userCountryCode = intent.getStringExtra("userCountryCode");
        userBirthday = intent.getStringExtra("userBirthday");
        initUI();
        // Registered after initUI, so a close broadcast can only arrive once the views exist; the
        // matching unregisterReceiver is in onDestroy.
        registerReceiver(mBroadcast, new IntentFilter(REGISTER_PAGE_MESSAGE));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == nextPageBtn.getId()) {
            goNextPage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcast);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        changeButtonUi(buttonView.getId());
    }

    /**
     * Shared by all three fields, so it rereads every one rather than just the edited one. It only
     * clears error styling once a field is non-empty; the red background is set only by
     * checkPageData, so emptying a field again keeps the normal look until the next submit.
     */
    @Override
    public void afterTextChanged(Editable s) {
        userName = usernameEdit.getText().toString();
        password = pwdEdit.getText().toString();
        confirmPwd = confirmPwdEdit.getText().toString();
        if (!userName.isEmpty()) {
            usernameEdit.setBackgroundResource(R.drawable.bg_edittext_normal);
        }

        if (!password.isEmpty()) {
            pwdEdit.setBackgroundResource(R.drawable.bg_edittext_normal);
        }

        if (!confirmPwd.isEmpty()) {
            confirmPwdEdit.setBackgroundResource(R.drawable.bg_edittext_normal);
        }

    }

    private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
        private static final String message = "com.RegisterPageActivity";
        @Override
        public void onReceive(Context receiverContext, Intent receivedIntent) {
            // Runs on the main thread; finishing here ends this step when a later registration
            // screen sends the broadcast.
            String action = receivedIntent.getAction();
            // The action string must stay equal to REGISTER_PAGE_MESSAGE, or the
            // IntentFilter and this check stop matching.
            if (message.equals(action)){
                ((Activity)context).finish();
            }
        }
    };

    private void initUI() {
        setContentView(R.layout.activity_new_register_page2);
        usernameEdit = findViewById(R.id.edit_username);
        pwdEdit = findViewById(R.id.edit_pwd);
        confirmPwdEdit = findViewById(R.id.edit_confirm_pwd);
        asusCloudPolicyCheckBox = findViewById(R.id.checkbox_asuscloud_policy);
        asusPolicyCheckBox = findViewById(R.id.checkbox_asus_policy);
        asusCloudPolicyTv = findViewById(R.id.tv_asuscloud_policy);
        asusPolicyTv = findViewById(R.id.tv_asus_policy);
        nextPageBtn = findViewById(R.id.btn_next_step);

        nextPageBtn.setOnClickListener(this);
        // Starts disabled; changeButtonUi is the only place that enables it, once both policy
        // boxes are checked.
        nextPageBtn.setEnabled(false);
        asusCloudPolicyTv.setText(Html.fromHtml(getString(R.string.privacy_policy_asuscloud)));
        asusCloudPolicyTv.setClickable(true);
        asusCloudPolicyTv.setMovementMethod(LinkMovementMethod.getInstance());
        asusPolicyTv.setText(Html.fromHtml(getString(R.string.privacy_policy_asus)));
        asusPolicyTv.setClickable(true);
        asusPolicyTv.setMovementMethod(LinkMovementMethod.getInstance());
        asusCloudPolicyCheckBox.setOnCheckedChangeListener(this);

        asusPolicyCheckBox.setOnCheckedChangeListener(this);
        usernameEdit.setBackgroundResource(R.drawable.bg_edittext_normal);
        usernameEdit.addTextChangedListener(this);
        pwdEdit.setBackgroundResource(R.drawable.bg_edittext_normal);
        pwdEdit.addTextChangedListener(this);
        confirmPwdEdit.setBackgroundResource(R.drawable.bg_edittext_normal);
        confirmPwdEdit.addTextChangedListener(this);

        // In the security build the three fields reject special characters and the password hint
        // shows the stricter rule text.
        if (ConfigUtility.isSecurityApp(context)) {
            ASUSWebstorage.setEditTextInhibitInputSpecialChar(usernameEdit);
            ASUSWebstorage.setEditTextInhibitInputSpecialChar(pwdEdit);
            ASUSWebstorage.setEditTextInhibitInputSpecialChar(confirmPwdEdit);
            pwdEdit.setHint(R.string.gov_password);
        }
    }

    private void goNextPage() {
        // Only the country code, birthday, user name and password travel forward; the confirmation
        // is checked here and dropped.
        if (checkPageData()) {
            Intent intent = new Intent();
            intent.putExtra("userCountryCode",userCountryCode);
            intent.putExtra("userBirthday",userBirthday);
            intent.putExtra("userName",userName);
            intent.putExtra("password",password);
            intent.setClass(this, RegisterPage3Activity.class);
            startActivity(intent);
        }
    }

    private void changeButtonUi(int checkBoxId) {
        // Flips rather than reads isChecked, so the flags match the boxes because each callback is
        // a change from the previous state. Example: checking the cloud box gives true/false and
        // keeps the button dark. Checking the other box then gives true/true, which enables it
        // with the login background. Unchecking either box disables it again.
        if (checkBoxId == asusCloudPolicyCheckBox.getId()) {
            selectedAsusCloudPolicy = !selectedAsusCloudPolicy;
        } else if (checkBoxId == asusPolicyCheckBox.getId()) {
            selectedAsusPolicy = !selectedAsusPolicy;
        }
        Drawable d;
        if (selectedAsusCloudPolicy && selectedAsusPolicy) {
            nextPageBtn.setEnabled(true);
            d = ContextCompat.getDrawable(this, R.drawable.button_login);
        } else {
            nextPageBtn.setEnabled(false);
            d = ContextCompat.getDrawable(this, R.drawable.btn_login_dark);
        }
        nextPageBtn.setBackground(d);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each showing one message:
     * required fields and both policies, then email format, then password rules, then the
     * confirmation match.
     */
    private boolean checkPageData() {
        userName = usernameEdit.getText().toString();
        password = pwdEdit.getText().toString();
        confirmPwd = confirmPwdEdit.getText().toString();
        // Marks every empty field red at once; a missing policy has no marker beyond the dialog.
        if ( userName.isEmpty() || password.isEmpty() || confirmPwd.isEmpty() || !selectedAsusCloudPolicy || !selectedAsusPolicy ) {
            if (userName.isEmpty()) {
                usernameEdit.setBackgroundResource(R.drawable.bg_edittext_error);
            }

            if (password.isEmpty()) {
                pwdEdit.setBackgroundResource(R.drawable.bg_edittext_error);
            }

            if (confirmPwd.isEmpty()) {
                confirmPwdEdit.setBackgroundResource(R.drawable.bg_edittext_error);
            }

            AlertDialogComponent.showMessage(context, null, getString(R.string.fill_required_field));
            return false;
        }
        // Needs letters, digits or ._%+- before the @, then a domain of letters, digits, dots or
        // hyphens, then a dot and 2 to 4 letters.
        if( !userName.matches("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}\\b") ) {
            AlertDialogComponent.showMessage(context, null, getString(R.string.common_register_email_fail));
            return false;
        }
        // 8-25 single-byte characters, no spaces
        if( password.contains(" ") || password.length() > 25 || password.length() < 8 || password.getBytes().length != password.length()) {
            // Reached for a space, a length outside 8 to 25, or any character taking more than one
            // byte in the default charset; for example a nine-character password holding one ä
            // encodes to ten UTF-8 bytes and is rejected.
            AlertDialogComponent.showMessage(context, null, getString(R.string.common_register_pwd_fail));
            return false;
        }
        // The comparison ignores case, so "Secret12" and "secret12" count as matching, and the
        // password as typed in pwdEdit is the one sent on.
        if ( !password.toLowerCase().equals(confirmPwd.toLowerCase()) ) {
            AlertDialogComponent.showMessage(context, null, getString(R.string.common_confirmpwd_fail));
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
