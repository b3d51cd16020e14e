/*
 * Reacts to a single tap inside the Language screen in two stages. First it stores the tapped view
 * in target.value and looks up the control named by its parentId. Using that parent's control
 * type, it finds the tapped row position, marks the row selected and hands the row map to
 * addResultData. Then it reads the response value "l_code", saves and applies the matching
 * language, logs a "Language - Selected" Amplitude event with "l_language1" and pushes the
 * side-panel fragment. The second stage runs even when the first finds no parent or no row.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.amplitude.api.Amplitude;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.torvalin.mehndidesign.Language;
import com.renmetra.lib.uicontrols.CITListView;
import com.renmetra.lib.uicontrols.HBViewPager;
import com.renmetra.lib.uicontrols.HbGridView;
import com.renmetra.lib.uicontrols.HbListView;

import app.config.CitConstants;
import app.gesture.SingleTapTouchListener;
import app.melrolin.HbControl;
import app.melrolin.HbControlConfig;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class LanguageTapListener extends SingleTapTouchListener {
    public final Language language;
    /**
     * Every tap overwrites its value with the tapped view, so after a tap this shared config holds
     * that view rather than whatever it held before.
     */
    public final HbControlConfig target;

    public LanguageTapListener(Language language, CITCoreActivity context, HbControlConfig target) {
        super(context);
        this.language = language;
        this.target = target;
    }

    @Override
    public void singleFingerTap(View view) {
        this.target.value = view;
        // The tapped view must be an HbControl, because it is cast without a check; a view of any
        // other class throws ClassCastException before any language is applied. A null parent
        // control skips only the row handling below.
        HbControlConfig parentControl = this.language.getControlByName(((HbControl) this.target.value).getCommonHbControlDetails().parentId);
        if (parentControl != null) {
            View tappedView = (View) this.target.value;
            // Starts as an empty map, so a row whose first item is not a LinkedHashMap still
            // reaches addResultData. For example, a tap on grid position 3 whose first item is a
            // plain string sends a map holding only the position key with value 3.
            LinkedHashMap rowData = new LinkedHashMap<>();
            // Resolve the tapped row according to the type of the containing control
            int controlType = parentControl.controlType;
            int position;
            // Types 107, 109, 113 and 126 lead to CITListView, HbListView, HbGridView and
            // HBViewPager casts, so parentControl.value must hold that class or the cast throws
            // ClassCastException.
            if (controlType != 107) {
                if (controlType != 109) {
                    if (controlType != 113) {
                        if (controlType != 126) {
                            // Any other parent control type leaves position at -1, so no row is
                            // selected and addResultData is not called.
                            position = -1;
                        } else {
                            HBViewPager viewPager = (HBViewPager) parentControl.value;
                            // The pager uses its current page rather than the tapped view, so a
                            // tap anywhere on it selects the page on screen. The list element at
                            // that index is cast without a check, so it must be a LinkedHashMap or
                            // null; a null element skips addResultData.
                            position = viewPager.getCurrentPagePosition();
                            if (position > -1) {
                                rowData = (LinkedHashMap) viewPager.getListData().get(position);
                                viewPager.setSelectedRowItemPosition(position);
                            }
                        }
                    } else {
                        HbGridView gridView = (HbGridView) parentControl.value;
                        // Only positions of 0 or more are handled. The first element of the item's
                        // list decides the row data: a LinkedHashMap is stored with setMapData and
                        // sent on, while anything else leaves rowData empty. The row is marked
                        // selected either way.
                        position = gridView.getPositionOf(tappedView);
                        if (position > -1) {
                            if (gridView.getGridAdapter().getItemAsList(position).get(0) instanceof LinkedHashMap) {
                                rowData = (LinkedHashMap) gridView.getGridAdapter().getItemAsList(position).get(0);
                                gridView.setMapData(rowData);
                            }
                            gridView.setSelectedRowItemPosition(position);
                        }
                    }
                } else {
                    HbListView hbListView = (HbListView) parentControl.value;
                    // Same steps as the grid branch, applied to an HbListView: a non-map first
                    // element leaves rowData empty and setMapData uncalled.
                    position = hbListView.getPositionOf(tappedView);
                    if (position > -1) {
                        if (hbListView.getListAdapter().getItemAsList(position).get(0) instanceof LinkedHashMap) {
                            rowData = (LinkedHashMap) hbListView.getListAdapter().getItemAsList(position).get(0);
                            hbListView.setMapData(rowData);
                        }
                        hbListView.setSelectedRowItemPosition(position);
                    }
                }
            } else {
                CITListView listView = (CITListView) parentControl.value;
                // The adapter position from the RecyclerView's view holder is preferred, and
                // getPositionOf is used only when the tapped view sits in no view holder. While a
                // layout update is pending, getAdapterPosition gives RecyclerView.NO_POSITION,
                // which is -1, and that skips the row.
                RecyclerView.ViewHolder viewHolder = listView.getRecyclerView().findContainingViewHolder(tappedView);
                if (viewHolder != null) {
                    position = viewHolder.getAdapterPosition();
                } else {
                    position = listView.getPositionOf(tappedView);
                }
                if (position > -1) {
                    // Runs for every valid position and before the item is read, even when the
                    // item turns out not to be a map.
                    listView.getListView().setChildControlRowItem(position);
                    if (listView.getListView().getListAdapter().getItemAsList(position).get(0) instanceof LinkedHashMap) {
                        rowData = (LinkedHashMap) listView.getListView().getListAdapter().getItemAsList(position).get(0);
                        listView.setMapData(rowData);
                    }
                    // Both setSelectedPosition and setSelectedRowItemPosition receive the same
                    // position; the other branches set only the row item position.
                    listView.setSelectedPosition(position);
                    listView.setSelectedRowItemPosition(position);
                }
            }
            // addResultData receives the row map with the position added under
            // "cit_cell_load_getview_position". An unmatched tap (position -1) makes no call.
            if (position > -1 && rowData != null) {
                // For map rows this puts the key into the same map object that was passed to
                // setMapData, so that map also carries the position afterwards. For example, a
                // list tap at adapter position 2 on a map row sends that map with
                // cit_cell_load_getview_position set to 2.
                rowData.put("cit_cell_load_getview_position", position);
                // Called at most once per tap, and only when the parent is one of the four handled
                // types.
                this.language.addResultData(rowData);
            }
        }
        // Each block re-reads "l_code" and compares it ignoring case. The codes all differ, so at
        // most one block runs. A matching block replaces the session "language" entry with the
        // code as read, then applies the uppercase code with changeLanguage.
        if (this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code").equalsIgnoreCase("EN")) {
            // Only the EN block calls scheduleNotification, and it does so before the session
            // entry is removed. A code that none of these blocks tests changes neither the session
            // nor the locale, but the event and the navigation below still run.
            this.language.scheduleNotification();
            this.language.removeSession("language");
            CITCoreActivity.saveSessionValue(this.language.coreActivity, "language", this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code"), false);
            this.language.coreActivity.changeLanguage("EN");
        }
        if (this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code").equalsIgnoreCase("HI")) {
            this.language.removeSession("language");
            CITCoreActivity.saveSessionValue(this.language.coreActivity, "language", this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code"), false);
            this.language.coreActivity.changeLanguage("HI");
        }
        if (this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code").equalsIgnoreCase("FR")) {
            this.language.removeSession("language");
            CITCoreActivity.saveSessionValue(this.language.coreActivity, "language", this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code"), false);
            this.language.coreActivity.changeLanguage("FR");
        }
        if (this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code").equalsIgnoreCase("DE")) {
            this.language.removeSession("language");
            CITCoreActivity.saveSessionValue(this.language.coreActivity, "language", this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code"), false);
            this.language.coreActivity.changeLanguage("DE");
        }
        if (this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code").equalsIgnoreCase("ES")) {
            this.language.removeSession("language");
            CITCoreActivity.saveSessionValue(this.language.coreActivity, "language", this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code"), false);
            this.language.coreActivity.changeLanguage("ES");
        }
        if (this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code").equalsIgnoreCase("ID")) {
            this.language.removeSession("language");
            CITCoreActivity.saveSessionValue(this.language.coreActivity, "language", this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code"), false);
            // Indonesian is applied with the legacy locale code "IN"
            this.language.coreActivity.changeLanguage("IN");
        }
        if (this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code").equalsIgnoreCase("PT")) {
            this.language.removeSession("language");
            CITCoreActivity.saveSessionValue(this.language.coreActivity, "language", this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code"), false);
            this.language.coreActivity.changeLanguage("PT");
        }
        if (this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code").equalsIgnoreCase("RU")) {
            this.language.removeSession("language");
            CITCoreActivity.saveSessionValue(this.language.coreActivity, "language", this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code"), false);
            this.language.coreActivity.changeLanguage("RU");
        }
        if (this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code").equalsIgnoreCase("IT")) {
            this.language.removeSession("language");
            CITCoreActivity.saveSessionValue(this.language.coreActivity, "language", this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code"), false);
            this.language.coreActivity.changeLanguage("IT");
        }
        if (this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code").equalsIgnoreCase("NL")) {
            this.language.removeSession("language");
            CITCoreActivity.saveSessionValue(this.language.coreActivity, "language", this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code"), false);
            this.language.coreActivity.changeLanguage("NL");
        }
        if (this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code").equalsIgnoreCase("RO")) {
            this.language.removeSession("language");
            CITCoreActivity.saveSessionValue(this.language.coreActivity, "language", this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code"), false);
            this.language.coreActivity.changeLanguage("RO");
        }
        if (this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code").equalsIgnoreCase("MS")) {
            this.language.removeSession("language");
            CITCoreActivity.saveSessionValue(this.language.coreActivity, "language", this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code"), false);
            this.language.coreActivity.changeLanguage("MS");
        }
        if (this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code").equalsIgnoreCase("TR")) {
            this.language.removeSession("language");
            CITCoreActivity.saveSessionValue(this.language.coreActivity, "language", this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code"), false);
            this.language.coreActivity.changeLanguage("TR");
        }
        if (this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code").equalsIgnoreCase("TL")) {
            this.language.removeSession("language");
            CITCoreActivity.saveSessionValue(this.language.coreActivity, "language", this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code"), false);
            this.language.coreActivity.changeLanguage("TL");
        }
        if (this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code").equalsIgnoreCase("PL")) {
            this.language.removeSession("language");
            CITCoreActivity.saveSessionValue(this.language.coreActivity, "language", this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code"), false);
            this.language.coreActivity.changeLanguage("PL");
        }
        if (this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code").equalsIgnoreCase("BG")) {
            this.language.removeSession("language");
            CITCoreActivity.saveSessionValue(this.language.coreActivity, "language", this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code"), false);
            this.language.coreActivity.changeLanguage("BG");
        }
        if (this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code").equalsIgnoreCase("HU")) {
            this.language.removeSession("language");
            CITCoreActivity.saveSessionValue(this.language.coreActivity, "language", this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code"), false);
            this.language.coreActivity.changeLanguage("HU");
        }
        if (this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code").equalsIgnoreCase("SR")) {
            this.language.removeSession("language");
            CITCoreActivity.saveSessionValue(this.language.coreActivity, "language", this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code"), false);
            this.language.coreActivity.changeLanguage("SR");
        }
        if (this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code").equalsIgnoreCase("VI")) {
            this.language.removeSession("language");
            CITCoreActivity.saveSessionValue(this.language.coreActivity, "language", this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code"), false);
            this.language.coreActivity.changeLanguage("VI");
        }
        if (this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code").equalsIgnoreCase("EL")) {
            this.language.removeSession("language");
            CITCoreActivity.saveSessionValue(this.language.coreActivity, "language", this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_code"), false);
            this.language.coreActivity.changeLanguage("EL");
        }

        Map<String, String> properties = new HashMap<String, String>();
        // The logged name comes from "l_language1", not from the row map or from "l_code", and it
        // is read again for the JSON object.
        properties.put("Language", this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_language1"));
        JSONObject eventProperties = new JSONObject();
        try {
            // If put throws JSONException, the error is printed and the event below is still
            // logged with whatever properties were set.
            eventProperties.put("Language", this.language.resolveText(CitConstants.ValueSource.RESPONSE, "l_language1"));
        } catch (JSONException exception) {
            System.err.println("Invalid JSON");
            exception.printStackTrace();
        }
        // Logged on every tap that gets this far, whether or not a parent control, a row or a
        // known code was found.
        Amplitude.getInstance().logEvent("Language - Selected", eventProperties);

        // Runs last, after changeLanguage and the event, on every tap that reaches this point.
        this.language.navigateTo("cit_side_panel", new CITCoreFragment(), "push", true);
    }
}
