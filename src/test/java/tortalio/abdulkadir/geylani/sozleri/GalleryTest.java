/*
 * Runs every test once per gallery under Robolectric: each parameter row pairs a gallery number
 * with its grid screen, detail screen, title string and index-file array, and the constructor
 * derives the asset folder from the number. Each test opens the grid through open(), which waits
 * until every laid-out thumbnail has an image, then drives taps, long presses or context-menu
 * picks and checks what the screen started. Images are compared by their centre colour, shared or
 * copied files byte for byte with the asset. The wallpaper tests hinge on whether the storage
 * permission is granted.
 */
package tortalio.abdulkadir.geylani.sozleri;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The features of both galleries, each through the gallery's own code. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {
    /**
     * The permission the wallpaper path requests and that some tests grant up front.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * The name pattern labels each run by its gallery number, such as Gallery104976; each row
     * fills the constructor's five parameters in order.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "Gallery{0}")
    public static List<Object[]> galleries() {
        return Arrays.asList(new Object[][] {
                {"104976", Gallery104976.class, Gallery104976_Content.class, R.string.Gallery104976_activity_title, R.array.Gallery104976_photo_index_files},
                {"104977", Gallery104977.class, Gallery104977_Content.class, R.string.Gallery104977_activity_title, R.array.Gallery104977_photo_index_files}});
    }

    private final String folder;
    private final Class<? extends AppCompatActivity> galleryClass;
    private final Class<? extends Activity> contentClass;
    private final int titleId;
    private final int indexFilesId;

    public GalleryTest(String number, Class<? extends AppCompatActivity> galleryClass,
            Class<? extends Activity> contentClass, int titleId, int indexFilesId) {
        // For 104976 this gives Gallery104976/gallery_673968_182190_104976/, the same folder that
        // gallery's _Content class passes to PhotoContent.
        this.folder = "Gallery" + number + "/gallery_673968_182190_" + number + "/";
        this.galleryClass = galleryClass;
        this.contentClass = contentClass;
        this.titleId = titleId;
        this.indexFilesId = indexFilesId;
    }

    /**
     * Builds the grid through its whole lifecycle and blocks until the thumbnails have decoded, so
     * callers can read children and drawables at once.
     */
    private AppCompatActivity open() throws InterruptedException {
        AppCompatActivity gallery = Robolectric.buildActivity(galleryClass).setup().get();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        AppStart.waitForThumbnails(recycler);
        return gallery;
    }

    /**
     * Raw bytes of an asset in this gallery's folder, for byte-exact checks of shared or copied
     * files.
     */
    private byte[] asset(String name) throws Exception {
        try (InputStream input = RuntimeEnvironment.getApplication().getAssets().open(folder + name)) {
            return input.readAllBytes();
        }
    }

    /** The colour in the middle of an image: each placeholder photo has its own. */
    private static int colour(Bitmap bitmap) {
        // Samples only the centre pixel, so two images count as the same photo when their middle
        // colours match.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Decodes the asset directly, outside ImageCache, to get the colour the screen should show.
     */
    private int assetColour(String name) throws Exception {
        try (InputStream input = RuntimeEnvironment.getApplication().getAssets().open(folder + name)) {
            return colour(BitmapFactory.decodeStream(input));
        }
    }

    /**
     * The group picks the action (1 is wallpaper, 3 is share, as the long-press menu shows) and
     * the item id carries the adapter position.
     */
    private static RoboMenuItem menuItem(int group, int position) {
        RoboMenuItem item = new RoboMenuItem(position);
        item.setGroupId(group);
        return item;
    }

    /**
     * Where wallpaper copies are expected: a fixed folder under the public Pictures directory.
     */
    private static File picture(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Abdulkadir Geylani Sözleri/" + name);
    }

    /** The started ATTACH_DATA chooser's intent, for the MediaStore entry of the given copied file. */
    private void assertAttachDataChooserFor(Activity gallery, File copy) {
        // Consumes the next started intent, so each call checks one wallpaper attempt in turn.
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The newest insert must be this copy's entry, its DATA column holding the copy's absolute
        // path.
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(gallery.getContentResolver()).getInsertStatements();
        ContentValues values = inserts.get(inserts.size() - 1).getContentValues();
        assertEquals(copy.getAbsolutePath(), values.getAsString(MediaStore.Images.Media.DATA));
        // The attached Uri points into the external images table rather than at the file.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    @Test
    public void opensWithOneSquareThumbnailPerIndexEntryInColumnsThatFillTheDisplay() throws Exception {
        AppCompatActivity gallery = open();
        assertEquals(gallery.getString(titleId), gallery.getSupportActionBar().getTitle());
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        String[] files = gallery.getResources().getStringArray(indexFilesId);
        // One adapter item per index entry.
        assertEquals(files.length, recycler.getAdapter().getItemCount());
        // 320x470: a third of 320 is 106, 320 / 106 leaves a remainder, so 4 columns of 80.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // Every index entry is read as a laid-out child, so the whole index must fit on screen at
        // the default size.
        for (int i = 0; i < files.length; i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            // Thumbnails are square, each side equal to the column width.
            assertEquals(80, thumbnail.getLayoutParams().width);
            assertEquals(80, thumbnail.getLayoutParams().height);
            // Each cell shows its own photo, in index order.
            assertEquals(assetColour(files[i]), colour(((BitmapDrawable) thumbnail.getDrawable()).getBitmap()));
        }

        // 1080x1920 splits evenly into 3 columns of 360.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
        // open() builds a fresh gallery, which picks up the new qualifiers.
        recycler = open().findViewById(R.id.recycler);
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(360, recycler.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
    }

    @Test
    public void tapOpensTheDetailScreenShowingThatPhoto() throws Exception {
        AppCompatActivity gallery = open();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // Tapping the second cell must start the detail screen with position 1.
        recycler.getChildAt(1).performClick();

        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(contentClass.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));

        // Built from the very intent the grid started, so the extra reaches it as in the app.
        Activity detail = Robolectric.buildActivity(contentClass, started).setup().get();
        // PhotoContent's content view is a bare ImageView, so it is the content frame's first
        // child.
        ImageView photo = (ImageView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        // Decoding runs on a background thread, so wait until the view holds a drawable.
        AppStart.idleUntil(() -> photo.getDrawable() != null);
        String name = gallery.getResources().getStringArray(indexFilesId)[1];
        assertEquals(assetColour(name), colour(((BitmapDrawable) photo.getDrawable()).getBitmap()));
        // Guards the check above: were photos 1 and 2 the same colour, it would pass for the wrong
        // photo.
        assertTrue(assetColour(name) != assetColour(gallery.getResources().getStringArray(indexFilesId)[0]));
    }

    @Test
    public void longPressMenuSharesThePhotoThroughFileAssetProvider() throws Exception {
        AppCompatActivity gallery = open();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // A long press on the third cell, position 2, opens the context menu as an alert dialog.
        recycler.getChildAt(2).performLongClick();

        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shadowMenu = shadowOf(menu);
        assertEquals(gallery.getString(R.string.photo_context_menu_title), shadowMenu.getTitle());
        MenuItem wallpaper = (MenuItem) shadowMenu.getAdapter().getItem(0);
        MenuItem share = (MenuItem) shadowMenu.getAdapter().getItem(1);
        // Exactly two entries, wallpaper then share; their groups tell the actions apart and both
        // carry item id 2, the pressed position.
        assertEquals(2, shadowMenu.getAdapter().getCount());
        assertEquals(gallery.getString(R.string.photo_context_menu_wallpaper), wallpaper.getTitle());
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(2, wallpaper.getItemId());
        assertEquals(gallery.getString(R.string.photo_context_menu_share), share.getTitle());
        assertEquals(3, share.getGroupId());
        assertEquals(2, share.getItemId());
        // Picks share.
        shadowMenu.clickOnItem(1);

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The provider authority followed by the asset path, which FileAssetProvider turns back
        // into the asset name by dropping the leading slash.
        assertEquals("content://tortalio.abdulkadir.geylani.sozleri.provider.FileAssetProvider/" + folder + "photo_3.jpg", stream.toString());
        // Reading through the content resolver runs FileAssetProvider.openAssetFile end to end.
        try (InputStream input = gallery.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(asset("photo_3.jpg"), input.readAllBytes());
        }

        // An unbound holder reports position -1: no photo, nothing starts.
        gallery.onContextItemSelected(menuItem(3, -1));
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersItsMediaStoreEntry() throws Exception {
        AppCompatActivity gallery = open();
        // Granted beforehand, so the copy happens with no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);

        gallery.onContextItemSelected(menuItem(1, 0));
        // Position 0 is photo_1.jpg, and the first copy is named wallpaper.jpg.
        assertArrayEquals(asset("photo_1.jpg"), Files.readAllBytes(picture("wallpaper.jpg").toPath()));
        assertAttachDataChooserFor(gallery, picture("wallpaper.jpg"));

        // Position 1 is photo_2.jpg, and the second copy is expected under the name
        // wallpaper1.jpg.
        gallery.onContextItemSelected(menuItem(1, 1));
        assertArrayEquals(asset("photo_2.jpg"), Files.readAllBytes(picture("wallpaper1.jpg").toPath()));
        assertAttachDataChooserFor(gallery, picture("wallpaper1.jpg"));
    }

    @Test
    public void withoutPermissionTheRequestOrItsRationaleComesFirst() throws Exception {
        AppCompatActivity gallery = open();
        ShadowActivity shadowGallery = shadowOf(gallery);

        // With no grant and no rationale flag, no dialog appears and the request goes out at once
        // with request code 2.
        gallery.onContextItemSelected(menuItem(1, 0));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, shadowGallery.getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {STORAGE}, shadowGallery.getLastRequestedPermission().requestedPermissions);
        // Kept to prove that showing the rationale sends no new request by itself.
        ShadowActivity.PermissionsRequest first = shadowGallery.getLastRequestedPermission();

        // Once the rationale flag is set, the same pick shows an explanation dialog instead.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        gallery.onContextItemSelected(menuItem(1, 0));
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        assertEquals(first, shadowGallery.getLastRequestedPermission());
        assertEquals(gallery.getString(android.R.string.ok), rationale.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Pressing OK must send a fresh request with the same code.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With a condition that is already true, idleUntil idles the main looper once and never
        // sleeps, enough to run the click's posted work.
        AppStart.idleUntil(() -> true);
        assertNotSame(first, shadowGallery.getLastRequestedPermission());
        assertEquals(2, shadowGallery.getLastRequestedPermission().requestCode);
    }

    @Test
    public void onlyAGrantResumesTheWallpaperOfTheSamePhoto() throws Exception {
        AppCompatActivity gallery = open();
        // Position 2 without a grant: the request goes out, and only a later grant must bring this
        // photo back.
        gallery.onContextItemSelected(menuItem(1, 2));
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // Drains anything already started, so the assertNull below sees only what the results
        // start.
        shadowOf(gallery).getNextStartedActivity();

        gallery.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        // An empty result, as Android delivers when the request is interrupted, must start
        // nothing, just like a denial.
        gallery.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertNull(shadowOf(gallery).getNextStartedActivity());

        // A grant resumes with the photo of position 2, photo_3.jpg, copied to wallpaper.jpg.
        gallery.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(asset("photo_3.jpg"), Files.readAllBytes(picture("wallpaper.jpg").toPath()));
        assertAttachDataChooserFor(gallery, picture("wallpaper.jpg"));
    }

    @Test
    public void withNoAppForTheChooserTheWallpaperIsSetDirectlyAndToastedOnce() throws Exception {
        AppCompatActivity gallery = open();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // With activity checks on, starting an intent that nothing resolves fails, so the
        // ATTACH_DATA chooser cannot start and the direct wallpaper path runs.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        // A wallpaper change this screen did not start shows nothing.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Idles once so the broadcast is delivered before the toast count is read.
        AppStart.idleUntil(() -> true);
        assertEquals(0, ShadowToast.shownToastCount());

        gallery.onContextItemSelected(menuItem(1, 1));
        // The system wallpaper must now hold photo_2.jpg, the photo at position 1.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(assetColour("photo_2.jpg"), colour(wallpaper));

        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two change broadcasts after the direct set must still show just one toast.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        AppStart.idleUntil(() -> true);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
