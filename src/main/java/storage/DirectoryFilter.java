/*
 * Passed to listFiles so that plain files are dropped and only subdirectories come back.
 */
package storage;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the folders of the app files directory, where saves live.
 */
public class DirectoryFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.isDirectory();
    }
}
