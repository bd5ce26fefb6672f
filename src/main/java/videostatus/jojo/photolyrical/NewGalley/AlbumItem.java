/*
 * Pairs an album name with a count; both values are set once in the constructor.
 */
package videostatus.jojo.photolyrical.NewGalley;

public class AlbumItem {
    String albumName;
    int count;
    public AlbumItem(String name, int c) {
        albumName=name;
        count=c;
    }

    public int getCount() {
        return count;
    }
}
