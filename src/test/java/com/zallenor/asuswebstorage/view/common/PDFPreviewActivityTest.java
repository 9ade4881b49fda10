/*
 * Opens a document from the main screen's listing in the PDF preview and checks each way the
 * preview can end. Normally the web view loads the bundled pdf.js viewer, whose file parameter
 * points at the relay's conversion URL; the test fetches that URL itself to see the converted PDF.
 * The second test removes a file after it was listed, so its conversion is refused. It then makes
 * a relay that does not answer the current one, so the preview falls back to downloading the file
 * into the cache directory and starting a view intent.
 */
package com.zallenor.asuswebstorage.view.common;

import static net.obmevia.aws.api.helper.RelayFilesTest.mySyncFolder;
import static net.obmevia.aws.api.helper.RelayFilesTest.put;
import static net.obmevia.aws.api.helper.RelayFilesTest.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.AppRun;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.utility.StorageUtility;
import com.zallenor.asuswebstorage.view.folder.BaseDrawerActivity;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.helper.FileRemoveHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A document of the main screen's listing converted by the web relay and shown in the pdf.js page
 * of the app's assets; a conversion refused or not answered.
 */
@RunWith(RobolectricTestRunner.class)
public class PDFPreviewActivityTest {

    @Rule
    public final AppRun.NewProcess process = new AppRun.NewProcess();

    /**
     * Reads the whole stream and always closes it, even when reading fails, through
     * try-with-resources.
     */
    private static byte[] read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    @Test
    public void documentConvertedAndShownInThePdfPage() throws Exception {
        ApiConfig cfg = signIn("document" + System.nanoTime() + "@example.com");
        String id = put(cfg, mySyncFolder(cfg), "minutes.txt", "Minutes of the meeting".getBytes(StandardCharsets.UTF_8));
        AppRun.row(AppRun.mainScreen(cfg.userid), "minutes.txt").performClick();
        PDFPreviewActivity preview = AppRun.follow(PDFPreviewActivity.class);
        WebView page = preview.findViewById(R.id.wbv_pdf_view);
        // The URL is loaded only after the relay answers, so the test waits until any load has
        // happened.
        AppRun.waitFor("the page", () -> Shadows.shadowOf(page).getLastLoadedUrl() != null);
        String url = Shadows.shadowOf(page).getLastLoadedUrl();
        String viewer = "file:///android_asset/pdfjs/web/viewer.html?file=";
        assertTrue(url, url.startsWith(viewer));
        String file = URLDecoder.decode(url.substring(viewer.length()), "UTF-8");
        // The file URL must carry the file id and the conversion query mode; the & on both sides
        // makes the id match a whole parameter value rather than a prefix.
        assertTrue(file, file.contains("&fi=" + id + "&") && file.contains("&queryMode=pft&ve=1&"));
        // What pdf.js fetches in the WebView: the converted document.
        String pdf = new String(read(new URL(file).openStream()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-") && pdf.contains("(Minutes of the meeting)"));
        // The page and the pdf.js it loads are in the APK.
        String html = new String(read(preview.getAssets().open("pdfjs/web/viewer.html")), StandardCharsets.UTF_8);
        // The viewer loads pdf.min.js by a relative path from the build directory, so both assets
        // must exist at these exact paths.
        assertTrue(html.contains("<script src=\"../build/pdf.min.js\"></script>"));
        assertTrue(new String(read(preview.getAssets().open("pdfjs/build/pdf.min.js")), StandardCharsets.UTF_8).contains("pdfjsLib"));
    }

    @Test
    public void conversionRefusedClosesAndUnansweredFallsBackToDownloadAndOpen() throws Exception {
        ApiConfig seeded = signIn("convert" + System.nanoTime() + "@example.com");
        String gone = put(seeded, mySyncFolder(seeded), "gone.txt", "removed elsewhere".getBytes(StandardCharsets.UTF_8));
        String notes = put(seeded, mySyncFolder(seeded), "notes.txt", "kept notes".getBytes(StandardCharsets.UTF_8));
        BaseDrawerActivity main = AppRun.mainScreen(seeded.userid);
        // The row is looked up first so the listing, with gone.txt in it, is on screen before the
        // removal below.
        AppRun.row(main, "notes.txt");

        // Purged on another device after the listing: the relay answers a status, the preview says so and closes.
        new FileRemoveHelper(gone, false).process(seeded);
        // The same removal runs a second time; afterwards the listing still shows gone.txt, but
        // the relay refuses its conversion.
        new FileRemoveHelper(gone, false).process(seeded);
        AppRun.row(main, "gone.txt").performClick();
        PDFPreviewActivity refused = AppRun.follow(PDFPreviewActivity.class);
        // The refusal shows shift_failed_message; confirming it finishes the preview.
        assertEquals(refused.getString(R.string.shift_failed_message), AppRun.dialogMessage());
        AppRun.confirm();
        AppRun.waitFor("the preview closed", refused::isFinishing);

        // The first web relay does not answer: no conversion, so the file is downloaded (from the
        // next relay) and opened in another app.
        ApiConfig cfg = ASUSWebstorage.getApiCfg("0");
        // The relay list is separated by "@@" and its first entry is the current relay, as the
        // next assertion shows; prepending localhost:9 makes it current while the real relays
        // follow.
        cfg.setWebRelay("localhost:9@@" + cfg.getAllWebRelay());
        assertEquals("localhost:9", cfg.getWebRelay());
        AppRun.row(main, "notes.txt").performClick();
        PDFPreviewActivity preview = AppRun.follow(PDFPreviewActivity.class);
        Intent[] opened = new Intent[1];
        // Polls until an intent starts and keeps it in the one-slot array, since the lambda cannot
        // assign a local variable.
        AppRun.waitFor("the file opened", () -> (opened[0] = AppRun.nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals("text/plain", opened[0].getType());
        // The download is cached in a directory named by the file id, as <cache>/<id>/notes.txt,
        // which both the intent's path and the bytes read back confirm.
        assertTrue(opened[0].getData().getPath().endsWith("/" + notes + "/notes.txt"));
        assertArrayEquals("kept notes".getBytes(StandardCharsets.UTF_8),
                Files.readAllBytes(new File(StorageUtility.getCacheDir(preview), notes + "/notes.txt").toPath()));
        // The fallback never loads the viewer page.
        assertEquals(null, Shadows.shadowOf((WebView) preview.findViewById(R.id.wbv_pdf_view)).getLastLoadedUrl());
    }
}
