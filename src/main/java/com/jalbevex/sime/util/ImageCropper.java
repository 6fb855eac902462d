/*
 * Launches UCrop on a source image with a fixed aspect ratio and black bars, writing to a new JPEG
 * under MyApp.sdcardRootPath that is named by the current time in milliseconds. The path is
 * returned at once, before any cropping happens, and the outcome arrives through the activity's
 * result for reqCode.
 */
package com.jalbevex.sime.util;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;

import com.jalbevex.sime.R;
import com.jalbevex.sime.base.MyApp;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;

public class ImageCropper {
    public static String cropImage(Activity activity, Uri sourceUri, int reqCode, float proportionX, float proportionY) {
        String destinationFileName = MyApp.sdcardRootPath+ "/"+System.currentTimeMillis() + ".jpg";
        File file=new File(destinationFileName);
        String path=file.getAbsolutePath();
        UCrop uCrop = UCrop.of(sourceUri, Uri.fromFile(file));

        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures( UCropActivity.SCALE,UCropActivity.NONE, UCropActivity.ALL);
        options.setHideBottomControls(true);
        options.setToolbarColor(ActivityCompat.getColor(activity, R.color.black));
        options.setStatusBarColor(ActivityCompat.getColor(activity, R.color.black));
        options.setFreeStyleCropEnabled(false);//自由控制框
        options.setShowCropGrid(false);
        options.setToolbarTitle("");
        uCrop.withOptions(options);
        // Free-style cropping is off, so the frame keeps the ratio proportionX:proportionY; 1 and
        // 1 give a square.
        uCrop.withAspectRatio(proportionX, proportionY);
        uCrop.start(activity, reqCode);
        return path;
    }
}
