/* STAND-IN for PictureSelector (com.luck.picture.lib, JitPack only): how many pictures to pick, then the picker. */
package com.luck.picture.lib;

import android.content.Intent;

public class PictureSelectionModel {
    private final PictureSelector selector;
    private final boolean camera;
    private int maxSelectNum = 1;

    PictureSelectionModel(PictureSelector selector, boolean camera) {
        this.selector = selector;
        this.camera = camera;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /** The device's gallery asks for no fewer. */
    public PictureSelectionModel minSelectNum(int minSelectNum) {
        return this;
    }

    /** The device's gallery lays out its own grid. */
    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    /** Several pictures are allowed whenever maxSelectNum is more than one. */
    public PictureSelectionModel selectionMode(int selectionMode) {
        return this;
    }

    /** Opens the picker; the pictures come back to the activity's onActivityResult with the request code. */
    public void forResult(int requestCode) {
        selector.activity.startActivityForResult(new Intent(selector.activity, PictureSelectorActivity.class)
                .putExtra(PictureSelectorActivity.CAMERA, camera).putExtra(PictureSelectorActivity.MAX, maxSelectNum), requestCode);
    }
}
