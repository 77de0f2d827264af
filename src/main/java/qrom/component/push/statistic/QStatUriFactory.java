/*
 * Sends statistics and reads the QIMEI value through a content provider whose authority is built
 * from the package name RomHostDetector returns. triggerPushData flattens a map into a key=value
 * string and passes it to triggerData, which inserts it with fixed descriptive columns;
 * reportAllData inserts an empty row at a separate action path; getQIMEI queries a third path. All
 * three build their URI from getBaseUri plus an action segment and quietly stop when no package
 * name is found. Exceptions are logged through RomHostDetector and not thrown, so callers learn
 * nothing of failures except through getQIMEI's error-code strings.
 */
package qrom.component.push.statistic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qmethod.protection.b.d;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import qrom.component.push.base.utils.GlobalUtil;

public class QStatUriFactory {

  public static final String SDK_URI_ACTION_GET_QIMEI = "getQIMEI";
  public static final String ROM_SDK_URI_ACTION_ADD_SPE_STAT_DATA = "addStatisticsData";
  public static final String SDK_URI_ACTION_REPORT_ALL_DATA = "reportAllData";

  private static final String PROVIDER_COLUMN_QIMEI_NAME = "QIMEI";

  // 字符串常量
  private static final String VALUES_KEY_DATA = "data";
  private static final String VALUES_KEY_KEY = "key";

  private static final String VALUES_KEY_EXTRA_DATA = "extra_data";
  private static final String VALUES_KEY_DATA_TYPE = "type";
  private static final String VALUES_KEY_DATA_BASETYPE = "base_type";
  // 宿主版本
  private static final String VALUES_KEY_APP_QUA = "app_version";
  // 宿主包名
  private static final String VALUES_KEY_APP_PACKAGE = "app_package";
  // 上报类型
  private static final String VALUES_KEY_REPORT_TYPE = "report_type";
  // 数据源
  private static final String VALUES_KEY_SOURCE_TYPE = "source_type";
  // 数据生成时间
  private static final String VALUES_KEY_STATIS_TIME = "statis_time";

  // 业务类型
  private static final int PUSH_DATA_TYPE = 7;

  // 获取QIMEI错误码
  public static final String GET_QIMEI_ERROR_CODE_DEFAULT = "-10000";
  public static final String GET_QIMIE_ERROR_CODE_ROM_PACKAGE_NULL = "-10001";
  public static final String GET_QIMEI_ERROR_CODE_CONTEXT_NULL = "-10002";
  public static final String GET_QIMEI_ERROR_CODE_CURSOR_NULL = "-10003";
  public static final String GET_QIMEI_ERROR_CODE_APP_SELF_MODE = "-10004";

  /**
   * 推送 trigger 上报数据接口<br/>
   * 同步方法 请勿直接在主线程调用
   */
  public static void triggerPushData(Map<String, String> data, Context context) {
    // The key is always "push-100001"; a null or empty map flattens to null, which triggerData
    // then drops as empty data.
    triggerData("push-" + 100001, combineMapValue(data), context, PUSH_DATA_TYPE, 3);
  }

  /**
   * 推送 trigger 上报数据接口<br/>
   * 同步方法 请勿直接在主线程调用
   */
  @Deprecated
  public static void triggerPushData(String key, String data, Context context, int baseType) {
    triggerData(key, data, context, PUSH_DATA_TYPE, baseType);
  }

  /**
   * trigger 上报数据接口<br/>
   * 同步方法 请勿直接在主线程调用
   */
  private static void triggerData(String key, String data, Context context, int dataType, int baseType) {
    // Drops the record without error when the context is null, key or data is empty, or no
    // provider URI can be built; the result of insert is not checked.
    try {
      if (context == null) {
        RomHostDetector.printLog("context is null trigger cancel");
        return;
      }

      if (TextUtils.isEmpty(key) || TextUtils.isEmpty(data)) {
        RomHostDetector.printLog("key or data is empty key = " + key + ", data = " + data);
        return;
      }

      Uri insertUri = getPushDataUri(context);
      if (insertUri == null) {
        return;
      }

      ContentResolver contentResolver = context.getContentResolver();
      ContentValues values = new ContentValues();
      values.put(VALUES_KEY_KEY, key);
      values.put(VALUES_KEY_DATA, data);

      // dataType and baseType come from the caller, while extra_data, report_type and source_type
      // are always the same fixed values.
      values.put(VALUES_KEY_DATA_TYPE, dataType);
      values.put(VALUES_KEY_DATA_BASETYPE, baseType);

      values.put(VALUES_KEY_APP_QUA, GlobalUtil.getQua(context));
      values.put(VALUES_KEY_APP_PACKAGE, context.getPackageName());

      values.put(VALUES_KEY_EXTRA_DATA, "");
      values.put(VALUES_KEY_REPORT_TYPE, 1);
      values.put(VALUES_KEY_SOURCE_TYPE, 2);
      // The time is the start of the current local day in seconds, so every record inserted on one
      // day carries the same value.
      values.put(VALUES_KEY_STATIS_TIME, currentTimeDates());

      contentResolver.insert(insertUri, values);
    } catch (Exception e) {
      RomHostDetector.printLog(e.getMessage());
    }
  }

  /**
   * 触发上报<br/>
   * 同步方法 请勿直接在主线程调用
   */
  public static void reportAllData(Context context) {
    try {
      if (context == null) {
        RomHostDetector.printLog("context is null report cancel");
        return;
      }

      Uri reportUri = getReportDataUri(context);
      if (reportUri == null) {
        return;
      }
      ContentValues values = new ContentValues();
      // The insert carries no values; inserting at the report path is itself the request.
      context.getContentResolver().insert(reportUri, values);
    } catch (Exception e) {
      RomHostDetector.printLog(e.getMessage());
    }
  }

  /**
   * 获取QIMEI<br/>
   * 同步方法 请勿直接在主线程调用
   */
  public static String getQIMEI(Context context) {
    // Results: the QIMEI column of the first row on success, -10002 for a null context, -10001
    // when no package name is found, -10003 for a null or empty cursor, and the default -10000 if
    // an exception is thrown.
    String qimei = QStatUriFactory.GET_QIMEI_ERROR_CODE_DEFAULT;
    Cursor cursor = null;
    try {
      if (context == null) {
        RomHostDetector.printLog("context is null get qimei cancel");
        return QStatUriFactory.GET_QIMEI_ERROR_CODE_CONTEXT_NULL;
      }

      Uri qimeiUri = getQIMEIUri(context);
      if (qimeiUri == null) {
        return QStatUriFactory.GET_QIMIE_ERROR_CODE_ROM_PACKAGE_NULL;
      }
      cursor = d.a(context.getContentResolver(), qimeiUri, null, null, null, null);
      // Only the first row is read; the finally block closes the cursor on every path, including
      // after an exception.
      if (cursor != null && cursor.moveToFirst()) {
        qimei = cursor.getString(cursor.getColumnIndex(PROVIDER_COLUMN_QIMEI_NAME));
      } else {
        qimei = QStatUriFactory.GET_QIMEI_ERROR_CODE_CURSOR_NULL;
      }
    } catch (Exception e) {
      RomHostDetector.printLog(e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return qimei;
  }

  // ---------------------- 与宿主交互部分 ---------------------

  private static Uri getPushDataUri(Context context) {
    // Each URI builder differs only in the path segment appended to the shared base URI.
    Uri baseRomUri = getBaseUri(RomHostDetector.getRomPackageName(context));
    if (baseRomUri == null) {
      return null;
    }
    Uri uri = Uri.withAppendedPath(baseRomUri, ROM_SDK_URI_ACTION_ADD_SPE_STAT_DATA);
    return uri;
  }

  private static Uri getReportDataUri(Context context) {
    Uri baseRomUri = getBaseUri(RomHostDetector.getRomPackageName(context));
    if (baseRomUri == null) {
      return null;
    }
    Uri uri = Uri.withAppendedPath(baseRomUri, SDK_URI_ACTION_REPORT_ALL_DATA);
    return uri;
  }

  private static Uri getQIMEIUri(Context context) {
    Uri baseRomUri = getBaseUri(RomHostDetector.getRomPackageName(context));
    if (baseRomUri == null) {
      return null;
    }
    Uri uri = Uri.withAppendedPath(baseRomUri, SDK_URI_ACTION_GET_QIMEI);
    return uri;
  }

  private static Uri getBaseUri(String targetPackageName) {
    // A null or empty package name gives no URI, and each caller then returns without doing
    // anything.
    if (targetPackageName == null || "".equals(targetPackageName)) {
      return null;
    }
    return Uri.parse("content://" + targetPackageName + ".rom.QStatisticRomProvider");
  }

  /**
   * 把Map中的键值对转化成字符串
   */
  private static String combineMapValue(Map<String, String> map) {
    if (map == null || map.isEmpty()) {
      return null;
    }
    // Counting entries puts "&" only between pairs: {a=1, b=2} gives "a=1&b=2" with no trailing
    // separator, in the map's own iteration order; values are appended without escaping.
    StringBuffer buffer = new StringBuffer();
    int index = 0;
    for (Map.Entry<String, String> entry : map.entrySet()) {
      buffer.append(entry.getKey()).append("=").append(entry.getValue());
      index++;
      if (index < map.size()) {
        buffer.append("&");
      }
    }
    return buffer.toString();
  }

  /**
   * 时间精确到天数(秒数）
   */
  public static long currentTimeDates() {
    // Clears hour, minute, second and millisecond in the default time zone, so a call at
    // 15:42:10.500 local time returns that day's local midnight as whole epoch seconds.
    Calendar rightNow = Calendar.getInstance();
    rightNow.setTimeInMillis(System.currentTimeMillis());
    rightNow.set(Calendar.HOUR_OF_DAY, 0);
    rightNow.set(Calendar.MINUTE, 0);
    rightNow.set(Calendar.SECOND, 0);
    rightNow.set(Calendar.MILLISECOND, 0);
    Date date = rightNow.getTime();
    return date.getTime() / 1000;
  }
}
