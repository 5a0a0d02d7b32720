/*
 * Drives the native platform through the entry point Unity uses: numbered commands go through
 * MessageMaster, and values are read back by key. Each test then checks what Robolectric recorded
 * on the Android side, such as toasts, started activities, broadcasts, dialogs and activity
 * results. Every test gets a freshly set-up MainActivity and a new UnityMessages collector for the
 * messages sent back to Unity. The photo tests keep a fixed order: the command's permission
 * request appears as an activity started for result under its request code, the test answers it
 * through onRequestPermissionsResult, and then it feeds results for the capture or pick intent and
 * for the crop intent before looking for message 151.
 */
package com.torvatec.craftleague.platform;

import com.torvatec.craftleague.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;

import com.torvatec.craftleague.UnityMessages;
import com.torvatec.craftleague.base.PlatformBase;
import com.torvatec.craftleague.core.MainActivity;
import com.torvatec.craftleague.core.MessageMaster;
import com.torvatec.craftleague.platform.naitive.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class PlatformNativeTest extends AppTestBase {

    private MainActivity activity;
    private Application app;
    /**
     * Holds what the platform sends back to Unity; the tests pair its ids() and json() lists by
     * index, so the JSON for an id sits at that id's position.
     */
    private UnityMessages unity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted, so that the ad platform's start asks for nothing and only this platform's requests are seen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        // setup() takes the activity through create, start and resume, so the photo tests can read
        // its started-for-result intents and call its onRequestPermissionsResult directly.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        unity = new UnityMessages();
    }

    @After
    public void tearDown() {
        unity.close();
    }

    /**
     * Only the id, two ints and the first string vary; the rest are zero or empty. Idling the main
     * looper afterwards runs anything the platform posted to the main thread, such as toasts,
     * dialogs and activity starts, before the caller asserts.
     */
    private static void send(int id, int i1, int i2, String s1) {
        MessageMaster.GetInstance().SendUnityMessageToPlatform(id, i1, i2, 0, 0, s1, "", "", "", "");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Read synchronously with every other argument zero or empty; unlike send, it does not idle
     * the looper.
     */
    private static String get(int id) {
        return MessageMaster.GetInstance().GetValueByKeyFromPlatform(id, 0, 0, 0, 0, "", "", "", "");
    }

    @Test
    public void tipShowsToast() {
        // Command 102 shows its string argument as a toast.
        send(102, 0, 0, "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clipboardCopyThenRead() throws Exception {
        // Nothing has been copied yet, so the read gives the empty string.
        assertEquals("", get(105));
        send(104, 0, 0, "invite-42");
        // Polls at most 200 times at 10 ms, about two seconds, because the copied text may not be
        // readable as soon as send returns. If it never appears, the assert below fails and shows
        // the value that was read.
        for (int i = 0; i < 200 && get(105).isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals("invite-42", get(105));
    }

    @Test
    public void joinQQGroupStartsIntentOrToastsWhenNothingHandlesIt() {
        send(103, 0, 0, "abc");
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Command 103 builds a view intent on the QQ open-SDK scheme, and the key appears
        // URL-encoded at the end: "abc" becomes "%26k%3Dabc", which is "&k=abc".
        assertTrue(intent.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        assertTrue(intent.getDataString().endsWith("%26k%3Dabc"));

        // With this on, Robolectric throws ActivityNotFoundException for intents that no activity
        // resolves. The second send therefore takes the failure path, which shows the toast
        // instead of starting anything.
        shadowOf(app).checkActivities(true);
        send(103, 0, 0, "abc");
        assertEquals("未安装手Q或安装的版本不支持", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mediaScanBroadcast() {
        send(101, 0, 0, "/sdcard/shot.png");
        Intent intent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, intent.getAction());
        assertEquals("file:///sdcard/shot.png", intent.getDataString());
    }

    @Test
    public void appSettingsScreen() {
        // Command 114 opens the system details screen for this app's own package.
        send(114, 0, 0, "");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", intent.getAction());
        assertEquals("package:com.torvatec.craftleague", intent.getDataString());
    }

    @Test
    public void storeOpensHttpUrlInBrowserOtherwiseMarket() throws Exception {
        // With the default app URL, an https store link, command 126 opens that link as a plain
        // VIEW intent.
        send(126, 0, 0, "");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.torvatec.craftleague", intent.getDataString());

        PlatformBase platform = platform(1);
        platform.SetAndroidAppUrl("com.android.vending");
        try {
            send(126, 0, 0, "");
        } finally {
            platform.SetAndroidAppUrl("https://play.google.com/store/apps/details?id=com.torvatec.craftleague");
        }
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.torvatec.craftleague", intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
    }

    @Test
    public void photoDialogShowsThreeButtonsAndCancelDismisses() {
        // Command 113 shows a bottom dialog with gallery, camera and cancel buttons, looked up by
        // their layout ids.
        send(113, 300, 300, "head.jpg");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("从相册选择", ((Button) dialog.findViewById(R.id.picture_gllary)).getText().toString());
        assertEquals("拍照", ((Button) dialog.findViewById(R.id.picture_camera)).getText().toString());
        Button cancel = dialog.findViewById(R.id.picture_cancle);
        assertEquals("取消", cancel.getText().toString());
        // Clicking cancel dismisses the dialog without starting anything.
        cancel.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cameraPhotoIsCapturedCroppedAndSentToUnity() throws Exception {
        // Command 111 first asks for the camera permission, which shows up here as a request under
        // code 905110.
        send(111, 0, 0, "");
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(905110, shadow.getNextStartedActivityForResult().requestCode);
        activity.onRequestPermissionsResult(905110, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture writes into a FileProvider content URI under the app's own authority rather
        // than returning the image in the result data.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.torvatec.craftleague.fileprovider", output.getAuthority());

        // A cancelled capture starts no crop, and a cancelled crop sends Unity nothing.
        shadow.receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivityForResult());
        // A successful capture is accepted with null data, because the image is already in the
        // output URI; it starts the crop.
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadow.receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertFalse(unity.ids().contains(151));

        // Only an OK crop sends 151, and its strParam1 is the crop output's path, a file under
        // take_photo named with the photo_ prefix.
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        JSONObject json = new JSONObject(unity.json().get(unity.ids().indexOf(151)));
        assertEquals(151, json.getInt("iMsgId"));
        assertEquals(cropped.getPath(), json.getString("strParam1"));
        assertTrue(json.getString("strParam1").contains("/take_photo/photo_"));
    }

    @Test
    public void refusedCameraToastsAndTellsUnity() throws Exception {
        // Unity may send 111 without the dialog ever having been shown.
        ((Platform_NATIVE) platform(1)).bottomDialog = null;
        send(111, 0, 0, "");
        assertEquals(905110, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // A denied camera permission gives a toast and message 155 to Unity, and starts no
        // capture.
        activity.onRequestPermissionsResult(905110, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("用户拒绝相机权限", ShadowToast.getTextOfLatestToast());
        assertTrue(unity.ids().contains(155));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void albumPhotoIsPickedCroppedAndSentToUnity() throws Exception {
        Intent pick = new Intent(Intent.ACTION_PICK).setType("image/*");
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new android.content.pm.ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "Pick";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(pick, gallery);

        send(112, 0, 0, "");
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(905111, shadow.getNextStartedActivityForResult().requestCode);
        // Command 112 asks for WRITE_EXTERNAL_STORAGE under code 905111 before it opens the
        // picker.
        activity.onRequestPermissionsResult(905111, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // A cancelled picker gives no data and starts nothing.
        shadow.receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivityForResult());

        // The picked content URI becomes the crop intent's data unchanged.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/7")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("content://media/external/images/7", crop.getDataString());
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        JSONObject json = new JSONObject(unity.json().get(unity.ids().indexOf(151)));
        assertEquals(151, json.getInt("iMsgId"));
        // As in the camera path, 151 carries the path of the crop's output URI.
        assertEquals(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), json.getString("strParam1"));
    }
}
