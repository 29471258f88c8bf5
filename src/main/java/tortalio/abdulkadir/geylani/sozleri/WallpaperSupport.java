package tortalio.abdulkadir.geylani.sozleri;

import android.content.res.Resources;

public class WallpaperSupport {
    /**
     * True when the device has its wallpaper service switched off.
     */
    public static boolean isDisabled() {
        Resources system = Resources.getSystem();
        // Zero when the platform lacks this resource; that case counts as enabled.
        int id = system.getIdentifier("config_enableWallpaperService", "bool", "android");
        return id != 0 && !system.getBoolean(id);
    }
}
