/*
 * Runs a ten-question quiz screen whose question and option texts come from string-array resources
 * named with the session value "set" as a suffix. Each option tap adds that option's marks to
 * totalMarks and calls revealAnswerAndAdvance. That method highlights the options worth 10 and,
 * after 750 ms, shows the next question or stores the total as session "marks" and opens the
 * result screen. questionNo (1-based) and totalMarks are the shared state behind every array
 * lookup and the final score. The back button and the close image share the "bankselectionexit"
 * session flag: a first press shows an exit alert and sets it to "1", and a second press, or an
 * answer to that alert, clears it.
 */
package com.torvalin.mehndidesign;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.airbnb.lottie.LottieAnimationView;
import com.amplitude.api.Amplitude;
import com.teldavo.citapp.BaseFragment;
import com.teldavo.screennavigation.CITCoreActivity;

import app.config.CitConstants;
import app.config.CitConstants.PropertyName;
import app.config.CitConstants.ValueSource;
import app.gesture.SingleTapTouchListener;
import app.melrolin.HbControlConfig;
import app.ui.QuestionThankYouAltRunnable;
import app.ui.QuestionThankYouRunnable;
import app.ui.ShareIntents;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields and helpers used here but not declared, such as rootView, coreActivity, resolveText and
 * updateControlState, come from the superclass chain.
 */
public class Question extends BaseFragment {
	public final String logTag = getClass().getName();
	public Context context;
	public LottieAnimationView animationView;
	public View screenView;
	/**
	 * 1-based number of the question on screen; every array read indexes with questionNo - 1, so
	 * it must stay in 1..10, e.g. questionNo 3 reads element 2.
	 */
	public int questionNo;
	/**
	 * Running sum of the marks of each tapped option; it is reset to 0 in the constructor and when
	 * onResume sees another_quiz set to "1".
	 */
	public int totalMarks;
	/**
	 * Bound in loadPage for MAIN_VIEW_question; showQuestion calls setProgress on it, so it must
	 * be set before any question is shown.
	 */
	public ProgressBar progressBar;
	/**
	 * Released and recreated on each onResume and started after each option tap.
	 */
	public MediaPlayer clickSound;

	public Question() {
		questionNo = 1;
		totalMarks = 0;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both onAttach overloads keep the host as context, which the resource lookups in
		// showQuestion, shareQuestion and getArrayIdentifier read.
		this.context = activity;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// A retained rootView is reused, but it is first detached from its old parent, because
		// Android refuses to add a view that already has a parent to a new container.
		screenView = rootView;
		if (screenView == null) {
			screenView = inflater.inflate(R.layout.question, container, false);
			setRootView(screenView);
		} else {
			ViewGroup parent = (ViewGroup)screenView.getParent();
			if (parent != null) {
				parent.removeView(screenView);
			}
		}

		return screenView;
	}

	@Override
	public void onDestroyView() {
		// Reads the retained root view and clears every child of the container that holds it, so
		// the next onCreateView can attach the view again.
		screenView = rootView;
		super.onDestroyView();
		if (screenView != null) {
			ViewGroup parent = (ViewGroup)screenView.getParent();
			if (parent != null) {
				parent.removeAllViews();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// A new player is created on every resume, after the previous one is released.
		if (clickSound != null) {
			clickSound.release();
		}
		clickSound = MediaPlayer.create(context, R.raw.button_click);

		AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		// Normal ringer mode plays the click at full volume, and silent and vibrate mute it; any
		// other mode keeps the player's default volume.
		switch (audio.getRingerMode()) {
			case AudioManager.RINGER_MODE_NORMAL:
				clickSound.setVolume(1.0f, 1.0f);
				break;
			case AudioManager.RINGER_MODE_SILENT:
				clickSound.setVolume(0.0f, 0.0f);
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				clickSound.setVolume(0.0f, 0.0f);
				break;
		}

		// Looks for a string resource named "<category>_test", e.g. category "animals" gives
		// "animals_test"; getIdentifier returns 0 when no such resource exists, and the title is
		// then left unchanged.
		int resID = getResources().getIdentifier(resolveText(ValueSource.SESSION, "category")+"_test" , "string", context.getPackageName());
		if (resID > 0) {
			updateControlState(R.id.QUESTIONTITLE3, PropertyName.VALUE, this.getResources().getString(resID));
		}
		updateControlState(R.id.BUTTON14, PropertyName.VALUE, this.getResources().getString(R.string.boring));
		updateControlState(R.id.BUTTON29, PropertyName.VALUE, this.getResources().getString(R.string.fun));
		ValueSource sessionSource = CitConstants.ValueSource.SESSION;
		// another_quiz "1" means a restart: the flag is cleared, the session and field counters go
		// back to question 1 and score 0, and question 1 is shown right away.
		if (resolveText(sessionSource, "another_quiz").equalsIgnoreCase("1")) {
			CITCoreActivity.saveSessionValue(coreActivity, "another_quiz", "0", true);
			CITCoreActivity.saveSessionValue(coreActivity, "question_no", "1", true);
			questionNo = 1;
			totalMarks = 0;
			LinkedHashMap<String, Object> parameters = new LinkedHashMap<String, Object>();

			putParameter(parameters, "set", resolveValue(sessionSource, "set"));
			putParameter(parameters, "language", resolveValue(sessionSource, "language"));
			putParameter(parameters, "question_no", questionNo);
			showQuestion();
		}
		// These checks run after the category title is set, so a set value of "1" to "5" replaces
		// it with the matching level string; any other value keeps the category title.
		if (resolveText(sessionSource, "set").equalsIgnoreCase("1")) {
			updateControlState(R.id.QUESTIONTITLE3, PropertyName.VALUE, getResources().getString(R.string.level_1));
		}
		if (resolveText(sessionSource, "set").equalsIgnoreCase("2")) {

			updateControlState(R.id.QUESTIONTITLE3, PropertyName.VALUE, getResources().getString(R.string.level_2));
		}
		if (resolveText(sessionSource, "set").equalsIgnoreCase("3")) {

			updateControlState(R.id.QUESTIONTITLE3, PropertyName.VALUE, getResources().getString(R.string.level_3));
		}
		if (resolveText(sessionSource, "set").equalsIgnoreCase("4")) {

			updateControlState(R.id.QUESTIONTITLE3, PropertyName.VALUE, getResources().getString(R.string.level_4));
		}
		if (resolveText(sessionSource, "set").equalsIgnoreCase("5")) {

			updateControlState(R.id.QUESTIONTITLE3, PropertyName.VALUE, getResources().getString(R.string.level_5));
		}
		// Whatever title QUESTIONTITLE3 holds after the overrides above is stored as the session
		// quiz_name.
		CITCoreActivity.saveSessionValue(coreActivity, "quiz_name",resolveText(CitConstants.ValueSource.CURRENTPAGE, "QUESTIONTITLE3"),true);
		Log.d("A", resolveText(CitConstants.ValueSource.CURRENTPAGE, "QUESTIONTITLE3"));

	}

	@Override
	public void logScreenLoad() {
		super.logScreenLoad();
		// Besides the base screen-load work, wires touch handlers on the close image, IMAGE_VIEW15
		// and the question area.
		String strDate = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));

		Map<String, String> object = new HashMap<String, String>();
		object.put("Case", this.resolveText(ValueSource.SESSION, "ratingdummy"));
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Case", this.resolveText(ValueSource.SESSION, "ratingdummy"));
		} catch (JSONException e) {
			System.err.println("Invalid JSON");
			e.printStackTrace();
		}

		final View gotoNextScreen = (View)getControlByName("IMAGE_VIEW2").value;

		gotoNextScreen.setOnTouchListener(new SingleTapTouchListener(coreActivity) {
			@Override
			public void singleFingerTap(View v) {
				// The same two-step exit as hasPendingWork: if an exit was already asked for
				// ("1"), the flag is cleared and handleLink("") leaves. Otherwise the exit alert,
				// tagged MAIN_VIEW_question, is shown and the flag is set so the next tap leaves
				// directly.
				ValueSource source = CitConstants.ValueSource.SESSION;
				if (resolveText(source, "bankselectionexit").equalsIgnoreCase("1")) {
					CITCoreActivity.saveSessionValue(coreActivity, "bankselectionexit", "0", true);
					handleLink("");
				} else {
					showAlert("", getResources().getString(R.string.exit_quiz_message), getResources().getString(R.string.no_yes), R.id.MAIN_VIEW_question);
					Map<String, String> object = new HashMap<String, String>();
					if (resolveText(source, "language").equalsIgnoreCase("EN")) {
						object.put("Case", resolveText(source, "ratingdummy"));
						object.put("Language", resolveText(source, "language"));
					}
					CITCoreActivity.saveSessionValue(coreActivity, "bankselectionexit", "1", true);
				}
			}
		});
		((View)getControlByName("IMAGE_VIEW15").value).setOnTouchListener(new SingleTapTouchListener(coreActivity) {
			@Override
			public void singleFingerTap(View v) {
				// A tap on IMAGE_VIEW15 is handed to performAction with code 3 and the page name
				// "question".
				performAction(3, "question");
			}
		});
		((View)getControlByName("QUESTIONVIEW").value).setOnTouchListener(new BlankTapListener(coreActivity));
	}

	/**
	 * Back-press handler that returns true on every path. With bankselectionexit "1" it clears the
	 * flag and navigates: to "home" for category "stupid" or "emoji", otherwise with an empty
	 * link. Otherwise it shows the exit alert, with EN-specific strings when the language is EN,
	 * and sets the flag to "1".
	 */
	@Override
	public boolean hasPendingWork() {
		ValueSource sessionSource = CitConstants.ValueSource.SESSION;
		if (resolveText(sessionSource, "bankselectionexit").equalsIgnoreCase("1")) {
			Map<String, String> object = new HashMap<String, String>();

			if (resolveText(sessionSource, "language").equalsIgnoreCase("EN")) {
				object.put("Case", resolveText(sessionSource, "ratingdummy"));
				object.put("Language", resolveText(sessionSource, "language"));
			}
			CITCoreActivity.saveSessionValue(coreActivity, "bankselectionexit", "0", true);
			if (resolveText(sessionSource, "category").equalsIgnoreCase("stupid") || resolveText(sessionSource, "category").equalsIgnoreCase("emoji")) {
				handleLink("home");
			} else {
				handleLink("");
			}

		} else {
			if (resolveText(sessionSource, "language").equalsIgnoreCase("EN")) {
				showAlert("", getResources().getString(R.string.exit_quiz_message_3), getResources().getString(R.string.yes_no3), R.id.MAIN_VIEW_question);
			} else {
				showAlert("", getResources().getString(R.string.exit_quiz_message), getResources().getString(R.string.yes_no), R.id.MAIN_VIEW_question);
			}
			Map<String, String> object = new HashMap<String, String>();
			if (resolveText(sessionSource, "language").equalsIgnoreCase("EN")) {
				object.put("Case", resolveText(sessionSource, "ratingdummy"));
				object.put("Language", resolveText(sessionSource, "language"));
			}
			CITCoreActivity.saveSessionValue(coreActivity, "bankselectionexit", "1", true);
		}
		return true;
	}

	@Override
	public boolean isCustomBackHandled(String alertInvokedFromFragment) {
		// The comparison ignores case, so any casing of "MAIN_VIEW_question" returns true; every
		// other fragment name returns false.
		if ("MAIN_VIEW_question".equalsIgnoreCase(alertInvokedFromFragment)) {
			return true;
		}
		return false;
	}

	/**
	 * Fills the four options with "A:" to "D:" prefixes, the "<question> n/10" label and the
	 * question text, with "xxx" replaced by the session friendname. For example, questionNo 3 with
	 * set "2" reads element 2 of question_set2 and option1_set2 to option4_set2.
	 */
	public void showQuestion() {
		updateControlState(R.id.OPTIONS, PropertyName.VALUE,
				"A:  " + context.getResources().getStringArray(getArrayIdentifier("option1_set"))[
						questionNo - 1]);
		updateControlState(R.id.OPTIONS2, PropertyName.VALUE,
				"B:  " + context.getResources().getStringArray(getArrayIdentifier("option2_set"))[
						questionNo - 1]);
		updateControlState(R.id.OPTIONS3, PropertyName.VALUE,
				"C:  " + context.getResources().getStringArray(getArrayIdentifier("option3_set"))[
						questionNo - 1]);
		updateControlState(R.id.OPTIONS4, PropertyName.VALUE,
				"D:  " + context.getResources().getStringArray(getArrayIdentifier("option4_set"))[
						questionNo - 1]);
		updateControlState(R.id.LABEL, PropertyName.VALUE,
				context.getResources().getString(R.string.question) + " " + String.valueOf(questionNo) + "/10");
		updateControlState(R.id.QUESTIONTEXT, PropertyName.VALUE, context.getResources().getStringArray(
				getArrayIdentifier("question_set"))[questionNo - 1].replace("xxx", resolveText(ValueSource.SESSION, "friendname")));

		// The progress bar takes the 1-based question number directly, so question 10 gives
		// progress 10.
		progressBar.setProgress(questionNo);

		Map<String, String> object = new HashMap<String, String>();
		object.put("Q", String.valueOf(questionNo));
		// Builds a query-style string from the question and the first three options with
		// friendname substituted, then adds an id and raw copies of the same texts; the result is
		// only written to the log.
		String append = context.getResources().getStringArray(getArrayIdentifier("question_set"))[
				questionNo - 1]
				+ "&option1=" +
				context.getResources().getStringArray(getArrayIdentifier("option1_set"))[questionNo - 1]
				+ "&option2=" +
				context.getResources().getStringArray(getArrayIdentifier("option2_set"))[questionNo - 1]
				+ "&option3=" +
				context.getResources().getStringArray(getArrayIdentifier("option3_set"))[questionNo - 1];

		append = append.replace("xxx", resolveText(ValueSource.SESSION, "friendname"));

		{
			StringBuilder bsb = new StringBuilder();

			// The id has the form language-set-number, e.g. "EN-2-3" for English, set 2, question
			// 3; the q and o1..o3 values appended after it are the texts without the friendname
			// substitution.
			bsb.append(append).append("&id=");
			bsb.append(resolveText(ValueSource.SESSION, "language")).append("-").append(
					resolveText(ValueSource.SESSION, "set")).append("-").append(String.valueOf(questionNo)).append(
					"&q=");
			bsb.append(context.getResources().getStringArray(getArrayIdentifier("question_set"))[questionNo - 1]);
			bsb.append("&o1=");
			bsb.append(context.getResources().getStringArray(getArrayIdentifier("option1_set"))[questionNo - 1]);
			bsb.append("&o2=");
			bsb.append(context.getResources().getStringArray(getArrayIdentifier("option2_set"))[questionNo - 1]);
			bsb.append("&o3=");
			bsb.append(context.getResources().getStringArray(getArrayIdentifier("option3_set"))[questionNo - 1]);
			append = bsb.toString();
		}

		Log.e(logTag, "Append-" + append);

	}

	// Looks up the array resource for the given name suffixed with the current question set.
	public int getArrayIdentifier(String resourceName) {
		final Resources resources = context.getResources();
		final String packageName = context.getPackageName();
		// The session set value is appended to the base name, e.g. "option1_set" with set "2"
		// becomes "option1_set2". getIdentifier returns 0 when no such array exists, and
		// getStringArray(0) then throws Resources.NotFoundException.
		return resources.getIdentifier(
				resourceName + resolveText(ValueSource.SESSION, "set"),
				"array",
				packageName);
	}

	public void shareQuestion() {

		// The share text is the intro string, the question and options 1 to 3 with "xxx" replaced
		// by friendname, and a closing string; the fourth option is not included. The store link
		// then gets the session language and a referrer parameter.
		String textToShare = "";

		textToShare = getResources().getString(R.string.share_question_text);
		textToShare += "\n\n";
		textToShare += getResources().getStringArray(getArrayIdentifier("question_set"))[
				questionNo - 1].replace("xxx", resolveText(ValueSource.SESSION, "friendname"));
		textToShare += "🤔\n\n";
		textToShare += "1) ";
		textToShare += getResources().getStringArray(getArrayIdentifier("option1_set"))[
				questionNo - 1].replace("xxx", resolveText(ValueSource.SESSION, "friendname"));
		textToShare += "\n";
		textToShare += "2) ";
		textToShare += getResources().getStringArray(getArrayIdentifier("option2_set"))[
				questionNo - 1].replace("xxx", resolveText(ValueSource.SESSION, "friendname"));
		textToShare += "\n";
		textToShare += "3) ";
		textToShare += getResources().getStringArray(getArrayIdentifier("option3_set"))[
				questionNo - 1].replace("xxx", resolveText(ValueSource.SESSION, "friendname"));

		textToShare += "\n\n";
		textToShare += getResources().getString(R.string.share_question_text_2);
		textToShare += "\n👇👇👇👇👇\n\n";

		Intent sendIntent = new Intent();

		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare +
				"https://play.google.com/store/apps/details?id=com.torvalin.mehndidesign&hl=" +
				resolveText(ValueSource.SESSION, "language") + "&referrer=utm_source%3DQ");
		PendingIntent pIntent = null;
		// From Android 12 (API 31) a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
		// used there; older versions use FLAG_UPDATE_CURRENT. Request code 0 gives one shared
		// broadcast intent for MyBroadcastReceiverQuestion.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			Intent receiver = new Intent(context, MyBroadcastReceiverQuestion.class);
			pIntent = PendingIntent.getBroadcast(context, 0, receiver, PendingIntent.FLAG_IMMUTABLE);
		} else {
			Intent receiver = new Intent(context, MyBroadcastReceiverQuestion.class);
			pIntent = PendingIntent.getBroadcast(context, 0, receiver, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		sendIntent.setType("text/plain");

		// From API 22 the chooser is built with the pending intent's IntentSender; earlier
		// versions get a plain chooser without a title.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			startActivity(ShareIntents.createChooser(sendIntent, pIntent.getIntentSender()));
		} else {
			startActivity(Intent.createChooser(sendIntent, null));
		}
	}

	@Override
	public void onControlEvent(int controlId, View view, ArrayList<Object> resultList) {
		// Result data is added and the keyboard hidden before any control is handled.
		addResultData(resultList);
		hideSoftKeyboard(view);
		switch (controlId) {

			case R.id.OPTIONS: {
				// An empty marks entry adds nothing; a non-empty one is parsed and added, so "10"
				// raises a total of 20 to 30. A non-numeric entry throws NumberFormatException out
				// of this handler. The tapped option is then marked activated before the answer is
				// revealed.
				if (!TextUtils.isEmpty(getResources().getStringArray(getArrayIdentifier("option1_marks_set"))[
						questionNo - 1])) {
					totalMarks = totalMarks + Integer.parseInt(
							getResources().getStringArray(getArrayIdentifier("option1_marks_set"))[
									questionNo - 1]);
					Log.d("Marks", String.valueOf(totalMarks));
				}
				screenView.findViewById(R.id.OPTIONS).setActivated(true);
				revealAnswerAndAdvance();
				clickSound.start();
				break;
			}
			case R.id.OPTIONS2: {
				if (!TextUtils.isEmpty(getResources().getStringArray(getArrayIdentifier("option2_marks_set"))[
						questionNo - 1])) {
					totalMarks = totalMarks + Integer.parseInt(
							getResources().getStringArray(getArrayIdentifier("option2_marks_set"))[
									questionNo - 1]);
				}
				screenView.findViewById(R.id.OPTIONS2).setActivated(true);
				revealAnswerAndAdvance();
				clickSound.start();
				break;
			}
			case R.id.OPTIONS3: {
				if (!TextUtils.isEmpty(getResources().getStringArray(getArrayIdentifier("option3_marks_set"))[
						questionNo - 1])) {
					totalMarks = totalMarks + Integer.parseInt(
							getResources().getStringArray(getArrayIdentifier("option3_marks_set"))[
									questionNo - 1]);
				}
				screenView.findViewById(R.id.OPTIONS3).setActivated(true);
				revealAnswerAndAdvance();
				clickSound.start();
				break;
			}
			case R.id.OPTIONS4: {
				if (!TextUtils.isEmpty(getResources().getStringArray(getArrayIdentifier("option4_marks_set"))[
						questionNo - 1])) {
					totalMarks = totalMarks + Integer.parseInt(
							getResources().getStringArray(getArrayIdentifier("option4_marks_set"))[
									questionNo - 1]);
				}
				screenView.findViewById(R.id.OPTIONS4).setActivated(true);
				revealAnswerAndAdvance();
				clickSound.start();
				break;
			}
			case R.id.GoToPlayStore: {

				// Store button: apprating is replaced with "1", the rating views are hidden and
				// the app's store page opens in the browser.
				removeSession("apprating");
				CITCoreActivity.saveSessionValue(coreActivity, "apprating", "1", false);
				updateControlState(R.id.RATING, PropertyName.HIDDEN, "1");
				updateControlState(R.id.IMAGE_VIEW64, PropertyName.HIDDEN, "1");
				openBrowser("https://play.google.com/store/apps/details?id=com.torvalin.mehndidesign");

				break;
			}

			case R.id.BUTTON: {
				// Positive feedback: hides the Feedback panel, shows the rating views, records a
				// 0.4 rating for BUTTON and posts QuestionThankYouRunnable after 750 ms. BUTTON_2
				// does the same with Feedback_2 and the Alt runnable.
				removeSession("apprating");
				CITCoreActivity.saveSessionValue(coreActivity, "apprating", "1", true);
				updateControlState(R.id.Feedback, PropertyName.HIDDEN, "1");
				updateControlState(R.id.IMAGE_VIEW64, PropertyName.HIDDEN, "0");
				updateControlState(R.id.RATING, PropertyName.HIDDEN, "0");
				getResultList();
				updateRating(R.id.BUTTON, "0.4");
				new Handler().postDelayed(new QuestionThankYouRunnable(this), 750);

				break;
			}
			case R.id.BUTTON_2: {
				removeSession("apprating");
				CITCoreActivity.saveSessionValue(coreActivity, "apprating", "1", true);
				updateControlState(R.id.Feedback_2, PropertyName.HIDDEN, "1");
				updateControlState(R.id.IMAGE_VIEW64, PropertyName.HIDDEN, "0");
				updateControlState(R.id.RATING, PropertyName.HIDDEN, "0");
				getResultList();
				updateRating(R.id.BUTTON_2, "0.4");
				new Handler().postDelayed(new QuestionThankYouAltRunnable(this), 750);

				break;
			}

			case R.id.BUTTON3: {
				// Negative feedback: hides the panel and shows an alert tagged BUTTON3, whose
				// answer onSubmitData handles under "BUTTON3"; BUTTON3_2 works the same way under
				// its own tag.
				removeSession("apprating");
				CITCoreActivity.saveSessionValue(coreActivity, "apprating", "1", false);
				updateControlState(R.id.Feedback, PropertyName.HIDDEN, "1");
				updateControlState(R.id.IMAGE_VIEW64, PropertyName.HIDDEN, "1");
				showAlert("", context.getResources().getString(R.string.feedback), context.getResources().getString(R.string.Not_Now_Go), R.id.BUTTON3);
				break;
			}
			case R.id.BUTTON3_2: {
				removeSession("apprating");
				CITCoreActivity.saveSessionValue(coreActivity, "apprating", "1", false);
				updateControlState(R.id.Feedback_2, PropertyName.HIDDEN, "1");
				updateControlState(R.id.IMAGE_VIEW64, PropertyName.HIDDEN, "1");
				showAlert("", context.getResources().getString(R.string.feedback), context.getResources().getString(R.string.Not_Now_Go), R.id.BUTTON3_2);
				break;
			}

			case R.id.Later: {
				// Later only hides the rating views and marks apprating as "1", so the session
				// records that rating was offered.
				updateControlState(R.id.RATING, PropertyName.HIDDEN, "1");
				updateControlState(R.id.IMAGE_VIEW64, PropertyName.HIDDEN, "1");
				CITCoreActivity.saveSessionValue(coreActivity, "apprating", "1", true);
				break;
			}
			case R.id.Translation: {

				// Logs a translation-report event with the session language, then sets webview to
				// "translation", language1 to "0" and translation to null before pushing the
				// webview fragment.
				Map<String, String> object = new HashMap<String, String>();
				object.put("Language", resolveText(ValueSource.SESSION, "language"));
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("Language", resolveText(ValueSource.SESSION, "language"));
				} catch (JSONException e) {
					System.err.println("Invalid JSON");
					e.printStackTrace();
				}
				Amplitude.getInstance().logEvent("Question - Report Translation", jsonObject);
				CITCoreActivity.saveSessionValue(coreActivity, "webview", "translation", true);
				CITCoreActivity.saveSessionValue(coreActivity, "language1", "0", true);
				CITCoreActivity.saveSessionValue(coreActivity, "translation", null, true);
				navigateTo("webview", coreActivity.createFragment("webview"), "push", true);
				break;
			}
			case R.id.BUTTON14: {
				// Both feedback buttons hide the Sticker view; they differ only in which control
				// was tapped.
				updateControlState(R.id.Sticker, PropertyName.HIDDEN, "1");
				Map<String, String> object = new HashMap<String, String>();
				object.put("Feedback", resolveText(ValueSource.SESSION, "language") + "-" + resolveText(
						ValueSource.SESSION, "set") + "-" + String.valueOf(questionNo));
				break;
			}
			case R.id.BUTTON29: {
				updateControlState(R.id.Sticker, PropertyName.HIDDEN, "1");
				Map<String, String> object = new HashMap<String, String>();
				object.put("Feedback", resolveText(ValueSource.SESSION, "language") + "-" + resolveText(
						ValueSource.SESSION, "set") + "-" + String.valueOf(questionNo));
				break;
			}
			case R.id.share_question: {
				// Both share buttons log the same event name with language, Case and a
				// language-set-number Question id; share_question2 adds Type "Whatsapp". Both then
				// call shareQuestion.
				JSONObject jsonObject = new JSONObject();

				try {
					jsonObject.put("Language", resolveText(ValueSource.SESSION, "language"))
							.put("Case", resolveText(ValueSource.SESSION, "ratingdummy"))
							.put("Question", resolveText(ValueSource.SESSION, "language") + "-" + resolveText(
									ValueSource.SESSION, "set") + "-" + String.valueOf(questionNo));
				} catch (JSONException e) {
					System.err.println("Invalid JSON");
					e.printStackTrace();
				}
				Amplitude.getInstance().logEvent("Question - Share Question", jsonObject);
				shareQuestion();
				break;
			}
			case R.id.share_question2: {
				JSONObject jsonObject = new JSONObject();

				try {
					jsonObject.put("Language", resolveText(ValueSource.SESSION, "language"))
							.put("Case", resolveText(ValueSource.SESSION, "ratingdummy"))
							.put("Type", "Whatsapp")
							.put("Question", resolveText(ValueSource.SESSION, "language") + "-" + resolveText(
									ValueSource.SESSION, "set") + "-" + String.valueOf(questionNo));
				} catch (JSONException e) {
					System.err.println("Invalid JSON");
					e.printStackTrace();
				}
				Amplitude.getInstance().logEvent("Question - Share Question", jsonObject);
				shareQuestion();
				break;
			}
			default:
				break;

		}
		
	}

	@Override
	public void onApiResult(HbControlConfig hbControlConfig, String guid,
							ArrayList<Object> resultList) {

		// Earlier result data is dropped before the new list is added, and the config label holds
		// the guid only while the switch runs, then goes back to null.
		resultData = null;
		addResultData(resultList);
		hbControlConfig.label = guid;
		switch (guid) {

			case "QUESTION":
				break;
		}
		hbControlConfig.label = null;
	}

	@Override
	public void onSubmitData(String buttonName, ArrayList<Object> resultList) {

		// buttonName is the tag the alert was raised with, and selectedButtonIndex is the index of
		// the button pressed in that alert.
		addResultData(resultList);
		switch (buttonName) {

			case "BUTTON3":
				// For BUTTON3 only index "1" acts, opening the feedback webview; for BUTTON3_2 any
				// other index also hides IMAGE_VIEW64.
				if (resolveText(ValueSource.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("1")) {
					CITCoreActivity.saveSessionValue(coreActivity, "webview", "feedback", true);
					navigateTo("webview", coreActivity.createFragment("webview"), "push", true);
				}
				break;
			case "BUTTON3_2":
				if (resolveText(ValueSource.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("1")) {
					CITCoreActivity.saveSessionValue(coreActivity, "webview", "feedback", true);
					navigateTo("webview", coreActivity.createFragment("webview"), "push", true);
				} else {
					updateControlState(R.id.IMAGE_VIEW64, PropertyName.HIDDEN, "1");
				}
				break;
			case "MAIN_VIEW_question":
				// Index "0" leaves the quiz, index "1" stays. Both reset bankselectionexit, so the
				// next back press asks again.
				if (resolveText(ValueSource.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("0")) {
					// The session newuser, quiz_quit and quiz_quit_triggered values are logged
					// before the flag is cleared and the quiz is left.
					Log.d("Question", resolveText(ValueSource.SESSION, "newuser") + " " + resolveText(
							ValueSource.SESSION, "quiz_quit") + " " + resolveText(ValueSource.SESSION,
							"quiz_quit_triggered"));
					CITCoreActivity.saveSessionValue(coreActivity, "bankselectionexit", "0", true);
					handleLink("");
					Map<String, String> object = new HashMap<String, String>();
					if (resolveText(ValueSource.SESSION, "language").equalsIgnoreCase("EN")) {
						object.put("Case", resolveText(ValueSource.SESSION, "ratingdummy"));
						object.put("Language", resolveText(ValueSource.SESSION, "language"));
					}
				}
				if (resolveText(ValueSource.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("1")) {
					Map<String, String> object = new HashMap<String, String>();
					if (resolveText(ValueSource.SESSION, "language").equalsIgnoreCase("EN")) {
						object.put("Case", resolveText(ValueSource.SESSION, "ratingdummy"));
						object.put("Language", resolveText(ValueSource.SESSION, "language"));
					}
					CITCoreActivity.saveSessionValue(coreActivity, "bankselectionexit", "0", true);
				}
				break;
		}
	}
	@Override
	public void onConnectivityRestored() {

	}

	@Override
	public void onInitialized() {

	}

	@Override
	public void initSettings() {
		super.initSettings();
		Map<String, String> object = new HashMap<String, String>();
		object.put("Case", this.resolveText(ValueSource.SESSION, "ratingdummy"));

		return;
	}

	@Override
	public void loadPage(int controlId, String pageName, ArrayList<Object> resultList) {
		// The base page load runs first; if the named page's view is not visible, the method
		// returns before any result data is added.
		super.loadPage(controlId, pageName, resultList);

		View view = (View)this.getControlByName(pageName).value;
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		addResultData(resultList);

		switch (controlId) {
			case R.id.MAIN_VIEW_question: {

				// The progress bar is bound here, before showQuestion, which sets its progress.
				progressBar = screenView.findViewById(R.id.progressBar2);
				ValueSource sessionSource = CitConstants.ValueSource.SESSION;
				// For EN the translation-report button and IMAGE_VIEW18 are hidden.
				if (resolveText(sessionSource, "language").equalsIgnoreCase("EN")) {
					updateControlState(R.id.IMAGE_VIEW18, PropertyName.HIDDEN, "1");
					updateControlState(R.id.Translation, PropertyName.HIDDEN, "1");
				}

				// An empty set is saved as "1" before any array lookup, so names such as
				// "question_set1" can resolve.
				if (TextUtils.isEmpty(resolveText(sessionSource, "set"))) {
					CITCoreActivity.saveSessionValue(coreActivity, "set", "1", true);
				}


				// Only the session question_no is reset here; showQuestion uses the field
				// questionNo, which keeps its current value.
				CITCoreActivity.saveSessionValue(coreActivity, "question_no", "1", true);
				LinkedHashMap<String, Object> parameters = new LinkedHashMap<String, Object>();

				putParameter(parameters, "set", resolveValue(sessionSource, "set"));
				putParameter(parameters, "language", resolveValue(sessionSource, "language"));
				putParameter(parameters, "question_no", questionNo);
				showQuestion();

				break;
			}
		}
	}


	// Marks the correct option, then after a short delay resets the options and moves on.
	public void revealAnswerAndAdvance() {
		// All four options are disabled until the delayed reset below, so no further tap is scored
		// for the same question.
		screenView.findViewById(R.id.OPTIONS).setEnabled(false);
		screenView.findViewById(R.id.OPTIONS2).setEnabled(false);
		screenView.findViewById(R.id.OPTIONS3).setEnabled(false);
		screenView.findViewById(R.id.OPTIONS4).setEnabled(false);

		try {
			// Each option whose marks parse to exactly 10 is selected. An entry that fails to
			// parse, e.g. empty, throws, and the catch skips the remaining checks: an empty
			// option1 entry leaves options 2 to 4 unchecked.
			if (Integer.parseInt(
					getResources().getStringArray(getArrayIdentifier("option1_marks_set"))[
							questionNo - 1]) == 10) {
				screenView.findViewById(R.id.OPTIONS).setSelected(true);
			}
			if (Integer.parseInt(
					getResources().getStringArray(getArrayIdentifier("option2_marks_set"))[
							questionNo - 1]) == 10) {
				screenView.findViewById(R.id.OPTIONS2).setSelected(true);
			}
			if (Integer.parseInt(
					getResources().getStringArray(getArrayIdentifier("option3_marks_set"))[
							questionNo - 1]) == 10) {
				screenView.findViewById(R.id.OPTIONS3).setSelected(true);
			}
			if (Integer.parseInt(
					getResources().getStringArray(getArrayIdentifier("option4_marks_set"))[
							questionNo - 1]) == 10) {
				screenView.findViewById(R.id.OPTIONS4).setSelected(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// After 750 ms the selected and activated states are cleared and the options are enabled
		// again before the quiz moves on.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				screenView.findViewById(R.id.OPTIONS).setSelected(false);
				screenView.findViewById(R.id.OPTIONS2).setSelected(false);
				screenView.findViewById(R.id.OPTIONS3).setSelected(false);
				screenView.findViewById(R.id.OPTIONS4).setSelected(false);
				screenView.findViewById(R.id.OPTIONS).setActivated(false);
				screenView.findViewById(R.id.OPTIONS2).setActivated(false);
				screenView.findViewById(R.id.OPTIONS3).setActivated(false);
				screenView.findViewById(R.id.OPTIONS4).setActivated(false);

				screenView.findViewById(R.id.OPTIONS).setEnabled(true);
				screenView.findViewById(R.id.OPTIONS2).setEnabled(true);
				screenView.findViewById(R.id.OPTIONS3).setEnabled(true);
				screenView.findViewById(R.id.OPTIONS4).setEnabled(true);

				// Questions 1 to 9 advance by one; once question 5 or later is shown, quiz_quit is
				// saved as "1", e.g. after answering question 4. After question 10 the total is
				// saved as marks, and the result fragment opens with a flip unless ratingdummy is
				// "5".
				if (questionNo < 10) {
					questionNo = questionNo + 1;
					LinkedHashMap<String, Object> parameters = new LinkedHashMap<String, Object>();

					ValueSource sessionSource = CitConstants.ValueSource.SESSION;
					putParameter(parameters, "set", resolveValue(sessionSource, "set"));
					putParameter(parameters, "language", resolveValue(sessionSource, "language"));
					putParameter(parameters, "question_no", questionNo);
					showQuestion();
					if (questionNo > 4) {
						CITCoreActivity.saveSessionValue(coreActivity, "quiz_quit", "1", true);
					}

				} else {
					CITCoreActivity.saveSessionValue(coreActivity, "marks", String.valueOf(totalMarks), true);

					if (!resolveText(ValueSource.SESSION, "ratingdummy").equalsIgnoreCase("5")) {
						navigateTo("result", coreActivity.createFragment("result"), "flip", true);
					}

				}
			}
		}, 750);
	}



}
