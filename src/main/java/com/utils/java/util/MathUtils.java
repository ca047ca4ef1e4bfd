/*
 * Computes a hypotenuse and formats one number as a percentage of another, with the shorter
 * percent overloads defaulting to no decimals, no zero fill and a kept percent sign.
 */
package com.utils.java.util;

import java.text.DecimalFormat;

/**
 * 勾股定理(毕达哥拉斯定理)
 * 如果直角三角形两直角边长分别为a,b,斜边长为c,那么a的平方+b的平方=c的平方
 * 三边关系为 c(斜边)=√ a²+b²
 * 也表示为a*a+b*b=c*c
 * 百分比
 */
public class MathUtils {

    //勾股定理(毕达哥拉斯定理)
    public static final double pythagoreanProposition(double a, double b) {
        return Math.sqrt(a * a + b * b);
    }

    //百分比
    public static String percent(double num1, double num2, int digit, boolean isFillZero, boolean isNoPercent) {
        // Builds a DecimalFormat pattern whose % suffix multiplies the ratio by 100. For example,
        // digit 2 with zero fill gives "#.00%", so 1 over 3 formats as 33.33%, while "#.##%" gives
        // 50% for 1 over 2.
        StringBuffer strbuf = new StringBuffer();
        strbuf.append("#");
        if (digit > 0) {
            strbuf.append(".");
        }
        for (int i = 0; i < digit; i++) {
            strbuf.append(isFillZero ? "0" : "#");
        }
        strbuf.append("%");
        String result = null;
        if (strbuf.length() > 0) {
            DecimalFormat df = new DecimalFormat(strbuf.toString());
            result = df.format(num1 / num2);
            if (isNoPercent && result.length() > 0) {
                // Drops the last character, the percent sign, leaving for example 33.33.
                result = result.substring(0, result.length() - 1);
            }
        }
        return result;
    }

    public static String percent(double num1, double num2, int digit, boolean isFillZero) {
        return percent(num1, num2, digit, isFillZero, false);
    }

    public static String percent(double num1, double num2, int digit) {
        return percent(num1, num2, digit, false);
    }

    public static String percent(double num1, double num2) {
        return percent(num1, num2, 0);
    }

}
