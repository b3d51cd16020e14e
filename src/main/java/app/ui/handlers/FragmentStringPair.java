package app.ui.handlers;

import com.teldavo.screennavigation.CITCoreFragment;

import app.download.FileDownloader;

/**
 * Holds a fragment together with two strings as a {@link FileDownloader.DownloadCallback}.
 */
public final class FragmentStringPair implements FileDownloader.DownloadCallback {
    public final CITCoreFragment fragment;
    public final String first;
    public final String second;

    public FragmentStringPair(CITCoreFragment fragment, String first, String second) {
        this.fragment = fragment;
        this.first = first;
        this.second = second;
    }
}
