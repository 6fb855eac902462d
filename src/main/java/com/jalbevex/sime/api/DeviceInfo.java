package com.jalbevex.sime.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jalbevex.sime.base.MyApp;

import java.util.UUID;

/**
 * This class provide version code and deviceId colletcion tasks
 */
public class DeviceInfo {

  /**
   * Returned by getVersionCode when the package lookup fails.
   */
  public static String defaultVersionCode = "1";
  public static String fallbackVersion = "100";

  /**
   * Get the app version code as provided by maunifest.
   * @return versionCode String as set in manifest
   */
  public static String getVersionCode() {
    String versionCode = defaultVersionCode;

    try {
      // The package name is hard-coded, so the lookup always targets "com.jalbevex.sime".
      // NameNotFoundException is swallowed and the default is kept.
      PackageInfo pinfo =
          MyApp.appContext.getPackageManager().getPackageInfo("com.jalbevex.sime", PackageManager.GET_CONFIGURATIONS);
      // versionCode is an int; appending "" turns it into its decimal string.
      versionCode = pinfo.versionCode + "";
    } catch (NameNotFoundException e) {
    }
    return versionCode;
  }

  /**
   * Get the app version name as provided by maunifest.
   * @return versionName String as set in manifest
   */
  public static String getVersionName() {
    String versionName = "0_name";

    try {
      PackageInfo pinfo =
          MyApp.appContext.getPackageManager().getPackageInfo("com.jalbevex.sime", PackageManager.GET_CONFIGURATIONS);
      versionName = pinfo.versionName;
    } catch (NameNotFoundException e) {
    }
    return versionName;
  }

  /**
   * Get the channel name as provided by maunifest.
   * @return channelName String as set in manifest's meta-data
   */
  public static String getChannel() {
    String channelName = "0_channel";

    try {
      ApplicationInfo appInfo = MyApp.appContext.getPackageManager()
          .getApplicationInfo("com.jalbevex.sime", PackageManager.GET_META_DATA);
      // Bundle.getString returns null when "UMENG_CHANNEL" is absent, so null can be returned
      // instead of "0_channel".
      channelName = appInfo.metaData.getString("UMENG_CHANNEL");
    } catch (NameNotFoundException e) {
      e.printStackTrace();
    }
    return channelName;
  }

  /**
   * Get the os version as set in device.
   * @return osVersion String
   */
  public static String getOsVersion() {
    return Build.VERSION.RELEASE + "";
  }

  /**
   * A unique deviceId, which is provided by deviceId, otherwise generate one. Checks the deviceId
   * value for null, "Unknown", or
   * "000000000000000" - in which case it generate a deviceId.
   * @return deviceId String
   */
  public static String getDeviceId() {
    TelephonyManager tm =
        (TelephonyManager) MyApp.appContext.getSystemService(Context.TELEPHONY_SERVICE);
    String deviceId = "";
    if (tm.getDeviceId() != null) {
      deviceId = tm.getDeviceId();
    }
    // An empty id, "Unknown" in any case, and the 15-zero value all count as no id and are
    // replaced by a generated one.
    if (TextUtils.isEmpty(deviceId) || "Unknown".equalsIgnoreCase(deviceId) ||
        "000000000000000".equalsIgnoreCase(deviceId)) {
      deviceId = generateDeviceId();
    }
    return deviceId;
  }

  protected static String generateDeviceId() {
    TelephonyManager tm =
        (TelephonyManager) MyApp.appContext.getSystemService(Context.TELEPHONY_SERVICE);
    String tmDevice, tmSerial, androidId;
    // Concatenating with "" turns a null into the text "null", so missing values still hash
    // without throwing.
    tmDevice = "" + tm.getDeviceId();
    tmSerial = "" + tm.getSimSerialNumber();
    androidId = "" + Settings.Secure
        .getString(MyApp.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    long a = androidId.hashCode();
    // The device-id hash is shifted left by 32 and ORed with the serial hash. The ANDROID_ID hash
    // forms the UUID's other 64-bit half.
    long b = ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode();
    UUID deviceUuid = new UUID(a, b);
    String uniqueId = deviceUuid.toString();
    return DeviceIdEncoder.encode(uniqueId);
  }
}
