/* STAND-IN for PictureSelector (com.luck.picture.lib, JitPack only): the constants the app uses. */
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** The request code the app picks pictures with. */
    public static final int CHOOSE_REQUEST = 188;
    /** Selection mode: several pictures. */
    public static final int MULTIPLE = 2;
    /** The extra of the picker's result: the picked pictures (ArrayList of LocalMedia). */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureConfig() {
    }
}
