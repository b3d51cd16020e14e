package app.ui;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.torvalin.mehndidesign.Question;
import com.torvalin.mehndidesign.R;

import app.config.CitConstants;

/**
 * Same steps as QuestionThankYouRunnable: hides the thank-you image, shows the rating controls and
 * plays the Lottie animation in screenView.
 */
public final class QuestionThankYouAltRunnable implements Runnable {
    public final Question question;

    public QuestionThankYouAltRunnable(Question question) {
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
