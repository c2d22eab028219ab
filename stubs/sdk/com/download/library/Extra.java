// Stand-in for Downloader (com.download.library): what a finished download was about.
package com.download.library;

import java.io.File;

public class Extra {
    private final String url;
    private final File file;

    Extra(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }
}
