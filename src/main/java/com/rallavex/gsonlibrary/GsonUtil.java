/*
 * A single Gson is built once at class load, and the same instance is returned to every caller.
 */
package com.rallavex.gsonlibrary;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rallavex.gsonlibrary.adapter.BooleanTypeAdapter;
import com.rallavex.gsonlibrary.adapter.DoubleTypeAdapter;
import com.rallavex.gsonlibrary.adapter.IntegerTypeAdapter;
import com.rallavex.gsonlibrary.adapter.LongTypeAdapter;

/**
 * One shared Gson that reads booleans and numbers through the lenient adapters, boxed or not.
 */
public class GsonUtil {
    /**
     * Each adapter is registered for both the boxed and the primitive type, because Gson picks
     * adapters by exact type, and a field declared int would not use one registered only for
     * Integer. A finished Gson is immutable and can be shared across threads.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
            .registerTypeAdapter(boolean.class, new BooleanTypeAdapter())
            .registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
            .registerTypeAdapter(int.class, new IntegerTypeAdapter())
            .registerTypeAdapter(Long.class, new LongTypeAdapter())
            .registerTypeAdapter(long.class, new LongTypeAdapter())
            .registerTypeAdapter(Double.class, new DoubleTypeAdapter())
            .registerTypeAdapter(double.class, new DoubleTypeAdapter())
            .create();

    public static Gson gson() {
        return gson;
    }
}
