// Stand-in for PRDownloader's DownloadRequest: fetches the URL on a background thread and reports start, progress,
// completion or an Error on the main thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import th.or.quatevio.gnews.factory.HttpClientFactory;

/**
 * Each start runs on a thread of its own, and no request can be paused, resumed or cancelled as
 * PRDownloader's can.
 */
public class DownloadRequest {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnProgressListener onProgressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        this.onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        this.onProgressListener = listener;
        return this;
    }

    /** Starts the download and returns its id. */
    public int start(OnDownloadListener listener) {
        int id = NEXT_ID.getAndIncrement();
        new Thread(() -> run(id, listener), "PRDownloader-" + id).start();
        return id;
    }

    private void run(int id, OnDownloadListener listener) {
        File temp = new File(PRDownloader.tempDir(), id + "-" + fileName + ".temp");
        if (onStartOrResumeListener != null) {
            mainThread.post(onStartOrResumeListener::onStartOrResume);
        }
        try (Response response = HttpClientFactory.getInstance().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            ResponseBody body = response.body();
            copy(body.byteStream(), temp, body.contentLength(), onProgressListener);
            File target = new File(dirPath, fileName);
            target.getParentFile().mkdirs();
            if (!temp.renameTo(target)) {
                copy(new FileInputStream(temp), target, -1, null);
            }
            mainThread.post(listener::onDownloadComplete);
        } catch (IOException | RuntimeException e) {
            mainThread.post(() -> listener.onError(new Error(e.toString())));
        } finally {
            // The temporary file is deleted even after a failure, so a retry starts again from the
            // first byte, where PRDownloader keeps it to resume from.
            temp.delete();
        }
    }

    /** Copies in to file, reporting progress to the listener if there is one. */
    private void copy(InputStream in, File file, long totalBytes, OnProgressListener progressListener) throws IOException {
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                if (progressListener != null) {
                    Progress progress = new Progress(done, totalBytes);
                    mainThread.post(() -> progressListener.onProgress(progress));
                }
            }
        }
    }
}
