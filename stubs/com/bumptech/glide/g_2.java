// Small replacement for the Glide image loader's entry point (short name g_2): starts requests for a context.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;

public class g_2 {
    private final Context context;

    private g_2(Context context) {
        this.context = context;
    }

    /** Requests for an activity's views. */
    public static g_2 a(Activity activity) {
        // Requests here ignore the activity's lifecycle, unlike Glide, which pauses and clears
        // them along with it.
        return new g_2(activity);
    }

    /** Requests for any context (the push service's synchronous bitmap). */
    public static g_2 b(Context context) {
        return new g_2(context);
    }

    /** A request for the image at the url (http/https, a content/file uri or a file path). */
    public c_2 a(String url) {
        return new c_2(context, url);
    }
}
