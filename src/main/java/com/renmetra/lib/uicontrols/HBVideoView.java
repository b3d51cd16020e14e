/*
 * Shows a configurable video control that plays a clip through an embedded VideoTextureView, or,
 * for source 0, shows a YouTube thumbnail with a play icon and hands playback to a separate
 * activity. The XML constructor reads the source ordinal and path, then builds one of these two
 * child layouts. attachToCore stores the activity and fragment, sets the placeholder image and
 * loads the source if a path is already known. Data arriving through handleApiResponse,
 * handleControlData or setData replaces path and reloads it through loadVideoSource, which tries
 * asset, raw resource, web URL and external storage in a fixed order. applyProperty drives pause
 * and play, and getMyControl, getInputParams and getRawResourceUri dereference coreFragment or
 * coreActivity, so they need attachToCore to have run first.
 */
package com.renmetra.lib.uicontrols;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import common.StringUtils;
import app.config.CitConstants;
import app.config.ControlUtils;
import app.melrolin.AttributeParser;
import app.melrolin.ControlDetails;
import app.melrolin.HbControl;
import app.melrolin.HbControlConfig;
import app.melrolin.ListItemListener;
import app.melrolin.ControlHelper;
import app.download.ResourceUtils;
import logging.Logger;
import media.MediaDetails;
import videoplayer.VideoContainerView;
import app.widget.factory.VideoTextureView;
import app.widget.factory.VideoTextureView.VideoPlayerListener;

public class HBVideoView extends FrameLayout implements HbControl {

    public final String logTag = "HBVideoView";
    /**
     * Location of the video as given in XML or data; loadVideoSource reads it as an asset name,
     * raw resource name, web URL or path under external storage, depending on videoSource.
     */
    public String path = "";
    /**
     * Source ordinal 0 to 4 from hbVideoSource: 0 selects the thumbnail layout, 2 tries assets, 3
     * tries raw resources, and 4 also diverts youtube.com URLs to the thumbnail.
     */
    public int videoSource;

    /**
     * Created only when videoSource is 0; when it is null, attachToCore puts the placeholder on
     * the background instead.
     */
    public ImageView thumbnailView;
    /**
     * Created only when videoSource is not 0; applyProperty treats null as thumbnail mode and
     * opens the external player instead.
     */
    public VideoTextureView videoPlayer;
    public LinkedHashMap<String, Object> mapData;
    public ControlDetails controlDetails;
    public ControlHelper controlHelper;
    public MediaDetails selectedMediaDetails;
    public CITCoreActivity coreActivity;
    public CITCoreFragment coreFragment;
    public Object apiResponse;

    /**
     * Creates no children and leaves controlDetails, controlHelper and selectedMediaDetails unset;
     * the listener instance is not kept.
     */
    public HBVideoView(Context context) {
        super(context);
        new VideoPlayerListener() {};
    }

    @SuppressLint("ResourceType")
    public HBVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Listener with no overridden methods, handed to the player below.
        VideoPlayerListener videoPlayerListener = new VideoPlayerListener() {};

        try {
            AttributeParser parser = new AttributeParser(context, attrs);
            // The entry name is looked up only for a non-zero id, because getResourceEntryName
            // throws for id 0; an id of 0 gets an empty name.
            controlDetails = parser.buildDetails(getId(), 122, getId() == 0 ? "" : context.getResources().getResourceEntryName(getId()));

            // Defaults to 4 when the attribute is absent. A value outside 0 to 4 makes the array
            // lookup throw, and the catch below then skips the rest of the setup.
            int videoSourceOrdinal = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "hbVideoSource", 4);
            int[] mediaVideoSources = {0, 1, 2, 3, 4};
            videoSource = mediaVideoSources[videoSourceOrdinal];

            String keyNameToData = controlDetails.keyNameToData;
            String p = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbPath");
            // An empty hbPath falls back to the data key name: with no hbPath and keyNameToData
            // "clip", the path becomes "clip".
            p = TextUtils.isEmpty(p) ? keyNameToData : p;
            setPath(p);
            boolean isExternalPlayButton = StringUtils.getBooleanAttribute(attrs, "isExternalPlayButton");

            // A background set in XML is kept; only a missing one becomes black.
            if (getBackground() == null) {
                this.setBackgroundColor(Color.BLACK);
            }

            // Source 0 shows a YouTube thumbnail with a play icon; every other source uses the video player
            if (videoSource != 0) {
                final VideoContainerView videoContainerView = new VideoContainerView(context);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                this.addView(videoContainerView, layoutParams);
                videoPlayer = videoContainerView.getVideoTextureView();
                videoPlayer.setVideoPlayerListener(videoPlayerListener);

                // With an external play button, the player's own start button is hidden. The null
                // check covers players that have no start button.
                if (isExternalPlayButton) {
                    if (videoPlayer.getStartButtonView() != null) {
                        videoPlayer.getStartButtonView().setVisibility(View.GONE);
                    }
                }

            } else {
                thumbnailView = new ImageView(context);
                thumbnailView.setId(356);
                thumbnailView.setBackgroundColor(Color.WHITE);
                thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                thumbnailView.setLayoutParams(layoutParams);
                this.addView(thumbnailView);

                final ImageView playView = new ImageView(context);
                FrameLayout.LayoutParams playViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                playViewLayoutParams.gravity = Gravity.CENTER;
                playView.setImageResource(android.R.drawable.ic_media_play);
                playView.setLayoutParams(playViewLayoutParams);
                this.addView(playView);
                // Thumbnail mode forces black even over an XML background, unlike the conditional
                // above.
                this.setBackgroundColor(Color.BLACK);
            }

            attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "hbdisplayMediaControlsTillPlayBack", true);
            controlHelper = new ControlHelper(context, this, 122, controlDetails);
            selectedMediaDetails = new MediaDetails();
            // Copies the initial path into the media details; setData keeps the two in step
            // afterwards.
            selectedMediaDetails.filePath = getPath();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public HBVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new VideoPlayerListener() {};
    }

    /**
     * Returns the 11-character id from an http or https URL. It returns an empty string for empty
     * input, a non-web string, no match, or an id of any other length. Group 7 is the run after
     * the last marker (youtu.be/, v/, /u/w/, embed/ or watch?) up to the first #, & or ?. For
     * example, a youtu.be link whose path is abcdefghijk followed by ?t=5 gives abcdefghijk.
     */
    public static String extractYoutubeId(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
            String pattern = "^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";
            Pattern compiledPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
            Matcher matcher = compiledPattern.matcher(url);
            if (matcher.matches()) {
                String match = matcher.group(7);
                if (match != null && match.length() == 11) {
                    return match;
                }
            }
        }

        return "";
    }

    /**
     * Returns a list with the row item of the data-source list that holds this view, and selects
     * that row as a side effect. The list is empty when there is no data-source key, no such
     * control, a value that is not a SelectableListControl, or this view is not found in it.
     */
    private ArrayList<Object> getInputParams() {
        ArrayList<Object> result = new ArrayList<>();

        HbControlConfig config = getMyControl();

        if (!CITActivity.isBlank(config.dataSourceKey)) {
            HbControlConfig dsControl = coreFragment.getControlByName(config.dataSourceKey);

            if (dsControl == null) return result;

            if (dsControl.value instanceof SelectableListControl) {
                SelectableListControl listControl = (SelectableListControl) dsControl.value;
                int myPosition = listControl.getPositionOf(this);

                if (myPosition != -1) {
                    listControl.setSelectedRowItemPosition(myPosition);
                    Object listItem = listControl.getItem(myPosition);
                    result.add(listItem);
                }
            }
        }

        return result;
    }

    public final String getRawResourceUri(String resourceName) {
        int resourceId = getCoreActivity().getAppResources().getIdentifier(resourceName,
                "raw", getContext().getPackageName());

        if (resourceId != 0) {
            StringBuilder uriPath = new StringBuilder();
            uriPath.append(ContentResolver.SCHEME_ANDROID_RESOURCE);
            uriPath.append("://");
            uriPath.append(getCoreActivity().getPackageName());
            uriPath.append("/");
            uriPath.append(resourceId);
            return uriPath.toString();
        } else return null;
    }

    @Override
    public Drawable getBgDrawable() {
        return null;
    }

    @Override
    public ControlDetails getCommonHbControlDetails() {
        return controlDetails;
    }

    @Override
    public Object getControlObject() {
        return this;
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
    public String getData() {
        return path;
    }

    /**
     * Returns null when no fragment is attached. Otherwise it records this view as the value of
     * its own config, prefers the row item from the parent list named by parentId, and falls back
     * to getInputParams for the data-source list. Either path selects the matching row.
     */
    public ArrayList<Object> getInputParamsFromControl() {
        ArrayList<Object> inputParams = null;

        if (coreFragment != null) {
            HbControlConfig config = getMyControl();
            config.value = this;

            String parentId = getCommonHbControlDetails().parentId;

            SelectableListControl listControl;

            //getting parent list control
            HbControlConfig controlByName;
            if (!CITActivity.isBlank(parentId) && (controlByName = coreFragment.getControlByName(parentId)) != null
                    && controlByName.value instanceof SelectableListControl) {
                listControl = (SelectableListControl) controlByName.value;
            } else {
                listControl = null;
            }

            if (listControl != null) {
                int myPos = listControl.getPositionOf(this);

                if (myPos != -1) {
                    listControl.setSelectedRowItemPosition(myPos);
                    Object listItem = listControl.getItem(myPos);
                    inputParams = new ArrayList<>();
                    inputParams.add(listItem);
                }
            }

            if (inputParams == null) {
                inputParams = getInputParams();
            }
        }

        return inputParams;
    }

    @Override
    public String getKeyNameToData() {
        return controlDetails.keyNameToData;
    }

    public String getKeyNameToDataSource() {
        return null;
    }

    @Override
    public String getKeyToDataSource() {
        return "";
    }

    public ListItemListener getListItemControlListner() {
        return null;
    }

    /**
     * Creates the map on first use, then on each call rewrites the entry keyed by resourceName
     * with the current path, so callers see the latest data.
     */
    @Override
    public LinkedHashMap<String, Object> getMapData() {
        if (this.mapData == null) {
            this.setMapData(new LinkedHashMap<String, Object>());
        }

        mapData.put(getCommonHbControlDetails().resourceName, getData());
        return mapData;
    }

    /**
     * Looks up this control's config in the fragment by its resource name.
     */
    public HbControlConfig getMyControl() {
        return coreFragment.getControlByName(controlDetails.resourceName);
    }

    public String getPath() {
        return path;
    }

    public MediaDetails getSelectedMediaDetails() {
        return selectedMediaDetails;
    }

    public int getVideoSource() {
        return videoSource;
    }

    @Override
    public final boolean appliesThemeBorderColor() {
        return getCommonHbControlDetails().applyThemeBorderColor;
    }

    @Override
    public final boolean appliesThemeTextColor() {
        return false;
    }

    @Override
    public final boolean appliesThemeBgColor() {
        return getCommonHbControlDetails().applyThemeBgColor;
    }

    /**
     * Dispatches on the property ordinal: 26 is ignored, 9 and 37 set new data, 71 pauses, 72 and
     * 70 start playback, and any other ordinal goes to controlHelper with the value cast to
     * String. With no player (thumbnail mode), both play ordinals open the external player.
     */
    @Override
    public final void applyProperty(CitConstants.PropertyName name, Object value) {
        VideoTextureView videoPlayer = this.videoPlayer;

        switch (name.ordinal()) {
            case 26:
                break;
            case 9:
            case 37:
                setData((String) value);
                break;
            case 71:
                if (videoPlayer != null) {
                    videoPlayer.pause();
                }
                break;
            case 72:
                if (videoPlayer != null) {
                    // When no source is set yet, the path is loaded first so that play has
                    // something to start.
                    if (!videoPlayer.hasSource()) {
                        this.loadVideoSource();
                        videoPlayer.play();
                    } else {
                        videoPlayer.play();
                    }

                } else {
                    launchYoutubePlayer();
                }

                break;
            case 70:
                if (videoPlayer != null) {
                    // Ordinal 70 with no source only loads it and does not start it.
                    if (!videoPlayer.hasSource()) {
                        this.loadVideoSource();
                    } else {
                        try {
                            // Starts at once only when the player is prepared and the media player
                            // exists and is idle.
                            if (videoPlayer.prepared && videoPlayer.mediaPlayer != null && !videoPlayer.mediaPlayer.isPlaying()) {
                                videoPlayer.startProgressUpdates();

                                videoPlayer.mediaPlayer.start();

                                if (videoPlayer.imageVideoFrame != null) {
                                    videoPlayer.imageVideoFrame.setVisibility(GONE);
                                }

                                if (videoPlayer.startButton != null) {
                                    videoPlayer.startButton.setBackgroundResource(android.R.drawable.ic_media_pause);
                                }
                            } else {
                                // Otherwise the play is recorded as requested; if a frame image
                                // exists, it is shown and frameRunnable runs on a new thread.
                                videoPlayer.playRequested = true;

                                if (videoPlayer.imageVideoFrame != null) {
                                    videoPlayer.imageVideoFrame.setVisibility(VISIBLE);
                                    Thread thread = new Thread(videoPlayer.frameRunnable);
                                    thread.start();
                                }
                            }

                            // Set in both branches, including when playback is only requested.
                            videoPlayer.playing = true;
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }

                        // The return values are discarded; getInputParamsFromControl still records
                        // this view in its config and selects the matching list row.
                        if (videoPlayer.videoPlayerListener != null && this.coreFragment != null) {
                            getMyControl();
                            getInputParamsFromControl();
                        }
                    }
                } else {
                    launchYoutubePlayer();
                }
                break;
            default:
                controlHelper.changeObjectProperty(name, (String) value);
        }
    }

    /**
     * Acts only when the control has a data key. It stores the raw response and forwards it under
     * this control's own resource name, ignoring eventType and apiName.
     */
    @Override
    public final void handleApiResponse(Object dataObject, CitConstants.EventType eventType, String apiName) {
        try {
            if (!CITActivity.isBlank(getCommonHbControlDetails().keyNameToData)) {
                apiResponse = dataObject;
                handleControlData(dataObject, getCommonHbControlDetails().resourceName, false, "");
            }
        } catch (Exception e) {
            Logger.error(logTag.concat("#handleApiResponse"), e.getMessage());
        }
    }

    /**
     * Incoming data is ignored while the current path already resolves to a playable source, so a
     * loaded video is not replaced. Otherwise the value at keyNameToData becomes the new path
     * through setData.
     */
    @Override
    public final void handleControlData(Object dataObject, String controlName, boolean isFromSelectedList, String htmlString) {
        try {
            if (hasPlayableSource()) {
                return;
            }

            String message = ControlUtils.getStringValue(dataObject, getCommonHbControlDetails().keyNameToData);
            setData(message);
        } catch (Exception e) {
            Logger.error(logTag.concat("#handleControlData"), e.getMessage());
        }
    }

    @Override
    public final void onValidationError(String message) {

    }

    /**
     * Uses only the text and background state lists; the corner radius and border arguments are
     * ignored.
     */
    @Override
    public final void applyStyle(ColorStateList textStateList, StateListDrawable bgDrawableStateList, String cornerRadius, String borderWidth, String borderColorSet) {
        controlHelper.applyTheme(textStateList, bgDrawableStateList);
    }

    /**
     * Stores the activity and fragment that the later lookups need, and loads the drawable named
     * default_youtube_image. It goes into the thumbnail in thumbnail mode, or onto the background
     * in player mode.
     */
    @Override
    public final void attachToCore(CITCoreActivity coreActivity, CITCoreFragment coreFragment) {
        this.coreActivity = coreActivity;
        this.coreFragment = coreFragment;

        ImageView view = thumbnailView;

        try {
            String defImageName = "default_youtube_image";

            if (!TextUtils.isEmpty(defImageName)) {
                String imageName = StringUtils.getResourceName(getCoreActivity(), defImageName);
                int drawableResourceId = ResourceUtils.getDrawableId(getCoreActivity(), imageName);

                Drawable drawable;

                // The getDrawable overload that takes a theme exists only from API 21.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    drawable = getCoreActivity().getAppResources().getDrawable(drawableResourceId, getCoreActivity().getTheme());
                } else {
                    drawable = getCoreActivity().getAppResources().getDrawable(drawableResourceId);
                }

                if (view != null) {
                    view.setImageDrawable(drawable);
                } else {
                    setBackground(drawable);
                }
            }
        } catch (Exception exception) {
            Logger.error(" setBackgroundDrawableStr ", exception.getMessage());
        }

        // Loads a path that was set in XML before an activity was available; the asset and raw
        // lookups need coreActivity.
        if (!TextUtils.isEmpty(getPath())) {
            loadVideoSource();
        }
    }

    /**
     * In player mode, touches go to FrameLayout's default handling, after the thumbnail is
     * refreshed for source 4 youtube.com URLs. In thumbnail mode the touch is consumed, even after
     * an exception, and a release opens the external player.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        try {
            if (videoSource != 0) {
                if (videoSource == 4) {
                    if (URLUtil.isHttpsUrl(getPath()) || URLUtil.isHttpUrl(getPath())) {
                        if (getPath().contains("youtube.com")) {
                            showYoutubeThumbnail();
                            return super.onTouchEvent(event);
                        }
                    }
                }

                return super.onTouchEvent(event);
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                launchYoutubePlayer();
            }

        } catch (Exception e) {
            Logger.error(logTag.concat("#onTouchEvent"), e.getMessage());
        }

        return true;
    }

    /**
     * Loads the hqdefault.jpg image for the extracted id into thumbnailView, or a fixed fallback
     * image when no id is found.
     */
    public final void showYoutubeThumbnail() {
        try {
            String videoId = extractYoutubeId(path);
            String videoThumbnailURL = "";

            if (!TextUtils.isEmpty(videoId)) {
                videoThumbnailURL = "https://img.youtube.com/vi/" + videoId + "/hqdefault.jpg";
            } else {
                videoThumbnailURL = "https://img.youtube.com/vi/noimagefound/default.jpg";
            }

            CITCoreActivity.loadImageFromUrl(coreActivity, thumbnailView, null, videoThumbnailURL);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reports whether the path resolves, without loading it. Source 0 or an empty path gives
     * false, and any http or https URL gives true. After that it accepts an asset that opens
     * (source 2), a raw resource that exists (source 3), or an existing file under external
     * storage.
     */
    public final boolean hasPlayableSource() {
        if (videoSource == 0) {
            return false;
        }

        if (TextUtils.isEmpty(getPath())) {
            return false;
        }

        if (URLUtil.isHttpsUrl(getPath()) || URLUtil.isHttpUrl(getPath())) {
            return true;
        }

        if (videoSource == 2) {
            try {
                AssetManager assetManager = coreActivity.getAssetManager();
                AssetFileDescriptor afd = assetManager.openFd(getPath());

                if (afd != null) {
                    try {
                        // The descriptor is only probed, so it is closed before returning.
                        afd.close();
                    } catch (IOException ignored) {
                    }
                    return true;
                }
            } catch (Exception e) {
                // not in the assets, try the other locations
            }
        }

        if (videoSource == 3) {
            String uri = getRawResourceUri(getPath());

            if (uri != null) {
                return true;
            }
        }

        try {
            String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            // A leading separator is not doubled, so video/a.mp4 and /video/a.mp4 both become
            // <external>/video/a.mp4.
            String uriString = path.startsWith(File.separator) ? externalDir + path : externalDir + File.separator + path;

            if (!TextUtils.isEmpty(uriString)) {
                File videoFile = new File(uriString);
                if (videoFile.exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.i("VideoView", "Error in parse video uri " + getPath());
        }

        return false;
    }

    /**
     * Sets the player's data source from path, stopping at the first match. It shows the thumbnail
     * for source 0 and for source 4 youtube.com URLs, then tries the asset descriptor for source
     * 2. Next comes a raw-resource URI for source 3 or a web URL for other sources, and finally a
     * file URI under external storage.
     */
    public final void loadVideoSource() {
        if (videoSource == 0) {
            showYoutubeThumbnail();
            return;
        }

        if (TextUtils.isEmpty(getPath())) {
            return;
        }

        if (videoSource == 4) {
            if (URLUtil.isHttpsUrl(getPath()) || URLUtil.isHttpUrl(getPath())) {
                if (getPath().contains("youtube.com")) {
                    showYoutubeThumbnail();
                    return;
                }
            }
        }

        Uri uri = null;
        VideoTextureView videoPlayer = this.videoPlayer;

        if (videoSource == 2) {
            try {
                AssetManager assetManager = coreActivity.getAssetManager();
                AssetFileDescriptor afd = assetManager.openFd(getPath());

                // An opened asset returns here even without a player, so no later location is
                // tried.
                if (afd != null) {
                    if (videoPlayer != null) {
                        videoPlayer.setDataSource(afd);
                    }

                    return;
                }
            } catch (IOException e) {
                Log.i("VideoView", "File not found in Asset Folder " + getPath());
            }
        }

        try {
            if (videoSource == 3) {
                String uriStr = getRawResourceUri(getPath());

                if (uriStr != null) {
                    uri = Uri.parse(uriStr);
                }
            } else if (URLUtil.isHttpsUrl(getPath()) || URLUtil.isHttpUrl(getPath())) {
                uri = Uri.parse(getPath());
            }

            if (uri != null) {
                setVideoPath(uri);
                videoPlayer.setDataSource(uri);

                return;
            }
        } catch (Exception e) {
            Log.i("VideoView", "Error in parse video uri " + getPath());
        }

        try {
            String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            String uriString = path.startsWith(File.separator) ? externalDir + path : externalDir + File.separator + path;

            if (!TextUtils.isEmpty(uriString)) {
                File path = new File(uriString);
                // The URI is built whether or not the file exists, unlike the existence check in
                // hasPlayableSource.
                uri = Uri.fromFile(path);

                if (uri != null) {
                    setVideoPath(uri);
                    videoPlayer.setDataSource(uri);
                }
            }
        } catch (Exception e) {
            Log.i("VideoView", "Error in parse video uri " + getPath());
        }
    }

    /**
     * Strips backslashes from the path, writing the result back to the field, and extracts the id.
     * It then starts the activity found by class name with the id, landscape orientation and
     * default player type as extras, using request code 0. If that class is absent, the plain
     * intent is still sent with the action and extras.
     */
    public final void launchYoutubePlayer() {
        path = path.replaceAll("\\\\", "");
        String videoUrl = extractYoutubeId(path);

        try {
            CITCoreActivity activity = coreActivity;
            Intent intent = new Intent();
            Class<?> youtubePlayerClass = null;
            try {
                youtubePlayerClass = Class.forName("com.teldavo.social.youtube.CITYoutubeActivity");
                intent = new Intent(activity, youtubePlayerClass);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            intent.setAction("com.teldavo.social.youtube.playvideo");
            intent.putExtra("v_id", videoUrl);
            intent.putExtra("v_orientation", "landscape");
            intent.putExtra("player_type", "DEFAULT");
            getCoreActivity().startActivityForResult(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCommonHbControlDetails(ControlDetails controlDetails) {
        this.controlDetails = controlDetails;
    }

    @Override
    public void setData(String data) {
        // A blank value still replaces the path and the media details, but loads nothing.
        path = data;

        if (!CITActivity.isBlank(data)) {
            loadVideoSource();
        }

        String url = getPath();

        selectedMediaDetails.filePath = url;
    }

    public void setListItemControlListner(ListItemListener listener) {

    }

    public void setMapData(LinkedHashMap<String, Object> mapData) {
        this.mapData = mapData;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * loadVideoSource calls this before handing each URI to the player; here it has no effect.
     */
    public void setVideoPath(Uri uri) {

    }

    /**
     * Changes only the field: the child layout built in the constructor stays as it is, and
     * nothing is reloaded.
     */
    public void setVideoSource(int videoSource) {
        this.videoSource = videoSource;
    }

}
