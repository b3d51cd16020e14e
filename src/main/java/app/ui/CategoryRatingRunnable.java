/*
 * Runs the same steps as CategoryRatingAnimRunnable: it sets the thank-you image's hidden state to
 * "1" and the rating text and both buttons to "0", then shows, stores and plays animation_view5
 * and clears RATING's animation.
 */
package app.ui;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.torvalin.mehndidesign.Category;
import com.torvalin.mehndidesign.R;

import app.config.CitConstants;

public final class CategoryRatingRunnable implements Runnable {
    public final Category category;

    public CategoryRatingRunnable(Category category) {
        this.category = category;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.category.updateControlState(R.id.ThankYouImage, CitConstants.PropertyName.HIDDEN, "1");
        this.category.updateControlState(R.id.RatingText, CitConstants.PropertyName.HIDDEN, "0");
        this.category.updateControlState(R.id.GoToPlayStore, CitConstants.PropertyName.HIDDEN, "0");
        this.category.updateControlState(R.id.Later, CitConstants.PropertyName.HIDDEN, "0");
        this.category.screenView.findViewById(R.id.animation_view5).setVisibility(View.VISIBLE);
        Category category = this.category;
        // The view is saved into category.animationView before playback, so that field refers to
        // the animation being played.
        category.animationView = (LottieAnimationView) category.screenView.findViewById(R.id.animation_view5);
        this.category.animationView.playAnimation();
        this.category.screenView.findViewById(R.id.RATING).clearAnimation();
    }
}
