/*
 * Turns a button into a media picker for images, video or audio, keeps the chosen file path as its
 * data, and shows that path as the button's background. The attribute constructor reads layout
 * attributes into fields, and applyAttributes picks the media type and the allowed sources from
 * them. attachToCore stores the host activity and fragment and registers the click listener, so it
 * must run before clicks do anything. onClick builds a MediaPickerRequest and hands the fragment
 * mediaCallback, whose result goes through setData; getMapData then reports the current path under
 * the control's resource name.
 */
package app.melrolin;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import logging.Logger;
import media.MediaDetails;
import media.MediaPickerRequest;
import media.ActivityResultCallback;
import app.config.CitConstants.EventType;
import app.config.CitConstants.PropertyName;
import app.config.ControlUtils;
import app.download.ResourceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Acts as its own click listener, and the HbControl methods let the host screen drive it through
 * setData, applyProperty and applyStyle.
 */
public final class ImagePickerView extends Button implements View.OnClickListener, HbControl {

    /**
     * Read together with allowFromGallery in onClick to choose the picker source string.
     */
    public boolean allowCaptureRecord;
    public boolean allowFromGallery;
    public boolean allowCropping;
    public boolean editingEnabled;

    public ControlHelper controlHelper;
    /**
     * Taken from the imageQuality attribute: 0 when that attribute is 0, otherwise 2.
     */
    public int videoRecordQuality;

    /**
     * Captured once in the constructor so that clearing the data with a blank value can restore
     * the layout's background and text.
     */
    public Drawable defaultBackground;
    public String placeholderText = "";
    public CITCoreFragment coreFragment;
    public CITCoreActivity coreActivity;
    /**
     * These six flags are set only by applyAttributes, which turns them into mediaType and the two
     * allow flags.
     */
    public boolean imageSourceCamera;
    public boolean imageSourceAlbum;
    public boolean audioRecorder;
    public boolean audioPicker;
    public boolean videoPicker;
    public boolean captureTypeVideo;
    public ControlDetails commonHbControlDetails;
    public String keyNameToData;
    public String hbReceiverId;
    /**
     * Created on first use by getMapData unless one is supplied through setMapData.
     */
    public LinkedHashMap<String, Object> mapData;
    public String inputParamsPrefix;
    public String mediaType;
    /**
     * A size string that onClick passes to ControlUtils.parseSize for the request width and
     * height; the constructor falls back to "100" when it is empty.
     */
    public String imageSizeForPost = "";
    /**
     * Left at 0 unless the attribute value is at most 2.
     */
    public int imageQuality;
    public String maxVideoRecordDuration;
    public String sourceId;
    public int maxSelectionNumber = 1;
    /**
     * Replaced by the picker result in mediaCallback, or created or reset by setData.
     */
    public MediaDetails selectedMediaDetails;
    public String data = "";

    /**
     * Leaves commonHbControlDetails and controlHelper null, because only the attribute constructor
     * builds them.
     */
    public ImagePickerView(Context context) {
        super(context);
    }

    public ImagePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // The resource entry name is looked up only for a positive id; a view without an id
            // gets an empty name.
            commonHbControlDetails = new AttributeParser(context, attrs).buildDetails(getId(), 200, getId() > 0 ? context.getResources().getResourceEntryName(getId()) : "");
            keyNameToData = commonHbControlDetails.keyNameToData;
            hbReceiverId = ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "hbReceiverId");
            setMaxVideoRecordDuration(ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "cit_max_video_record_duration"));
            // The integer mediaType attribute is used only when none of the six source flags is
            // set. It maps 0, 1 and 2 to audio, image and video and defaults to 1, so image is the
            // default. Any other value leaves mediaType null.
            if (!applyAttributes(attrs)) {
                switch (attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "mediaType", 1)) {
                    case 0:
                        setMediaType("audio");
                        break;
                    case 1:
                        setMediaType("image");
                        break;
                    case 2:
                        setMediaType("video");
                        break;
                }
                setAllowFromGallery(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "allowFromGallery", false));
                setAllowCaptureRecord(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "allowCaptureRecord", false));
            }
            // These run after either branch, so cropping and editing do not depend on the media
            // type.
            setAllowCropping(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isAllowCropping", false));
            setEditingEnable(ControlUtils.isTrue(ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "isEditingEnable")));

            setImageSizeForPost(ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "hbImageSizeForPost"));
            if (TextUtils.isEmpty(getImageSizeForPost())) {
                setImageSizeForPost("100");
            }
            // Example: an attribute value of 3 gives videoRecordQuality 2 but fails the check
            // below, so imageQuality keeps its default of 0. A value of 1 gives videoRecordQuality
            // 2 and imageQuality 1.
            int imageQuality = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "imageQuality", 0);
            if (imageQuality == 0) {
                videoRecordQuality = 0;
            } else {
                videoRecordQuality = 2;
            }
            if (imageQuality <= 2) {
                setImageQuality(imageQuality);
            }
            setMaxSelectionNumber(ResourceUtils.getIntAttribute(1, context, attrs, "http://schemas.android.com/apk/res-auto", "maxSelectionNumber"));
            setInputParamsPrefix(ResourceUtils.getAttributeValue(context, attrs, "http://schemas.android.com/apk/res-auto", "inputParamsPrefix"));
            if (CITActivity.isBlank(getInputParamsPrefix())) {
                setInputParamsPrefix("image_");
            }
            // The super constructor has already applied the layout's text, so this records it as
            // the placeholder.
            placeholderText = String.valueOf(getText());
            defaultBackground = getBackground();
            setAllowMultipleMediaSelection(getMaxSelectionNumber() > 1);
            // Built last. If any earlier step throws, the catch below only logs the message, and
            // controlHelper and the later fields stay unset.
            controlHelper = new ControlHelper(context, this, 200, commonHbControlDetails);
        } catch (Exception e) {
            Logger.error("HBImagePicker", e.getMessage());
        }
    }

    public void setAllowMultipleMediaSelection(boolean allowMultipleMediaSelection) {
    }

    /**
     * Image flags take priority over video flags, and video flags over audio flags. Example:
     * isImageSourceAlbum and isCaptureTypeVideo both true gives image, with gallery allowed and
     * capture not. The method returns false only when all six flags are false; a caught exception
     * still returns true, so the constructor's fallback is skipped.
     */
    public final boolean applyAttributes(AttributeSet attributeSet) {
        try {
            setImageSourceAlbum(attributeSet.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isImageSourceAlbum", false));
            setImageSourceCamera(attributeSet.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isImageSourceCamera", false));
            setCaptureTypeVideo(attributeSet.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isCaptureTypeVideo", false));
            setVideoPicker(attributeSet.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isVideoPicker", false));
            setAudioPicker(attributeSet.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isAudioPicker", false));
            setAudioRecorder(attributeSet.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isCaptureTypeAudio", false));
            if (imageSourceAlbum || imageSourceCamera) {
                setMediaType("image");
                setAllowCaptureRecord(imageSourceCamera);
                setAllowFromGallery(imageSourceAlbum);

            } else if (videoPicker || captureTypeVideo) {
                setMediaType("video");
                setAllowCaptureRecord(captureTypeVideo);
                setAllowFromGallery(videoPicker);
            } else if (audioPicker || audioRecorder) {
                setMediaType("audio");
                setAllowCaptureRecord(audioRecorder);
                setAllowFromGallery(audioPicker);
            } else {
                return false;
            }

        } catch (Exception e) {
            Logger.error("HBImagePicker", e.getMessage());

        }
        return true;
    }

    public void setImageSourceAlbum(boolean imageSourceAlbum) {
        this.imageSourceAlbum = imageSourceAlbum;
    }

    public void setImageSourceCamera(boolean imageSourceCamera) {
        this.imageSourceCamera = imageSourceCamera;
    }

    public void setAudioRecorder(boolean audioRecorder) {
        this.audioRecorder = audioRecorder;
    }

    public void setAudioPicker(boolean audioPicker) {
        this.audioPicker = audioPicker;
    }

    public void setVideoPicker(boolean videoPicker) {
        this.videoPicker = videoPicker;
    }

    public void setCaptureTypeVideo(boolean captureTypeVideo) {
        this.captureTypeVideo = captureTypeVideo;
    }

    public void setAllowFromGallery(boolean allowFromGallery) {
        this.allowFromGallery = allowFromGallery;
    }

    public void setAllowCaptureRecord(boolean allowCaptureRecord) {
        this.allowCaptureRecord = allowCaptureRecord;
    }

    public void setAllowCropping(boolean allowCropping) {
        this.allowCropping = allowCropping;
    }

    public void setEditingEnable(boolean isEditing) {
        this.editingEnabled = isEditing;
    }

    public void setImageSizeForPost(String imageSizeForPost) {
        this.imageSizeForPost = imageSizeForPost;
    }

    public void setImageQuality(int imageQuality) {
        this.imageQuality = imageQuality;
    }

    public void setInputParamsPrefix(String inputParamsPrefix) {
        this.inputParamsPrefix = inputParamsPrefix;
    }

    /**
     * A non-blank value is treated as a file path. When there is no hbReceiverId, Glide loads that
     * path into this view's background and the caption is cleared. A blank value resets the
     * details to type 0, restores the original background only when there is no receiver id, and
     * always restores the placeholder text.
     */
    @Override
    public void setData(String data) {
        try {
            if (!CITActivity.isBlank(data)) {
                this.data = data;
                if (null == selectedMediaDetails) {
                    selectedMediaDetails = new MediaDetails();
                }
                // selectedMediaDetails.file is set from the path even when a picker result already
                // supplied other details.
                selectedMediaDetails.file = new File(this.data);

                if (TextUtils.isEmpty(this.hbReceiverId)) {
                    Glide.with(this).load(this.data).into(new CustomViewTarget<ImagePickerView, Drawable>(this) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            // The load completes asynchronously, so the text cleared below is
                            // already empty when the image arrives.
                            view.setBackground(resource);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                        }

                        @Override
                        protected void onResourceCleared(Drawable placeholder) {
                        }
                    });
                    super.setText("");
                }
            } else {
                // The blank value is stored as given, so getData returns exactly what was passed
                // in.
                this.data = data;
                this.selectedMediaDetails = new MediaDetails();
                selectedMediaDetails.type = 0;
                if (TextUtils.isEmpty(this.hbReceiverId)) {
                    setBackground(defaultBackground);
                }

                super.setText(placeholderText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public String getData() {
        return data;
    }

    public String getHbReceiverId() {
        return hbReceiverId;
    }

    public int getImageQuality() {
        return imageQuality;
    }

    public String getInputParamsPrefix() {
        return inputParamsPrefix;
    }

    public String getImageSizeForPost() {
        return imageSizeForPost;
    }

    @Override
    public final boolean appliesThemeBorderColor() {
        // This flag and appliesThemeBgColor come from the parsed attributes, while text theming is
        // always declined.
        return commonHbControlDetails.applyThemeBorderColor;

    }

    @Override
    public final boolean appliesThemeTextColor() {
        return false;
    }

    @Override
    public final boolean appliesThemeBgColor() {
        return commonHbControlDetails.applyThemeBgColor;

    }

    public int getMaxSelectionNumber() {
        return maxSelectionNumber;
    }

    @Override
    public final void onValidationError(String msg) {
    }

    public ListItemListener getListItemControlListner() {
        return null;
    }

    /**
     * The listener argument is ignored; the only effect is a light gray background.
     */
    public void setListItemControlListner(ListItemListener listItemControlListner) {
        setBackground(new ColorDrawable(Color.LTGRAY));

    }

    /**
     * Each call writes the current data under the resource name and overwrites any earlier value
     * for that key. A map supplied through setMapData is changed in place.
     */
    @Override
    public LinkedHashMap<String, Object> getMapData() {
        if (mapData == null) {
            setMapData(new LinkedHashMap<>());
        }
        mapData.put(getCommonHbControlDetails().resourceName, getData());

        return mapData;
    }

    public void setMapData(LinkedHashMap<String, Object> linkedHashMap) {
        mapData = linkedHashMap;
    }

    @Override
    public Object getControlObject() {
        return this;
    }

    /**
     * Only the colour list and the state drawable reach controlHelper; the three string arguments
     * are not used.
     */
    @Override
    public final void applyStyle(ColorStateList colorStateList, StateListDrawable stateListDrawable, String position, String fontBackground, String str4) {
        controlHelper.applyTheme(colorStateList, stateListDrawable);
    }


    @Override
    public final void handleApiResponse(Object data, EventType eventType, String apiResult) {

    }

    @Override
    public ControlDetails getCommonHbControlDetails() {
        return commonHbControlDetails;
    }

    public void setCommonHbControlDetails(ControlDetails commonHbControlDetails) {
        this.commonHbControlDetails = commonHbControlDetails;
    }

    @Override
    public final void applyProperty(PropertyName propertyName, Object value) {

        // If a value has the wrong type, the cast throws and the catch logs it, so the property is
        // silently not applied.
        try {
            // properties are told apart by their position in the enum
            int ordinal = propertyName.ordinal();
            if (ordinal == 9) {
                setData((String) value);
            } else if (ordinal == 26) {
                // Written to both the details object and the field so that getKeyNameToData agrees
                // with the shared details.
                getCommonHbControlDetails().keyNameToData = (String) value;
                keyNameToData = (String) value;
            } else if (ordinal == 48) {
                // This branch expects an ArrayList, while every other unlisted property is passed
                // to changeObjectProperty as a String.
                controlHelper.showControl(this, (ArrayList) value);
            } else {
                controlHelper.changeObjectProperty(propertyName, (String) value);
            }
        } catch (Exception e) {
            Logger.error("HBImagePicker", e.getMessage());
        }
    }

    @Override
    public final void handleControlData(Object data, String apiResult, boolean isEditable, String dataKey) {
    }

    /**
     * Until this runs, coreActivity and coreFragment are null and onClick returns at once. It also
     * needs controlHelper and commonHbControlDetails, so it depends on the attribute constructor.
     */
    @Override
    public final void attachToCore(CITCoreActivity citCoreActivity, CITCoreFragment citCoreFragment) {


        this.coreActivity = citCoreActivity;
        this.coreFragment = citCoreFragment;

        setOnClickListener(this);


        getCoreActivity().getWindowManager().getDefaultDisplay().getSize(new Point());
        getCoreActivity().getWindowManager().getDefaultDisplay().getSize(new Point());
        controlHelper.changeObjectProperty(PropertyName.FONT, commonHbControlDetails.fontType);

    }

    @Override
    public Drawable getBgDrawable() {
        return null;
    }

    /**
     * The details are stored even when the pick was cancelled, but data changes only for a
     * non-cancelled result. After a cancel, selectedMediaDetails can therefore describe a result
     * that data does not hold.
     */
    public final ActivityResultCallback mediaCallback = new ActivityResultCallback() {
        @Override
        public final void handleResult(int i, int i1, Intent intent, MediaDetails mailDetails) {
            selectedMediaDetails = mailDetails;
            if (!mailDetails.cancelled) {
                setData(mailDetails.filePath);
            }
        }
    };

    /**
     * The picker opens only after attachToCore. The source defaults to both camera and gallery,
     * which covers both flags set and both flags clear. Example: capture allowed without gallery
     * gives only camera.
     */
    @Override
    public void onClick(View view) {
        try {
            if (this.getCoreActivity() == null || this.getCoreFragment() == null) {
                return;
            }

            String pickerSource = "cit_open_camera_and_gallery_both";
            if (this.allowCaptureRecord && !this.allowFromGallery) {
                pickerSource = "cit_open_only_camera";
            } else if (!this.allowCaptureRecord && this.allowFromGallery) {
                pickerSource = "cit_open_only_gallery";
            }

            coreFragment.getControlByName(getCommonHbControlDetails().resourceName);
            // The fragment is told about the click before the picker request is built.
            coreFragment.onControlEvent(this.getId(), this, new ArrayList<>());
            final MediaPickerRequest request = new MediaPickerRequest(this.getMediaType(), pickerSource, this.getHbReceiverId(), allowCropping, editingEnabled);
            // Only an all-digit duration is used. For example, "30" becomes 30L and "30s" is
            // ignored. A digit string too long for a long makes parseLong throw, and the outer
            // catch then skips the picker.
            if (!CITActivity.isBlank(this.getMaxVideoRecordDuration()) && TextUtils.isDigitsOnly(this.getMaxVideoRecordDuration())) {
                request.maxVideoDuration = Long.parseLong(this.getMaxVideoRecordDuration());
            }
            if ("video".equalsIgnoreCase(this.getMediaType())) {
                this.getVideoRecordQuality();
            }

            request.maxSelectionNumber = getMaxSelectionNumber();
            request.allowCropping = allowCropping;
            request.editingEnabled = editingEnabled;
            getMaxSelectionNumber();
            // This check guards against negative values: -1 becomes "-1", which is not all digits,
            // so the request keeps its own quality value.
            if (TextUtils.isDigitsOnly(String.valueOf(imageQuality))) {
                request.imageQuality = this.imageQuality;
            }

            request.inputParamsPrefix = this.getInputParamsPrefix();
            // The first two entries of the parsed size are taken as width and height.
            int[] ints = ControlUtils.parseSize(this.getImageSizeForPost());
            request.width = ints[0];
            request.height = ints[1];
            // The result comes back later through mediaCallback rather than being returned here.
            this.getCoreFragment().showMediaPicker(getCommonHbControlDetails().resourceName, request, mediaCallback);
        } catch (Exception e) {
            // Any failure while building the request is logged and no picker is shown.
            Logger.error("HBImagePicker#showPicker", e.getMessage());
        }
    }

    public String getMediaType() {
        return this.mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public int getVideoRecordQuality() {
        return videoRecordQuality;
    }

    public void setVideoRecordQuality(int videoRecordQuality) {
        this.videoRecordQuality = videoRecordQuality;
    }

    public void setMaxVideoRecordDuration(String maxVideoRecordDuration) {
        this.maxVideoRecordDuration = maxVideoRecordDuration;
    }

    public String getMaxVideoRecordDuration() {
        return maxVideoRecordDuration;
    }

    public String getSource_id() {
        return this.sourceId;
    }

    public void setSource_id(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setMaxSelectionNumber(int maxSelectionNumber) {
        this.maxSelectionNumber = maxSelectionNumber;
    }

    public MediaDetails getSelectedMediaDetails() {
        return selectedMediaDetails;
    }

    public void setSelectedMediaDetails(MediaDetails selectedMediaDetails) {
        this.selectedMediaDetails = selectedMediaDetails;
    }

    @Override
    public CITCoreActivity getCoreActivity() {
        return coreActivity;
    }

    @Override
    public CITCoreFragment getCoreFragment() {
        return coreFragment;
    }

    @Override
    public String getKeyToDataSource() {
        return null;
    }

    @Override
    public String getKeyNameToData() {
        return keyNameToData;
    }

    public String getKeyNameToDataSource() {
        return null;
    }

    /**
     * TextView's other setText overloads route through this one, so setData's super.setText calls
     * also land here.
     */
    @Override
    public final void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
    }
}
