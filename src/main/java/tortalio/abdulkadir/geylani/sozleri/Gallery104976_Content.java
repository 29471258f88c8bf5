/*
 * Detail screen for gallery 104976: PhotoContent bound to that gallery's file-name array and asset
 * folder.
 */
package tortalio.abdulkadir.geylani.sozleri;

public class Gallery104976_Content extends PhotoContent {
    public Gallery104976_Content() {
        super(R.array.Gallery104976_photo_files, "Gallery104976/gallery_673968_182190_104976/");
    }
}
