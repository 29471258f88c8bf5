/*
 * Detail screen for gallery 104977: PhotoContent bound to that gallery's file-name array and asset
 * folder.
 */
package tortalio.abdulkadir.geylani.sozleri;

public class Gallery104977_Content extends PhotoContent {
    public Gallery104977_Content() {
        super(R.array.Gallery104977_photo_files, "Gallery104977/gallery_673968_182190_104977/");
    }
}
