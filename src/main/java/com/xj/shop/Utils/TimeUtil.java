package com.xj.shop.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 消息时间: today as "HH:mm", yesterday as "昨天 HH:mm", this year as "M月d日", earlier as "yyyy/M/d".
 */
public class TimeUtil {

    public static String getTimeStr(long timeStamp) {
        // 0 means there is no message yet.
        if (timeStamp <= 0) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeStamp);
        Date date = new Date(timeStamp);
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy/M/d").format(date);
        }
        // The day difference is only reached within the same calendar year. A time on Dec 31 seen
        // on Jan 1 shows as "yyyy/M/d", not "昨天". A future time gives a negative value and shows
        // as "M月d日".
        int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return new SimpleDateFormat("HH:mm").format(date);
        }
        if (days == 1) {
            return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
        }
        return new SimpleDateFormat("M月d日").format(date);
    }
}
