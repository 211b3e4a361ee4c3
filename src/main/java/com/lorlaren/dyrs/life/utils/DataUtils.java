/*
 * Static helpers that need no shared state: cutting a list into fixed-size chunks, compressing a
 * string with Deflater and wrapping it in Base64 and the reverse, and spelling numbers as Chinese
 * numerals. zipString and unzipString are inverses, each turning text into bytes with the platform
 * default charset. bigDecimal2chineseNum spells the integer part by calling int2chineseNum.
 */
package com.lorlaren.dyrs.life.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class DataUtils {
    /**
     * 数组拆分(平均)
     *
     * @param resList   源数据
     * @param spliteNum 每个数组的元素个数
     */
    public static <T> List<List<T>> split(List<T> resList, int spliteNum) {
        // A null list or a chunk size below 1 returns null, not an empty list.
        if (resList == null || spliteNum < 1) {
            return null;
        }

        List<List<T>> list = new ArrayList<>();
        int result = resList.size();
        // 不超过spliteNum  直接把 resList 加入到数组中即可
        if (result <= spliteNum) {
            // The caller's own list object is added, not a copy; an empty list yields one empty
            // chunk.
            list.add(resList);
        } else {
            // Size 7 with chunk size 3 gives pre 2 and last 1, so the result is [0,1,2], [3,4,5],
            // [6].
            int pre = result / spliteNum;
            int last = result % spliteNum;
            for (int i = 0; i < pre; i++) {
                List<T> itemList = new ArrayList<T>();
                for (int j = 0; j < spliteNum; j++) {
                    itemList.add(resList.get(i * spliteNum + j));
                }
                list.add(itemList);
            }
            // 判断是否有余数
            if (last > 0) {
                List<T> itemList = new ArrayList<T>();
                for (int i = 0; i < last; i++) {
                    itemList.add(resList.get(pre * spliteNum + i));
                }
                list.add(itemList);
            }
        }
        return list;
    }

    /**
     * 压缩字符串
     */
    public static String zipString(String unzip) {
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);//压缩级别最高
        // getBytes uses the platform default charset, matched by toString in unzipString, so
        // output only round-trips on the same charset.
        deflater.setInput(unzip.getBytes());
        deflater.finish();
        final byte[] bytes = new byte[256];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(256);
        while (!deflater.finished()) {
            int length = deflater.deflate(bytes);
            outputStream.write(bytes, 0, length);
        }
        deflater.end();
        // NO_PADDING drops the trailing '=' but does not set NO_WRAP, so long output contains line
        // breaks, which decode ignores.
        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_PADDING);
    }

    /**
     * 解压字符串
     */
    public static String unzipString(String zip) {
        byte[] zipBytes = Base64.decode(zip, Base64.NO_PADDING);
        Inflater inflater = new Inflater();
        inflater.setInput(zipBytes);
        final byte[] bytes = new byte[256];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(256);
        try {
            while (!inflater.finished()) {
                int length = inflater.inflate(bytes);
                // Truncated input or input needing a preset dictionary makes inflate return 0
                // forever, so the loop returns null instead of spinning.
                if (length == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    return null;
                }
                outputStream.write(bytes, 0, length);
            }
        } catch (DataFormatException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs even on the early returns, so the native inflater is always released.
            inflater.end();
        }
        return outputStream.toString();
    }

    private static final String[] CN_NUM = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] CN_UNIT = {"", "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千"};
    private static final String CN_NEGATIVE = "负";
    private static final String CN_POINT = "点";

    /**
     * 数字转中文
     */
    public static String int2chineseNum(int intNum) {
        StringBuffer sb = new StringBuffer();

        boolean isNeg = false;
        if (intNum < 0) {
            intNum *= -1;
            isNeg = true;
        }
        // Zero skips the loop below, so it is written out here.
        if (intNum == 0) {
            return CN_NUM[0];
        }
        for (int i = 0; intNum > 0; i++) {
            // Digits are prepended from least significant; 10010 builds "一万零千零百一十零", which the
            // replacements reduce to "一万零一十". Ten comes out as "一十".
            sb.insert(0, CN_NUM[intNum % 10] + CN_UNIT[i]);
            intNum /= 10;
        }
        if (isNeg) {
            sb.insert(0, CN_NEGATIVE);
        }
        return sb.toString()
                .replaceAll("零[千百十]", "零")
                .replaceAll("零+万", "万")
                .replaceAll("零+亿", "亿")
                .replaceAll("亿万", "亿零")
                .replaceAll("零+", "零")
                .replaceAll("零$", "");
    }

    /**
     * 数字转中文
     */
    public static String bigDecimal2chineseNum(BigDecimal bigDecimalNum) {
        if (bigDecimalNum == null) {
            return CN_NUM[0];
        }
        StringBuffer sb = new StringBuffer();

        // abs and stripTrailingZeros turn -2.50 into "2.5", and toPlainString avoids exponent
        // forms such as 1E+3.
        String[] bigDecimals = bigDecimalNum.abs().stripTrailingZeros().toPlainString().split("\\.");
        // An integer part outside the int range throws NumberFormatException. A value like 0.5
        // reads "零点五".
        sb.append(int2chineseNum(Integer.parseInt(bigDecimals[0])));

        if (bigDecimals.length == 2) {
            sb.append(CN_POINT);
            char[] charNums = bigDecimals[1].toCharArray();
            for (int i = 0; i < charNums.length; i++) {
                int intNum = Integer.parseInt(String.valueOf(charNums[i]));
                sb.append(CN_NUM[intNum]);
            }
        }

        // The sign is read from the original value because the digits came from its absolute
        // value; -2.50 gives "负二点五".
        if (bigDecimalNum.signum() == -1) sb.insert(0, CN_NEGATIVE);
        return sb.toString();
    }

}
