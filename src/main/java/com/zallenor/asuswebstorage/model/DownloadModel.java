/*
 * Downloads one file in a single blocking call. download opens the connection, maps a non-2xx
 * reply to a DownloadStatus, and streams the body in 32 KB chunks into a temp file while reporting
 * the percent done. It then either copies the temp file into a content URI or renames it to its
 * final, possibly auto-renamed, name. Last it calls successSaveFile and, if asked, the open-file
 * notification. cancelDownload may run on another thread; the volatile cancelled flag and
 * connection field let it end the read loop and break a blocked read. connection holds one
 * connection, so an instance serves one download at a time.
 */
package com.zallenor.asuswebstorage.model;

import android.net.Uri;
import android.os.RemoteException;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.utility.AccessLogUtility;
import com.zallenor.asuswebstorage.utility.StorageUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The HTTP download of one file from a web relay URL into a local folder. The bytes go into a
 * temporary file (the name plus tmpExtName), which takes its final name once complete. A save path
 * that is a document URI (content://) gets the file copied into it from the cache. Subclasses hear
 * of the progress, the size the server reports and the saved file through the protected hooks.
 */
public class DownloadModel {
    private static final String TAG = "DownloadModel";
    private static final int CHUNK_SIZE = 32 * 1024;
    /**
     * Finds the first status element of an error body, allowing spaces and a minus sign; "<status>
     * 414 </status>" gives 414.
     */
    private static final Pattern STATUS = Pattern.compile("<status>\\s*(-?\\d+)\\s*</status>");

    /**
     * Outcome of one download. getInt is the status that download_queue stores for it.
     */
    public enum DownloadStatus {
        /**
         * Fail and CopyFail share code 999, so the stored status cannot tell them apart.
         */
        Success(0), Fail(999), CopyFail(999), NoPriority(245), NotInDownloadWhiteList(302), SharingExpired(414),
        CountExhausted(415);

        private final int code;

        DownloadStatus(int code) {
            this.code = code;
        }

        public int getInt() {
            return code;
        }

        /**
         * The outcome of a status the web relay answered with; any status without its own outcome is
         * Fail.
         */
        static DownloadStatus fromServerStatus(int status) {
            for (DownloadStatus s : values()) {
                // The three local outcomes are skipped, so a relay status of 0 or 999 still yields
                // Fail, while 415 gives CountExhausted.
                if (s != Success && s != Fail && s != CopyFail && s.code == status) {
                    return s;
                }
            }
            return Fail;
        }
    }

    private final String tmpExtName;
    private final String savePath;
    private final int autoRename;
    private final int notifyOpenFile;
    /**
     * volatile because cancelDownload sets it on another thread while the read loop reads it.
     */
    private volatile boolean cancelled = false;
    /**
     * Published so cancelDownload can disconnect it, and cleared once download ends.
     */
    private volatile HttpURLConnection connection;

    /**
     * autoRename 1 saves beside an existing file of the same name as "name (1).ext"; 0 replaces it.
     * notifyOpenFile 1 posts the "open file" notification of the download service once saved.
     */
    public DownloadModel(String tmpExtName, String savePath, int autoRename, int notifyOpenFile) {
        this.tmpExtName = tmpExtName;
        this.savePath = savePath;
        this.autoRename = autoRename;
        this.notifyOpenFile = notifyOpenFile;
    }

    /**
     * Downloads url as fileName. fileSize, when the server sends no length, is the size progress is
     * counted against. overwrite replaces a file of the same name whatever autoRename says;
     * readTimeout is in milliseconds, 0 or less for the default of 60 s. A relay that cannot be
     * reached or answers an error without its own outcome gives Fail; a file that cannot be written
     * gives CopyFail. A download stopped by cancelDownload ends quietly as Success without saving
     * anything: whoever cancelled it has already dealt with the queue item.
     */
    public DownloadStatus download(long rowId, String url, String fileName, long fileSize, boolean overwrite,
            int readTimeout) {
        if (url == null) {
            return DownloadStatus.Fail;
        }
        // A content URI cannot be written as a File path, so in that case the bytes land in the
        // cache folder first.
        boolean toDocument = savePath != null && savePath.startsWith("content://");
        File dir = toDocument ? StorageUtility.getCacheDir(ASUSWebstorage.applicationContext) : new File(savePath);
        if (!dir.exists()) {
            // The result is ignored. If the folder cannot be created, opening the temp file fails
            // below and gives CopyFail.
            dir.mkdirs();
        }
        // The temp file sits beside the target; "a.pdf" with tmpExtName ".tmp" gives "a.pdf.tmp".
        File tmpFile = new File(dir, fileName + tmpExtName);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Stored before the cancel check, so any cancel from here on can disconnect it.
            connection = conn;
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(readTimeout > 0 ? readTimeout : 60000);
            // openConnection has not contacted the server yet, so a cancel that came before this
            // point ends the download without any request.
            if (cancelled) {
                return DownloadStatus.Success;
            }
            // getResponseCode sends the request. A disconnect by cancelDownload during it raises
            // an IOException, which the catch below handles.
            int code = conn.getResponseCode();
            // Any code outside 200–299 is decoded by errorStatus.
            if (code < 200 || code > 299) {
                return errorStatus(conn, code);
            }
            long length = contentLength(conn);
            if (length >= 0) {
                saveFileSize(length);
            }
            // Progress is measured against the server's length when it sends one, else the
            // caller's fileSize. When both are 0 or less, progress stays 0 until the final 100.
            long total = length >= 0 ? length : fileSize;
            OutputStream out;
            try {
                out = new FileOutputStream(tmpFile);
            } catch (IOException e) {
                AccessLogUtility.showErrorMessage(false, TAG, "cannot write " + tmpFile, e);
                return DownloadStatus.CopyFail;
            }
            long done = 0;
            int percent = -1;
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[CHUNK_SIZE];
                int n;
                // cancelled is checked before each read, so a cancel stops the loop after the
                // current chunk at most.
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // With total 1,000,000 and done 327,680, this gives 32. min caps the value at
                    // 100 when more bytes arrive than announced, and done is a long, so done*100
                    // does not overflow.
                    int now = total > 0 ? (int) Math.min(100, done * 100 / total) : 0;
                    // reportProgress is called only when the value changes, so several chunks
                    // within one percent report once.
                    if (now != percent) {
                        percent = now;
                        reportProgress(percent);
                    }
                }
            } finally {
                // Closed in finally, so the temp file handle is released even when a read or write
                // throws.
                out.close();
            }
            if (cancelled) {
                // A cancelled partial file is removed, and nothing is saved.
                tmpFile.delete();
                return DownloadStatus.Success;
            }
            // Guarantees a final 100 when the total was unknown or too large, or the body was
            // empty.
            if (percent != 100) {
                reportProgress(100);
            }
        } catch (IOException e) {
            // Connect, read and write errors all land here, and the partial temp file is removed.
            tmpFile.delete();
            // The disconnect from cancelDownload makes a blocked read throw. That case is reported
            // as Success, not Fail.
            if (cancelled) {
                return DownloadStatus.Success;
            }
            AccessLogUtility.showErrorMessage(false, TAG, "download failed: " + e.getMessage(), e);
            return DownloadStatus.Fail;
        } finally {
            if (conn != null) {
                // Disconnected on every path, including the early returns above.
                conn.disconnect();
            }
            connection = null;
        }

        File savedFile;
        if (toDocument) {
            // The document was named when it was created, so the cached copy is written into it as is.
            try (InputStream in = new FileInputStream(tmpFile);
                    OutputStream out = ASUSWebstorage.applicationContext.getContentResolver()
                            .openOutputStream(Uri.parse(savePath))) {
                // A null stream from the resolver is treated as a failed copy.
                if (out == null) {
                    throw new IOException("no output for " + savePath);
                }
                byte[] buffer = new byte[CHUNK_SIZE];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException | RuntimeException e) {
                AccessLogUtility.showErrorMessage(false, TAG, "copy to " + savePath + " failed", e);
                return DownloadStatus.CopyFail;
            } finally {
                // The cache copy is removed whether or not the copy succeeded.
                tmpFile.delete();
            }
            // For a document, the file passed on carries only the name, with no folder.
            savedFile = new File(fileName);
        } else {
            // An existing file at the chosen name is deleted first, because File.renameTo can fail
            // onto an existing file.
            savedFile = target(dir, fileName, overwrite);
            if (savedFile.exists()) {
                savedFile.delete();
            }
            // Temp and target share one folder, so this is a rename within the same file system.
            if (!tmpFile.renameTo(savedFile)) {
                tmpFile.delete();
                return DownloadStatus.CopyFail;
            }
        }
        // Called only after the file sits at its final place, and before the notification.
        successSaveFile(rowId, savedFile);
        // Only with notifyOpenFile 1 and only when ASUSWebstorage.downloadInterface is set.
        if (notifyOpenFile == 1 && ASUSWebstorage.downloadInterface != null) {
            try {
                ASUSWebstorage.downloadInterface.notifyfileopen(savedFile.getAbsolutePath());
            } catch (RemoteException | IllegalArgumentException e) {
                // IllegalArgumentException: a folder outside the FileProvider's paths gets no notification.
                AccessLogUtility.showErrorMessage(false, TAG, e.getMessage(), e);
            }
        }
        return DownloadStatus.Success;
    }

    /**
     * Stops a running download from another thread; download then returns without saving.
     */
    public void cancelDownload() {
        cancelled = true;
        // Read once into a local variable, so download clearing the field at the same moment
        // cannot cause a null dereference.
        HttpURLConnection conn = connection;
        if (conn != null) {
            // Disconnecting unblocks a read in progress, and download then treats the resulting
            // exception as a cancel.
            conn.disconnect();
        }
    }

    /**
     * Called with 0 to 100 as the bytes arrive, each value once.
     */
    protected void reportProgress(int percent) {
    }

    /**
     * Called with the length the server gives for the file, before its bytes arrive.
     */
    protected void saveFileSize(long fileSize) {
    }

    /**
     * Called once the file is saved under its final name.
     */
    protected void successSaveFile(long rowId, File savedFile) {
    }

    /**
     * The file to save as: the name itself, or with autoRename set and the name taken, the first free
     * "name (n).ext".
     */
    private File target(File dir, String fileName, boolean overwrite) {
        File file = new File(dir, fileName);
        // overwrite takes priority over autoRename, and a name that is free is used as is.
        if (overwrite || autoRename != 1 || !file.exists()) {
            return file;
        }
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps a leading dot in the base, so ".profile" becomes ".profile (1)". Only the
        // last dot splits, so "a.tar.gz" becomes "a.tar (1).gz".
        String base = dot > 0 ? fileName.substring(0, dot) : fileName;
        String ext = dot > 0 ? fileName.substring(dot) : "";
        // Counts up from 1 to the first free name; with a.txt and a (1).txt present, a (2).txt is
        // chosen.
        for (int i = 1; ; i++) {
            file = new File(dir, base + " (" + i + ")" + ext);
            if (!file.exists()) {
                return file;
            }
        }
    }

    /**
     * The Content-Length of the reply, or -1 when it has none.
     */
    private static long contentLength(HttpURLConnection conn) {
        try {
            // A missing header gives a NullPointerException and a malformed number a
            // NumberFormatException. Both are RuntimeExceptions, so either gives -1.
            return Long.parseLong(conn.getHeaderField("Content-Length").trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * The outcome of an error reply: the status in its XML body, or by the HTTP code when it has none.
     */
    private static DownloadStatus errorStatus(HttpURLConnection conn, int code) {
        String body = "";
        try (InputStream in = conn.getErrorStream()) {
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                // Reading stops once 64 KB are held, and the chunk read at that point is dropped,
                // so the body stays under 64 KB plus one 8 KB chunk.
                while ((n = in.read(buffer)) != -1 && out.size() < 65536) {
                    out.write(buffer, 0, n);
                }
                body = new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            AccessLogUtility.showErrorMessage(false, TAG, e.getMessage(), e);
        }
        AccessLogUtility.showErrorMessage(false, TAG, "HTTP " + code + " " + body, null);
        // A status found in the body takes priority over the HTTP code.
        Matcher m = STATUS.matcher(body);
        if (m.find()) {
            return DownloadStatus.fromServerStatus(Integer.parseInt(m.group(1)));
        }
        // With no status in the body, 403 gives NoPriority, 410 gives SharingExpired and any other
        // code gives Fail.
        if (code == HttpURLConnection.HTTP_FORBIDDEN) {
            return DownloadStatus.NoPriority;
        }
        return code == HttpURLConnection.HTTP_GONE ? DownloadStatus.SharingExpired : DownloadStatus.Fail;
    }
}
