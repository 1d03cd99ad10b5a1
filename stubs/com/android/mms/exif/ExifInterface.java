/*
 * Stand-in for com.android.mms.exif.ExifInterface (the MMS app's EXIF reader), which no registry
 * serves: the members CameraView calls, handing on to android.media.ExifInterface.
 */
package com.android.mms.exif;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ExifInterface {
    /** The EXIF orientation tag (0x0112). */
    public static final int TAG_ORIENTATION = 0x0112;

    private android.media.ExifInterface exif;

    /** Reads the EXIF data of a JPEG. */
    public void readExif(byte[] jpeg) throws IOException {
        exif = new android.media.ExifInterface(new ByteArrayInputStream(jpeg));
    }

    /** The tag's value, or null when the JPEG has none (only the orientation tag is known). */
    public Integer getTagIntValue(int tag) {
        if (exif == null || tag != TAG_ORIENTATION) {
            return null;
        }
        int value = exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, -1);
        return value < 0 ? null : value;
    }
}
