/*
 * Stand-in for the photo picker fork (me.crosswall.photo.pick), which is not published: a list
 * of the device's images (MediaStore) to tick, up to the allowed count; "预览" hands the ticked
 * ones to the fork's CheckPhotoActivity, "完成" returns the paths.
 */
package me.crosswall.photo.pick;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

public class PickPhotoActivity extends Activity {
    private final ArrayList<String> paths = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int max = getIntent().getIntExtra(PickConfig.EXTRA_MAX, 1);
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                paths.add(c.getString(0));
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
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        root.addView(list);
        setContentView(root);
        ArrayList<String> selected = getIntent().getStringArrayListExtra(PickConfig.EXTRA_STRING_ARRAY_LIST);
        for (int i = 0; selected != null && i < paths.size(); i++) {
            list.setItemChecked(i, selected.contains(paths.get(i)));
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list.getCheckedItemCount() > max) {
                    list.setItemChecked(position, false);
                }
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(PickConfig.EXTRA_STRING_ARRAY_LIST, picked()));
                finish();
            }
        });
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!picked().isEmpty()) {
                    startActivityForResult(new Intent(PickPhotoActivity.this, CheckPhotoActivity.class)
                            .putStringArrayListExtra(PickConfig.EXTRA_STRING_ARRAY_LIST, picked()), 0);
                }
            }
        });
    }

    private ArrayList<String> picked() {
        ArrayList<String> picked = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            if (list.isItemChecked(i)) {
                picked.add(paths.get(i));
            }
        }
        return picked;
    }

    /** The reviewed list: kept as the ticks, or sent as the pick. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        ArrayList<String> reviewed = data.getStringArrayListExtra(PickConfig.EXTRA_STRING_ARRAY_LIST);
        if (resultCode == CheckPhotoActivity.RESULT_SENDCODE) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(PickConfig.EXTRA_STRING_ARRAY_LIST, reviewed));
            finish();
        } else if (resultCode == CheckPhotoActivity.RESULT_CHECKCODE) {
            for (int i = 0; i < paths.size(); i++) {
                list.setItemChecked(i, reviewed.contains(paths.get(i)));
            }
        }
    }
}
