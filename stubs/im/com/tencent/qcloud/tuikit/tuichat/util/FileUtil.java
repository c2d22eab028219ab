// Stand-in for TUIKit's TUIChat module: file helpers (save an image to the gallery, delete a file).
package com.tencent.qcloud.tuikit.tuichat.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    /** Copies the image into the public Pictures folder and has it scanned into the gallery. */
    public static boolean saveImageToGallery(Context context, String path) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File dest = new File(dir, System.currentTimeMillis() + "_" + new File(path).getName());
        if (!dir.exists() && !dir.mkdirs()) return false;
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } catch (IOException e) {
            return false;
        }
        MediaScannerConnection.scanFile(context, new String[]{dest.getPath()}, null, null);
        return true;
    }

    public static boolean deleteFile(String path) { return path != null && new File(path).delete(); }
}
