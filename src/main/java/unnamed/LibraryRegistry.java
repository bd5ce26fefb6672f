package unnamed;

public class LibraryRegistry {

    // The ffmpeg binary is installed into the app's files folder: make sure it is there.
    public static void configure(AppPaths appPaths) {
        appPaths.filesDir.mkdirs();
    }
}
