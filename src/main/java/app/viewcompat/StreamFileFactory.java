package app.viewcompat;

import common.FileNameUtils;

import java.io.File;
import java.io.InputStream;

import loader.DependencyResolver;

public final class StreamFileFactory implements DependencyResolver<InputStream, File> {

    public StreamFileFactory() {

        new ViewAlphaCompat();
        new FileNameUtils();

    }

    static {
        // Runs once at class initialization, before the first constructor call.
        new Marker();
    }

    public static final class Marker {
    }

}
