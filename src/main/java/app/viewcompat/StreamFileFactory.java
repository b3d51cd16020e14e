/*
 * A Task from File to InputStream whose execute is empty; its constructor builds a ViewAlphaCompat
 * and a FileNameUtils and keeps neither.
 */
package app.viewcompat;

import common.FileNameUtils;

import java.io.File;
import java.io.InputStream;

import app.components.Task;

public final class StreamFileFactory implements Task<File, InputStream> {

    public StreamFileFactory() {

        new ViewAlphaCompat();
        new FileNameUtils();

    }

    static {
        // Runs once, when the class is initialized.
        new Marker();
    }

    public static final class Marker {
    }

    @Override public void execute() {}

}
