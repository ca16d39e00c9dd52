package com.gallanix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    // Rewrites a date/time text from one pattern to another; a value that does not match the
    // first pattern is returned as it is, and a missing value as "".
    public static String changeDateTimeFormat(String value, String fromPattern, String toPattern) {
        if (value == null) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(fromPattern, Locale.US).parse(value);
            return new SimpleDateFormat(toPattern, Locale.US).format(date);
        } catch (ParseException e) {
            return value;
        }
    }
}
