/*
 * Swaps a Home screen's thank-you image for the rating prompt and plays the Lottie view
 * animation_view5.
 */
package app.ui;

import android.view.View;
import com.airbnb.lottie.LottieAnimationView;
import com.torvalin.mehndidesign.Home;
import com.torvalin.mehndidesign.R;

import app.config.CitConstants;

/**
 * Same steps as HomeThankYouRunnable: hide the thank-you image, show the rating controls and play
 * animation_view5 from screenView.
 */
public final class HomeThankYouAnimRunnable implements Runnable {
    public final Home home;

    public HomeThankYouAnimRunnable(Home home) {
        this.home = home;
    }

    @Override
    public final void run() {
        // Hidden state "1" goes to the thank-you image, and "0" goes to the rating text and both
        // buttons.
        this.home.updateControlState(R.id.ThankYouImage, CitConstants.PropertyName.HIDDEN, "1");
        this.home.updateControlState(R.id.RatingText, CitConstants.PropertyName.HIDDEN, "0");
        this.home.updateControlState(R.id.GoToPlayStore, CitConstants.PropertyName.HIDDEN, "0");
        this.home.updateControlState(R.id.Later, CitConstants.PropertyName.HIDDEN, "0");
        this.home.screenView.findViewById(R.id.animation_view5).setVisibility(View.VISIBLE);
        // The view is stored in home.lottieAnimationView before playback; unlike the category
        // runnables, RATING's animation is not cleared here.
        this.home.lottieAnimationView = (LottieAnimationView) this.home.screenView.findViewById(R.id.animation_view5);
        this.home.lottieAnimationView.playAnimation();
    }
}
