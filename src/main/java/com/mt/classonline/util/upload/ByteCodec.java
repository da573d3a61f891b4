package com.mt.classonline.util.upload;

import android.util.Base64;

/** The Base64 text form of stored binary values. */
public class ByteCodec {

    public static byte[] decode(String text) {
        // Text that is not valid Base64 throws IllegalArgumentException; line breaks in it are
        // skipped.
        return Base64.decode(text, Base64.DEFAULT);
    }
}
