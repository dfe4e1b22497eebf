package com.wk.asshop.unit;

/** WeChat Pay: the app id the server hands out for a payment, and the screen that asked for it. */
public class Constants {
    public static String APP_ID = "";
    public static String Name = "";
}
