/*
 * Lets the user type a text note and returns it as a UTF-8 .txt file in the cache directory.
 * onCreate reads the quick upload folder from the account settings and shows the editor only when
 * that folder id is positive. Saving, triggered by a button or the IME Go action, writes the file
 * through createNoteFile and returns its absolute path as the output extra with RESULT_OK. Write
 * failures show a message whose button closes the activity.
 */
package com.zallenor.asuswebstorage.view.capture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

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

import net.obmevia.aws.api.ApiConfig;

public class DialogNoteActivity extends Activity implements TextView.OnEditorActionListener {

    private static final String TAG = DialogNoteActivity.class.getSimpleName();
    private EditText edtNoteContent;
    /**
     * Stays -999 without an account config, which sends the user to the splash page.
     */
    private long uploadFolder = -999;
    private ApiConfig apicfg;
    private MaterialDialogComponent materialDialogComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        materialDialogComponent = new MaterialDialogComponent(this);
        apicfg = ASUSWebstorage.getApiCfg("0");
        if (apicfg != null) {
            uploadFolder = ASUSWebstorage.getAccSetting(apicfg.userid).quickUploadFolder;
        }

        // The editor is shown only when an upload folder is set. Otherwise (also with no account
        // config) edtNoteContent stays null and the user goes to the splash page.
        if (uploadFolder > 0) {
            setContentView(R.layout.dialog_upload_note);
            edtNoteContent = findViewById(R.id.upload_note);
        }else{
            GoPageUtil.goSplashPage(this);
        }


    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_GO) {

            saveFunction(v);
        }


        // Every editor action is reported as handled, not only Go.
        return true;
    }

    public void saveFunction(View v){

        // Saving needs mounted storage and a non-negative folder id; otherwise the error message
        // is shown and no file is written.
        if (StorageUtility.sdcardMounted() && uploadFolder >= 0) {

            String textContent = edtNoteContent.getText().toString();

            // The file name is the current time in DATE_AND_TIME_NOT_SYMBOL format with a .txt
            // suffix.
            File fileForNote = new File(StorageUtility.getCacheDir(this), DateUtility.DATE_AND_TIME_NOT_SYMBOL.format(new java.util.Date(System.currentTimeMillis())) + ".txt");

            // Empty or whitespace-only text closes the activity without a result, so the caller
            // sees RESULT_CANCELED.
            if (textContent.trim().length() > 0) {

                if (createNoteFile(fileForNote.getAbsolutePath(), textContent)) {

                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("output", fileForNote.getAbsolutePath());
                    setResult(RESULT_OK, resultIntent);
                    finish();
                } else {
                    materialDialogComponent.showMessage(null , getString(R.string.alert_save_note_err),view -> {
                        materialDialogComponent.dismiss();
                        finish();
                    });
                    materialDialogComponent.show();
                }
            } else {
                finish();
            }

        } else {
            materialDialogComponent.showMessage(null, getString(R.string.alert_save_note_err),view -> {
                materialDialogComponent.dismiss();
                finish();
            });
            materialDialogComponent.show();
        }
    }

    private boolean createNoteFile(String fpath, String content2write) {

        boolean isCreated = false;

        // try-with-resources closes the writer even if write throws; on success the explicit close
        // below runs first, and the second close has no further effect.
        try (Writer output = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(fpath), "UTF8"))) {

            output.write(content2write);

            output.close();

            // Set only after write and close both succeed, so any exception leaves the result
            // false and saveFunction shows the error.
            isCreated = true;

        } catch (UnsupportedEncodingException e) {
            AccessLogUtility.showErrorMessage( false, TAG, e.getMessage(), null);
        } catch (FileNotFoundException e) {
            AccessLogUtility.showErrorMessage( false, TAG, e.getMessage(), null);
        } catch (IOException e) {
            AccessLogUtility.showErrorMessage(false, TAG, e.getMessage(), null);
        }

        AccessLogUtility.showInfoMessage(
                true,
                TAG,
                "Your file has been written:" + fpath,
                null);

        return isCreated;
    }

    public void cancelFunction(View v){

        // Finishing without setResult returns RESULT_CANCELED to the caller.
        finish();
    }
}
