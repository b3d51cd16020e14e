package app.ui;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.torvalin.mehndidesign.Question;
import com.torvalin.mehndidesign.R;

import app.config.CitConstants;

/**
 * Replaces the thank-you image with the rating prompt and plays the Lottie animation inside the
 * page's screenView.
 */
public final class QuestionThankYouRunnable implements Runnable {
    public final Question question;

    public QuestionThankYouRunnable(Question question) {
        this.question = question;
    }

    @Override
    public final void run() {
        Question question = this.question;
        // For HIDDEN, "1" hides a control and "0" shows it.
        question.updateControlState(R.id.ThankYouImage, CitConstants.PropertyName.HIDDEN, "1");
        question.updateControlState(R.id.RatingText, CitConstants.PropertyName.HIDDEN, "0");
        question.updateControlState(R.id.GoToPlayStore, CitConstants.PropertyName.HIDDEN, "0");
        question.updateControlState(R.id.Later, CitConstants.PropertyName.HIDDEN, "0");

        // screenView must already contain animation_view5, or findViewById returns null and this
        // throws.
        question.screenView.findViewById(R.id.animation_view5).setVisibility(View.VISIBLE);
        question.animationView = (LottieAnimationView) question.screenView.findViewById(R.id.animation_view5);
        question.animationView.playAnimation();
    }
}
