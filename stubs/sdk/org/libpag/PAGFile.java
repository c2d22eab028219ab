// Stand-in for libpag (native renderer): a PAG file, loaded when readable but not decoded; layer replacements are not drawn.
package org.libpag;

import java.io.File;

public class PAGFile {
    private final String path;

    private PAGFile(String path) {
        this.path = path;
    }

    public static PAGFile Load(String path) {
        return path != null && new File(path).canRead() ? new PAGFile(path) : null;
    }

    String getPath() {
        return path;
    }

    public void replaceText(int index, PAGText text) {}

    public void replaceImage(int index, PAGImage image) {}
}
