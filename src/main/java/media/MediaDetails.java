package media;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.api.FileRecord;

/**
 * One picked or captured media item, or a set of them, as the controls and the media picker hand
 * it to a screen for display and upload.
 */
public final class MediaDetails implements Serializable {
    public String filePath;
    public File file;
    public String url;
    public boolean fromPath;
    public boolean copyToCache;
    public boolean cancelled;
    /** "audio", "image" or "video", as the picker was asked for. */
    public String mediaType;
    /** 0 for no media chosen yet. */
    public int type;
    public int index;
    public int total;
    public int retries;

    public boolean isMultiple;
    public int count;
    public ArrayList<File> files;
    public File firstFile;
    /** Upload records of a multiple pick, keyed by request prefix plus position. */
    public LinkedHashMap<String, FileRecord> fileMap;
    /** JSON array of the picked paths, the value stored for a multiple pick. */
    public String jsonData;
    public String prefix;
    public String requestId;
    public String rawResponse;
    public ArrayList responseList;

    public Object data;
    public Object value;
    public boolean selected;

    /**
     * The text value: the JSON list of paths for a multiple pick, otherwise the file path, or ""
     * when there is none.
     */
    @Override
    public String toString() {
        String text = isMultiple ? jsonData : filePath;
        return TextUtils.isEmpty(text) ? "" : text;
    }
}
