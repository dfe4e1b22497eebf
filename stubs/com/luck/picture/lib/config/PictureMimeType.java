/* STAND-IN for PictureSelector (com.luck.picture.lib, JitPack only): the kinds of media. */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    /** Pictures, as openGallery and openCamera take them. */
    public static int ofImage() {
        return 1;
    }

    /** 1 for a picture (or an unknown type), 2 for a video, 3 for a sound, from a MIME type such as "image/jpeg". */
    public static int pictureToVideo(String mimeType) {
        if (mimeType != null && mimeType.startsWith("video")) {
            return 2;
        }
        return mimeType != null && mimeType.startsWith("audio") ? 3 : 1;
    }
}
