/*
 * Plays the video at the intent's data URI with ExoPlayer while a background thread checks the
 * same URI with a session-authenticated GET. onCreate builds and starts the player first, then
 * launches the check. If the check fails, the activity shows a dialog that cannot be cancelled,
 * and its confirm button finishes the activity. onPause stops the player and onResume prepares the
 * same mediaSource again, so the player and source fields must stay set until onDestroy releases
 * them.
 */
package com.zallenor.asuswebstorage.view.component;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.view.base.BaseActivity;
import com.zallenor.utils.codec.Base64;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.net.HttpURLConnection;
import java.net.URL;

import net.obmevia.aws.api.entity.ApiCookies;

public class VideoPlayerActivity extends BaseActivity {
    private Uri uri;
    private SimpleExoPlayer player;
    private PlayerView playerView;
    private MediaSource mediaSource;
    private DataSource.Factory dataSourceFactory;
    private ExtractorsFactory extractorsFactory;
    private DefaultTrackSelector trackSelector;
    private ExoTrackSelection.Factory videoTrackSelectionFactory;
    private RenderersFactory renderersFactory;
    private LoadControl loadControl;
    private DefaultBandwidthMeter bandwidthMeter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        initExoPlayer();
        getDownloadURLStatus();
    }

    @Override
    protected void onResume() {
        if(player != null) {
            // Passing false for resetPosition and resetState keeps the position held before
            // onPause's stop(). On the first resume this repeats the prepare already done in
            // initExoPlayer.
            player.prepare(mediaSource, false, false);
            player.setPlayWhenReady(true);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if(player != null) {
            player.setPlayWhenReady(false);
            // stop() drops the loaded media, which is why onResume must call prepare again instead
            // of only resuming playback.
            player.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releasing sets player to null, so any later lifecycle callback skips the player through
        // its null check.
        releasePlayer();
        super.onDestroy();
    }

    private void initExoPlayer(){
        uri = getIntent().getData();
        player = new SimpleExoPlayer.Builder(this).build();
        playerView = findViewById(R.id.player_view);
        playerView.setBackgroundColor(ContextCompat.getColor(this,R.color.black));
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        playerView.setPlayer(player);
        dataSourceFactory = new DefaultDataSourceFactory(this,Util.getUserAgent(this,getString(R.string.app_name)));
        // The source streams progressively from the same URI the status check requests. Both
        // depend on getIntent().getData() being a valid URL.
        mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
    }

    private void releasePlayer(){
        if(player != null){
            player.release();
            player = null;
            mediaSource = null;
            trackSelector = null;
        }
    }

    private void getDownloadURLStatus() {
        // Runs off the main thread because Android rejects network calls made on the UI thread.
        // Every UI result goes back through runOnUiThread.
        new Thread(() -> {
            try {
                URL url = new URL(uri.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // The session id from ApiCookies and the device fields identify this client to the
                // server. Only the device name is Base64-encoded.
                conn.setRequestProperty("X-Omni-Parameter","sid=" + ApiCookies.sid);
                conn.setRequestProperty("x-asc-sid",String.valueOf(ApiCookies.sid));
                conn.setRequestProperty("x-asc-os-version",String.valueOf(Build.VERSION.RELEASE));
                conn.setRequestProperty("x-asc-sid-version",ApiCookies.v_ClientVersion);
                conn.setRequestProperty("x-asc-device-name",Base64.encodeToBase64String(Build.DEVICE));
                conn.setRequestProperty("x-asc-device-maker",Build.MANUFACTURER);
                conn.setRequestProperty("x-asc-device-model",Build.MODEL);

                // HttpURLConnection follows redirects by default, so a 200 here can come from a
                // redirected URL. That is why conn.getURL() is inspected below.
                int code = conn.getResponseCode();
                // A redirect ending in "1900" or "245" means access to the file was denied
                if (code == 200){
                    if (conn != null && conn.getURL() != null) {
                        String urlFromConn = conn.getURL().toString();
                        if (urlFromConn != null && !urlFromConn.equals("")) {
                            // For a final URL ending in "/files/1900", lastIndexOf("/") points
                            // before "1900", which becomes the error code. A URL without a slash
                            // yields the whole string.
                            String errorCode = urlFromConn.substring(urlFromConn.lastIndexOf("/") + 1);
                            if (errorCode != null && !errorCode.equals("")) {
                                if (errorCode.equals("1900")) {
                                    code = 1900;
                                } else if (errorCode.equals("245")) {
                                    code = 245;
                                }
                            }
                        }
                    }
                }
                conn.disconnect();
                // Copied into a new local because code is reassigned, and the lambda needs an
                // effectively final value.
                int responseCode = code;
                runOnUiThread(() -> {
                    if(responseCode != HttpURLConnection.HTTP_OK){
                        // Any status other than 200 shows a dialog. Codes 1900 and 245 get the
                        // permission message, and every other code gets the server-unavailable
                        // one.
                        AlertDialogComponent.showMessage(this,null,(responseCode == 1900 || responseCode == 245)?getString(R.string.access_file_permission_denied):getString(R.string.dialog_na_server),getString(R.string.Btn_confirm),(dialog, which) -> finish()).setCancelable(false);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, such as a malformed URI or an I/O failure, shows the same
                // server-unavailable dialog that finishes the activity.
                runOnUiThread(() -> AlertDialogComponent.showMessage(this,null,getString(R.string.dialog_na_server),getString(R.string.Btn_confirm),(dialog, which) -> finish()).setCancelable(false));
            }
        }).start();
    }
}
