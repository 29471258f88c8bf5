/*
 * Shows a grid of bundled asset images and lets the user open one, set it as wallpaper or share
 * it. onCreate sizes thumbnails from the display and wires a RecyclerView to PhotoAdapter. Its
 * ThumbnailHolder forwards taps to onItemClick and builds a context menu whose group id picks the
 * action and whose item id carries the adapter position, both read back in onContextItemSelected.
 * The wallpaper action checks storage write permission, keeping the position in pendingPosition so
 * onRequestPermissionsResult can resume it. setAsWallpaper then either streams the asset into
 * WallpaperManager or copies it to public storage and offers an ATTACH_DATA chooser, and a
 * WALLPAPER_CHANGED receiver registered in onCreate and unregistered in onDestroy confirms a
 * direct set with a toast.
 */
package tortalio.abdulkadir.geylani.sozleri;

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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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

public class Gallery104976 extends AndromoActivity implements ItemClickListener {
    protected RecyclerView recycler;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;
    /**
     * Request code passed by the rationale dialog; set to 2 before use so it matches the code
     * onRequestPermissionsResult checks.
     */
    int permissionRequestCode;
    /**
     * Adapter position of the image awaiting wallpaper setting, kept across the asynchronous
     * permission request.
     */
    private int pendingPosition;
    /**
     * -1 means the theme has not been resolved yet; onCreate fills it from ThemeHelper.
     */
    int themeId = -1;
    private int lastIndex = -1;
    /**
     * True only between starting a direct WallpaperManager set and either the WALLPAPER_CHANGED
     * broadcast or an IOException, so the success toast appears for that set and not for wallpaper
     * changes made through the chooser.
     */
    private boolean wallpaperPending = false;
    /**
     * Square thumbnail side in pixels and number of grid columns, both computed in onCreate from
     * the display size.
     */
    private int itemSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value selects a plain vertical
     * list.
     */
    private int layoutType = 1;
    /**
     * Static so ThumbnailHolder can read both flags when deciding whether to attach a context menu
     * and which entries to add.
     */
    private static boolean canShare = true;
    private static boolean canSetWallpaper = !WallpaperSupport.isDisabled();

    /**
     * Turns the system WALLPAPER_CHANGED broadcast into a one-time success toast, only when this
     * activity started the change itself.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery104976.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery104976.this.wallpaperPending = false;
            }

        }
    }

    /**
     * Shared by all instances; isParentReachable asks it whether the parent screen can be reached.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    private Uri prepareImageUri(int position, boolean forWallpaper) {
        String assetPath = this.getAssetPath(position);
        File targetFile = null;
        if (assetPath == "") {
            return null;
        } else {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String baseName = assetUri.getLastPathSegment();
                // The extension keeps its dot, so "rose.png" gives ".png".
                String extension = baseName.substring(baseName.lastIndexOf("."));
                // For wallpaper the base name becomes "wallpaper" and the extension is kept, so
                // "rose.png" is saved as "wallpaper.png", or "wallpaper1.png" if that name is
                // taken.
                if (forWallpaper) {
                    if (baseName != null && !"".equals(baseName)) {
                        extension = baseName.substring(baseName.lastIndexOf("."));
                        baseName = "wallpaper";
                    } else {
                        extension = ".jpg";
                        baseName = "wallpaper";
                    }
                } else if (baseName == null || "".equals(baseName)) {
                    extension = ".jpg";
                    baseName = "image";
                }

                File directory;
                // From FROYO on, the public Pictures folder comes from the platform; older
                // versions build the same layout by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Abdulkadir Geylani Sözleri");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Abdulkadir Geylani Sözleri");
                }

                if (!directory.exists()) {
                    directory.mkdirs();
                }

                String filePath = directory.getAbsolutePath();
                if (filePath != null) {
                    filePath = uniqueFileUrl(filePath, baseName, extension);
                }

                Uri fileUri;
                if (filePath != null) {
                    fileUri = Uri.parse(filePath);
                    if (fileUri != null) {
                        targetFile = new File(fileUri.getPath());
                    }
                } else {
                    fileUri = null;
                }

                if (targetFile != null) {
                    try {
                        // The copy must finish before the scan broadcast, so the media scanner
                        // indexes a complete file. An IOException is logged and shown, and the Uri
                        // is still returned.
                        copyStream(this.getResources().getAssets().openFd(assetPath), targetFile);
                        // The scan makes the copy appear in MediaStore, where setAsWallpaper later
                        // looks it up by its _data path.
                        this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return fileUri;
            } else {
                return null;
            }
        }
    }

    // Appends a counter to the base name until no file with that name exists in the directory.
    private static String uniqueFileUrl(String directory, String baseName, String extension) {
        String fileName;
        int counter = 0;
        // The first candidate has no number, then 1, 2 and so on; with image.jpg and image1.jpg
        // present the result is image2.jpg.
        for(fileName = baseName + extension; (new File(directory, fileName)).exists(); fileName = baseName + counter + extension) {
            ++counter;
        }

        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Copies every byte from the asset descriptor into file in 8 KB chunks and then closes both
     * streams. On any failure it closes whatever was opened and rethrows the original throwable;
     * if a close fails there, that close error is thrown instead.
     */
    private static void copyStream(AssetFileDescriptor descriptor, File file) throws IOException {
        InputStream input = null;
        OutputStream output = null;

        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));

            int read;
            // Loops until read returns -1 at end of stream; each chunk writes only the bytes
            // actually read.
            do {
                read = input.read(buffer);
                if (read == -1) {
                    break;
                }

                output.write(buffer, 0, read);
            } while(true);
        } catch (Throwable failure) {
            if (failure instanceof IOException) {
                failure.printStackTrace();
            }

            try {
                if (input != null) {
                    input.close();
                }

                if (output != null) {
                    output.close();
                }
            } catch (IOException closeError) {
                closeError.printStackTrace();
                throw closeError;
            }

            throw failure;
        }

        // Closing the buffered output flushes its last chunk, so the file is complete only after
        // this close succeeds.
        try {
            input.close();
            output.close();
        } catch (IOException closeError) {
            closeError.printStackTrace();
            throw closeError;
        }
    }

    /**
     * Maps a position to an asset path by prefixing the gallery folder to the entry in the
     * photo_files array. An empty entry yields an empty string, which callers treat as no image.
     * Thumbnails come from a different array, so both arrays must line up by position.
     */
    private String getAssetPath(int position) {
        String[] files = this.getResources().getStringArray(R.array.Gallery104976_photo_files);
        return files[position] == "" ? "" : "Gallery104976/gallery_673968_182190_104976/" + files[position];
    }

    /**
     * Uses one of two strategies. Below GINGERBREAD, when WallpaperHelper has no chooser support,
     * it streams the asset straight into WallpaperManager. Otherwise it copies the image to
     * storage, resolves a MediaStore content Uri for it and lets the user pick an app through an
     * ATTACH_DATA chooser.
     */
    private void setAsWallpaper(int position) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
                String assetPath = this.getAssetPath(position);
                if (assetPath != "") {
                    try {
                        // Set before setStream so that the WALLPAPER_CHANGED broadcast this causes
                        // finds the flag raised and shows the toast.
                        this.wallpaperPending = true;
                        InputStream stream = this.getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        } finally {
                            // The asset stream is closed in finally, even when setStream throws.
                            stream.close();
                        }
                        this.getActivityTitleForAnalytics();
                        return;
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            } else if (canSetWallpaper) {
                String assetPath = this.getAssetPath(position);
                if (assetPath != "") {
                    // canSetWallpaper is true on this path, so the copy is named "wallpaper" plus
                    // the asset's extension.
                    Uri imageUri = this.prepareImageUri(position, canSetWallpaper);
                    File imageFile = new File(imageUri.getPath());
                    String imagePath = imageFile.getAbsolutePath();
                    // Looks for the MediaStore row whose _data column equals the copy's absolute
                    // path; if the scanner already indexed it, that row id becomes the content
                    // Uri.
                    Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{imagePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (imageFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put("_data", imagePath);
                        imageUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        // No file means no Uri, and no chooser is shown.
                        imageUri = null;
                    }

                    if (cursor != null) {
                        cursor.close();
                    }

                    if (imageUri != null) {
                        // The chooser's target app receives a MediaStore content Uri rather than a
                        // raw file path.
                        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                        intent.setDataAndType(imageUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Grants both read and write permission on the Uri to the app that handles
                        // the intent.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                        // NEW_TASK is set on the chooser intent itself.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.getActivityTitleForAnalytics();

                        try {
                            this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // When no app can handle the chooser, a WallpaperHelper fallback is
                            // preferred over setting the wallpaper directly.
                            if (WallpaperHelper.canHandleFallback()) {
                                WallpaperHelper.handleFallback(this);
                                return;
                            }

                            // No app handles the chooser: set the wallpaper directly.
                            try {
                                if (assetPath != "") {
                                    // Raised before the direct set for the same reason as in the
                                    // pre-GINGERBREAD branch.
                                    this.wallpaperPending = true;
                                    InputStream stream = this.getResources().getAssets().open(assetPath);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(stream);
                                    } finally {
                                        stream.close();
                                    }
                                    this.getActivityTitleForAnalytics();
                                }
                            } catch (IOException e1) {
                                this.wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            } catch (NullPointerException e1) {
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    public final void onItemClick(int position) {
        try {
            Class contentClass = Class.forName("tortalio.abdulkadir.geylani.sozleri.Gallery104976_Content");
            Intent intent = new Intent(this, contentClass);
            // CLEAR_TOP reuses an existing detail instance above this screen instead of stacking
            // a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
        }

    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery104976_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        } else {
            switch(item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        // Stored first so the dialog listener, which runs later, sends the same
                        // code 2 that onRequestPermissionsResult checks.
                        this.permissionRequestCode = 2;
                        this.pendingPosition = itemId;
                        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            // The rationale dialog is shown only when the system reports that the
                            // user should see one, typically after an earlier denial.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                String message = this.getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        // Only the positive button leads to the permission
                                        // request.
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery104976.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery104976.this.permissionRequestCode);
                                        }

                                    }
                                };
                                (new AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                            }
                        } else {
                            // Permission already held, so the wallpaper is set at once.
                            this.setAsWallpaper(this.pendingPosition);
                        }
                    }
                    break;
                // ThumbnailHolder never adds group 2 entries; the case consumes the event and does
                // nothing.
                case 2:
                    break;
                case 3:
                    if (canShare) {
                        Intent chooser = null;
                        if (canShare) {
                            Intent shareIntent = new Intent("android.intent.action.SEND");
                            shareIntent.setType("image/jpeg");
                            String assetPath = this.getAssetPath(itemId);
                            if (assetPath != "") {
                                // Shares through a content Uri served by FileAssetProvider from
                                // the asset path, so no copy is written and no storage permission
                                // is needed; the MIME type is always image/jpeg.
                                shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://tortalio.abdulkadir.geylani.sozleri.provider.FileAssetProvider/" + assetPath));
                                chooser = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
                            } else {
                                chooser = null;
                            }
                        }

                        if (chooser != null) {
                            this.startActivity(chooser);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }

            // Every handled group reports the event as consumed.
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered before the layout is built and stays registered until
        // onDestroy.
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        this.registerReceiver(this.wallpaperReceiver, filter);
        if (this.themeId == -1) {
            this.themeId = ThemeHelper.getThemeId(this);
        }

        this.setToolbarTitle(R.string.Gallery104976_activity_title);
        this.recycler = (RecyclerView)this.findViewById(R.id.recycler);
        if (this.recycler != null) {
            // Thumbnails are about a third of the shorter screen side; the columns then fill the full width.
            Display display = ((WindowManager)this.getSystemService("window")).getDefaultDisplay();
            // Example: 1000x900 gives min(333, 300) = 300; 1000/300 is 3.33, truncated to 3 and
            // then rounded up to 4 columns; itemSize becomes 1000/4 = 250. On 1080x1920, 360
            // divides evenly into 3 columns of 360.
            this.itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.spanCount = (int)((double)display.getWidth() / (double)this.itemSize);
            double exactSpanCount = (double)display.getWidth() / (double)this.itemSize;
            if ((double)this.spanCount < exactSpanCount) {
                ++this.spanCount;
            }

            // Recomputing the size after rounding up makes spanCount columns fill the width, apart
            // from integer truncation.
            this.itemSize = display.getWidth() / this.spanCount;
            this.recycler.setHasFixedSize(true);
            switch(this.layoutType) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.spanCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
            }

            this.recycler.setLayoutManager(this.layoutManager);
            this.photoAdapter = new PhotoAdapter(this, this.itemSize, this);
            if (this.layoutType == 1) {
                // Spacing is added only for the grid layout; the list layout has none.
                this.recycler.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            this.recycler.setAdapter(this.photoAdapter);
        }

        // An ad is loaded into contentAdLayout here, and onDelayedAdLoad loads it again there.
        AdLoader.loadAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 belongs to the wallpaper action and resumes it for pendingPosition; any other
        // code is left to the base class.
        if (requestCode == 2) {
            // When the permission is denied or the request is cancelled, nothing happens.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.setAsWallpaper(this.pendingPosition);
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // Provides the layout that onCreate expects to contain the recycler and contentAdLayout
        // views.
        this.setContentView(R.layout.photo_index_main);
    }

    /**
     * Provides one square thumbnail cell per entry of the photo_index_files array, loading each
     * image through the shared ImageCache keyed by its asset path.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        String[] fileNames;
        int photoIndexFilesArrayId;
        Resources resources;
        private final LayoutInflater inflater;
        private int thumbnailSize;
        private ImageCache imageCache;
        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
            this.imageCache = null;
            this.photoIndexFilesArrayId = R.array.Gallery104976_photo_index_files;
            this.inflater = LayoutInflater.from(context);
            // The cache instance comes from ImageCache.getInstance, so the earlier null assignment
            // is always replaced.
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.fileNames = this.resources.getStringArray(this.photoIndexFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return this.fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ThumbnailHolder holder = (ThumbnailHolder)viewHolder;
            if (holder != null && holder.thumbnail != null) {
                // The view is tagged with the path it is waiting for. When the cache returns a
                // drawable at once, it is shown and the tag is cleared; otherwise the tag stays
                // and the load task is handed to the cache.
                String assetPath = "Gallery104976/gallery_673968_182190_104976/" + this.fileNames[position];
                ImageLoadTask loadTask = new ImageLoadTask(holder.thumbnail, assetPath);
                holder.thumbnail.setTag(assetPath);
                BitmapDrawable drawable;
                if ((drawable = this.imageCache.getDrawable(assetPath, loadTask)) != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell is inflated from index_grid_entry; the holder then fixes the thumbnail to
            // a square of thumbnailSize pixels.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, this.thumbnailSize, this.clickListener);
        }

        /**
         * Binds one grid cell to the screen. Taps go to the ItemClickListener, and long-press
         * offers the wallpaper and share entries that are enabled.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailHolder(View view, int size, ItemClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;
                view.setOnClickListener(this);
                // The context menu listener is attached only when at least one action is enabled,
                // so otherwise a long-press opens no menu.
                if (Gallery104976.canSetWallpaper || Gallery104976.canShare) {
                    view.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    this.thumbnail.setLayoutParams(params);
                }

            }

            @Override
            public final void onClick(View view) {
                if (this.clickListener != null) {
                    // getAdapterPosition may be RecyclerView.NO_POSITION (-1) while the layout is
                    // updating, and it is passed on as is.
                    int position = this.getAdapterPosition();
                    this.clickListener.onItemClick(position);
                }

            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, and groups 1 and 3 match the wallpaper
                // and share cases in onContextItemSelected.
                int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery104976.canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (Gallery104976.canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }

            }
        }
    }
}
