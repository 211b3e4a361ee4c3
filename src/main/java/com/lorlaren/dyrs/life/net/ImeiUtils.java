/*
 * Builds an "IMEI#AndroidId" string from values in RunTimeConstant. The IMEI is normalised first:
 * 14 digits get a Luhn check digit from getImeiBy14, a shorter value becomes the placeholder, and
 * an empty Android id gets its own placeholder.
 */
package com.lorlaren.dyrs.life.net;

import android.text.TextUtils;

import com.lorlaren.dyrs.life.utils.RunTimeConstant;

public class ImeiUtils {

    /**
     * <p>
     * 首先将15位IMEI号中的偶数位相加，得到加1运算数值，在将各偶数位数值*2 <br>
     * 将各偶数位数值*2后结果超过两位数,后一数加到奇数位的数值加1运算中,最后得数最后一位数字，用10减去该数值:10为最后一位算法结果,得到的结果即为 14 位IMEI号的 15位校验码
     * </p>
     *
     * @param imeiAnd14
     * @return
     */
    private static String getImeiBy14(String imeiAnd14) {

        int result = 0;
        boolean isPureIMEI = true;
        char[] ls = imeiAnd14.toCharArray();
        for (int i = 0; i < ls.length; i++) {
            if (ls[i] > '9' || ls[i] < '0') {
                isPureIMEI = false;
                break;
            }
        }

        if (isPureIMEI) {
            int d = 0, d1 = 0, d2 = 0;

            // Needs an even length, because each pass reads two digits: the first is added as is,
            // and the second is doubled and reduced by 9 once it reaches 10. For 12345678901234
            // the pairs sum to 63, so the check digit is 10 - 3 = 7, giving 123456789012347.
            for (int i = 0; i < ls.length; i++) {
                d = Integer.parseInt(String.valueOf(ls[i]));
                i++;
                d1 = Integer.parseInt(String.valueOf(ls[i]));
                d1 = 2 * d1;
                d2 = d1 >= 10 ? d1 - 9 : d1;
                result += d + d2;
            }
            // A remainder of 0 gives the check digit 0 rather than 10, which keeps the result at
            // 15 characters.
            long lastNum = result % 10;
            return imeiAnd14.concat(String.valueOf(lastNum == 0 ? 0 : (10 - lastNum)));
        } else {
            return imeiAnd14.toUpperCase() + "0";
        }
    }

    /*
     * 获取手机的IMEI和AndroidId
     */
    public static String getImeiAndSystem() {
        String imeino = "000000000000000";
        String androidid = "";

        if (!TextUtils.isEmpty(RunTimeConstant.DEVICE_IMEI)) {
            imeino = RunTimeConstant.DEVICE_IMEI;
        }

        try {
            // Values longer than 14 characters are kept unchanged; if getImeiBy14 throws, the
            // exception is swallowed and the 14-character value stays.
            if (imeino.length() < 14) {
                imeino = "000000000000000";
            } else if (imeino.length() == 14) {
                imeino = getImeiBy14(imeino);
            }
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(imeino)) {
            imeino = "000000000000000";
        }

        if (!TextUtils.isEmpty(RunTimeConstant.DEVICE_ANDROIDID)) {
            androidid = RunTimeConstant.DEVICE_ANDROIDID;
        }

        if (TextUtils.isEmpty(androidid)) {
            androidid = "0000000000000000";
        }

        return imeino + "#" + androidid;
    }
}
