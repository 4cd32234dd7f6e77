package com.dream.base.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Formats epoch milliseconds with a SimpleDateFormat pattern, e.g. "yyyy-MM-dd HH:mm".
     */
    public static String getDateByFormat(long millis, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
    }
}
