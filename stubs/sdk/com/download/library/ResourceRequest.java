// Stand-in for Downloader (com.download.library): downloads a URL to a file with OkHttp and reports on the main thread.
package com.download.library;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ResourceRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final DownloadImpl owner;
    private final String url;
    private File target;
    private boolean uniquePath = true;

    ResourceRequest(DownloadImpl owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    public ResourceRequest target(File target) {
        this.target = target;
        return this;
    }

    public ResourceRequest setUniquePath(boolean uniquePath) {
        this.uniquePath = uniquePath;
        return this;
    }

    public void enqueue(final DownloadListenerAdapter listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        File file = target != null ? target : new File(owner.context.getCacheDir(), Uri.parse(url).getLastPathSegment() + "");
        if (uniquePath) {
            String name = file.getName();
            for (int i = 1; file.exists(); i++) file = new File(file.getParentFile(), name + "(" + i + ")");
        }
        final File out = file;
        final Extra extra = new Extra(url, out);
        final Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            main.post(() -> listener.onResult(e, null, url, extra));
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onResult(e, null, url, extra));
            }

            @Override
            public void onResponse(Call call, Response response) {
                Throwable error = null;
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code() + " for " + url);
                    File parent = out.getParentFile();
                    if (parent != null && !parent.exists()) parent.mkdirs();
                    File tmp = new File(out.getPath() + ".tmp");
                    try (InputStream in = body.byteStream(); OutputStream os = new FileOutputStream(tmp)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) os.write(buf, 0, n);
                    }
                    if (!tmp.renameTo(out)) {
                        out.delete();
                        if (!tmp.renameTo(out)) throw new IOException("Cannot write " + out);
                    }
                } catch (Throwable t) {
                    error = t;
                }
                final Throwable e = error;
                main.post(() -> listener.onResult(e, e == null ? Uri.fromFile(out) : null, url, extra));
            }
        });
    }
}
