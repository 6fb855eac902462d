/*
 * Shows an image from a local cache file under MyApp.sdcardRootPath, and makes that file from a
 * video frame when it is missing. When the file exists, Glide loads it at once with a centre crop,
 * a 300×300 override and a failure drawable. It adds blur when mode is "1", and loadRoundedImage
 * also adds rounded corners. When the file is missing, ThumbnailTask extracts a frame in the
 * background, saves it to that path and then loads it on the main thread. The task reads context,
 * mode and filePath from the enclosing loader when it runs, so a later call on the same loader
 * before the task finishes changes what that task saves and shows.
 */
package com.jalbevex.sime.util;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.jalbevex.sime.R;
import com.jalbevex.sime.base.MyApp;

import java.io.File;

public class ImageLoader {
    private String filePath;

    private Context context;

    private String mode;

    private String fileName;

    public void loadImage(String url, String filename, final ImageView iv, Context context, String mode) {
        this.context = context;
        this.mode = mode;
        this.fileName = filename;
        // No separator is inserted between the root path and the file name.
        filePath = MyApp.sdcardRootPath + fileName;
        File file = new File(filePath);
        if (!file.exists()) {
            // The url is passed both to the constructor and as the execute argument, and
            // generateThumbnail reads the execute argument.
            new ThumbnailTask(iv, url).execute(url);
        } else {


            // mode is compared as a string and must be non-null; any value other than "1" takes
            // the unblurred branch.
            if (mode.equals("1")) {
                Glide.with(context).load(file.getAbsoluteFile())
                        .transform(new BitmapTransformation[]{new CenterCrop(context)})
                        .bitmapTransform(new Transformation[]{new BlurTransformation(context, 100.0F)})
                        .error(R.mipmap.loading_failt)
                        .placeholder(R.mipmap.loading_failt)
                        .override(300, 300)
                        .into(iv);
            } else {
                Glide.with(context).load(file.getAbsoluteFile())
                        .transform(new BitmapTransformation[]{new CenterCrop(context)})
                        .error(R.mipmap.loading_failt)
                        .placeholder(R.mipmap.loading_failt)
                        .override(300, 300)
                        .into(iv);
            }
        }
    }

    /**
     * Follows the same flow as loadImage, with RoundedCornerTransformation applied after the
     * centre crop; radius is in dp.
     */
    public void loadRoundedImage(String path, String fileName, final ImageView imageView, Context context, String mode, int radius) {
        this.context = context;
        this.mode = mode;
        this.fileName = fileName;
        this.filePath = MyApp.sdcardRootPath + fileName;


        File file = new File(filePath);
        if (!file.exists()) {
            // The radius goes to the task so that the frame loaded later gets the same rounding.
            new ThumbnailTask(imageView, path, radius).execute(path);
        } else {
            if (mode.equals("1")) {
                Glide.with(context).load(file.getAbsoluteFile())
                        .transform(new BitmapTransformation[]{new CenterCrop(context), new RoundedCornerTransformation(context, radius)})
                        .bitmapTransform(new Transformation[]{new CenterCrop(context), new BlurTransformation(context, 100.0F), new RoundedCornerTransformation(context, radius)})
                        .error(R.mipmap.loading_failt)
                        .placeholder(R.mipmap.loading_failt)
                        .override(300, 300)
                        .into(imageView);
            } else {
                Glide.with(context).load(file.getAbsoluteFile())
                        .transform(new BitmapTransformation[]{new CenterCrop(context), new RoundedCornerTransformation(context, radius)})
                        .error(R.mipmap.loading_failt)
                        .placeholder(R.mipmap.loading_failt)
                        .override(300, 300)
                        .into(imageView);
            }
        }
    }

    /**
     * Runs generateThumbnail off the main thread and passes the saved path to showThumbnail in
     * onPostExecute, which Android runs on the main thread. radius stays 0 when the two-argument
     * constructor is used, and that skips rounding.
     */
    class ThumbnailTask extends AsyncTask<String, Void, String> {

        private ImageView target;

        private String path;

        private int radius;

        public ThumbnailTask(ImageView iv, String url) {
            this.target = iv;
            this.path = url;
        }

        public ThumbnailTask(ImageView iv, String url, int radius) {
            this.target = iv;
            this.path = url;
            this.radius = radius;
        }

        @Override
        protected String doInBackground(String... params) {
            return generateThumbnail(params);
        }

        protected String generateThumbnail(String... params) {
            // The 160×160 arguments go to extractFrame, and a null result means no frame could be
            // read.
            Bitmap bitmap = VideoFrameUtil.extractFrame(params[0], 160, 160);
            if (bitmap != null) {
                BitmapUtil.saveBitmap(filePath, bitmap);
            }
            // The path is returned even when nothing was saved; the Glide load in showThumbnail
            // then has no file to read, and the request fails.
            return filePath;
        }

        @Override
        protected void onPostExecute(String path) {
            showThumbnail(path);

        }

        protected void showThumbnail(String s) {
            if (mode.equals("1")) {
                // Exceptions thrown while starting the request are swallowed, which leaves the
                // view as it was.
                try {
                    Glide.with(context).load(s)
                            .bitmapTransform(new Transformation[]{new CenterCrop(context), new BlurTransformation(context, 100.0F)})
                            .error(R.mipmap.loading_failt)
                            .placeholder(R.mipmap.loading_failt)
                            .override(300, 300)
                            .into(target);
                } catch (Exception ex) {
                }
            } else {
                try {
                    Glide.with(context).load(s).into(target);
                } catch (Exception ex) {
                }
            }

            // With a radius, a second request targets the same view. Glide clears a view's earlier
            // request when a new one starts into it, so the rounded load is the one that shows.
            if (radius != 0) {
                if (mode.equals("1")) {
                    Glide.with(context).load(s)
                            .transform(new BitmapTransformation[]{new CenterCrop(context), new RoundedCornerTransformation(context, radius)})
                            .error(R.mipmap.loading_failt)
                            .placeholder(R.mipmap.loading_failt)
                            .bitmapTransform(new Transformation[]{new CenterCrop(context), new BlurTransformation(context, 100.0F), new RoundedCornerTransformation(context, radius)})
                            .override(300, 300)
                            .into(target);
                } else {
                    Glide.with(context).load(s)
                            .transform(new BitmapTransformation[]{new CenterCrop(context), new RoundedCornerTransformation(context, radius)})
                            .error(R.mipmap.loading_failt)
                            .placeholder(R.mipmap.loading_failt)
                            .override(300, 300)
                            .into(target);
                }
            }
        }
    }

}
