package tortalio.abdulkadir.geylani.sozleri;

import android.content.Context;

public class ThemeHelper {
    /**
     * The resource id of the application's theme.
     */
    public static int getThemeId(Context context) {
        // Zero when the manifest's application element names no theme.
        return context.getApplicationInfo().theme;
    }
}
