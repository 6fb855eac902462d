/*
 * Stand-in for the media picker fork (vn.soltarix.mediapicker), which is not published: what
 * the picker offers.
 */
package vn.soltarix.mediapicker;

import java.io.Serializable;

public class MediaOptions implements Serializable {
    public boolean video;
    public boolean multiple;

    public static class Builder {
        private final MediaOptions options = new MediaOptions();

        public Builder selectVideo() {
            options.video = true;
            return this;
        }

        public Builder canSelectMultiVideo(boolean multiple) {
            options.multiple = multiple;
            return this;
        }

        public MediaOptions build() {
            return options;
        }
    }
}
