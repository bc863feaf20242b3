// Stand-in for NoHttp's download.DownloadQueue: each added download runs with HttpURLConnection on a background
// thread, writes <folder>/<name>.nohttp and renames it to <folder>/<name> when complete; onStart, onProgress, onFinish
// (or onDownloadError) are delivered to the listener on the main thread. A folder under /sdcard goes where a phone's
// /sdcard link points: the external storage directory that android.os.Environment names.
package com.yolanda.nohttp.download;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.yolanda.nohttp.Headers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadQueue {
    private final Handler main = new Handler(Looper.getMainLooper());

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        final File folder = request.fileFolder.matches("/sdcard(/.*)?")
                ? new File(Environment.getExternalStorageDirectory(), request.fileFolder.substring(7))
                : new File(request.fileFolder);
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(what, folder, request, listener);
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadError(what, e);
                        }
                    });
                }
            }
        }, "NoHttp-download");
        worker.setDaemon(true);
        worker.start();
    }

    private void download(final int what, File folder, DownloadRequest request, final DownloadListener listener) throws IOException {
        final File target = new File(folder, request.fileName);
        File temp = new File(folder, request.fileName + ".nohttp");
        if (target.exists()) {
            if (!request.isDeleteOld) {
                postFinish(what, target, listener);
                return;
            }
            target.delete();
        }
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create folder " + folder);
        }
        long range = request.isRange && temp.exists() ? temp.length() : 0;
        HttpURLConnection c = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            c.setConnectTimeout(10000);
            c.setReadTimeout(30000);
            if (range > 0) {
                c.setRequestProperty("Range", "bytes=" + range + "-");
            }
            int code = c.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " from " + request.url);
            }
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                range = 0;
            }
            long length = c.getContentLength();
            final long allCount = length < 0 ? 0 : range + length;
            final long rangeSize = range;
            final Headers headers = new Headers(c.getHeaderFields());
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(what, rangeSize > 0, rangeSize, headers, allCount);
                }
            });
            InputStream in = c.getInputStream();
            OutputStream out = new FileOutputStream(temp, range > 0);
            try {
                byte[] buf = new byte[8192];
                long done = range;
                int lastProgress = -1;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    final int progress = allCount > 0 ? (int) (done * 100 / allCount) : 0;
                    if (allCount > 0 && progress != lastProgress) {
                        lastProgress = progress;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(what, progress, allCount);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            c.disconnect();
        }
        if (!temp.renameTo(target)) {
            throw new IOException("Cannot rename " + temp + " to " + target);
        }
        postFinish(what, target, listener);
    }

    private void postFinish(final int what, final File file, final DownloadListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(what, file.getAbsolutePath());
            }
        });
    }
}
