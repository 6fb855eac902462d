/*
 * Stand-in for the media picker fork (vn.soltarix.mediapicker), which is not published: the
 * resume position shared by the video players (-1: none).
 */
package vn.soltarix.mediapicker.activities;

public class Constans {
    public static int playposition = -1;
}
