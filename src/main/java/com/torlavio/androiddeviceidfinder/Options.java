/*
 * Builds the fixed action menu offered for a device value: two entries, copy then share, each
 * pairing a localized label with an icon resource and a numeric ID.
 */
package com.torlavio.androiddeviceidfinder;

import android.content.Context;

import java.util.ArrayList;

public class Options {
    public static ArrayList<OptionsDet> GetDeviceInfoOptons(Context context) {
        ArrayList<OptionsDet> listIDs = new ArrayList<>();
        OptionsDet copyOption = new OptionsDet();
        // ID 1 marks copy and ID 2 marks share; insertion order puts copy at position 0 and share
        // at position 1.
        copyOption.setLabelID(1);
        copyOption.setLabelText(context.getString(R.string.copy));
        copyOption.setLabelImageResId(R.drawable.copy);

        listIDs.add(copyOption);

        OptionsDet shareOption = new OptionsDet();
        shareOption.setLabelID(2);
        shareOption.setLabelText(context.getString(R.string.share));
        shareOption.setLabelImageResId(R.drawable.share);

        listIDs.add(shareOption);

        return listIDs;
    }
}
