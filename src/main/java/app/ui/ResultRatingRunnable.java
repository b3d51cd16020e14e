package app.ui;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.torvalin.mehndidesign.R;
import com.torvalin.mehndidesign.Result;

import app.config.CitConstants;

/**
 * Same steps as ResultThankYouRunnable: shows the rating controls, plays the Lottie animation in
 * screenView and clears RATING's view animation.
 */
public final class ResultRatingRunnable implements Runnable {
    public final Result result;

    public ResultRatingRunnable(Result result) {
        this.result = result;
    }

    @Override
    public final void run() {
        Result result = this.result;
        // For HIDDEN, "1" hides a control and "0" shows it.
        result.updateControlState(R.id.ThankYouImage, CitConstants.PropertyName.HIDDEN, "1");
        result.updateControlState(R.id.RatingText, CitConstants.PropertyName.HIDDEN, "0");
        result.updateControlState(R.id.GoToPlayStore, CitConstants.PropertyName.HIDDEN, "0");
        result.updateControlState(R.id.Later, CitConstants.PropertyName.HIDDEN, "0");

        // screenView must contain both animation_view5 and RATING, or findViewById returns null and
        // the call throws.
        result.screenView.findViewById(R.id.animation_view5).setVisibility(View.VISIBLE);
        result.animationView = (LottieAnimationView) result.screenView.findViewById(R.id.animation_view5);
        result.animationView.playAnimation();

        result.screenView.findViewById(R.id.RATING).clearAnimation();
    }
}
