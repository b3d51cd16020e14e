/*
 * Handles a tap on a category row: it reads the name and category name at the tapped position from
 * parallel lists, rewrites session values, pushes the category details screen and records the
 * tapped position.
 */
package app.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.config.CitConstants;

import com.teldavo.screennavigation.CITCoreActivity;
import com.torvalin.mehndidesign.Category;

import java.util.ArrayList;
import java.util.HashMap;

public final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    public final ArrayList categoryNames;
    public final Category category;
    public final ArrayList keys;
    public final ArrayList names;

    /**
     * The three lists are indexed together, so each must hold at least as many entries as the
     * adapter has rows.
     */
    public CategoryItemClickListener(Category category, ArrayList names, ArrayList categoryNames, ArrayList keys) {
        this.category = category;
        this.names = names;
        this.categoryNames = categoryNames;
        this.keys = keys;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String nameAtPosition = (String) this.names.get(position);
        String categoryNameAtPosition = (String) this.categoryNames.get(position);
        String keyAtPosition = (String) this.keys.get(position);
        int defaultPosition = Category.DEFAULT_POSITION;
        this.category.removeSession("set");
        CITCoreActivity.saveSessionValue(this.category.coreActivity, "set", nameAtPosition, false);
        CITCoreActivity.saveSessionValue(this.category.coreActivity, "category", categoryNameAtPosition, true);
        CITCoreActivity.saveSessionValue(this.category.coreActivity, "quiz_source", "category", true);
        Category category = this.category;
        // Navigation is requested before the ad flags and the position below are saved.
        category.navigateTo("categorydetails", category.coreActivity.createFragment("categorydetails"), "push", true);
        HashMap items = new HashMap();
        items.put("Category", categoryNameAtPosition);
        items.put("Case", this.category.resolveText(CitConstants.ValueSource.SESSION, "ratingdummy"));
        // Empty or "0" means the flag is unset; only then are categoryad and quiz_quit both set to
        // "1", so while the flag stays "1" later taps leave both untouched.
        if (TextUtils.isEmpty(this.category.resolveText(CitConstants.ValueSource.SESSION, "categoryad")) || this.category.resolveText(CitConstants.ValueSource.SESSION, "categoryad").equalsIgnoreCase("0")) {
            CITCoreActivity.saveSessionValue(this.category.coreActivity, "categoryad", "1", true);
            CITCoreActivity.saveSessionValue(this.category.coreActivity, "quiz_quit", "1", true);
        }
        // Stored as a decimal string, so the third row gives "2".
        CITCoreActivity.saveSessionValue(this.category.coreActivity, "position", String.valueOf(position), true);
    }
}
