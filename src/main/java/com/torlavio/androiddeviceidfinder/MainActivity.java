/*
 * Shows device and SIM identifiers as key/value rows and lets the user copy, share or save them.
 * onCreate registers the folder-picker result handler, caches the Android ID in strId, asks for
 * phone-state permission, builds the list through LoadInfo and FindDeviceInfo, and adds a bottom
 * banner ad. FindDeviceInfo gathers build properties and telephony values; when slot 1 reports an
 * operator name, it reads each value per slot by reflection. The options menu and the per-row
 * dialog turn the same rows into clipboard text or share intents. Saving the ID uses the
 * document-tree picker on Q and later, or a direct file write on external storage gated by a
 * permission request whose answer arrives in onRequestPermissionsResult.
 */
package com.torlavio.androiddeviceidfinder;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.documentfile.provider.DocumentFile;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity {
    private TextView txtView;

    private SharedPreferences _preference;
    private Button btnCommon;
    /**
     * Banner created in onCreate. onPause, onResume and onDestroy call it without a null check, so
     * it must be assigned before those run.
     */
    private AdView mAdView;
    private Uri baseDocumentTreeUri;
    /**
     * Registered in onCreate, as the result API requires, before the activity starts.
     * launchBaseDirectoryPicker fires it, and its callback writes device.id into the picked tree.
     */
    private ActivityResultLauncher<Intent> launcher;
    /**
     * Android ID read once in onCreate by loadID. Both save paths write this cached value, not a
     * fresh read.
     */
    private String strId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The callback runs only after the picker returns; it writes only when the result is OK
        // and carries data.
        launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        Intent resultData = result.getData();

                        Uri uri = resultData.getData();
                        baseDocumentTreeUri = uri;
                        try {
                            DocumentFile pickedDir = DocumentFile.fromTreeUri(this, uri);
                            DocumentFile newFile = pickedDir.createFile("text/*", "device.id");
                            // A folder where the provider can't create the file saves nothing.
                            if (newFile == null)
                                return;
                            // A tree document has no plain file path, so the new file is opened
                            // through a write-mode descriptor from the content resolver.
                            ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(newFile.getUri(), "w");
                            FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());

                            PrintStream ps = new PrintStream(fileOutputStream);
                            // println adds a line break after the explicit "\n", so the file holds
                            // the ID followed by a blank line, e.g. "abc" becomes "abc\n\n".
                            ps.println(strId + "\n");
                            // The PrintStream is closed first so its text is flushed before the
                            // descriptor is released.
                            ps.close();
                            pfd.close();
                            Toast.makeText(this, "ID saved to selected folder as device.id file.", Toast.LENGTH_LONG).show();

                        } catch (IOException ignored) {

                        }

                    }
                }
        );
        // Cached before any menu action can trigger a save. A null ID is later written as the text
        // "null".
        strId = loadID();
        // Runtime permissions exist only from M; below that the install-time grant applies, so no
        // request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permission = {Manifest.permission.READ_PHONE_STATE};
            Log.d("TAG", "onCreate: 3");
            // The request is asynchronous, so LoadInfo below runs before the answer. Telephony
            // reads that fail for lack of the grant show the RestrictedData text. Code 2 is
            // matched in onRequestPermissionsResult.
            requestPermission(permission, 2);
            Log.d("TAG", "onCreate: 4");
        }


        // Counts this launch and may open the rating dialog before the list is built.
        rateRemainder();
        LoadInfo();
        new AppCheck(this);
        // The banner is built in code and added to mainLayout, with the ad unit id taken from a
        // string resource.
        mAdView = new AdView(this);

        mAdView.setAdUnitId(getResources().getString(R.string.addunitid));
        mAdView.setAdSize(AdSize.BANNER);
        RelativeLayout mainlayout = findViewById(R.id.mainLayout);


        RelativeLayout.LayoutParams adParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the full-width banner to the bottom of the RelativeLayout.
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        mainlayout.addView(mAdView, adParams);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    /**
     * Asks only on M and later, where requestPermissions exists. permissionId comes back as
     * requestCode in onRequestPermissionsResult.
     */
    private void requestPermission(String[] permissionName, int permissionId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissionName, permissionId);
        }
    }

    /**
     * Joins every row as "key : value" lines, e.g. rows Model/X1 and SDK/29 give "Model : X1\nSDK
     * : 29\n". send then adds the fixed subject and the link text.
     */
    private void shareAll(ArrayList<DeviceInfo> alldet) {
        StringBuilder shareString = new StringBuilder();

        for (int i = 0; i < alldet.size(); i++) {
            shareString.append(alldet.get(i).getStrKey());
            shareString.append(" : ");
            shareString.append(alldet.get(i).getStrKeyValue());
            shareString.append("\n");

        }
        send(shareString.toString());
    }

    private String getSystemProperty(final String propName) throws Exception {
        final Class clazz = Class.forName("android.os.SystemProperties");
        final Method getMethod = clazz.getMethod("get", String.class);
        return (String) getMethod.invoke(clazz, propName);
    }

    /**
     * Queries a content provider whose URI and column name come from string resources. It parses
     * column 1 as a decimal long and returns it in hex, e.g. "255" gives "ff" and "-1" gives
     * "ffffffffffffffff".
     */
    private String getGsfAndroidId(Context mContext) {

        Uri URI = Uri.parse(getString(R.string.gsfuri));
        final String GSF_ID_COLUMN = getString(R.string.gsfkey);

        String[] params = {GSF_ID_COLUMN};

        Cursor c = mContext.getContentResolver().query(URI, null, null, params, null);
        // No provider, an empty result, or fewer than two columns gives null. The caller then
        // leaves the row out.
        if (c == null)
            return null;
        try {
            if (!c.moveToFirst() || c.getColumnCount() < 2)
                return null;
            // A non-numeric or null column value makes parseLong throw NumberFormatException,
            // which is turned into null below.
            return Long.toHexString(Long.parseLong(c.getString(1)));
        } catch (NumberFormatException e) {
            return null;
        } finally {
            // Closing in finally covers every return and exception after the cursor is obtained.
            c.close();
        }
    }

    /**
     * Builds the rows in display order: Android ID, an optional provider ID, build fields, SIM
     * fields, then app version. DEVICE, PRODUCT, CPU_ABI2 and the radio version are added only
     * when non-blank; the other build fields are added even when null. Any uncaught exception is
     * logged and the method returns null instead of a partial list.
     */
    public List<DeviceInfo> FindDeviceInfo(Context mcContext) {


        try {
            DeviceInfo android_id = null;
            List<DeviceInfo> devicedet = new ArrayList<>();
            android_id = new DeviceInfo(mcContext);
            android_id.setStrKey(getString(R.string.AndroidID));
            // Same source loadID uses for strId, read again here.
            String id = Settings.Secure.getString(mcContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            android_id.setStrKeyValue(id);
            devicedet.add(android_id);

            DeviceInfo gsf_id = null;
            // A null result leaves this row out entirely rather than showing a placeholder.
            String gsfAndroidId = getGsfAndroidId(mcContext);
            if (gsfAndroidId != null) {
                gsf_id = new DeviceInfo(mcContext);
                gsf_id.setStrKey(getString(R.string.gsf));
                gsf_id.setStrKeyValue(gsfAndroidId);
                devicedet.add(gsf_id);
            }


            DeviceInfo manufacturer_id;
            manufacturer_id = new DeviceInfo(mcContext);
            manufacturer_id.setStrKey(getString(R.string.Manufacturer));
            manufacturer_id.setStrKeyValue(android.os.Build.MANUFACTURER);
            devicedet.add(manufacturer_id);

            DeviceInfo devicename_id = null;
            String devicename = android.os.Build.DEVICE;
            // Blank values add no row; the same rule is applied to PRODUCT, CPU_ABI2 and the radio
            // version below.
            if (devicename != null && !devicename.trim().isEmpty()) {
                devicename_id = new DeviceInfo(mcContext);
                devicename_id.setStrKey(getString(R.string.DeviceName));
                devicename_id.setStrKeyValue(devicename);
                devicedet.add(devicename_id);
            }

            DeviceInfo productname_id = null;
            String productname = android.os.Build.PRODUCT;
            if (productname != null && !productname.trim().isEmpty()) {
                productname_id = new DeviceInfo(mcContext);
                productname_id.setStrKey(getString(R.string.ProductName));
                productname_id.setStrKeyValue(productname);
                devicedet.add(productname_id);
            }

            DeviceInfo model_id = null;
            String model = android.os.Build.MODEL;

            model_id = new DeviceInfo(mcContext);
            model_id.setStrKey(getString(R.string.Model));
            model_id.setStrKeyValue(model);
            devicedet.add(model_id);

            DeviceInfo hardware_id = null;
            String hardware = android.os.Build.HARDWARE;
            hardware_id = new DeviceInfo(mcContext);
            hardware_id.setStrKey(getString(R.string.Hardware));
            hardware_id.setStrKeyValue(hardware);
            devicedet.add(hardware_id);

            DeviceInfo cpu_id = null;
            String cpu = android.os.Build.CPU_ABI;
            cpu_id = new DeviceInfo(mcContext);
            cpu_id.setStrKey(getString(R.string.CPU_ABI));
            cpu_id.setStrKeyValue(cpu);
            devicedet.add(cpu_id);

            DeviceInfo cpu2_id = null;
            String cpu2 = android.os.Build.CPU_ABI2;
            if (cpu2 != null && !cpu2.trim().isEmpty()) {
                cpu2_id = new DeviceInfo(mcContext);
                cpu2_id.setStrKey(getString(R.string.CPU_ABI2));
                cpu2_id.setStrKeyValue(cpu2);
                devicedet.add(cpu2_id);
            }


            DeviceInfo serial_id = null;
            String serial = android.os.Build.SERIAL;

            serial_id = new DeviceInfo(mcContext);
            serial_id.setStrKey(getString(R.string.DeviceSerial));
            serial_id.setStrKeyValue(serial);
            devicedet.add(serial_id);

            // Starts from the RADIO field. On O and later it is replaced by getRadioVersion(),
            // which can return null, so the blank check after this covers both sources.
            String radio = android.os.Build.RADIO;


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                radio = android.os.Build.getRadioVersion();

            }


            if (radio != null && !radio.trim().isEmpty()) {
                DeviceInfo radio_id = new DeviceInfo(mcContext);
                radio_id.setStrKey(getString(R.string.RadioVersion));
                radio_id.setStrKeyValue(radio);
                devicedet.add(radio_id);
            }

            DeviceInfo FingerPrint = null;
            String fingerprint = android.os.Build.FINGERPRINT;

            FingerPrint = new DeviceInfo(mcContext);
            FingerPrint.setStrKey(getString(R.string.Fingerprint));
            FingerPrint.setStrKeyValue(fingerprint);
            devicedet.add(FingerPrint);


            DeviceInfo sdk_id = null;
            // SDK level as a decimal string, e.g. 29 gives "29".
            String sdk = String.valueOf(Build.VERSION.SDK_INT);

            sdk_id = new DeviceInfo(mcContext);
            sdk_id.setStrKey(getString(R.string.SDKVersion));
            sdk_id.setStrKeyValue(sdk);
            devicedet.add(sdk_id);

            DeviceInfo androidversion_id = null;
            String Androidversion = android.os.Build.VERSION.RELEASE;


            androidversion_id = new DeviceInfo(mcContext);
            androidversion_id.setStrKey(getString(R.string.AndroidVersion));
            androidversion_id.setStrKeyValue(Androidversion);
            devicedet.add(androidversion_id);

            // Single-SIM devices call TelephonyManager directly. Dual-SIM devices read each value
            // for slots 0 and 1 through getTeleInfo, which looks the getter up by a
            // resource-supplied name.
            if (!isDualSim(mcContext)) {
                try {
                    // If anything here throws outside the inner catches, rows already added stay
                    // and the remaining SIM rows are skipped; the app version row is still added.
                    TelephonyManager telephonyManager = (TelephonyManager) mcContext.getSystemService(Context.TELEPHONY_SERVICE);


                    DeviceInfo telephonyManager_id = null;
                    telephonyManager_id = new DeviceInfo(mcContext);
                    telephonyManager_id.setStrKey(getString(R.string.SIMOperatorName));
                    telephonyManager_id.setStrKeyValue(telephonyManager.getSimOperatorName());
                    devicedet.add(telephonyManager_id);

                    DeviceInfo telephonyManager_id1 = null;
                    telephonyManager_id1 = new DeviceInfo(mcContext);
                    telephonyManager_id1.setStrKey(getString(R.string.SIMSerialNumber));
                    // Each restricted getter has its own catch, so a missing permission replaces
                    // only that value with the RestrictedData text and the later rows are still
                    // added.
                    try {
                        telephonyManager_id1.setStrKeyValue(telephonyManager.getSimSerialNumber());
                    } catch (Exception e) {
                        telephonyManager_id1.setStrKeyValue(getString(R.string.RestrictedData));
                    }

                    devicedet.add(telephonyManager_id1);

                    DeviceInfo telephonyManager_id2 = null;
                    telephonyManager_id2 = new DeviceInfo(mcContext);
                    telephonyManager_id2.setStrKey(getString(R.string.Subscriberid));
                    try {
                        telephonyManager_id2.setStrKeyValue(telephonyManager.getSubscriberId());
                    } catch (Exception e) {
                        telephonyManager_id2.setStrKeyValue(getString(R.string.RestrictedData));
                    }
                    devicedet.add(telephonyManager_id2);

                    DeviceInfo telephonyManager_id3 = null;
                    telephonyManager_id3 = new DeviceInfo(mcContext);
                    telephonyManager_id3.setStrKey(getString(R.string.imei));
                    try {
                        telephonyManager_id3.setStrKeyValue(telephonyManager.getDeviceId());
                    } catch (Exception e) {
                        telephonyManager_id3.setStrKeyValue(getString(R.string.RestrictedData));
                    }
                    devicedet.add(telephonyManager_id3);

                } catch (Exception ex) {
                    Log.v("LOG", ex.getMessage());
                }


            } else {
                // Each call adds up to two rows, named with the prefix plus " 1" and " 2".
                getTeleInfo(mcContext, getString(R.string.SIMOperatorName), devicedet, getString(R.string.getSimOperatorNameForPhone));
                getTeleInfo(mcContext, getString(R.string.SIMSerialNumber), devicedet, getString(R.string.getSimSerialNumber));
                getTeleInfo(mcContext, getString(R.string.Subscriberid), devicedet, getString(R.string.getSubscriberId));
                getTeleInfo(mcContext, getString(R.string.imei), devicedet, getString(R.string.getDeviceId));
            }

            DeviceInfo appversion_id;
            appversion_id = new DeviceInfo(mcContext);
            appversion_id.setStrKey(getString(R.string.AppVersion));
            // Stays empty when the package lookup fails, so the row is still added with an empty
            // value.
            String appVersion = "";
            try {
                appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

            } catch (Exception ignored) {
            }
            appversion_id.setStrKeyValue(appVersion);
            devicedet.add(appversion_id);

            return devicedet;

        } catch (Exception ex) {
            Log.v("LOG", ex.getMessage());
            return null;
        }

    }

    /**
     * Reads one telephony getter for slots 0 and 1 and appends rows named "prefix 1" and "prefix
     * 2". A null value, which getTelephonyValueBySlot returns on any reflection failure, becomes a
     * row with the RestrictedData text. A blank value adds no row. Example: values "123" and null
     * give "P 1" = "123" and "P 2" = RestrictedData.
     */
    public static void getTeleInfo(Context mcContext, String prefix, List<DeviceInfo> devicedet, String methodName) {
        String valueSIM1 = null;
        String valueSIM2 = null;

        // If the first read throws, both values stay null and both rows get the RestrictedData
        // text.
        try {
            valueSIM1 = getTelephonyValueBySlot(mcContext, methodName, 0);
            valueSIM2 = getTelephonyValueBySlot(mcContext, methodName, 1);

        } catch (Exception e) {

            e.printStackTrace();
        }


        DeviceInfo sim_id = null;

        if (valueSIM1 != null) {
            if (!valueSIM1.trim().isEmpty()) {
                sim_id = new DeviceInfo(mcContext);
                sim_id.setStrKey(prefix + " " + "1");
                sim_id.setStrKeyValue(valueSIM1);
                devicedet.add(sim_id);
            }
        } else {
            sim_id = new DeviceInfo(mcContext);
            sim_id.setStrKey(prefix + " " + "1");
            sim_id.setStrKeyValue(mcContext.getString(R.string.RestrictedData));
            devicedet.add(sim_id);
        }

        if (valueSIM2 != null) {
            if (!valueSIM2.trim().isEmpty()) {
                sim_id = new DeviceInfo(mcContext);
                sim_id.setStrKey(prefix + " " + "2");
                sim_id.setStrKeyValue(valueSIM2);
                devicedet.add(sim_id);
            }
        } else {
            sim_id = new DeviceInfo(mcContext);
            sim_id.setStrKey(prefix + " " + "2");
            sim_id.setStrKeyValue(mcContext.getString(R.string.RestrictedData));
            devicedet.add(sim_id);
        }
    }

    /**
     * Reports dual SIM only when slot 1 returns a non-empty operator name through the reflected
     * per-slot getter. A missing method, a failure or an empty name all give false, so an empty
     * second slot counts as single SIM.
     */
    public static boolean isDualSim(Context mcContext) {
        String operatorNameSIM2 = null;
        try {
            operatorNameSIM2 = getTelephonyValueBySlot(mcContext, mcContext.getString(R.string.getSimOperatorNameForPhone), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return operatorNameSIM2 != null && !operatorNameSIM2.isEmpty();
    }

    /**
     * Finds a public method named methodName that takes one int on the TelephonyManager's runtime
     * class, invokes it with slotID and returns the result's toString(). Any exception, including
     * a permission error wrapped by invoke, is printed and yields null.
     */
    private static String getTelephonyValueBySlot(Context mcContext, String methodName, int slotID) {
        String value = null;
        TelephonyManager telephonyManager = ((TelephonyManager) mcContext.getSystemService(Context.TELEPHONY_SERVICE));

        try {

            // Resolves the runtime class by name, so a device-specific subclass's public methods
            // are searched too, inherited ones included.
            Class<?> telephonyClass = Class.forName(telephonyManager.getClass().getName());


            Method slot = telephonyClass.getMethod(methodName, int.class);
            Object ob_phone = slot.invoke(telephonyManager, slotID);

            if (ob_phone != null) {
                value = ob_phone.toString();

            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return value;
    }

    /**
     * Parses /proc/cpuinfo lines of the form "key : value" into a map. Spaces in keys become
     * underscores, and "model name" is renamed cpu_model with whitespace runs collapsed. Repeated
     * keys, such as one "processor" line per core, keep only the last value. Only text between the
     * first and second colon is kept, e.g. "x : a:b" gives "a".
     */
    public Map<String, String> getCPUInfo() throws IOException {
        BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"));
        String str;
        Map<String, String> output = new HashMap<>();


        while ((str = br.readLine()) != null) {
            String[] data = str.split(":");
            // Lines with no colon, or nothing after it, split into one element and are skipped,
            // because split drops trailing empty strings.
            if (data.length > 1) {
                String key = data[0].trim().replace(" ", "_");
                if (key.equals("model_name"))
                    key = "cpu_model";
                String value = data[1].trim();

                // e.g. "ARMv7   Processor  rev" becomes "ARMv7 Processor rev".
                if (key.equals("cpu_model"))
                    value = value.replaceAll("\\s+", " ");

                output.put(key, value);
            }
        }

        br.close();
        return output;
    }

    /**
     * Builds the rows once and binds them to listView1 through StrListAdapter. Tapping a row opens
     * the options dialog, with the row key as share subject and its value as the text.
     */
    private void LoadInfo() {

        ListView lsvdata;
        lsvdata = findViewById(R.id.listView1);
        // The cast holds because FindDeviceInfo builds an ArrayList.
        ArrayList<DeviceInfo> alldet = (ArrayList<DeviceInfo>) FindDeviceInfo(this);
        StrListAdapter strListAdapter = new StrListAdapter(this, R.layout.deviceinfolayout, alldet);
        lsvdata.setAdapter(strListAdapter);
        lsvdata.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceInfo det = (DeviceInfo) parent.getItemAtPosition(position);

                showAlertDialogOptions(MainActivity.this, getString(R.string.options), "", false, det.getStrKeyValue(), det.getStrKey());

            }
        });


    }

    /**
     * Same "key : value" line format as shareAll, but the text goes to the clipboard with no link
     * appended.
     */
    private void copyAll(ArrayList<DeviceInfo> alldet) {
        StringBuilder copyString = new StringBuilder();
        for (int i = 0; i < alldet.size(); i++) {
            copyString.append(alldet.get(i).getStrKey());
            copyString.append(" : ");
            copyString.append(alldet.get(i).getStrKeyValue());
            copyString.append("\n");

        }

        copyStringToClipboard(copyString.toString());
    }

    /**
     * Fills the inflated copy_layout list from Options.GetDeviceInfoOptons. Label ID 1 copies the
     * value and ID 2 shares it with the key as subject; both then dismiss the dialog. Any other ID
     * does nothing and leaves it open.
     */
    public void showAlertDialogOptions(Context context, String title, String message, Boolean isPositive, String copiedString, String key) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        LayoutInflater li = getLayoutInflater();
        View layout = li.inflate(R.layout.copy_layout, null);
        alertDialog.setView(layout);

        ListView lstCopy = layout.findViewById(R.id.listViewOptionss);


        OptionsDetAdapter optionsDetAdapter = new OptionsDetAdapter(this, R.layout.optiondetlayout, Options.GetDeviceInfoOptons(this));

        lstCopy.setAdapter(optionsDetAdapter);
        lstCopy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OptionsDet det = (OptionsDet) parent.getItemAtPosition(position);
                // A null or empty value turns every option into a no-op, so a blank row can be
                // neither copied nor shared.
                if (copiedString == null || copiedString.isEmpty()) {
                    return;
                }
                if (det.getLabelID() == 1) {
                    copyStringToClipboard(copiedString);
                    alertDialog.dismiss();

                } else if (det.getLabelID() == 2) {
                    send(key, copiedString);
                    alertDialog.dismiss();
                }
            }
        });


        alertDialog.show();
    }

    /**
     * Shares text under the fixed device-info subject, appending a blank line and the link
     * resource. The chooser title comes from the "via" resource.
     */
    private void send(final String text) {
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");

        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.mydeviceinfo));
        intent.putExtra(android.content.Intent.EXTRA_TEXT, text + "\n\n" + getString(R.string.link));
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.via)));
    }

    /**
     * Like the one-argument send, but uses the row key as the subject.
     */
    private void send(final String key, final String text) {
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");

        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, key);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, text + "\n\n" + getString(R.string.link));
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.via)));
    }

    /**
     * Empty input does nothing. The toast preview is cut to 150 characters plus "...", so a
     * 200-character string shows its first 150, while the clipboard still gets the full string.
     * Before HONEYCOMB the older text clipboard is used; later versions set a ClipData labelled
     * "Details".
     */
    private void copyStringToClipboard(String cpString) {
        if (cpString.length() > 0) {
            String displayStr = (cpString.length() > 150) ? (cpString.substring(0, 150) + "...") : cpString;
            showToast("'" + displayStr + "' " + this.getString(R.string.copy), Toast.LENGTH_SHORT, Gravity.TOP, 0, 0);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(cpString);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("Details", cpString);
                clipboard.setPrimaryClip(clip);
            }
        }
    }

    /**
     * Built on the application context rather than the activity. Gravity and offsets place it,
     * e.g. TOP with 0,0 from copyStringToClipboard.
     */
    public void showToast(String msg, int duration, int gravity, int offsetX, int offsetY) {
        Toast toast = Toast.makeText(getApplicationContext(), msg, duration);
        toast.setGravity(gravity, offsetX, offsetY);
        toast.show();
    }

    /**
     * Launch counter kept under "count" in default preferences. On the first launch 0 is read and
     * 1 is saved. When the stored value reaches 10, the dialog opens and the counter restarts
     * before the increment, so 10 is read and 1 is saved. The dialog therefore appears on launch
     * 11, 21, 31 and so on.
     */
    private void rateRemainder() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int n = prefs.getInt("count", 0);
        if (n >= 10) {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putInt("count", 0);
            ed.apply();
            showAlertDialogRateus(this, getString(R.string.like), getString(R.string.likemsg), false);
            n = 0;
        }
        n++;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("count", n);
        ed.apply();
    }

    /**
     * "Rate us" opens the store listing through LaunchPlayStore and shows any exception message in
     * a toast. "Later" only closes the dialog.
     */
    public void showAlertDialogRateus(Context context, String title, String message, Boolean isPositive) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Rate us", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    LaunchPlayStore();
                } catch (Exception ex) {
                    Toast.makeText(MainActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Tries the market: scheme first, which needs an installed store app. If no activity handles
     * it, startActivity throws and the web details page for the same package name is opened
     * instead.
     */
    public void LaunchPlayStore() {

        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(i);
        } catch (Exception e) {
            uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
            i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    /**
     * Returns Settings.Secure.ANDROID_ID as stored, with no fallback for null.
     */
    private String loadID() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Share-all and copy-all call FindDeviceInfo again, so their text comes from a fresh read
     * rather than from the adapter's list.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {

            case R.id.menu_more: {
                launchDeviceInfo();
                return true;
            }
            case R.id.menu_shareAll: {
                shareAll((ArrayList<DeviceInfo>) FindDeviceInfo(this));
                return true;
            }
            case R.id.menu_copyAll: {
                copyAll((ArrayList<DeviceInfo>) FindDeviceInfo(this));
                return true;
            }
            case R.id.share: {
                share();
                return true;
            }
            case R.id.menu_saveID: {
                // Q and later use the folder picker, which needs no storage permission. M to P
                // check WRITE_EXTERNAL_STORAGE and, if it is missing, request it with code 1 so
                // the save resumes in onRequestPermissionsResult. Below M the install-time grant
                // is enough.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        launchBaseDirectoryPicker();
                    } else {
                        int permissionCheck = this.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                            saveID();

                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        }
                    }
                } else {
                    saveID();
                }
                return true;
            }
            case R.id.exit: {
                finish();
                System.exit(0);
                return true;

            }
            case R.id.rate: {
                LaunchPlayStore();
                return true;
            }

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the system folder-tree picker through launcher; the write happens in the callback
     * registered in onCreate.
     */
    public void launchBaseDirectoryPicker() {

        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        launcher.launch(intent);
    }

    /**
     * Opens the system device-info settings screen.
     */
    public void launchDeviceInfo() {
        Intent intent = new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS);
        startActivity(intent);
    }

    /**
     * Code 1 is the storage request from the save menu and retries saveID when granted. Code 2 is
     * the phone-state request from onCreate and only warns when denied. An empty grantResults, as
     * when the request is interrupted, counts as denial for both.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveID();
                } else {

                    showAlertDialogOK(this, "", getResources().getString(R.string.permissionNot), false);
                }
                break;
            }
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {

                    showAlertDialogOK(this, "", getResources().getString(R.string.permissionNotForPhone), false);
                }
            }
        }
    }

    /**
     * Message dialog whose single OK button only closes it.
     */
    public void showAlertDialogOK(Context context, String title, String message, Boolean isPositive) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });

        alertDialog.show();
    }

    /**
     * Shares only the app name as subject and the link resource as text, with no device data.
     */
    private void share() {
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));

        intent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.link));
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.via)));
    }

    private boolean checkFileSysWritable() {
        File sdcard = Environment.getExternalStorageDirectory();
        String state = sdcard.toString();

        File dir = new File(state);
        if (!dir.isDirectory()) {
            if (!dir.mkdirs())
                return false;
        }
        File file = new File(state, ".test");

        try {
            if (file.exists())
                file.delete();
            if (!file.createNewFile())
                return false;
            file.delete();
            return true;
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Writes strId and a newline to device.id at the external storage root, deleting any existing
     * file first. Only the M-to-P permission path and the pre-M menu path reach it. A failed
     * create returns silently; I/O errors appear in a toast.
     */
    private void saveID() {

        File sdcard = Environment.getExternalStorageDirectory();
        String state = sdcard.toString();

        File file = new File(state, "device.id");
        try {
            if (file.exists())
                file.delete();
            if (!file.createNewFile())
                return;
            // try-with-resources closes the writer even if write throws, and the exception then
            // reaches the toast below.
            try (BufferedWriter out = new BufferedWriter(new FileWriter(file))) {
                out.write(strId + "\n");
            }
            Toast.makeText(this, "ID saved to internal sdcard as device.id file.", Toast.LENGTH_LONG).show();

        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void ExitApp() {
        finish();
        System.exit(0);
    }

    /**
     * The banner is paused before the activity pauses. onResume resumes it after the activity
     * resumes.
     */
    @Override
    protected void onPause() {
        mAdView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdView.resume();
    }

    /**
     * The banner is destroyed before the activity's own teardown.
     */
    @Override
    protected void onDestroy() {
        mAdView.destroy();
        super.onDestroy();
    }
}
