/*
 * STAND-IN for PictureSelector's picker (com.luck.picture.lib, JitPack only): asks the device's
 * gallery (several pictures, at most MAX) or camera, copies what comes back into local files and
 * returns them as LocalMedia under PictureConfig.EXTRA_RESULT_SELECTION.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Hands the pick to the device's own gallery or camera app and copies what comes back into cache
 * files, unlike PictureSelector, whose picker shows its own grid of the device's media.
 */
public class PictureSelectorActivity extends Activity {
    static final String CAMERA = "camera";
    static final String MAX = "maxSelectNum";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent ask = getIntent().getBooleanExtra(CAMERA, false) ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(MAX, 1) > 1);
            startActivityForResult(ask, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<LocalMedia> picked = new ArrayList<>();
        try {
            ClipData clips = data == null ? null : data.getClipData();
            if (resultCode != RESULT_OK || data == null) {
                setResult(RESULT_CANCELED);
            } else if (clips != null) {
                for (int i = 0; i < clips.getItemCount() && picked.size() < getIntent().getIntExtra(MAX, 1); i++) {
                    picked.add(copy(clips.getItemAt(i).getUri()));
                }
            } else if (data.getData() != null) {
                picked.add(copy(data.getData()));
            } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                // The camera is asked with no output file, so only its small preview bitmap comes
                // back; PictureSelector keeps the full photo.
                File file = newFile();
                try (OutputStream out = new FileOutputStream(file)) {
                    ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                picked.add(new LocalMedia(file.getPath(), "image/jpeg"));
            }
        } catch (IOException e) {
            picked.clear();
        }
        if (!picked.isEmpty()) {
            setResult(RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        }
        finish();
    }

    private LocalMedia copy(Uri uri) throws IOException {
        File file = newFile();
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        }
        String type = getContentResolver().getType(uri);
        return new LocalMedia(file.getPath(), type == null ? "image/jpeg" : type);
    }

    private File newFile() {
        return new File(getCacheDir(), "picked_" + System.nanoTime() + ".jpg");
    }
}
