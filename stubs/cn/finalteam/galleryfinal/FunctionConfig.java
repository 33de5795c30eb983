/*
 * Stand-in for GalleryFinal's FunctionConfig. Written from the app's callers; not the library's
 * code. The stand-in picker (the system's picker screen, one image) honours a forced square crop
 * (setForceCrop with setCropSquare); the other switches belong to the library's own screens and
 * are accepted with no effect here.
 */
package cn.finalteam.galleryfinal;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.Serializable;
import java.util.List;

public class FunctionConfig implements Serializable {

    private final boolean forceCrop;
    private final boolean cropSquare;

    private FunctionConfig(Builder b) {
        forceCrop = b.forceCrop;
        cropSquare = b.cropSquare;
    }

    public boolean isForceCrop() {
        return forceCrop;
    }

    public boolean isCropSquare() {
        return cropSquare;
    }

    public static class Builder {
        private boolean cropSquare;
        private boolean forceCrop;

        public Builder setCropSquare(boolean square) {
            cropSquare = square;
            return this;
        }

        public Builder setForceCrop(boolean force) {
            forceCrop = force;
            return this;
        }

        public Builder setEnableEdit(boolean enable) {
            return this;
        }

        public Builder setEnableRotate(boolean enable) {
            return this;
        }

        public Builder setEnableCrop(boolean enable) {
            return this;
        }

        public Builder setForceCropEdit(boolean force) {
            return this;
        }

        public Builder setCropReplaceSource(boolean replace) {
            return this;
        }

        public Builder setRotateReplaceSource(boolean replace) {
            return this;
        }

        public Builder setEnableCamera(boolean enable) {
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            return this;
        }

        /** Photos chosen before; the system picker cannot preselect them. */
        public Builder setSelected(List<PhotoInfo> photos) {
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
