package com.torlavio.androiddeviceidfinder;

import android.content.Context;

import java.util.ArrayList;

public class Options {
    /**
     * Builds the fixed action list in display order: copy with ID 1, then share with ID 2. Callers
     * can match on these IDs, so keep them stable.
     */
    public static ArrayList<OptionsDet> GetDeviceInfoOptons(Context context) {
        ArrayList<OptionsDet> listIDs = new ArrayList<>();
        OptionsDet Temp0 = new OptionsDet();
        Temp0.setLabelID(1);
        Temp0.setLabelText(context.getString(R.string.copy));
        Temp0.setLabelImagePath(R.drawable.copy);

        listIDs.add(Temp0);

        OptionsDet Temp1 = new OptionsDet();
        Temp1.setLabelID(2);
        Temp1.setLabelText(context.getString(R.string.share));
        Temp1.setLabelImagePath(R.drawable.share);

        listIDs.add(Temp1);

        return listIDs;
    }
}
