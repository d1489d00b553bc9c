package com.evvolin.livemidroll.evvolinPlayerManager;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

/**
 * Subclassing keeps the generic list type readable by Gson despite erasure.
 */
public final class GsonTypeToken extends TypeToken<ArrayList<Map<String, Object>>> {
    public GsonTypeToken() {
    }
}
