// Stand-in for the NetworkBench APM SDK's Gson instrumentation (no registry serves it): parses with the given Gson and measures nothing.
package com.networkbench.agent.impl.instrumentation;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class NBSGsonInstrumentation {

    private NBSGsonInstrumentation() {
    }

    /** Same as {@code gson.fromJson(json, typeOfT)}, including its exceptions. */
    public static <T> T fromJson(Gson gson, String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
