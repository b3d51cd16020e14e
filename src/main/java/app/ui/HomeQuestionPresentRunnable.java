/*
 * Navigates Home to a newly created "question" fragment using the "present" mode.
 */
package app.ui;

import com.torvalin.mehndidesign.Home;

public final class HomeQuestionPresentRunnable implements Runnable {
    public final Home home;

    public HomeQuestionPresentRunnable(Home home) {
        this.home = home;
    }

    @Override
    public final void run() {
        this.home.navigateTo("question", this.home.coreActivity.createFragment("question"), "present", true);
    }
}
