/*
 * Copies the example/data/gisdemo tree, relative to the working directory, into a gisdemo folder
 * under external storage and returns that folder. Files.walk visits each directory before its
 * contents, so every directory is created before the files inside it are copied.
 */
package com.torvivo.example;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * The host's part: puts the demo data (example/data/gisdemo/) into the external storage as /gisdemo/.
 */
public final class DemoData {

    private DemoData() {
    }

    public static File install() throws IOException {
        Path source = Paths.get("example", "data", "gisdemo");
        Path target = new File(Environment.getExternalStorageDirectory(), "gisdemo").toPath();
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // The first walked path is source itself, which relativizes to an empty path, so
                // the first step creates target itself.
                Path copy = target.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(copy);
                } else {
                    // Existing files are overwritten, so installing again refreshes the copy
                    // instead of failing.
                    Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return target.toFile();
    }
}
