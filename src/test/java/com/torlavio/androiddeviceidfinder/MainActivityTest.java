/*
 * Robolectric tests that drive MainActivity and check what it shows and starts. Each test launches
 * through Start.launch, which first loads the Android ID and the GSF value into the emulated
 * phone. The tests then read the list rows back as "key : value" text through Start.rows.
 * Telephony values set on the application's shadow TelephonyManager must be in place before the
 * launch, because the rows are built when the activity starts. Menu and dialog taps are checked
 * through the clipboard, the latest alert dialog and the shadow's queue of started activities, and
 * each read of that queue removes the intent it returns.
 */
package com.torlavio.androiddeviceidfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.security.Permission;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Share texts end with this link and the share menu item sends it alone; the assertions
     * compare exact strings, so a change to the app's link must be made here too.
     */
    private static final String LINK = "https://play.google.com/store/apps/details?id=com.torlavio.androiddeviceidfinder";

    /**
     * Also used by SaveIdTest. The GSF value "255" shows up as the row value "ff", as the first
     * test asserts.
     */
    static MainActivity start() {
        return Start.launch("9774d56d682e549c", "255");
    }

    /**
     * Shadow of the application's TelephonyManager, which is the one the activity reads, so values
     * set here reach its SIM and IMEI rows.
     */
    private static ShadowTelephonyManager telephony() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
    }

    /**
     * Must run before start(), since the rows are built at launch. Tests that skip it keep a "SIM
     * Operator Name : " row with an empty value, which rowWithEmptyValueDoesNothing depends on.
     */
    private static void simCard() {
        telephony().setSimOperatorName("Telco");
        telephony().setSimSerialNumber("8901");
        telephony().setSubscriberId("310150");
        telephony().setDeviceId("356938");
    }

    /**
     * Reads the first item of the primary clip and fails with a NullPointerException if nothing
     * was copied, so the no-copy test checks getPrimaryClip itself instead.
     */
    private static String clipboard(Context context) {
        return context.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The ACTION_SEND inside the chooser that the activity started last. */
    private static Intent sent(MainActivity activity) {
        // Pops the oldest started intent, so an intent started earlier and not yet read would be
        // taken here instead of the chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Every row gets a trailing "\n", the last one included, matching the text that copy-all and
     * share-all are expected to produce.
     */
    private static String allLines(MainActivity activity) {
        StringBuilder lines = new StringBuilder();
        for (String row : Start.rows(activity)) {
            lines.append(row).append("\n");
        }
        return lines.toString();
    }

    @Test
    public void startListsTheRowsAsksForThePhoneAndPinsTheBanner() {
        simCard();
        MainActivity activity = start();

        // Pins the exact order and text of every row, so adding, removing or reordering a row in
        // the activity means changing this string.
        assertEquals("[Android ID : 9774d56d682e549c, GSF ID : ff, Manufacturer : robolectric, "
                + "Device Name : robolectric, Product Name : robolectric, Model : robolectric, "
                + "Hardware : robolectric, CPU ABI : armeabi-v7a, CPU ABI 2 : armeabi, Device Serial : unknown, "
                + "Fingerprint : robolectric, SDK Version : 35, Android Version : 15, SIM Operator Name : Telco, "
                + "SIM Serial Number : 8901, Subscriber ID : 310150, IMEI : 356938, App Version : 1.0]",
                Start.rows(activity).toString());
        // Request code 2 is the phone-state request; the refusal test answers code 2, and
        // SaveIdTest uses 1 for storage.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        RelativeLayout main = activity.findViewById(R.id.mainLayout);
        // The banner is expected to be the last child added to mainLayout.
        View banner = main.getChildAt(main.getChildCount() - 1);
        assertTrue(banner instanceof AdView);
        assertEquals(RelativeLayout.TRUE,
                ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
    }

    @Test
    public void gsfRowIsLeftOutWhenTheProviderHoldsNoIdOrIsMissing() {
        // The first launch registers no GSF provider and sets no Android ID, and the second
        // registers a provider with no android_id. Index 1 being Manufacturer means the GSF row
        // was left out both times.
        assertEquals("Manufacturer : robolectric",
                Start.rows(Robolectric.buildActivity(MainActivity.class).setup().get()).get(1));
        assertEquals("Manufacturer : robolectric", Start.rows(Start.launch("9774d56d682e549c", null)).get(1));
    }

    @Test
    public void refusedSimReadsGiveRestrictedData() {
        // Turning the shadow's read permission off leaves the serial, subscriber and IMEI rows
        // with the text "Restricted data" instead of a value.
        telephony().setReadPhoneStatePermission(false);
        List<String> rows = Start.rows(start());
        assertTrue(rows.contains("SIM Serial Number : Restricted data"));
        assertTrue(rows.contains("Subscriber ID : Restricted data"));
        assertTrue(rows.contains("IMEI : Restricted data"));
    }

    @Test
    public void dualSimGivesRowsPerSlot() {
        // Two comma-separated operator names, plus device IDs in slots 0 and 1, make the activity
        // number its rows 1 and 2.
        ShadowSystemProperties.override("gsm.sim.operator.alpha", "Telco A,Telco B");
        telephony().setDeviceId(0, "356938");
        telephony().setDeviceId(1, "356939");
        List<String> rows = Start.rows(start());
        assertTrue(rows.toString(), rows.contains("SIM Operator Name 1 : Telco A"));
        assertTrue(rows.contains("SIM Operator Name 2 : Telco B"));
        assertTrue(rows.contains("IMEI 1 : 356938"));
        assertTrue(rows.contains("IMEI 2 : 356939"));
        // With per-slot rows present, the plain IMEI row is not added.
        assertFalse(rows.contains("IMEI : 356938"));
    }

    @Test
    public void refusedPhonePermissionShowsTheNotice() {
        MainActivity activity = start();
        // A refusal under code 2 must bring up the phone notice dialog.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Phone permission is needed to show the SIM and IMEI details.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Taps a row of listView1, checks that the Options dialog opened, and returns that dialog's
     * inner list. Option 0 copies and option 1 shares, as rowOptionsCopyAndShareTheValue shows.
     */
    private static ListView tapRow(MainActivity activity, int position) {
        ListView rows = activity.findViewById(R.id.listView1);
        rows.performItemClick(null, position, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Options", shadowOf(dialog).getTitle().toString());
        return dialog.findViewById(R.id.listViewOptionss);
    }

    @Test
    public void rowOptionsCopyAndShareTheValue() {
        MainActivity activity = start();
        ListView options = tapRow(activity, 0);
        assertEquals(2, options.getCount());
        options.performItemClick(null, 0, 0);
        assertEquals("9774d56d682e549c", clipboard(activity));

        // Opens a fresh dialog, this time for row 1 (the GSF row), and taps its share option.
        tapRow(activity, 1).performItemClick(null, 1, 0);
        Intent send = sent(activity);
        assertEquals("GSF ID", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share body is the value, a blank line, then the link: "ff\n\n" + LINK.
        assertEquals("ff\n\n" + LINK, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rowWithEmptyValueDoesNothing() {
        MainActivity activity = start();
        // indexOf finds this row only because simCard() was not called, leaving the operator name
        // empty.
        int empty = Start.rows(activity).indexOf("SIM Operator Name : ");
        ListView options = tapRow(activity, empty);
        options.performItemClick(null, 0, 0);
        options.performItemClick(null, 1, 0);
        assertNull(activity.getSystemService(ClipboardManager.class).getPrimaryClip());
        // Drains every started intent; none of them may be a chooser.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_CHOOSER, started.getAction());
        }
        // The options dialog is still open after both taps on the empty value.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void copyAllAndShareAllTakeEveryRow() {
        simCard();
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.menu_copyAll);
        assertEquals(allLines(activity), clipboard(activity));

        shadowOf(activity).clickMenuItem(R.id.menu_shareAll);
        Intent send = sent(activity);
        assertEquals("My device info", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The rows already end with "\n", so the text ends "App Version : 1.0\n" + "\n\n" + LINK,
        // which puts three newlines before the link.
        assertEquals(allLines(activity) + "\n\n" + LINK, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void moreShareAndRateStartTheirScreens() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.menu_more);
        assertEquals(Settings.ACTION_DEVICE_INFO_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(activity).clickMenuItem(R.id.share);
        assertEquals(LINK, sent(activity).getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).clickMenuItem(R.id.rate);
        // Rate opens the market: URI for the app's package.
        assertEquals("market://details?id=com.torlavio.androiddeviceidfinder",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void tenthLaunchAfterTheFirstShowsTheRateReminder() {
        Context context = RuntimeEnvironment.getApplication();
        // A stored count of 10 makes this launch show the reminder, and afterwards the stored
        // count is 1.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("count", 10).commit();
        MainActivity activity = start();
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context).getInt("count", 0));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Like this app?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's effect is posted to the main looper, so it is idled before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.torlavio.androiddeviceidfinder",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitFinishesAndEndsTheProcessWithStatusZero() {
        MainActivity activity = start();
        // checkPermission does nothing, so setSecurityManager(null) and other checks still pass.
        // checkExit throws with the status, which turns System.exit into a catchable exception
        // carrying that status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            shadowOf(activity).clickMenuItem(R.id.exit);
            // Reached only if the exit menu item never called System.exit.
            fail("the process was not ended");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removes the manager so it does not stay installed for later tests in the same JVM.
            System.setSecurityManager(null);
        }
        // finish must have been called before the exit.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cpuInfoReadsPairsFromProcCpuinfo() throws Exception {
        // getCPUInfo reads the cpuinfo file of the machine running the test. The test passes only
        // if a processor key is present and no key contains a space.
        Map<String, String> info = start().getCPUInfo();
        assertTrue(info.containsKey("processor"));
        for (String key : info.keySet()) {
            assertFalse(key, key.contains(" "));
        }
    }
}
