/*
 * Keeps one app-wide map from key to MutableLiveData, made on first use, so code posting under a
 * key and code observing that key share the same object.
 */
package com.hb.sjz.guidelearning.livedatas;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide messages: one MutableLiveData per key, shared by who posts and who observes.
 */
public class LiveDataBus {
    private static final LiveDataBus INSTANCE = new LiveDataBus();
    private final Map<String, MutableLiveData<Object>> bus = new HashMap<>();

    public static LiveDataBus get() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        // The method is synchronized so two threads asking for a new key at once get one object;
        // the type argument is only an unchecked cast, so the same key asked for with two types
        // gives both callers that one object.
        if (!bus.containsKey(key)) {
            bus.put(key, new MutableLiveData<>());
        }
        return (MutableLiveData<T>) bus.get(key);
    }

    public MutableLiveData<Object> with(String key) {
        return with(key, Object.class);
    }
}
