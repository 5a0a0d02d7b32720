package com.torvatec.craftleague.util;

import android.os.Environment;

import java.io.File;

/**
 * Folder for the photos that the camera and the crop write (external storage /take_photo).
 */
public class PictureUtil {

    public static void mkdirMyPetRootDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory(), "take_photo");
        if (!dir.exists()) {
            // This also creates missing parent folders. An existing folder is left alone.
            dir.mkdirs();
        }
    }
}
