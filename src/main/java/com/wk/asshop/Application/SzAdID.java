package com.wk.asshop.Application;

/** The app's ad slots at the OSET ad network: reward video, full-screen video and banner. */
public class SzAdID {
    public static String jlid = "oset-reward";
    public static String qpid = "oset-full";
    public static String xxid = "oset-banner";
}
