/*
 * Receives the result of an input dialog, turns the pressed button into selection values and posts
 * them to the activity's current fragment under the dialog's id. The owning helper supplies the
 * fragment and activity. onResult hides the keyboard and builds a map of the selected index and
 * title, plus alert text chosen by alertMode. It then merges that map with extraData through
 * ControlUtils.mergeResponse and hands the resulting list to onSubmitData.
 */
package app.action;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITGeneratorFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.config.ControlUtils;
import app.melrolin.HbControlConfig;
import app.inputdialog.InputResultCallback;

public final class DialogButtonListener implements InputResultCallback {

    /**
     * Chooses which dialog texts go into the result under alert_text keys: 1 the second message, 2
     * the first, 3 both; any other value adds none.
     */
    public final int alertMode;
    public final ActionHelper helper;
    public final ArrayList extraData;

    /**
     * alertMode is fixed at 0 and extraData at null, so results carry only the button keys; the
     * control config argument is not kept.
     */
    public DialogButtonListener(ScreenActionHelper screenHelper, HbControlConfig hbControlConfig) {
        helper = screenHelper;
        alertMode = 0;
        extraData = null;
    }

    @Override
    public final void onResult(String alertId, String buttonTitle, int buttonIndex, String alertMessage1,
                               String alertMessage2) {
        /* Transferring the selected button title to the caller */
        CITGeneratorFragment fragment_tmp = (CITGeneratorFragment) helper.fragment;
        // helper.fragment must be a CITGeneratorFragment; the cast is unguarded, and any other
        // fragment type throws before anything is posted.
        CITCoreActivity activity_tmp = fragment_tmp.coreActivity;
        //Hide keyboard
        ControlUtils.hideKeyboard(activity_tmp, fragment_tmp.coreActivity.getCurrentFocus() != null ? fragment_tmp.coreActivity
                .getCurrentFocus() : null);
        //Alert Handler
        if (!CITActivity.isBlank(alertId)) {
            // Only dialogs with a non-blank id get this far, so an id-less dialog posts nothing;
            // the map keeps insertion order.
            LinkedHashMap<String, Object> alertData = new LinkedHashMap<String, Object>();
            // Raw button indexes are remapped: 0 becomes "-1", -1 becomes "1", -2 becomes "0" and
            // -3 becomes "2". Each case stores the value under both index key spellings, together
            // with the trimmed title. Any other index, for example 5, adds no selection keys at
            // all.
            switch (buttonIndex) {
                case 0:
                    alertData.put("selectedButtonIndex", "-1");
                    alertData.put("seletedButtonIndex", "-1");
                    alertData.put("selectedButtonTitle", !CITActivity.isBlank
                            (buttonTitle) ? buttonTitle.trim() : buttonTitle);
                    break;
                case -1:
                    alertData.put("selectedButtonIndex", "1");
                    alertData.put("seletedButtonIndex", "1");
                    alertData.put("selectedButtonTitle", !CITActivity.isBlank
                            (buttonTitle) ? buttonTitle.trim() : buttonTitle);
                    break;
                case -2:
                    alertData.put("selectedButtonIndex", "0");
                    alertData.put("seletedButtonIndex", "0");
                    alertData.put("selectedButtonTitle", !CITActivity.isBlank
                            (buttonTitle) ? buttonTitle.trim() : buttonTitle);
                    break;
                case -3:
                    alertData.put("selectedButtonIndex", "2");
                    alertData.put("seletedButtonIndex", "2");
                    alertData.put("selectedButtonTitle", !CITActivity.isBlank
                            (buttonTitle) ? buttonTitle.trim() : buttonTitle);
                    break;
                default:
                    break;
            }
            switch (alertMode) {
                case 1:
                    alertData.put("alert_text_1", alertMessage2);
                    break;
                case 2:
                    alertData.put("alert_text_1", alertMessage1);
                    break;
                case 3:
                    alertData.put("alert_text_1", alertMessage1);
                    alertData.put("alert_text_2", alertMessage2);
                    break;
                default:
                    break;
            }
            /*Preparing the return data to be sent to the calling control */
            ArrayList<Object> returnList = ControlUtils.mergeResponse(extraData, alertData);
            // Posting the result to the fragment
            String selectedIndex = "" + buttonIndex;
            // Delivery goes to whatever fragment the helper's activity currently shows, which may
            // differ from the fragment used above. When there is no current fragment the result is
            // dropped.
            CITCoreActivity coreActivity = helper.activity;
            if (coreActivity.getCurrentFragment() != null) {
                int selectedButtonIndex = -1;
                try {
                    selectedButtonIndex = Integer.parseInt(selectedIndex);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                coreActivity.getCurrentFragment().onSubmitData(alertId, returnList);
            }
        }
    }
}
