/*
 * Builds control registries for a view tree by creating a new ControlCollector on each call and
 * passing it the activity, a fragment and the current type string. Construction also fills a
 * static table that maps component type names to integer codes. All instances share that table,
 * and each new factory writes the same entries into it again.
 */
package app.widget.factory;

import android.view.View;
import android.view.ViewGroup;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import java.util.HashMap;

import app.melrolin.ControlRegistry;

import app.download.ControlCollector;

public final class ComponentViewFactory {
    public final CITCoreActivity activity;
    public final CITCoreFragment fragment;
    /**
     * Several names share one code: LABEL, HTML_LABEL and HBMarqueeLabel all give 104, and
     * GRIDCELL and PHOTOGALLERYCELL give -1. Because of this, a code cannot be mapped back to a
     * single name.
     */
    public static final HashMap<String, Integer> typeCodes = new HashMap<>();
    /**
     * Nothing in this class assigns it, so it stays null until a caller sets it; every build call
     * receives it as its last argument.
     */
    public String currentType;

    public ComponentViewFactory(CITCoreActivity context, CITCoreFragment fragment) {
        this.activity = context;
        this.fragment = fragment;
        // The returned helper is discarded; a null fragment makes this line throw
        // NullPointerException.
        fragment.getNavigationHelper();
        // These puts run on every construction, but the keys and values never change, so repeated
        // constructions leave the map's contents the same.
        typeCodes.put("LABEL", 104);
        typeCodes.put("STEPPER", 212);
        typeCodes.put("MODEL_VIEW", 212);
        typeCodes.put("HBAutoCompleteTextView", 124);
        typeCodes.put("HBAutoCompleteTextField", 124);
        typeCodes.put("IMAGE_VIEW", 103);
        typeCodes.put("BUTTON", 100);
        typeCodes.put("TEXTVIEW", 129);
        typeCodes.put("TEXTFIELD", 129);
        typeCodes.put("PICKERVIEW", 206);
        typeCodes.put("FRAMELAYOUT", 3);
        typeCodes.put("WEBVIEW", 123);
        typeCodes.put("VIEW", 1);
        typeCodes.put("DATEPICKER", 207);
        typeCodes.put("SEGMENTCONTROLLER", 211);
        typeCodes.put("TABLEVIEW", 107);
        typeCodes.put("TABLECELL", 5);
        typeCodes.put("ACTIVITY_INDICATOR_VIEW", 128);
        typeCodes.put("SWITCH_CONTROL", 121);
        typeCodes.put("SLIDER", 14);
        typeCodes.put("MAPVIEW", 110);
        typeCodes.put("SCROLLVIEW", 2);
        typeCodes.put("SEARCH_BAR", 203);
        typeCodes.put("TOOL_BAR", 1);
        typeCodes.put("BAR_BUTTON_ITEM", 1);
        typeCodes.put("PROGRESS_VIEW", 204);
        typeCodes.put("PAGE_CONTROL", 201);
        typeCodes.put("GRID_VIEW", 113);
        typeCodes.put("IMAGE_PICKER", 200);
        typeCodes.put("PHOTO_GALLERY", 126);
        typeCodes.put("RATTING_VIEW", 116);
        typeCodes.put("VIDEO_PLAYER", 122);
        typeCodes.put("NAVIGATION_BUTTON", 100);
        typeCodes.put("NAVIGATION_BAR", 1);
        typeCodes.put("MAIN_VIEW", 1);
        typeCodes.put("HBMultiDataSourcePicker", 210);
        typeCodes.put("HBPhotoGalleryDetail1", 1);
        typeCodes.put("HBBarCodeButton", 202);
        typeCodes.put("HBSelectionPicker", 206);
        typeCodes.put("HBCustomViewPicker", 206);
        typeCodes.put("HBMultipleSelectionPicker", 205);
        typeCodes.put("HBPhotoAnimatedGalleryDetail", 126);
        typeCodes.put("AD_VIEW", 111);
        typeCodes.put("HBExpandableTableView", 109);
        typeCodes.put("HBNavigationButton", 100);
        typeCodes.put("HBRadioButton", 118);
        typeCodes.put("HBUnderlinedLabel", 104);
        typeCodes.put("HBUnderlinedButton", 104);
        typeCodes.put("HBMarqueeLabel", 104);
        typeCodes.put("HBGrowingTextView", 104);
        typeCodes.put("HTML_LABEL", 104);
        typeCodes.put("GRIDCELL", -1);
        typeCodes.put("PHOTOGALLERYCELL", -1);
        typeCodes.put("SECTION_HEADER", 1);
        typeCodes.put("MAP_ANNOTATION_VIEW", 1);
        typeCodes.put("CALENDAR_VIEW", 1199);
        typeCodes.put("LISTING", 60);
        typeCodes.put("SIGNATURE_VIEW", 213);
    }

    /**
     * Uses the fragment argument rather than the stored one. The cast makes a view that is not a
     * ViewGroup throw ClassCastException, while a null view passes the cast.
     */
    public final ControlRegistry inflateView(String name, View view, CITCoreFragment fragment) {
        return new ControlCollector(this.activity, fragment).build(name, (ViewGroup) view, false, this.currentType);
    }

    /**
     * Works like inflateView but uses the stored fragment and a null name.
     */
    public final ControlRegistry inflateGroup(ViewGroup viewGroup) {
        return new ControlCollector(this.activity, this.fragment).build(null, viewGroup, false, this.currentType);
    }
}
