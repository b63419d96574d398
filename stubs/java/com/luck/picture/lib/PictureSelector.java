// Stand-in for PictureSelector (com.luck.picture.lib): picks through the platform's own picker
// (ACTION_GET_CONTENT) and gives the picked file back; a picked content Uri is copied into the
// app's cache folder first.
package com.luck.picture.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * The mimeType argument is ignored and only images are offered, unlike PictureSelector, where
     * it chooses the kind of media to pick.
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, "image/*");
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> list = new ArrayList<>();
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return list;
        }
        if ("file".equals(uri.getScheme())) {
            list.add(new LocalMedia(uri.getPath()));
            return list;
        }
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            File file = new File(app.getCacheDir(), "picked_" + System.currentTimeMillis());
            try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            list.add(new LocalMedia(file.getPath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
