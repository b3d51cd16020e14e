/*
 * Shared constants for the config package: fixed lists of event, property, value-source, shape,
 * transition and button names as enums, plus color placeholder tokens and the table event subset.
 * Nothing here holds mutable state except the fixed-size table event list.
 */
package app.config;

import java.util.Arrays;
import java.util.List;

public final class CitConstants {

    /**
     * Lists the three table row events (select row, select group row, swipe delete). Arrays.asList
     * gives a fixed-size list, so add or remove throws UnsupportedOperationException, while set
     * still changes an element even though the field is final.
     */
    public static final List<EventType> tableEvents =
            Arrays.asList(EventType.TABLE_SELECT_ROW, EventType.TABLE_SELECT_GROUP_ROW, EventType.TABLE_SWIPE_DELETE);

    /**
     * Marker tokens meant to be found in text and swapped for a color value; the double hash
     * delimiters make a match inside ordinary content unlikely.
     */
    public static final String textColorPlaceholder = "##CIT_TEXT_COLOR_REPLACE##";
    public static final String backgroundColorPlaceholder = "##CIT_BACKGROUND_COLOR_REPLACE##";

    /**
     * Three basic outlines, RECT, ROUND_RECT and ROUND, each with a matching _BORDER variant.
     */
    public enum ShapeStyle {
        RECT,
        ROUND_RECT,
        ROUND,
        RECT_BORDER,
        ROUND_RECT_BORDER,
        ROUND_BORDER
    }

    /**
     * Where a value is taken from. Enum.valueOf matches names exactly and is case-sensitive, so
     * CURRENTPAGE and PREVIOUSPAGE must be spelled without an underscore.
     */
    public enum ValueSource {

        CURRENTPAGE,
        STATIC,
        IMAGE,
        SESSION,
        CURRENT_TIME_STAMP,

        DEVICE,

        DEVICE_TOKEN,

        RESPONSE,

        PREVIOUSPAGE
    }

    /**
     * Names of properties that can be set or actions that can be invoked. CURRENTPAGE and
     * CURRENT_PAGE are two distinct constants, so valueOf resolves each spelling to its own value
     * and a switch must handle both separately.
     */
    public enum PropertyName {

        CELL_ID,
        CONTENT_SIZE,
        NUMBEROFPAGES,
        CONTENT_OFFSET,
        MINDATE,
        PERFORM_CLICK,
        TOGGLE_VISIBILITY,
        HIDDEN,
        TEXT_COLOR,
        VALUE,
        EDIT,
        HIGHLIGHT_COLOR,
        HIGHLIGHTED,
        HIGHLIGHTED_TEXT_COLOR,
        DISABLED_TEXT_COLOR,
        DISABLED_IMAGE,
        DISABLED_COLOR,
        RESTRICTIONS,
        SELECTED_TITLE,
        NORMAL_TITLE,
        BG_COLOR,
        DISABLED,
        TAB_CONTROLS_CHANGES,
        FONT,
        MAP_TYPE,
        MAP_ALLOWS_ZOOMING,
        HBDATA,
        SORT,
        GALLERY_SLIDESHOW_START,
        GALLERY_SLIDESHOW_TIME_INTERVAL,
        SHOW_BADGE,
        TABBADGE,
        TABIMAGE,
        HIDE_BADGE,
        SET_BADGE_TEXT,
        DELETE,
        MAXDATE,
        RELOAD_DATA,
        SELECTED,
        SCROLL_TO_INDEX,
        RELOAD_SECTION,
        CHANGEROOTVIEWCONTROLLER,
        TABINDEX,
        BACKGROUND,
        DELETE_MULTIPLE,
        BG_IMAGE,
        BUTTON_TYPE,
        BOUNDS,
        RELOAD_VIEW,
        SINGLEROW,
        POPTOCONTROLLER,
        FRAME,
        TABLE,
        REMOVESUBVIEW,
        ADDSUBVIEW,
        SELECT_ROW,
        RESET_CAMERA_PREVIEW,
        STOP_CAMERA_PREVIEW,
        VIEWPAGER_NEXT,
        VIEWPAGER_PREVIOUS,
        HIDE_MARKER_WINDOW,
        STREET_VIEW,
        ADD_MARKER,
        REMOVE_MARKER,
        /**
         * Marker coordinates and details are separate properties. MARKER_LONGITITUDE is looked up
         * by this exact spelling.
         */
        MARKER_LATITUDE,
        MARKER_LONGITITUDE,
        MARKER_IMAGE,
        MARKER_TITLE,
        MARKER_DESCRIPTION,
        ALPHA,
        VIDEO_PLAY,
        VIDEO_PAUSE,
        VIDEO_PLAY_FROM_START,
        CLEAR_CANVAS,
        ENABLE_ERASER,
        REDO_CANVAS,
        UNDO_CANVAS,
        STROKE_COLOR,
        STROKE_WIDTH,
        CURRENTPAGE,
        PLACE_HOLDER,
        FRAMEX,
        HEIGHT,
        CURRENT_PAGE
    }

    /**
     * Page transition styles, from 3D effects like CUBE_OUT and FLIP_* to layered ones like
     * DEPTH_PAGE and SLIDE_OVER.
     */
    public enum TransitionType {

        CUBE_OUT,

        FLIP_HORIZONTAL,

        FLIP_VERTICAL,

        ZOOM_IN,
        ZOOM_OUT,
        ROTATE_UP,
        ROTATE_DOWN,

        ACCORDION,

        BACKGROUND_TO_FOREGROUND,
        
        FOREGROUND_TO_BACKGROUND,

        DEPTH_PAGE,
        
        FLOW,

        SLIDE_OVER,

        TABLET
    }

    /**
     * Button kinds: CUSTOM and ROUNDED_RECT for plain styles, plus several preset styles.
     */
    public enum ButtonType {

        CUSTOM,

        ROUNDED_RECT,

        DETAIL_DISCLOSURE,

        INFO_LIGHT,

        INFO_DARK,

        ADD_CONTACT
    }

    /**
     * Event names that can trigger actions. Persist or compare them by name rather than ordinal,
     * since inserting a constant shifts every later ordinal.
     */
    public enum EventType {

        IMAGE_DETAIL_OPEN,
        
        IMAGE_DETAIL_CLOSE,
        
        MODEL_VIEW_DISPLAYED,
        
        PLAY_BACK_FINISHED,
        
        INTERNET_CONNECTIVITY_CHANGE,
        
        DETAILDISCLOSURETAPPED,

        ON_GCM_MESSAGE_RECEIVED,

        LOAD,

        DONE_CLICKED,

        DATA_SOURCE_RESPONSE,

        ADV_SUCCESS,

        WEBVIEW_LOAD_SUCCESS,

        LINK_CLICKED,

        ADV_ERROR,

        SAVED_TO_ALBUM,

        PIN_DRAGGING_ENDED,

        TIMER_FIRED,

        ANIMATION_COMPLETED,

        VIEW_WILL_APPEAR,

        VIEW_DID_APPEAR,

        DEVICE_BACK_BUTTON,

        VALUECHANGED,

        AUDIO_PLAYER_STATUS_CHANGED,

        ON_ALERT_DISMISSED,

        ON_GCM_REGISTRED_SUCCESS,

        ON_GCM_REGISTRED_ERROR,

        DATASOURCE_LOADED,

        DATASOURCE_LOADED_ERROR,

        CELL_WILL_LOAD,

        VIEW_WILL_DISAPPEAR,

        ACTIONSHEET_BUTTON_CLICKED,

        CLICK,

        DOUBLE_CLICK,

        BEGIN_EDITING,

        ALERT_BUTTON_CLICKED,

        END_EDITING,

        EDITING,

        LONG_PRESS,

        TABLEROWSWIPE,

        /**
         * These three table events are the ones gathered in tableEvents.
         */
        TABLE_SWIPE_DELETE,

        TABLE_SELECT_ROW,

        TABLE_SELECT_GROUP_ROW,

        TABLE_PULL_REFRESH,

        SWIPE,

        TABLE_LOAD_NEXT_PAGE,

        PICKER_DONE,

        IMAGE_PICKED,

        DEVICE_BACK_PRESS,

        LOCATION_SUCCESS,

        LOCATION_ERROR,

        PHONE_CONTACTS_LOADED,

        PHONE_CONTACT_SELECTED,

        PHONE_CONTACT_ADDED,

        PHONE_CONTACT_EDITED,

        SHARING_DONE,

        SHARING_ERROR,

        SEARCH_CANCELLED,

        TIME_COMPLETED,

        GRID_LOAD_NEXT_PAGE,

        PAYPAL_FAIL,

        PICKER_CANCEL,

        PAYPAL_SUCCESS,

        BARCODE_SUCCESS,

        STARTED_LOADING_LINK,

        BARCODE_FAIL,

        BARCODE_CANCEL,

        ON_CALENDAR_DATE_SELECTED,

        DATE_SELECTED,

        PUSH_NOTIFICATION_VIEW,

        PUSH_NOTIFICATION_CANCEL,
        APP_LAUNCHES_WITH_PUSH_NOTIFICATION,
        ON_PICTURE_TAKEN,
        RESET_PREVIEW,

        /**
         * Four swipe directions, each named by its start and end edge.
         */
        ON_LEFT_TO_RIGHT_SWIPED,
        ON_RIGHT_TO_LEFT_SWIPED,
        ON_UP_TO_DOWN_SWIPED,
        ON_DOWN_TO_UP_SWIPED,
        
        MARKER_WINDOW_CLICK,
        MARKER_DRAG,
        MARKER_CLICK,

        TEXT_CLEARED,

        SEARCH_CLICKED,

        MAP_ANNOTATION_CLICK,

        /**
         * Gesture events split by finger count (single or double) and by kind (swipe direction,
         * tap count or long press).
         */
        ON_SINGLE_FINGER_SWIPE_LEFT,
        ON_DOUBLE_FINGER_SWIPE_DOWN,
        DOUBLE_FINGER_TRIPLE_TAP,
        DOUBLE_FINGER_DOUBLE_TAP,
        ON_DOUBLE_FINGER_SWIPE_UP,
        ON_SINGLE_FINGER_SWIPE_UP,
        ON_DOUBLE_FINGER_SWIPE_RIGHT,
        DOUBLE_FINGER_SINGLE_TAP,
        SINGLE_FINGER_TRIPLE_TAP,
        ON_DOUBLE_FINGER_SWIPE_LEFT,
        ON_SINGLE_FINGER_SWIPE_DOWN,
        SINGLE_FINGER_DOUBLE_TAP,
        ON_SINGLE_FINGER_LONG_PRESS,
        ON_SINGLE_FINGER_SWIPE_RIGHT,
        SINGLE_FINGER_SINGLE_TAP,

        REMINDER_ADDED_OR_EDITED,
        REMINDER_REMOVED,
        TABLE_LOADED_SUSSCESSFULLY,

        DELETE_ON_GRID_ITEM,

        GOOGLE_PLACES_ADDRESS_SELECTED,

        PIN_DRAGGING_START,

        MAP_SCROLL_END,

        CAPTURED_SCREENSHOT,

        AUTO_COMPLETE_TEXT_FIELD_EDITING,
        PLAY_BACK_START,
        PLAY_BACK_PAUSE,
        PLAY_BACK_RESUME,

        DIRECTIONS_ADDED,

        AD_OPENED,

        AD_CLOSED
    }
}
