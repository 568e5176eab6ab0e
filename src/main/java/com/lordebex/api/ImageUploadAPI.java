/*
 * Uploads image files as multipart POSTs on ThreadPool, one request per file, sending the image
 * type and a new_store flag with each file under the File1 field. Start, complete, fail and
 * all-complete calls go to a FileUploadProgressListener, always posted through UIHandler, and null
 * listeners are skipped. A shared singleton holds a volatile stop flag that cancel sets and
 * getInstance clears, which lets a multi-file upload stop between files.
 */
package com.lordebex.api;

import android.content.Context;

import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.UIHandler;
import com.jalviren.androidutils.net.FileUploadProgressListener;
import com.jalviren.androidutils.net.Parameter;
import com.jalviren.androidutils.net.Request;
import com.jalviren.androidutils.pool.ThreadPool;
import com.lordebex.IO.Tags;

import java.io.File;
import java.util.List;

public class ImageUploadAPI {

    private Context context;
    private static ImageUploadAPI instance;
    private volatile boolean stop = false;

    /**
     * Every call resets stop to false, so any later getInstance undoes an earlier cancel(); only
     * the context from the first call is kept.
     */
    public static ImageUploadAPI getInstance(Context context) {
        if (instance == null) {
            instance = new ImageUploadAPI();
            instance.context = context;
        }
        instance.stop = false;
        return instance;
    }

    /**
     * 上传单个图片
     *
     * @param imageType
     * @param file                    图片文件
     * @param fileUploadProgressListener
     */
    public void uploadSingleImage(final boolean newStore, final String imageType, final File file, final FileUploadProgressListener fileUploadProgressListener) {
        // Posted from the calling thread before the upload is queued; this path never checks stop.
        fileUploadProgressListenerOnStart(fileUploadProgressListener);
        ThreadPool.threadPool(new Runnable() {
            @Override
            public void run() {
                LogCat.d(Tags.WEBVIEW, "开始上传图片:" + file.getPath());
                Parameter parameters = new Parameter();
                parameters.put("image", imageType);
                LogCat.d(Tags.WEBVIEW, "newStore=" + newStore);
                // Sent as the text "true" or "false".
                parameters.put("new_store", newStore + "");
                LogCat.d(Tags.WEBVIEW, "new_store=" + !newStore);
                try {
                    String resp = new Request(context).doPost("http://m.shop.example/l-zh-c/new/step2_choose_color", parameters, "File1", file, fileUploadProgressListener);
                    fileUploadProgressListenerOnComplete(fileUploadProgressListener, resp);
                    // allComplete always reports 1 here, on both success and failure, after the
                    // matching onComplete or onFail.
                    fileUploadProgressListenerAllComplete(fileUploadProgressListener, 1);
                } catch (Exception e) {
                    fileUploadProgressListenerOnFail(fileUploadProgressListener, e);
                    fileUploadProgressListenerAllComplete(fileUploadProgressListener, 1);
                }
            }
        });
    }

    /***
     * 上传多个图片
     *
     * @param imageType
     * @param files                   文件列表
     * @param fileUploadProgressListener
     */
    public void uploadMultiImage(final boolean newStore, final String imageType, final List<File> files, final FileUploadProgressListener fileUploadProgressListener) {
        ThreadPool.threadPool(new Runnable() {
            @Override
            public void run() {
                // stop is checked only before each file, so a cancel lets the current upload
                // finish. A null list skips the loop, and allComplete below then reports 0.
                for (int i = 0; files != null && i < files.size() && !stop; i++) {
                    // onStart is sent once per file, not once per batch.
                    fileUploadProgressListenerOnStart(fileUploadProgressListener);

                    File file = files.get(i);
                    LogCat.d(Tags.WEBVIEW, "开始上传图片:" + file.getPath());

                    Parameter parameters = new Parameter();
                    parameters.put("image", imageType);
                    LogCat.d(Tags.WEBVIEW, "newStore=" + newStore);
                    parameters.put("new_store", newStore + "");
                    LogCat.d(Tags.WEBVIEW, "new_store=" + !newStore);
                    try {
                        String resp = new Request(context).doPost("http://m.shop.example/l-zh-c/new/step2_choose_color", parameters, "File1", file, fileUploadProgressListener);
                        fileUploadProgressListenerOnComplete(fileUploadProgressListener, resp);
                    } catch (Exception e) {
                        // A failed file is reported, and the loop moves on to the next one.
                        fileUploadProgressListenerOnFail(fileUploadProgressListener, e);
                    }
                }
                // Reports the list size, not the number of files attempted: with 5 files and a
                // cancel during the second, allComplete(5) still follows.
                fileUploadProgressListenerAllComplete(fileUploadProgressListener, files != null ? files.size() : 0);
            }
        });
    }

    /**
     * Takes effect at the next loop check in uploadMultiImage; volatile makes the write visible to
     * the pool thread.
     */
    public void cancel() {
        this.stop = true;
    }

    /**
     * 上传开始
     *
     * @param fileUploadProgressListener
     */
    private void fileUploadProgressListenerOnStart(final FileUploadProgressListener fileUploadProgressListener) {
        if (fileUploadProgressListener != null) UIHandler.post(new Runnable() {
            @Override
            public void run() {
                fileUploadProgressListener.onStart();
            }
        });
    }

    /**
     * 上传失败
     *
     * @param fileUploadProgressListener
     * @param e
     */
    private void fileUploadProgressListenerOnFail(final FileUploadProgressListener fileUploadProgressListener, final Exception e) {
        if (fileUploadProgressListener != null) UIHandler.post(new Runnable() {
            @Override
            public void run() {
                fileUploadProgressListener.onFail(e);
            }
        });
    }

    /**
     * 上传完成
     *
     * @param fileUploadProgressListener
     * @param resp
     */
    private void fileUploadProgressListenerOnComplete(final FileUploadProgressListener fileUploadProgressListener, final String resp) {
        if (fileUploadProgressListener != null) UIHandler.post(new Runnable() {
            @Override
            public void run() {
                fileUploadProgressListener.onComplete(resp);
            }
        });
    }

    /**
     * 全部上传完成
     *
     * @param fileUploadProgressListener
     * @param totalFile
     */
    private void fileUploadProgressListenerAllComplete(final FileUploadProgressListener fileUploadProgressListener, final int totalFile) {
        if (fileUploadProgressListener != null) UIHandler.post(new Runnable() {
            @Override
            public void run() {
                fileUploadProgressListener.allComplete(totalFile);
            }
        });
    }
}
