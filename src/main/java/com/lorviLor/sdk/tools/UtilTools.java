/*
 * Static helpers for the SDK that cover several areas: start-up data and location holders,
 * launching web, browser and installer screens, MD5, hex and DES encoding, device, package and
 * channel queries, a small key-value cache file, and HTTP GET/POST calls. Wrappers without a
 * Context or Activity argument fetch the main application or main activity from
 * SDKManager.getInstance(), so SDKManager must hold them before those wrappers run. All HTTP
 * helpers build a fresh client through getNewHttpClient. The dialog variants run on an AsyncTask,
 * the Back variants run on a plain thread and post results to the UI thread, and timeHttpCall
 * chains timer-delayed background GETs. The cache keeps one Base64-encoded JSON object in a hidden
 * file under the app's external files directory.
 */
package com.lorviLor.sdk.tools;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lorviLor.broadcast.BatteryInfo;
import com.lorviLor.custom.dialog.CustomProgressDialog;
import com.lorviLor.sdk.SDKManager;
import com.lorviLor.sdk.WebView.WebActivity;
import com.lorviLor.sdk.bean.SDKRequestBean;
import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.PermissionUtils;

/**
 * SDK 通用工具方法.
 */
public class UtilTools {

    /**
     * Last value given to setLocation. It starts empty and getLocation returns it as stored, with
     * no parsing.
     */
    private static String            gpsAddInfo = "";
    // 随机字符串可用的字符
    private static final char[]      random_str = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'k',
                                                   'm'
    };

    /**
     * Fallback start data, used only while no StartDataListener is registered.
     */
    private static String startData_ = "";

    //判断QuickCocos的开关,true表示用的QuickCocos
    public static boolean isQuickCocos = false;



    /*------------------------启动参数------------------------------------------*/

    public static String getStartData() {
        // A registered listener takes priority, so values stored with setStartData are ignored
        // until the listener is set back to null.
        if (startDataListener_ == null)
            return startData_;
        return startDataListener_.getStartData();
    }

    /**
     * Only one listener is held; each call to setStartDataListener replaces the previous one, and
     * null restores the stored fallback.
     */
    private static StartDataListener startDataListener_ = null;

    public static void setStartDataListener(StartDataListener listener) {
        startDataListener_ = listener;
    }

    public static void setStartData(String param) {
        startData_ = param;
    }

    /**
     * The argument is ignored; only the stored fallback is reset to an empty string, and any
     * registered listener keeps answering getStartData.
     */
    public static void clearStartData(String param) {
        startData_ = "";
    }

    /**
     * Uses SDKManager's main activity, so it needs that activity to be set.
     */
    public static void openWebView(final String url_, final String titleName_) {
        UtilTools
            .openWebView(SDKManager.getInstance().getMainActivity(), url_, titleName_);
    }

    /**
     * Stores the caller's location text verbatim for later reads through getLocation.
     */
    public static void setLocation(final String gpsAddInfo_) {
        gpsAddInfo = gpsAddInfo_;
    }

    /**
     * Default-locale NumberFormat with grouping off, so no thousands separators appear; the
     * minimum fraction digits pad with zeros. Raising the minimum past the format's maximum also
     * raises the maximum, so numberBig(1234.5, 2) gives "1234.50" and numberBig(1234.5, 8) gives
     * "1234.50000000". The decimal separator follows the device locale.
     */
    public static String numberBig(double a_, int b_) {
        NumberFormat f1 = NumberFormat.getInstance();
        f1.setGroupingUsed(false);
        f1.setMinimumFractionDigits(b_);//保留小数位
        String s = f1.format(a_);
        return s;
    }

    /**
     * Eight-digit form; for example 0.1 becomes "0.10000000".
     */
    public static String numberBig(double a_) {
        return UtilTools.numberBig(a_, 8);//保留8位小数
    }

    public static String getLocation() {
        return gpsAddInfo;
    }

    public static void openWebView(final Activity activity,
        final String url_, final String titleName_) {
        // The intent is built and started inside runOnUiThread, so callers may be on any thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // WebActivity receives these extras under the keys url, title and showbar; showbar
                // is always true on this path.
                Bundle bundle = new Bundle();
                bundle.putString("url", url_);
                bundle.putString("title", titleName_);
                bundle.putBoolean("showbar", true);
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

    }

    public static void openBrower(final String url_) {
        UtilTools.openBrower(SDKManager.getInstance().getMainActivity(), url_);
    }

    /**
     * Same threading as openWebView; the system picks whatever app handles the URI's scheme for
     * ACTION_VIEW.
     */
    public static void openBrower(final Activity activity,
        final String url_) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Uri.parse does not validate the text, so a malformed URL only fails when the
                // activity is started.
                Uri uri = Uri.parse(url_);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(it);
            }
        });

    }

    public static boolean isUseQuickCocos() {
        return isQuickCocos;
    }

    /**
     * Digests the bytes and writes each digest byte as two lowercase hex characters, so the
     * 16-byte MD5 always yields 32 characters. Any exception makes it return null.
     */
    public static final String encodeMD5MessageDigest(byte[] bytes) {
        char hexDigits[] = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'
        };
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            byte[] md = messageDigest.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // >>> binds tighter than &. The byte is sign-extended to int first: 0xAB (-85)
                // becomes 0xFFFFFFAB, shifting gives 0x0FFFFFFA, and & 0xf leaves 0xA, which maps
                // to 'a'. The next line maps the low nibble 0xB to 'b'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }

            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Removes every <...> run. Each match is quoted, so its characters are taken literally, and
     * the first remaining copy is deleted. For example "<b>hi</b>" becomes "hi". Text inside tags
     * such as "a<b" with no closing '>' is left alone; htmlStr must not be null.
     */
    public static String delHtmlTag(String htmlStr) {
        String regEx = "<[^>]*>"; // 定义HTML标签的正则表达式
        Pattern pp = Pattern.compile(regEx);
        Matcher m = pp.matcher(htmlStr);

        while (m.find()) {
            htmlStr = htmlStr.replaceFirst(Pattern.quote(m.group()), "");
        }
        return htmlStr;
    }

    /**
     * Hashes the decimal text of a number from 0 to 9999, so the result is one of 10000 possible
     * 32-character hex strings.
     */
    public static final String genNonceStr() {
        Random random = new Random();
        return UtilTools
            .encodeMD5MessageDigest(String.valueOf(random.nextInt(10000))
                .getBytes());
    }

    /**
     * 获得简易的随机字符串(默认6位).
     *
     * @param len 长度,为0时取6
     * @return 随机字符串
     */
    public static final String getRandomEasyString(int len) {
        // Zero means six characters. A negative length skips the loop and gives an empty string.
        if (len == 0) {
            len = 6;
        }

        Random random = new Random();
        StringBuffer r = new StringBuffer();
        int i = 0;

        for (i = 0; i < len; i++) {
            // Each character is drawn uniformly from the ten letters in random_str, so
            // getRandomEasyString(4) might give "kbma".
            int rand = random.nextInt(random_str.length);
            r.append(random_str[rand]);
        }

        String random_string = new String(r);
        return random_string;
    }

    /**
     * Returns the same string literal on every call.
     */
    public static final String getHttpKey() {
        return "HTTP_KEY_PLACEHOLDER";
    }

    /**
     * Produces a 12-digit stamp with a two-digit year, month, day and 24-hour time, taken from the
     * device's default time zone.
     */
    public static final String getHttpDateFormatString() {
        final Date currentTime = new Date();
        final SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
        final String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**
     * The clipboard write runs on the main activity's UI thread. "gameCopy" is only the clip's
     * label; the content is stored as plain text.
     */
    public static void setToClipboard(final String content) {
        final Activity context = SDKManager.getInstance()
            .getMainActivity();
        context.runOnUiThread(new Runnable() {
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                clipboard.setPrimaryClip(ClipData.newPlainText("gameCopy", content));
            }
        });
    }

    /**
     * Reads ClipData that SDKManager already holds instead of querying ClipboardManager. It
     * returns an empty string when there is no clip, the clip has no items, or the first item has
     * no text.
     */
    public static String getClipboardPaste() {
        ClipData clipData = SDKManager.getInstance().getClipData();
        if (clipData != null && clipData.getItemCount() > 0) {
            ClipData.Item item = clipData.getItemAt(0);
            CharSequence text = item.getText();
            if (text != null) {
                return text.toString();
            }
        }
        return "";
    }

    /**
     * Passes through BatteryInfo's cached level; this class does no range checks.
     */
    public static int getBatteryPow() {
        return BatteryInfo.getBatteryLevel();
    }

    /**
     * Returns {family, version, feature}, parsed from /proc/cpuinfo. Slots that no line fills stay
     * null. Any exception is printed and the array is returned with whatever was filled before the
     * failure.
     */
    public static Object[] getCpuArchitecture() {
        Object[] ret = new Object[3];

        try {
            File file = new File("/proc/cpuinfo");

            InputStream is = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);

            try {
                String line;
                while((line=br.readLine()) != null){
                    /* Split into LHS and RHS using the colon */
                    String[] words = line.split(":");
                    // Lines that do not split into exactly two parts are skipped, including blank
                    // lines and values that themselves contain a colon.
                    if(words.length != 2)
                        continue;
                    /* Trim leading or trailing white space */
                    String key = words[0].trim();
                    String value = words[1].trim();

                    // "Processor" is matched case-sensitively, while the keys below ignore case.
                    if(key.compareTo("Processor") == 0)
                    {
                        int pos = value.indexOf("ARMv");

                        // pos points just past "ARMv". When that text is missing, pos is set to
                        // the end so the digit loop does not run. Given "ARMv7 Processor rev 1
                        // (v7l)", the loop collects "7" and ret[1] becomes 7.
                        pos = pos == -1 ? value.length() : pos + 4;

                        String armv = "";

                        while (pos < value.length())
                        {
                            String ch = "" + value.charAt(pos);

                            if (ch.matches("\\d"))
                                armv += ch;
                            else
                                break;

                            pos++;
                        }

                        // The family becomes "ARM" for any Processor line, even when no version
                        // digits were found.
                        ret[0] = "ARM";
                        if (armv.length() > 0)
                            ret[1] = Integer.parseInt(armv);
                    }
                    else if(key.compareToIgnoreCase("Features") == 0)
                    {
                        if (value.contains("neon"))
                            ret[2] = "neon";
                    }
                    else if(key.compareToIgnoreCase("model name") == 0)
                    {
                        // An Intel model line overwrites both the family and the feature slot,
                        // replacing any "neon" set earlier.
                        if (value.contains("Intel"))
                        {
                            ret[0] = "INTEL";
                            ret[2] = "atom";
                        }
                    }
                    else if(key.compareToIgnoreCase("cpu family") == 0)
                    {
                        // A non-numeric cpu family throws NumberFormatException. The outer catch
                        // handles it and scanning stops, after the finally block closes the
                        // reader.
                        ret[1] = Integer.parseInt(value);
                    }
                }
            } finally {
                // The readers are closed in finally, so they are released on both normal and
                // exceptional exits.
                br.close();
                isr.close();
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    @SuppressLint("NewApi")
    public static boolean matchesIP(String ip) {
        if (ip == null || ip.isEmpty() || !ip
            .matches("^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$"))
            return false;
        return true;
    }

    public static byte[] hexToBytes(String s) {
        return hexToBytes(s.toCharArray());
    }

    /**
     * Formatter renders a negative byte as unsigned for %x, so -1 becomes "ff" and each byte
     * always gives exactly two lowercase characters.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }


    /**
     * Reads pairs of characters as high and low nibbles; with an odd length, the last character is
     * ignored. For example "7f80" gives {127, -128}, because 0x80 is 128, which is above 127 and
     * becomes -128.
     */
    public static byte[] hexToBytes(char[] hex) {
        int length = hex.length / 2;
        byte[] raw = new byte[length];
        for (int i = 0; i < length; i++) {
            int high = Character.digit(hex[i * 2], 16);
            int low = Character.digit(hex[i * 2 + 1], 16);
            int value = (high << 4) | low;
            if (value > 127)
                value -= 256;
            raw[i] = (byte) value;
        }
        return raw;
    }

    /**
     * DES in ECB mode with PKCS5 padding, keyed by the key's UTF-8 bytes; the result is lowercase
     * hex. Padding rounds up to a whole 8-byte block, so 5 content bytes give 16 hex characters
     * and exactly 8 bytes give 32. Any failure is printed and null is returned.
     */
    public static String encryptDES(String content, String key) {
        byte[] rawKey = null;
        try {
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes("utf-8"), "DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            rawKey = cipher.doFinal(content.getBytes("UTF-8"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rawKey == null ? null : UtilTools.bytesToHex(rawKey);
    }

    /**
     * Reverses encryptDES and needs the same key. The hex is decoded with hexToBytes, and the
     * plaintext bytes become a String in the platform default charset, which is UTF-8 on Android.
     * It returns null if decryption throws, for example on a wrong key or bad padding.
     */
    public static String decryptDES(String content, String key) {
        byte[] rawKey = null;
        try {
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes("utf-8"), "DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            rawKey = cipher.doFinal(hexToBytes(content));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rawKey == null ? null : new String(rawKey);
    }

    /**
     * Returns its input unchanged. Every HTTP helper still routes through it, and each sets the
     * Host header from the untranslated URL.
     */
    public static String translateUrl(String originUrl) {
        return originUrl;
    }

    /**
     * For a host name this does a blocking lookup and returns the first address as text, so it
     * belongs off the UI thread. A literal IP comes back as given. On UnknownHostException the
     * original domain is returned.
     */
    public static String androidDns(String domain) {
        String ret = domain;
        try {
            ret = InetAddress.getByName(domain).getHostAddress();
        } catch (UnknownHostException e) {
            Log.e("SDKManager", "androidDns error", e);
        }
        return ret;
    }

    /**
     * success receives the '|'-split login response with a bean holding its user name and password
     * fields. failed receives either LOGIN_SERVER_ERROR or an HTTP status, plus the split fields
     * or null.
     */
    public interface SendLoginCallback {
        int LOGIN_SERVER_ERROR = -9999;
        void success(String[] _resArr, SDKRequestBean _inntentBean);

        void failed(int _statusCode, String[] _flag);
    }

    /**
     * Callback shape shared by every asynchronous HTTP helper here. failed receives the HTTP
     * status, or -9999 when no status was obtained.
     */
    public interface HttpResponseCallback {
        void success(byte[] _data);

        void failed(int _statusCode);
    }

    /**
     * Maps the IMSI's leading five digits (country code 460 plus network code) to a Chinese
     * carrier label, keeping the default label otherwise. getIMSI returns an empty string on
     * failure, which matches no prefix and so also gives the default.
     */
    public static String getProviderName() {
        String name = "未知";
        String IMSI = getIMSI();
        if (IMSI == null)
            return name;
        if (IMSI.startsWith("46000") || IMSI.startsWith("46002")
            || IMSI.startsWith("46007")) {
            name = "中国移动";
        } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
            name = "中国联通";
        }
        else if (IMSI.startsWith("46003") || IMSI.startsWith("46004")) {
            name = "中国电信";
        }
        else if (IMSI.startsWith("46020")) {
            name = "中国铁通";
        }

        return name;
    }

    public static String getMetaData(String key) {
        return UtilTools.getMetaData(key, SDKManager.getInstance()
            .getMainApplication());
    }

    /**
     * Returns the string meta-data value for key. If there is none, it returns the integer value
     * as text, so a missing key yields "0". It assumes the application declares a meta-data block,
     * and returns null only when the package lookup fails.
     */
    public static String getMetaData(String key,
        Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            String value = appInfo.metaData.getString(key);
            if (value == null) {
                value = Integer.toString(appInfo.metaData.getInt(key));
            }
            return value;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Vibrates for 100 ms. The lint suppression means the host manifest must declare the VIBRATE
     * permission.
     */
    @SuppressLint("MissingPermission")
    public static void vibrator() {
        Vibrator vib = (Vibrator) SDKManager.getInstance()
                .getMainApplication()
            .getSystemService(Context.VIBRATOR_SERVICE);
        if (vib != null)
            vib.vibrate(100);
    }

    /**
     * Starts the package installer on the UI thread. getUriForFile throws IllegalArgumentException
     * unless the manifest declares a FileProvider with authority "<package>.fileprovider" whose
     * paths cover filePath.
     */
    public static void installAPK(final String filePath) {
        SDKManager.getInstance().getMainActivity()
            .runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets the installer start as its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                File apkFile = new File(filePath);

                Uri contentUri = FileProvider.getUriForFile(SDKManager.getInstance().getMainActivity(), SDKManager.getInstance().getMainActivity().getApplicationContext().getPackageName() + ".fileprovider", apkFile);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                // The read grant lets the installer open the content URI, which it could not
                // access otherwise.
                intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION );

                SDKManager.getInstance().getMainActivity().startActivity(intent);

            }
        });
    }


    public static String getPackageName() {
        return UtilTools.getPackageName(SDKManager.getInstance()
            .getMainApplication());
    }

    /**
     * 获取程序包名.
     *
     * @param context
     *            context
     * @return 包名
     */
    public static String getPackageName(Context context) {
        // Returns the package name from PackageInfo, or null if the lookup throws
        // NameNotFoundException.
        String packageNames = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0);
            packageNames = info.packageName; // 包名
            System.out.println("packageNames..............." + packageNames);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageNames;
    }

    public static String getChannelCode() {
        return UtilTools.getChannelCode(SDKManager.getInstance()
            .getMainApplication());
    }

    /**
     * 获取本地渠道号(对应服务器的CHANNEL_CODE).
     *
     * @param context
     *            context
     * @return 渠道号
     */
    public static String getChannelCode(Context context) {
        {
            // Reads the CHANNEL_CODE string meta-data and removes the first "channel_" wherever it
            // appears, so "channel_1001" becomes "1001". It returns null when the key is absent or
            // not a string, and "unKnow" when the package lookup fails.
            String channelCode = null;
            try {
                ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                 channelCode = info.metaData.getString("CHANNEL_CODE");
                if (channelCode != null){
                    channelCode = channelCode.replaceFirst("channel_", "");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                channelCode = "unKnow";
            }
            return channelCode;
        }
    }

    public static String getChannelName() {
        return UtilTools.getChannelName(SDKManager.getInstance()
            .getMainApplication());
    }

    /**
     * 获取本地渠道名.
     *
     * @param context
     *            context
     * @return 渠道名
     */
    public static String getChannelName(Context context) {
        {
            // Reads UMENG_CHANNEL as a string, or as an integer turned into text when it is not a
            // string. An absent key therefore gives "0", and "unKnow" appears only when the
            // package lookup fails.
            String channelName = "unKnow";
            try {
                ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                channelName = info.metaData.getString("UMENG_CHANNEL");
                if(channelName == null){
                    channelName = Integer.toString(info.metaData.getInt("UMENG_CHANNEL"));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                channelName = "unKnow";
            }
            return channelName;
        }
    }

    /**
     * Channel data read from the APK by WalleChannelReader, cached after the first non-null read.
     */
    private static ChannelInfo channelInfo;

    private static ChannelInfo getChannelInfo(){
        // Nothing is cached while the main application is missing or the reader returns null, so a
        // later call reads again.
        if (channelInfo == null) {
            if (SDKManager.getInstance().getMainApplication() != null)
                channelInfo = WalleChannelReader.getChannelInfo(SDKManager.getInstance().getMainApplication());
        }

        return channelInfo;
    }

    /**
     * Empty string when no channel info is available.
     */
    public static String getExChannelName() {
        ChannelInfo channelInfo = getChannelInfo();
        if (channelInfo != null)
            return channelInfo.getChannel();
        return "";
    }

    /**
     * Returns the extra-info map as JSON object text, or "{}" when no channel info exists.
     */
    public static String getExChannelData() {
        ChannelInfo channelInfo = getChannelInfo();
        if (channelInfo != null){
            Map<String,String> mm = channelInfo.getExtraInfo();
            JSONObject jsonObject = new JSONObject(mm);
            return jsonObject.toString();
        }
        return "{}";
    }

    /**
     * Builds key=value pairs joined by '&', with each key and value passed through Uri.encode, so
     * {a:"1 2"} gives "a=1%202". Order follows HashMap iteration, not insertion. An empty map
     * gives "". A null value is appended as the text "null", because Uri.encode returns null for
     * it.
     */
    public static String mapToUrlGetPar(HashMap<String, String> m){
        Set<Map.Entry<String,String>> es= m.entrySet();//这个set中的每一个对象都是map中的一个键值对
        StringBuffer urlSb = new StringBuffer("");
        for(Map.Entry<String,String> entry:es){
            urlSb.append(Uri.encode(entry.getKey()));
            urlSb.append("=");
            urlSb.append(Uri.encode(entry.getValue()));
            urlSb.append("&");
        }
        // Removes the '&' left after the final pair.
        if(urlSb.length() > 0){
            //去掉最后的&号
            urlSb.delete(urlSb.length()-1, urlSb.length());
        }
        return urlSb.toString();
    }

    /*
	 * 获取sim卡imsi
	 */
    public static String getIMSI() {
        return UtilTools.getIMSI(SDKManager.getInstance()
            .getMainApplication());
    }

    /**
     * Never returns null. It returns the subscriber id, or an empty string when the telephony
     * service lookup throws, when getSubscriberId throws (for example without READ_PHONE_STATE),
     * or when the id is null.
     */
    public static String getIMSI(Context context){
        {
            TelephonyManager telephonemanage = null;
            try {
                telephonemanage = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            } catch (Exception e1) {
                e1.printStackTrace();
                return "";
            }

            String imsi = null;
            try {
                imsi = telephonemanage.getSubscriberId();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
            if (imsi != null) {
                return imsi;
            }

            return "";
        }
    }

    /*
	 * 获取本机IMEI
	 */
    public static String getIMEI() {
        return UtilTools.getIMEI(SDKManager.getInstance()
            .getMainApplication());
    }

    /**
     * Falls back to the Wi-Fi MAC when there is no device id: "aa:bb:cc:dd:ee:ff" becomes
     * "MAC_aa_bb_cc_dd_ee_ff".
     */
    public static String getIMEI(Context context) {

        String imei = UtilTools.getDeviceId(context);

        if (imei == null || imei.equals("")) {
            imei = "MAC_"+getMacAddress().replaceAll(":", "_");
        }
        return imei;
    }

    /**
     * Returns null when there is no telephony service and an empty string when getDeviceId throws;
     * getIMEI treats both as a reason to use its fallback.
     */
    public static String getDeviceId(Context context) {
        try{
            TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null)
                return null;
            String deviceId = tm.getDeviceId();
            return deviceId;
        }catch(Exception e){
            return "";
        }
    }

    /*
	 * 获取本机型号
	 */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /*
	 * 获取本机系统版本号
	 */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Uses the main activity's app-specific external directory, subfolder "unknown". The returned
     * path always ends with '/'.
     */
    public static String getSDCardPath() {
        File sdDir = SDKManager.getInstance().getMainActivity()
                .getExternalFilesDir("unknown");

        return sdDir.getPath() + "/";
    }


    /**
     * The whole cache is a single JSON object, Base64-encoded into this hidden file.
     */
    private static final String cache_file_name = ".data";//缓存文件名
    /**
     * 记录本地缓存数据
     *
     * @param key
     * @param value
     * @return
     **/
    public static boolean writeToCache(String key, String value) {
        // Rejects only an empty key; a null key passes this check.
        if ("".equals(key))
            return false;
        boolean b = false;
        final String filePath = UtilTools.getSDCardPath();
        if ("".equals(filePath)) {
            return false;
        }
        // getSDCardPath already ends with '/', so the path contains "//", which the file system
        // treats as one separator.
        String path = filePath + "/" + cache_file_name;
        File file = new File(path);
        // A new file starts as a one-entry object. The JSON text is Base64-encoded, so the file is
        // not readable JSON until readCacheData decodes it.
        if (!file.exists()) {
            try {
                file.createNewFile();
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    JSONObject json = new JSONObject();
                    json.put(key, value);
                    fos.write(Base64.encode(JSONHelper.toJSON(json).getBytes()).getBytes());
                    fos.close();
                    b = true;
                } catch (JSONException e) {
                    b = false;
                    e.printStackTrace();
                }
            } catch (IOException e) {
                b = false;
                e.printStackTrace();
            }
        } else {
            // For an existing file, the method reads all of it, decodes it, puts the key
            // (replacing any older value) and rewrites the whole file. Any read, decode or JSON
            // error leaves the method returning false.
            try {
                FileInputStream fis = new FileInputStream(file);
                byte[] buf = new byte[100];
                StringBuffer sb = new StringBuffer();
                int len;
                // Reads in 100-byte chunks. Building a String from each chunk separately is fine
                // here because Base64 text is plain ASCII.
                while ((len = fis.read(buf, 0, 100)) != -1) {
                    sb.append(new String(buf, 0, len));

                }
                fis.close();
                String info = new String(sb);
                System.out.println(info);
                JSONObject json = new JSONObject(new String(Base64.decode(info)));
                json.put(key, value);
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(Base64.encode(JSONHelper.toJSON(json).getBytes()).getBytes());
                fos.close();
                b = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                b = false;
            } catch (IOException e) {
                b = false;
                e.printStackTrace();
            } catch (JSONException e) {
                b = false;
                e.printStackTrace();
            }

        }
        return b;
    }


    /**
     * 从本地读取缓存数据.
     *
     * @param key
     * @return key的缓存数据
     */
    public static String readCacheData(String key) {
        // Returns an empty string for an empty key, a missing file, or any read, decode or JSON
        // error.
        if ("".equals(key))
            return "";
        String value = "";
        final String filePath = UtilTools.getSDCardPath();
        if ("".equals(filePath)) {
            return "";
        }
        String path = filePath + "/" + cache_file_name;
        File file = new File(path);
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                byte[] buf = new byte[100];
                StringBuffer sb = new StringBuffer();
                int len;
                while ((len = fis.read(buf, 0, 100)) != -1) {
                    sb.append(new String(buf, 0, len));
                }
                fis.close();
                String info = new String(sb);
                byte[] decoded = Base64.decode(info);
                JSONObject json = new JSONObject(new String(decoded));
                // getString throws JSONException when the key is absent; that is caught, so value
                // stays empty. A non-string entry is returned as its text form.
                value = json.getString(key);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /*
     * 获取mac地址
     */
    public static String getMacAddress() {
        return UtilTools.getMacAddress(SDKManager.getInstance()
            .getMainApplication());
    }

    /**
     * Returns the MAC from the current Wi-Fi connection info. It needs ACCESS_WIFI_STATE, which is
     * in the default permission list below.
     */
    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context
            .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * 获得客户端versionCode.
     *
     * @return int 客户端versionCode
     */
    public static int getVersionBuild() {
        return UtilTools.getVersionBuild(SDKManager.getInstance()
            .getMainApplication());
    }

    /**
     * Any exception is swallowed, leaving 0.
     */
    public static int getVersionBuild(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }


    public static int getSDKMainVer() {
        return SDKManager.SDK_MAIN_VER;
    }

    /**
     * 获得客户端versionName.
     *
     * @return String 客户端versionName
     */
    public static String getVersionBuildName() {
        return UtilTools.getVersionBuildName(SDKManager.getInstance()
            .getMainApplication());
    }

    /**
     * Any exception is swallowed, leaving an empty string.
     */
    public static String getVersionBuildName(Context context) {
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    /*
	 * 获取cpu名称
	 */
    public static String getCpuName() {
        // Returns the text after the first colon and its whitespace on the first line of
        // /proc/cpuinfo. For "Processor\t: AArch64 Processor rev 4 (aarch64)" that is "AArch64
        // Processor rev 4 (aarch64)". The first line must contain a colon followed by whitespace.
        // It returns null if the file cannot be opened or read.
        String cpuInfoPath = "/proc/cpuinfo";
        String firstLine = "";
        String[] parts;
        try {
            FileReader fr = new FileReader(cpuInfoPath);
            BufferedReader reader = new BufferedReader(fr);
            firstLine = reader.readLine();
            reader.close();
            parts = firstLine.split(":\\s+", 2);
            return parts[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 发送http请求，带对话框等待.
     *
     * @param _con
     * @param _url
     * @param _callback
     */
    public static void sendHttpRequest(final Activity _con,
                                       final String _url, final String _tipStr,
                                       final HttpResponseCallback _callback) {
        // onPreExecute shows a blocking loading dialog on the UI thread, doInBackground performs
        // the GET, and onPostExecute hides the dialog and calls the callback on the UI thread.
        new AsyncTask<Void, Void, byte[]>() {
            // Stays -9999 when the URL is empty or the request throws before a status arrives.
            // AsyncTask makes the value written in doInBackground visible in onPostExecute.
            int errorCode = -9999;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                CustomProgressDialog.showLoading(_con, _tipStr, false);
            }

            @Override
            protected void onPostExecute(byte[] result) {
                super.onPostExecute(result);
                try {
                    CustomProgressDialog.stopLoading();
                } catch (Exception e) {
                }
                // Only status 200 counts as success. If the status was 200 but reading the body
                // then threw, success gets null data, which is why doGetAuth checks for null. On
                // failure the body is logged, and a null body makes that logging throw, which is
                // ignored.
                if (errorCode != 200) {
                    try {
                        Log.e("SDKManager", "httpGet error:"
                            + new String(result));
                    } catch (Exception e) {
                    }
                    _callback.failed(errorCode);
                } else {
                    _callback.success(result);
                }

            }

            @Override
            protected byte[] doInBackground(Void... params) {
                if (_url == null || _url.length() == 0) {
                    Log.e("SDKManager", "httpGet, url is null");
                    return null;
                }
                // The request goes to the translated URL, while the Host header is built from the
                // original one.
                String url = UtilTools.translateUrl(_url);

                byte[] result = null;
                HttpClient httpClient = getNewHttpClient();
                HttpGet httpGet = new HttpGet(url);
                try {
                    // new URL throws MalformedURLException for text it cannot parse. The catch
                    // below handles it, leaving errorCode at -9999.
                    httpGet.setHeader("Host", new URL(_url).getHost());
                    HttpResponse response = httpClient.execute(httpGet);
                    errorCode = response.getStatusLine().getStatusCode();
                    if (errorCode != 200) {
                        Log.e("SDKManager", "httpGet fail, status code = "
                            + response.getStatusLine().getStatusCode());
                    }
                    // The body is kept even for a non-200 status, so onPostExecute can log the
                    // server's error text.
                    result = EntityUtils.toByteArray(response.getEntity());
                } catch (Exception e) {
                    Log.e("SDKManager",
                        "httpGet exception, e = " + e.getMessage());
                    e.printStackTrace();
                }
                return result;
            }
        }.execute();

    }

    /**
     * 发送http POST请求，带对话框等待.
     * @param _con
     * @param _url
     * @param _callback
     */
    public static void sendHttpRequestPost(final Activity _con, final String _url,
                                           final String entity, final String _tipStr,
        final HttpResponseCallback _callback) {
        // Same dialog and callback flow as sendHttpRequest, but it POSTs entity as a UTF-8 JSON
        // body with JSON Accept and Content-type headers.
        new AsyncTask<Void, Void, byte[]>() {
            int errorCode = -9999;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                CustomProgressDialog.showLoading(_con, _tipStr, false);
            }

            @Override
            protected void onPostExecute(byte[] result) {
                super.onPostExecute(result);
                try {
                    CustomProgressDialog.stopLoading();
                } catch (Exception e) {
                }
                if (errorCode != 200) {
                    try {
                        Log.e("SDKManager", "httpPost error:"
                            + new String(result));
                    } catch (Exception e) {
                    }
                    _callback.failed(errorCode);
                } else {
                    _callback.success(result);
                }


            }

            @Override
            protected byte[] doInBackground(Void... params) {
                byte[] result = null;
                if (_url == null || _url.length() == 0) {
                    Log.e("SDKManager", "httpPost, url is null");
                    return result;
                }
                String url = UtilTools.translateUrl(_url);
                HttpClient httpClient = getNewHttpClient();
                HttpPost httpPost = new HttpPost(url);
                try {
                    StringEntity entity1 = new StringEntity(entity, HTTP.UTF_8);
                    httpPost.setEntity(entity1);
                    httpPost.setHeader("Accept", "application/json");
                    httpPost.setHeader("Content-type", "application/json");
                    httpPost.setHeader("Host", new URL(_url).getHost());
                    HttpResponse response = httpClient.execute(httpPost);
                    final int statusCode = response.getStatusLine().getStatusCode();
                    errorCode = statusCode;
                    if (statusCode != 200) {
                        Log.e("SDKManager", "httpPost fail, status code = "
                            + response.getStatusLine().getStatusCode());
                    }
                    result = EntityUtils.toByteArray(response.getEntity());
                } catch (Exception e) {
                    Log.e("SDKManager",
                        "httpPost exception, e = " + e.getMessage());
                    e.printStackTrace();
                }
                return result;
            }
        }.execute();
    }


    /**
     * Called after each scheduled request is sent, with the index of the next delay to use.
     */
    private interface TimeCallBack {
        void callback(int cur_interval);
    }

    /**
     * Sends background GETs to url, spaced by the millisecond delays in time_interval, which must
     * hold at least one entry. With {0, 2000, 5000}, requests go out about 0, 2000 and 7000 ms
     * after the call. Each delay starts when the previous request is sent, not when it answers.
     * Failed responses are dropped, so listener only hears of successes.
     */
    public static void timeHttpCall(final Activity _activity, final String url, final HttpResponseCallback listener, final int[] time_interval, final boolean if_success_stop) {
        Log.e("SDKManager", "if_success_stop  "+ if_success_stop);
        // Written by the success callback on the UI thread and read on timer threads, hence the
        // AtomicBoolean. Once set, no further request is scheduled.
        final AtomicBoolean need_stop_time_call = new AtomicBoolean(false);
        HttpResponseCallback my_callback = new HttpResponseCallback() {
            @Override
            public void success(byte[] _data) {
                // A success stops only requests not yet scheduled; one already waiting on its
                // timer still goes out.
                if (if_success_stop) {
                    need_stop_time_call.set(true);
                    Log.e("SDKManager", "if_success_stop 111 " + need_stop_time_call.get());
                }
                listener.success(_data);
            }

            @Override
            public void failed(int _statusCode) {

            }
        };


        TimeCallBack timeCallBack = new TimeCallBack() {
            @Override
            public void callback(final int cur_interval) {
                if (time_interval.length > cur_interval && !need_stop_time_call.get()) {
                    Log.e("SDKManager", "TimeCallBack 111 " + need_stop_time_call.get());
                    // Passing this lets the same TimeCallBack continue the chain one index
                    // further.
                    timeHttpCall(_activity, url, my_callback, time_interval[cur_interval], this, cur_interval);
                } else {
                    // The chain has ended, either because the intervals ran out or because of a
                    // stop, so the flag is cleared.
                    need_stop_time_call.set(false);
                }
            }
        };

        timeHttpCall(_activity, url, my_callback, time_interval[0], timeCallBack, 0);
    }

    private static void timeHttpCall(final Activity _activity, final String url, final HttpResponseCallback listener, int interval, final TimeCallBack callback, final int cur_index) {
        // Each step gets its own Timer. Cancelling it inside the task lets the timer thread finish
        // after this single run.
        final java.util.Timer timer = new java.util.Timer();
        timer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                // sendHttpRequestBack starts its own thread and returns at once, so the next step
                // is scheduled without waiting for the response.
                UtilTools.sendHttpRequestBack(_activity, url, listener);
                callback.callback(cur_index + 1);
            }
        }, interval
        );
    }


    /**
     * 后台发送http GET请求.
     * @param _activity
     * @param _url
     * @param _callback
     */
    public static void sendHttpRequestBack(final Activity _activity, final String _url,
                                           final HttpResponseCallback _callback) {
        // No dialog here: the request runs on a new thread and the callback is posted to
        // _activity's UI thread. An empty URL is only logged, not rejected. Unlike
        // sendHttpRequest, the body is read only on status 200, and failed gets -9999 when no
        // status was received.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (_url == null || _url.length() == 0) {
                    Log.e("SDKManager", "httpGet, url is null");
                }
                byte[] result = null;
                int statusCode = -9999;
                String url = UtilTools.translateUrl(_url);
                HttpClient httpClient = getNewHttpClient();
                HttpGet httpGet = new HttpGet(url);
                try {
                    httpGet.setHeader("Host", new URL(_url).getHost());
                    HttpResponse response = httpClient.execute(httpGet);
                    statusCode = response.getStatusLine().getStatusCode();
                    if (statusCode != 200) {
                        Log.e("SDKManager", "httpGet fail, status code = "
                            + response.getStatusLine().getStatusCode());
                    } else {
                        result = EntityUtils.toByteArray(response.getEntity());
                    }
                } catch (Exception e) {
                    Log.e("SDKManager",
                        "httpGet exception, e = " + e.getMessage());
                    e.printStackTrace();
                }
                final int finalStatusCode = statusCode;
                final byte[] finalResult = result;
                // _activity must be non-null; posting through it keeps both callbacks on the UI
                // thread.
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finalStatusCode == 200) {
                            _callback.success(finalResult);
                        } else {
                            _callback.failed(finalStatusCode);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 后台发送http POST请求.
     * @param _activity
     * @param _url
     * @param _callback
     */
    public static void sendHttpRequestPostBack(final Activity _activity, final String _url,
                                               final String entity, final HttpResponseCallback _callback) {
        // POST counterpart of sendHttpRequestBack: a UTF-8 JSON body, the same threading, and the
        // body read only on status 200.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (_url == null || _url.length() == 0) {
                    Log.e("SDKManager", "httpPost, url is null");
                }
                byte[] result = null;
                String url = UtilTools.translateUrl(_url);
                HttpClient httpClient = getNewHttpClient();
                HttpPost httpPost = new HttpPost(url);
                int statusCode = -9999;
                try {
                    StringEntity entity1 = new StringEntity(entity, HTTP.UTF_8);
                    httpPost.setEntity(entity1);
                    httpPost.setHeader("Accept", "application/json");
                    httpPost.setHeader("Content-type", "application/json");
                    httpPost.setHeader("Host", new URL(_url).getHost());
                    HttpResponse response = httpClient.execute(httpPost);
                    statusCode = response.getStatusLine().getStatusCode();
                    if (statusCode != 200) {
                        Log.e("SDKManager", "httpPost fail, status code = "
                            + response.getStatusLine().getStatusCode());
                    } else {
                        result = EntityUtils.toByteArray(response.getEntity());
                    }
                } catch (Exception e) {
                    Log.e("SDKManager",
                        "httpPost exception, e = " + e.getMessage());
                    e.printStackTrace();
                }
                final byte[] finalResult = result;
                final int finalStatusCode = statusCode;
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finalStatusCode == 200) {
                            _callback.success(finalResult);
                        } else {
                            _callback.failed(finalStatusCode);
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * Appends the encoded parameters directly to url, so url must already end in '?' or '&'. The
     * reply is split on '|'. A first field of "1" means success, with fields 1 and 2 becoming user
     * name and password, so "1|u|p" signs in user "u". Any other first field shows field 1 in a
     * dialog, as with "0|bad password".
     */
    public static void doGetAuth(String url, HashMap<String, String> paras, final Activity _con,
                                 final SendLoginCallback _call) {
        if (paras != null) {
            url += mapToUrlGetPar(paras);
        }
        Log.v("SDKManager", "login doGetAuth url is:" + url);
        UtilTools.sendHttpRequest(_con, url, "正在登录,请稍后..",
            new HttpResponseCallback() {

                @Override
                public void success(byte[] data) {
                    // Null data means status 200 with no readable body. The dialog cannot be
                    // cancelled, so the caller's failed runs only after the user taps the button.
                    if (data == null) {
                        AlertDialog dlg = new AlertDialog.Builder(_con)
                            .setTitle("登录失败")
                            .setMessage("网络错误,请重新登陆")
                            .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        _call.failed(SendLoginCallback.LOGIN_SERVER_ERROR, null);
                                    }
                                }).create();
                        dlg.setCancelable(false);
                        dlg.show();
                        return;
                    }

                    String gson = null;
                    try {
                        gson = new String(data, "UTF-8");
                        // 响应中含账号密码,不输出内容
                        Log.v("SDKManager", "doGetAuth data received");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // The reply needs at least two fields on failure and three on success, since
                    // the code indexes them without checking the length.
                    final String[] r_arr = gson.split("\\|");
                    if (!r_arr[0].equals("1") ){
                        AlertDialog dlg = new AlertDialog.Builder(_con)
                            .setTitle("登录失败")
                            .setMessage(r_arr[1])
                            .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        _call.failed(SendLoginCallback.LOGIN_SERVER_ERROR, r_arr);
                                    }
                                }).create();
                        dlg.setCancelable(false);
                        dlg.show();
                        return;
                    } else {
                        SDKRequestBean sdkBean = new SDKRequestBean();
                        sdkBean.setUserName(r_arr[1]);
                        sdkBean.setUserPw(r_arr[2]);

                        _call.success(r_arr, sdkBean);
                    }
                }

                @Override
                public void failed(int _statusCode) {
                    // HTTP failures skip the dialog and go straight to the caller with the status
                    // and null fields.
                    _call.failed(_statusCode, null);

                }
            });
    }


    /**
     * When set, its value replaces the stored start data in getStartData.
     */
    public interface StartDataListener {
        public String getStartData();
    }


    /**
     * Synchronous GET that returns the body only on status 200, and null for an empty URL, another
     * status or any exception. On the UI thread, Android's network-on-main-thread check throws
     * inside the try, so the call just returns null.
     */
    public static byte[] httpGet(String url) {
        if (url == null || url.length() == 0) {
            Log.e("SDKManager", "httpGet, url is null");
            return null;
        }

        String translatedUrl = UtilTools.translateUrl(url);

        HttpClient httpClient = getNewHttpClient();
        HttpGet httpGet = new HttpGet(translatedUrl);
        try {
            httpGet.setHeader("Host", new URL(url).getHost());
            HttpResponse response = httpClient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() != 200) {
                Log.e("SDKManager", "httpGet fail, status code = "
                    + response.getStatusLine().getStatusCode());
                return null;
            }

            byte[] data = EntityUtils.toByteArray(response.getEntity());
            return data;
        } catch (Exception e) {
            Log.e("SDKManager", "httpGet exception, e = " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Synchronous POST of entity as UTF-8 JSON, with the same null-on-failure rules as httpGet.
     * Its non-200 log line says httpGet.
     */
    public static byte[] httpPost(String url, String entity) {
        if (url == null || url.length() == 0) {
            Log.e("SDKManager", "httpPost, url is null");
            return null;
        }

        String translatedUrl = UtilTools.translateUrl(url);
        HttpClient httpClient = getNewHttpClient();
        HttpPost httpPost = new HttpPost(translatedUrl);
        try {
            StringEntity entity1 = new StringEntity(entity, HTTP.UTF_8);
            httpPost.setEntity(entity1);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");
            httpPost.setHeader("Host", new URL(url).getHost());
            HttpResponse response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() != 200) {
                Log.e("SDKManager", "httpGet fail, status code = "
                    + response.getStatusLine().getStatusCode());
                return null;
            }

            byte[] data = EntityUtils.toByteArray(response.getEntity());
            return data;
        } catch (Exception e) {
            Log.e("SDKManager",
                "httpPost exception, e = " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a new client per call: HTTP/1.1, UTF-8 content charset, a thread-safe connection
     * manager, plain sockets on port 80 and SSLSocketFactoryEx on 443. If any setup step throws,
     * it falls back to a default DefaultHttpClient.
     */
    private static HttpClient getNewHttpClient() {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore
                .getDefaultType());
            // load(null, null) creates an empty in-memory key store, which satisfies the
            // superclass constructor; the overridden createSocket methods draw their sockets from
            // sslContext.
            trustStore.load(null, null);

            SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                params, registry);

            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            return new DefaultHttpClient();
        }
    }

    /**
     * Extends the Apache SSL factory but creates every socket from its own TLS context,
     * initialised with the platform's default key and trust managers.
     */
    private static class SSLSocketFactoryEx extends
        SSLSocketFactory {

        /**
         * Runs before the constructor body; getInstance may throw NoSuchAlgorithmException, which
         * the constructor declares.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public SSLSocketFactoryEx(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            // 使用系统默认的证书校验
            sslContext.init(null, null, null);
        }

        /**
         * Layers TLS over an already-connected socket, such as one opened through a proxy;
         * autoClose decides whether closing the TLS socket also closes the underlying one.
         */
        @Override
        public Socket createSocket(Socket socket, String host, int port,
                                   boolean autoClose)
            throws IOException, UnknownHostException {
            return sslContext.getSocketFactory().createSocket(socket, host,
                port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }

    }

    public static void addDynamicShortcuts(String id, String shortLabel, String longLabel) {
    }

    public static void removeAllShortcut() {
    }

    private static void removeShortcut(Activity activity, String name) {
    }

    /*-----------------权限处理---------*/


    private static final int PERMISSIONS_REQUEST_CODE = 1;
    /**
     * Default set used by the one-argument requestDynamicPermission.
     */
    private static String[] permission = {
        Manifest.permission.ACCESS_WIFI_STATE,
        Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Requests go through SDKManager's main activity, not the activity given to
     * requestDynamicPermission, so that main activity receives request code 1 in
     * onRequestPermissionsResult.
     */
    private static void startRequestPermission(List<String> permissions) {
        if (!permissions.isEmpty()) {
            String[] strings = permissions.toArray(new String[permissions.size()]);
            ActivityCompat.requestPermissions(SDKManager.getInstance().getMainActivity(), strings, PERMISSIONS_REQUEST_CODE);
        }
    }

    public static void requestDynamicPermission(Activity activity) {
        requestDynamicPermission(activity, permission);
    }

    public static void requestDynamicPermission(Activity activity, String[] permission) {

        // Below API 23 permissions are granted at install, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            //check all needed permissions together
            for (int i = 0; i < permission.length; ++i)
                if (PermissionUtils.hasSelfPermissions(activity, permission[i]) == false)
                    permissions.add(permission[i]);
            // Only permissions not yet granted are requested, in a single dialog batch.
            if (!permissions.isEmpty())
                startRequestPermission(permissions);
        }

    }

    /**
     * These native methods need their implementation loaded from a native library before the first
     * call, or the JVM throws UnsatisfiedLinkError.
     */
    public static native boolean nativeIsLandScape();
    public static native boolean nativeIsDebug();
    public static native int getGameID();

}
