// Stand-in (stubs/) for the vendor's app gallery connect instance: it reads the json options from the
// builder's stream and throws on a missing or bad one.
package com.huawei.agconnect;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class AGConnectInstance {
    private static AGConnectInstance instance;

    private final JSONObject options;

    private AGConnectInstance(JSONObject options) {
        this.options = options;
    }

    public static synchronized void initialize(Context context, AGConnectOptionsBuilder builder) {
        try (InputStream in = builder.inputStream) {
            instance = new AGConnectInstance(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new IllegalArgumentException("bad agconnect options", e);
        }
    }
}
