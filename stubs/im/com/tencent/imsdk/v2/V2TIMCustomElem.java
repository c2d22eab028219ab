// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): custom element of a message (data kept as bytes).
package com.tencent.imsdk.v2;

public class V2TIMCustomElem implements java.io.Serializable {
    final byte[] data, extension;
    final String description;

    V2TIMCustomElem(byte[] data, String description, byte[] extension) {
        this.data = data;
        this.description = description;
        this.extension = extension;
    }

    public byte[] getData() { return data; }

    public String getDescription() { return description; }

    public byte[] getExtension() { return extension; }
}
