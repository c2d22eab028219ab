// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): image element of a message (the local path of the image).
package com.tencent.imsdk.v2;

public class V2TIMImageElem implements java.io.Serializable {
    final String path;

    V2TIMImageElem(String path) { this.path = path; }

    public String getPath() { return path; }
}
