/* STAND-IN for RxPermissions as PictureSelector ships it (JitPack only): one permission's answer. */
package com.luck.picture.lib.permissions;

public class Permission {
    public final boolean granted;

    public Permission(boolean granted) {
        this.granted = granted;
    }
}
