/*
 * Validates an 18-digit number with its check character, or a 15-digit one, takes the birth date
 * from it, and accepts it only if that date is real, not in the future, and gives an age in full
 * years within [minAge, maxAge].
 */
package com.rennemex.kdbib.mobile.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 居民身份证号校验：格式、出生日期、18 位的校验码，以及按出生日期算出的年龄范围。
 */
public class IDCardUtil {

    private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * @param minAge 最小年龄（含）
     * @param maxAge 最大年龄（含）
     */
    public static boolean isIDCard(String idNo, int minAge, int maxAge) {
        if (idNo == null) return false;
        // Uppercasing lets a lowercase x pass as the check character.
        String id = idNo.trim().toUpperCase(Locale.US);
        String birth;
        if (Pattern.matches("^\\d{17}[\\dX]$", id)) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * WEIGHT[i];
            }
            // Each of the first 17 digits is multiplied by its WEIGHT entry and summed; sum % 11
            // indexes CHECK, so a remainder of 2 requires 'X'.
            if (CHECK[sum % 11] != id.charAt(17)) return false;
            birth = id.substring(6, 14);
        } else if (Pattern.matches("^\\d{15}$", id)) {
            // 15-digit numbers carry no check character and hold yyMMdd at positions 6 to 11,
            // which is read as 19xx.
            birth = "19" + id.substring(6, 12);
        } else {
            return false;
        }
        Date birthday = parseBirthday(birth);
        if (birthday == null) return false;
        int age = age(birthday);
        return age >= minAge && age <= maxAge;
    }

    private static Date parseBirthday(String yyyyMMdd) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects impossible dates such as month 13 instead of rolling them
        // over.
        sdf.setLenient(false);
        try {
            Date d = sdf.parse(yyyyMMdd);
            return d.after(new Date()) ? null : d;
        } catch (ParseException e) {
            return null;
        }
    }

    /** 周岁。 */
    private static int age(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Age drops by one only when this year's birthday is still ahead: someone born in May and
        // checked in March 24 years later is 23.
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            int nm = now.get(Calendar.MONTH), bm = birth.get(Calendar.MONTH);
            if (nm < bm || (nm == bm && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
        }
        return age;
    }
}
