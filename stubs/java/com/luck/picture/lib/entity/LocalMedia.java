// Stand-in for PictureSelector's LocalMedia (com.luck.picture.lib): one picked file. This
// stand-in neither crops nor compresses: the file picked is the output ("compressed") file.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String compressPath;

    public LocalMedia(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isCompressed() {
        return true;
    }

    public boolean isCut() {
        return false;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
