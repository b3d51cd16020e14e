/*
 * Handles a click on a language list row. The row position indexes the Language screen's
 * languageCodes and languageNames lists. The chosen code is saved under the session key "language"
 * and applied through changeLanguage. A "Language - Selected" Amplitude event carries the chosen
 * name, and then the side-panel fragment is pushed.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.amplitude.api.Amplitude;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.torvalin.mehndidesign.Language;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class LanguageItemClickListener implements AdapterView.OnItemClickListener {
    public final Language language;

    public LanguageItemClickListener(Language language) {
        this.language = language;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int i, long id) {

        Language language = this.language;
        language.scheduleNotification();
        language.removeSession("language");
        // Position i must be a valid index into both languageCodes and languageNames, and both
        // lists must follow row order, because the same i picks the saved code and the logged
        // name.
        CITCoreActivity.saveSessionValue(language.coreActivity, "language", language.languageCodes.get(i), false);
        language.coreActivity.changeLanguage(language.languageCodes.get(i));

        Map<String, String> properties = new HashMap<String, String>();
        properties.put("Language", language.languageNames.get(i));
        JSONObject eventProperties = new JSONObject();
        try {
            eventProperties.put("Language", language.languageNames.get(i));
        } catch (JSONException exception) {
            System.err.println("Invalid JSON");
            exception.printStackTrace();
        }
        Amplitude.getInstance().logEvent("Language - Selected", eventProperties);

        language.navigateTo("cit_side_panel", new CITCoreFragment(), "push", true);
    }
}
