/*
 * Static helpers reached through the Application singleton: phone and network details that come
 * back as empty strings instead of null, MD5 hashing, email checks, app folders created on demand,
 * intents for links and SMS, and day numbers in yyyyMMdd form for comparing today with the end of
 * the subscription.
 */
package com.dheina.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Patterns;

import com.belrorix.zonamusikzm.data.AccountManager;
import com.belrorix.zonamusikzm.data.Application;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;

public class RecentUtils {

    private static TelephonyManager getTelephony() {
        return (TelephonyManager) Application.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getOperatorName() {
        String name = getTelephony().getNetworkOperatorName();
        // Null becomes "" so callers can concatenate or compare without a check.
        return name == null ? "" : name;
    }

    public static String getImei() {
        // Any exception from the telephony call also gives "", so callers cannot tell a missing ID
        // from a failed read.
        try {
            String imei = getTelephony().getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSimCardIMEI() {
        try {
            String id = getTelephony().getSubscriberId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            // %032x pads with leading zeros, so a digest whose first byte is below 0x10 still
            // gives 32 hex digits instead of 31.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isEmailValid(String email) {
        // matches() requires the whole string to be an address, not merely to contain one.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private static String getFolder(File parent, String name) {
        File folder = new File(parent, name);
        // mkdirs also creates missing parents. Its result is not checked, so the path is returned
        // whether or not the folder exists.
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    public static String getDataFolder() {
        // Each call also makes sure the des, tmp and msc subfolders exist.
        String folder = getFolder(Application.getInstance().getFilesDir(), "data");
        getFolder(new File(folder), "des");
        getFolder(new File(folder), "tmp");
        getFolder(new File(folder), "msc");
        return folder;
    }

    public static String getMusicFolder() {
        return getFolder(Application.getInstance().getFilesDir(), "music");
    }

    public static String getMediaFolder(Context context) {
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // When external storage is not available, the folder goes under the internal files
        // directory instead.
        return getFolder(folder != null ? folder : context.getFilesDir(), "ZonaMusik");
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = ((ConnectivityManager) Application.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void openURL(Context context, String url) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity, such as
        // the application.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void goToSms(Context context, String number, String body) {
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number)).putExtra("sms_body", body).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static int getDate() {
        // SecureDate gives yyyy-MM-dd, and removing the dashes leaves an eight-digit yyyyMMdd int.
        // That int orders the same way as the dates, so it can be compared with getSubscribeDate.
        return Integer.parseInt(SecureDate.getInstance().getDate().replace("-", ""));
    }

    /**
     * The last day of the subscription as yyyyMMdd, or -1 (not subscribed) when the valid date is
     * empty or not a date.
     */
    public static int getSubscribeDate() {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // Non-lenient parsing throws on a month or day out of range instead of rolling it into
            // the next month, so such a value gives -1.
            format.setLenient(false);
            return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(format.parse(AccountManager.getKeyValidDatePurchasedID())));
        } catch (Exception e) {
            return -1;
        }
    }
}
