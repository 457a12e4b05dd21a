/*
 * Implements sharing for the host framework: exeSDKFun passes share commands to share, which sends
 * either a link as plain text or an image through a system chooser. The chooser is built from one
 * explicit ACTION_SEND intent per matching activity, with the first as its target and the rest as
 * initial intents. An image is decoded from a file path or, failing that, from an assets path. It
 * is re-saved as a JPEG in app external storage and exposed through a FileProvider uri.
 * isStartShare is set when the chooser starts; the next activityOnResume clears it and reports
 * success, while a failure to start reports onFailed instead.
 */
package com.brivelor.share;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.lorviLor.sdk.SDKManager;
import com.lorviLor.sdk.SDKSup;
import com.lorviLor.sdk.bean.SDKBean;
import com.lorviLor.sdk.bean.SDKShareBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用层分享的接口
 *
 */
public class ShareSDK extends SDKSup {

    /**
     * Request code passed to requestPermissions along with the storage permission group.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1;
    public static final String SDK_NAME = "commShareSDK";
    // 文件读写,动态权限组
    private static String[] permission = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, };

    /**
     * 请求系统权限
     */
    private static void startRequestPermission(List<String> list) {
        // An empty list makes no request; otherwise every listed permission is asked for in one
        // call on the main activity.
        if (!list.isEmpty()) {
            String[] permissions = list.toArray(new String[list.size()]);

            ActivityCompat.requestPermissions(SDKManager.getInstance().getMainActivity(), permissions, PERMISSIONS_REQUEST_CODE);
        }
    }

    public ShareSDK() {
        setSdkName(SDK_NAME);
    }
    @Override
    public boolean initSDK() {


        // Nothing needs setting up, because sharing uses only system intents.
        return true;
    }

    /**
     * True from starting a chooser until the next resume; activityOnResume reads and clears it.
     */
    private boolean isStartShare = false;

    @Override
    public boolean exeSDKFun(int sdkfunid, SDKBean bean) {

        switch (sdkfunid) {
            // Only share is handled. The method always returns true, whatever the id.
            case SDKManager.SDKCOMND_TYPE_SHARE:

                // For this command the bean must be an SDKShareBean, or the cast throws.
                share((SDKShareBean)bean);
                break;

        }

        return true;
    }

    private void share(SDKShareBean bean) {
        int shareType = bean.getShareType();
        // Type 1 shares the picture path; 0 and any other value share the link, so type 5 behaves
        // like 0.
        switch (shareType) {
            case 0: {
                shareUrl("\u94fe\u63a5\u5206\u4eab", bean.getLink());
                break;
            }
            case 1: {
                shareImage("\u56fe\u7247\u5206\u4eab", bean.getPicPath());
                break;
            }
            default: {
                shareUrl("\u94fe\u63a5\u5206\u4eab", bean.getLink());
                break;
            }
        }
    }

    private void shareUrl(String msgTitle, String url){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        PackageManager packageManager = getMainActivity().getPackageManager();
        // Only activities matching the default category are listed; when there are none, nothing
        // happens and no listener callback fires.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (!resolveInfos.isEmpty()) {
            List<Intent> intentLst =new ArrayList<>();

            for (ResolveInfo info:resolveInfos) {
                Intent temp = new Intent(Intent.ACTION_SEND);
                temp.setType("text/plain");

                ActivityInfo activity = info.activityInfo;

                temp.putExtra(Intent.EXTRA_TEXT, url);
                temp.putExtra(Intent.EXTRA_SUBJECT, msgTitle);

                temp.setPackage(activity.packageName);
                // Each intent is pinned to one package and activity, so the chooser offers exactly
                // the queried targets.
                temp.setClassName(activity.packageName, info.activityInfo.name);
                intentLst.add(temp);
            }
            // The first intent is removed to become the chooser's main target, and the rest are
            // added as initial intents; with three matches, one is the target and two are extras.
            final Intent chooser= Intent.createChooser(intentLst.remove(0), "\u9009\u62e9\u5206\u4eab");
            if(chooser == null){
                return;
            }
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentLst.toArray(new Parcelable[]{}));

            try{
                // The flag is set before startActivity so that returning to the app counts as
                // success; on ActivityNotFoundException it is cleared before onFailed is called
                // with code 0.
                isStartShare = true;
                getMainActivity().startActivity(chooser);
            }catch (ActivityNotFoundException ex){
                isStartShare = false;
                Log.e("SDKManager", "\u627e\u4e0d\u5230\u8be5\u5206\u4eab\u5e94\u7528\u7ec4\u4ef6");
                getReqListener().onFailed(this, 0);
            }

        }
    }

    private void shareImage(String msgTitle, String picPath){
        // A null uri (empty path, undecodable image or write error) ends the share with only a log
        // entry and no listener callback.
        Uri uri = saveImageToGallery(picPath);
        if(uri == null){
            Log.e("SDKManager", "share fail, uri is null~~~~~");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        PackageManager packageManager = getMainActivity().getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (!resolveInfos.isEmpty()) {
            List<Intent> intentLst =new ArrayList<>();
            for (ResolveInfo info:resolveInfos) {
                Intent temp = new Intent(Intent.ACTION_SEND);
                temp.setType("image/*");

                ActivityInfo activity = info.activityInfo;

                // The image travels as a content uri in EXTRA_STREAM, the same uri for every
                // target.
                temp.putExtra(Intent.EXTRA_STREAM, uri);
                temp.putExtra(Intent.EXTRA_SUBJECT, msgTitle);

                temp.setPackage(activity.packageName);
                temp.setClassName(activity.packageName, info.activityInfo.name);
                intentLst.add(temp);
            }
            final Intent chooser= Intent.createChooser(intentLst.remove(0), "\u9009\u62e9\u5206\u4eab");
            if(chooser == null){
                return;
            }

            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentLst.toArray(new Parcelable[]{}));

            try{
                isStartShare = true;
                getMainActivity().startActivity(chooser);
            }catch (ActivityNotFoundException ex){
                isStartShare = false;
                Log.e("SDKManager", "\u627e\u4e0d\u5230\u8be5\u5206\u4eab\u5e94\u7528\u7ec4\u4ef6");
                getReqListener().onFailed(this, 0);
            }

        }

    }

    @Override
    public void activityOnResume() {
        super.activityOnResume();

        // 从分享界面返回时视为分享成功
        if(isStartShare){
            // Cleared before the callback so that a later resume does not report the same share
            // twice.
            isStartShare = false;
            getReqListener().onSuccess(this);
        }
    }

    private Uri saveImageToGallery(String srcPath){
        return saveImageToGallery(srcPath, "DCIM/Share");
    }

    // 从文件或assets读取图片，保存后返回可分享的Uri
    private Uri saveImageToGallery(String srcPath, String dstPath){
        // A null or empty path returns null at once, before any file or asset access.
        if(srcPath == null || "".equals(srcPath)){
            Log.e("SDKManager", "picPath is null!");
            return null;
        }

        Bitmap bmp = null;
        File file = new File(srcPath);
        Uri uri = null;

        // An existing file path is decoded directly. Otherwise the same string is opened as an
        // asset path, and an IOException there leaves bmp null.
        if (file.exists()) {
            bmp = BitmapFactory.decodeFile(srcPath);
        }else{
            try {
                InputStream in = SDKManager.getInstance().getMainActivity().getAssets().open(srcPath);
                bmp  = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }


        if (bmp != null){
            uri = saveImageToPath(SDKManager.getInstance().getMainActivity(),  bmp, dstPath);
        }
        else{
            Log.e("SDKManager", "bmp is null!!!");
        }

        return uri;
    }

    private  Uri saveImageToPath(Context context, Bitmap bmp, String filename) {
        // The image goes under the app-specific external directory named unknown, which is created
        // if absent. Each share writes the same share.jpg there, replacing the previous image.
        File file = context.getExternalFilesDir("unknown");
        if(!file.exists())
            file.mkdir();
        File imageFile = new File(file,"share.jpg");

        try{
            FileOutputStream out = new FileOutputStream(imageFile);
            // The image is compressed as JPEG at quality 60. The stream is flushed and closed
            // before the uri is built, so the receiver reads a complete file.
            bmp.compress(Bitmap.CompressFormat.JPEG,60, out);
            out.flush();
            out.close();

            // The authority is the package name plus .fileprovider, which has to match a
            // FileProvider declared for the app for getUriForFile to succeed.
            return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", imageFile);

        }catch(IOException e){
            e.printStackTrace();
            Log.e("SDKManager", "save image fail!");

            return  null;
        }
    }
}
