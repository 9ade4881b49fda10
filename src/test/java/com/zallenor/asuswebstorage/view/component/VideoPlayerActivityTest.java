/*
 * Plays videos from the main screen's listing under Robolectric and checks how VideoPlayerActivity
 * handles the stream it is given. A file is uploaded with RelayFilesTest.put and its listing row
 * clicked. The player's intent data must then be the web relay's direct-download address for that
 * file's id, loaded into ExoPlayer and set to play. The second test covers a file removed after
 * the listing was shown and a stream address rewritten to another account's file, each ending in
 * its own dialog.
 */
package com.zallenor.asuswebstorage.view.component;

import static net.obmevia.aws.api.helper.RelayFilesTest.mySyncFolder;
import static net.obmevia.aws.api.helper.RelayFilesTest.put;
import static net.obmevia.aws.api.helper.RelayFilesTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.helper.FileRemoveHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/**
 * A video of the main screen's listing played from the web relay's stream; one the account may not
 * read, or one gone, reported by the player's check of the stream.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Rule
    public final AppRun.NewProcess process = new AppRun.NewProcess();

    @Test
    public void videoPlaysFromTheStream() throws Exception {
        ApiConfig seeded = signIn("video" + System.nanoTime() + "@example.com");
        // The bytes are not a real video; the checks stop at the address and the play flag.
        String id = put(seeded, mySyncFolder(seeded), "holiday.mp4", "not really a film".getBytes(StandardCharsets.UTF_8));
        AppRun.row(AppRun.mainScreen(seeded.userid), "holiday.mp4").performClick();
        VideoPlayerActivity video = AppRun.follow(VideoPlayerActivity.class);
        Uri stream = video.getIntent().getData();
        // The id that put returned must be the fi parameter of the stream.
        assertTrue(stream.toString(), stream.getPath().startsWith("/webrelay/directdownload/") && id.equals(stream.getQueryParameter("fi")));
        Player player = ((PlayerView) video.findViewById(R.id.player_view)).getPlayer();
        // The player's current item must be the intent's own address.
        assertEquals(stream, player.getCurrentMediaItem().playbackProperties.uri);
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void videoRefusedOrGoneIsReported() throws Exception {
        ApiConfig other = signIn("owner" + System.nanoTime() + "@example.com");
        String foreign = put(other, mySyncFolder(other), "private.mp4", "someone else's film".getBytes(StandardCharsets.UTF_8));
        ApiConfig seeded = signIn("viewer" + System.nanoTime() + "@example.com");
        String gone = put(seeded, mySyncFolder(seeded), "gone.mp4", "removed elsewhere".getBytes(StandardCharsets.UTF_8));
        BaseDrawerActivity main = AppRun.mainScreen(seeded.userid);
        // Looked up first, so the listing shows the row before the file is removed.
        AppRun.row(main, "gone.mp4");

        // Purged on another device after the listing.
        new FileRemoveHelper(gone, false).process(seeded);
        new FileRemoveHelper(gone, false).process(seeded);
        AppRun.row(main, "gone.mp4").performClick();
        VideoPlayerActivity video = AppRun.follow(VideoPlayerActivity.class);
        // The player's check of the stream finds the file missing and reports it; once the dialog
        // is confirmed, the player finishes.
        assertEquals(video.getString(R.string.dialog_na_server), AppRun.dialogMessage());
        AppRun.confirm();
        AppRun.waitFor("the player closed", video::isFinishing);

        // The stream of a file of another account: the web relay sends the player to its error page.
        String url = video.getIntent().getData().toString().replace("&fi=" + gone + "&", "&fi=" + foreign + "&");
        VideoPlayerActivity refused = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        // The player is built straight from the rewritten address, and its check runs off the main
        // thread, so the dialog is polled.
        AppRun.waitFor("the refusal", () -> refused.getString(R.string.access_file_permission_denied).equals(AppRun.dialogMessage()));
    }
}
