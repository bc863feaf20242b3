package com.belretra.baijinka.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;

import java.io.File;

/**
 * Starts the camera and the gallery once the permissions are granted. The request codes are the
 * CAMERA (3) and GALLERY (4) codes that FeedBackActivity and MineSettingActivity dispatch on.
 */
public class PermissionUtil {
    private static final int CAMERA = 3;
    private static final int GALLERY = 4;

    /** Takes a photo into sdcard/image.jpg, the file the callers upload afterwards. */
    public static void takePhotos(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo always goes to this one fixed path, so each capture overwrites the previous
        // one.
        File file = new File(Environment.getExternalStorageDirectory(), "image.jpg");
        // The app targets API 25, where handing a file:// Uri to the camera is refused by the
        // default VM policy; the camera needs that file path, so the policy is relaxed.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        // The result arrives under CAMERA (3); the picture is read back from the file above.
        activity.startActivityForResult(intent, CAMERA);
    }

    /** Picks an image from the gallery; the result carries its content Uri. */
    public static void readPhotos(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // The result arrives under GALLERY (4).
        activity.startActivityForResult(intent, GALLERY);
    }
}
