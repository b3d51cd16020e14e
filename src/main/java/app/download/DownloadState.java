package app.download;

import android.net.Uri;

import java.io.File;

/**
 * Where a download ended up: the file, its content uri, and the HTTP status (200 = ok).
 */
public final class DownloadState {
    public File file;
    public Uri uri;
    public int statusCode;
}
