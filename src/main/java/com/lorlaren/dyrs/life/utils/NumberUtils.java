package com.lorlaren.dyrs.life.utils;

import java.math.BigDecimal;

/**
 * Number texts for the shop.
 */
public class NumberUtils {

    /**
     * The discount of a real price against the source price, in the Chinese "折" form with one
     * decimal and no trailing zero: 35 of 100 gives "3.5折", 80 of 100 gives "8折". Empty when
     * there is no source price or no discount (real price not below it).
     */
    public static String calculateDiscount(double realPrice, double sourcePrice) {
        // Guards the division below against a zero source price. It also leaves out negative
        // prices and a real price at or above the source price.
        if (sourcePrice <= 0 || realPrice < 0 || realPrice >= sourcePrice) {
            return "";
        }
        // Example: 35 of 100 gives 3.5; 1 of 30 gives 0.333, which rounds half up to 0.3.
        BigDecimal discount = new BigDecimal(realPrice * 10 / sourcePrice).setScale(1, BigDecimal.ROUND_HALF_UP);
        // A discount that rounds to 0.0 (1 of 1000 gives 0.01) is shown as "0.1折", not "0折".
        if (discount.compareTo(BigDecimal.ZERO) == 0) {
            discount = new BigDecimal("0.1");
        }
        // stripTrailingZeros turns 8.0 into 8, and toPlainString keeps the result out of exponent
        // form.
        return discount.stripTrailingZeros().toPlainString() + "折";
    }

    /**
     * A null or non-numeric price gives "", the same as no discount.
     */
    public static String calculateDiscount(String realPrice, String sourcePrice) {
        try {
            return calculateDiscount(Double.parseDouble(realPrice), Double.parseDouble(sourcePrice));
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
    }
}
