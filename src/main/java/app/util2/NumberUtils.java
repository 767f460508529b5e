/*
 * Truncates or rounds float and double values to a given number of decimal places by setting a
 * BigDecimal scale with ROUND_DOWN or ROUND_HALF_UP.
 */
package app.util2;

import java.math.BigDecimal;

public class NumberUtils {

    public static final double PRECISE_DOUBLE = BigDecimal.valueOf(0.111111111111111).doubleValue();
    public static final float PRECISE_FLOAT = BigDecimal.valueOf(0.1111111).floatValue();

    /**
     * 截断float的小数位数
     *
     * @param v1  num
     * @param precise  保留的小数位数
     * @return 截断后的值
     */
    public static float truncateFloat(float v1, int precise) {
        return (new BigDecimal(String.valueOf(v1))) //必须以字符串形式构造
                .setScale(precise, BigDecimal.ROUND_DOWN)
                .floatValue();
    }

    public static double roundDouble(double v1, int precise) {
        // valueOf goes through Double.toString, so roundDouble(2.345, 2) sees "2.345" and gives
        // 2.35.
        return BigDecimal.valueOf(v1)
                .setScale(precise, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }

    public static float roundFloat(float v1, int precise) {
        // From the string "1.005", roundFloat(1.005f, 2) gives 1.01. The float's exact binary
        // value is just below 1.005 and would round to 1.00.
        return (new BigDecimal(String.valueOf(v1))) //必须以字符串形式构造
                .setScale(precise, BigDecimal.ROUND_HALF_UP)
                .floatValue();
    }
}
