// Stand-in for Umeng Share: a web page to share, its link and title.
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String title;

    public UMWeb(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {}
}
