/*
 * Switches the category screen from its thank-you image to the rating prompt: the image's hidden
 * state is set to "1" and the rating text and both buttons to "0", then the Lottie view
 * animation_view5 is shown, stored on the screen and played.
 */
package app.ui;

import android.view.View;
import com.airbnb.lottie.LottieAnimationView;
import com.torvalin.mehndidesign.Category;
import com.torvalin.mehndidesign.R;

import app.config.CitConstants;

public final class CategoryRatingAnimRunnable implements Runnable {
    public final Category category;

    public CategoryRatingAnimRunnable(Category category) {
        this.category = category;
    }

    @Override
    public final void run() {
        this.category.updateControlState(R.id.ThankYouImage, CitConstants.PropertyName.HIDDEN, "1");
        this.category.updateControlState(R.id.RatingText, CitConstants.PropertyName.HIDDEN, "0");
        this.category.updateControlState(R.id.GoToPlayStore, CitConstants.PropertyName.HIDDEN, "0");
        this.category.updateControlState(R.id.Later, CitConstants.PropertyName.HIDDEN, "0");
        this.category.screenView.findViewById(R.id.animation_view5).setVisibility(View.VISIBLE);
        this.category.animationView = (LottieAnimationView) this.category.screenView.findViewById(R.id.animation_view5);
        this.category.animationView.playAnimation();
        // This clears any view animation on RATING; the Lottie playback started above belongs to a
        // separate view and is not stopped.
        this.category.screenView.findViewById(R.id.RATING).clearAnimation();
    }
}
