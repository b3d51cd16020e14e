/*
 * Drives the result screen of a design flow. It picks a drawable for the session's chosen image,
 * falling back to a per-category default when no matching drawable exists, and logs the view to
 * Amplitude. The same load step counts visits in the session, so a rating panel slides in on a
 * later visit until the user answers it. The button handlers in onControlEvent record that answer
 * under the apprating session key, which stops the prompt. Alerts raised here are answered through
 * onSubmitData, shareApp builds the share chooser, and onCreateView and onDestroyView keep one
 * root view per fragment and move it between parents.
 */
package com.torvalin.mehndidesign;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import com.airbnb.lottie.LottieAnimationView;
import com.amplitude.api.Amplitude;
import com.teldavo.citapp.BaseFragment;
import com.teldavo.screennavigation.CITCoreActivity;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.CitConstants.PropertyName;
import app.config.CitConstants.ValueSource;

import app.gesture.SingleTapTouchListener;

import app.ui.ResultRatingRunnable;
import app.ui.ResultThankYouRunnable;
import app.ui.ShareIntents;

public class Result extends BaseFragment  {
    public LottieAnimationView animationView;

    /**
     * Tag for every Log call in this class, taken from the runtime class name.
     */
    public final String logTag = this.getClass().getName();

    /**
     * Hold the most recent slide animations built in logScreenLoad and onControlEvent; each run
     * creates a fresh TranslateAnimation and overwrites the field.
     */
    public TranslateAnimation slideInAnimation, slideOutAnimation;
    /**
     * Root view of this fragment, copied from rootView in onCreateView and onDestroyView; the
     * animation code looks views up inside it and reads its height.
     */
    public View screenView;
    /**
     * Set by both onAttach overloads; hasDrawable, shareApp and the alert text lookups read it, so
     * they need the fragment to be attached.
     */
    public Context context;
    private final Random random = new Random();
    /**
     * Claims the back event only for the tag MAIN_VIEW_result, compared ignoring case; any other
     * tag, null included, returns false.
     */
    @Override
    public final boolean isCustomBackHandled(String theBackTag)
    {
        if("MAIN_VIEW_result".equalsIgnoreCase(theBackTag))
        {
            return true;
        }
        return false;
    }

    /**
     * Runs the base load first, then looks the control up by name and casts its value to a View,
     * so the name must resolve to a control whose value is a View.
     */
    @Override
    public final void loadPage(int controlId, String controlName, ArrayList theFormFieldControls)
    {
        super.loadPage(controlId, controlName, theFormFieldControls);
        // Submit the form data only while the control is visible
        if (((View) getControlByName(controlName).value).getVisibility() == View.VISIBLE) {
            addResultData(theFormFieldControls);
        }
    }

    @Override
    public final void logScreenLoad()
    {
        super.logScreenLoad();

        // Enhanced image handling with fallback logic
        String imageName = resolveText(ValueSource.SESSION, "image");
        
        if (imageName == null || imageName.isEmpty()) {
            Log.e(logTag, "Session image is null or empty, using default");
            imageName = "front_1"; // Default fallback
        } else {
            // Check if the image exists in the drawable folder
            if (imageName.startsWith("c_")) {
                // Remove "c_" prefix
                String strippedImageName = imageName.substring(2);
                
                // Check if the stripped version exists
                if (hasDrawable(strippedImageName)) {
                    Log.d(logTag, "Using stripped image name: " + strippedImageName);
                    imageName = strippedImageName;
                } else if (hasDrawable(imageName)) {
                    // Try original name if stripped doesn't exist
                    Log.d(logTag, "Using original image name: " + imageName);
                } else {
                    // Neither version exists, use fallback based on category
                    String category = resolveText(ValueSource.SESSION, "category");
                    // The category is read again here; a null category is handled inside
                    // getFallbackImageName.
                    String fallbackName = getFallbackImageName(category);
                    Log.w(logTag, "Image not found: " + imageName + " or " + strippedImageName + ", using fallback: " + fallbackName);
                    imageName = fallbackName;
                }
            } else {
                // Check the original name
                if (hasDrawable(imageName)) {
                    // Use original name as-is
                } else {
                    // Use fallback based on category
                    String category = resolveText(ValueSource.SESSION, "category");
                    String fallbackName = getFallbackImageName(category);
                    Log.w(logTag, "Image not found: " + imageName + ", using fallback: " + fallbackName);
                    imageName = fallbackName;
                }
            }
        }
        
        // Set the image to the ImageView
        updateControlState(R.id.IMAGE_VIEW_Design, PropertyName.VALUE, imageName);

        // The event carries the raw session image, not the name resolved above, so a fallback does
        // not show up in analytics.
        JSONObject eventProps = new JSONObject();
        try {
               eventProps.put("Category", resolveText(ValueSource.SESSION, "category"))
                       .put("Image", resolveText(ValueSource.SESSION, "image"))
                       .put("Position", resolveText(ValueSource.SESSION, "position"));
        } catch (JSONException e) {
            // A JSONException only prints; the event is still sent with whatever keys were added
            // before the failure.
            System.err.println("Invalid JSON");
            e.printStackTrace();
        }
        Amplitude.getInstance().logEvent("Result - Screen Loaded", eventProps);

        // With apprating not 1 and count 2, the feedback panel is shown and count stays 2, so it
        // returns on every load until apprating becomes 1. Otherwise count 1 moves to 2, and any
        // other value, including 2 once apprating is 1, resets to 1. Trace: the first load sets 1,
        // the second sets 2, the third shows the prompt.
        if (!resolveText(ValueSource.SESSION, "apprating").equalsIgnoreCase("1")
                && resolveText(ValueSource.SESSION, "count").equalsIgnoreCase("2")) {
            // Handler() binds to the calling thread's looper and runs the reveal 500 ms later, so
            // screenView must still be set when the callback runs.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                // Start the animation from the bottom of the screen
                slideInAnimation = new TranslateAnimation(0, 0, screenView.getHeight(), 0);
                slideInAnimation.setDuration(500); // 500 ms duration
                slideInAnimation.setFillAfter(true);

                // The panel is unhidden before the animation starts, so the slide itself is
                // visible.
                updateControlState(R.id.Feedback_2, PropertyName.HIDDEN, "0");
                // Start the animation on the feedback view
                screenView.findViewById(R.id.Feedback_2).startAnimation(slideInAnimation);

                // clearAnimation runs 750 ms after the slide starts, 250 ms after the 500 ms
                // animation ends, dropping the state kept by setFillAfter once the view already
                // sits at its end position.
                new Handler().postDelayed(() -> screenView.findViewById(R.id.Feedback_2).clearAnimation(), 750);

            }, 500); // 500 milliseconds delay

            // The overlay image is unhidden at once, ahead of the delayed panel.
            updateControlState(R.id.IMAGE_VIEW25, PropertyName.HIDDEN, "0");
        } else if (resolveText(ValueSource.SESSION, "count").equalsIgnoreCase("1")) {
            CITCoreActivity.saveSessionValue(coreActivity, "count", "2", true);
        } else {
            CITCoreActivity.saveSessionValue(coreActivity, "count", "1", true);
        }
        ((View) getControlByName("IMAGE_VIEW_Back").value).setOnTouchListener(new SingleTapTouchListener(coreActivity) {
            @Override
            public void singleFingerTap(View v) {
                handleLink("");
            }
        });
    }

    @Override
    public final void initSettings() {
        super.initSettings();

    }

    @Override
    public final void onInitialized()
    {



    }

    /**
     * Receives alert answers by control name. BUTTON11 is the tag given to the alerts raised in
     * onControlEvent, and a selectedButtonIndex of 1 stores feedback under the webview session key
     * before pushing the webview screen. Any other name only records the form data.
     */
    @Override
    public final void onSubmitData(String controlName, ArrayList theFormFieldControls)
    {
        addResultData(theFormFieldControls);
        switch (controlName) {
            case "BUTTON11":
                if (resolveText(ValueSource.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("1")) {
                    CITCoreActivity.saveSessionValue(coreActivity, "webview", "feedback", true);
                    navigateTo("webview", coreActivity.createFragment("webview"), "push", true);
                }
                break;

        }

    }

    @Override
    public final void onConnectivityRestored() {
    }

    /**
     * Every control event first records the form data and hides the keyboard, then branches on the
     * control id; an id with no case does nothing more.
     */
    @Override
    public final void onControlEvent(int callingControlId, View v, ArrayList theFormFieldControls) {

        addResultData(theFormFieldControls);
        hideSoftKeyboard(v);

        switch (callingControlId) {

            // Liking from the Feedback_2 panel marks apprating 1, swaps that panel for the rating
            // panel, and sets missedcallpopup to 1.
            case R.id.BUTTON_2: // Like app
                removeSession("apprating");
                CITCoreActivity.saveSessionValue(coreActivity, "apprating", "1", true);

                updateControlState(R.id.Feedback_2, PropertyName.HIDDEN, "1");
                updateControlState(R.id.IMAGE_VIEW25, PropertyName.HIDDEN, "0");
                updateControlState(R.id.RATING, PropertyName.HIDDEN, "0");
                CITCoreActivity.saveSessionValue(coreActivity, "missedcallpopup", "1", true);

                // JSONObject.put with a null value removes the key, so Score never appears in
                // these events.
                JSONObject eventBtn2 = new JSONObject();
                try {
                    eventBtn2.put("Category", resolveText(ValueSource.SESSION,"category"))
                            .put("Score",  null)
                            .put("Case", resolveText(ValueSource.SESSION,"ratingdummy"));
                } catch (JSONException e) {
                    System.err.println("Invalid JSON");
                    e.printStackTrace();
                }
                Amplitude.getInstance().logEvent("Result - LikeTheApp", eventBtn2);

                // Start the animation from the bottom of the screen
                slideOutAnimation = new TranslateAnimation(0, 0, screenView.getHeight(), 0);
                // Moves the rating panel from one screen height below into place, the same path as
                // slideInAnimation.
                slideOutAnimation.setDuration(500); // 500 ms duration
                slideOutAnimation.setFillAfter(true);
                // Start the animation on the rating view
                screenView.findViewById(R.id.RATING).startAnimation(slideOutAnimation);
                Handler handler2 = new Handler();
                // ResultRatingRunnable receives this fragment and runs 750 ms later, 250 ms after
                // the slide ends.
                handler2.postDelayed(new ResultRatingRunnable(this), 750);
                break;

            // Disliking hides both the Feedback_2 panel and the overlay image, then opens an alert
            // tagged BUTTON11, whose answer comes back through onSubmitData.
            case R.id.BUTTON3_2: // Does not like
                removeSession("apprating");
                CITCoreActivity.saveSessionValue(coreActivity, "apprating", "1", false);
                updateControlState(R.id.Feedback_2, PropertyName.HIDDEN, "1");
                updateControlState(R.id.IMAGE_VIEW25, PropertyName.HIDDEN, "1");
                JSONObject eventBtn3_2 = new JSONObject();
                try {
                    eventBtn3_2.put("Category", resolveText(ValueSource.SESSION,"category"))
                            .put("Score",  null)
                            .put("Case", resolveText(ValueSource.SESSION,"ratingdummy"));
                } catch (JSONException e) {
                    System.err.println("Invalid JSON");
                    e.printStackTrace();
                }
                Amplitude.getInstance().logEvent("Result - DoesNotLikeTheApp", eventBtn3_2);
                showAlert("", context.getResources().getString(R.string.feedback), context.getResources().getString(R.string.Not_Now_Go), R.id.BUTTON11);

                break;

            // Closes the rating panel and overlay, marks apprating 1 and opens the app's store
            // listing in a browser.
            case R.id.GoToPlayStore:
                removeSession("apprating");
                CITCoreActivity.saveSessionValue(coreActivity, "apprating", "1", false);
                updateControlState(R.id.RATING, PropertyName.HIDDEN, "1");
                updateControlState(R.id.IMAGE_VIEW25, PropertyName.HIDDEN, "1");
                Amplitude.getInstance().logEvent("Result - Go To Play Store");
                String playStoreLinkRating = "https://play.google.com/store/apps/details?id=com.torvalin.mehndidesign";
                openBrowser(playStoreLinkRating);
                break;

            // Later closes the rating panel and still sets apprating to 1, so the load-time gate
            // will not show the prompt again; here missedcallpopup is set to 0 instead of 1.
            case R.id.Later:
                updateControlState(R.id.RATING, PropertyName.HIDDEN, "1");
                updateControlState(R.id.IMAGE_VIEW25, PropertyName.HIDDEN, "1");
                CITCoreActivity.saveSessionValue(coreActivity, "missedcallpopup", "0", true);
                CITCoreActivity.saveSessionValue(coreActivity, "apprating", "1", true);
                break;

            // Same steps as the BUTTON3_2 case but for the Feedback panel instead of Feedback_2,
            // raising the same BUTTON11-tagged alert.
            case R.id.BUTTON11:

                removeSession("apprating");
                CITCoreActivity.saveSessionValue(coreActivity, "apprating", "1", false);
                updateControlState(R.id.Feedback, PropertyName.HIDDEN, "1");
                updateControlState(R.id.IMAGE_VIEW25, PropertyName.HIDDEN, "1");
                JSONObject eventBtn11 = new JSONObject();
                try {
                    eventBtn11.put("Category", resolveText(ValueSource.SESSION,"category"))
                            .put("Score",  null)
                            .put("Case", resolveText(ValueSource.SESSION,"ratingdummy"));
                } catch (JSONException e) {
                    System.err.println("Invalid JSON");
                    e.printStackTrace();
                }
                Amplitude.getInstance().logEvent("Result - DoesNotLikeTheApp", eventBtn11);
                showAlert("", context.getResources().getString(R.string.feedback), context.getResources().getString(R.string.Not_Now_Go), R.id.BUTTON11);

                break;

            // Like on the Feedback panel mirrors BUTTON_2, but hands off to ResultThankYouRunnable
            // after 750 ms instead of ResultRatingRunnable.
            case R.id.BUTTON12:
                removeSession("apprating");
                CITCoreActivity.saveSessionValue(coreActivity, "apprating", "1", true);

                updateControlState(R.id.Feedback, PropertyName.HIDDEN, "1");
                updateControlState(R.id.IMAGE_VIEW25, PropertyName.HIDDEN, "0");
                updateControlState(R.id.RATING, PropertyName.HIDDEN, "0");
                CITCoreActivity.saveSessionValue(coreActivity, "missedcallpopup", "1", true);


                JSONObject eventBtn12 = new JSONObject();
                try {
                    eventBtn12.put("Category", resolveText(ValueSource.SESSION,"category"))
                            .put("Score",  null)
                            .put("Case", resolveText(ValueSource.SESSION,"ratingdummy"));
                } catch (JSONException e) {
                    System.err.println("Invalid JSON");
                    e.printStackTrace();
                }
                Amplitude.getInstance().logEvent("Result - LikeTheApp", eventBtn12);
                // Start the animation from the bottom of the screen
                slideOutAnimation = new TranslateAnimation(0, 0, screenView.getHeight(), 0);
                slideOutAnimation.setDuration(500); // 500 ms duration
                slideOutAnimation.setFillAfter(true);

                // Start the animation on the rating view
                screenView.findViewById(R.id.RATING).startAnimation(slideOutAnimation);
                Handler handler1 = new Handler();
                handler1.postDelayed(new ResultThankYouRunnable(this),750 );

                break;
            // Both share buttons log the same event name, so analytics cannot tell the open share
            // from the one limited to a single app.
            case R.id.share_question:
                shareApp("");
                Amplitude.getInstance().logEvent("Result - Share Question");
                break;
            case R.id.share_question2:
                shareApp("whatsapp");
                Amplitude.getInstance().logEvent("Result - Share Question");
                break;
        }

    }



    /**
     * Builds a plain-text ACTION_SEND intent of the share_app string followed by a store link.
     * Passing whatsapp, in any case, limits it to one target package; any other value leaves the
     * choice open.
     */
    public final void shareApp(String packageApp) {

        String shareBody = getResources().getString(R.string.share_app);
        // Create the sharing intent
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        // The session language is appended as the hl parameter without encoding; for example, a
        // language of hi yields hl=hi.
        String shareLink = "https://play.google.com/store/apps/details?id=com.torvalin.mehndidesign&hl=" +
                resolveText(ValueSource.SESSION, "language") +
                "&referrer=utm_source%3DQ";
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,  shareBody + shareLink);
        sharingIntent.setType("text/plain");

        // Restrict the share to WhatsApp
        if (packageApp.equalsIgnoreCase("whatsapp")) {

            sharingIntent.setPackage("com.whatsapp");
        }

        // The broadcast PendingIntent targets MyBroadcastReceiverQuestion with request code 0, so
        // repeated shares reuse one PendingIntent. From API 31 a mutability flag is mandatory,
        // hence FLAG_IMMUTABLE there and FLAG_UPDATE_CURRENT on earlier versions.
        PendingIntent piQuestion;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            piQuestion = PendingIntent.getBroadcast(context, 0, new Intent(context, MyBroadcastReceiverQuestion.class), PendingIntent.FLAG_IMMUTABLE);
        } else {
            piQuestion = PendingIntent.getBroadcast(context, 0, new Intent(context, MyBroadcastReceiverQuestion.class), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Use custom chooser to track which app was selected
            Intent customChooser = ShareIntents.createChooser(sharingIntent, piQuestion.getIntentSender());
            startActivity(customChooser);
        } else {
            // Below API 22 the plain chooser is used with no title and no IntentSender, so the
            // chosen app is not reported.
            Intent chooser = Intent.createChooser(sharingIntent, null);
            startActivity(chooser);
        }
    }

    /**
     * Reuses the root view kept by the base class. A reused view is first removed from its old
     * parent, because a View that already has a parent cannot be added to another. Only the first
     * call inflates R.layout.result and registers it with setRootView.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        screenView = rootView;
        if (screenView == null) {
            screenView = inflater.inflate(R.layout.result, container, false);
            setRootView(screenView);
        } else {
            ViewGroup parent = (ViewGroup) screenView.getParent();
            if (parent != null) {
                parent.removeView(screenView);
            }
        }

        return screenView;
    }

    /**
     * Whichever onAttach overload the platform calls, context ends up set to the host.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    /**
     * After the base teardown, clears every child of the root's current parent so the kept root is
     * detached before onCreateView reuses it; any siblings in that parent are removed as well.
     */
    @Override
    public final void onDestroyView() {
        screenView = rootView;
        super.onDestroyView();
        if (screenView != null) {
            ViewGroup parentViewGroup = ((ViewGroup) screenView.getParent());
            if (parentViewGroup != null) {
                parentViewGroup.removeAllViews();
            }
        }
    }
    
    /**
     * Check if a drawable with the given name exists in the project
     */
    public final boolean hasDrawable(String drawableName) {
        if (drawableName == null || drawableName.isEmpty()) {
            return false;
        }
        
        // Use resource identifier lookup
        int resourceId = getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        return resourceId != 0;
    }
    
    /**
     * Get fallback image name based on category
     * Each category has its own specific fallback design
     */
    public static String getFallbackImageName(String category) {
        if (category == null) {
            category = "fronthand"; // Default category
        }
        
        // Map category to fallback design
        switch (category.toLowerCase()) {
            case "fronthand":
                return "front_1";  // Front hand design fallback
                
            case "wedding":
                return "wedding_1"; // Wedding design fallback
                
            case "finger":
                return "finger_1";  // Finger design fallback
                
            case "simple":
                return "simple_1";  // Simple design fallback
                
            case "backhand":
                return "back_1";  // Back hand design fallback
                
            case "foot":
                return "foot_1";  // Foot design fallback
                
            default:
                return "front_1"; // Default fallback for unknown categories
        }
    }
}
