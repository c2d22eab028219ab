// Stand-in for Downloader (com.download.library): the listener the app subclasses (Java, as the app overrides it with either nullability).
package com.download.library;

import android.net.Uri;

public class DownloadListenerAdapter {
    /** Called on the main thread when the download ends: path is the file on success, throwable the cause otherwise. */
    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
        return false;
    }
}
