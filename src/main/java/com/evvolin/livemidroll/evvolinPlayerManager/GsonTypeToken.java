/*
 * TypeToken subclass capturing ArrayList<String> so Gson can deserialize a JSON array of strings.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class GsonTypeToken extends TypeToken<ArrayList<String>> {
    public GsonTypeToken() {
    }
}
