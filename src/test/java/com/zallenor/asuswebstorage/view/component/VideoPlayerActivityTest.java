package com.zallenor.asuswebstorage.view.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.view.PreviewRun;

import net.obmevia.aws.api.helper.FileRemoveHelper;

import org.junit.After;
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

    @After
    public void tearDown() throws Exception {
        PreviewRun.freshInstall();
    }

    @Test
    public void videoPlaysFromTheStream() throws Exception {
        PreviewRun run = new PreviewRun("video");
        String id = run.put("holiday.mp4", "not really a film".getBytes(StandardCharsets.UTF_8));
        run.mainScreen("holiday.mp4");

        run.open("holiday.mp4");
        VideoPlayerActivity video = AppRun.follow(VideoPlayerActivity.class);
        Uri stream = video.getIntent().getData();
        assertTrue(stream.toString(), stream.getPath().startsWith("/webrelay/directdownload/") && id.equals(stream.getQueryParameter("fi")));
        Player player = ((PlayerView) video.findViewById(R.id.player_view)).getPlayer();
        assertEquals(stream, player.getCurrentMediaItem().playbackProperties.uri);
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void videoRefusedOrGoneIsReported() throws Exception {
        PreviewRun other = new PreviewRun("owner");
        String foreign = other.put("private.mp4", "someone else's film".getBytes(StandardCharsets.UTF_8));
        PreviewRun run = new PreviewRun("viewer");
        String gone = run.put("gone.mp4", "removed elsewhere".getBytes(StandardCharsets.UTF_8));
        run.mainScreen("gone.mp4");

        // Purged on another device after the listing.
        new FileRemoveHelper(gone, false).process(run.cfg);
        new FileRemoveHelper(gone, false).process(run.cfg);
        run.open("gone.mp4");
        VideoPlayerActivity video = AppRun.follow(VideoPlayerActivity.class);
        assertEquals(video.getString(R.string.dialog_na_server), AppRun.dialogMessage());
        AppRun.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor("the player closed", video::isFinishing);

        // The stream of a file of another account: the web relay sends the player to its error page.
        String url = video.getIntent().getData().toString().replace("&fi=" + gone + "&", "&fi=" + foreign + "&");
        VideoPlayerActivity refused = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        AppRun.waitFor("the refusal", () -> refused.getString(R.string.access_file_permission_denied).equals(AppRun.dialogMessage()));
    }
}
