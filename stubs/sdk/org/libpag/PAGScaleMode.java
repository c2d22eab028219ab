// Stand-in for libpag (native renderer): scale modes.
package org.libpag;

public final class PAGScaleMode {
    public static final int Zoom = 3;

    private PAGScaleMode() {}
}
