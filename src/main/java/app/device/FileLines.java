/*
 * Reads a file into a set of its distinct lines, decoded with the platform default charset.
 */
package app.device;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;

public abstract class FileLines {
    public static HashSet<String> readLines(File file) throws IOException {
        HashSet<String> fileSet = new HashSet<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // Lines that are empty or only whitespace are skipped. Other lines are kept
                // untrimmed, so " a" and "a" are separate entries.
                if (!line.trim().isEmpty()) {
                    fileSet.add(line);
                }
            }
        }

        return fileSet;
    }
}
