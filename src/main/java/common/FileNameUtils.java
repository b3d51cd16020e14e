package common;

public final class FileNameUtils {
    /**
     * Extension of the last path segment with its dot, e.g. ".jpg" for "/a/b.c/photo.jpg"; "" when
     * that segment has no dot.
     */
    public static String getExtension(String path) {
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(dot) : "";
    }
}
