/*
 * Lets the user type a text note and, on confirm, writes it as a UTF-8 .txt file in the app cache
 * directory, then returns the file's absolute path to the caller under MediaStore.EXTRA_OUTPUT.
 * onCreate builds the views through initContentView, which also sends the user to the splash page
 * when no usable API config exists. The confirm button is hidden until the field has text. The
 * back key and the cancel button finish at once on an empty note, and otherwise ask whether to
 * save. Both the confirm button and a "yes" answer go through saveInputNoteContentFunction, which
 * writes with createNoteFile.
 */
package com.zallenor.asuswebstorage.view.capture;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.utility.AccessLogUtility;
import com.zallenor.asuswebstorage.utility.DateUtility;
import com.zallenor.asuswebstorage.utility.GoPageUtil;
import com.zallenor.asuswebstorage.utility.StorageUtility;
import com.zallenor.asuswebstorage.view.component.MaterialDialogComponent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Date;

import net.obmevia.aws.api.ApiConfig;

public class UploadNoteActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = UploadNoteActivity.class.getSimpleName();
    private ApiConfig apiConfig;
    private EditText edtNoteContent;

    private Button btnNoteConfirm;

    private ImageButton btnNoteCancel;

    private MaterialDialogComponent materialDialogComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the window is shown so the soft keyboard does not open on its own when the
        // note screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        ASUSWebstorage.setStatusBarGradient(this);
        setContentView(R.layout.activity_note);
        // Must run after setContentView, because it looks up the note field and buttons in the
        // inflated layout.
        initContentView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When the system delivers a configuration change to this activity, the keyboard for the
        // note field is closed rather than carried into the new layout.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(edtNoteContent.getWindowToken(), 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never finishes through the default handling. It finishes here only for an
        // empty note, or later from the "no" and "yes" dialog answers.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyBoard();
            if (edtNoteContent.getText().toString().length() == 0) {
                ASUSWebstorage.nowActName = null;
                finish();
            } else {
                // Same dialog as the cancel button in onClick, so a change to one path should be
                // made to both. "Yes" saves and finishes on success; "no" dismisses the dialog and
                // finishes without writing anything.
                materialDialogComponent.showMessage(null, getString(R.string.capture_SD_file_save_or_not),
                        getString(R.string.app_yes),
                        v -> saveInputNoteContentFunction(), //.. 存檔
                        getString(R.string.app_no),
                        v -> {
                            materialDialogComponent.dismiss();
                            ASUSWebstorage.nowActName = null;
                            finish();
                        });
                materialDialogComponent.show();
            }
            // Returning false without calling super keeps the activity open while the save dialog
            // waits for an answer.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initContentView() {
        // The config under key "0" must have a non-blank user id and a token. Otherwise the splash
        // page is opened, but this method does not return, so the remaining view setup still runs.
        apiConfig = ASUSWebstorage.getApiCfg("0");
        if (apiConfig == null || (apiConfig.userid == null)
                || (apiConfig.userid.trim().length() == 0)
                || (apiConfig.getToken() == null)) {
            GoPageUtil.goSplashPage(this);
        }
        materialDialogComponent = new MaterialDialogComponent(this);
        edtNoteContent = findViewById(R.id.note_content);
        // The watcher uses btnNoteConfirm, which is assigned further down. This works because
        // afterTextChanged only fires on later edits, after setup has finished.
        edtNoteContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text shows the button, including whitespace only; for example, a
                // single space makes it visible.
                if (s.toString().length() > 0)
                    btnNoteConfirm.setVisibility(View.VISIBLE);
                else
                    btnNoteConfirm.setVisibility(View.GONE);
            }
        });

        btnNoteConfirm = findViewById(R.id.note_confirm);
        // Starts hidden to match the empty field, since the watcher only reacts to later changes.
        btnNoteConfirm.setVisibility(View.GONE);
        btnNoteConfirm.setOnClickListener(this);

        btnNoteCancel = findViewById(R.id.note_cancel_btn);
        btnNoteCancel.setOnClickListener(this);
    }

    /**
     * Requires external storage to be mounted, even though the file goes to
     * StorageUtility.getCacheDir. The file name is the current time formatted by
     * DATE_AND_TIME_NOT_SYMBOL plus ".txt". A save within the same formatted time reuses the name,
     * and FileOutputStream replaces the existing file.
     */
    private void saveInputNoteContentFunction() {
        // Cleared before the storage check, so it is null even when the save then fails and the
        // activity stays open.
        ASUSWebstorage.nowActName = null;
        // With external storage not mounted, only an error dialog is shown; the activity stays
        // open and the text is kept.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String content = edtNoteContent.getText().toString();

            File fileDir = StorageUtility.getCacheDir(this);
            File targetFile = new File(fileDir, DateUtility.DATE_AND_TIME_NOT_SYMBOL.format(new Date(System.currentTimeMillis())) + ".txt");

            if (createNoteFile(targetFile.getAbsolutePath(), content)) {
                Intent intent = new Intent();
                // The caller reads the saved file's absolute path from this extra; no URI is
                // passed.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, targetFile.getAbsolutePath());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // On a failed write, confirming the dialog finishes without setResult, so the
                // caller gets the default RESULT_CANCELED.
                materialDialogComponent.showMessage(null, getString(R.string.alert_save_note_err),
                        v -> finish());
                materialDialogComponent.show();
            }
        } else {
            materialDialogComponent.showMessage(null, getString(R.string.dialog_sdcard_error));
            materialDialogComponent.show();
        }
    }

    /**
     * Returns false when opening or writing the file throws, after logging the exception through
     * AccessLogUtility; otherwise it returns true.
     */
    private boolean createNoteFile(String fpath, String contents) {
        boolean isSucc = true;
        // Try-with-resources closes the writer on every path. FileOutputStream truncates an
        // existing file with the same path before writing.
        try (Writer output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fpath), "UTF-8"))) {
            output.write(contents);
            output.close();
        } catch (UnsupportedEncodingException e) {
            isSucc = false;
            AccessLogUtility.showErrorMessage(false, TAG, e.getMessage(), e);
        } catch (FileNotFoundException e) {
            isSucc = false;
            AccessLogUtility.showErrorMessage(false, TAG, e.getMessage(), e);
        } catch (IOException e) {
            isSucc = false;
            AccessLogUtility.showErrorMessage(false, TAG, e.getMessage(), e);
        }
        AccessLogUtility.showDebugMessage(false, TAG, "Your file has been written:" + fpath, null);
        return isSucc;
    }

    /**
     * Does nothing when no view has focus. HIDE_NOT_ALWAYS leaves the keyboard up if it was opened
     * with SHOW_FORCED.
     */
    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id. The confirm button saves straight away, with no dialog.
        if (v.getId() == btnNoteConfirm.getId()) {
            hideKeyBoard();
            saveInputNoteContentFunction();
        } else if (v.getId() == btnNoteCancel.getId()) {
            hideKeyBoard();
            if (edtNoteContent.getText().toString().length() == 0) {
                ASUSWebstorage.nowActName = null;
                finish();
            } else {
                // Mirrors the back-key dialog in onKeyDown: "yes" saves, "no" finishes without
                // writing.
                materialDialogComponent.showMessage(null, getString(R.string.capture_SD_file_save_or_not),
                        getString(R.string.app_yes),
                        v1 -> saveInputNoteContentFunction(), //.. 存檔
                        getString(R.string.app_no),
                        v1 -> {
                            materialDialogComponent.dismiss();
                            ASUSWebstorage.nowActName = null;
                            finish();
                        });
                materialDialogComponent.show();
            }
        }
    }
}
