// Stand-in for PictureSelector's selection options (com.luck.picture.lib): the platform picker
// picks one file and neither crops nor compresses, so the options are accepted and dropped.
package com.luck.picture.lib;

import android.content.Intent;

public class PictureSelectionModel {
    private final PictureSelector selector;
    private final String type;

    PictureSelectionModel(PictureSelector selector, String type) {
        this.selector = selector;
        this.type = type;
    }

    public PictureSelectionModel selectionMode(int mode) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean crop) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        return this;
    }

    public PictureSelectionModel compressMode(int mode) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        return this;
    }

    public void forResult(int requestCode) {
        selector.activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType(type), requestCode);
    }
}
