/*
 * Stand-in for the JieCao video player (fm.jiecao.jcvideoplayer_lib): the published 5.x lacks
 * the members the app calls. A thumbnail over the app's ResizeSurfaceView; a tap plays the url
 * through JCMediaManager's MediaPlayer.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class JCVideoPlayer extends FrameLayout implements View.OnClickListener {
    private static ImageView.ScaleType thumbScaleType = ImageView.ScaleType.CENTER_CROP;

    public final ImageView thumbImageView;
    private final ResizeSurfaceView surfaceView;
    private String url;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new ResizeSurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(thumbScaleType);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
    }

    public static void setThumbImageViewScalType(ImageView.ScaleType scaleType) {
        thumbScaleType = scaleType;
    }

    /** The video url, its thumbnail url, a title, and whether the title shows. */
    public void setUp(String url, String thumb, String title, boolean showTitle) {
        // Only the video url is kept in this stub; the thumbnail url, title and title flag are
        // ignored, whereas the player library loads the thumbnail into its thumbnail view and
        // shows the title.
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        if (url == null) {
            return;
        }
        final JCMediaManager manager = JCMediaManager.intance();
        manager.release();
        manager.mediaPlayer = new MediaPlayer();
        try {
            manager.mediaPlayer.setDataSource(url);
            SurfaceHolder holder = surfaceView.getHolder();
            manager.mediaPlayer.setDisplay(holder);
            manager.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    manager.currentVideoWidth = mp.getVideoWidth();
                    manager.currentVideoHeight = mp.getVideoHeight();
                    thumbImageView.setVisibility(GONE);
                    surfaceView.requestLayout();
                    mp.start();
                }
            });
            manager.mediaPlayer.prepareAsync();
        } catch (Exception e) {
            manager.release();
        }
    }

    public static void releaseAllVideos() {
        JCMediaManager.intance().release();
    }
}
