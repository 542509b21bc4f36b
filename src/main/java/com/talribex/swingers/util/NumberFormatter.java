package com.talribex.swingers.util;

/**
 * 数据格式化工具类
 */
public class NumberFormatter {
    /**
     * 格式化数字的小数位数
     */
    public static String format(double num, int decimalPlaces) {
        // 处理特殊情况
        if (Double.isInfinite(num) || Double.isNaN(num)) {
            // NaN and infinity print as zero, e.g. format(NaN, 2) gives "0.00".
            num = 0.0;
        }
        // Uses the default locale, so the decimal separator may be a comma.
        String format = "%." + decimalPlaces + "f";
        // 使用 String.format 自动处理四舍五入
        return String.format(format, num);
    }
}
