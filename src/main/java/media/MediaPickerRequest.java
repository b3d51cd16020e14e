package media;

/**
 * What a picker control asks the media picker for: the media type, where to pick from, which
 * control receives the result, and the limits for the picked files.
 */
public final class MediaPickerRequest {
    public final String mediaType;
    /** cit_open_only_camera, cit_open_only_gallery or cit_open_camera_and_gallery_both. */
    public final String pickerSource;
    public final String receiverId;
    public boolean allowCropping;
    public boolean editingEnabled;
    public long maxVideoDuration;
    public int maxSelectionNumber;
    public int imageQuality;
    public int width;
    public int height;
    public String inputParamsPrefix;

    public MediaPickerRequest(String mediaType, String pickerSource, String receiverId, boolean allowCropping, boolean editingEnabled) {
        this.mediaType = mediaType;
        this.pickerSource = pickerSource;
        this.receiverId = receiverId;
        this.allowCropping = allowCropping;
        this.editingEnabled = editingEnabled;
    }
}
