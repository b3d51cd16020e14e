/*
 * Maps control type names to integer view type codes in one static table, which the constructor
 * fills. The table is empty until some instance has been constructed. Each later construction puts
 * the same pairs again, so the contents stay unchanged. Several names share a code, so a code
 * cannot be turned back into a single name.
 */
package app.melrolin;

import java.util.HashMap;
import java.util.LinkedHashMap;

public final class ViewTypeCodes {
    /**
     * Keys are case-sensitive and must match the spellings below exactly, so "label" finds
     * nothing. get returns null for any name not put here.
     */
    public static final HashMap<String, Integer> typeCodes = new HashMap<>();

    // Fills the shared map of control type names to their view type codes.
    public ViewTypeCodes() {
        new LinkedHashMap<>();
        new LinkedHashMap<>();
        new LinkedHashMap<>();

        // Writes go straight into the static field, so every instance and every static reader sees
        // the same map.
        HashMap<String, Integer> hashMap = typeCodes;
        hashMap.put("LABEL", 104);
        hashMap.put("STEPPER", 212);
        hashMap.put("HBAutoCompleteTextView", 124);
        hashMap.put("HBAutoCompleteTextField", 124);
        hashMap.put("IMAGE_VIEW", 103);
        hashMap.put("BUTTON", 100);
        hashMap.put("TEXTVIEW", 129);
        hashMap.put("TEXTFIELD", 129);
        hashMap.put("PICKERVIEW", 206);
        hashMap.put("FRAMELAYOUT", 3);
        hashMap.put("WEBVIEW", 123);
        hashMap.put("VIEW", 1);
        hashMap.put("DATEPICKER", 207);
        hashMap.put("SEGMENTCONTROLLER", 211);
        hashMap.put("TABLEVIEW", 107);
        // TABLECELL, GRIDCELL and PHOTOGALLERYCELL all map to -1, the only negative code in the
        // table.
        hashMap.put("TABLECELL", -1);
        hashMap.put("ACTIVITY_INDICATOR_VIEW", 128);
        hashMap.put("SWITCH_CONTROL", 121);
        hashMap.put("SLIDER", 14);
        hashMap.put("MAPVIEW", 110);
        hashMap.put("SCROLLVIEW", 2);
        hashMap.put("SEARCH_BAR", 203);
        // TOOL_BAR, BAR_BUTTON_ITEM, NAVIGATION_BAR and MAIN_VIEW reuse code 1, the same code as
        // VIEW.
        hashMap.put("TOOL_BAR", 1);
        hashMap.put("BAR_BUTTON_ITEM", 1);
        hashMap.put("PROGRESS_VIEW", 204);
        hashMap.put("PAGE_CONTROL", 201);
        hashMap.put("GRID_VIEW", 113);
        hashMap.put("IMAGE_PICKER", 200);
        hashMap.put("PHOTO_GALLERY", 126);
        hashMap.put("RATTING_VIEW", 116);
        hashMap.put("VIDEO_PLAYER", 122);
        hashMap.put("NAVIGATION_BUTTON", 100);
        hashMap.put("NAVIGATION_BAR", 1);
        hashMap.put("MAIN_VIEW", 1);
        hashMap.put("HBMultiDataSourcePicker", 210);
        hashMap.put("HBPhotoGalleryDetail1", 1);
        hashMap.put("HBBarCodeButton", 202);
        hashMap.put("HBSelectionPicker", 206);
        hashMap.put("HBCustomViewPicker", 206);
        hashMap.put("HBMultipleSelectionPicker", 205);
        hashMap.put("HBPhotoAnimatedGalleryDetail", 126);
        hashMap.put("AD_VIEW", 111);
        hashMap.put("HBExpandableTableView", 109);
        hashMap.put("HBNavigationButton", 100);
        hashMap.put("HBRadioButton", 118);
        hashMap.put("HBUnderlinedLabel", 104);
        hashMap.put("HBUnderlinedButton", 104);
        hashMap.put("HBMarqueeLabel", 104);
        hashMap.put("HBGrowingTextView", 104);
        hashMap.put("HTML_LABEL", 104);
        hashMap.put("GRIDCELL", -1);
        hashMap.put("PHOTOGALLERYCELL", -1);
        hashMap.put("SECTION_HEADER", 1);
        hashMap.put("MAP_ANNOTATION_VIEW", 1);
        hashMap.put("CALENDAR_VIEW", 1199);
        hashMap.put("LISTING", 60);
        hashMap.put("SIGNATURE_VIEW", 213);
    }
}
