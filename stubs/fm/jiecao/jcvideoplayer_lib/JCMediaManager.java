/*
 * Stand-in for the JieCao video player's media manager (fm.jiecao.jcvideoplayer_lib): the
 * published 5.x lacks the members the app calls. One MediaPlayer shared by the players, with the
 * size of the playing video (read by the app's ResizeSurfaceView).
 */
package fm.jiecao.jcvideoplayer_lib;

import android.media.MediaPlayer;

public class JCMediaManager {
    private static JCMediaManager instance;

    public MediaPlayer mediaPlayer;
    public int currentVideoWidth;
    public int currentVideoHeight;

    public static synchronized JCMediaManager intance() {
        if (instance == null) {
            instance = new JCMediaManager();
        }
        return instance;
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentVideoWidth = 0;
        currentVideoHeight = 0;
    }
}
