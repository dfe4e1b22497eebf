/* STAND-IN for the GDT (Tencent) ad SDK's ad size, which no registry serves; the size is ignored. */
package com.qq.e.ads.nativ;

public class ADSize {
    public ADSize(int width, int height) {
    }
}
