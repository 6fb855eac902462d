/*
 * Stand-in for the media picker fork (vn.soltarix.mediapicker), which is not published: a list
 * of the device's videos (MediaStore) to tick; "完成" returns them as MediaItems, "预览" plays the
 * first ticked one in the fork's PlayVideoActivity, whose send returns that one.
 */
package vn.soltarix.mediapicker.activities;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import vn.soltarix.mediapicker.MediaItem;
import vn.soltarix.mediapicker.MediaOptions;

public class MediaPickerActivity extends Activity {
    private static final String EXTRA_OPTIONS = "extra_media_options";
    private static final String EXTRA_SELECTED = "extra_media_selected";

    public static void open(Activity activity, int requestCode, MediaOptions options) {
        activity.startActivityForResult(new Intent(activity, MediaPickerActivity.class)
                .putExtra(EXTRA_OPTIONS, options), requestCode);
    }

    public static ArrayList<MediaItem> getMediaItemSelected(Intent data) {
        return data == null ? null : data.<MediaItem>getParcelableArrayListExtra(EXTRA_SELECTED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaOptions options = (MediaOptions) getIntent().getSerializableExtra(EXTRA_OPTIONS);
        final ArrayList<Long> ids = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        final ArrayList<String> files = new ArrayList<>();
        try (Cursor c = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.DATA}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                ids.add(c.getLong(0));
                names.add(c.getString(1));
                files.add(c.getString(2));
            }
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("完成");
        root.addView(done);
        Button preview = new Button(this);
        preview.setText("预览");
        root.addView(preview);
        final ListView list = new ListView(this);
        list.setChoiceMode(options != null && options.multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        root.addView(list);
        setContentView(root);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<MediaItem> picked = new ArrayList<>();
                for (int i = 0; i < ids.size(); i++) {
                    if (list.isItemChecked(i)) {
                        picked.add(new MediaItem(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ids.get(i))));
                    }
                }
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_SELECTED, picked));
                finish();
            }
        });
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < files.size(); i++) {
                    if (list.isItemChecked(i)) {
                        startActivityForResult(new Intent(MediaPickerActivity.this, PlayVideoActivity.class)
                                .putExtra(PlayVideoActivity.VIDEO_FILE_PATH, files.get(i)), 0);
                        return;
                    }
                }
            }
        });
    }

    /** The previewed clip, sent from the player, is the pick. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == PlayVideoActivity.SEND_VIDEO_RESULT_CODE && data != null) {
            ArrayList<MediaItem> picked = new ArrayList<>();
            picked.add(new MediaItem(android.net.Uri.fromFile(new java.io.File(data.getStringExtra(PlayVideoActivity.SEND_VIDEO_PATH)))));
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_SELECTED, picked));
            finish();
        }
    }
}
