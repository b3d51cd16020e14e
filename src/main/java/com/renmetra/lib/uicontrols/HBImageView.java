/*
 * Image control that takes one string in setData and picks a way to show it. An http(s) URL or a
 * content URI is passed to the CITCoreActivity loaders. A path ending in .png, .jpg or .jpeg is
 * decoded, scaled to the display and rotated by its EXIF rotation. A bare name is loaded as a
 * drawable resource, and in one-character mode its leading letters are drawn inside a coloured
 * shape. The XML constructor reads custom attributes into public fields and prepares the
 * TextDrawable.Builder that setData fills later. API and control responses reach setData through
 * the value under keyNameToData. getMapData and getSelectedDetailsForApiInput hand the current
 * value and its MediaDetails back out.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import common.StringUtils;
import app.config.CitConstants.EventType;
import app.config.CitConstants.PropertyName;
import app.config.CitConstants.ShapeStyle;
import app.config.ControlUtils;
import exif.ExifHelper;
import app.melrolin.AttributeParser;
import app.melrolin.ColorPalette;
import app.melrolin.ControlDetails;
import app.melrolin.HbControl;
import app.melrolin.HbControlConfig;
import app.melrolin.ListItemListener;
import app.melrolin.TextDrawable;
import app.melrolin.ControlHelper;
import logging.Logger;
import media.MediaDetails;
import app.download.ResourceUtils;
import widgets.BaseImageView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Image control that loads its image from URLs, content URIs, local files or drawable resources,
 * or draws the leading characters of its data inside a shape.
 * */

public class HBImageView extends BaseImageView implements HbControl {

    /**
     * local image folder
     */
    public String hbLocalImageFolder;

    /**
     * registered action keys
     */
    public final LinkedHashMap<String, String> actionMap;

    /**
     * Created anew by setData only when zoomEnabled is set, and null until then. It stays
     * non-zoomable for URL and content URI loads and is switched to zoomable only after a resource
     * name or local file has been shown.
     */
    public PhotoViewAttacher photoViewAttacher;
    /**
     * Built in the XML constructor only when isShapeWithOneChar is set. The instance is shared:
     * each one-character setData call overwrites its color and text before a TextDrawable is
     * created from it.
     */
    public TextDrawable.Builder textDrawableBuilder;

    /**
     * hbCaptionViewId is passed as the caption argument to openImageDetail. When hbDetailImageData
     * is non-empty, the list branch of the click listener uses it as the key expression in place
     * of keyNameToData.
     */
    public String hbCaptionViewId, hbDetailImageData;

    /**
     * opens the image detail screen on click
     */
    public boolean detailImageRequired;

    /**
     * enables zooming of the image
     */
    public boolean zoomEnabled;

    /**
     * core activity reference
     */
    public CITCoreActivity coreActivity;
    /**
     * Set by attachToCore. The click listener uses it to look up control configs by name and to
     * open the image detail screen.
     */
    public CITCoreFragment coreFragment;

    /**
     * common control details
     */
    public ControlDetails commonHbControlDetails;
    /**
     * backgroundEntryName holds the entry name taken from android:background, or from android:src
     * when that is present. getMapData uses it to seed MediaDetails when none has been selected.
     * imageFilePath is only stored and returned by its accessors.
     */
    public String imageFilePath, backgroundEntryName;

    /**
     * The On error resource.
     */
    public int errorImageResource;
    /**
     * The Not available resource.
     */
    public int notAvailableImageResource;
    /**
     * The Place holder image resource.
     */
    public int placeHolderImageResource;

    /**
     * The Hb caption view resource id.
     */
    public int hbCaptionViewResourceId;

    /**
     * The background image resource.
     */
    public int backgroundResource;

    /**
     * The current image data.
     */
    public String data;

    /**
     * Stored by setListViewId and returned unchanged by getListViewObject.
     */
    public Object listViewObject;
    /**
     * Supplies the shape colour in one-character mode when no shape colour name is set. The
     * palette entry is chosen from the hash of the data string.
     */
    public final ColorPalette colorPalette = ColorPalette.DEFAULT;
    /**
     * Kept so the not-found log in getPlaceHolderImage can name the missing drawable.
     */
    public String placeHolderImageName;

    /**
     * Created at the end of the XML constructor. It receives every property that applyProperty
     * does not handle itself, and every validation error message.
     */
    public ControlHelper imageLoader;
    /**
     * Replaced with a fresh instance on every setData(String) call. It is then filled according to
     * the kind of value and exposed through getMapData under the "#fileData" key.
     */
    public MediaDetails selectedMediaDetails;

    /**
     * Default Constructor for HBImageView
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public HBImageView(Context context) {
        super(context);
        // Only the action map is created here. commonHbControlDetails and imageLoader stay null
        // unless they are set later, so setData(LinkedHashMap) returns early until details are
        // supplied.
        actionMap = new LinkedHashMap<>();
    }

    public HBImageView(Context context, AttributeSet attrs) {
        // The whole attribute parse sits in one try. An exception logs its message and skips every
        // attribute after the failing step, so those fields keep their Java defaults, such as 0
        // for the image resources.
        super(context, attrs);

        actionMap = new LinkedHashMap<>();
        try {
            AttributeParser parser = new AttributeParser(context, attrs);
            // A view without a positive id gets an empty name instead of a resource lookup,
            // because getResourceEntryName would throw for an id that is not a resource.
            final String idName = getId() > 0 ? context.getResources().getResourceEntryName(getId()) : "";
            commonHbControlDetails = parser.buildDetails(getId(), 103, idName);
            // Read first because this flag decides whether the shape, colour and length attributes
            // below are parsed at all.
            setIsShapeWithOneChar(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isShapeWithOneChar",false));
            if (isShapeWithOneChar){
                setShapeColor(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "setShapeColor"));
                setCharTextColor(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "setCharTextColor"));
                setDisplayCharLength(attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto","setDisplayCharLength", 1));
                // The integer attribute indexes ShapeStyle.values(), with 0 as the default, which
                // is the first constant. An index outside the enum throws and ends the parse in
                // the catch.
                setImageViewShape(ShapeStyle.values()[attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "setShape", 0)]);

                String widthForImage = attrs.getAttributeValue("http://schemas.android.com/apk/res/android","layout_width");
                String heightForImage = attrs.getAttributeValue("http://schemas.android.com/apk/res/android","layout_height");

                // The raw attribute strings "-2" and "-1" are the wrap_content and match_parent
                // layout constants. When both sides wrap, or one wraps and the other matches, the
                // view gets a square minimum size.
                if (("-2".equalsIgnoreCase(widthForImage) && "-2".equalsIgnoreCase(heightForImage))
                        ||("-1".equalsIgnoreCase(widthForImage) && "-2".equalsIgnoreCase(heightForImage))
                        ||("-2".equalsIgnoreCase(widthForImage) && "-1".equalsIgnoreCase(heightForImage))){
                    Display display = ((android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    // Both minimums use the display width, so the shape stays square. For example,
                    // a 1080 px wide display gives 1080 / 7 = 154 px by integer division.
                    setMinimumHeight(size.x / 7);
                    setMinimumWidth(size.x / 7);
                }

                // White is the default. A given colour name is resolved by ResourceUtils.getColor
                // and formatted with %08X, so the alpha is kept: 0xFF000000 becomes "#FF000000".
                String colorForChar = "#FFFFFF";
                if (!TextUtils.isEmpty(getCharTextColor())) {
                    colorForChar = String.format("#%08X", ResourceUtils.getColor(context, getCharTextColor()));
                }
                // Every branch of the switch below creates a new Builder, so this first oval
                // builder only matters if getType() returns a value the switch does not list.
                textDrawableBuilder = new TextDrawable.Builder(Color.parseColor(colorForChar));
                textDrawableBuilder.shape = new OvalShape();
                // the view's own shape decides the shape drawn behind the characters
                switch (getType()) {
                    // CIRCLE gives an oval. It carries a border of getBorderWidth() thickness only
                    // when that width is positive.
                    case CIRCLE:
                        if (getBorderWidth()>0){
                            textDrawableBuilder = new TextDrawable.Builder(Color.parseColor(colorForChar));
                            textDrawableBuilder.borderThickness = getBorderWidth();
                            textDrawableBuilder.shape = new OvalShape();
                        }else {
                            textDrawableBuilder = new TextDrawable.Builder(Color.parseColor(colorForChar));
                            textDrawableBuilder.shape = new OvalShape();
                        }
                        break;
                    // ROUNDED calls round() on the builder in place of setting an explicit shape,
                    // with the same border rule as CIRCLE.
                    case ROUNDED:
                        if  (getBorderWidth()>0) {
                            textDrawableBuilder = new TextDrawable.Builder(Color.parseColor(colorForChar));
                            textDrawableBuilder.borderThickness = getBorderWidth();
                            textDrawableBuilder.round();
                        }
                        else {
                            textDrawableBuilder = new TextDrawable.Builder(Color.parseColor(colorForChar));
                            textDrawableBuilder.round();
                        }
                        break;

                    default:
                        // Unlike the two cases above, the rectangle's border comes from the
                        // siBorderWidth dimension attribute and not from getBorderWidth(). It is 0
                        // when the attribute is absent.
                        int siBorderWidth = StringUtils.getDimensionAttribute(context, attrs, "siBorderWidth", 0);

                        if (siBorderWidth > 0) {
                            textDrawableBuilder = new TextDrawable.Builder(Color.parseColor(colorForChar));
                            textDrawableBuilder.borderThickness = siBorderWidth;
                            textDrawableBuilder.shape = new RectShape();
                        }else {
                            textDrawableBuilder = new TextDrawable.Builder(Color.parseColor(colorForChar));
                            textDrawableBuilder.shape = new RectShape();
                        }
                        break;
                }
            }
            // Only stored here. setData reads it each time to decide whether to attach a
            // PhotoViewAttacher.
            setZoomEnable(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isZoomEnable", false));

            placeHolderImageName = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbPlaceHolderImage");
            // Only the placeholder name is lower-cased and passed through getResourceName. The
            // error and not-available names are looked up as written.
            int imagePlaceHolder = !TextUtils.isEmpty(placeHolderImageName)
                    ? ResourceUtils.getDrawableId(context, StringUtils.getResourceName(context, placeHolderImageName.toLowerCase()))
                    : 0;
            // 0 means no placeholder. getPlaceHolderImage then returns null, and the blank-data
            // branch of setData falls through to backgroundResource.
            placeHolderImageResource = imagePlaceHolder;
             String errorName = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbErrorImage");

             int imageError = !TextUtils.isEmpty(errorName)
                    ? ResourceUtils.getDrawableId(context, errorName)
                    : 0;
            // Stays 0 when hbErrorImage is absent or empty.
            errorImageResource = imageError;
            final String notAvailableName = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbImageForNoImage");
            int imageNA=  !TextUtils.isEmpty(notAvailableName)
                    ? ResourceUtils.getDrawableId(context, notAvailableName)
                    : 0;

            // Stays 0 when hbImageForNoImage is absent or empty.
            notAvailableImageResource = imageNA;

            setImageInRoundShape(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "setImageInRoundShape", false));

            setHbCaptionViewId(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbCaptionViewId"));
            // The caption name is resolved to a view id only when one was given, so
            // hbCaptionViewResourceId stays 0 otherwise.
            if (!TextUtils.isEmpty(getHbCaptionViewId())) {

                setHbCaptionViewResourceId(ResourceUtils.getViewId(context, getHbCaptionViewId()));
            }


            setDetailImageRequired(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "isDetailImageRequired", false));

            setHbDetailImageData(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbDetailImageData"));
            setHbLocalImageFolder(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbLocalImageFloder"));
            /**
             * Initializing image viewLoader to obtain values from API
             * */
            imageLoader = new ControlHelper(context, this, 103, commonHbControlDetails);

            // The listener is attached only here, at inflation. Changing detailImageRequired later
            // through its setter neither adds nor removes it.
            if (detailImageRequired) {
                this.setOnClickListener(clickListener);
            }
            // For setting Background Image Resource Attribute
            final int backgroundRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", 0);
            if (backgroundRes != 0) {
                final String entry = context.getResources().getResourceEntryName(backgroundRes);
                backgroundEntryName = entry;
                this.backgroundResource = backgroundRes;
                if (!TextUtils.isEmpty(entry)) {
                    data = entry;
                }
            }
            final String srcEntry = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "src");
            // src is applied after background and overwrites backgroundEntryName,
            // backgroundResource and data, so src wins whenever both are present.
            // backgroundEntryName is replaced even when the resolved name is empty.
            if (!CITActivity.isBlank(srcEntry) ) {

                final String resource = StringUtils.getResourceName(context, srcEntry);
                backgroundEntryName = resource;
                if (!TextUtils.isEmpty(resource)) {
                    backgroundResource = ResourceUtils.getDrawableId(context, resource);
                    data = resource;
                }
            }
            // The placeholder is shown at inflation only when no src was given; a src image is
            // left to the framework's own handling.
            if (TextUtils.isEmpty(srcEntry) && placeHolderImageResource != 0) {
                   setImageResource(placeHolderImageResource);
            }
        } catch (Exception e) {
            Logger.log("com.renmetra.lib.uicontrols.HBImageView HBImageView ", e.getMessage());
        }
    }

    /**
     * <p>Loads place holder image</p>
     *
     * @return the place holder image
     */
    private Drawable getPlaceHolderImage() {
        // 0 means no placeholder was configured, so callers receive null and the loaders get no
        // placeholder drawable.
        if (placeHolderImageResource == 0) {
            return null;
        }
        try {
            // Above API 21 the themed overload is used with the host context's theme. On API 21
            // and below the single-argument form is used.
            return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP
                    ? getResources().getDrawable(placeHolderImageResource, getHostContext().getTheme())
                    : getResources().getDrawable(placeHolderImageResource);
        } catch (Resources.NotFoundException e) {
            Logger.log("ImageView", "Resource Not found for placeholder " + placeHolderImageName);
        }
        return null;
    }

    /**
     * Returns the core activity when attached, else the view's context.
     *
     * @return context
     */
    public final Context getHostContext() {
        // Before attachToCore runs, coreActivity is null, so the view's own context is used.
        return getCoreActivity() != null ? getCoreActivity() : getContext();
    }

    /**
     * Scales the bitmap down so that it fits into the display size.
     */
    public final Bitmap scaleToScreen(Bitmap realImage) {
        // This reads coreActivity directly, so it needs attachToCore to have run before any local
        // file is decoded.
        Display display = ((WindowManager) coreActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int deviceWidth = display.getWidth();
        int deviceHeight = display.getHeight();
        Bitmap bitmap = null;
        if (realImage != null) {
            int imageHeight = realImage.getHeight();
            // The height is clamped to the display height first and the width derived from it. If
            // that width is still too wide, the width is clamped and the height recomputed. A
            // 4000x3000 image on a 1080x1920 display goes to 1920 high and 2560 wide, then to 1080
            // wide and 3000*1080/4000 = 810 high.
            if (imageHeight > deviceHeight) {

                imageHeight = deviceHeight;
            }
            int imageWidth = (realImage.getWidth() * imageHeight) / realImage.getHeight();
            if (imageWidth > deviceWidth) {

                imageWidth = deviceWidth;
                imageHeight = (realImage.getHeight() * imageWidth) / realImage.getWidth();
            }
            // Images smaller than the display keep their size, because nothing here enlarges them.
            // A null input returns null. Integer division truncates the derived side.
            bitmap = Bitmap.createScaledBitmap(realImage, imageWidth, imageHeight, true);
        }
        return bitmap;
    }



    @Override
    public Drawable getBgDrawable() {

        return null;
    }

    public Bitmap getDownloadedBitmap() {

        return null;
    }

    public View.OnClickListener getClickListner() {

        return clickListener;
    }


    public int getDisplayCharLength() {

        return displayCharLength;
    }

    public String getCharTextColor() {

        return charTextColor;
    }

    public int getHbCaptionViewResourceId() {

        return hbCaptionViewResourceId;
    }

    public String getHbCaptionViewId() {

        return hbCaptionViewId;
    }

    public String getHbLocalImageFolder() {

        return hbLocalImageFolder;
    }

    /**
     * Gets the error image resource.
     *
     * @return the error image resource id
     */
    public int getImageOnErrorResource() {

        return errorImageResource;
    }

    /**
     * Gets place holder image resource.
     *
     * @return the image place holder resource
     */
    public int getHbPlaceHolderImageResource() {

        return placeHolderImageResource;
    }

    /**
     * Gets image not available resource.
     *
     * @return the image not available resource
     */
    public int getImageNotAvailableResource() {

        return notAvailableImageResource;
    }

    public String getHbDetailImageData() {

        return hbDetailImageData;
    }

    public String getImageFilePath() {

        return imageFilePath;
    }

    /**
     * On touch event.
     *
     * @param event the event
     * @return the boolean
     */
    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public Object getControlObject() {

        return this;
    }

    public Object getListViewObject() {

        return listViewObject;
    }

    public ListItemListener getListItemControlListner() {

        return null;
    }

    public ShapeStyle getImageViewShape() {

        return imageViewShape;
    }

    @Override
    public CITCoreActivity getCoreActivity() {
        return coreActivity;
    }

    @Override
    public CITCoreFragment getCoreFragment() {
        return coreFragment;
    }

    public String getShapeColor() {

        return shapeColor;
    }

    /**
     * attach to core.
     *
     * @param core the core
     */
    @Override
    public final void attachToCore(final CITCoreActivity core, CITCoreFragment coreFragment) {
        // A non-blank data string, which at this point can only come from the background or src
        // attributes, is recorded as a path-based media entry.
        this.coreActivity = core;
        this.coreFragment =coreFragment;
        if (!CITActivity.isBlank(this.data)) {
            selectedMediaDetails = new MediaDetails();
            selectedMediaDetails.fromPath = true;
            selectedMediaDetails.filePath = this.data;
        }
        // When keyNameToData is itself an http(s) URL, it is used as a literal image address and
        // loaded at once. setData then replaces the MediaDetails created on the line above.
        if (!CITActivity.isBlank(getKeyNameToData()) && (URLUtil.isHttpsUrl(getKeyNameToData()) || URLUtil.isHttpUrl(getKeyNameToData()))) {
            selectedMediaDetails = new MediaDetails();
            data = getKeyNameToData();
            setData(data);
        }
     View view= coreFragment.findControlView(getCommonHbControlDetails().parentId);
       if(view!=null && view instanceof  SelectableListControl){
       }
    }

    @Override
    public String getKeyToDataSource() {

        return "";
    }

    public String getKeyNameToDataSource() {

        return null;
    }

    /**
     * get common control details.
     *
     * @return common control details
     */
    @Override
    public ControlDetails getCommonHbControlDetails() {

        return commonHbControlDetails;
    }

    /**
     * Set common control details.
     */
    public void setCommonHbControlDetails(ControlDetails commonHbControlDetails) {
        this.commonHbControlDetails = commonHbControlDetails;
    }

    @Override
    public String getKeyNameToData() {

        // Requires commonHbControlDetails to be set, which the XML constructor does and the
        // one-argument constructor does not.
        return getCommonHbControlDetails().keyNameToData;
    }

    public void setListViewId(final Object object) {
        this.listViewObject = object;
    }

    @Override
    public final boolean appliesThemeTextColor() {
        // An image has no text, so the theme text colour is never applied.
        return false;
    }

    /**
     * Is required.
     *
     * @return attribute
     */
    @Override
    public final boolean appliesThemeBgColor() {
        // Both theme flags are read from the parsed control details, and applyStyle uses them to
        // choose which colours to apply.
        return getCommonHbControlDetails().applyThemeBgColor;
    }

    /**
     * Is hidden.
     *
     * @return attribute
     */
    @Override
    public final boolean appliesThemeBorderColor() {
        return getCommonHbControlDetails().applyThemeBorderColor;
    }

    /**
     * Applies the data from API or from source directly
     *
     * @param propertyName the attribute name
     * @param property     the attribute value
     */
    @Override
    public final void applyProperty(final PropertyName propertyName, final Object property) {
        // The value is expected to be a String for every property, including the ones forwarded to
        // imageLoader.
        String propertyValue = (String) property;
        try {
            // The property is dispatched by ordinal. 9 and 45 load a new image through setData, 26
            // replaces the data key, 20 sets the background colour, and any other ordinal is
            // forwarded to imageLoader. A failure inside any case is logged and not rethrown.
            switch (propertyName.ordinal()) {
                case 9:
                case 45:
                    setData(propertyValue);
                    break;
                case 26:
                    getCommonHbControlDetails().keyNameToData = propertyValue;
                    break;
                case 20:
                    //for image we need to set bg color
                    setBackgroundColor(ResourceUtils.getColor(getCoreActivity(), String.valueOf(property)));
                    break;
                default:
                    imageLoader.changeObjectProperty(propertyName, propertyValue);
                    break;
            }
        } catch (Exception e) {
            Logger.log("com.renmetra.lib.uicontrols.HBImageView changeObjectProperty ", e.getMessage());
        }
    }

    /**
     * handle data from api object
     *
     * @param apiResponse    input object
     * @param eventType
     * @param processingInfo event info
     */
    @Override
    public final void handleApiResponse(Object apiResponse, final EventType eventType, final String processingInfo) {
        try {
            if (!CITActivity.isBlank(getCommonHbControlDetails().keyNameToData)) {
                // The response is kept and parsed only when a data key is configured. Otherwise
                // the call has no effect at all.
                lastApiResponse = apiResponse;
                handleControlData(apiResponse, getCommonHbControlDetails().resourceName, false, "");
            }
        } catch (Exception e) {
            Logger.log("com.renmetra.lib.uicontrols.HBImageView#handleApiResponse", e.getMessage());
        }
    }

    /**
     * handle data from control
     *
     * @param controlResponse   input object
     * @param controlName       control name
     * @param isListItemControl whether the control is a list item
     * @param artifactType      artifact type
     */
    @Override
    public final void handleControlData(final Object controlResponse, final String controlName, final boolean isListItemControl, final String artifactType) {
        try {
            if (!CITActivity.isBlank(getCommonHbControlDetails().keyNameToData)) {
                // The value found at the configured key path is loaded. A blank or missing value
                // goes to the placeholder branch of setData.
                String extractedValue = ControlUtils.getStringValue(controlResponse, getCommonHbControlDetails().keyNameToData);
                setData(extractedValue);
            }
        } catch (Exception e) {
            Logger.log("com.renmetra.lib.uicontrols.HBImageView#handleControlData", e.getMessage());
        }
    }

    /**
     * Registers an action key.
     *
     * @param keyName the action key
     */
    public void setAction(final String keyName) {
        // The key is stored as both key and value. A repeated key keeps its first insertion
        // position in the LinkedHashMap.
        if (keyName != null && !TextUtils.isEmpty(keyName)) {
            actionMap.put(keyName, keyName);
        }
    }

    /**
     * Gets selected details for api input.
     *
     * @return the selected details for api input
     */
    public MediaDetails getSelectedDetailsForApiInput() {
        // The MediaDetails is created on demand so that callers always receive a non-null object.
        if (selectedMediaDetails == null) {
            selectedMediaDetails = new MediaDetails();
        }
        // Only a non-URL value whose details still have type 0 is marked as a local path. For
        // "photo.jpg" this sets fromPath true and filePath "photo.jpg". An https value is left as
        // setData filled it, with the URL in filePath.
        if (!CITActivity.isBlank(data) && !URLUtil.isHttpsUrl(data) && !URLUtil.isHttpUrl(data)
                && selectedMediaDetails.type == 0) {
            selectedMediaDetails.fromPath = true;
            selectedMediaDetails.filePath = data;
        }
        return selectedMediaDetails;
    }

    /**
     * Gets selected media datails.
     *
     * @return the selected media datails
     */
    public MediaDetails getSelectedMediaDatails() {
        return selectedMediaDetails;
    }


    /**
     * An instance set here lasts only until the next setData(String) call, which replaces it.
     */
    public void setSelectedMediaDetails(final MediaDetails mediaDetails) {
        this.selectedMediaDetails = mediaDetails;
    }

    /**
     * Opens the image detail screen for this image.
     */
    public final OnClickListener clickListener = new OnClickListener() {
        // The listener does nothing while data is empty. It looks up this control's config by
        // resourceName and queries the config's dataSourceKey, or the parentId when no config
        // exists. It then opens the detail screen either for a row of a list control or for this
        // single image.
        @Override
        public void onClick(final View v) {

            if (!TextUtils.isEmpty(data)) {

                final String controlName = getCommonHbControlDetails().resourceName;
                HbControlConfig controlConfig = getCoreFragment().getControlByName(controlName);
                String controlToQuery;
                if (controlConfig != null) {
                    controlToQuery = controlConfig.dataSourceKey;
                } else {
                    controlToQuery = getCommonHbControlDetails().parentId;
                }
                try {
                    // Nothing opens unless the fragment and its session helper are present.
                    if (coreFragment != null && coreFragment.getSessionHelper() != null) {
                        HbControlConfig controlConfigSource = null;
                        // With no target name to query, the source is this control's own config.
                        if (!CITActivity.isBlank(controlToQuery)) {
                            controlConfigSource = getCoreFragment().getControlByName(controlToQuery);
                        } else {
                            controlConfigSource = controlConfig;
                        }
                        // The list branch needs a non-blank parentId and a source whose value is a
                        // SelectableListControl. The row position of this view is looked up by a
                        // method that depends on the list type.
                        if (!CITActivity.isBlank(getCommonHbControlDetails().parentId) && controlConfigSource != null && (SelectableListControl.class.isInstance(controlConfigSource.value))) {
                            final SelectableListControl listControl = ((SelectableListControl) controlConfigSource.value);
                            int index;
                            if (listControl instanceof CITListView) {
                                index = ((CITListView) listControl).getPositionOf(HBImageView.this);
                            } else if (listControl instanceof HbGridView) {
                                index = ((HbGridView) listControl).getPositionForImage(HBImageView.this);
                            } else if (listControl instanceof HBViewPager) {
                                try {


                                    // For a view pager, a second config named by the source's
                                    // dataSourceKey may hold the real list. If so, the view at
                                    // this image's position in it replaces the source's value
                                    // before the detail screen opens.
                                    if (!TextUtils.isEmpty(controlConfigSource.dataSourceKey)) {
                                        controlConfig = coreFragment.getControlByName(controlConfigSource.dataSourceKey);
                                        if (controlConfig != null && SelectableListControl.class.isInstance(controlConfig.value)) {
                                            SelectableListControl listcontrol = ((SelectableListControl) controlConfig.value);
                                            index = listcontrol.getPositionOf(HBImageView.this);
                                            View view1 = listcontrol.getViewAt(index, controlConfigSource.keyName);
                                            if (view1 != null)
                                                controlConfigSource.value = view1;
                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                // The index passed on is always taken from the outer list,
                                // whatever the inner lookup found.
                                index = listControl.getPositionOf(HBImageView.this);
                            } else {
                                index = listControl.getPositionOf(HBImageView.this);
                            }
                            // The row is marked as selected before the detail screen opens. The
                            // key expression is hbDetailImageData when set, and keyNameToData
                            // otherwise.
                            listControl.setSelectedRowItemPosition(index);
                            String keyExpression = TextUtils.isEmpty(getHbDetailImageData()) ? getCommonHbControlDetails().keyNameToData : getHbDetailImageData();
                            coreFragment.openImageDetail(index, controlConfigSource, keyExpression, getHbCaptionViewId(), listControl.getListCollectionData());
                        } else {
                            // In the single-image branch the detail screen gets a one-element list
                            // holding this control's getMapData at index 0. It uses resourceName
                            // as the key, because getMapData stores the current data under that
                            // key.
                            final ArrayList<LinkedHashMap<String, Object>> cdata = new ArrayList<LinkedHashMap<String, Object>>();
                            cdata.add(getMapData());
                            String keyExpression = getCommonHbControlDetails().resourceName;
                            coreFragment.openImageDetail(0, controlConfigSource, keyExpression, getHbCaptionViewId(), cdata);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Settings for one-character mode. shapeColor and charTextColor are colour names resolved
     * through ResourceUtils.getColor. displayCharLength is the count of leading characters drawn,
     * 1 by default from XML.
     */
    public String shapeColor, charTextColor;
    public int displayCharLength;
    public boolean isShapeWithOneChar;
    /**
     * Filled from the setShape attribute in the XML constructor and returned by getImageViewShape.
     */
    public ShapeStyle imageViewShape;

    @Override
    public void setImageResource(final int resId) {
        super.setImageResource(resId);
    }

    @Override
    public void setBackgroundColor(final int color) {
        super.setBackgroundColor(color);
    }

    /**
     * The name is resolved to a drawable and set as the image content, not as the view background.
     * An empty name does nothing, and lookup failures are logged.
     */
    public void setBackgroundDrawableStr(final String drawableName) {
        try {
            if (!TextUtils.isEmpty(drawableName)) {
                final String resourceName = StringUtils.getResourceName(getHostContext(), drawableName);
                setImageDrawable(CITActivity.loadDrawable(getHostContext(), ResourceUtils.getDrawableId(getHostContext(), resourceName)));
            }
        } catch (Exception e) {
            Logger.log("com.renmetra.lib.uicontrols.HBImageView setBackgroundDrawableStr ", e.getMessage());
        }
    }

    /**
     * Only the flag is stored. The click listener is attached in the XML constructor alone.
     */
    public void setDetailImageRequired(final boolean required) {
        this.detailImageRequired = required;
    }

    @Override
    public void setVisibility(final int visible) {

        super.setVisibility(visible);

    }

    public void setImageInRoundShape(boolean isRound) {
    }

    public void setImageNotAvailableResource(final int resourceID) {
        this.notAvailableImageResource = resourceID;
    }

    public void setCharTextColor(String charTextColor) {

        this.charTextColor = charTextColor;
    }

    public void setIsShapeWithOneChar(boolean isShapeWithOne) {

        this.isShapeWithOneChar = isShapeWithOne;
    }

    public void setDisplayCharLength(int charLength) {

        this.displayCharLength = charLength;
    }

    public void setListItemControlListner(ListItemListener listItemListener) {

    }

    public void setShapeColor(String shapeColor) {

        this.shapeColor = shapeColor;
    }

    public void setImageViewShape(ShapeStyle shape) {

        this.imageViewShape = shape;
    }

    public void setHbLocalImageFolder(final String resourceID) {
        this.hbLocalImageFolder = resourceID;
    }

    public void setImageOnErrorResource(final int resourceID) {
        this.errorImageResource = resourceID;
    }

    public void setHbPlaceHolderImageResource(final int resourceID) {
        this.placeHolderImageResource = resourceID;
    }

    public void setHbCaptionViewResourceId(final int resourceID) {
        this.hbCaptionViewResourceId = resourceID;
    }

    public void setHbCaptionViewId(final String viewId) {
        this.hbCaptionViewId = viewId;
    }

    public void setHbDetailImageData(final String viewDataString) {
        this.hbDetailImageData = viewDataString;
    }

    public void setImageFilePath(final String fileName) {
        this.imageFilePath = fileName;
    }


    /**
     * The branch depends on both theme flags. With both set, the border colour, border width and
     * background are applied. With only the background flag, the background alone is applied. With
     * only the border flag and a non-blank border name, the border is applied and then the
     * background if one is given, otherwise a redraw is requested. A blank border name in that
     * case changes nothing.
     */
    @Override
    public final void applyStyle(ColorStateList resultTextColor, final StateListDrawable drawableState, String backgroundColor, String textColor, String borderColorName) {
        // With both theme flags set, the border and background are applied together.
        if (appliesThemeBgColor() && appliesThemeBorderColor()) {

            setBorderColor(ResourceUtils.getColor(getCoreActivity(), borderColorName));
            setBorderWidth(commonHbControlDetails.siBorderWidth);
            applyProperty(PropertyName.BG_COLOR, backgroundColor);
        } else if (appliesThemeBgColor()) {
            applyProperty(PropertyName.BG_COLOR, backgroundColor);
        } else if (appliesThemeBorderColor() && !CITActivity.isBlank(borderColorName)) {
            setBorderColor(ResourceUtils.getColor(getCoreActivity(), borderColorName));
            setBorderWidth(commonHbControlDetails.siBorderWidth);
            if (CITActivity.isBlank(backgroundColor)) {
                invalidate();
            } else {
                applyProperty(PropertyName.BG_COLOR, backgroundColor);
            }
        }
    }

    public void setData(final LinkedHashMap<String, Object> lbData) {

        try {
            // The map cannot be resolved without control details, so the call is ignored until
            // they exist.
            if (commonHbControlDetails == null) return;
            ControlDetails commonHbControlDetails = getCommonHbControlDetails();
            String keyNameToData = this.commonHbControlDetails.keyNameToData;
            // The configured key path is resolved against the supplied row map, and the resulting
            // string goes through the normal string loading path.
            keyNameToData = ControlDetails.resolveKeyPath(keyNameToData, lbData);
            setData(keyNameToData);

        } catch (Exception e) {
            Logger.log("com.renmetra.lib.uicontrols.HBImageView setData ", e.getMessage());
        }
    }

    /**
     * Sets the Data and Load Image..
     *
     * @param data the data
     */
    @Override
    public void setData(final String data) {
        try {
            // filePath receives the raw value here, before any %20 substitution. The branches
            // below may refine it.
            selectedMediaDetails = new MediaDetails();
            selectedMediaDetails.filePath = data;

            // A new attacher is created on every call when zoom is enabled. It starts
            // non-zoomable, and only the resource and local-file branches switch zoom on.
            if (zoomEnabled) {
                photoViewAttacher = new PhotoViewAttacher(this);
                photoViewAttacher.setZoomable(false);
                photoViewAttacher.update();
            }
            if (getMapData() == null) {
                setMapData(new LinkedHashMap<>());
            }
            // A blank value skips every loader and goes to the fallback chain at the end of this
            // method.
            if (!CITActivity.isBlank(data)) {
                this.data = data;

                if (URLUtil.isHttpsUrl(data) || URLUtil.isHttpUrl(this.data)) {
                    getMapData().put(getCommonHbControlDetails().resourceName, this.data);
                    this.data = this.data.replaceAll(" ", "%20");
                    // load the image from the URL
                    CITCoreActivity.loadImageFromUrl(getHostContext(), this, getPlaceHolderImage(), this.data);
                } else if (this.data.startsWith("content://") || this.data.contains("content://")) {

                    CITCoreActivity.loadImageFromUri(getHostContext(), this, getPlaceHolderImage(), Uri.parse(this.data));
                    selectedMediaDetails.filePath = this.data;
                    try {
                        selectedMediaDetails.file = new File(this.data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A value with no path separator is treated either as text to draw in shape
                    // mode or as a drawable resource name.
                    if (!this.data.contains("/") && !this.data.contains("\\")) {
                       if(isShapeWithOneChar){
                           if(!TextUtils.isEmpty(this.data)){
                               // A named shape colour keeps its alpha (#AARRGGBB). Otherwise a
                               // palette entry is chosen by abs(hashCode) modulo the palette size
                               // and formatted as #RRGGBB without alpha. "Ann" hashes to 65*961 +
                               // 110*31 + 110 = 65985, which picks index 5 from a 10-colour
                               // palette.
                               if (!TextUtils.isEmpty(getShapeColor())){
                                   int coloCode = ResourceUtils.getColor(getCoreActivity(),getShapeColor());
                                   shapeHexColor = String.format("#%08X", coloCode);
                               }else {
                                   List<Integer> paletteColors = colorPalette.colors;
                                   int paletteColor = paletteColors.get(Math.abs(this.data.hashCode()) % paletteColors.size());
                                   shapeHexColor = String.format("#%06X", (0xFFFFFF & paletteColor));
                               }
                               // The first displayCharLength characters of the upper-cased value
                               // are drawn, so "ann" with length 2 shows "AN". A value shorter
                               // than that length makes substring throw, which the outer catch
                               // logs, and the previous image stays.
                               String charText = String.valueOf((this.data.toUpperCase()).substring(0, getDisplayCharLength()));
                               textDrawableBuilder.color = Color.parseColor(shapeHexColor);
                               textDrawableBuilder.text = charText;
                               setImageDrawable(new TextDrawable(textDrawableBuilder));
                           }
                       } else {

                           // A bare name is loaded as a drawable through setBackgroundDrawableStr.
                           // The view background is then cleared, so only the resource image
                           // shows.
                           selectedMediaDetails.filePath = this.data;
                           selectedMediaDetails.fromPath = true;
                           String backPath = this.data;
                           setBackgroundDrawableStr(backPath);
                           setBackground(null);
                           if (zoomEnabled) {
                               photoViewAttacher.setZoomable(true);
                               photoViewAttacher.update();
                               photoViewAttacher.update();
                           }
                       }
                    } else {

                        // Only paths ending in lower-case .png, .jpg or .jpeg are decoded here.
                        // Any other path with a separator goes to CITCoreActivity.loadImageFromUrl.
                        if (this.data.endsWith(".png") || this.data.endsWith(".jpg") || this.data.endsWith(".jpeg")) {
                            // A file that does not exist changes nothing visible. The previous
                            // image stays, and the details keep only the raw filePath.
                            final File file = new File(this.data);

                            if (file.exists()) {

                                selectedMediaDetails.filePath = this.data;

                                selectedMediaDetails.file = file;
                                Bitmap bmp = null;
                                try {
                                    // The EXIF rotation is passed straight to Matrix.postRotate as
                                    // degrees. In both branches the decoded bitmap is first scaled
                                    // to the display by scaleToScreen.
                                    int orientation = ExifHelper.getRotation(file.getAbsolutePath());
                                    if (orientation != 0) {
                                        Bitmap realImage = BitmapFactory.decodeFile(file.getAbsolutePath());
                                        realImage = scaleToScreen(realImage);
                                        float rotate = (float) orientation;
                                        if (rotate != 0) {
                                            Matrix matrix = new Matrix();
                                            matrix.postRotate(rotate);
                                            realImage = Bitmap.createBitmap(realImage, 0, 0, realImage.getWidth(), realImage.getHeight(), matrix, true);

                                            bmp = realImage;
                                        }
                                    } else {
                                        Bitmap realImage = BitmapFactory.decodeFile(file.getAbsolutePath());
                                        realImage = scaleToScreen(realImage);
                                        bmp = realImage;
                                    }
                                    // A decoding or scaling failure skips this line and shows the
                                    // placeholder instead, which may be null when none is
                                    // configured.
                                    setImageBitmap(bmp);

                                    if (zoomEnabled && photoViewAttacher != null) {
                                        photoViewAttacher.setZoomable(true);
                                        photoViewAttacher.update();
                                        photoViewAttacher.update();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    setImageDrawable(getPlaceHolderImage());
                                }
                            }
                        } else {

                            // load the image from the path
                            CITCoreActivity.loadImageFromUrl(getHostContext(), this, getPlaceHolderImage(), this.data);
                        }
                    }
                }
            } else {
                // A blank value is stored as given, so null stays null. The image then falls back
                // to the placeholder, else the XML background or src resource, else a transparent
                // drawable.
                this.data = data;

                if (this.placeHolderImageResource != 0) {
                    setImageResource(this.placeHolderImageResource);
                } else if (backgroundResource != 0) {
                    setImageResource(backgroundResource);
                } else {
                    setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
        } catch (Exception e) {
            Logger.log("com.renmetra.lib.uicontrols.HBImageView setData ", e.getMessage());
        }
    }

    public PhotoViewAttacher getPhotoViewAttacher() {

        return photoViewAttacher;
    }

    @Override
    public LinkedHashMap<String, Object> getMapData() {
        // Each call rewrites two entries: resourceName maps to the current data and resourceName +
        // "#fileData" maps to the MediaDetails. A resourceName of "photo" yields the keys "photo"
        // and "photo#fileData".
        final String entry = backgroundEntryName;
        try {
            // The map is created before anything can throw, so the returned map is non-null even
            // when a later step fails and is logged.
            if (mapData == null) {
                setMapData(new LinkedHashMap<>());
            }
            mapData.put(getCommonHbControlDetails().resourceName, getData());
            // When no media has been selected yet, the XML background or src entry name stands in
            // as a path-based MediaDetails.
            if (getSelectedMediaDatails() == null && !TextUtils.isEmpty(entry)) {
                selectedMediaDetails = new MediaDetails();
                selectedMediaDetails.filePath = entry;
                selectedMediaDetails.fromPath = true;
            }
            mapData.put(getCommonHbControlDetails().resourceName + "#fileData", getSelectedMediaDatails());
        } catch (Exception e) {
            Logger.log("com.renmetra.lib.uicontrols.HBImageView getMapData ", e.getMessage());
        }
        return mapData;
    }

    public LinkedHashMap<String, Object> mapData;

    public void setMapData(final LinkedHashMap<String, Object> mapData) {
        this.mapData = mapData;
    }

    @Override
    public String getData() {
        return data;
    }

    /**
     * Only affects later setData calls, which decide whether to create a PhotoViewAttacher.
     */
    public void setZoomEnable(final boolean required) {
        this.zoomEnabled = required;
    }

    /**
     * Holds the most recent response handled while a data key was configured.
     */
    public Object lastApiResponse;

    /**
     * onValidationError of views
     *
     * @param errorMessage
     */
    @Override
    public final void onValidationError(String errorMessage) {
        // The error message is passed to the helper's animate call. The view itself shows nothing
        // else.
        imageLoader.animate(errorMessage);
    }

    /**
     * Last colour string computed in one-character mode, either #AARRGGBB or #RRGGBB. It stays
     * empty until the first shape is drawn.
     */
    public String shapeHexColor = "";
}
