package tortalio.abdulkadir.geylani.sozleri;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its host here: opens each launcher activity of the manifest
 * and prints what its screen shows. Run it with {@code mvn -B test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Idles the main looper, while images decode on other threads, until done or 5 s pass. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Queued work runs before the first check, so a condition already met costs no sleep.
        shadowOf(Looper.getMainLooper()).idle();
        // 500 tries of 10 ms bound the wait near 5 s. A timeout returns without failing and leaves
        // that to the caller's assertions.
        for (int tries = 0; tries < 500 && !done.getAsBoolean(); tries++) {
            // The sleep lets AsyncTask threads finish; their onPostExecute then runs at the next
            // idle.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** How many of the laid-out thumbnails show an image. */
    static int thumbnailsShown(RecyclerView recycler) {
        int shown = 0;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            if (thumbnail.getDrawable() != null) {
                shown++;
            }
        }
        return shown;
    }

    /** Waits until every laid-out thumbnail shows an image. */
    static void waitForThumbnails(RecyclerView recycler) throws InterruptedException {
        // At least one child is required, so an empty grid waits the full 5 s.
        idleUntil(() -> recycler.getChildCount() > 0 && thumbnailsShown(recycler) == recycler.getChildCount());
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Each launcher activity is opened in turn. Each one must be an AppCompatActivity with
        // R.id.recycler and an action bar, or the cast or the lookups throw.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            Intent intent = new Intent(launcher).setClassName(context, info.activityInfo.name);
            Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            // setup() runs create, start, postCreate, resume and visible, so the grid is laid out.
            AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(screen, intent).setup().get();
            RecyclerView recycler = activity.findViewById(R.id.recycler);
            waitForThumbnails(recycler);
            System.out.println(activity.getSupportActionBar().getTitle() + ": "
                    + ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount() + " columns, "
                    + thumbnailsShown(recycler) + " of " + recycler.getAdapter().getItemCount() + " thumbnails laid out with their image");
        }
    }
}
