/*
 * Redraws a Glide bitmap with rounded corners and an optional border, keeping the source size. The
 * constructors convert the radius and border width from dp to pixels. transform passes each bitmap
 * to createRoundedBitmap, which takes its output from the BitmapPool when possible. getId builds
 * the cache id from the same settings.
 */
package com.jalbevex.sime.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedCornerTransformation extends BitmapTransformation {

    private float radius = 0f;

    private float borderWidth;

    private Paint borderPaint;


    public RoundedCornerTransformation(Context context, int pixles) {
        super(context);
        // The radius is in dp scaled by system density, e.g. 8 × 2.0 = 16 px.
        this.radius = pixles * Resources.getSystem().getDisplayMetrics().density;

    }

    public RoundedCornerTransformation(Context context, int pixles, float borderWidth, int borderColor) {
        super(context);
        this.radius = pixles * Resources.getSystem().getDisplayMetrics().density;
        this.borderWidth = borderWidth * Resources.getSystem().getDisplayMetrics().density;
        borderPaint = new Paint();
        borderPaint.setStrokeWidth(this.borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setAntiAlias(true);
    }

    /**
     * A null source yields null. Otherwise the result matches the source's width and height, so
     * outWidth and outHeight have no effect.
     */
    private Bitmap createRoundedBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // The shader paints the source pixels only inside the rounded rectangle, so the corners
        // stay transparent.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        if (borderPaint != null) {
            // The stroke straddles the rectangle's edge, so only its inner half falls inside the
            // bitmap.
            canvas.drawRoundRect(rectF, radius, radius, borderPaint);
        }
        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return createRoundedBitmap(pool, toTransform);
    }


    @Override
    public String getId() {
        // Glide tells transformations apart by this id, so the radius, border width and colour all
        // appear in it. E.g. a 16 px radius with no border gives the class name followed by 16.
        String id = getClass().getName() + Math.round(radius);
        if (borderPaint != null) {
            id += "-border-" + borderWidth + "-" + borderPaint.getColor();
        }
        return id;
    }
}
