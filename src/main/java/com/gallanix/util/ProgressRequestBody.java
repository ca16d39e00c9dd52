/*
 * OkHttp calls writeTo to stream the file into the request in 4096-byte chunks. After each chunk
 * the percentage is recomputed and, when it has changed, posted to the callbacks through a
 * main-looper Handler, so listener code may touch views. contentType and contentLength come from
 * the file's name and size. An I/O failure posts onError before it is rethrown, and a complete
 * write posts onFinish.
 */
package com.gallanix.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

// Request body of a file upload that reports how much of the file has been written, as a
// percentage, to its callbacks on the main thread.
public class ProgressRequestBody extends RequestBody {

    private final File mFile;
    private final UploadCallbacks mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }

    public ProgressRequestBody(File file, UploadCallbacks listener) {
        mFile = file;
        mListener = listener;
    }

    // The file's type as told by its name (e.g. video/mp4), or octet-stream when unknown.
    @Override
    public MediaType contentType() {
        String type = URLConnection.guessContentTypeFromName(mFile.getName());
        return MediaType.parse(type != null ? type : "application/octet-stream");
    }

    @Override
    public long contentLength() {
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = mFile.length();
        byte[] buffer = new byte[4096];
        long uploaded = 0;
        int lastPercentage = -1;
        FileInputStream in = new FileInputStream(mFile);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;
                // Multiplying before dividing keeps the long math from truncating to 0: 8192 of
                // 10000 bytes gives 100*8192/10000 = 81. The zero check avoids dividing by a zero
                // length.
                int percentage = fileLength > 0 ? (int) (100 * uploaded / fileLength) : 100;
                // Because a post happens only on a change, a large file produces one post per
                // percentage point rather than one per chunk.
                if (percentage != lastPercentage) {
                    lastPercentage = percentage;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onProgressUpdate(percentage);
                        }
                    });
                }
            }
        } catch (IOException e) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onError();
                }
            });
            // Rethrown so OkHttp fails the call too; in that case onFinish is never posted.
            throw e;
        } finally {
            in.close();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onFinish();
            }
        });
    }
}
