/*
 * Stand-in for the com.hengwukeji.utils helper library, which is not published: the helpers the
 * app calls.
 */
package com.hengwukeji.utils.view_util.utils;

public class ImageRecyclerUtils {

    /**
     * The key of the sized copy of a stored image: the size suffix goes before the extension,
     * "a/b.jpg" with "_130x130" gives "a/b_130x130.jpg".
     */
    public static String recyclerImage(String key, String size) {
        if (key == null || key.isEmpty()) {
            return key;
        }
        int dot = key.lastIndexOf('.');
        if (dot <= key.lastIndexOf('/')) {
            return key + size;
        }
        return key.substring(0, dot) + size + key.substring(dot);
    }
}
