package tortalio.abdulkadir.geylani.sozleri;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. It sets the screen's layout and its action bar, which shows the Up
 * arrow only when the manifest names a parent for the screen.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Tells whether the manifest names a parent activity for a screen.
     */
    public static class ParentChecker {
        public boolean isReachable(Activity activity, String style) {
            return NavUtils.getParentActivityName(activity) != null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass sets its layout before the action bar is read, so a bar installed by
        // setContentView is the one configured below.
        setContentView();

        ActionBar actionBar = getSupportActionBar();
        // Null when the theme gives no action bar; then neither show nor hide runs.
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
                // The Up arrow follows isParentReachable, which a subclass may base on
                // ParentChecker.
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }
    }

    protected void setToolbarTitle(int titleId) {
        ActionBar actionBar = getSupportActionBar();
        // Without an action bar the title is not shown anywhere.
        if (actionBar != null) {
            actionBar.setTitle(titleId);
        }
    }

    public void onDelayedAdLoad() {
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();
}
