package videostatus.jojo.photolyrical;

public class FileUtils {

    public static String buildExtractCommand(String archivePath, String outputPath) {
        return String.format("7z x '%s' '-o%s' -aoa", new Object[]{archivePath, outputPath});
    }
}
