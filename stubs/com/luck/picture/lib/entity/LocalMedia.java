/* STAND-IN for PictureSelector (com.luck.picture.lib, JitPack only): a picked picture, a local file. */
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private String path;
    private String pictureType;

    public LocalMedia() {
    }

    public LocalMedia(String path, String pictureType) {
        this.path = path;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The MIME type, such as "image/jpeg"; null for media the app rebuilt from addresses. */
    public String getPictureType() {
        return pictureType;
    }
}
