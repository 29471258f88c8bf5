package tortalio.abdulkadir.geylani.sozleri;

/**
 * Receives the adapter position of a tapped grid cell.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
