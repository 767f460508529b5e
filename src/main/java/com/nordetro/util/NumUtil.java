/*
 * Static numeric helpers: truncating and half-up rounding to an int or to a set number of
 * decimals, float and double conversion, and string parsing that returns a caller default instead
 * of throwing. Rounding builds a BigDecimal from the value's printed decimal form, so the digits
 * you see are the ones rounded. The two string parsers walk the digits themselves and call
 * getNumFromChar for each one, passing only scientific notation to the platform parser. No method
 * keeps state.
 */
package com.nordetro.util;

import java.math.BigDecimal;

public class  NumUtil {
    public final static double InvalidDouble = BigDecimal.valueOf(0.111111111111111).doubleValue();
    public final static float InvalidFloat = BigDecimal.valueOf(0.1111111).floatValue();

    /**
     * Returns sqrt(a² + b²) of the two inputs; for 3 and 4 it returns 5.
     */
    public static double caculateAccuracy(double latitude, double longitude) {
        return Math.sqrt(Math.pow(latitude, 2) + Math.pow(longitude, 2));
    }

    /**
     * float向下取整int，如获得99.4的返回的是99，99.5的返回的是99
     *
     * @param value 小数数字
     * @return 整数数字
     */
    public static int decimalRoundDownToInt(float value) {
        // The cast truncates toward zero, so negatives move up: -99.6f gives -99. NaN gives 0, and
        // values past the int range clamp to Integer.MAX_VALUE or MIN_VALUE.
        return (int) value;
    }

    /**
     * double向下取整int，如获得99.4的返回的是99，99.5的返回的是99
     *
     * @param value 小数数字
     * @return 整数数字
     */
    public static int decimalRoundDownToInt(double value) {
        return (int) value;
    }

    /**
     * float向四舍五入取整int，如获得99.4的返回的是99，99.6的返回的是100
     *
     * @param value 小数数字
     * @return 整数数字
     */
    public static int decimalRoundHalfUpToInt(float value) {
        // Starting from the float's decimal string keeps 99.5f as exactly 99.5, so it rounds to
        // 100. HALF_UP sends ties away from zero, so -99.5f gives -100. NaN or infinite input
        // makes the constructor throw NumberFormatException.
        BigDecimal tarBigDecimal = new BigDecimal("" + value);
        BigDecimal tarBigDecimalRound = tarBigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
        return tarBigDecimalRound.intValue();
    }

    /**
     * double向四舍五入取整int，如获得99.4的返回的是99，99.6的返回的是100
     *
     * @param value 小数数字
     * @return 整数数字
     */
    public static int decimalRoundHalfUpToInt(double value) {
        // BigDecimal.valueOf goes through Double.toString, so rounding sees the shortest decimal
        // form of the double and not its full binary expansion.
        BigDecimal tarBigDecimal = BigDecimal.valueOf(value);
        BigDecimal tarBigDecimalRound = tarBigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
        return tarBigDecimalRound.intValue();
    }

    public static float doubleToFloat(double value) {
        return (float) value;
    }

    public static double doubleValueOfString(String string) {
        // The float literal 0f widens to the double default 0.0.
        return doubleValueOfString(string, 0f);
    }

    public static double doubleValueOfString(String string, double defaultValue) {
        try {
            if (null == string || string.length() <= 0) {
                return defaultValue;
            }
            boolean isNegative = string.charAt(0) == '-';
            if (isNegative && string.length() <= 1) {
                return defaultValue;
            }
            if (string.toLowerCase().lastIndexOf("e") >= 0) {       // 科学计数法
                return Double.valueOf(string);
            }

            // The sign is removed here and applied at the end. A leading '+' is kept, so it fails
            // the digit check below and returns the default.
            string = string.substring(isNegative ? 1 : 0);
            int indexPoint = string.indexOf(".");
            // afterPoint counts the characters after the first '.'. For "12.34" it is 2, and the
            // accumulated 1234 is divided by 10^2. With a trailing point, as in "12.", it is 0 and
            // the value reads as 12.
            int afterPoint = (indexPoint >= 0) ? (string.length() - indexPoint - 1) : 0;
            int length = string.length();
            long result = 0;
            for (int i = 0; i < length; i++) {
                char c = string.charAt(i);
                if (i != indexPoint) {
                    // Any non-digit other than the first point, including a second '.', makes the
                    // whole string invalid.
                    if (c < '0' || c > '9') {
                        return defaultValue;
                    }
                    // Digits before the point get exponent length-i-1, minus one when a point
                    // is present, to skip the point's slot. For "12.34", the digits get 10^3, 10^2,
                    // 10^1 and 10^0, so result is 1234.
                    result += (getNumFromChar(c) * Math.pow(10, (i < indexPoint) ? (length - i - 1 + ((indexPoint >= 0) ? -1 : 0)) : (length - i - 1)));
                }
            }
            // A lone "." skips every digit and gets here with result 0, so it returns 0 and not
            // the default. ".5" gives 5 / 10 = 0.5.
            if (afterPoint > 0) {
                return (isNegative ? -1 : 1) * ((double) result / Math.pow(10, afterPoint));
            } else {
                return (isNegative ? -1 : 1) * result;
            }
        } catch (Exception e) {
            // Malformed scientific input such as "1e" makes Double.valueOf throw. It lands here
            // and falls through to the default.
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static double floatToDouble(float value) {
        // Going through the float's decimal string keeps the printed value: 0.1f becomes 0.1, not
        // 0.10000000149011612.
        return Double.parseDouble(String.valueOf(value));
    }

    public static float floatValueOfString(String string) {
        return floatValueOfString(string, 0f);
    }

    /**
     * Same digit walk as doubleValueOfString. Only the scientific branch and the final narrowing
     * to float differ.
     */
    public static float floatValueOfString(String string, float defaultValue) {
        try {
            if (null == string || string.length() <= 0) {
                return defaultValue;
            }
            boolean isNegative = string.charAt(0) == '-';
            if (isNegative && string.length() <= 1) {
                return defaultValue;
            }
            if (string.toLowerCase().lastIndexOf("e") >= 0) {       // 科学计数法
                return Float.valueOf(string);
            }

            string = string.substring(isNegative ? 1 : 0);
            int indexPoint = string.indexOf(".");
            int afterPoint = (indexPoint >= 0) ? (string.length() - indexPoint - 1) : 0;
            int length = string.length();
            long result = 0;
            for (int i = 0; i < length; i++) {
                char c = string.charAt(i);
                if (i != indexPoint) {
                    if (c < '0' || c > '9') {
                        return defaultValue;
                    }
                    result += (getNumFromChar(c) * Math.pow(10, (i < indexPoint) ? (length - i - 1 + ((indexPoint >= 0) ? -1 : 0)) : (length - i - 1)));
                }
            }
            if (afterPoint > 0) {
                return (float) ((isNegative ? -1 : 1) * ((double) result / Math.pow(10, afterPoint)));
            } else {
                // Without a fractional part, the signed long converts straight to float. Whole
                // numbers above 2^24 may then lose exactness.
                return (isNegative ? -1 : 1) * result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Throws NumberFormatException for anything outside '0' to '9'. Both parsers check that range
     * first, so this never throws inside them. '0' is handled by the final else.
     */
    public static int getNumFromChar(char c) {
        if (c < '0' || c > '9') {
            throw new NumberFormatException("Invalid char : " + c);
        }

        if (c == '1') {
            return 1;
        } else if (c == '2') {
            return 2;
        } else if (c == '3') {
            return 3;
        } else if (c == '4') {
            return 4;
        } else if (c == '5') {
            return 5;
        } else if (c == '6') {
            return 6;
        } else if (c == '7') {
            return 7;
        } else if (c == '8') {
            return 8;
        } else if (c == '9') {
            return 9;
        } else {
            return 0;
        }
    }

    /**
     * 向下取整按照scale位小数，如99.4，保留整数返回99，99.6同样
     *
     * @param value 数字
     * @param scale 小数的位数
     * @return 保留后的数字
     */
    public static double roundDown(double value, int scale) {
        // ROUND_DOWN drops digits beyond scale toward zero: 99.46 at scale 1 gives 99.4, and
        // -99.46 gives -99.4. A negative scale cuts whole digits, so 99.4 at scale -1 gives 90.
        BigDecimal tarBigDecimal = BigDecimal.valueOf(value);
        BigDecimal tarBigDecimalRound = tarBigDecimal.setScale(scale, BigDecimal.ROUND_DOWN);
        return tarBigDecimalRound.doubleValue();
    }

    /**
     * 向下取整按照scale位小数，如99.4，保留整数返回99，99.6同样
     *
     * @param value 数字
     * @param scale 小数的位数
     * @return 保留后的数字
     */
    public static float roundDown(float value, int scale) {
        BigDecimal tarBigDecimal = new BigDecimal(String.valueOf(value));
        BigDecimal tarBigDecimalRound = tarBigDecimal.setScale(scale, BigDecimal.ROUND_DOWN);
        return tarBigDecimalRound.floatValue();
    }


    /**
     * 四舍五入保留多少位小数，如99.66保留小数1位返回99.7，99.44同样
     *
     * @param value 数字
     * @param scale 小数的位数
     * @return 保留后的数字
     */
    public static double roundHalfUp(double value, int scale) {
        // Because valueOf uses the printed form, 2.675 at scale 2 becomes 2.68 instead of the 2.67
        // its binary value would give. -2.675 gives -2.68, since ties go away from zero.
        BigDecimal tarBigDecimal = BigDecimal.valueOf(value);
        BigDecimal tarBigDecimalRound = tarBigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return tarBigDecimalRound.doubleValue();
    }

    /**
     * 四舍五入保留多少位小数，如99.66保留小数1位返回99.7，99.44同样
     *
     * @param value 数字
     * @param scale 小数的位数
     * @return 保留后的数字
     */
    public static float roundHalfUp(float value, int scale) {
        // Same half-up rule as the double overload, but it starts from the float's decimal string
        // and narrows the result back to float.
        BigDecimal tarBigDecimal = new BigDecimal(String.valueOf(value));
        BigDecimal tarBigDecimalRound = tarBigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return tarBigDecimalRound.floatValue();
    }

}
