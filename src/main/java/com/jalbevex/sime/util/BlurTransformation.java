/*
 * Glide bitmap transformation that blurs an image with the RenderScript intrinsic blur, tinting it
 * with a color first. The intrinsic accepts a radius of at most 25, so larger radii are reached by
 * shrinking the image, blurring at 25 and scaling the result back up; the constructor derives the
 * shrink factor and transform applies it.
 */
package com.jalbevex.sime.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {

    private Context context;
    private float radius;
    private int color = 0; //颜色默认0透明
    private float scale = 1f;//default no scale

    public BlurTransformation(Context context, float radius) {
        this(context, radius, 0);
    }

    /**
     * Radius 50 gives scale 2 and a stored radius of 25, while radius 10 keeps scale 1. A color of
     * 0 is fully transparent, so the SRC_ATOP filter then leaves pixels unchanged.
     */
    public BlurTransformation(Context context, float radius, int color) {
        super(context);
        this.context = context;
        if (radius > 25) {
            scale = radius / 25;
            this.radius = 25;
        } else {
            this.radius = radius;
        }
        this.color = color;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        boolean no_scale = scale == 1f;
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int scaledWidth = no_scale ? width : (int) (width / scale);
        int scaledHeight = no_scale ? height : (int) (height / scale);
        // With scale 2, an 800x600 source yields a 400x300 working bitmap; Glide's pool may hold
        // none of that size, hence the fallback allocation.
        Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null)
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight,
                    Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        if (scale != 1f) {
            // Shrinking the canvas by 1/scale makes the full-size source, drawn at 0,0, fill the
            // smaller bitmap exactly.
            canvas.scale(1 / scale, 1 / scale);
        }
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(color,
                PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(toTransform, 0, 0, paint);

        RenderScript rs = RenderScript.create(context);

        // The blur reads the shrunken, tinted copy and writes into a second allocation of the same
        // type, which is then copied back over it.
        Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, 1);
        Allocation output = Allocation.createTyped(rs, input.getType());

        // Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        //set Input
        scriptIntrinsicBlur.setInput(input);

        // Set the blur radius
        scriptIntrinsicBlur.setRadius(radius);

        // Start the ScriptIntrinisicBlur
        scriptIntrinsicBlur.forEach(output);

        // Copy the output to the blurred bitmap
        output.copyTo(bitmap);

        // The RenderScript context is created and destroyed on each call, so no native state
        // outlives one transform.
        rs.destroy();
        if (!no_scale) {
            // Scaling back to the source size, for example from 400x300 to 800x600, restores the
            // dimensions; the small intermediate is recycled because it is no longer returned.
            Bitmap bm = Bitmap.createScaledBitmap(bitmap, width, height, true);
            bitmap.recycle();
            bitmap = bm;
        }
        return bitmap;
    }

    @Override
    public String getId() {
        // Glide caches results under this id, so it combines radius, color and scale.
        StringBuilder sb = new StringBuilder("org.ligboy.glide.BlurTransformation");
        sb.append('-').append(radius).append('-').append(color);
        // Radius 50 therefore gives an id ending in -25.0-0-2.0, which keeps it apart from radius
        // 25, whose id ends in -25.0-0.
        if (scale != 1f) {
            sb.append('-').append(scale);
        }
        return sb.toString();
    }
}
