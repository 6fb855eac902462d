/*
 * Stand-in for the photo picker fork (me.crosswall.photo.pick), which is not published: the
 * video list of its video picker, from the platform media store.
 */
package me.crosswall.photo.pick.model;

public class VideoBean {
    public final String path;
    public final String name;

    public VideoBean(String path, String name) {
        this.path = path;
        this.name = name;
    }
}
