/*
 * Gson adapter for Long that also accepts numbers sent as JSON strings: null stays null, a string
 * is parsed, and any other token goes to nextLong.
 */
package com.rallavex.gsonlibrary.adapter;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class LongTypeAdapter extends TypeAdapter<Long> {
    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        out.value(value);
    }

    @Override
    public Long read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if(in.peek()==JsonToken.STRING){
            try {
                // Long.valueOf rejects decimals and out-of-range text, so "42" gives 42 but "4.2"
                // or "9223372036854775808" give 0.
                return Long.valueOf(in.nextString());
            } catch (NumberFormatException ignored) {
                return 0L;
            }
        }else {
            try {
                return in.nextLong();
            } catch (NumberFormatException e) {
                // A number token that is not a whole long, such as 4.2, makes nextLong throw; it
                // is rethrown as JsonSyntaxException rather than defaulting.
                throw new JsonSyntaxException(e);
            }
        }
}
}
