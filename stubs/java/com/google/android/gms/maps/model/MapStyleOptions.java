// Stand-in for Google Maps (a renderer, not rebuilt here): a map style's JSON text.
package com.google.android.gms.maps.model;

import android.content.Context;

import java.io.InputStream;
import java.io.IOException;
import java.util.Scanner;

public class MapStyleOptions {

    public final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }

    /** Throws Resources.NotFoundException when there is no such raw resource. */
    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            return new MapStyleOptions(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
