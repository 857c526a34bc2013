/*
 * Tests the save-ID menu item on both of its paths. At the default API level it opens the folder
 * picker, and the test answers with a tree URI. That URI is served by a provider registered under
 * the external-storage authority and backed by a temporary folder, so what the activity writes
 * lands in real files. Forced to API 28, the item is instead gated by WRITE_EXTERNAL_STORAGE and
 * writes to the external storage root. The picker path writes the ID followed by two newlines, the
 * sdcard path by one.
 */
package com.torlavio.androiddeviceidfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;

import com.android.externalstorage.TreeDocumentsProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SaveIdTest {
    /**
     * The tree URIs below are built with this authority, so the activity's document calls reach
     * the provider registered under it.
     */
    private static final String AUTHORITY = "com.android.externalstorage.documents";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Opens the picker from the menu and answers it with the given result and picked folder. */
    private MainActivity pick(int resultCode, String folderId) {
        // attachInfo gives the provider its context and authority before registration. This has to
        // happen before the picker result arrives, since that result starts the file creation.
        TreeDocumentsProvider provider = new TreeDocumentsProvider(folder.getRoot());
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        provider.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(AUTHORITY, provider);

        MainActivity activity = MainActivityTest.start();
        shadowOf(activity).clickMenuItem(R.id.menu_saveID);
        // The picker intent must be read from the for-result queue so that receiveResult can match
        // it and reach onActivityResult.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // The folder id becomes the parent document id. "." gives the document "./device.id",
        // which is a file in the temporary root itself. "gone" names a directory that does not
        // exist, so the file cannot be created.
        Uri tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, folderId);
        shadowOf(activity).receiveResult(picker, resultCode, new Intent().setData(tree));
        return activity;
    }

    @Test
    public void pickedFolderGetsDeviceId() throws Exception {
        pick(Activity.RESULT_OK, ".");
        // The activity's fixed Android ID followed by two newlines.
        assertEquals("9774d56d682e549c\n\n", Files.readString(new File(folder.getRoot(), "device.id").toPath()));
        assertEquals("ID saved to selected folder as device.id file.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledPickerWritesNothing() {
        pick(Activity.RESULT_CANCELED, ".");
        // A cancelled result must leave the temporary folder empty.
        assertEquals(0, folder.getRoot().list().length);
    }

    @Test
    public void folderWhereNoFileCanBeMadeSavesNothing() {
        pick(Activity.RESULT_OK, "gone");
        assertEquals(0, folder.getRoot().list().length);
        // No toast may appear when the file could not be created.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void beforeApi29TheWritePermissionDecides() throws Exception {
        MainActivity activity = MainActivityTest.start();
        // Set after launch, so start-up runs at the configured level and only the save path sees
        // 28.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        shadowOf(activity).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).clickMenuItem(R.id.menu_saveID);
        // Request code 1 is the storage request that the next line answers.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Storage permission is needed to save the ID.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        File saved = new File(Environment.getExternalStorageDirectory(), "device.id");
        assertFalse(saved.exists());

        // Once the permission is granted, tapping save again writes straight away with a single
        // trailing newline.
        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).clickMenuItem(R.id.menu_saveID);
        assertEquals("9774d56d682e549c\n", Files.readString(saved.toPath()));
        assertEquals("ID saved to internal sdcard as device.id file.", ShadowToast.getTextOfLatestToast());
    }
}
