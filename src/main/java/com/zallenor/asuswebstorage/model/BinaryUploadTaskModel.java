/*
 * Uploads one queued item to the storage service in three API steps: init, resume and finish. Init
 * sends a SHA-512 checksum, which is computed here unless the item already carries one. Resume
 * streams the bytes from the offset the server reports, and finish commits them.
 * doBinaryUploadProcess drives the whole sequence and returns an UploadReturn; it exits early on
 * any failing step, and a positive file id from init ends the upload at once as a deduplicated
 * success. For upload types 5 and 6 the content is first copied into the app cache, and that copy
 * is read instead of the URI. Progress goes out through one static broadcast Intent shared by all
 * instances.
 */
package com.zallenor.asuswebstorage.model;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.zallenor.asuswebstorage.manager.AWSUploader;
import com.zallenor.asuswebstorage.sqlite.entity.UploadItem;
import com.zallenor.asuswebstorage.sqlite.helper.UploadQueueHelper;
import com.zallenor.asuswebstorage.utility.AccessLogUtility;
import com.zallenor.asuswebstorage.utility.StorageUtility;
import com.zallenor.asuswebstorage.utility.StringUtility;
import com.zallenor.utils.ByteUtils;
import com.zallenor.utils.codec.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.FinishBinaryUploadResponse;
import net.obmevia.aws.api.entity.InitBinaryUploadResponse;
import net.obmevia.aws.api.entity.ResumeBinaryUploadResponse;
import net.obmevia.aws.api.exception.APIException;
import net.obmevia.aws.api.helper.FinishBinaryUploadHelper;
import net.obmevia.aws.api.helper.InitBinaryUploadHelper;
import net.obmevia.aws.api.helper.ResumeBinaryUploadHelper;

import org.apache.commons.io.FileUtils;

/**
 * Each instance keeps fileId and latestChecksum from its most recent upload, so reusing one
 * instance overwrites them.
 */
public class BinaryUploadTaskModel {
    private static final String TAG = BinaryUploadTaskModel.class.getSimpleName();
    public static final int CLIENT_TYPE_UPLOAD = 0;
    public static final int CLIENT_TYPE_AUTO_UPLOAD = 1;
    public static final int SUCCESS_STATUS = 0;
    /**
     * Set only when an upload reaches the dedup or finish step; otherwise it keeps whatever an
     * earlier upload or setFileId left.
     */
    private Long fileId = null;
    private ApiConfig apicfg;
    /**
     * 1,048,576 bytes per read while hashing, which also sets the granularity of the 50 MB queue
     * checks below.
     */
    private static final int BUFFER_SIZE = 0x100000;
    /**
     * Taken from the init response and sent unchanged to the finish call.
     */
    private String latestChecksum;
    private Context context;
    /**
     * Static, so every instance shares one Intent; its action and package are set once, and its
     * extras are overwritten on each report.
     */
    private static Intent broadcastIntent;

    public BinaryUploadTaskModel(Context context, ApiConfig apicfg) {
        this.context = context;
        this.apicfg = apicfg;
    }

    /**
     * Returns at the first failing step with that step's status. Success is status 0 with
     * rtnFileId set, and isDedup is true when the server already had the content.
     */
    public UploadModel.UploadReturn doBinaryUploadProcess(UploadItem uitem) {
        InitBinaryUploadHelper initUploadHelper = null;
        InitBinaryUploadResponse uploadResponse = null;
        UploadModel.UploadReturn uploadReturn = new UploadModel.UploadReturn();
        // Failure sentinels: any early return that sets nothing else reports status 999 and file
        // id -999.
        uploadReturn.rtnFileId = -999L;
        uploadReturn.statusCode = 999;
        String tmpChecksum = "";

        String transid = uitem.transid;
        // An empty stored transaction id is sent to init as null rather than as an empty string.
        if (StringUtility.isEmpty(uitem.transid)) {
            transid = null;
        }
        String uploadFileName;
        // Name and path are normally stored Base64-encoded; if decoding throws, the raw stored
        // value is used as-is.
        try {
            uploadFileName = new String(Base64.decode(uitem.uploadFileName));
        } catch (Exception e) {
            uploadFileName = uitem.uploadFileName;
        }
        String uploadFilePath;
        try {
            uploadFilePath = new String(Base64.decode(uitem.path));
        } catch (Exception e) {
            uploadFilePath = uitem.path;
        }
        //Copy the content to a tmp cache file for these upload types.
        File tmpUploadFile = null;
        // Types 5 and 6 are read from a URI copied into the cache. uploadFilePath is replaced by
        // the cache file's path, so hashing, the upload and deleteUploadedFiles all work on that
        // copy.
        if (uitem.uptype == 6 ||
                uitem.uptype == 5) {
            try {
                tmpUploadFile = this.createUploadFileCache(Uri.parse(uploadFilePath), uploadFileName);
                uploadFilePath = tmpUploadFile.getAbsolutePath();
            } catch (FileNotFoundException ex) {
                uploadReturn.statusCode = 219;
                AccessLogUtility.showErrorMessage(false, TAG, String.format("Uploading file ( %s )  is not existed!", uitem.uploadFileId), null);
                return uploadReturn;
            } catch (NullPointerException ex) {
                uploadReturn.statusCode = 219;
                AccessLogUtility.showErrorMessage(false, TAG, String.format("Uploading file ( %s )  is not existed!", uitem.uploadFileId), null);
                return uploadReturn;
            } catch (Exception e) {
                uploadReturn.statusCode = 999;
                AccessLogUtility.showErrorMessage(false, TAG, String.format("Uploading file ( %s )  is not existed!", uitem.uploadFileId), null);
                return uploadReturn;
            }
        }
        //get checksum.
        if (StringUtility.isEmpty(uitem.checksum)) {
            MessageDigest messageDigest = null;
            try {
                messageDigest = MessageDigest.getInstance("SHA-512");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            DigestInputStream dis = null;
            InputStream inputStream = null;
            try {
                // On Android Q and later, types 0 and 1 hold a content URI string opened through
                // the resolver; otherwise the path is a local file. The resume step uses the same
                // three-way choice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (uitem.uptype == CLIENT_TYPE_UPLOAD || uitem.uptype == CLIENT_TYPE_AUTO_UPLOAD)) {
                    inputStream = context.getContentResolver().openInputStream(Uri.parse(uploadFilePath));
                } else if(tmpUploadFile != null) {
                    inputStream = new FileInputStream(tmpUploadFile);
                } else {
                    inputStream = new FileInputStream(new File(uploadFilePath));
                }
                dis = new DigestInputStream(inputStream, messageDigest);
                AccessLogUtility.showInfoMessage(true, TAG, "Calculator File Checksum", null);
                byte[] buffer = new byte[BUFFER_SIZE];
                int length = -1;
                long checksumLength = 0;
                // For files over 50 MB, check the queue state every 50 MB read
                boolean updateStatus = uitem.size > 52428800L;
                while ((length = dis.read(buffer, 0, BUFFER_SIZE)) != -1) {
                    checksumLength += length;
                    // The queue is consulted only when the running total lands exactly on a
                    // multiple of 50 MB. For example, after fifty full 1 MiB reads the total is
                    // 52428800. A queue status of -2 aborts with -2, and a vanished queue row
                    // aborts with the 999 sentinel.
                    if (updateStatus && checksumLength % 52428800L == 0) {
                        UploadItem tempUploadItem = UploadQueueHelper.getUploadQueueItem(context, uitem.idx);
                        if (tempUploadItem != null) {
                            if (tempUploadItem.status == -2) {
                                uploadReturn.statusCode = -2;
                                return uploadReturn;
                            }
                        } else {
                            return uploadReturn;
                        }
                    }
                }
                AccessLogUtility.showInfoMessage(true, TAG, String.format("File Checksum length = %s ", checksumLength), null);
                // The digest covers every byte read through dis, encoded as a hex string for init.
                tmpChecksum = ByteUtils.getHexString(messageDigest.digest());
            } catch (FileNotFoundException ex) {
                uploadReturn.statusCode = 219;
                AccessLogUtility.showErrorMessage(false, TAG, String.format("Uploading file ( %s )  is not existed!", uitem.uploadFileId), ex);
                return uploadReturn;
            } catch (IOException ex) {
                uploadReturn.statusCode = 999;
                AccessLogUtility.showErrorMessage(false, TAG, String.format("Calculating file checksum error: %s ", ex.getMessage()), ex);
                return uploadReturn;
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (dis != null) {
                        dis.close();
                    }
                } catch (IOException ex) {
                    AccessLogUtility.showErrorMessage(false, TAG, "close stream error", ex);
                }
            }
        } else {
            tmpChecksum = uitem.checksum;
        }

        // Init Binary Upload
        try {
            AccessLogUtility.showInfoMessage(true, TAG, "Initial Binary Uploading...", null);
            initUploadHelper = new InitBinaryUploadHelper(apicfg.getToken(), uitem.uploadFolder, uploadFileName, uitem.attr, uitem.size, tmpChecksum, transid, uitem.isGroupware);
            uploadResponse = (InitBinaryUploadResponse) initUploadHelper.process(apicfg);
            // A null response counts as the generic failure 999; otherwise the server's status is
            // used and anything non-zero stops here.
            uploadReturn.statusCode = uploadResponse == null ? 999 : uploadResponse.getStatus();
            if (uploadReturn.statusCode != SUCCESS_STATUS) {
                AccessLogUtility.showWarnMessage(true, TAG, String.format("InitBinaryUpload fail, status: %s ", uploadReturn.statusCode), null);
                return uploadReturn;
            } else {
                transid = uploadResponse.getTransactionId();
                long offset = uploadResponse.getOffSet();
                this.latestChecksum = uploadResponse.getLatestChecksum();
                AccessLogUtility.showInfoMessage(true, TAG, String.format("transid: %s ,offset: %s", transid, offset), null);
            }
        } catch (APIException ex) {
            uploadReturn.statusCode = ex.status;
            String failMsg = ex.getMessage();
            if (failMsg != null) {
                AccessLogUtility.showErrorMessage(false, TAG, String.format("InitBinaryUpload error:( %s ) %s", uploadReturn.statusCode, failMsg), ex);
            }

            // These exact messages override ex.status with fixed codes 214, 224 or 251; any other
            // message keeps ex.status.
            if ("InitBinaryUploadHelper214".equals(failMsg)) {
                AccessLogUtility.showErrorMessage(false, TAG, "InitBinaryUpload error:214", null);
                uploadReturn.statusCode = 214;
            }
            if ("InitBinaryUploadHelper224".equals(failMsg)) {
                AccessLogUtility.showErrorMessage(false, TAG, "InitBinaryUpload error:224", null);
                uploadReturn.statusCode = 224;
            }
            if ("InitBinaryUploadHelper251".equals(failMsg)) {
                AccessLogUtility.showErrorMessage(false, TAG, "InitBinaryUpload error:251", null);
                uploadReturn.statusCode = 251;
            }
            return uploadReturn;
        }

        //deduplicate
        if ((uploadResponse.getFileId() != null) && (uploadResponse.getFileId().longValue() > 0L)) {
            this.fileId = uploadResponse.getFileId();
            AccessLogUtility.showInfoMessage(true, TAG, String.format("Get FileId:%s", this.fileId), null);
            uploadReturn.statusCode = SUCCESS_STATUS;
            uploadReturn.rtnFileId = uploadResponse.getFileId().longValue();
            uploadReturn.isDedup = true;
            reportUploadProgress(uitem.idx, uploadFileName, 100);
            deleteUploadedFiles(uitem, uploadFilePath, tmpUploadFile);
            return uploadReturn;
        }

        // Resume Binary Upload and Finished
        if ((transid == null) || (transid.trim().length() == 0)) {
            uploadReturn.statusCode = 999;
            AccessLogUtility.showInfoMessage(true, TAG, "Fetching transactionId fail!", null);
            return uploadReturn;
        }

        // Saving transid, offset and checksum on the queue row before sending lets a later attempt
        // resume from the server offset instead of starting over.
        UploadQueueHelper.updateTransidAndOffset(context, uitem.idx, transid, uploadResponse.getOffSet(), tmpChecksum);
        InputStream inputStream = null;
        try {
            AccessLogUtility.showInfoMessage(true, TAG, "Resume Binary Uploading...", null);
            ResumeBinaryUploadResponse uploadFileResponse = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (uitem.uptype == CLIENT_TYPE_UPLOAD || uitem.uptype == CLIENT_TYPE_AUTO_UPLOAD)) {
                inputStream = context.getContentResolver().openInputStream(Uri.parse(uploadFilePath));
            } else if(tmpUploadFile != null) {
                inputStream = new FileInputStream(tmpUploadFile);
            } else {
                inputStream = new FileInputStream(new File(uploadFilePath));
            }

            // The resume helper starts sending at the offset init returned. The client type sent
            // is 1 when isAutoUpload is 1, and 0 otherwise.
            ResumeBinaryUploadHelper resumeUpLoadHelper = new ResumeBinaryUploadHelper(apicfg.getToken(), uitem.idx, uploadFileName, uitem.size, transid, uploadResponse.getOffSet(), uitem.isGroupware, uitem.isAutoUpload == 1 ? CLIENT_TYPE_AUTO_UPLOAD : CLIENT_TYPE_UPLOAD, inputStream);
            // 100 is reported once finish has put the file in its folder.
            resumeUpLoadHelper.setUploadTaskListener((upid, file, progress) -> reportUploadProgress(upid, file, Math.min(progress, 99)));
            uploadFileResponse = (ResumeBinaryUploadResponse) resumeUpLoadHelper.process(apicfg);

            // A non-zero resume status returns before finish, so the transaction stays open and
            // the saved transid can be reused.
            uploadReturn.statusCode = uploadFileResponse.getStatus();
            if (uploadReturn.statusCode != SUCCESS_STATUS) {
                AccessLogUtility.showWarnMessage(true, TAG, String.format("ResumeBinaryUpload fail, status: %s", uploadReturn.statusCode), null);
                return uploadReturn;
            }
        } catch (FileNotFoundException ex) {
            uploadReturn.statusCode = 219;
            AccessLogUtility.showErrorMessage(false, TAG, String.format("Uploading file ( %s ) is not existed!", uitem.uploadFileId), ex);
            return uploadReturn;
        } catch (APIException ex) {
            uploadReturn.statusCode = ex.status;
            String errorMsg = ex.getMessage();
            if (errorMsg != null) {
                AccessLogUtility.showErrorMessage(false, TAG, String.format("ResumeBinaryUpload error:(%s) %s", uploadReturn.statusCode, errorMsg), ex);
            }
            return uploadReturn;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ex) {
                AccessLogUtility.showErrorMessage(false, TAG, "close stream error", ex);
            }
        }

        //finished binary upload
        try {
            AccessLogUtility.showInfoMessage(true, TAG, "Finish Binary Uploading...", null);
            // Finish sends latestChecksum from the init response, not tmpChecksum computed or
            // loaded above.
            FinishBinaryUploadHelper finishUploadHelper = new FinishBinaryUploadHelper(apicfg.getToken(), transid, this.latestChecksum, uitem.isGroupware);
            FinishBinaryUploadResponse finFileResponse = (FinishBinaryUploadResponse) finishUploadHelper.process(apicfg);
            uploadReturn.statusCode = finFileResponse.getStatus();
            if (uploadReturn.statusCode != SUCCESS_STATUS) {
                AccessLogUtility.showWarnMessage(true, TAG, String.format("FinishBinaryUpload fail, status: %s", uploadReturn.statusCode), null);
                return uploadReturn;
            } else {
                this.fileId = finFileResponse.getFileId();
                uploadReturn.rtnFileId = finFileResponse.getFileId();
                reportUploadProgress(uitem.idx, uploadFileName, 100);
                deleteUploadedFiles(uitem, uploadFilePath, tmpUploadFile);
            }
        } catch (APIException ex) {
            // On an APIException here, the code falls through to the final return with ex.status,
            // and rtnFileId stays -999.
            uploadReturn.statusCode = ex.status;
            AccessLogUtility.showErrorMessage(false, TAG, String.format("FinishBinaryUpload error:(%s)", uploadReturn.statusCode), ex);
        }
        return uploadReturn;
    }

    /**
     * Null until an upload on this instance reaches dedup or finish, unless setFileId was called.
     */
    public Long getFileId() {
        return fileId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    /**
     * Runs once the file is on the server (finished or deduplicated): the source is removed only
     * when the item asks for it; the cache copy always.
     */
    private void deleteUploadedFiles(UploadItem uitem, String uploadFilePath, File tmpUploadFile) {
        // For types 5 and 6, uploadFilePath already points at the cache copy, so this does not
        // touch the URI's source. The exists/isFile check also skips path strings that are not
        // local files, such as a content URI.
        if (uitem.delAfterUpload == 1) {
            File delFile = new File(uploadFilePath);
            if (delFile.exists() && delFile.isFile()) {
                try {
                    delFile.delete();
                } catch (Exception e) {
                    AccessLogUtility.showWarnMessage(true, TAG, "delete uploaded file failed", e);
                }
            }
        }
        //Also remove the tmp cache file.
        if (tmpUploadFile != null && tmpUploadFile.exists() && tmpUploadFile.isFile()) {
            try {
                tmpUploadFile.delete();
            } catch (Exception e) {
                AccessLogUtility.showWarnMessage(true, TAG, "delete uploaded file failed", e);
            }
        }
    }

    /**
     * The same Intent object is re-broadcast with new percent, upid and file extras, and the
     * in-memory uploading item's percent is updated too.
     */
    private void reportUploadProgress(long uploadId, String filePath, int progress) {
        // Created lazily on the first report, because the package name needs a context.
        if (broadcastIntent == null) {
            broadcastIntent = new Intent();
            broadcastIntent.setAction(AWSUploader.UPLOADPERCENTUPDATE);
            broadcastIntent.setPackage(context.getPackageName());
        }
        broadcastIntent.putExtra("percent", progress);
        broadcastIntent.putExtra("upid", uploadId);
        broadcastIntent.putExtra("file", filePath);
        if (AWSUploader.getUploadingItem() != null)
            AWSUploader.getUploadingItem().percent = progress;
        if (context != null) {
            context.sendBroadcast(broadcastIntent);
        }
    }
    
    /**
     * Copies the URI's content into the app cache under the decoded display name. A name that
     * would resolve outside the cache directory is rejected with FileNotFoundException, which the
     * caller reports as 219. Other failures return null.
     */
    private File createUploadFileCache(Uri uri, String displayName) throws FileNotFoundException {
        InputStream inStream = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            inStream = contentResolver.openInputStream(uri);
            if (inStream != null) {
                // Appending "." makes the canonical form of cacheDir the cache directory itself,
                // matching the base isInsideDirectory compares against.
                File cacheDir = new File(StorageUtility.getCacheDir(context), ".");
                File tmpFile = new File(StorageUtility.getCacheDir(context), displayName);
                // Rejects names such as "../x" or absolute-looking names whose canonical path
                // escapes the cache directory before anything is written.
                if (!isInsideDirectory(cacheDir, tmpFile)) {
                    throw new FileNotFoundException(displayName);
                }
                FileUtils.copyInputStreamToFile(inStream, tmpFile);
                return tmpFile;
            }
        } catch (FileNotFoundException ex) {
            throw ex;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before the prefix test.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        // Appending the separator keeps a base of "/cache" from matching "/cache2/x"; only paths
        // below "/cache/" pass.
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }
}
