package com.torlavio.androiddeviceidfinder;

import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gsf.GservicesProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's start, with Robolectric as the phone: gives the phone the Android ID and the GSF
 * android_id passed as -DandroidId and -DgsfId, starts MainActivity and prints the rows that
 * listView1 shows. Run it with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** The phone's part: its Android ID, and Google's settings provider holding the GSF id. */
    private static void phone(String androidId, String gsfId) {
        Context context = RuntimeEnvironment.getApplication();
        // A null ID leaves ANDROID_ID as it is.
        if (androidId != null) {
            Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        }
        Map<String, String> values = new HashMap<>();
        if (gsfId != null) {
            values.put("android_id", gsfId);
        }
        // Registered even for a null GSF id: the provider then answers with no row, and the GSF
        // row is left out.
        ShadowContentResolver.registerProviderInternal("com.google.android.gsf.gservices", new GservicesProvider(values));
    }

    /** Gives the phone its IDs and starts MainActivity through Robolectric's whole start. */
    static MainActivity launch(String androidId, String gsfId) {
        phone(androidId, gsfId);
        // setup() drives create, start, resume and makes the activity visible before it returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Each row of listView1 as "key : value", read from the row views that StrListAdapter binds. */
    static List<String> rows(MainActivity activity) {
        ListView list = activity.findViewById(R.id.listView1);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView asks the adapter for a fresh row view at each position.
            View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.textViewKey)).getText() + " : "
                    + ((TextView) row.findViewById(R.id.textViewKeyValue)).getText());
        }
        return rows;
    }

    @Test
    public void start() {
        // An unset property arrives as null and is handled as in phone().
        MainActivity activity = launch(System.getProperty("androidId"), System.getProperty("gsfId"));
        for (String row : rows(activity)) {
            System.out.println(row);
        }
    }
}
