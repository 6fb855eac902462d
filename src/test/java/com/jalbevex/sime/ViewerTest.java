/*
 * Opens the media screens directly with hand-built intents and checks what they show and what they
 * return. It covers paging in the photo viewer, play and pause in two video players, the
 * picked-photo review and clip-preview results, and where a tapped push broadcast leads with and
 * without a stored login. Video tests make the shadow surface ready through surfaceReady() and
 * read the private player through player(). Results are read back from the shadow activity's
 * result code and result intent, and asynchronous steps are awaited with waitFor().
 */
package com.jalbevex.sime;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.ui.preview.PreviewPhotoActivity;
import com.jalbevex.sime.ui.preview.PreviewVideoActivity;
import com.jalbevex.sime.ui.user.LoginActivity;
import com.jalbevex.sime.ui.user.account.PersonDynamaicActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import me.crosswall.photo.pick.CheckPhotoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo and video viewers, the pickers' review screens and a tapped push. */
public class ViewerTest extends AppTestBase {

    @Before
    public void permissions() {
        // Grants READ_PHONE_STATE before every test, as StartTest does.
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** The device makes the screen's video surface ready. */
    private static void surfaceReady(Activity screen) {
        SurfaceView surface = screen.findViewById(R.id.sf_video_play);
        // The shadow's fake holder only collects callbacks. This calls surfaceCreated on each one
        // with the view's holder, as happens when a real surface appears.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
    }

    private static android.media.MediaPlayer player(Activity screen) {
        try {
            // Reads the screen's private mediaPlayer field by reflection. A screen without that
            // field fails the test with an IllegalStateException that wraps the reflection error.
            java.lang.reflect.Field f = screen.getClass().getDeclaredField("mediaPlayer");
            f.setAccessible(true);
            return (android.media.MediaPlayer) f.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void photosPageFromTheTappedOne() {
        // Three paths with position 1 selected. The pager must open on index 1, and the counter
        // shows that position 1-based, as 2/3.
        Intent in = new Intent(app(), PreviewPhotoActivity.class)
                .putStringArrayListExtra("select_list_photo", new ArrayList<>(Arrays.asList("a.jpg", "b.jpg", "c.jpg")))
                .putExtra("select_current_pos", 1);
        PreviewPhotoActivity view = Robolectric.buildActivity(PreviewPhotoActivity.class, in).setup().get();
        assertEquals(1, ((ViewPager) view.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("2/3", ((TextView) view.findViewById(R.id.tv_pager_num)).getText().toString());
        tap(view.findViewById(R.id.iv_title_back));
        assertTrue(view.isFinishing());
    }

    @Test
    public void videoPlaysAndPauses() {
        Intent in = new Intent(app(), PreviewVideoActivity.class).putExtra(PreviewVideoActivity.VIDEO_FILE_PATH_EXTRA, "http://x/v.mp4");
        ActivityController<PreviewVideoActivity> c = Robolectric.buildActivity(PreviewVideoActivity.class, in).setup();
        PreviewVideoActivity view = c.get();
        surfaceReady(view);
        // The total-time label must read 00:03 before the play icon is tapped.
        waitFor(() -> "00:03".equals(((TextView) view.findViewById(R.id.tv_sum_time)).getText().toString()));
        // The same icon toggles playback: the first tap plays and the second pauses.
        tap(view.findViewById(R.id.iv_start_icon));
        assertTrue(player(view).isPlaying());
        tap(view.findViewById(R.id.iv_start_icon));
        assertTrue(!player(view).isPlaying());
        c.destroy();
    }

    @Test
    public void playerScreenPlaysOnTap() {
        Intent in = new Intent(app(), com.jalbevex.sime.ui.video.PlayVideoActivity.class)
                .putExtra(com.jalbevex.sime.ui.video.PlayVideoActivity.VIDEO_PATH_EXTRA, "http://x/v.mp4");
        Activity view = Robolectric.buildActivity(com.jalbevex.sime.ui.video.PlayVideoActivity.class, in).setup().get();
        tap(view.findViewById(R.id.videocontroller1));
        // This screen's player is held by the library's shared JCMediaManager rather than by the
        // activity, so the test polls it there.
        waitFor(() -> fm.jiecao.jcvideoplayer_lib.JCMediaManager.intance().mediaPlayer.isPlaying());
    }

    @Test
    public void pickedPhotosAreReviewed() {
        Intent in = new Intent(app(), CheckPhotoActivity.class)
                .putStringArrayListExtra("extra_string_array_list", new ArrayList<>(Arrays.asList("/p/a.jpg", "/p/b.jpg")));
        CheckPhotoActivity check = Robolectric.buildActivity(CheckPhotoActivity.class, in).setup().get();
        TextView title = check.findViewById(R.id.tv_title_left);
        // Two paths are picked, and the title counts them.
        assertEquals("以选择2张照片", title.getText().toString());
        // The right title button drops one photo, a.jpg, leaving b.jpg. The back button then
        // returns that list with RESULT_CHECKCODE.
        tap(check.findViewById(R.id.iv_title_right));
        assertEquals("以选择1张照片", title.getText().toString());
        tap(check.findViewById(R.id.iv_title_left));
        assertEquals(CheckPhotoActivity.RESULT_CHECKCODE, shadowOf(check).getResultCode());
        assertEquals(Arrays.asList("/p/b.jpg"), shadowOf(check).getResultIntent().getStringArrayListExtra("extra_string_array_list"));

        // The extra is set again before the same intent is reused for a second screen.
        in.putStringArrayListExtra("extra_string_array_list", new ArrayList<>(Arrays.asList("/p/a.jpg", "/p/b.jpg")));
        CheckPhotoActivity again = Robolectric.buildActivity(CheckPhotoActivity.class, in).setup().get();
        // Sending returns RESULT_SENDCODE with both photos.
        tap(again.findViewById(R.id.iv_send_photo));
        assertEquals(CheckPhotoActivity.RESULT_SENDCODE, shadowOf(again).getResultCode());
        assertEquals(2, shadowOf(again).getResultIntent().getStringArrayListExtra("extra_string_array_list").size());
    }

    @Test
    public void previewedClipIsSent() {
        Intent in = new Intent(app(), vn.soltarix.mediapicker.activities.PlayVideoActivity.class)
                .putExtra(vn.soltarix.mediapicker.activities.PlayVideoActivity.VIDEO_FILE_PATH, "/v/clip.mp4");
        ActivityController<vn.soltarix.mediapicker.activities.PlayVideoActivity> c =
                Robolectric.buildActivity(vn.soltarix.mediapicker.activities.PlayVideoActivity.class, in).setup();
        // the clip gets ready and its view takes the video's size
        waitFor(() -> ((android.widget.SeekBar) c.get().findViewById(R.id.seekbar)).getMax() > 0);
        // The send button returns SEND_VIDEO_RESULT_CODE together with the path the screen was
        // given.
        tap(c.get().findViewById(R.id.iv_send_video));
        assertEquals(vn.soltarix.mediapicker.activities.PlayVideoActivity.SEND_VIDEO_RESULT_CODE, shadowOf(c.get()).getResultCode());
        assertEquals("/v/clip.mp4", shadowOf(c.get()).getResultIntent().getStringExtra(
                vn.soltarix.mediapicker.activities.PlayVideoActivity.SEND_VIDEO_PATH));
        c.destroy();
    }

    @Test
    public void tappedPushOpensMyProfileOrLogin() throws Exception {
        // A broadcast of the receive action, limited to this app's package and carrying an empty
        // MiPushMessage, is what a tapped push delivers here.
        Intent tap = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app().getPackageName())
                .putExtra("message", new MiPushMessage());
        app().sendBroadcast(tap);
        // With no stored login the receiver must start login. The start can come after
        // sendBroadcast returns, hence the wait.
        waitFor(() -> shadowOf(MyApp.getInstance()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        java.util.Map<String, Object> me = newUser("abc12345");
        // Once a login is stored, the same broadcast must open the user's own profile, keyed by
        // their uid.
        storeLogin(me);
        app().sendBroadcast(tap);
        waitFor(() -> shadowOf(MyApp.getInstance()).peekNextStartedActivity() != null);
        Intent open = next();
        assertEquals(PersonDynamaicActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(me.get("uid"), open.getStringExtra(PersonDynamaicActivity.EXTRA_TARGET_UID));
    }
}
