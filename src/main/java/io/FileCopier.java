package io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileCopier {
    /**
     * Copies the bytes of source into target, replacing what target held.
     */
    public static void copy(File source, File target) throws IOException {
        copy(new FileInputStream(source), target);
    }

    /**
     * Copies the bytes of in into target, replacing what target held, and closes in.
     */
    public static void copy(InputStream in, File target) throws IOException {
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
