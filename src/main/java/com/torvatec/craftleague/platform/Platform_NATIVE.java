/*
 * Connects the Unity side to Android services. ReceiveMessageFromUnity turns integer event ids
 * into actions such as toasts, clipboard writes, store or settings pages and photo picking.
 * GetValueByKey answers with configuration strings kept in PlatformBase fields. Photo picking runs
 * in steps: showSelectDialog stores the crop size, and openSysAlbum/openSysCamera only ask for a
 * permission. The callback from RegisterActivityLife then resumes in onRequestPermissionsResult
 * and onActivityResult, chaining capture or pick into cropPhoto and sending the cropped file path
 * back to Unity. Fields carry state between these steps, and InitActivity must run before any
 * clipboard use.
 */
package com.torvatec.craftleague.platform;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.torvatec.craftleague.base.ChannelMessage;
import com.torvatec.craftleague.base.IActivityLifeCallback;
import com.torvatec.craftleague.base.PlatformBase;
import com.torvatec.craftleague.platform.naitive.R;
import com.torvatec.craftleague.util.PictureUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads PlatformBase fields such as m_Activity, m_Application, m_Channel and the URL strings, and
 * overrides its message entry points.
 */
public class Platform_NATIVE extends PlatformBase {

    /**
     * Ids 5 and 21 to 25 are answered by GetValueByKey, and the other request ids by
     * ReceiveMessageFromUnity; the constants are not in numeric order.
     */
    public static final int EVENT_ShowTip = 2;
    public static final int EVENT_CopyTextToClipboard = 4;
    public static final int EVENT_GetTextFromClipboard = 5;
    public static final int EVENT_JoinQQGroup = 3;
    public static final int EVENT_UpdatePhotos = 1;
    public static final int EVENT_ShowDialog = 13;
    public static final int EVENT_Channel = 21;
    public static final int EVENT_ServerType = 22;
    public static final int EVENT_AppId = 23;
    public static final int EVENT_CheckVersionUrl = 24;
    public static final int EVENT_AndroidAppUrl = 25;
    public static final int EVENT_GotoAppStore = 26;

    public static final int EVENT_CameraPhoto = 11;
    public static final int EVENT_PhotoPad = 12;

    public static final int EVENT_OpenSettingAndroidPanel = 14;


    /**
     * Ids sent back through SendMessageToUnity: 51 carries the cropped image path in its first
     * string argument, and 55 reports that the camera permission was refused.
     */
    public static final int EVENT_Callback_GetImage = 51;

    public static final int EVENT_Callback_OpenSettingAlert4Android = 55;



    /**
     * onActivityResult and onRequestPermissionsResult switch on these codes to resume the matching
     * step, so the five values must differ from each other.
     */
    private static final int EVENT_Album_Permission = 905111;
    private static final int EVENT_Camera_Permission = 905110;
    private static final int ALBUM_RESULT_CODE = 985112;
    private static final int CROP_RESULT_CODE = 985111;
    private static final int CAMERA_RESULT_CODE = 985110;


    /**
     * Set by showSelectDialog; _cropWidth is copied into C_Width before each camera or album
     * request.
     */
    String _ImgName;
    int _cropWidth;
    int _cropHeight;
    /**
     * Edge length in pixels of the square crop, passed as both outputX and outputY. It starts at
     * 200 until a request copies _cropWidth in, which is 0 if no dialog was shown first.
     */
    private int C_Width = 200;
    /**
     * File URI the crop writes to; cropPhoto sets it before starting the crop, and the
     * CROP_RESULT_CODE branch reads it.
     */
    Uri mCutUri;
    /**
     * Static content URI from FileProvider that the camera writes to; takePhoto assigns it, and
     * the camera result passes it to cropPhoto.
     */
    static Uri imgUri;
    /**
     * Last dialog shown. Camera and album requests can also come straight from Unity without a
     * dialog, so the permission callbacks null-check it before dismissing.
     */
    Dialog bottomDialog;
    /**
     * File behind imgUri; for camera photos cropPhoto makes it the crop output too, so the cropped
     * image replaces the capture.
     */
    static File imgFile;

    /**
     * Only iMsgId selects the result. Unknown ids return "", and the clipboard case returns null
     * when there is no plain-text clip.
     */
    @Override
    public String GetValueByKey(int iMsgId, int iValue1, int iValue2, int iValue3, int iValue4
            , String sValue1, String sValue2, String sValue3, String sValue4) {
        LogInfo("Platform_NATIVE GetValueByKey iMsgId:" + iMsgId);
        String result = "";
        switch (iMsgId) {
            case EVENT_Channel: {
                LogInfo("Platform_NATIVE EVENT_Channel:" + m_Channel);
                // Appending "" gives the string form of m_Channel, the value GetMarketName
                // compares with a ChannelMessage constant.
                result = m_Channel + "";
                break;

            }
            case EVENT_ServerType: {
                LogInfo("Platform_NATIVE EVENT_ServerType:" + m_ServerType);
                result = m_ServerType;
                break;

            }
            case EVENT_AppId: {
                LogInfo("Platform_NATIVE EVENT_AppId:" + m_AppId);
                result = m_AppId;
                break;
            }
            case EVENT_CheckVersionUrl: {
                LogInfo("Platform_NATIVE EVENT_CheckVersionUrl:" + m_CheckVersionUrl);
                result = m_CheckVersionUrl;
                break;
            }
            case EVENT_AndroidAppUrl: {
                LogInfo("Platform_NATIVE EVENT_AndroidAppUrl:" + m_AndroidAppUrl);
                result = m_AndroidAppUrl;
                break;
            }
            case EVENT_GetTextFromClipboard: {
                result = GetTextFromClipboard();
                break;
            }

        }
        return result;
    }

    /**
     * Most actions take sValue1. EVENT_ShowDialog also uses iValue1 and iValue2 as crop width and
     * height. Unknown ids are only logged.
     */
    @Override
    public void ReceiveMessageFromUnity(int iMsgId, int iValue1, int iValue2, int iValue3, int iValue4
            , String sValue1, String sValue2, String sValue3, String sValue4, String sValue5) {
        LogInfo("Platform_NATIVE eventid22:" + iMsgId);
        switch (iMsgId) {
            case EVENT_OpenSettingAndroidPanel: {
                LogInfo("Platform_NATIVE EVENT_OpenSettingAndroidPanel:");
                // Opens this app's details page in system settings, using the intent built by
                // getAppDetailSettingIntent.
                m_Activity.startActivity(getAppDetailSettingIntent());
                break;
            }

            case EVENT_ShowTip: {
                LogInfo("Platform_NATIVE EVENT_ShowTip:");
                ShowTip(sValue1);
                break;
            }
            case EVENT_CopyTextToClipboard: {
                LogInfo("Platform_NATIVE EVENT_CopyTextToClipboard:");
                CopyTextToClipboard(sValue1);
                break;
            }
            case EVENT_JoinQQGroup: {
                LogInfo("Platform_NATIVE EVENT_JoinQQGroup:");
                joinQQGroup(sValue1);
                break;
            }
            case EVENT_UpdatePhotos: {
                LogInfo("Platform_NATIVE EVENT_UpdatePhotos:");
                UpdatePhotos(sValue1);
                break;
            }
            case EVENT_ShowDialog: {
                LogInfo("Platform_NATIVE EVENT_ShowDialog:");
                showSelectDialog(sValue1, iValue1, iValue2);
                break;
            }

            case EVENT_CameraPhoto: {
                LogInfo("Platform_NATIVE EVENT_CameraPhoto:");
                // _cropWidth comes from the last EVENT_ShowDialog. The camera only opens after the
                // permission callback grants access.
                this.C_Width = _cropWidth;
                openSysCamera();
                break;
            }

            case EVENT_PhotoPad: {
                LogInfo("Platform_NATIVE EVENT_PhotoPad:");
                this.C_Width = _cropWidth;
                openSysAlbum();
                break;
            }
            case EVENT_GotoAppStore: {
                LogInfo("Platform_NATIVE EVENT_GotoAppStore:");
                GotoAppMarket();
                break;
            }
            default:
                LogInfo("Platform_NATIVE eventid out of range, eventid:" + iMsgId);
        }
    }

    @Override
    public void InitApplication(Application application) {
        super.InitApplication(application);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void InitActivity(Activity activity) {
        // The static clipboard is fetched here. GetTextFromClipboard null-checks it, but
        // CopyTextToClipboard uses it directly, so copying needs this call to have run.
        super.InitActivity(activity);
        clipboard = (ClipboardManager) m_Activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @TargetApi(Build.VERSION_CODES.DONUT)
    private void GotoAppMarket() {
        LogInfo("m_AndroidAppUrl=" + m_AndroidAppUrl);
        if (m_AndroidAppUrl.startsWith("http")) {
            openLinkBySystem(m_AndroidAppUrl);
        } else {
            openApplicationMarket(m_Application.getPackageName());
        }
    }

    /**
     * The URI is built from the package name. If no activity can take the intent, the exception is
     * caught and a toast names the market chosen by GetMarketName.
     */
    @TargetApi(Build.VERSION_CODES.DONUT)
    private void openApplicationMarket(String appPackageName) {

        try {
            String marketUrl = "market://details?id=" + appPackageName;
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(marketUrl));
            intent.setPackage(m_AndroidAppUrl);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            m_Activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(m_Activity.getApplicationContext(), "打开" + GetMarketName() + "失败，请检查你的手机是否安装了" + GetMarketName(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picks the label for the store-failure toast from the channel: the Google Play channel
     * constant gets a fixed name, and every other channel gets a generic one.
     */
    String GetMarketName() {
        String marketName = m_Channel == ChannelMessage.CHANNEL_GOOGLEPLAY ? "Google Play" : "应用市场";
        return marketName;
    }

    private void openLinkBySystem(String url) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        m_Activity.startActivity(intent);
    }

    /**
     * Asks the media scanner to index the file at image_path so it shows up in gallery apps.
     */
    private void UpdatePhotos(String image_path) {
        m_Activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(image_path))));
    }

    private void ShowTip(String tip) {
        Toast.makeText(m_Activity, tip, Toast.LENGTH_SHORT).show();
    }

    /**
     * Appends key to a fixed URI and starts whatever activity handles it. It returns true if one
     * started; if none can, the exception is caught, a toast is shown and false is returned.
     */
    private boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            m_Activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            ShowTip("未安装手Q或安装的版本不支持");
        }
        return false;
    }

    /**
     * Static and shared by all instances; InitActivity sets it.
     */
    public static ClipboardManager clipboard;

    private void CopyTextToClipboard(String text) {
        // The inner class can only capture a final local, so text is copied into _text.
        final String _text = text;
        // The copy runs on a new thread that prepares its own Looper so a Handler can be created
        // there; the clipboard write happens in handleMessage on that thread, which then quits the
        // looper so that Looper.loop() returns and the thread ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();// 在子线程中调用此方法
                Handler handler = new Handler() {
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    @Override
                    public void handleMessage(Message msg) {
                        // Builds a single-item plain-text clip with the label "data".
                        ClipData copydata = ClipData.newPlainText("data", _text);
                        clipboard.setPrimaryClip(copydata);
                        Looper.myLooper().quit();
                        return;
                    }
                };
                // The message is queued before Looper.loop() starts, and the loop delivers it
                // first; handleMessage then quits, so the thread runs exactly one copy.
                handler.sendMessage(new Message());
                Looper.loop();
                return;
            }
        }).start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private String GetTextFromClipboard() {

        // Only a primary clip whose description has the plain-text MIME type is read, and only its
        // first item; anything else returns null.
        if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            ClipData clipdata = clipboard.getPrimaryClip();
            ClipData.Item item = clipdata.getItemAt(0);
            return item.getText().toString();
        }
        return null;
    }


    /**
     * Multiplies by screen density and adds 0.5 so the int cast rounds to the nearest pixel, e.g.
     * 8dp at density 1.33 is 10.64, plus 0.5 is 11.14, which becomes 11.
     */
    private int dp2px(Context context, float dpvalue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpvalue * scale + 0.5f);
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void showSelectDialog(String ImgName, int cropWidth, int cropHeight) {

        // Builds a fresh bottom dialog on each call and stores it in bottomDialog, so the
        // permission callbacks dismiss the one shown last.
        bottomDialog = new Dialog(m_Activity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(m_Activity).inflate(R.layout.dialog_bottom_picture, null);
        bottomDialog.setContentView(contentView);
        //获取控件
        Button picture_gllary = contentView.findViewById(R.id.picture_gllary);
        Button picture_camera = contentView.findViewById(R.id.picture_camera);
        Button picture_cancle = contentView.findViewById(R.id.picture_cancle);


        // The crop size is kept in fields because the actual crop happens later, after a
        // permission result and an activity result.
        this._ImgName = ImgName;
        this._cropWidth = cropWidth;
        this._cropHeight = cropHeight;


        //按钮点击事件
        picture_gllary.findViewById(R.id.picture_gllary).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 从相册中选择，跳转到系统相册
                Platform_NATIVE.this.C_Width = _cropWidth;
                PictureUtil.mkdirMyPetRootDirectory();
                openSysAlbum();
            }
        });


        // Like the gallery button, this only requests the camera permission; dismissing the dialog
        // and capturing wait for the permission result.
        picture_camera.findViewById(R.id.picture_camera).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 拍照
                Platform_NATIVE.this.C_Width = _cropWidth;
                PictureUtil.mkdirMyPetRootDirectory();
                openSysCamera();
            }
        });


        picture_cancle.findViewById(R.id.picture_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });

        // 设置宽度
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // The sheet is 16dp narrower than the screen with an 8dp bottom margin, e.g. on a 1080px
        // screen at density 3 the width is 1080 - 48 = 1032px.
        lp.width = (m_Activity.getResources().getDisplayMetrics().widthPixels - dp2px(m_Activity, 16));
        lp.bottomMargin = dp2px(m_Activity, 8);
        contentView.setLayoutParams(lp);
        bottomDialog.setCanceledOnTouchOutside(true);// 在dialog以外的地方点击后，dialog消失
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);// 底部弹出
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);// 动画
        bottomDialog.show();
    }


    /**
     * Only asks for CAMERA; takePhoto runs from onRequestPermissionsResult once access is granted.
     */
    private void openSysCamera() {
        ActivityCompat.requestPermissions(m_Activity, new String[]{Manifest.permission.CAMERA}, EVENT_Camera_Permission);
    }

    /**
     * Only asks for WRITE_EXTERNAL_STORAGE; the image picker is opened from
     * onRequestPermissionsResult on a grant.
     */
    private void openSysAlbum() {
        LogInfo("openSysAlbum11->");
        ActivityCompat.requestPermissions(m_Activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EVENT_Album_Permission);
    }

    /**
     * The name is a timestamp to the second, so two captures in the same second get the same file
     * name. The file goes under a take_photo folder in external storage.
     */
    private void takePhoto() {

        //生成图片的名称
        String picName = "photo_" + new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.CHINA).format(new Date());
        //设置路径
        String picPath = Environment.getExternalStorageDirectory() + "/take_photo";
        File f = new File(picPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        //创建File类型对象
        this.imgFile = new File(f, picName + ".jpg");
        //得到图片的路径
        this.imgUri = getUriForFile(m_Activity, imgFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        //设置打开相机的路径
        m_Activity.grantUriPermission(m_Activity.getPackageName(), imgUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        //开启intent
        m_Activity.startActivityForResult(intent, CAMERA_RESULT_CODE);
    }

    /**
     * The authority is the package name plus ".fileprovider" and has to match a provider declared
     * for the app. FileProvider throws IllegalArgumentException for files outside its configured
     * paths.
     */
    private Uri getUriForFile(Context mContext, File file) {
        return FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
    }


    /**
     * Returns the callback through which the photo flow continues after permission prompts and
     * launched activities finish.
     */
    @Override
    public IActivityLifeCallback RegisterActivityLife() {
        return new IActivityLifeCallback() {


            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

                LogInfo("native onActivityResult->" + requestCode);
                switch (requestCode) {
                    case CAMERA_RESULT_CODE:
                        // imgUri and imgFile are static and were set by takePhoto before the
                        // camera was started, so the crop reads the same file the camera wrote to.
                        // A cancelled capture wrote nothing, so no crop is started then.
                        if (resultCode == Activity.RESULT_OK) {
                            cropPhoto(imgUri, true);
                        }
                        break;
                    case CROP_RESULT_CODE: {
                        LogInfo("CROP_RESULT_CODE->");
                        // mCutUri is set by cropPhoto before the crop activity starts; the path is
                        // sent to Unity only for a finished crop, since a cancelled one wrote
                        // nothing.
                        if (mCutUri != null && resultCode == Activity.RESULT_OK) {
                            LogInfo("CROP_RESULT_CODE-> photoUri:" + mCutUri.getPath());
                            SendMessageToUnity(EVENT_Callback_GetImage, 0, 0, 0, mCutUri.getPath(), "", "");
                        }
                        break;
                    }
                    // data is null when the picker returns without a selection; a picked image is
                    // cropped into a new file rather than over the source.
                    case ALBUM_RESULT_CODE: {
                        LogInfo("ALBUM_RESULT_CODE->");
                        if (data != null) {
                            Uri uri = data.getData();
                            cropPhoto(uri, false);
                        }
                        break;
                    }
                }
            }


            //权限申请结果：
            @Override
            public void onRequestPermissionsResult(
                    int requestCode
                    , String[] permissions, int[] grantResults) {
                switch (requestCode) {
                    case Platform_NATIVE.EVENT_Camera_Permission: {
                        // grantResults can be empty when the permission request is interrupted, so
                        // its length is checked before the first entry is read.
                        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            //当用户授权成功时，获取permissions
                            if (bottomDialog != null) bottomDialog.dismiss();
                            Toast.makeText(m_Activity, "用户授权相机权限成功", Toast.LENGTH_SHORT).show();
                            takePhoto();

                        } else {
                            if (bottomDialog != null) bottomDialog.dismiss();
                            Toast.makeText(m_Activity, "用户拒绝相机权限", Toast.LENGTH_SHORT).show();
                            // Only a refused camera permission is reported to Unity; a refused
                            // album permission just dismisses the dialog.
                            SendMessageToUnity(EVENT_Callback_OpenSettingAlert4Android, 0, 0, 0, "", "", "");
                        }

                        break;
                    }
                    case Platform_NATIVE.EVENT_Album_Permission: {
                        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            //当用户授权成功时，获取permissions
                            if (bottomDialog != null) bottomDialog.dismiss();
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            // resolveActivity returns null when no installed app can pick images,
                            // and a toast is shown instead of starting the picker.
                            if (intent.resolveActivity(m_Activity.getPackageManager()) != null) {
                                m_Activity.startActivityForResult(intent, ALBUM_RESULT_CODE);
                            } else {
                                Toast.makeText(m_Activity, "未找到图片查看器", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (bottomDialog != null) bottomDialog.dismiss();
                        }
                        break;
                    }
                }
            }

        };
    }


    /**
     * Asks a crop activity for a 1:1 JPEG of C_Width by C_Width pixels, e.g. 300 gives 300x300,
     * written to mCutUri. Camera photos are cropped over imgFile; album images go to a new
     * timestamped file in take_photo.
     */
    private void cropPhoto(Uri uri, boolean cameraFlag) {
        //彈裁剪Activity
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", C_Width);
        intent.putExtra("outputY", C_Width);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // The image is not returned inside the result intent; the CROP_RESULT_CODE branch reports
        // the EXTRA_OUTPUT file path instead.
        intent.putExtra("return-data", false);
        if (cameraFlag) {
            mCutUri = Uri.fromFile(imgFile);
        } else {
            //裁剪后的图片存放在SD卡根目录下的take_photo文件夹
            //生成图片的名称
            String picName = "photo_" + new SimpleDateFormat("yyyyMMddHHmmss",
                    Locale.CHINA).format(new Date());
            //设置路径
            String picPath = Environment.getExternalStorageDirectory() + "/take_photo";
            //创建File类型对象
            File photo = new File(picPath, picName + ".jpg");
            // Creates the take_photo folder if it does not exist yet, so the crop has somewhere to
            // write.
            if (!photo.getParentFile().exists()) {
                photo.getParentFile().mkdirs();
            }
            mCutUri = Uri.fromFile(photo);

        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCutUri);
        Toast.makeText(m_Activity, "剪裁图片", Toast.LENGTH_SHORT).show();
        //刷新照片
        Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Asks the media scanner to index the source image before the crop starts.
        intentBc.setData(uri);
        m_Activity.sendBroadcast(intentBc);
        //开启裁剪：回调结果
        m_Activity.startActivityForResult(intent, CROP_RESULT_CODE);
    }


    /**
     * API 9 and above use the application-details settings action with a package: URI. API 8 and
     * below target the InstalledAppDetails component with the package name as an extra. Together
     * the two branches cover every SDK level.
     */
    private Intent getAppDetailSettingIntent() {
        Context context = m_Activity;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        return intent;
    }

}
