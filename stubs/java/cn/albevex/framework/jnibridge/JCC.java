// Stand-in for the maker's native bridge library (cn.albevex.framework.jnibridge, not in any registry): loads no native code.
package cn.albevex.framework.jnibridge;

import android.content.Context;

public class JCC {

    private JCC() {
    }

    public static void init(Context context) {
    }
}
