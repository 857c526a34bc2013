/*
 * Holds one menu entry: a numeric ID, display text, a drawable resource ID and a directory path
 * string. Only setLabelDirPath returns the object, so only that setter can be chained.
 */
package com.torlavio.androiddeviceidfinder;

public class OptionsDet {
    /**
     * Public as well as wrapped by a getter and setter, so it can also be read or written
     * directly.
     */
    public String labelDirPath;

    public String getLabelDirPath() {
        return labelDirPath;
    }

    public OptionsDet setLabelDirPath(String labelDirPath) {
        this.labelDirPath = labelDirPath;
        return this;
    }

    private int labelID;

    public int getLabelID() {
        return labelID;
    }

    public void setLabelID(int labelID) {
        this.labelID = labelID;
    }

    private String labelText;
    private int labelImageResId;

    public OptionsDet() {
    }

    /**
     * Leaves labelID at 0 and labelDirPath null until the setters are called.
     */
    public OptionsDet(String labelText, int labelImageResId) {
        super();
        this.labelText = labelText;
        this.labelImageResId = labelImageResId;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public int getLabelImageResId() {
        return labelImageResId;
    }

    public void setLabelImageResId(int labelImageResId) {
        this.labelImageResId = labelImageResId;
    }
}
