/*
 * Handles a tap on a category details image: it picks the image name at that position from the
 * screen's category string array, saves it and the quiz source in the session, counts selections
 * to decide when the entry ad shows, then pushes the result screen.
 */
package app.ui;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import app.config.CitConstants;

import com.teldavo.citapp.CITScreen;
import com.teldavo.screennavigation.CITCoreActivity;
import com.torvalin.mehndidesign.Categorydetails;

import java.util.ArrayList;

public final class ImageItemClickListener implements AdapterView.OnItemClickListener {
    public final Categorydetails screen;
    public final ArrayList titles;
    public final ArrayList subtitles;

    /**
     * titles and subtitles are read at the tapped position, so each must cover every row.
     */
    public ImageItemClickListener(Categorydetails screen, ArrayList titles, ArrayList subtitles) {
        this.screen = screen;
        this.titles = titles;
        this.subtitles = subtitles;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Integer positionInt = position;
        int classImageNames;
        String selectedImage;
        String nameAtPosition = (String) this.titles.get(position);
        String subtitleAtPosition = (String) this.subtitles.get(position);
        int defaultValue = Categorydetails.DEFAULT_VALUE;
        classImageNames = this.screen.resolveCategoryArray();
        Resources res = this.screen.context.getResources();
        // The string array chosen by resolveCategoryArray must have an entry for each grid
        // position, or this index throws.
        selectedImage = res.getStringArray(classImageNames)[positionInt.intValue()];
        CITCoreActivity.saveSessionValue(this.screen.coreActivity, "image", selectedImage, true);
        Log.d(this.screen.logTag, "Selected image: " + selectedImage + " from category: " + this.screen.resolveText(CitConstants.ValueSource.SESSION, "category"));
        CITCoreActivity.saveSessionValue(this.screen.coreActivity, "quiz_source", "category", true);
        if (TextUtils.isEmpty(this.screen.resolveText(CitConstants.ValueSource.SESSION, "count_ad"))) {
            CITCoreActivity.saveSessionValue(this.screen.coreActivity, "count_ad", "1", true);
        }
        try {
            // With count_ad starting at "1", the ad shows on selections 2, 5, 8 and so on: 1%3 is
            // 1 and 2%3 is 2, and the stored count grows by one per tap.
            int adCount = Integer.parseInt(this.screen.resolveText(CitConstants.ValueSource.SESSION, "count_ad"));
            // Every third selection triggers the screen's ad
            if (adCount % 3 == 2 && this.screen.getActivity() != null) {
                ((CITScreen) this.screen.getActivity()).showEntryAd();
            }
            CITCoreActivity.saveSessionValue(this.screen.coreActivity, "count_ad", String.valueOf(adCount + 1), true);
        } catch (NumberFormatException e) {
            // A non-numeric count skips both the ad check and the increment, but the navigation
            // below still runs.
            e.printStackTrace();
        }
        Categorydetails categorydetails = this.screen;
        categorydetails.navigateTo("result", categorydetails.coreActivity.createFragment("result"), "push", true);
    }
}
