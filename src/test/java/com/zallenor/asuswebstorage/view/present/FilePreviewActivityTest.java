/*
 * Seeds two pictures of different widths, gives the first a share code, opens it from the main
 * screen's listing, and follows the preview through copying its link and deleting it. The picture
 * helper waits for the pager's current page to hold a decoded bitmap, so widths can tell which
 * picture is shown. After the delete the preview must move to the remaining picture and keep a
 * single page, and the service must list only that file.
 */
package com.zallenor.asuswebstorage.view.present;

import static net.obmevia.aws.api.helper.RelayFilesTest.mySyncFolder;
import static net.obmevia.aws.api.helper.RelayFilesTest.put;
import static net.obmevia.aws.api.helper.RelayFilesTest.signIn;
import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.view.component.TouchImageView;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.FileInfo;
import net.obmevia.aws.api.entity.FolderBrowseResponse;
import net.obmevia.aws.api.entity.GetAclResponse;
import net.obmevia.aws.api.helper.RelayFilesTest;
import net.obmevia.aws.api.helper.SetAdvancedSharecodeHelper;

import org.junit.Rule;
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

    @Rule
    public final AppRun.NewProcess process = new AppRun.NewProcess();

    private static byte[] png(int width, int height, Color color) throws Exception {
        // A solid-color PNG made with AWT; only its size matters, since the preview's width is
        // what tells the pictures apart.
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
        // A one-element array carries the found view out of the lambda.
        TouchImageView[] shown = new TouchImageView[1];
        AppRun.waitFor("the picture", () -> {
            // The pager holds neighbouring pages too, so each child is checked.
            for (int i = 0; i < pager.getChildCount(); i++) {
                ViewGroup page = (ViewGroup) pager.getChildAt(i);
                TouchImageView image = (TouchImageView) page.getChildAt(0);
                // A page counts only when its tag is the playList entry at the current item and
                // its picture has been decoded into a bitmap.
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
        ApiConfig seeded = signIn("picture" + System.nanoTime() + "@example.com");
        String sync = mySyncFolder(seeded);
        String beach = put(seeded, sync, "beach.png", png(640, 480, Color.ORANGE));
        put(seeded, sync, "dunes.png", png(300, 200, Color.YELLOW));
        // The share code is set before the preview opens, so the copied link must end with it.
        String code = ((GetAclResponse) new SetAdvancedSharecodeHelper(false, beach, false, false, false, null, null, false,
                null, 0).process(seeded)).getSharecode();
        AppRun.row(AppRun.mainScreen(seeded.userid), "beach.png").performClick();
        FilePreviewActivity preview = AppRun.follow(FilePreviewActivity.class);
        ViewPager pager = preview.findViewById(R.id.pager);
        assertEquals(640, picture(pager).getDrawable().getIntrinsicWidth());
        assertEquals("beach.png", AppRun.text(preview, R.id.mPath));

        AppRun.click(preview, R.id.copyBt);
        ClipboardManager clipboard = (ClipboardManager) preview.getSystemService(Context.CLIPBOARD_SERVICE);
        AppRun.waitFor("the share link", clipboard::hasPrimaryClip);
        // The expected link is built from the config's navigat host and the share code.
        assertEquals("https://" + ASUSWebstorage.getApiCfg("0").navigat + "/navigate/s/" + code,
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the system runs short of memory, then the picture is deleted
        preview.onLowMemory();
        // The delete must still work after onLowMemory, and it asks for confirmation.
        AppRun.click(preview, R.id.deleteBt);
        AppRun.confirm();
        // The preview moves on to the remaining picture.
        AppRun.waitFor("the next picture", () -> "dunes.png".equals(AppRun.text(preview, R.id.mPath)));
        assertEquals(300, picture(pager).getDrawable().getIntrinsicWidth());
        // Only one page is left after the delete: the dunes picture, 300 pixels wide.
        assertEquals(1, pager.getChildCount());
        // The service confirms that beach.png is gone.
        assertEquals(List.of("dunes.png"), names(RelayFilesTest.browse(seeded, sync)));
    }
}
