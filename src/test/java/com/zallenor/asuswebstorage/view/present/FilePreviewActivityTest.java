package com.zallenor.asuswebstorage.view.present;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.view.PreviewRun;
import com.zallenor.asuswebstorage.view.component.TouchImageView;

import net.obmevia.aws.api.entity.FileInfo;
import net.obmevia.aws.api.entity.FolderBrowseResponse;
import net.obmevia.aws.api.entity.GetAclResponse;
import net.obmevia.aws.api.helper.FolderBrowseHelper;
import net.obmevia.aws.api.helper.SetAdvancedSharecodeHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * A picture of the main screen's listing shown in the preview (loaded from the web relay), its
 * share link copied and the picture deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class FilePreviewActivityTest {

    @After
    public void tearDown() throws Exception {
        PreviewRun.freshInstall();
    }

    private static byte[] png(int width, int height, Color color) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The picture of the page shown, once loaded. */
    private static TouchImageView picture(ViewPager pager) {
        TouchImageView[] shown = new TouchImageView[1];
        AppRun.waitFor("the picture", () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                ViewGroup page = (ViewGroup) pager.getChildAt(i);
                TouchImageView image = (TouchImageView) page.getChildAt(0);
                if (page.getTag() == ((ASUSWebstorage) pager.getContext().getApplicationContext()).playList.get(pager.getCurrentItem())
                        && image.getDrawable() instanceof BitmapDrawable) {
                    shown[0] = image;
                    return true;
                }
            }
            return false;
        });
        return shown[0];
    }

    private static List<String> names(FolderBrowseResponse folder) {
        List<String> names = new ArrayList<>();
        for (FileInfo file : folder.getFileList()) {
            names.add(file.getDisplay());
        }
        return names;
    }

    @Test
    public void picturePreviewedLinkCopiedAndDeleted() throws Exception {
        PreviewRun run = new PreviewRun("picture");
        String beach = run.put("beach.png", png(640, 480, Color.ORANGE));
        run.put("dunes.png", png(300, 200, Color.YELLOW));
        String code = ((GetAclResponse) new SetAdvancedSharecodeHelper(false, beach, false, false, false, null, null, false,
                null, 0).process(run.cfg)).getSharecode();
        run.mainScreen("beach.png");

        run.open("beach.png");
        FilePreviewActivity preview = AppRun.follow(FilePreviewActivity.class);
        ViewPager pager = preview.findViewById(R.id.pager);
        assertEquals(640, picture(pager).getDrawable().getIntrinsicWidth());
        assertEquals("beach.png", ((TextView) preview.findViewById(R.id.mPath)).getText().toString());

        AppRun.click(preview, R.id.copyBt);
        ClipboardManager clipboard = (ClipboardManager) preview.getSystemService(Context.CLIPBOARD_SERVICE);
        AppRun.waitFor("the share link", clipboard::hasPrimaryClip);
        assertEquals("https://" + ASUSWebstorage.getApiCfg("0").navigat + "/navigate/s/" + code,
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        AppRun.click(preview, R.id.deleteBt);
        AppRun.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor("the next picture", () -> "dunes.png".equals(((TextView) preview.findViewById(R.id.mPath)).getText().toString()));
        assertEquals(300, picture(pager).getDrawable().getIntrinsicWidth());
        FolderBrowseResponse sync = (FolderBrowseResponse) new FolderBrowseHelper(run.syncFolderId, 1, 0, false, 0, -1).process(run.cfg);
        assertEquals(List.of("dunes.png"), names(sync));
    }
}
