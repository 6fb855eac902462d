package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Resize SurfaceView to fit the MediaPlayer video resolution.
 * <p/>
 * 需要\fm\jiecao\jcvideoplayer_lib\JCMediaManager.java配合
 */
public class ResizeSurfaceView extends SurfaceView {

    public ResizeSurfaceView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        // A transparent pixel format lets the surface carry alpha. All three constructors set it,
        // so inflation and code creation behave the same.
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    public ResizeSurfaceView(Context context) {
        super(context);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The video size is read from the shared manager on every measure pass. A size of 0 means
        // no video, and the plain default size is used.
        JCMediaManager manager = JCMediaManager.intance();
        int width = manager.currentVideoWidth;
        int height = manager.currentVideoHeight;

        // Under UNSPECIFIED these fall back to the video size; otherwise they take the spec size.
        int widthSize = getDefaultSize(width, widthMeasureSpec);
        int heightSize = getDefaultSize(height, heightMeasureSpec);

        if (width > 0 && height > 0) {
            //根据视频的属性调整
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                // the size is fixed
                widthSize = widthSpecSize;
                heightSize = heightSpecSize;

                // for compatibility, we adjust size based on aspect ratio
                if (width * heightSize < widthSize * height) {
                    widthSize = heightSize * width / height;
                } else if (width * heightSize > widthSize * height) {
                    heightSize = widthSize * height / width;
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                // only the width is fixed, adjust the height to match aspect ratio if possible
                widthSize = widthSpecSize;
                heightSize = widthSize * height / width;
                // AT_MOST is a ceiling, so the ratio is given up rather than overflowing the
                // parent.
                if (heightSpecMode == MeasureSpec.AT_MOST && heightSize > heightSpecSize) {
                    // couldn't match aspect ratio within the constraints
                    heightSize = heightSpecSize;
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                // only the height is fixed, adjust the width to match aspect ratio if possible
                heightSize = heightSpecSize;
                widthSize = heightSize * width / height;
                if (widthSpecMode == MeasureSpec.AT_MOST && widthSize > widthSpecSize) {
                    // couldn't match aspect ratio within the constraints
                    widthSize = widthSpecSize;
                }
            } else {
                // neither the width nor the height are fixed, try to use actual video size
                widthSize = width;
                heightSize = height;
                // Height is clamped first, then width. If both exceed their limits, the width pass
                // runs last and its result wins.
                if (heightSpecMode == MeasureSpec.AT_MOST && heightSize > heightSpecSize) {
                    // too tall, decrease both width and height
                    heightSize = heightSpecSize;
                    widthSize = heightSize * width / height;
                }
                if (widthSpecMode == MeasureSpec.AT_MOST && widthSize > widthSpecSize) {
                    // too wide, decrease both width and height
                    widthSize = widthSpecSize;
                    heightSize = widthSize * height / width;
                }
            }
        }
        setMeasuredDimension(widthSize, heightSize);
    }
}
