/*
 * Collects a four-digit PIN from on-screen buttons and, depending on the "status" extra, either
 * sets up a new PIN with a confirmation pass, checks an entered PIN against the stored one, or
 * checks it and then deletes the stored PIN. Each press goes to inputPinCodeAction, which records
 * the digit and calls refreshInputPinCodeImage(false). That method redraws the dots and, once four
 * digits are held, hands over to afterKeyInputAction for the check that fits the mode.
 * pinCodeStatus, inputIndex and the two digit arrays are state shared by these three methods, and
 * clearing the dots is also what resets the entry position. Outcomes are reported through
 * setResult codes before finish.
 */
package com.zallenor.asuswebstorage.view.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.constant.PinCodeConstant;
import com.zallenor.asuswebstorage.utility.ASUSAccountUtility;
import com.zallenor.asuswebstorage.utility.ConfigUtility;
import com.zallenor.asuswebstorage.utility.SharedPreferencesUtility;
import com.zallenor.asuswebstorage.view.base.BaseActivity;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;

import net.obmevia.aws.api.ApiConfig;

public class PinCodeActivity extends BaseActivity {
    public final static String PWDKEY_BACK_KEY_ACTION = "com.zallenor.asuswebstorage.view.common.PinCodeActivity";
    public final static String TAG = "PinCodeActivity";

    private ApiConfig apiConfig;

    /**
     * Starts as an empty string until initContentView replaces it with the stored value.
     */
    private String savedPinCode = "";
    /**
     * Holds the digits of every pass except the confirmation pass of mode -3, so after setup it
     * still holds the first entry for comparison.
     */
    private String[] inputPinCode;
    /**
     * Filled only while pinCodeStatus is -3, and replaced with a fresh array whenever the dots are
     * cleared.
     */
    private String[] confirmPinCode;
    /**
     * Count of digits in the current pass, from 0 to 4; it is also the next slot to write in
     * whichever array the mode uses.
     */
    private int inputIndex = 0;
    /**
     * Changes from -1 to -3 inside afterKeyInputAction, which switches the array that key presses
     * write to without relaunching the activity.
     */
    private int pinCodeStatus; // 0, no extras; -1, setupPinCode; -2, PinCode in
    // session; -3, setup-confirmPinCode; -4, remove PinCode
    private int sourcePageId;

    private TextView tvPinCodeStatusTitle;
    private ImageView[] imgInputPinCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_code);
        apiConfig = ASUSWebstorage.getApiCfg("0");
        initContentView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pinCodeStatus == -2) {
                setResult(2); // exit
            } else {
                setResult(-5);
            }
            finish();
        }
        return true;
    }

    private void initContentView() {


        if ( ConfigUtility.isProjectMode(this) ) {
            ImageView logo = findViewById(R.id.pin_code_logo);
            logo.setImageResource(R.mipmap.icon_launcher_main);
        }


        // Four slots everywhere, matching the inputIndex == 4 check that triggers evaluation.
        inputPinCode = new String[4];
        confirmPinCode = new String[4];
        imgInputPinCode = new ImageView[4];
        imgInputPinCode[0] = findViewById(R.id.pin_code_input01);
        imgInputPinCode[1] = findViewById(R.id.pin_code_input02);
        imgInputPinCode[2] = findViewById(R.id.pin_code_input03);
        imgInputPinCode[3] = findViewById(R.id.pin_code_input04);

        tvPinCodeStatusTitle = findViewById(R.id.pin_code_input_hint);

        // Without extras pinCodeStatus stays 0, and four digits reach the default branch of
        // afterKeyInputAction, which does nothing.
        if (this.getIntent().getExtras() != null) {
            Bundle bundleIn = this.getIntent().getExtras();
            sourcePageId = bundleIn.getInt("incoming_act", 0);
            pinCodeStatus = bundleIn.getInt("status", 0);

            switch (pinCodeStatus) {
                case -3:
                    tvPinCodeStatusTitle.setText(R.string.pincode_enter_again);
                    break;

                case -1:
                    tvPinCodeStatusTitle.setText(R.string.pincode_setup);
                    break;

                case -2:
                    tvPinCodeStatusTitle.setText(R.string.pincode_enter);
                    break;

                // Removal first verifies the current PIN, so it reuses the enter-PIN title.
                case -4:
                    tvPinCodeStatusTitle.setText(R.string.pincode_enter);
                    break;
            }
        }

        refreshInputPinCodeImage(false);
        // The stored PIN that modes -2 and -4 compare against. The refresh above runs with
        // inputIndex at 0, so nothing is evaluated before this is read.
        savedPinCode = ASUSAccountUtility.getAccountData(this, apiConfig.userid, PinCodeConstant.SETTING_PWD_KEY);

    }

    private void afterKeyInputAction() {
        // Joins the four entries of the first pass, e.g. "1","2","3","4" gives "1234". This is
        // only reached with all four slots filled.
        StringBuilder inputSeries = new StringBuilder();
        for (String s : inputPinCode) {
            inputSeries.append(s);
        }

        switch (pinCodeStatus) {
            // On a match the stored PIN is set to null, in the account store when
            // ASUSWebstorage.enableAccountMgr is set and otherwise in the "pwdkey" shared
            // preferences, and 5 is returned. On a mismatch the dialog's button clears the dots so
            // the user can retry.
            case -4: // remove setting password
                if (savedPinCode.equals(inputSeries.toString())) {
                    refreshInputPinCodeImage(true);
                    if (ASUSWebstorage.enableAccountMgr) {
                        ASUSAccountUtility.saveAccountData(this, apiConfig.userid
                                , PinCodeConstant.SETTING_PWD_KEY, null);
                    } else {
                        new SharedPreferencesUtility(this, "pwdkey")
                                .setStringValue(PinCodeConstant.SETTING_PWD_KEY, null);
                    }

                    setResult(5);
                    finish();
                } else {
                    showDefaultDialog(getString(R.string.dialog_error), getString(R.string.msg_password_not_match));
                }
                break;

            // First setup pass: switching to -3 and clearing resets inputIndex and confirmPinCode,
            // so the next four presses fill confirmPinCode while inputPinCode keeps the first
            // pass.
            case -1:
                pinCodeStatus = -3;
                refreshInputPinCodeImage(true);
                tvPinCodeStatusTitle.setText(R.string.pincode_enter_again);

                break;

            case -3:
                // confirm reg key.
                StringBuilder input = new StringBuilder();
                StringBuilder confirm = new StringBuilder();
                for (int i = 0; i < inputPinCode.length; i++) {
                    input.append(inputPinCode[i]);
                    confirm.append(confirmPinCode[i]);
                }

                if (input.toString().equals(confirm.toString())) {
                    if (ASUSWebstorage.enableAccountMgr) {
                        ASUSAccountUtility
                                .saveAccountData(this, apiConfig.userid, PinCodeConstant.SETTING_PWD_KEY, input.toString());
                    } else {
                        new SharedPreferencesUtility(this, "pwdkey")
                                .setStringValue(PinCodeConstant.SETTING_PWD_KEY, input.toString());
                    }

                    setResult(4);
                } else {
                    // Stays in mode -3, so after the dialog only the confirmation is re-entered
                    // against the kept first pass; the return skips finish.
                    tvPinCodeStatusTitle.setText(R.string.pincode_enter_again);
                    showDefaultDialog(getString(R.string.dialog_error), getString(R.string.msg_password_not_match));
                    return;
                }

                finish();

                break;

            // Unlock check; on a mismatch the activity stays open and the dialog's button restarts
            // entry.
            case -2:
                if (savedPinCode.equals(inputSeries.toString())) {
                    // With source 100, SplashActivity is started with FLAG_ACTIVITY_CLEAR_TOP and
                    // "result" 1 in place of setResult(1).
                    if (sourcePageId == 100) {
                        Intent main = new Intent(this, SplashActivity.class);
                        main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle bundle = new Bundle();
                        bundle.putInt("result", 1);
                        main.putExtras(bundle);
                        startActivity(main);
                    } else {
                        setResult(1);
                    }
                    finish();
                } else {
                    showDefaultDialog(getString(R.string.dialog_error), getString(R.string.msg_password_not_match));
                }
                break;
            default:
                break;
        }
    }

    private void showDefaultDialog(String title, String message) {
        // The dialog is made non-cancelable, so only its button closes it, and that button clears
        // the dots, resetting inputIndex to 0.
        AlertDialogComponent.showMessage(this, title, message,
                getString(R.string.Btn_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        refreshInputPinCodeImage(true);
                    }
                }).setCancelable(false);
    }


    /**
     * With clearImg true, all dots are emptied and entry restarts. With false, the first
     * inputIndex dots are filled, and reaching 4 triggers evaluation.
     */
    public void refreshInputPinCodeImage(boolean clearImg) {
        for (int i = 0; i < imgInputPinCode.length; i++) {
            if (clearImg) {
                imgInputPinCode[i].setImageResource(R.drawable.button_password_normal);
            } else {
                if (i < inputIndex) {
                    imgInputPinCode[i].setImageResource(R.drawable.button_passord_selected);
                } else {
                    imgInputPinCode[i].setImageResource(R.drawable.button_password_normal);
                }
            }
        }

        // The state reset comes after the redraw. Clearing drops confirmPinCode but keeps
        // inputPinCode, whose slots the next pass overwrites one by one. Evaluation runs after the
        // fourth dot is drawn filled.
        if (clearImg) {
            inputIndex = 0;
            confirmPinCode = new String[4];

        } else if (inputIndex == 4) {
            afterKeyInputAction();
        }
    }

    public void inputPinCodeAction(View view) {
        // Delete steps back one slot and nulls it in the array the mode writes to; at 0 it does
        // nothing.
        if (view.getId() == R.id.key_pwd_ref_key_delete) {
            if (inputIndex > 0) {
                inputIndex = inputIndex - 1;
                if (pinCodeStatus == -3) {
                    confirmPinCode[inputIndex] = null;
                } else {
                    inputPinCode[inputIndex] = null;
                }
            }
        } else {
            // Any other view is taken as a Button whose label is the digit. Presses past four
            // store nothing, but the refresh below still re-runs evaluation while inputIndex is 4.
            String btnVal = ((Button) view).getText().toString();
            if (inputIndex < 4) {
                if (pinCodeStatus == -3) {
                    confirmPinCode[inputIndex] = btnVal;
                } else {
                    inputPinCode[inputIndex] = btnVal;
                }
                inputIndex++;
            }
        }
        refreshInputPinCodeImage(false);
    }
}
