/*
 * Gson adapter for Integer that also accepts numbers sent as JSON strings: null stays null, a
 * string is parsed, and any other token goes to nextInt.
 */
package com.rallavex.gsonlibrary.adapter;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class IntegerTypeAdapter extends TypeAdapter<Integer> {
    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        out.value(value);
    }

    @Override
    public Integer read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if(in.peek()==JsonToken.STRING){
            try {
                // Integer.valueOf rejects decimals and values beyond int range, so "12" gives 12
                // but "1.5" or "3000000000" give 0.
                return Integer.valueOf(in.nextString());
            } catch (NumberFormatException ignored) {
                return 0;
            }
        }else {
            try {
                return in.nextInt();
            } catch (NumberFormatException e) {
                // A number token that is not a whole int, such as 1.5, makes nextInt throw; it is
                // rethrown as JsonSyntaxException, unlike the string path.
                throw new JsonSyntaxException(e);
            }
        }
    }
}
