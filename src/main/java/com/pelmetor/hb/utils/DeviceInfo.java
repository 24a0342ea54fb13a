/*
 * Supplies device identity strings for requests from static state filled from an Android Context.
 * init must run first: without it, getDeviceId, getVersion and getPackageName throw
 * IllegalStateException. Once they succeed, those three cache their answers in static fields.
 * getUDID recomputes on every call, trying the telephony id, then the hardware serial, then a
 * fixed fallback string. getUserAgent appends that id twice to a fixed build description.
 */
package com.pelmetor.hb.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInfo
{
    public static final String CLIENT_TYPE = "android";

    /**
     * Built once when the class loads, from Build constants, so only the id parts appended in
     * getUserAgent vary between calls.
     */
    private static final String USER_AGENT =
            "OS=Android&OSVersion=" + Build.VERSION.RELEASE +
                    "&Device=" + Build.DEVICE +
                    "&Model=" + Build.MODEL +
                    "&Product=" + Build.PRODUCT +
                    "&CPU=" + Build.CPU_ABI;

    private static Context mContext = null;
    private static String DEVICE_ID = null;
    private static String CLIENT_VERSION = null;
    private static String PACKAGE_NAME = null;

    public static final void init(Context context)
    {
        mContext = context;
    }

    public static String getUserAgent()
    {
        return USER_AGENT +
                "&device_id=" + getUDID() +
                "&android_id=" + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID) +
                "&udid=" + getUDID();
    }

    public final static String getDeviceId()
    {
        if (DEVICE_ID == null)
        {
            if (mContext == null)
                throw new IllegalStateException("Context is null, you forgot init() this DeviseInfo class, Ex : DeviseInfo.init(this) ot onStart() of first activity.");

            TelephonyManager tManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String uid = tManager.getDeviceId();
            System.out.println("UDID\u00b1 : " +  uid);
            // When telephony gives no id, a time-based value such as "emul:" plus the current
            // millisecond count is used. Caching it in DEVICE_ID keeps it fixed for the rest of
            // the process, though a new process gets a new one.
            if (uid == null)
            {
                uid = "emul:" + System.currentTimeMillis();
            }
            DEVICE_ID = uid;
        }

        return DEVICE_ID;
    }

    public final static String getVersion()
    {
        if (CLIENT_VERSION == null)
        {
            if (mContext == null)
                throw new IllegalStateException("Context is null, you forgot init() this DeviseInfo class, Ex : DeviseInfo.init(this) ot onStart() of first activity.");
            try
            {
                PackageManager manager = mContext.getPackageManager();
                PackageInfo info = manager.getPackageInfo(DeviceInfo.getPackageName(), 0);
                CLIENT_VERSION = info.versionName;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // If the package lookup fails, the version falls back to "1.0" and is cached like
                // a real one, so the lookup is not retried.
                CLIENT_VERSION = "1.0";
                e.printStackTrace();
            }
        }
        return CLIENT_VERSION;
    }

    public final static String getPackageName()
    {
        if (PACKAGE_NAME == null)
        {
            if (mContext == null)
                throw new IllegalStateException("Context is null, you forgot init() this DeviseInfo class, Ex : DeviseInfo.init(this) ot onStart() of first activity.");

            PACKAGE_NAME = mContext.getPackageName();
        }
        return PACKAGE_NAME;
    }

    public static final String getUDID()
    {
        String deviceID ="";
        try
        {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if(telephonyManager != null) {
                deviceID = telephonyManager.getDeviceId();
            }
            boolean invalidDeviceID = false;
            if (deviceID == null) {
                invalidDeviceID = true;
            } else {
                // An empty id, the fifteen-zero value and "0" count as invalid; a valid id is
                // lowercased so the same device always yields the same string.
                if (deviceID.length() == 0 || deviceID.equals("000000000000000") || deviceID.equals("0")) {
                    invalidDeviceID = true;
                } else {
                    deviceID = deviceID.toLowerCase();
                }
            }

            // The serial fallback is gated on Gingerbread because Build.SERIAL exists only from
            // that API level, which is also why getSerial suppresses the NewApi lint check.
            if (invalidDeviceID && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)) {
                TapjoyHardwareUtil hardware = new TapjoyHardwareUtil();
                deviceID = hardware.getSerial();
                if (deviceID == null) {

                    invalidDeviceID = true;

                } else {
                    // The serial check adds "unknown" to the invalid values, since the platform
                    // reports that value when no serial is available.
                    if (deviceID.length() == 0 || deviceID.equals("000000000000000") || deviceID.equals("0") || deviceID.equals("unknown")) {
                        invalidDeviceID = true;
                    } else {
                        deviceID = deviceID.toLowerCase();

                        invalidDeviceID = false;
                    }
                }
            }

            // When both sources fail, the id becomes the fixed "emulatorUdid" string, so every
            // such device reports the same id.
            if (invalidDeviceID) {
                String udid =  "emulatorUdid";
                if (udid.equals("")) {
                    StringBuffer buff = new StringBuffer();
                    buff.append("EMULATOR");
                    String constantChars = "1234567890abcdefghijklmnopqrstuvw";
                    for (int i = 0; i < 25; i++) {
                        //0 to < 30
                        int randomChar = (int) (Math.random() * 100);
                        int ch = randomChar % 30;
                        buff.append(constantChars.charAt(ch));
                    }
                    deviceID = buff.toString().toLowerCase();
                } else {
                    deviceID = udid;
                }
            }
        }
        catch (Exception e) {
            // Any exception, such as a null mContext before init, falls back to getDeviceId, which
            // then throws IllegalStateException if init has not run.
            deviceID = getDeviceId();
        }
        System.out.println("LOGIN UDID\u00b1:" + deviceID);
        return deviceID;
    }

    public static class TapjoyHardwareUtil {
        @SuppressLint("NewApi")
        public String getSerial() {
            return android.os.Build.SERIAL;
        }
    }
}
