package com.jalbevex.sime.chat.emoji;

/**
 * Told what the emoticon panel picked: an emoji, or "/DEL" for the delete key.
 */
public interface EmoticonListener {
    void onEmoticonSelected(String selection);

    void onEmoticonSelected(String selection, String pictureName);
}
