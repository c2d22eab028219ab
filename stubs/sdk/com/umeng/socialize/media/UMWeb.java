// Stand-in for Umeng Share: a web page to share.
package com.umeng.socialize.media;

public class UMWeb {
    private String title;

    public UMWeb(String url) {}

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {}
}
