package com.jalbevex.sime.chat.emoji;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Shows text with emoji. The emoticons are Unicode emoji, which the platform draws itself, so no
 * image spans are needed.
 */
public class EmojiTextHelper {

    /** The edit text already holds the emoji; nothing to replace. */
    public static void applyEmoji(Context context, EditText editText, String text, int size) {
    }

    public static void showEmojiText(Context context, View textView, String text, int size) {
        ((TextView) textView).setText(text);
    }
}
