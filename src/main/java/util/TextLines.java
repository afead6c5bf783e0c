/*
 * Static helpers for reading app files. The line readers decode UTF-8 and return one entry per
 * line. readList reads a single serialized object and turns any failure into null. getFile only
 * joins a directory and a name.
 */
package util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the app's text files (word lists, schemas, saves) and a save's serialized slot list.
 */
public class TextLines {

    /**
     * One entry per line, in UTF-8. The stream is left open.
     */
    public static List<String> readLines(InputStream stream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        List<String> lines = new ArrayList<>();
        // readLine strips the terminators, so "a\nb\n" gives two entries with no trailing empty
        // one.
        for (String line = reader.readLine(); line != null; line = reader.readLine())
            lines.add(line);
        return lines;
    }

    public static String[] readFile(File file) throws IOException {
        // Unlike readLines, this closes the stream it opened, even when reading fails.
        try (InputStream stream = new FileInputStream(file)) {
            return readLines(stream).toArray(new String[0]);
        }
    }

    /**
     * The list written as one object by SaveManager.save, or null when it cannot be read.
     */
    public static List readList(InputStream stream) {
        // Closing the ObjectInputStream also closes the stream passed in.
        try (ObjectInputStream input = new ObjectInputStream(stream)) {
            return (List) input.readObject();
        } catch (Exception e) {
            // Any failure, including an unknown class or a non-List object, becomes null, so
            // callers must check for null.
            return null;
        }
    }

    public static File getFile(File dir, String name) {
        return new File(dir, name);
    }
}
