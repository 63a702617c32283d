/*
 * Deserializes a list of TailItem objects from a value that may arrive as a JSON array, as a
 * string holding array text, or as null. Reading first parses the raw value into a tree and then
 * branches on its kind, and a JSON object raises MalformedJsonException.
 */
package com.lantedex.android.api.typeadapters;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;
import com.lantedex.android.models.TailItem;

import java.util.ArrayList;

public class TailItemsListTypeAdapter extends TypeAdapter<ArrayList<TailItem>> {

    @Override
    public void write(JsonWriter out, ArrayList<TailItem> value) {
        // Writing is unsupported, so this adapter can only be used for reading and never for
        // serializing.
        throw new UnsupportedOperationException();
    }

    @Override
    public ArrayList<TailItem> read(JsonReader in) throws MalformedJsonException {
        Gson gson = new Gson();
        JsonElement readElement = gson.fromJson(in, JsonElement.class);

        if (readElement.isJsonNull()) {
            return null;
        } else if (readElement.isJsonArray()) {
            return gson.fromJson(readElement.getAsJsonArray(), TypeToken.getParameterized(ArrayList.class, TailItem.class).getType());
        } else if (readElement.isJsonPrimitive()) {
            // A string such as "[]" is unwrapped to its text and parsed a second time, which here
            // gives an empty list.
            String stringArray = readElement.getAsJsonPrimitive().getAsString();
            return gson.fromJson(stringArray, TypeToken.getParameterized(ArrayList.class, TailItem.class).getType());
        } else {
            throw new MalformedJsonException("Cannot parse: " + readElement);
        }
    }
}
