/*
 * Stand-in for the com.bary.graffiti library (private, not served): what GraffitiActivity edits
 * and where it saves. Written from the app's callers; not the library's code.
 */
package com.bary.graffiti;

import java.io.Serializable;

public class GraffitiParams implements Serializable {

    /** The image to draw on. */
    public String mImagePath;
    /** Where the result goes: a folder (mSavePathIsDir) or a file; the image's folder when null. */
    public String mSavePath;
    public boolean mSavePathIsDir;
    /** The pen's width in image pixels. */
    public float mPaintSize = 10;
}
