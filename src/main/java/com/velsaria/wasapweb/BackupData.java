/*
 * Copies a file or folder tree to another path and deletes a tree, both by recursion over
 * java.io.File. Copying mirrors folders with mkdirs and streams each file, stopping with an
 * IOException at the first failure; deletion removes children before their parent.
 */
package com.velsaria.wasapweb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Copies and deletes the profiles' data folders
public class BackupData {

    public static void copyDirectoryOneLocationToAnotherLocation(File sourceLocation, File targetLocation)
            throws IOException {
        if (sourceLocation.isDirectory()) {
            // An existing target, even a plain file, is reused as the folder; if the source has
            // children, the first child copy then fails because its parent is a file.
            if (!targetLocation.exists() && !targetLocation.mkdirs()) {
                throw new IOException("Cannot create " + targetLocation);
            }
            for (String child : sourceLocation.list()) {
                copyDirectoryOneLocationToAnotherLocation(new File(sourceLocation, child),
                        new File(targetLocation, child));
            }
        } else if (!sourceLocation.exists()) {
            // Reached for a path that is neither a folder nor existing, such as a dangling link;
            // files copied before it stay in place.
            throw new FileNotFoundException(sourceLocation.toString());
        } else {
            try (InputStream in = new FileInputStream(sourceLocation);
                 OutputStream out = new FileOutputStream(targetLocation)) {
                // Streams in 8 KiB chunks; an existing target file is truncated and overwritten.
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        // Children are deleted first so the folder is empty by now; the boolean result is ignored,
        // so a missing path passes silently.
        fileOrDirectory.delete();
    }
}
