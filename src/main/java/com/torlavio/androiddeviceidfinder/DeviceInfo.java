/*
 * Both strings stay null until their setters run, so a getter called first returns null. The
 * context given to the constructor is kept in a field that none of the class's methods read.
 */
package com.torlavio.androiddeviceidfinder;

import android.content.Context;

/**
 * Holds one device row: a display key and its value.
 */
public class DeviceInfo {
    private Context context;
    private String strKey;
    private String strKeyValue;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public String getStrKey() {
        return strKey;
    }

    public void setStrKey(String strKey) {
        this.strKey = strKey;
    }

    public String getStrKeyValue() {
        return strKeyValue;
    }

    public void setStrKeyValue(String strKeyValue) {
        this.strKeyValue = strKeyValue;
    }
}
