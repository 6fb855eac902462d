package com.jalbevex.sime.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bumptech.glide.load.f;
import com.bumptech.glide.load.resource.bitmap.d;
import com.bumptech.glide.load.resource.bitmap.e;
import com.jalbevex.sime.R;
import com.jalbevex.sime.base.MyApp;

import java.io.File;

/**
 * Per-call state lives in fields. ThumbnailTask reads filePath, mode and context when it runs, so
 * a later load on the same instance changes them for a pending task. Use one instance per
 * outstanding load.
 */
public class ImageLoader {
    private String filePath;

    private Context context;

    private String mode;

    private String fileName;

    /**
     * filePath is MyApp.sdcardRootPath plus filename, with no separator added. If that file is
     * missing, a frame is taken from url in the background and saved there. Otherwise the saved
     * file is loaded directly. Mode "1" adds a blur, and mode must not be null.
     */
    public void loadImage(String url, String filename, final ImageView iv, Context context, String mode) {
        this.context = context;
        this.mode = mode;
        this.fileName = filename;
        filePath = MyApp.sdcardRootPath + fileName;
        File file = new File(filePath);
        if (!file.exists()) {
            new ThumbnailTask(iv, url).execute(url);
        } else {


            if (mode.equals("1")) {
                com.bumptech.glide.i.b(context).a(file.getAbsoluteFile())
                        .a(new d[]{new e(context)})
                        .a(new f[]{new BlurTransformation(context, 100.0F)})
                        .e(R.mipmap.loading_failt)
                        .b(R.mipmap.loading_failt)
                        .a(300, 300)
                        .a(iv);
            } else {
                com.bumptech.glide.i.b(context).a(file.getAbsoluteFile())
                        .a(new d[]{new e(context)})
                        .e(R.mipmap.loading_failt)
                        .b(R.mipmap.loading_failt)
                        .a(300, 300)
                        .a(iv);
            }
        }
    }

    public void loadRoundedImage(String path, String fileName, final ImageView imageView, Context context, String mode, int radius) {
        this.context = context;
        this.mode = mode;
        this.fileName = fileName;
        this.filePath = MyApp.sdcardRootPath + fileName;


        File file = new File(filePath);
        if (!file.exists()) {
            // Passing radius makes the task load a rounded version after the plain one.
            new ThumbnailTask(imageView, path, radius).execute(path);
        } else {
            if (mode.equals("1")) {
                com.bumptech.glide.i.b(context).a(file.getAbsoluteFile())
                        .a(new d[]{new e(context), new RoundedCornerTransformation(context, radius)})
                        .a(new f[]{new e(context), new BlurTransformation(context, 100.0F)})
                        .e(R.mipmap.loading_failt)
                        .b(R.mipmap.loading_failt)
                        .a(300, 300)
                        .a(imageView);
            } else {
                com.bumptech.glide.i.b(context).a(file.getAbsoluteFile())
                        .a(new d[]{new e(context), new RoundedCornerTransformation(context, radius)})
                        .e(R.mipmap.loading_failt)
                        .b(R.mipmap.loading_failt)
                        .a(300, 300)
                        .a(imageView);
            }
        }
    }

    class ThumbnailTask extends AsyncTask<String, Void, String> {

        private ImageView target;

        private String path;

        private int radius;

        /**
         * radius stays 0 here, so no rounded request follows.
         */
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
            Bitmap bitmap = VideoFrameUtil.extractFrame(params[0], 160, 160);
            if (bitmap != null) {
                BitmapUtil.saveBitmap(filePath, bitmap);
            }
            // The path is returned even when no frame was saved.
            return filePath;
        }

        @Override
        protected void onPostExecute(String path) {
            showThumbnail(path);

        }

        protected void showThumbnail(String s) {
            if (mode.equals("1")) {
                try {
                    com.bumptech.glide.i.b(context).a(s)
                            .a(new f[]{new e(context), new BlurTransformation(context, 100.0F)})
                            .e(R.mipmap.loading_failt)
                            .b(R.mipmap.loading_failt)
                            .a(300, 300)
                            .a(target);
                } catch (Exception ex) {
                }
            } else {
                try {
                    com.bumptech.glide.i.b(context).a(s).a(target);
                } catch (Exception ex) {
                }
            }

            // A non-zero radius starts a second request into the same target, which replaces the
            // first.
            if (radius != 0) {
                if (mode.equals("1")) {
                    com.bumptech.glide.i.b(context).a(s)
                            .a(new d[]{new e(context), new RoundedCornerTransformation(context, radius)})
                            .e(R.mipmap.loading_failt)
                            .b(R.mipmap.loading_failt)
                            .a(new f[]{new BlurTransformation(context, 100.0F)})
                            .a(300, 300)
                            .a(target);
                } else {
                    com.bumptech.glide.i.b(context).a(s)
                            .a(new d[]{new e(context), new RoundedCornerTransformation(context, radius)})
                            .e(R.mipmap.loading_failt)
                            .b(R.mipmap.loading_failt)
                            .a(300, 300)
                            .a(target);
                }
            }
        }
    }

}
