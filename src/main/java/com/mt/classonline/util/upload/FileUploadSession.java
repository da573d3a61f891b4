package com.mt.classonline.util.upload;

import android.util.Log;

import com.baidubce.BceClientException;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.model.BosProgressCallback;
import com.baidubce.services.bos.model.PutObjectRequest;

import java.io.File;

/**
 * Uploads one file to a BOS bucket and key (those a VOD applyMedia handed out) and reports the
 * bytes sent as they go. Subclasses receive the progress in onProgressUpload, on the uploading
 * thread.
 */
public abstract class FileUploadSession {
    private static final String TAG = "FileUploadSession";

    private final BosClient bosClient;

    public FileUploadSession(BosClient bosClient) {
        this.bosClient = bosClient;
    }

    /**
     * Called on the uploading thread each time more bytes are sent; sent never passes total.
     */
    protected abstract void onProgressUpload(long sent, long total);

    /**
     * Blocks until the file is stored. Returns false when BOS or the network refused the upload,
     * true when it was stored under bucket/key.
     */
    public boolean upload(File file, String bucket, String key) {
        BosProgressCallback<Object> callback = new BosProgressCallback<Object>() {
            @Override
            public void onProgress(long currentSize, long totalSize, Object data) {
                // Sizes are passed on unchanged; the callback's data argument is not used.
                onProgressUpload(currentSize, totalSize);
            }
        };
        // The SDK caps the counted bytes at this total, so it must be the file's size.
        callback.setTotalSize(file.length());
        // Only BceClientException becomes false; any other runtime exception reaches the caller.
        try {
            // putObject runs on the calling thread until the file is stored, so call upload off
            // the main thread.
            bosClient.putObject(new PutObjectRequest(bucket, key, file).withProgressCallback(callback));
            return true;
        } catch (BceClientException e) {
            Log.e(TAG, "upload of " + file.getPath() + " to " + bucket + "/" + key + " failed", e);
            return false;
        }
    }
}
