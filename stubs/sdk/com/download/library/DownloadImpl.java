// Stand-in for Downloader (com.download.library): entry point that hands out download requests.
package com.download.library;

import android.content.Context;

public final class DownloadImpl {
    private static volatile DownloadImpl instance;
    final Context context;

    private DownloadImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DownloadImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadImpl.class) {
                if (instance == null) instance = new DownloadImpl(context);
            }
        }
        return instance;
    }

    public ResourceRequest url(String url) {
        return new ResourceRequest(this, url);
    }
}
