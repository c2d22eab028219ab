// Stand-in for libpag (native renderer): the text of a PAG text layer.
package org.libpag;

public class PAGText {
    public String text;
    public int fillColor;
    public boolean fauxBold;
    public float fontSize;
    public int justification;
}
