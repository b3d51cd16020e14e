/*
 * Performs the same steps as HomeThankYouAnimRunnable on a Home screen: it sets the thank-you
 * image's hidden state to "1" and the rating text and both buttons to "0", then shows and plays
 * animation_view5.
 */
package app.ui;

import android.view.View;
import com.airbnb.lottie.LottieAnimationView;
import com.torvalin.mehndidesign.Home;
import com.torvalin.mehndidesign.R;

import app.config.CitConstants;

public final class HomeThankYouRunnable implements Runnable {
    public final Home home;

    public HomeThankYouRunnable(Home home) {
        this.home = home;
    }

    @Override
    public final void run() {
        this.home.updateControlState(R.id.ThankYouImage, CitConstants.PropertyName.HIDDEN, "1");
        this.home.updateControlState(R.id.RatingText, CitConstants.PropertyName.HIDDEN, "0");
        this.home.updateControlState(R.id.GoToPlayStore, CitConstants.PropertyName.HIDDEN, "0");
        this.home.updateControlState(R.id.Later, CitConstants.PropertyName.HIDDEN, "0");
        this.home.screenView.findViewById(R.id.animation_view5).setVisibility(View.VISIBLE);
        // home.lottieAnimationView is set to the view before playAnimation, so it refers to the
        // animation that is running.
        this.home.lottieAnimationView = (LottieAnimationView) this.home.screenView.findViewById(R.id.animation_view5);
        this.home.lottieAnimationView.playAnimation();
    }
}
