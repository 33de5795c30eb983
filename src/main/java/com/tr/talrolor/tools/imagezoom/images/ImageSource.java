package com.tr.talrolor.tools.imagezoom.images;

import java.io.Serializable;

/**
 * Extends Serializable, so every implementation's fields must be serializable too.
 */
public interface ImageSource extends Serializable {
    /**
     * Returns origin size image
     */
    ImageObject getOrigin();

    /**
     * Returns the thumbnail.
     */
    ImageObject getThumb(int maxEdge, int quality);
}
