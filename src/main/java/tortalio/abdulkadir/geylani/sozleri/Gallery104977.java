/*
 * Shows a grid of square thumbnails of bundled image assets and lets the user open a photo, share
 * it, or use it as wallpaper. onCreate sizes the thumbnails from the display and hands them to
 * PhotoAdapter. Its holders load each asset through ImageCache and report taps and long-press
 * menus back to this activity by adapter position. A menu item carries that position as its item
 * id and the action as its group id; onContextItemSelected either shares through a content
 * provider URI or, once storage write permission is held, calls setWallpaper. setWallpaper copies
 * the asset into public Pictures storage, resolves a MediaStore URI for the copy and offers a "set
 * as" chooser, falling back to WallpaperManager. wallpaperSetPending is shared with a
 * wallpaper-changed receiver that lives from onCreate to onDestroy, so its success toast follows
 * only a direct WallpaperManager set.
 */
package tortalio.abdulkadir.geylani.sozleri;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The activity passes itself to PhotoAdapter as the ItemClickListener, so thumbnail taps arrive in
 * onItemClick with the tapped adapter position.
 */
public class Gallery104977 extends AndromoActivity implements ItemClickListener {
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * -1 means no theme resolved yet; onCreate asks ThemeHelper only while it still holds -1.
     */
    int themeId = -1;
    /**
     * Both flags are static because the static nested ThumbnailHolder reads them without any
     * reference to the activity; wallpaperEnabled is fixed once, when the class loads, from
     * WallpaperSupport.
     */
    private static boolean shareEnabled = true;
    private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    /**
     * Set to 2 before a permission request and read by the rationale dialog's OK handler;
     * onRequestPermissionsResult recognises the wallpaper request by that same code 2.
     */
    int permissionRequestCode;
    /**
     * Photo position remembered across the asynchronous permission request, so the grant callback
     * sets the wallpaper for the photo the user picked.
     */
    private int pendingIndex;
    private int pendingSelection = -1;
    /**
     * True only while a direct WallpaperManager.setStream call is in flight or has just finished;
     * WallpaperChangeReceiver reads it to decide whether to show its success toast.
     */
    private boolean wallpaperSetPending = false;

    /**
     * One checker is shared by every instance of this activity and is used by isParentReachable.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    private Uri exportImage(int position, boolean isWallpaper) {
        String photoFilePath = getPhotoAssetPath(position);

        Uri imageUri = null;

        if (photoFilePath != "")
        {
            Uri photoUri = Uri.parse(photoFilePath);

            if (photoUri != null)
            {
                String imageFileName = photoUri.getLastPathSegment();
                // The extension keeps its dot, so "rose.png" gives ".png".
                String extension = imageFileName.substring(imageFileName.lastIndexOf("."));

                String fileName = null;

                // The only caller, setWallpaper, passes wallpaperEnabled, which is true whenever
                // that call is reached, so exports from this activity take the "wallpaper" branch.
                // Repeated exports become wallpaper.png, wallpaper1.png and so on.
                if (isWallpaper)
                {
                    if (imageFileName == null || "".equals(imageFileName))
                    {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                    else
                    {
                        fileName = "wallpaper";
                        extension = imageFileName.substring(imageFileName.lastIndexOf("."));
                    }
                }
                else
                {
                    if (imageFileName == null || "".equals(imageFileName))
                    {
                        fileName = "image";
                        extension = ".jpg";
                    }
                    else
                    {
                        fileName = imageFileName;
                    }
                }

                File destinationPathDir;

                // getExternalStoragePublicDirectory exists from API 8 (Froyo) onward; older builds
                // build the same Pictures path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    destinationPathDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Abdulkadir Geylani Sözleri");
                }
                else
                {
                    destinationPathDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Abdulkadir Geylani Sözleri");
                }

                if (!destinationPathDir.exists())
                {
                    destinationPathDir.mkdirs();
                }

                String imagePathStr = destinationPathDir.getAbsolutePath();

                if (imagePathStr != null)
                    imagePathStr = uniqueFilePath(imagePathStr, fileName, extension);

                if (imagePathStr != null)
                {
                    imageUri = Uri.parse(imagePathStr);

                    if (imageUri != null)
                    {
                        File imageFile = new File((imageUri.getPath()));

                        if (imageFile != null)
                        {
                            try
                            {
                                // AssetFileDescriptor.openFd works only for assets stored
                                // uncompressed in the APK; otherwise it throws, and the catch
                                // below shows the failure toast.
                                AssetFileDescriptor fileDescriptor = getResources().getAssets().openFd(photoFilePath);
                                copyStream(fileDescriptor, imageFile);

                                // The scan broadcast asks the media scanner to index the new file
                                // in MediaStore, which setWallpaper queries next. The scan runs
                                // asynchronously, which is why setWallpaper also handles a missing
                                // row.
                                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                mediaScanIntent.setData(imageUri);
                                sendBroadcast(mediaScanIntent);
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }
        }

        return imageUri;
    }

    private static String uniqueFilePath(String path, String fileName, String extension)
    {
        String filePathPrefix;
        File destinationFile;
        String fileNameFull;
        int counter = 0;

        fileNameFull = fileName + extension;
        destinationFile = new File(path, fileNameFull);

        while (destinationFile.exists())
        {
            counter = counter + 1;

            fileNameFull = fileName + String.valueOf(counter) + extension;
            destinationFile = new File(path, fileNameFull);
        }

        filePathPrefix = "file://";

        return filePathPrefix + path + File.separator + fileNameFull;
    }

    /**
     * Streams the asset into fileDestination in 8 KB chunks, creating or overwriting the file. IO
     * errors are logged and rethrown to exportImage, and both streams are closed in the finally
     * block.
     */
    private static void copyStream(AssetFileDescriptor assetDescriptor, File fileDestination) throws IOException
    {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try
        {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(fileDestination));

            while (true)
            {
                // read may return fewer bytes than the buffer holds and returns -1 only at end of
                // stream, so only bytes_read bytes are written each pass.
                int bytes_read = inputStream.read(buffer);

                if (bytes_read == -1)
                    break;

                outputStream.write(buffer, 0, bytes_read);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            // Closing the buffered output stream flushes its last buffered bytes to the file, so
            // the copy is complete only after this finally block runs.
            try
            {
                if (inputStream != null)
                {
                    inputStream.close();
                }

                if (outputStream != null)
                {
                    outputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * ACTION_WALLPAPER_CHANGED fires for any wallpaper change, including ones made by other apps
     * or through the chooser. The pending flag limits the toast to direct sets made here, and
     * clearing it gives one toast per set.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (wallpaperSetPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }


    /**
     * Registered in onCreate and unregistered in onDestroy; because it is an inner class, it reads
     * and clears this activity's wallpaperSetPending.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

    /**
     * thumbnailSize and columnCount start at 0 and are computed in onCreate from the display;
     * layoutType 1 selects the grid, and any other value selects a vertical list.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutType = 1;

    /**
     * Maps an adapter position to an asset path through the photo_files array. The adapter shows
     * thumbnails from the separate photo_index_files array at the same position, so the two arrays
     * must list photos in the same order and have the same length.
     */
    private String getPhotoAssetPath(int position)
    {
        String photoFilesArray[] = getResources().getStringArray(R.array.Gallery104977_photo_files);

        String photoFileName = photoFilesArray[position];

        if (photoFileName != "")
        {
            String photoFilePath = "Gallery104977/gallery_673968_182190_104977/" + photoFileName;
            return photoFilePath;
        }

        return "";
    }

    /**
     * Takes one of two routes. On API 9+ or when WallpaperHelper supports a chooser, it exports
     * the image, finds or creates its MediaStore entry, and opens a "set as" chooser, with
     * fallbacks if no app handles it. On older devices without chooser support, it streams the
     * asset straight into WallpaperManager.
     */
    private void setWallpaper(int position)
    {
        if (wallpaperEnabled)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported())
            {
                if (wallpaperEnabled)
                {
                    String photoFilePath = getPhotoAssetPath(position);

                    if (photoFilePath != "")
                    {
                        Uri imageUri = exportImage(position, wallpaperEnabled);
                        File imageFile = new File(imageUri.getPath());

                        String imageFilePath = imageFile.getAbsolutePath();

                        Uri contentUri = null;

                        String filePathColumn[] = { MediaStore.Images.Media._ID };

                        // Looks up the MediaStore row whose DATA column equals this exact path; a
                        // match exists if the media scanner has already indexed the exported file.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePathColumn, MediaStore.Images.Media.DATA + "=?", new String[]{imageFilePath}, null);

                        if (cursor != null && cursor.moveToFirst())
                        {
                            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);

                            int id = cursor.getInt(columnIndex);

                            // Builds a content URI of the form EXTERNAL_CONTENT_URI/<id>, for
                            // example .../images/media/42 for row id 42.
                            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        }
                        else if (imageFile.exists())
                        {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imageFilePath);

                            contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }

                        if (cursor != null)
                            cursor.close();

                        if (contentUri != null)
                        {
                            // ACTION_ATTACH_DATA is the "set as" action. The grant flags let
                            // whichever app the user picks open the content URI.
                            Intent setWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            setWallpaperIntent.setDataAndType(contentUri, "image/*");
                            setWallpaperIntent.putExtra("mimeType", "image/*");
                            setWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            String chooserTitle = getString(R.string.set_as_chooser_title);
                            Intent chooserIntent = Intent.createChooser(setWallpaperIntent, chooserTitle);

                            // The chooser starts in a new task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try
                            {
                                startActivity(chooserIntent);
                                return;
                            }
                            catch (ActivityNotFoundException e)
                            {
                                // When no app handles the chooser, WallpaperHelper may take over;
                                // otherwise the asset is set as wallpaper directly.
                                if (WallpaperHelper.canHandleFallback())
                                {
                                    WallpaperHelper.handleFallback(this);
                                    return;
                                }

                                // No "set as" handler: set the wallpaper directly
                                try
                                {
                                    if (photoFilePath != "")
                                    {
                                        // The flag is raised before setStream so that the
                                        // WALLPAPER_CHANGED broadcast it triggers produces the
                                        // success toast; an IOException lowers it again.
                                        wallpaperSetPending = true;

                                        InputStream photoInputStream = getResources().getAssets().open(photoFilePath);
                                        try
                                        {
                                            // setStream reads the image from the stream; the
                                            // finally block closes the asset stream whether or not
                                            // the call succeeds.
                                            WallpaperManager.getInstance(this).setStream(photoInputStream);
                                        }
                                        finally
                                        {
                                            photoInputStream.close();
                                        }

                                        getActivityTitleForAnalytics();
                                        return;
                                    }
                                }
                                catch (IOException e1)
                                {
                                    wallpaperSetPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                                catch (NullPointerException e1)
                                {
                                }

                                return;
                            }
                        }
                    }
                }
            }
            else
            {
                // Pre-Gingerbread path without chooser support: there is no export or MediaStore
                // step; the asset goes straight to WallpaperManager.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported())
                {
                    String photoFilePath = getPhotoAssetPath(position);

                    if (photoFilePath != "")
                    {
                        try
                        {
                            // As in the fallback above, the flag lets the receiver confirm the
                            // change, and it is reset when opening or setting the stream fails.
                            wallpaperSetPending = true;

                            InputStream photoInputStream = getResources().getAssets().open(photoFilePath);
                            try
                            {
                                WallpaperManager.getInstance(this).setStream(photoInputStream);
                            }
                            finally
                            {
                                photoInputStream.close();
                            }

                            getActivityTitleForAnalytics();
                            return;
                        }
                        catch (IOException e)
                        {
                            wallpaperSetPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Static, so it holds no reference to the activity. It shows one cell per entry of
     * photo_index_files, and item clicks reach the activity only through the listener passed in.
     */
    public final static class PhotoAdapter extends RecyclerView.Adapter{

        private final LayoutInflater inflater;
        private int thumbSize;
        private ImageCache imageCache = null;
        private ItemClickListener listener;
        Resources resources;

        String photoIndexFiles[];
        /**
         * Thumbnails come from photo_index_files, while exports, shares and wallpapers use
         * photo_files at the same position through getPhotoAssetPath.
         */
        int photoIndexFilesRes = R.array.Gallery104977_photo_index_files;

        public PhotoAdapter(Context context, int size, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();

            photoIndexFiles = resources.getStringArray(photoIndexFilesRes);
            thumbSize = size;
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            ThumbnailHolder holder = new ThumbnailHolder(itemView, thumbSize, listener);

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder)holder;

            if (thumbnailHolder != null)
            {
                if (thumbnailHolder.thumbnail != null)
                {
                    // Thumbnail paths use the same asset folder prefix that getPhotoAssetPath uses
                    // for full photos.
                    String imageFileName = photoIndexFiles[position];
                    String imageFilePath = "Gallery104977/gallery_673968_182190_104977/" + imageFileName;

                    ImageLoadTask imageLoadTask = new ImageLoadTask(thumbnailHolder.thumbnail, imageFilePath);
                    // The view's tag records which path it is waiting on. On a cache hit, the
                    // drawable is set at once and the tag is cleared, because no load remains
                    // pending for this view.
                    thumbnailHolder.thumbnail.setTag(imageFilePath);
                    BitmapDrawable cachedDrawable = imageCache.getDrawable(imageFilePath, imageLoadTask);

                    if (cachedDrawable != null)
                    {
                        thumbnailHolder.thumbnail.setImageDrawable(cachedDrawable);
                        thumbnailHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return photoIndexFiles.length;
        }

        /**
         * Static, so it reads the activity's static feature flags rather than instance state. It
         * forwards taps to the listener and builds the long-press menu.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailHolder(View v, final int thumbSize, ItemClickListener listener) {
                super(v);

                clickListener = listener;

                v.setOnClickListener(this);

                // The context menu is attached only if at least one action is enabled, so a long
                // press never opens a menu with a header but no items.
                if (wallpaperEnabled || shareEnabled)
                    v.setOnCreateContextMenuListener(this);

                thumbnail = (ImageView) v.findViewById(R.id.thumbnail);

                if (thumbnail != null)
                {
                    // Forces the thumbnail to a square of thumbSize by thumbSize pixels, matching
                    // the column width computed in onCreate.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition gives the holder's current position in the adapter, which
                    // is what onItemClick uses to pick the photo.
                    int itemPosition = getAdapterPosition();
                    clickListener.onItemClick(itemPosition);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // The position is stored as each menu item's id and the action as its group (1 for
                // wallpaper, 3 for share); onContextItemSelected reads both back.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled)
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);

                if (shareEnabled)
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }
    }

    @Override
    public void onItemClick(int position)
    {
        try {
            // The detail activity is loaded by name. If the class cannot be loaded, the exception
            // is swallowed and the tap does nothing.
            Class<?> contentClass = Class.forName("tortalio.abdulkadir.geylani.sozleri.Gallery104977_Content");
            Intent contentIntent = new Intent(this, contentClass);

            // The tapped position is passed under the "index_position" extra, and CLEAR_TOP reuses
            // an existing instance of that activity in the task.
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent.putExtra("index_position", position);

            ActivityLauncher.start(this, contentIntent);
        } catch (ClassNotFoundException e) {

        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery104977_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        // Parent activity class names come from a resource array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Decodes the item built in onCreateContextMenu: the item id is the photo position and the
     * group id selects the action. Group 2 and disabled actions break out of the switch and are
     * still reported as handled by the final return true.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        int position = item.getItemId();

        // NO_POSITION is what getAdapterPosition reports when the holder is no longer bound, so
        // there is no photo to act on.
        if (position == RecyclerView.NO_POSITION)
            return super.onContextItemSelected(item);

        switch(item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // Request code 2 is the value onRequestPermissionsResult checks for before
                    // calling setWallpaper(pendingIndex).
                    this.permissionRequestCode = 2;
                    this.pendingIndex = position;

                    // The exported copy is written to public storage, so WRITE_EXTERNAL_STORAGE is
                    // required; when it is already granted, the wallpaper is set immediately.
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // This is true when the user has denied the permission before without
                        // choosing "don't ask again", so an explanation dialog is shown first; the
                        // request is made only if the user taps OK.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String permissionRationale = getString(R.string.file_save_permission_request);

                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery104977.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            };

                            android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(permissionRationale)
                                    .setPositiveButton(android.R.string.ok, dialogClickListener)
                                    .setNegativeButton(android.R.string.cancel, dialogClickListener)
                                    .create();

                            alertDialog.show();

                            return true;
                        } else {
                            // No rationale is needed, so the system permission dialog opens
                            // directly; the result arrives in onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }

                        return true;
                    } else {
                        setWallpaper(pendingIndex);

                        return true;
                    }
                }
                break;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent shareIntent = null;

                    if (shareEnabled)
                    {
                        shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");

                        String photoFilePath = getPhotoAssetPath(position);

                        if (photoFilePath != "")
                        {
                            // Sharing needs no file export or storage permission, because the
                            // asset path is appended to the FileAssetProvider content URI and
                            // served from there.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://tortalio.abdulkadir.geylani.sozleri.provider.FileAssetProvider/" + photoFilePath));

                            // The send intent is wrapped in a chooser so the user picks the target
                            // app each time.
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                        else
                        {
                            shareIntent = null;
                        }
                    }

                    if (shareIntent != null) {
                        startActivity(shareIntent);

                        return true;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }

        // Reached through break: group 2, a disabled action, or a share with no asset path all
        // still report the item as handled.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Registered here and paired with unregisterReceiver in onDestroy, so the receiver lives
        // as long as the activity instance.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperChangeReceiver, intentFilter);

        if (this.themeId == -1)
            this.themeId = ThemeHelper.getThemeId(this);

        setToolbarTitle(R.string.Gallery104977_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Example in portrait, 1080x1920: min(360, 640) gives 360, and 1080/360 gives 3
            // columns with nothing left over. In landscape, 1920x1080: thumbnailSize is 360,
            // integer 1920/360 gives 5, but 5 is less than 5.33, so the column count becomes 6.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // Comparing against the exact quotient detects a column count that integer division
            // rounded down, and adds one column so no leftover strip remains.
            if (columnCount < (double) display.getWidth() / thumbnailSize)
            {
                columnCount = columnCount + 1;
            }

            // Recomputed so the columns fill the width: in the landscape example, 1920/6 gives
            // 320-pixel thumbnails.
            thumbnailSize = display.getWidth() / columnCount;

            // All cells have a fixed size, so the RecyclerView can skip re-measuring itself when
            // items change.
            recyclerView.setHasFixedSize(true);

            switch (layoutType){
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, thumbnailSize, this);
            // Spacing decoration is added only for the grid layout.
            if (layoutType == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            recyclerView.setAdapter(adapter);

        }

        // Ads go into the contentAdLayout container; onDelayedAdLoad loads them into the same
        // container again.
        AdLoader.loadAd(this, (LinearLayout) this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();

        AdLoader.loadAd(this, (LinearLayout) this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Unregistering here balances the registerReceiver call in onCreate.
        this.unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only request code 2, the wallpaper request, is handled here. An empty grantResults
        // array, as happens when the request is cancelled, leads to no action.
        if (requestCode == 2)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                setWallpaper(pendingIndex);
        }
        else
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        // Supplies the layout that holds the recycler and the contentAdLayout that onCreate looks
        // up.
        this.setContentView(R.layout.photo_index_main);
    }
}
