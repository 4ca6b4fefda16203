/*
 * Static helpers for an Android app: network and keyguard queries, toasts, unit and size
 * formatting, dial-string filtering, caller display names, screen settings, file copies to
 * external storage, version checks, activity checks and contact-insert intents. State lives in
 * static fields: one reused Toast, one Wi-Fi lock, one wake lock, one keyguard lock and a cached
 * secretary number. Each lock has a matching release method that callers pair with the acquire or
 * disable call, and every method touching a lock is synchronized on the class. getDisplayName
 * calls isSecretaryNumber, which refreshes the cached secretary number from ContactApi only while
 * contact permissions are granted.
 */
package by.pribevia.maxiphone.android.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone2.R;

import by.pribevia.maxiphone.android.permissions.PermissionChecker;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.VcardMessage;
import com.huawei.rcs.system.SysApi;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AndroidUtils {

  /**
   * Tag for LogApi output and suffix for the Wi-Fi and keyguard lock names.
   */
  private static final String logTag = AndroidUtils.class.getSimpleName();
  /**
   * Both permissions must be granted before isSecretaryNumber asks ContactApi for the services
   * number.
   */
  private static final String[] contactPermissions = new String[] {
    Manifest.permission.READ_CONTACTS,
    Manifest.permission.WRITE_CONTACTS
  };
  /**
   * At most one lock of each kind is held here; the acquire and disable methods replace or reuse
   * these fields.
   */
  private static WifiManager.WifiLock wifiLock = null;
  private static PowerManager.WakeLock wakeLock = null;
  private static KeyguardManager.KeyguardLock keyguardLock = null;
  /**
   * A single Toast instance is reused so a new message replaces the visible one instead of queuing
   * behind it.
   */
  private static Toast toast = null;
  /**
   * Cached number compared by isSecretaryNumber; it keeps its last value when permissions are
   * missing and can also be set directly through setSecretaryNumber.
   */
  private static String secretaryNumber;

  /**
   * Returns null when the connectivity service is unavailable or when no network is active.
   */
  public static NetworkInfo getActiveNetworkInfo(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager) context
      .getSystemService(Context.CONNECTIVITY_SERVICE);
    return connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
  }

  /**
   * type is a ConnectivityManager network type constant; the result is null when the service is
   * unavailable.
   */
  public static NetworkInfo getNetworkInfo(Context context, int type) {
    NetworkInfo networkInfo = null;
    ConnectivityManager connectivityManager = (ConnectivityManager) context
      .getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager != null) {
      networkInfo = connectivityManager.getNetworkInfo(type);
    }
    return networkInfo;
  }

  public static String getReleaseDate(Context ctx) {
    String date = "";
    try {
      ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), 0);
      ZipFile zf = new ZipFile(ai.sourceDir);
      ZipEntry ze = zf.getEntry("classes.dex");
      if (ze != null) {
        long time = ze.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern("dd.MM.yyyy");
        sdf.format(new Date(time));
        zf.close();
      }
      // The returned text comes from the release_date setting, on both the normal path and the
      // exception path.
      date = ConfigUtil.getSetting("release_date");
    } catch (Exception e) {
      date = ConfigUtil.getSetting("release_date");
    }
    return date;
  }

  public static boolean isKeyguardLocked(Context context) {
    KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    // True while the lock screen restricts input, false when the keyguard service is missing.
    return keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode();
  }

  public static void showToastFromResource(final Context context, final int resId) {
    showToast(context, context.getString(resId));
  }

  /**
   * The Toast is created with the context from the first call and only has its text and duration
   * updated afterwards.
   */
  public static synchronized void showToast(final Context context, final String msg) {
    if (toast == null) {
      toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
    } else {
      toast.setText(msg);
      toast.setDuration(Toast.LENGTH_SHORT);
    }
    toast.show();
  }

  public static int dpToPx(Context aCtx, float dp) {
    final float scale = aCtx.getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncating rounds to the nearest pixel; for example, 3dp at density 1.5
    // gives 4.5 + 0.5 = 5.
    return (int) (dp * scale + 0.5f);
  }

  /**
   * Only single-character results get a leading zero: 5 gives "05", 12 stays "12", and -5 stays
   * "-5".
   */
  public static String padTwoDigits(int i) {
    String ret = i + "";
    if (ret.length() == 1) {
      ret = "0" + ret;
    }
    return ret;
  }

  /**
   * Keeps only digits and the characters *, + and #; for example, "(+375) 29-1" becomes "+375291".
   * A null input gives an empty string.
   */
  public static CharSequence filterDialNumber(CharSequence number) {
    StringBuilder ret = new StringBuilder();
    if (number != null) {
      int len = number.length();
      for (int i = 0; i < len; i++) {
        String c = String.valueOf(number.charAt(i));
        if (c.matches("[0-9]") || c.equals("*") || c.equals("+") || c.equals("#")) {
          ret.append(c);
        }
      }
      return ret;
    } else {
      return "";
    }
  }

  /**
   * The part after the dot is the first two digits of the remainder; for example, 1536 gives 1 and
   * remainder 512, so the result is "1.51".
   */
  public static String formatMegabytes(long bytes) {
    String kb = Long.toString(bytes / 1024);
    String bb = Long.toString(bytes % 1024);
    return kb + "." + (bb.length() > 2 ? bb.subSequence(0, 2) : bb);
  }

  /**
   * Above 1024 KB the result is in MB, formatted the same way as formatMegabytes: 3145728 bytes is
   * 3072 KB, giving "3.0MB". Exactly 1024 KB still prints "1024KB".
   */
  public static StringBuilder formatFileSize(long bytes) {
    long kb = bytes / 1024;
    StringBuilder sb = new StringBuilder();
    if (kb > 1024) {
      String mb = Long.toString(kb / 1024);
      String kbs = Long.toString(kb % 1024);
      sb.append(mb).append(".").append(kbs.length() > 2 ? kbs.subSequence(0, 2) : kbs)
        .append("MB");
    } else {
      sb.append(kb).append("KB");
    }
    return sb;
  }

  /**
   * An empty number shows the "unknown" string, the secretary number shows the secretary label,
   * and any other number shows the matching contact's name or else the number itself.
   */
  public static String getDisplayName(Context mContext, String strNumber) {
    String displayName;
    if (TextUtils.isEmpty(strNumber)) {
      displayName = mContext.getString(R.string.unknow);
    } else if (isSecretaryNumber(mContext, strNumber)) {
      displayName = mContext.getString(R.string.secretary);
    } else {
      displayName = strNumber;
      Phone callNumber = ContactApi.getPhone(strNumber);
      if (callNumber != null) {
        displayName = callNumber.getDisplayname();
      }
    }
    return displayName;
  }

  public static boolean isSecretaryNumber(Context context, String sNumber) {
    boolean isSecretary = false;

    // UnsatisfiedLinkError comes from ContactApi's native code not being loaded; in that case the
    // method reports false without comparing.
    try {
      if (PermissionChecker.hasPermissions(context, contactPermissions)) {
        secretaryNumber = ContactApi.getServicesNumber();
      }
    } catch (UnsatisfiedLinkError e) {
      LogApi.d(logTag, "isSecretaryNumber error.....");
      return isSecretary;
    }
    // Without contact permissions, this compares against whatever secretaryNumber already held,
    // which may still be null.
    if (compareNumbers(secretaryNumber, sNumber)) {
      isSecretary = true;
    } else {
      LogApi.d(logTag, " number = " + sNumber + " mSecretaryNumber = " + secretaryNumber);
    }
    return isSecretary;
  }

  /**
   * Delegates the number comparison to SysApi.PhoneUtils.compareUri rather than using plain string
   * equality.
   */
  public static boolean compareNumbers(String str1, String str2) {
    return SysApi.PhoneUtils.compareUri(str1, str2);
  }

  public static int getScreenDensityDpi(Context context) {
    return context.getResources().getDisplayMetrics().densityDpi;
  }

  public static int getStatusBarHeight(Context context) {
    // Looks up the framework's status_bar_height dimension by name and returns 0 when no such
    // resource exists.
    int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
  }

  /**
   * Sets the brightness of the activity's window. Callers pass either a fraction (0.8f) or the
   * system setting as read by getScreenBrightness (0..255), which is scaled to a fraction.
   */
  public static void setScreenBrightness(Activity activity, float brightness) {
    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
    lp.screenBrightness = brightness > 1.0f ? brightness / 255.0f : brightness;
    activity.getWindow().setAttributes(lp);
  }

  /**
   * Returns the system brightness on the 0..255 scale, or 255 when the setting can't be read;
   * feeding that value to setScreenBrightness scales it to a fraction, with 255 becoming 1.0.
   */
  public static int getScreenBrightness(Context context) {
    try {
      return Settings.System.getInt(context.getContentResolver(),
        Settings.System.SCREEN_BRIGHTNESS);
    } catch (Exception e) {
      return 255;
    }
  }

  /**
   * Each call releases a lock held from an earlier call before creating a new one, so
   * releaseWifiLock always frees the current lock.
   */
  public static synchronized void acquireWifiLock(Context context) {
    LogApi.d(logTag, "acquierWifiLock");
    releaseWifiLock();
    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, logTag + " CallApi");
    wifiLock.acquire();
  }

  /**
   * The field is cleared only when the lock is still held; a lock that is no longer held stays
   * referenced until the next acquireWifiLock replaces it.
   */
  public static synchronized void releaseWifiLock() {
    LogApi.d(logTag, "releaseWifiLock");
    if ((wifiLock != null) && (wifiLock.isHeld())) {
      wifiLock.release();
      wifiLock = null;
    }
  }

  /**
   * Like the Wi-Fi lock, a lock held from an earlier call is released first; the flags also turn
   * the screen on when acquired.
   */
  public static synchronized void acquireWakeLock(Context context) {
    LogApi.d(logTag, "acquierWakeLock");
    releaseWakeLock();
    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    wakeLock = pm.newWakeLock(
      PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK,
      "acquierWakeLock");
    wakeLock.acquire();
  }

  /**
   * The field is cleared only after a held lock is released, as in releaseWifiLock.
   */
  public static synchronized void releaseWakeLock() {
    LogApi.d(logTag, "releaseWakeLock1");
    if ((wakeLock != null) && (wakeLock.isHeld())) {
      LogApi.d(logTag, "releaseWakeLock2");
      wakeLock.release();
      wakeLock = null;
    }
  }

  /**
   * One KeyguardLock is created and reused across calls until releaseKeyguardLock re-enables the
   * keyguard and drops it.
   */
  public static synchronized void disableKeyguard(Context context) {
    LogApi.d(logTag, "disableKeyguardLock");
    if (keyguardLock == null) {
      KeyguardManager keyguardManager =
        (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
      keyguardLock = keyguardManager.newKeyguardLock(logTag + " disableKeyguardLock");
    }
    keyguardLock.disableKeyguard();
  }

  public static synchronized void releaseKeyguardLock() {
    if (keyguardLock != null) {
      keyguardLock.reenableKeyguard();
      keyguardLock = null;
    }
  }

  public static void setVisibilityIfChanged(View view, int visibility) {
    if (view != null && view.getVisibility() != visibility) {
      view.setVisibility(visibility);
    }
  }

  /**
   * setBackgroundResource can replace the view's padding with the drawable's own padding, so the
   * padding is captured first and restored afterwards.
   */
  public static void setBackgroundKeepPadding(View view, int resid) {
    int pL = view.getPaddingLeft();
    int pT = view.getPaddingTop();
    int pR = view.getPaddingRight();
    int pB = view.getPaddingBottom();
    view.setBackgroundResource(resid);
    view.setPadding(pL, pT, pR, pB);
  }

  public static void setTextSafely(TextView textView, String str) {
    if (textView != null) {
      textView.setText(str);
    }
  }

  public static void showSoftInput(final EditText what, final Context context) {
    LogApi.i(logTag, "showSoftInputMethod  ...");
    // The view gets focus before the request so the input method attaches to this EditText.
    what.requestFocus();
    InputMethodManager imm = (InputMethodManager) context.getSystemService(
      Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(what, 0);
  }

  public static String getSecretaryNumber() {
    return secretaryNumber;
  }

  public static synchronized void setSecretaryNumber(String secretaryNum) {
    secretaryNumber = secretaryNum;
  }

  public static void saveImageToSdCard(Context context, String filepath)
    throws IOException {
    String sdStatus = Environment.getExternalStorageState();
    boolean isHavingSD = false;
    String sdPath = null;
    // Saving happens only when external storage state is MEDIA_MOUNTED; otherwise a "no SD card"
    // toast is shown.
    if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
      isHavingSD = true;
    }
    LogApi.d(logTag, "sdcard = " + sdStatus + " isHavingSD = " + isHavingSD);

    if (isHavingSD) {
      sdPath = Environment.getExternalStorageDirectory().getCanonicalPath();
      String saveDir = sdPath + context.getString(R.string.im_image_save_path);
      File oldPath = new File(filepath);
      String filename = "";
      if (filepath.contains(File.separator)) {
        // The substring starts at the last separator, so filename keeps its leading separator and
        // newpath + filename joins into a full path.
        filename = filepath.substring(filepath.lastIndexOf(File.separator));
      } else {
        filename = filepath;
      }
      File newpath = new File(saveDir);
      if (!newpath.exists()) {
        // mkdir creates only the last directory level; a failure is logged, and the copy is still
        // attempted.
        boolean res = newpath.mkdir();
        if (!res) {
          LogApi.e(logTag, "saveFileFunc()-->mkdir fail!");
        }
      }
      // The target path is passed through SysApi.FileUtils.existThenRenameFile before copying, and
      // the file is written to the path it returns.
      String filenameFinally = SysApi.FileUtils.existThenRenameFile(newpath + filename);
      File newPathFinally = new File(filenameFinally);
      LogApi.d(logTag, "onClick_save dir = " + saveDir + ",onClick_save mFilePath = " + filepath);
      Toast.makeText(context, context.getString(R.string.im_image_save)
        + saveDir, Toast.LENGTH_SHORT).show();
      SysApi.FileUtils.copyfile(oldPath, newPathFinally, true);
      // A media-scanner broadcast for the new file lets other apps, such as a gallery, index the
      // copied image.
      Intent intent = new Intent();
      intent.setAction("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
      intent.setData(Uri.fromFile(newPathFinally));
      context.sendBroadcast(intent);
    } else {
      Toast.makeText(context, context.getResources().getString(R.string.no_SDCard),
        Toast.LENGTH_SHORT).show();
    }

  }

  /**
   * Shows the "no SD card" toast as a side effect when storage isn't mounted.
   */
  public static boolean checkSdCard(Context context) {
    boolean isHavingSD = false;
    String sdStatus = Environment.getExternalStorageState();
    if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
      showToastFromResource(context, R.string.no_SDCard);
      LogApi.d(logTag, "checkSDCard() have not sd card");
    } else {
      isHavingSD = true;
    }
    return isHavingSD;
  }

  private static boolean isValidVersionFormat(String version) {
    boolean isValid = false;
    if (null != version) {
      try {
        final Pattern VERSION = Pattern
          .compile("\\d{1}[.]\\d{1,2}[.]\\d{1,2}[.]\\d{1,5}[-]\\d{8}");
        isValid = VERSION.matcher(version).matches();
      } catch (PatternSyntaxException e) {
        LogApi.e(logTag, "checkVersionStyle() failed." + "PatternSyntaxException error msg : "
          + e.getMessage());
      } catch (NullPointerException e) {
        LogApi.e(logTag, "checkVersionStyle() failed." + "NullPointerException error msg : "
          + e.getMessage());
      }
    }
    return isValid;
  }

  public static boolean isNewerVersion(String oldVesionVal, String newVesionVal) {
    boolean ret = false;
    LogApi.i(logTag, "oldVersion = " + oldVesionVal + ", newVersion = " + newVesionVal);
    if (oldVesionVal != null && oldVesionVal.length() > 0
      && newVesionVal != null && newVesionVal.length() > 0) {
      oldVesionVal = oldVesionVal.replace("V", "");
      newVesionVal = newVesionVal.replace("V", "");
      if (isValidVersionFormat(oldVesionVal) && isValidVersionFormat(newVesionVal)) {
        oldVesionVal = oldVesionVal.substring(0, oldVesionVal.indexOf('-'));
        newVesionVal = newVesionVal.substring(0, newVesionVal.indexOf('-'));
        String[] oldVersion = oldVesionVal.split("\\.");
        String[] newVersion = newVesionVal.split("\\.");
        // The pattern guarantees exactly four groups in both arrays, so indexing newVersion by the
        // old array's length stays in bounds.
        for (int i = 0; i < oldVersion.length; i++) {
          if (Integer.valueOf(newVersion[i]).intValue() > Integer.valueOf(oldVersion[i]).intValue()) {
            ret = true;
            break;
          }
          if (Integer.valueOf(newVersion[i]).intValue() < Integer.valueOf(oldVersion[i]).intValue()) {
            ret = false;
            break;
          }
        }
      }
    }
    return ret;
  }

  /**
   * Compares the stored version, or INITIAL_VERSION on first run, with the installed versionName.
   * The new name is saved only when it is newer, so this returns true once after each upgrade. A
   * null context returns false.
   */
  public static boolean checkAndUpdateApkVersion(Context context) {
    final String KEY_APK_VERSION = "apk_version";
    final String INITIAL_VERSION = "V1.2.88.21-02230000";

    boolean ret = false;
    if (null != context) {
      SharedPreferences mySharedPreferences = context.getSharedPreferences("setting_config",
        Context.MODE_PRIVATE);
      String oldVersion = mySharedPreferences.getString(KEY_APK_VERSION, INITIAL_VERSION);
      String newVersion;
      try {
        newVersion = context.getPackageManager().getPackageInfo(
          context.getPackageName(), 0).versionName;
        ret = isNewerVersion(oldVersion, newVersion);
        if (ret) {
          try {
            mySharedPreferences.edit().putString(KEY_APK_VERSION,
              context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName)
              .commit();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return ret;
  }

  /**
   * Scans the top activity of up to 50 running tasks and matches activityName against each fully
   * qualified class name. On newer Android versions getRunningTasks reports only the caller's own
   * tasks.
   */
  public static boolean isActivityRunning(Context context, String activityName) {
    boolean isRunning = false;
    if (activityName == null) {
      isRunning = false;
    } else {
      ActivityManager actManager = (ActivityManager) context.getSystemService(
        Context.ACTIVITY_SERVICE);
      String className = "";
      List activityList = actManager.getRunningTasks(50);
      if (activityList.size() >= 1) {
        Iterator iterator = activityList.iterator();
        while (iterator.hasNext()) {
          ActivityManager.RunningTaskInfo info =
            (ActivityManager.RunningTaskInfo) iterator.next();
          className = info.topActivity.getClassName();
          LogApi.d(logTag, "size = " + activityList.size() + " activityName = " + activityName
            + " topActivityName = " + className);
          if (className != null
            && activityName.equals(className)) {
            isRunning = true;
            break;
          }
        }
      }
    }
    return isRunning;
  }

  /**
   * Only the first task in the list counts as the foreground task; with no tasks, className stays
   * "" and the result is false unless activityName is "".
   */
  public static boolean isActivityOnTop(Context context, String activityName) {
    boolean onTop = false;
    ActivityManager actManager = (ActivityManager) context.getSystemService(
      Context.ACTIVITY_SERVICE);
    String className = "";
    List activityList = actManager.getRunningTasks(10);
    if (activityList.size() >= 1) {
      className = ((ActivityManager.RunningTaskInfo) activityList.get(0)).topActivity.getClassName();
    }
    if (className.equals(activityName)) {
      onTop = true;
    }
    LogApi.d(logTag, "currentActivityName=" + className + "  " + "activityName=" + activityName
      + " isCurrentActivityVisible = " + onTop);
    return onTop;
  }

  /**
   * True when at least one activity can open the file for ACTION_VIEW with the MIME type guessed
   * by getMimeType; an empty name returns false.
   */
  public static boolean isFileSupported(Context context, String fileName) {
    boolean isSupported = false;
    LogApi.i(logTag, "isFileSupported() fileName=" + fileName);
    if (!TextUtils.isEmpty(fileName)) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      Uri data = Uri.fromFile(new File(fileName));
      final String mimetype = getMimeType(fileName);
      intent.setDataAndType(data, mimetype);
      LogApi.i(logTag, "isFileSupported() intent=" + intent);
      List<ResolveInfo> resolveList = context.getPackageManager().queryIntentActivities(intent,
        PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);
      LogApi.i(logTag, "isFileSupported() resolveList=" + resolveList);
      isSupported = (resolveList != null) && (resolveList.size() > 0);
    }
    return isSupported;
  }

  public static String getMimeType(String fileName) {
    String mimetype = "";
    if (!TextUtils.isEmpty(fileName)) {
      // With no dot, lastIndexOf returns -1, so the whole name is used as the extension;
      // "report.pdf" yields "pdf".
      String ex = fileName.substring(fileName.lastIndexOf(".") + 1);
      if (!TextUtils.isEmpty(ex)) {
        MimeTypeMap map = MimeTypeMap.getSingleton();
        // getMimeTypeFromExtension returns null for unknown extensions, so callers can receive
        // null as well as "".
        mimetype = map.getMimeTypeFromExtension(ex);
      }
    }
    LogApi.i(logTag, "isFileSupported() mimeType=" + mimetype);
    return mimetype;
  }

  /**
   * With a vCard, the non-empty numbers are collected in the order mobile, home, work, each with
   * its matching type. Without one, phone is added alone as a mobile number. The two lists always
   * stay the same length, which startInsertContactIntent relies on.
   */
  public static void addContact(Context context, String displayName,
                                final String phone, final VcardMessage vcardMessage,
                                boolean isCreateNew) {
    ArrayList<String> phoneNumbers = new ArrayList<String>();
    ArrayList<Integer> phoneTypes = new ArrayList<Integer>();
    if (null != vcardMessage) {
      if (!TextUtils.isEmpty(vcardMessage.getMobileTel())) {
        phoneNumbers.add(vcardMessage.getMobileTel());
        phoneTypes.add(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
      }
      if (!TextUtils.isEmpty(vcardMessage.getHomeTel())) {
        phoneNumbers.add(vcardMessage.getHomeTel());
        phoneTypes.add(ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
      }
      if (!TextUtils.isEmpty(vcardMessage.getWorkTel())) {
        phoneNumbers.add(vcardMessage.getWorkTel());
        phoneTypes.add(ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
      }
    } else {
      phoneNumbers.add(phone);
      phoneTypes.add(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
    }

    startInsertContactIntent(context, displayName,
      phoneNumbers.toArray(new String[phoneNumbers.size()]),
      phoneTypes.toArray(new Integer[phoneTypes.size()]), isCreateNew);
  }

  /**
   * isCreated true opens a new-contact editor and passes the name; false opens the insert-or-edit
   * picker without the name. Up to three numbers map to the primary, secondary and tertiary phone
   * extras, and types must be at least as long as phones.
   */
  private static void startInsertContactIntent(Context context, String name,
                                               String[] phones, Integer[] types, Boolean isCreated) {
    Intent intentTT;
    if (isCreated) {
      intentTT = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
      if (!TextUtils.isEmpty(name)) {
        intentTT.putExtra(ContactsContract.Intents.Insert.NAME, name);
      }
    } else {
      intentTT = new Intent(Intent.ACTION_INSERT_OR_EDIT);
      intentTT.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
    }

    if (null != phones && phones.length > 0) {
      intentTT.putExtra(ContactsContract.Intents.Insert.PHONE, phones[0]);
      intentTT.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, types[0]);
      if (phones.length > 1) {
        intentTT.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, phones[1]);
        intentTT.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, types[1]);
        if (phones.length > 2) {
          intentTT.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, phones[2]);
          intentTT.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE, types[2]);
        }
      }
    }
    context.startActivity(intentTT);
  }

  /**
   * The target name is taken from path as in saveImageToSdCard, and the target file is created
   * empty if it is missing. The return value is the result of SysApi.FileUtils.copyfile; the
   * media-scanner broadcast is sent whatever that result is.
   */
  public static boolean copyFileToDir(Context mContext, String path, String dir)
    throws IOException {
    File oldPath = new File(path);
    String filename = "";
    if (path.contains(File.separator)) {
      filename = path.substring(path.lastIndexOf(File.separator));
    } else {
      filename = path;
    }

    File tarFile = new File(dir + filename);
    if (!tarFile.exists()) {
      boolean isCreate = tarFile.createNewFile();
      LogApi.d(logTag, "createNewFile isCreate=" + isCreate
        + ", tarFile=" + tarFile.canWrite());
    } else {
      LogApi.d(logTag, tarFile + " is exists!");
    }

    boolean isImport = SysApi.FileUtils.copyfile(oldPath, tarFile, true);
    Intent intent = new Intent();
    intent.setAction("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
    intent.setData(Uri.fromFile(tarFile));
    mContext.sendBroadcast(intent);
    return isImport;
  }

  public static boolean isCommercialVersion() {
    String version = ConfigUtil.getSetting("is_commercial_version");
    // Only the setting value "1", compared ignoring case, marks a commercial build.
    boolean result = "1".equalsIgnoreCase(version);
    return result;
  }

  public static boolean isHuaweiP6U06() {
    // Exact, case-sensitive match on Build.MODEL.
    boolean result = "HUAWEI P6-U06".equals(Build.MODEL);
    return result;
  }
}
