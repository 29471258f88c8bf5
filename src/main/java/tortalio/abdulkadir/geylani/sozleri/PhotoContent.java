/*
 * Shows one photo full size: the subclass supplies a string array of file names and an asset
 * folder, the intent's position picks a name, and the joined path is looked up in ImageCache,
 * which starts an ImageLoadTask on a miss.
 */
package tortalio.abdulkadir.geylani.sozleri;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Detail screen of a gallery: shows the full-size photo at the "index_position" extra.
 */
public abstract class PhotoContent extends Activity {
    private final int photoFilesArrayId;
    private final String assetFolder;

    protected PhotoContent(int photoFilesArrayId, String assetFolder) {
        this.photoFilesArrayId = photoFilesArrayId;
        this.assetFolder = assetFolder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView photo = new ImageView(this);
        setContentView(photo);

        // Falls back to the first photo when the extra is absent; an index past the array's end
        // throws.
        int position = getIntent().getIntExtra("index_position", 0);
        String assetPath = assetFolder + getResources().getStringArray(photoFilesArrayId)[position];
        // The tag lets ImageLoadTask apply the decoded image only while the view still expects
        // this path.
        photo.setTag(assetPath);
        ImageLoadTask loadTask = new ImageLoadTask(photo, assetPath);
        // On a miss this sets null and the background task fills the view later.
        photo.setImageDrawable(ImageCache.getInstance(this).getDrawable(assetPath, loadTask));
    }
}
