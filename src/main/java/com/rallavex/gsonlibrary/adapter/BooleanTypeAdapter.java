/*
 * Gson adapter that reads Boolean values leniently: JSON null stays null, a string token is
 * matched by text, and a real boolean token goes through nextBoolean.
 */
package com.rallavex.gsonlibrary.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanTypeAdapter extends TypeAdapter<Boolean> {
    @Override
    public Boolean read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if (in.peek()==JsonToken.STRING){
            String value = in.nextString();
            // True only for "true" in any case or exactly "1"; so "TRUE" gives true, while "yes",
            // "0" or "" give false.
            return value!=null&&("true".equalsIgnoreCase(value)||"1".equals(value));
        }else {
            return in.nextBoolean();
        }
    }

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        out.value(value);
    }
}
