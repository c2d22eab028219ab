// Stand-in for libpag (native renderer): an image to put into a PAG layer.
package org.libpag;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

public class PAGImage {
    private PAGImage() {}

    public static PAGImage FromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new PAGImage();
    }

    public static PAGImage FromAssets(AssetManager manager, String fileName) {
        return new PAGImage();
    }
}
