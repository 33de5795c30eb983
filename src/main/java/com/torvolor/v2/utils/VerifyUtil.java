/*
 * Checks user input against fixed formats: 11-digit mobile numbers, e-mail addresses, the presence
 * of a digit, and resident ID numbers. The ID check has three steps: a format regex, then a birth
 * date parsed by isValidDate, and for 18-digit numbers also a weighted checksum.
 */
package com.torvolor.v2.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 输入校验：手机号、邮箱、身份证号、是否含数字
 */
public final class VerifyUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern DIGIT = Pattern.compile("\\d");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private VerifyUtil() {
    }

    /**
     * 11位、1开头、第二位3-9的手机号
     */
    public static boolean isMobileNum(String mobile) {
        // Surrounding spaces are trimmed before matching, so a padded number still passes; null or
        // empty returns false.
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile.trim()).matches();
    }

    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean hasDigit(String text) {
        // find, not matches, so one digit anywhere is enough; the text is not trimmed.
        return !TextUtils.isEmpty(text) && DIGIT.matcher(text).find();
    }

    /**
     * 居民身份证号：18位（出生日期有效且校验码正确，末位X不区分大小写）或15位旧号（出生日期有效）
     */
    public static boolean isIDCard(String idCard) {
        if (TextUtils.isEmpty(idCard)) {
            return false;
        }
        // Upper-casing lets a lowercase x as the check character match 'X' in the table.
        String id = idCard.trim().toUpperCase(Locale.US);
        if (id.matches("\\d{15}")) {
            // A 15-digit number holds a two-digit birth year at positions 6 to 11, so "19" is put
            // in front to form yyyyMMdd.
            return isValidDate("19" + id.substring(6, 12));
        }
        if (!id.matches("\\d{17}[\\dX]") || !isValidDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each of the first 17 digits is multiplied by the weight at the same index.
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The remainder picks the expected check character: a sum of 189 leaves 189 % 11 = 2, so
        // the 18th character must be 'X'.
        return ID_CHECK_CODES[sum % 11] == id.charAt(17);
    }

    private static boolean isValidDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Non-lenient parsing rejects impossible days such as a 30th of February instead of
        // rolling them into the next month; a date after now also fails.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
