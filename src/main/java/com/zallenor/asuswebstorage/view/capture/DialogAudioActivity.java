/*
 * Records an audio clip to an AMR file in the cache directory and hands the file back as the
 * activity result. onCreate checks the account config and quick upload folder, releases any
 * leftover recorder and starts recording, and a handler task refreshes the elapsed-time label
 * every second. The MediaRecorder lives in a field of the application object, not in this
 * activity, so doStop releases it and clears that field before each new recording and on destroy.
 * Saving stops the recording and, 500 ms later, postFile returns the file path or, from Android
 * 10, a MediaStore content Uri.
 */
package com.zallenor.asuswebstorage.view.capture;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.utility.AccessLogUtility;
import com.zallenor.asuswebstorage.utility.DateUtility;
import com.zallenor.asuswebstorage.utility.GoPageUtil;
import com.zallenor.asuswebstorage.utility.MediaUtility;
import com.zallenor.asuswebstorage.utility.StorageUtility;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;
import com.zallenor.asuswebstorage.view.component.MaterialDialogComponent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;

import net.obmevia.aws.api.ApiConfig;

public class DialogAudioActivity extends Activity {



    private static final String TAG = DialogAudioActivity.class.getSimpleName();
    /**
     * Created on the main thread during construction; it runs both the timer label task and the
     * delayed upload.
     */
    private Handler mHandler = new Handler();
    private File myRecAudioFile = null;
    /**
     * Uptime reference for the timer label; 0 means no timing is in progress, which doRecord
     * checks before restarting the label task.
     */
    private long mStartTime = 0;

    private TextView mTimeLabel;

    /**
     * Stays -999 without an account config; only a positive folder id lets recording start.
     */
    private long uploadFolder = -999;
    private ApiConfig apicfg;
    private int processStatus = 1; // 1 = recording, 2 = stopped

    private MaterialDialogComponent materialDialogComponent;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upload_audio);

        AccessLogUtility.showInfoMessage(
                true,
                TAG,
                "start widget record",
                null);
        materialDialogComponent = new MaterialDialogComponent(this);

        apicfg = ASUSWebstorage.getApiCfg("0");
        if (apicfg != null) {
            uploadFolder = ASUSWebstorage.getAccSetting(apicfg.userid).quickUploadFolder;
        }

        mStartTime = SystemClock.uptimeMillis();

        // An account without a user id or token goes to the splash page, and no recording starts.
        if (apicfg==null || apicfg.userid==null || apicfg.userid.trim().length()==0 ||  apicfg.getToken()==null ){
            GoPageUtil.goSplashPage(this);
        }else {

            // Releases any recorder left in the shared application field before a new one is
            // created.
            doStop();

            if (uploadFolder > 0) {
                startRecord();
            } else {
                GoPageUtil.goSplashPage(this);
            }
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        doStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back leaves without setting a result, so the caller sees RESULT_CANCELED, and the
        // recorder is released by doStop in onDestroy. Returning false leaves the key event
        // unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            backFunction(null);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void saveFunction(View v){

        stopRec();
        // postFile only proceeds while the shared recorder is null, which stopRec has just
        // ensured; it runs 500 ms later on the handler.
        mHandler.postDelayed(postUpload, 500);
    }

    Runnable postUpload = () -> postFile();

    public void backFunction(View v){

        if (processStatus == 2){

            finish();
        }else{

            finish();
        }
    }


    private void startRecord(){

        mTimeLabel = findViewById(R.id.recTime);

        doRecord();

    }
    Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {

            long start = mStartTime;
            // Example: started at uptime 10000 ms and now 75400 ms gives sec 65, so min 1, sec 5
            // and the label 1:05. The next run is posted for 10000 + 66 * 1000 = 76000, the next
            // whole second counted from the start.
            int sec = (int) ((SystemClock.uptimeMillis() - start) / 1000);

            int min = sec / 60;
            sec = sec % 60;

            // Pads seconds to two digits; minutes are neither padded nor capped.
            if (sec < 10) {
                mTimeLabel.setText(min + ":0" + sec);
            } else {
                mTimeLabel.setText(min + ":" + sec);
            }

            mHandler.postAtTime(this, start + (((min * 60) + sec + 1) * 1000));
        }
    };

    protected void doRecord() {

        AccessLogUtility.showInfoMessage(true, TAG,"do record StartTime:"+mStartTime, null);

        // The timer is restarted only when no start time is set, so a start time that is already
        // set is kept.
        if (mStartTime == 0L)
        {
            mStartTime = SystemClock.uptimeMillis();
            mHandler.removeCallbacks(mUpdateTimeTask);
            mHandler.postDelayed(mUpdateTimeTask, 100);

        }

        processStatus = 1;
        // The file name is the current time in DATE_AND_TIME_NOT_SYMBOL format plus .amr.
        myRecAudioFile = new File(StorageUtility.getCacheDir(this), DateUtility.DATE_AND_TIME_NOT_SYMBOL.format(new java.util.Date(System.currentTimeMillis())) +".amr");

        // doStop returns false only when release throws IllegalStateException; in that case a
        // generic error dialog is shown and no recording starts.
        if (doStop()) {
            // Create new instance and do the audio recording
            ((ASUSWebstorage)getApplicationContext()).mediaRecorder = new MediaRecorder();
            (((ASUSWebstorage)getApplicationContext()).mediaRecorder).setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            (((ASUSWebstorage)getApplicationContext()).mediaRecorder).setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            (((ASUSWebstorage)getApplicationContext()).mediaRecorder).setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            (((ASUSWebstorage)getApplicationContext()).mediaRecorder).setOutputFile(myRecAudioFile.getAbsolutePath());
            (((ASUSWebstorage)getApplicationContext()).mediaRecorder).setOnErrorListener(errorListener);
            (((ASUSWebstorage)getApplicationContext()).mediaRecorder).setOnInfoListener(infoListener);
            // MediaRecorder needs the source, format, encoder and output file set in this order
            // before prepare(). Any failure in prepare or start shows the hardware-occupied
            // dialog, whose button closes the activity.
            try {
                (((ASUSWebstorage)getApplicationContext()).mediaRecorder).prepare();
                (((ASUSWebstorage)getApplicationContext()).mediaRecorder).start();
                mHandler.postDelayed(mUpdateTimeTask, 1 * 1000);
            } catch (Throwable e) {
                e.printStackTrace();

                AlertDialogComponent.showMessage(
                        this,
                        getString(R.string.dialog_audiorecoder_hw_occupied_title),
                        getString(R.string.dialog_audiorecoder_hw_occupied_mesg),
                        (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        }
                );
            }
        }else
        {
            materialDialogComponent.showMessage(getString(R.string.app_name) ,getString(R.string.cloud_status_999));
            materialDialogComponent.show();
        }

    }

    /**
     * Recorder errors and info events are only logged; they do not stop the recording.
     */
    private MediaRecorder.OnErrorListener errorListener = (mr, what, extra) -> {
        AccessLogUtility.showErrorMessage( true,TAG,"Error: " + what + ", " + extra, null);
    };

    private MediaRecorder.OnInfoListener infoListener = (mr, what, extra) -> {
        AccessLogUtility.showWarnMessage( true,TAG,"Warning: " + what + ", " + extra,null);
    };

    public void stopRec(){

        // Clearing mStartTime lets the next doRecord restart the timer from zero.
        processStatus = 2;
        mHandler.removeCallbacks(mUpdateTimeTask);
        mStartTime = 0;
        doStop();
    }

    /**
     * MediaRecorder may be non-null without prepare() having run, so it is released rather than stopped.
     *
     */
    protected boolean doStop() {

        try {

            if ( ((ASUSWebstorage)getApplicationContext()).mediaRecorder != null) {

                ((ASUSWebstorage)getApplicationContext()).mediaRecorder.release();
                ((ASUSWebstorage)getApplicationContext()).mediaRecorder = null;
                mStartTime = 0;

            }

            // Returns true both when a recorder was released and when none existed.
            return true;
        } catch (IllegalStateException ex) {
            ((ASUSWebstorage)getApplicationContext()).mediaRecorder = null;
            ex.printStackTrace();
            return false;
        }
    }

    private void postFile() {

        // If the file is missing, nothing happens: the activity stays open and no result is set.
        if (this.myRecAudioFile != null && myRecAudioFile.exists()) {

            boolean isDone = false;
            int tryCount = 0;

            // The loop body runs only while the shared recorder is null; if another recorder
            // exists at this point, nothing happens.
            while (((ASUSWebstorage) getApplicationContext()).mediaRecorder == null && !isDone) {
                if (tryCount < 5) {
                    // If the file is not yet readable and writable, the check is retried up to
                    // five times, one second apart. After the fifth failure the activity finishes
                    // without a result.
                    if (myRecAudioFile.canWrite() && myRecAudioFile.canRead()) {

                        Intent resultIntent = new Intent();

                        // From Android 10 (Q), the clip is copied into MediaStore and the result
                        // carries the content Uri string, which is null if the copy failed; older
                        // versions return the cache file path.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                            resultIntent.putExtra("output",createMediaStoreDataFile());
                        else
                            resultIntent.putExtra("output",myRecAudioFile.getAbsolutePath());


                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();

                    } else {
                        tryCount++;
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                } else
                    finish();

                // Reached after either finish call and ends the loop; the retry branch skips it
                // through continue.
                isDone = true;
            }
        }
    }

    private String createMediaStoreDataFile() {
        // The display name reuses the timestamp format with an AUDIO_ prefix, and
        // getStorageMediaPath supplies the destination Uri.
        Uri insertUri = MediaUtility.getStorageMediaPath(this, 2, "AUDIO_" + DateUtility.DATE_AND_TIME_NOT_SYMBOL.format(new Date(System.currentTimeMillis())));

        try {

            FileOutputStream fileOutputStream = new FileOutputStream(this.getContentResolver().openFileDescriptor(insertUri, "rw").getFileDescriptor());
            FileInputStream fileInputStream = new FileInputStream(myRecAudioFile);
            boolean isDataTransferred = StorageUtility.writeDataUsedFileChannel(fileOutputStream, fileInputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // Returns the Uri only when StorageUtility reports the copy as complete; any
            // exception, including one from a null Uri or descriptor, yields null.
            if (isDataTransferred) return insertUri.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


}
