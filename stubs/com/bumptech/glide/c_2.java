// Small replacement for Glide's request builder (short name c_2): fetches and decodes one image on a
// background thread, applies the transformations and shows it on the main looper (or hands it back as a Future).
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.g.a.a_2;
import com.bumptech.glide.load.resource.bitmap.d;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class c_2 {
    /**
     * There is no memory or disk cache, so every request fetches and decodes again, unlike Glide,
     * which caches both by default.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final OkHttpClient client = new OkHttpClient();
    /** The latest request of each view (main thread only); an older request's result is dropped. */
    private static final Map<ImageView, c_2> viewRequests = new WeakHashMap<ImageView, c_2>();

    /** Fade-in of the loaded image; 300 ms unless replaced. */
    public a_2<Drawable> g = new a_2<Drawable>(300);

    private final Context context;
    private final String url;
    private d[] transformations = new d[0];
    private int placeholderId;
    private int errorId;

    c_2(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /** Transformations applied in order to the decoded bitmap. */
    public c_2 a(d... transformations) {
        this.transformations = transformations;
        return this;
    }

    /** Placeholder shown while loading (and kept on failure when there is no error drawable). */
    public c_2 c(int placeholderId) {
        this.placeholderId = placeholderId;
        return this;
    }

    /** Drawable shown when loading fails. */
    public c_2 d(int errorId) {
        this.errorId = errorId;
        return this;
    }

    /** Load as a Bitmap: this loader always decodes to a Bitmap, so the request stays as it is. */
    public c_2 e() {
        return this;
    }

    /** Loads at the image's own size on the background thread; get() gives the Bitmap. */
    public Future<Bitmap> f() {
        FutureTask<Bitmap> task = new FutureTask<Bitmap>(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                return load(0, 0);
            }
        });
        executor.execute(task);
        return task;
    }

    /** Shows the placeholder, then fades the loaded image in (or shows the error drawable). */
    public void a(final ImageView view) {
        viewRequests.put(view, this);
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        } else {
            view.setImageDrawable(null);
        }
        // Sizes are read at once and are 0 before layout, so the bitmap's own size is used; Glide
        // waits for the view to be measured.
        final int width = view.getWidth();
        final int height = view.getHeight();
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = load(width, height);
                } catch (Exception e) {
                    Log.w("Glide", "Load failed for " + url, e);
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An older request for the view still fetches and decodes in full, and
                        // only its result is dropped here; Glide clears the older request when a
                        // new one targets the view.
                        if (viewRequests.get(view) != c_2.this) {
                            return;
                        }
                        viewRequests.remove(view);
                        if (result != null) {
                            g.a(view, new BitmapDrawable(context.getResources(), result));
                        } else if (errorId != 0) {
                            view.setImageResource(errorId);
                        }
                    }
                });
            }
        });
    }

    /** Fetches, decodes and transforms; a size of 0 means the bitmap's own. */
    private Bitmap load(int width, int height) throws IOException {
        Bitmap bitmap;
        InputStream in = open();
        try {
            // Decodes at full size with no downsampling, unlike Glide, which scales the decode
            // toward the target size.
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + url);
        }
        for (d transformation : transformations) {
            bitmap = transformation.b(bitmap, width > 0 ? width : bitmap.getWidth(),
                    height > 0 ? height : bitmap.getHeight());
        }
        return bitmap;
    }

    private InputStream open() throws IOException {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return response.body().byteStream();
        }
        Uri uri = url.contains(":") ? Uri.parse(url) : Uri.fromFile(new File(url));
        return context.getContentResolver().openInputStream(uri);
    }
}
