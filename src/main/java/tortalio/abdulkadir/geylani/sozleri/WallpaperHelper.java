package tortalio.abdulkadir.geylani.sozleri;

import android.app.Activity;
import android.content.Intent;

/**
 * The app ships no wallpaper screen of its own, so it has no fallback and sets the wallpaper
 * directly when no app takes the "set as" chooser.
 */
public class WallpaperHelper {
    public static boolean isChooserSupported() {
        // Always false.
        return false;
    }

    public static boolean canHandleFallback() {
        // Always false.
        return false;
    }

    /**
     * Opens the system wallpaper picker.
     */
    public static void handleFallback(Activity activity) {
        // startActivity throws ActivityNotFoundException when no app handles ACTION_SET_WALLPAPER.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
