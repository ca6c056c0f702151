// Stand-in for the NetworkBench APM SDK's BitmapFactory instrumentation (no registry serves it): decodes with BitmapFactory and measures nothing.
package com.networkbench.agent.impl.instrumentation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class NBSBitmapFactoryInstrumentation {

    private NBSBitmapFactoryInstrumentation() {
    }

    /** Same as {@link BitmapFactory#decodeByteArray(byte[], int, int)}: null when the bytes are no image. */
    public static Bitmap decodeByteArray(byte[] data, int offset, int length) {
        return BitmapFactory.decodeByteArray(data, offset, length);
    }
}
