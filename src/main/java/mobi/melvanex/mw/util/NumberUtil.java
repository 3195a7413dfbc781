package mobi.melvanex.mw.util;

/**
 * Short forms of large numbers: 999 stays as it is, 1500 becomes "1.5K" and 2000000 "2M".
 */
public class NumberUtil {
    private static final String[] SUFFIXES = {"K", "M", "B"};

    public static String toHumanFormat(long value) {
        if (Math.abs(value) < 1000) {
            return String.valueOf(value);
        }
        double shortValue = value;
        int suffix = -1;
        while (Math.abs(shortValue) >= 1000 && suffix < SUFFIXES.length - 1) {
            shortValue /= 1000;
            suffix++;
        }
        // one decimal, dropped when it is zero
        long tenths = (long) (shortValue * 10);
        String number = tenths % 10 == 0 ? String.valueOf(tenths / 10) : String.valueOf(tenths / 10.0);
        return number + SUFFIXES[suffix];
    }
}
