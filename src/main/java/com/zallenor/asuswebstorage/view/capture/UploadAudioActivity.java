/*
 * Records audio for upload as AMR-NB segments. Once permissions are held, each Start or Continue
 * tap opens a new MediaRecorder that writes a new cache file. Each Pause stops and releases that
 * recorder, so recordAudioFileList gains one path per segment. Playing or saving first merges the
 * segments into one file, then hands it to an external player or returns it to the caller in the
 * result intent. processStatus (0 idle, 1 recording, 2 paused) and the shared mainRecordHandler
 * tie together the buttons, the one-second clock, the 50 ms level meter and the delayed save.
 */
package com.zallenor.asuswebstorage.view.capture;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.utility.DateUtility;
import com.zallenor.asuswebstorage.utility.GoPageUtil;
import com.zallenor.asuswebstorage.utility.MediaUtility;
import com.zallenor.asuswebstorage.utility.PermissionUtil;
import com.zallenor.asuswebstorage.utility.StorageUtility;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;
import com.zallenor.asuswebstorage.view.component.MaterialDialogComponent;
import com.zallenor.asuswebstorage.view.component.SnackBarComponent;
import com.zallenor.asuswebstorage.view.component.WaveLineView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

import net.obmevia.aws.api.ApiConfig;

public class UploadAudioActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = "UploadAudioActivity";
    // 使用到的工具 & 元件
    private ApiConfig apiConfig;
    /**
     * Rebuilt on every Start tap; onRequestPermissionsResult forwards results to it once it exists
     * and falls back to super while it is null.
     */
    private PermissionUtil permissionUtil = null;
    private MaterialDialogComponent materialDialogComponent;

    // 畫面元件
    private ImageButton btnCancel;
    private WaveLineView audioLineView;
    private TextView tvAudioTimes;
    private Button btnClearRecord;
    private ImageButton btnStartRecord;
    private Button btnSaveRecord;
    private ImageButton btnPauseRecord;
    private Button btnContinueRecord;
    private ImageButton btnPlayRecord;
    private ImageView imgRecording;

    // 變數
    private MediaRecorder mediaRecorder;
    /**
     * Absolute paths of the recorded segments in recording order; mergeAllAmrFiles depends on this
     * order, keeping the first entry's header and stripping it from the others.
     */
    private ArrayList<String> recordAudioFileList = null;
    /**
     * The segment currently being written or, after a merge, the merged file; play and save both
     * read from it.
     */
    private File nowRecordAudioFile = null;
    /**
     * Runs the clock, level-meter and delayed-save tasks on the main thread.
     */
    private Handler mainRecordHandler = new Handler();
    /**
     * Milliseconds shown on the clock, advanced by 1000 per tick; kept across a pause so Continue
     * resumes the count, and zeroed only by stopAndReleaseRecord(true).
     */
    private long recordedTime = 0;
    /**
     * 0 means nothing recorded, 1 recording, 2 paused with data; backFunction offers to save only
     * in state 2, and rotation restarts the wave animation only in state 1.
     */
    private int processStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ASUSWebstorage.setStatusBarGradient(this);
        setContentView(R.layout.activity_audio);
        initContentView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ASUSWebstorage.nowActName = getLocalClassName();
        if (audioLineView != null) {
            audioLineView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (audioLineView != null) {
            audioLineView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audioLineView != null) {
            audioLineView.release();
        }
        // 銷毀聲音元件
        stopAndReleaseRecord(true);
        // Leaving while recording would keep the clock reposting itself every second.
        mainRecordHandler.removeCallbacks(updateRecordTimeTask);
    }

    /**
     * 權限請求結果，交給權限工具處理。
     *
     * @param requestCode  請求代碼
     * @param permissions  所有權限
     * @param grantResults 授權結果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (this.permissionUtil != null) {
            this.permissionUtil.requestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // super.onKeyDown is not called for Back; backFunction decides whether to ask about saving
        // or to finish.
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                this.backFunction();
                return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 變更版面配置
     *
     * @param newConfig 版面配置資訊
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape hides the wave view and its divider; portrait shows them again, resets the
        // wave background and restarts the animation only while recording, so a paused recording
        // shows a still wave.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            audioLineView.setVisibility(View.GONE);
            findViewById(R.id.audio_view_line).setVisibility(View.GONE);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            audioLineView.setVisibility(View.VISIBLE);
            findViewById(R.id.audio_view_line).setVisibility(View.VISIBLE);

            audioLineView.setBackGroundColor(ContextCompat.getColor(this, R.color.materialdesign_white));
            audioLineView.stopAnim();

            if (processStatus == 1) {
                audioLineView.startAnim();
            }
        }
    }

    /**
     * 初始化畫面配置
     */
    private void initContentView() {
        this.apiConfig = ASUSWebstorage.getApiCfg("0");

        // Without a configuration, user id or token the splash page is opened, though the setup
        // below still runs.
        if (this.apiConfig == null || this.apiConfig.userid == null || this.apiConfig.userid.trim().length() == 0 || this.apiConfig.getToken() == null) {
            GoPageUtil.goSplashPage(this);
        }

        materialDialogComponent = new MaterialDialogComponent(this);

        if (recordAudioFileList == null) {
            recordAudioFileList = new ArrayList<>();
        }

        btnCancel = findViewById(R.id.audio_cancel_btn);
        btnCancel.setOnClickListener(this);

        audioLineView = findViewById(R.id.audio_view);
        tvAudioTimes = findViewById(R.id.audio_times);

        btnClearRecord = findViewById(R.id.audio_clear_record);
        btnClearRecord.setOnClickListener(this);

        btnStartRecord = findViewById(R.id.audio_start_record);
        btnStartRecord.setOnClickListener(this);

        btnSaveRecord = findViewById(R.id.audio_complete_record);
        btnSaveRecord.setOnClickListener(this);

        btnPauseRecord = findViewById(R.id.audio_pause_record);
        btnPauseRecord.setOnClickListener(this);

        btnContinueRecord = findViewById(R.id.audio_continue_record);
        btnContinueRecord.setOnClickListener(this);

        btnPlayRecord = findViewById(R.id.audio_play_btn);
        btnPlayRecord.setOnClickListener(this);

        imgRecording = findViewById(R.id.audio_recording_image);

        // Starts with only the Start button visible, no recorder and the clock at zero.
        showRecordUIFunction(true, false, false, false);
        stopAndReleaseRecord(true);
    }

    /**
     * 依據是否開始錄音顯示各元類
     *
     * @param isShowStartBtn  顯示開始的按鈕
     * @param isShowPauseBtn  顯示暫停按鈕
     * @param isShowConBtn    顯示繼續按鈕
     * @param isShowOtherUIBtn 顯示其它操作用的按鈕
     */
    private void showRecordUIFunction(boolean isShowStartBtn, boolean isShowPauseBtn, boolean isShowConBtn, boolean isShowOtherUIBtn) {

        // The flag sets used are (true,false,false,false) for idle, (false,true,false,false) for
        // recording and (false,false,true,true) for paused.
        if (isShowStartBtn) {
            btnStartRecord.setVisibility(View.VISIBLE);
        } else {
            btnStartRecord.setVisibility(View.GONE);
        }

        if (isShowPauseBtn) {
            btnPauseRecord.setVisibility(View.VISIBLE);
            imgRecording.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(R.drawable.icon_recording)
                    .into(imgRecording);

        } else {
            btnPauseRecord.setVisibility(View.GONE);
            imgRecording.setVisibility(View.GONE);
        }

        if (isShowConBtn) {
            btnContinueRecord.setVisibility(View.VISIBLE);
        } else {
            btnContinueRecord.setVisibility(View.GONE);
        }

        // Play, Clear and Save are shown together, and only in the paused layout.
        if (isShowOtherUIBtn) {
            btnPlayRecord.setVisibility(View.VISIBLE);
            btnClearRecord.setVisibility(View.VISIBLE);
            btnSaveRecord.setVisibility(View.VISIBLE);

        } else {
            btnPlayRecord.setVisibility(View.GONE);
            btnClearRecord.setVisibility(View.GONE);
            btnSaveRecord.setVisibility(View.GONE);
        }
    }

    /**
     * 監聽按鈕點擊事件
     *
     * @param view 按鈕元件
     */
    @Override
    public void onClick(View view) {

        // Start and Continue share one path: each starts a fresh segment file, and Continue
        // differs only in that recordedTime is already non-zero.
        if (view.getId() == btnStartRecord.getId() || view.getId() == btnContinueRecord.getId()) {
            this.clickStartRecordFunction();

        } else if (view.getId() == btnPauseRecord.getId()) {
            this.clickStopRecordFunction();

        } else if (view.getId() == btnSaveRecord.getId()) {
            // The save runs 500 ms later on mainRecordHandler, not inline; saveRecordAudioFile
            // finishes the activity itself.
            mainRecordHandler.postDelayed(saveRecordAudioFileTask, 500);

        } else if (view.getId() == btnClearRecord.getId()) {
            this.clearRecordFunction();

        } else if (view.getId() == btnPlayRecord.getId()) {
            this.playRecordFunction();

        } else if (view.getId() == btnCancel.getId()) {
            this.backFunction();
        }
    }

    /**
     * 返回時詢問是否要儲存正在錄到一半的狀態檔案
     */
    private void backFunction() {

        // Only a paused recording prompts; "yes" posts the same delayed save as the Save button,
        // while "no" finishes without setting a result here.
        if (processStatus == 2) {
            materialDialogComponent.showMessage(null,
                    getString(R.string.capture_audio_recorded_save_or_not),
                    getString(R.string.app_yes),
                    view -> {
                        mainRecordHandler.postDelayed(saveRecordAudioFileTask, 500);
                        materialDialogComponent.dismiss();
                    }, getString(R.string.app_no), view -> {
                        materialDialogComponent.dismiss();
                        UploadAudioActivity.this.finish();
                    });

            materialDialogComponent.show();

        } else {
            UploadAudioActivity.this.finish();
        }
    }

    /**
     * 點擊開始錄音。
     */
    private void clickStartRecordFunction() {
        // All three storage and microphone permissions must be held before any segment is started.
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        };

        this.permissionUtil = new PermissionUtil(this, permissions, new PermissionUtil.RequestListener() {

            /**
             * 權限請求成功。
             */
            @Override
            public void requestSuccess() {
                // On grant only a message is shown; recording starts on the next tap of Start.
                SnackBarComponent.showSnackBar(UploadAudioActivity.this, UploadAudioActivity.this.findViewById(R.id.audio_title), R.string.cloud_status_0);
            }

            /**
             * 權限請求失敗。
             *
             * @param deniedPermissions 失敗的權限
             */
            @Override
            public void requestFail(String[] deniedPermissions) {
                SnackBarComponent.showSnackBar(UploadAudioActivity.this, UploadAudioActivity.this.findViewById(R.id.audio_title), R.string.app_permissions_message, R.string.app_permissions_go, new View.OnClickListener() {

                    /**
                     * 前往系統設定頁面。
                     *
                     * @param view 畫面元件
                     */
                    @Override
                    public void onClick(View view) {
                        GoPageUtil.goSystemSetting(UploadAudioActivity.this);
                    }
                });
            }
        });

        // When any permission is missing, this only requests them and the listener above reports
        // the outcome.
        if (!this.permissionUtil.isHasPermission()) {
            this.permissionUtil.requestPermissions();

        } else {
            showRecordUIFunction(false, true, false, false);

            // A zero clock means a fresh recording, so any queued clock task is dropped before
            // startRecordAudio posts a new one; on Continue the accumulated time is kept.
            if (recordedTime == 0) {
                this.mainRecordHandler.removeCallbacks(updateRecordTimeTask);
            }

            startRecordAudio();
        }
    }

    /**
     * 開始進行錄音。
     */
    private void startRecordAudio() {
        // Status becomes 1 before preparing, so it is already 1 if the recorder then fails.
        processStatus = 1;

        // Each segment gets a timestamp-named .amr file in the app cache directory.
        nowRecordAudioFile = new File(StorageUtility.getCacheDir(this), DateUtility.DATE_AND_TIME_NOT_SYMBOL.format(new Date(System.currentTimeMillis())) + ".amr");

        mediaRecorder = new MediaRecorder();
        // MediaRecorder needs the source, then the output format, then the encoder and output
        // file, all before prepare; AMR-NB is used for both container and encoder.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(nowRecordAudioFile.getAbsolutePath());

        // The path is listed before prepare, so a failed start still leaves its entry in the list.
        if (recordAudioFileList != null) {
            recordAudioFileList.add(nowRecordAudioFile.getAbsolutePath());
        }

        try {
            mediaRecorder.prepare();
            mediaRecorder.start();

            // The clock first ticks one second after start, while the level meter begins polling
            // at once.
            mainRecordHandler.postDelayed(updateRecordTimeTask, 1000);

            audioLineView.startAnim();
            updateMicDBStatus();

        } catch (Exception e) {
            e.printStackTrace();
            // A failure in prepare or start is reported as the audio hardware being occupied, and
            // the activity closes when the dialog button is pressed.
            AlertDialogComponent.showMessage(this
                    , getString(R.string.dialog_audiorecoder_hw_occupied_title)
                    , getString(R.string.dialog_audiorecoder_hw_occupied_mesg)
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            UploadAudioActivity.this.finish();
                        }
                    });
        }
    }

    /**
     * 點擊停止錄音。
     */
    private void clickStopRecordFunction() {
        // Pause keeps recordedTime (resetTime false) but releases the recorder, so Continue must
        // build a new recorder and a new segment file.
        processStatus = 2;

        showRecordUIFunction(false, false, true, true);

        audioLineView.stopAnim();

        // Removing both tasks stops the clock and meter at once; the meter would otherwise also
        // stop by itself once mediaRecorder becomes null.
        mainRecordHandler.removeCallbacks(updateMicDBStatusTask);
        mainRecordHandler.removeCallbacks(updateRecordTimeTask);

        stopAndReleaseRecord(false);
    }

    /**
     * 停止錄音，並且釋放錄音資源。
     *
     * @param resetTime 是否重設時間
     */
    private void stopAndReleaseRecord(boolean resetTime) {
        try {
            if (mediaRecorder != null) {
                // stop throws a RuntimeException when the recorder has no audio data yet, and an
                // IllegalStateException when it never started; the recorder is released and
                // nulled either way. saveRecordAudioFile relies on it being null.
                try {
                    mediaRecorder.stop();
                } finally {
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
            }

            // true is passed from create, clear and destroy to zero the clock for a new session;
            // pause passes false.
            if (resetTime) {
                recordedTime = 0;
            }

        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 儲存錄音檔案。
     */
    private void saveRecordAudioFile() {

        // Needs a current file on disk; the loop body runs at most once because isPending is
        // cleared first, and not at all while a recorder is still live.
        if (nowRecordAudioFile != null && nowRecordAudioFile.exists()) {
            boolean isPending = true;
            while (mediaRecorder == null && isPending) {
                isPending = false;
                // Segments are merged first so the result refers to a single file.
                mergeAllAmrFiles();

                Intent intent = new Intent();

                // From Android 10 the audio is copied into MediaStore and the extra carries its
                // content URI string, or null if the copy failed; older versions get the cache
                // file's absolute path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, createMediaStoreDataFile());

                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, nowRecordAudioFile.getAbsolutePath());
                }

                setResult(RESULT_OK, intent);
                UploadAudioActivity.this.finish();
            }
        }
    }

    /**
     * 點擊清除錄音檔案。
     */
    private void clearRecordFunction() {

        // A confirmed clear releases any recorder, zeroes the clock, deletes every segment file
        // and returns to status 0; "no" passes a null listener.
        materialDialogComponent.showMessage(getString(R.string.audio_record_delete_title),
                getString(R.string.audio_record_delete_message),
                getString(R.string.app_yes),
                view -> {
                    showRecordUIFunction(true, false, false, false);

                    stopAndReleaseRecord(true);

                    for (int i = 0; i < recordAudioFileList.size(); i++) {
                        new File(recordAudioFileList.get(i)).delete();
                    }

                    recordAudioFileList.clear();
                    nowRecordAudioFile = null;
                    processStatus = 0;
                    // Matches the hh : mm : ss layout written by updateRecordTimeTask.
                    tvAudioTimes.setText("00 : 00 : 00");

                    materialDialogComponent.dismiss();
                }, getString(R.string.app_no), null);

        materialDialogComponent.show();
    }

    /**
     * 播放已經錄製完成的錄音檔案。
     */
    protected void playRecordFunction() {
        // 需要將錄音檔案進行合併
        mergeAllAmrFiles();

        Intent tempIntent = new Intent();
        Uri tempUri = null;
        ASUSWebstorage.nowActName = null;

        // Opens an external app on the merged file; if no app can handle it, the exception is only
        // logged.
        tempIntent.setAction(android.content.Intent.ACTION_VIEW);

        // 設置檔案格式, 類型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tempIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            tempUri = FileProvider.getUriForFile(this, "com.asuscloud.webstoragegov.fileProvider", this.nowRecordAudioFile);

        } else {
            tempUri = Uri.fromFile(nowRecordAudioFile);
        }

        tempIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
        tempIntent.setDataAndType(tempUri, "audio/*");

        try {
            this.startActivity(tempIntent);

        } catch (ActivityNotFoundException e) {

            e.printStackTrace();
        }
    }

    /**
     * 合併所有錄音的檔案，因為有可能會有暫停的狀況。
     */
    private void mergeAllAmrFiles() {

        // Zero or one segment needs no merge, and nowRecordAudioFile already points at the only
        // file.
        if (recordAudioFileList.size() <= 1) {
            return;
        }

        File mergedFile = new File(StorageUtility.getCacheDir(this), "AUDIO_" + DateUtility.DATE_AND_TIME_NOT_SYMBOL.format(new Date(System.currentTimeMillis())) + ".amr");

        try {
            if (!mergedFile.exists()) {
                mergedFile.createNewFile();
            }

            FileOutputStream fouts = new FileOutputStream(mergedFile);
            for (int i = 0; i < recordAudioFileList.size(); i++) {
                File fileObj = new File(recordAudioFileList.get(i));
                FileInputStream fis = new FileInputStream(fileObj);
                // Each buffer is sized to the whole file as reported by available(), so one read
                // normally copies the entire segment.
                int len = fis.available();
                byte[] fbuffer = new byte[len];

                // The first segment is copied whole, header included; later ones skip their first
                // 6 bytes, so segments of 1006 and 2006 bytes give a 1006 + 2000 = 3006-byte
                // merged file.
                if (i == 0) {
                    while (fis.read(fbuffer) != -1) {
                        fouts.write(fbuffer);
                    }

                } else {
                    //這裡是為了移除檔頭, 否則再重複播放時會不正常
                    while (fis.read(fbuffer) != -1) {
                        fouts.write(fbuffer, 6, len - 6);
                    }
                }

                fis.close();
                // Each segment file is deleted right after it is copied.
                fileObj.delete();
            }

            fouts.flush();
            fouts.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the try whether or not copying succeeded: the list becomes just the merged
        // file, which then stays first and keeps its header in any later merge.
        nowRecordAudioFile = mergedFile;
        recordAudioFileList.clear();
        recordAudioFileList.add(nowRecordAudioFile.getAbsolutePath());
    }

    /**
     * 錄音檔案寫到 MediaStore
     *
     * @return Uri
     */
    private String createMediaStoreDataFile() {
        String fileName = "AUDIO_" + DateUtility.DATE_AND_TIME_NOT_SYMBOL.format(new Date(System.currentTimeMillis()));

        // 2 為音訊類型
        Uri audioInsertUri = MediaUtility.getStorageMediaPath(this, 2, fileName);

        // Try-with-resources closes all three streams; the cache file is copied into the new
        // MediaStore entry through its file descriptor.
        try (ParcelFileDescriptor pfd = this.getContentResolver().openFileDescriptor(audioInsertUri, "rw");
             FileOutputStream fout = new FileOutputStream(pfd.getFileDescriptor());
             FileInputStream fin = new FileInputStream(nowRecordAudioFile)) {
            boolean writeResult = StorageUtility.writeDataUsedFileChannel(fout, fin);
            fout.flush();

            // Only a copy reported as successful returns the URI string; a false result or any
            // exception yields null.
            if (writeResult) {
                return audioInsertUri.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 聲音 DB 數字換算。
     */
    private Runnable updateMicDBStatusTask = this::updateMicDBStatus;

    /**
     * Polls every 50 ms while a recorder exists and stops rescheduling once mediaRecorder is null.
     * getMaxAmplitude gives the peak since the previous call, shown as 20·log10(peak): a peak of
     * 1000 gives 60, the 16-bit maximum 32767 about 90, and peaks of 0 or 1 show 0.
     */
    private void updateMicDBStatus() {
        if (mediaRecorder != null) {
            double amplitude = mediaRecorder.getMaxAmplitude();

            if (amplitude > 1) {
                double db = 20 * Math.log10(amplitude);
                audioLineView.setVolume((int) db);
            } else {
                audioLineView.setVolume(0);
            }

            mainRecordHandler.postDelayed(updateMicDBStatusTask, 50);
        }
    }

    /**
     * 儲存錄音檔案。
     */
    private Runnable saveRecordAudioFileTask = this::saveRecordAudioFile;

    /**
     * 設置開始錄製的時間軸。
     */
    private Runnable updateRecordTimeTask = new Runnable() {

        /**
         * 每秒更新錄音時間顯示。
         */
        @Override
        public void run() {
            // Adds one second per tick and then splits the total: at 3725000 ms, s = 3725, min =
            // 62 and hour = 1, and the modulo steps give 5 and 2, shown as 01 : 02 : 05.
            recordedTime += 1000;
            int s = (int) (recordedTime / 1000);
            int min = s / 60;
            int hour = min / 60;
            if (s >= 60) {
                s = s % 60;
            }
            if (min >= 60) {
                min = min % 60;
            }

            String secondText = "", minuteText = "", hourText = "";
            if (s < 10) {
                secondText = "0" + s;
            } else {
                secondText = String.valueOf(s);
            }

            if (min < 10) {
                minuteText = "0" + min;
            } else {
                minuteText = String.valueOf(min);
            }

            // Hours are not wrapped, so 100 or more hours show three digits.
            if (hour < 10) {
                hourText = "0" + hour;
            } else {
                hourText = String.valueOf(hour);
            }

            tvAudioTimes.setText(hourText + " : " + minuteText + " : " + secondText);

            // Reposts itself every second until pause, onDestroy or a fresh start with a zero
            // clock removes it.
            mainRecordHandler.postDelayed(this, 1000);
        }
    };
}
