package com.wk.asshop.unit;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Small helpers: request signing, number parsing and display formatting. */
public class Utils {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    /** The same map with upper-case keys. */
    public static Map<String, String> toUpperKey(Map<String, String> params) {
        Map<String, String> upper = new HashMap<String, String>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            upper.put(e.getKey().toUpperCase(), e.getValue());
        }
        return upper;
    }

    /** The params sorted by key as "k=v&k=v", the keys lower-cased and the values URL-encoded on request. */
    public static String formatUrlMap(Map<String, String> params, boolean urlEncode, boolean keyToLower) {
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        StringBuilder buf = new StringBuilder();
        try {
            for (String key : keys) {
                String value = params.get(key);
                if (urlEncode) {
                    value = URLEncoder.encode(String.valueOf(value), "utf-8");
                }
                if (buf.length() > 0) {
                    buf.append('&');
                }
                buf.append(keyToLower ? key.toLowerCase() : key).append('=').append(value);
            }
        } catch (Exception e) {
            return "";
        }
        return buf.toString();
    }

    public static double convertToDouble(String number, double defaultValue) {
        try {
            return Double.parseDouble(number.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int convertToInt(String number, int defaultValue) {
        try {
            return Integer.parseInt(number.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** Two decimals, as money is shown. */
    public static String doubleToString(double number) {
        return new DecimalFormat("0.00").format(number);
    }

    /** The phone number with its middle four digits hidden. */
    public static String changPhoneNumber(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** Whether a click is accepted: true unless the last accepted one came less than a second ago. */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /** Whether the text is a mainland ID card number: 15 digits, or 18 with a valid check character. */
    public static boolean isIDCard(String id) {
        if (id == null) {
            return false;
        }
        if (id.matches("\\d{15}")) {
            return true;
        }
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
