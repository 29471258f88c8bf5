package tortalio.abdulkadir.geylani.sozleri;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * Memory cache of the images decoded from the assets, keyed by asset path. A miss starts the
 * given load task, which puts the image here when it is decoded.
 */
public class ImageCache {
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageCache() {
        // An eighth of the heap, counted in kilobytes.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                // Kilobytes, to match the limit; e.g. a 1000x1000 ARGB_8888 bitmap counts 3906.
                return drawable.getBitmap().getByteCount() / 1024;
            }
        };
    }

    /**
     * Synchronized so that concurrent first calls, such as one from a load task's worker thread,
     * share one cache.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * A miss returns null and runs the task, which sets the image later. Each task can be executed
     * only once.
     */
    public BitmapDrawable getDrawable(String assetPath, ImageLoadTask loadTask) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            loadTask.execute();
        }
        return drawable;
    }

    /**
     * Called from the load task's worker thread; LruCache guards its own state.
     */
    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
