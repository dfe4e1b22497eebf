/*
 * Converts between px and dp using the device's density, adding 0.5 before truncating so halves
 * round up, and divides exactly through BigDecimal.
 */
package pro.elrevio.fumiadrelease;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Conversions between pixels and dp, and exact division (a zero divisor throws). */
public class DensityUtil {
    public static int pxToDp(int px, float density) {
        // Example: 5 px at density 2.0 gives 2.5 + 0.5 = 3.0, so 3.
        return (int) (px / density + 0.5f);
    }

    public static int pxToDp(Context context, int px) {
        return pxToDp(px, context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static double divide(int dividend, double divisor) {
        return divideWithScale(dividend, divisor, 10);
    }

    public static double divideWithScale(int dividend, double divisor, int scale) {
        // BigDecimal.valueOf goes through the double's decimal text, so 0.1 stays 0.1. 1 / 3 at
        // scale 10 gives 0.3333333333, and a zero divisor throws ArithmeticException.
        return new BigDecimal(dividend).divide(BigDecimal.valueOf(divisor), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
