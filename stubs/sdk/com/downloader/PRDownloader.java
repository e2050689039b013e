// Stand-in for PRDownloader (not served): downloads with the app's OkHttp client (HttpClientFactory) on a background
// thread into a temporary file under java.io.tmpdir/prdownloader, then moves it to dir/name.
package com.downloader;

import java.io.File;

public class PRDownloader {
    static File tempDir() {
        File dir = new File(System.getProperty("java.io.tmpdir"), "prdownloader");
        dir.mkdirs();
        return dir;
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /** Removes the temporary files of downloads that were left unfinished more than days ago. */
    public static void cleanUp(int days) {
        long before = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
        File[] files = tempDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.lastModified() < before) {
                file.delete();
            }
        }
    }
}
