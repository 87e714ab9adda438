/*
 * Gson adapter for Double that also accepts numbers sent as JSON strings: null stays null, a
 * string is parsed, and any other token goes to nextDouble.
 */
package com.rallavex.gsonlibrary.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class DoubleTypeAdapter extends TypeAdapter<Double>  {
    @Override
    public void write(JsonWriter out, Double value) throws IOException {
        out.value(value);
    }

    @Override
    public Double read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if(in.peek()==JsonToken.STRING){
            try {
                return Double.valueOf(in.nextString());
            } catch (NumberFormatException ignored) {
                // An unparseable string such as "abc" yields 0.0 instead of an error, so it reads
                // the same as a real zero.
                return 0.0;
            }
        }else {
            return in.nextDouble();
        }
    }
}
