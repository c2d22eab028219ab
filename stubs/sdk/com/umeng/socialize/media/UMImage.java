// Stand-in for Umeng Share: an image to share, from a bitmap or a drawable resource.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class UMImage {
    private final Context context;
    private final Bitmap bitmap;
    private final int resId;

    public UMImage(Context context, Bitmap bitmap) {
        this.context = context;
        this.bitmap = bitmap;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.context = context;
        this.bitmap = null;
        this.resId = resId;
    }

    public Bitmap asBitmap() {
        return bitmap != null || resId == 0 ? bitmap : BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Drops the thumbnail in this stub; Umeng Share attaches it to the shared image.
     */
    public void setThumb(UMImage thumb) {}
}
