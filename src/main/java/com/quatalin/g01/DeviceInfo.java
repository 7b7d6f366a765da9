/*
 * Static, stateless lookups of device identifiers, emulator signs, the CPU name and this package's
 * install and update times, which can be called in any order. Failures stay inside each method:
 * identifiers fall back to "", times fall back to 0, GetIMEI keeps the slots it read before a
 * SecurityException, and getCpuName returns its best match so far.
 */
package com.quatalin.g01;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device and package facts for the game. A refused permission or a missing service gives "" or 0.
 */
public class DeviceInfo {

    /**
     * The application context is asked for the Wi-Fi service, and any exception on the way,
     * including a NullPointerException from a missing service or connection info, yields "".
     */
    public static String GetMAC(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifiManager.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True when the Build fields carry the names that emulators report.
     */
    public static boolean CheckEmulator(Context context) {
        // One match is enough: fingerprints are tested by prefix or substring and hardware by
        // exact name, so "generic/sdk_gphone64/..." is caught by the first test.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk");
    }

    public static String GetMEID(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String meid = tm.getMeid();
            // A device without an MEID gives null, which is mapped to "" here.
            return meid == null ? "" : meid;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * One entry per phone slot, null where the slot has no IMEI or it may not be read.
     */
    public static String[] GetIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service gives an empty array; otherwise there is one slot per phone,
        // and each stays null until it is read.
        String[] ids = new String[tm == null ? 0 : tm.getPhoneCount()];
        try {
            for (int i = 0; i < ids.length; ++i) {
                ids[i] = tm.getImei(i);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return ids;
    }

    public static String GetPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The Hardware line of /proc/cpuinfo, else the processor's model name, else "".
     */
    public static String getCpuName() {
        String modelName = "";
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The limit of 2 keeps a value that itself contains a colon in one piece.
                String[] pair = line.split(":", 2);
                if (pair.length < 2) {
                    continue;
                }
                String key = pair[0].trim();
                // Hardware wins wherever it appears, so with "model name : X" before "Hardware :
                // Y" the result is "Y".
                if (key.equals("Hardware")) {
                    return pair[1].trim();
                }
                // Only the first model name line is kept, and later ones are ignored.
                if (modelName.isEmpty() && key.equals("model name")) {
                    modelName = pair[1].trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modelName;
    }

    public static long getPackageFirstInstallTime(Context context) {
        try {
            // The time is in milliseconds since the epoch, as PackageInfo reports it.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static long getPackageLastUpdateTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
