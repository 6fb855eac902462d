/*
 * Builds a fixed grid of emoji keys plus a delete key and reports each tap to one listener through
 * the single-argument onEmoticonSelected.
 */
package com.jalbevex.sime.chat.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

/**
 * The emoticon panel: a grid of emoji and a delete key ("/DEL").
 */
public class EmoticonPickerView extends GridLayout {
    private static final String[] EMOJI = {"😀", "😂", "😍", "😘", "😎", "😭", "😡", "👍", "👏", "🌹", "❤", "🎉"};
    private EmoticonListener listener;

    public EmoticonPickerView(Context context) {
        this(context, null);
    }

    public EmoticonPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Seven columns hold the twelve emoji and the delete key as 13 cells: a full row of 7,
        // then a second row of 6 with the delete key last.
        setColumnCount(7);
        for (String emoji : EMOJI) {
            addKey(context, emoji, emoji);
        }
        addKey(context, "⌫", "/DEL");
    }

    private void addKey(Context context, String label, final String selection) {
        TextView key = new TextView(context);
        key.setText(label);
        // The text size is in sp and the padding is in pixels.
        key.setTextSize(24);
        key.setPadding(16, 16, 16, 16);
        key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setEmoticonListener is called are dropped.
                if (listener != null) {
                    listener.onEmoticonSelected(selection);
                }
            }
        });
        addView(key);
    }

    public void setEmoticonListener(EmoticonListener listener) {
        this.listener = listener;
    }
}
