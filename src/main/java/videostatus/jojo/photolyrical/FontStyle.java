/*
 * Five font style constants, each storing its own name in version, plus a shared static font size
 * and a 20x20 int grid.
 */
package videostatus.jojo.photolyrical;

public enum FontStyle {
    Texcyeft1("Texcyeft1"),
    Texcyeft2("Texcyeft2"),
    Texcyeft3("Texcyeft3"),
    Texcyeft5("Texcyeft5"),
    Texcyeft4("Texcyeft4");
    public static float fontSize = 22.0f;
    static int[][] gridMatrix = new int[20][20];
    String version = "1.2";

    private FontStyle(String version) {
        this.version = version;
    }
}
