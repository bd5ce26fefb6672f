// Stand-in for P7ZipApi of the p7zip Android library (7-Zip run in-process through a
// native library). Here the one command the app gives, "7z x '<archive>' '-o<dir>' -aoa",
// is carried out with java.util.zip for zip archives.
package com.hzy.libp7zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Runs a 7-Zip command line and answers 7-Zip's exit code. */
public final class P7ZipApi {

    /** 7-Zip's exit code for success. */
    private static final int OK = 0;
    /** 7-Zip's exit code for a fatal error. */
    private static final int FATAL_ERROR = 2;

    private static final Pattern EXTRACT = Pattern.compile("^\\s*7z x '([^']+)' '-o([^']+)' -aoa\\s*$");

    private P7ZipApi() {
    }

    /** Extracts with full paths, overwriting existing files: 0 when done, 2 on any error. */
    public static int executeCommand(String command) {
        Matcher m = command == null ? null : EXTRACT.matcher(command);
        if (m == null || !m.matches()) {
            return FATAL_ERROR;
        }
        try {
            extract(new File(m.group(1)), new File(m.group(2)));
            return OK;
        } catch (IOException e) {
            return FATAL_ERROR;
        }
    }

    private static void extract(File archive, File outDir) throws IOException {
        try (ZipFile zip = new ZipFile(archive)) {
            if (!outDir.isDirectory() && !outDir.mkdirs()) {
                throw new IOException("Cannot create " + outDir);
            }
            byte[] buffer = new byte[8192];
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    if (!target.isDirectory() && !target.mkdirs()) {
                        throw new IOException("Cannot create " + target);
                    }
                    continue;
                }
                File parent = target.getParentFile();
                if (!parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("Cannot create " + parent);
                }
                try (InputStream in = zip.getInputStream(entry);
                     OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
