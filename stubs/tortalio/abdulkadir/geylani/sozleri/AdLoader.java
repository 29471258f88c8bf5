/*
 * Stand-in for the ad service, which is not part of this app and is not rebuilt here. It loads
 * and shows no ad: the ad layout stays empty.
 */
package tortalio.abdulkadir.geylani.sozleri;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdLoader {
    public static void loadAd(Activity activity, LinearLayout adLayout) {
    }
}
