/*
 * Builds the current date as a day/month/four-digit-year string in the default locale and time
 * zone.
 */
package com.lanlelix.windroid.tool;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    // 获取当前日期->String类型日期
    public static String getCurrentDateStr() {
        // A new formatter is made on each call, so callers never share an instance.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date(System.currentTimeMillis()); // 获取当前时间
        return dateFormat.format(date); // 格式化
    }
}
