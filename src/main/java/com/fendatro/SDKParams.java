package com.fendatro;

import android.os.Bundle;

/**
 * The game's SDK parameters, read from the manifest's meta-data by PluginFactory.
 */
public class SDKParams {

    private final Bundle params;

    public SDKParams(Bundle params) {
        this.params = params == null ? new Bundle() : params;
    }

    /** The value under key as text, or "" when it is not set. */
    public String getString(String key) {
        Object value = params.get(key);
        return value == null ? "" : value.toString();
    }
}
