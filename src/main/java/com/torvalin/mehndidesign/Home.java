/*
 * Drives a name-entry screen whose look and required inputs depend on the session values "set" and
 * "category". onResume first restores defaults, then each matching category branch sets the title,
 * header image, title colour, back and share icons, the level label and image, and the friend-name
 * field and hint. onControlEvent handles taps: BUTTON5 saves both names to the session and posts a
 * question runnable after 250 ms, and the rating buttons record "apprating" and show a panel or an
 * alert. Alert answers come back through onSubmitData keyed by layout name. friendNameLayout is
 * bound in logScreenLoad, and onResume and hideCategoryViews dereference it, so those calls need
 * the binding to have happened first.
 */
package com.torvalin.mehndidesign;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.amplitude.api.Amplitude;
import com.teldavo.citapp.BaseFragment;
import com.teldavo.screennavigation.CITCoreActivity;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import app.config.CitConstants.PropertyName;
import app.config.CitConstants.ValueSource;

import app.ui.HomeQuestionRunnable;
import app.ui.HomeThankYouRunnable;
import app.ui.HomeThankYouAnimRunnable;
import app.ui.HomeQuestionPresentRunnable;

import app.gesture.SingleTapTouchListener;

/**
 * The fragment passes itself to the question and thank-you runnables it posts with delays from
 * onControlEvent.
 */
public class Home extends BaseFragment
{

	/**
	 * Holds the inflated layout, copied from rootView in onCreateView and onDestroyView; every
	 * findViewById lookup in this class goes through it.
	 */
	public View screenView;
	/**
	 * Goes from 0 to 1 on the first touch of the YourName field and is not changed back anywhere
	 * in this class.
	 */
	public int yourNameTouchCount = 0;
	/**
	 * Goes from 0 to 1 on the first touch of the FriendName field, in the same way as
	 * yourNameTouchCount.
	 */
	public int friendNameTouchCount = 0;
	/**
	 * The friend-name input layout, outlinedTextField1. onResume shows or hides it and sets its
	 * hint per category. BUTTON5 declares a local with the same name for the same view id.
	 */
	public TextInputLayout friendNameLayout;
	public LottieAnimationView lottieAnimationView;
	/**
	 * Both onAttach overloads store the host here. It is later cast to Activity for finishAffinity
	 * and used for resources and the package name.
	 */
	public Context hostContext;
	/**
	 * 1 while the current category needs only the user's name (set by hideCategoryViews),
	 * otherwise 0. onResume resets it, and BUTTON5 reads it to choose which question runnable to
	 * post.
	 */
	public int categoryHidden = 0;


	/**
	 * This Activity overload and the Context overload below both store the host, so hostContext is
	 * filled whichever one is invoked.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		hostContext = activity;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		hostContext = context;
	}

	@Override public void initSettings()
	{
		super.initSettings();
	}

	/**
	 * Reuses the view cached in rootView when one exists, so the layout is inflated only once per
	 * rootView. A reused view is first removed from its old parent, because a View can have only
	 * one parent and adding it to the new container would otherwise throw IllegalStateException.
	 */
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		screenView = rootView;
		if (screenView == null) {
			screenView = inflater.inflate(R.layout.home, container, false);
			setRootView(screenView);
		}
		else {
			ViewGroup parent = (ViewGroup)screenView.getParent();
			if (parent != null)
				parent.removeView(screenView);
		}
		return screenView;
	}
	
	@Override
	public void onInitialized() {

	}
	
	/**
	 * The branches below are independent ifs, not an else-if chain, and string matches ignore
	 * case. Every branch is checked, and a category that matches none leaves the views as they
	 * were, apart from the two defaults reset first.
	 */
	@Override public void onResume()
	{
		super.onResume();
		// The defaults are restored before any branch runs: the friend field is visible and
		// categoryHidden is 0. Without this, a name-only category from an earlier resume would
		// keep the field hidden and keep BUTTON5 accepting just one name.
		friendNameLayout.setVisibility(View.VISIBLE);
		categoryHidden=0;
		// Maps the session "set" to a level image and label, with two codes per level. For
		// example, "50" gives image "two" and level_2, and "77" gives "five" and level_5. Any
		// other value leaves both views unchanged.
		if(resolveText(ValueSource.SESSION, "set").equalsIgnoreCase("1") || resolveText(ValueSource.SESSION, "set").equalsIgnoreCase("49"))
		{
			updateControlState(R.id.IMAGE_VIEW37, PropertyName.VALUE, "one");
			updateControlState(R.id.LABEL23, PropertyName.VALUE, getResources().getString(R.string.level_1));
		}
		if(resolveText(ValueSource.SESSION, "set").equalsIgnoreCase("2") || resolveText(ValueSource.SESSION, "set").equalsIgnoreCase("50"))
		{
			updateControlState(R.id.IMAGE_VIEW37, PropertyName.VALUE, "two");
			updateControlState(R.id.LABEL23, PropertyName.VALUE, getResources().getString(R.string.level_2));
		}
		if(resolveText(ValueSource.SESSION, "set").equalsIgnoreCase("3") || resolveText(ValueSource.SESSION, "set").equalsIgnoreCase("51"))
		{
			updateControlState(R.id.IMAGE_VIEW37, PropertyName.VALUE, "three");
			updateControlState(R.id.LABEL23, PropertyName.VALUE, getResources().getString(R.string.level_3));
		}
		if(resolveText(ValueSource.SESSION, "set").equalsIgnoreCase("4") || resolveText(ValueSource.SESSION, "set").equalsIgnoreCase("52"))
		{
			updateControlState(R.id.IMAGE_VIEW37, PropertyName.VALUE, "four");
			updateControlState(R.id.LABEL23, PropertyName.VALUE, getResources().getString(R.string.level_4));
		}
		if(resolveText(ValueSource.SESSION, "set").equalsIgnoreCase("73") || resolveText(ValueSource.SESSION, "set").equalsIgnoreCase("77"))
		{
			updateControlState(R.id.IMAGE_VIEW37, PropertyName.VALUE, "five");
			updateControlState(R.id.LABEL23, PropertyName.VALUE, getResources().getString(R.string.level_5));
		}

		// Each two-name category sets the title text and colour, the header image, back and share
		// icons matching the colour, and a category-specific friend-name hint. HIDDEN "0" shows
		// the level label and image, and "1" hides them.
		if(resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("bff"))
		{
			updateControlState(R.id.best_friend, PropertyName.VALUE, getResources().getString(R.string.best_friend));
			updateControlState(R.id.best_friend, PropertyName.TEXT_COLOR, "#FFFFFF");
			updateControlState(R.id.IMAGE_VIEW26, PropertyName.VALUE, "ic_main_titlebackground");
			updateControlState(R.id.IMAGE_VIEW2, PropertyName.VALUE, "arrow_back_white");
			updateControlState(R.id.IMAGE_VIEW62, PropertyName.VALUE, "share_app_white");
			// Only bff, and stupid further down, show the level label and image that the "set"
			// mapping above fills in.
			updateControlState(R.id.LABEL23, PropertyName.HIDDEN, "0");
			updateControlState(R.id.IMAGE_VIEW37, PropertyName.HIDDEN, "0");
			friendNameLayout.setHint(getResources().getString(R.string.friendsname));
		}

		if(resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("crush"))
		{
			updateControlState(R.id.best_friend, PropertyName.VALUE, getResources().getString(R.string.crush_test));
			updateControlState(R.id.best_friend, PropertyName.TEXT_COLOR, "#CD0553");
			updateControlState(R.id.IMAGE_VIEW26, PropertyName.VALUE, "crush_1");
			updateControlState(R.id.IMAGE_VIEW2, PropertyName.VALUE, "arrow_back_pink");
			updateControlState(R.id.IMAGE_VIEW62, PropertyName.VALUE, "share_app");

			updateControlState(R.id.LABEL23, PropertyName.HIDDEN, "1");
			updateControlState(R.id.IMAGE_VIEW37, PropertyName.HIDDEN, "1");
			friendNameLayout.setHint(getResources().getString(R.string.friendsname));
		}

		if(resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("hard"))
		{
			updateControlState(R.id.best_friend, PropertyName.VALUE, getResources().getString(R.string.hardest_test));
			updateControlState(R.id.IMAGE_VIEW26, PropertyName.VALUE, "hard_1");
			updateControlState(R.id.LABEL23, PropertyName.HIDDEN, "1");
			updateControlState(R.id.IMAGE_VIEW37, PropertyName.HIDDEN, "1");
			updateControlState(R.id.IMAGE_VIEW2, PropertyName.VALUE, "arrow_back_white");
			updateControlState(R.id.IMAGE_VIEW62, PropertyName.VALUE, "share_app_white");
			friendNameLayout.setHint(getResources().getString(R.string.friendsname));
		}

		if(resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("how"))
		{
			updateControlState(R.id.best_friend, PropertyName.VALUE, getResources().getString(R.string.how_well_do_you_know));
			updateControlState(R.id.best_friend, PropertyName.TEXT_COLOR, "#CD0553");
			updateControlState(R.id.IMAGE_VIEW26, PropertyName.VALUE, "how_1");
			updateControlState(R.id.IMAGE_VIEW2, PropertyName.VALUE, "arrow_back_pink");
			updateControlState(R.id.IMAGE_VIEW62, PropertyName.VALUE, "share_app");
			updateControlState(R.id.LABEL23, PropertyName.HIDDEN, "1");
			updateControlState(R.id.IMAGE_VIEW37, PropertyName.HIDDEN, "1");
			friendNameLayout.setHint(getResources().getString(R.string.friendsname));
		}
		if(resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("enemy"))
		{
			updateControlState(R.id.best_friend, PropertyName.VALUE, getResources().getString(R.string.enemy_test));
			updateControlState(R.id.IMAGE_VIEW26, PropertyName.VALUE, "enemy_test_1");
			updateControlState(R.id.LABEL23, PropertyName.HIDDEN, "1");
			updateControlState(R.id.IMAGE_VIEW37, PropertyName.HIDDEN, "1");
			updateControlState(R.id.best_friend, PropertyName.TEXT_COLOR, "#FFFFFF");
			updateControlState(R.id.IMAGE_VIEW2, PropertyName.VALUE, "arrow_back_white");
			updateControlState(R.id.IMAGE_VIEW62, PropertyName.VALUE, "share_app_white");
			friendNameLayout.setHint(getResources().getString(R.string.enemy_name));
		}
		if(resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("sister"))
		{
			updateControlState(R.id.best_friend, PropertyName.VALUE, getResources().getString(R.string.sister_test_1));
			updateControlState(R.id.IMAGE_VIEW26, PropertyName.VALUE, "sister_test_1");
			updateControlState(R.id.LABEL23, PropertyName.HIDDEN, "1");
			updateControlState(R.id.IMAGE_VIEW37, PropertyName.HIDDEN, "1");
			updateControlState(R.id.best_friend, PropertyName.TEXT_COLOR, "#CD0553");
			updateControlState(R.id.IMAGE_VIEW2, PropertyName.VALUE, "arrow_back_pink");
			updateControlState(R.id.IMAGE_VIEW62, PropertyName.VALUE, "share_app");
			friendNameLayout.setHint(getResources().getString(R.string.sister_name));
		}
		if(resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("dog"))
		{
			updateControlState(R.id.best_friend, PropertyName.VALUE, getResources().getString(R.string.dog_test));
			updateControlState(R.id.IMAGE_VIEW26, PropertyName.VALUE, "dog_test_1");
			updateControlState(R.id.LABEL23, PropertyName.HIDDEN, "1");
			updateControlState(R.id.IMAGE_VIEW37, PropertyName.HIDDEN, "1");
			updateControlState(R.id.best_friend, PropertyName.TEXT_COLOR, "#FFFFFF");
			updateControlState(R.id.IMAGE_VIEW2, PropertyName.VALUE, "arrow_back_white");
			updateControlState(R.id.IMAGE_VIEW62, PropertyName.VALUE, "share_app_white");
			friendNameLayout.setHint(getResources().getString(R.string.dog_name));
		}
		if(resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("brosis"))
		{
			updateControlState(R.id.best_friend, PropertyName.VALUE, getResources().getString(R.string.bro_sis_test_1));
			updateControlState(R.id.IMAGE_VIEW26, PropertyName.VALUE, "brosis_test_1");
			updateControlState(R.id.LABEL23, PropertyName.HIDDEN, "1");
			updateControlState(R.id.IMAGE_VIEW37, PropertyName.HIDDEN, "1");
			updateControlState(R.id.best_friend, PropertyName.TEXT_COLOR, "#FFFFFF");
			updateControlState(R.id.IMAGE_VIEW2, PropertyName.VALUE, "arrow_back_white");
			updateControlState(R.id.IMAGE_VIEW62, PropertyName.VALUE, "share_app_white");
			friendNameLayout.setHint(getResources().getString(R.string.sibling_name));
		}
		if(resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("love"))
		{
			updateControlState(R.id.best_friend, PropertyName.VALUE, getResources().getString(R.string.love_test_1));
			updateControlState(R.id.IMAGE_VIEW26, PropertyName.VALUE, "love_test_1");
			updateControlState(R.id.LABEL23, PropertyName.HIDDEN, "1");
			updateControlState(R.id.IMAGE_VIEW37, PropertyName.HIDDEN, "1");
			updateControlState(R.id.best_friend, PropertyName.TEXT_COLOR, "#CD0553");
			updateControlState(R.id.IMAGE_VIEW2, PropertyName.VALUE, "arrow_back_pink");
			updateControlState(R.id.IMAGE_VIEW62, PropertyName.VALUE, "share_app");
			friendNameLayout.setHint(getResources().getString(R.string.partner_name));
		}
		if(resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("relationship"))
		{
			updateControlState(R.id.best_friend, PropertyName.VALUE, getResources().getString(R.string.relationship_test_1));
			updateControlState(R.id.IMAGE_VIEW26, PropertyName.VALUE, "relationship_test_1");
			updateControlState(R.id.LABEL23, PropertyName.HIDDEN, "1");
			updateControlState(R.id.IMAGE_VIEW37, PropertyName.HIDDEN, "1");
			updateControlState(R.id.best_friend, PropertyName.TEXT_COLOR, "#FFFFFF");
			updateControlState(R.id.IMAGE_VIEW2, PropertyName.VALUE, "arrow_back_white");
			friendNameLayout.setHint(getResources().getString(R.string.partner_name));
		}
		if(resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("cat"))
		{
			updateControlState(R.id.best_friend, PropertyName.VALUE, getResources().getString(R.string.cat_test_1));
			updateControlState(R.id.IMAGE_VIEW26, PropertyName.VALUE, "cat_1");
			updateControlState(R.id.LABEL23, PropertyName.HIDDEN, "1");
			updateControlState(R.id.IMAGE_VIEW37, PropertyName.HIDDEN, "1");
			updateControlState(R.id.best_friend, PropertyName.TEXT_COLOR, "#FFFFFF");
			updateControlState(R.id.IMAGE_VIEW2, PropertyName.VALUE, "arrow_back_white");
			updateControlState(R.id.IMAGE_VIEW62, PropertyName.VALUE, "share_app_white");
			friendNameLayout.setHint(getResources().getString(R.string.cat_name));
		}
		if(resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("mother"))
		{
			updateControlState(R.id.best_friend, PropertyName.VALUE, getResources().getString(R.string.mother_test_1));
			updateControlState(R.id.IMAGE_VIEW26, PropertyName.VALUE, "mother_1");
			updateControlState(R.id.LABEL23, PropertyName.HIDDEN, "1");
			updateControlState(R.id.IMAGE_VIEW37, PropertyName.HIDDEN, "1");
			updateControlState(R.id.best_friend, PropertyName.TEXT_COLOR, "#FFFFFF");
			updateControlState(R.id.IMAGE_VIEW2, PropertyName.VALUE, "arrow_back_white");
			updateControlState(R.id.IMAGE_VIEW62, PropertyName.VALUE, "share_app_white");
			friendNameLayout.setHint(getResources().getString(R.string.mother_name));
		}
		if(resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("cousin"))
		{
			updateControlState(R.id.best_friend, PropertyName.VALUE, getResources().getString(R.string.cousin_test1));
			updateControlState(R.id.IMAGE_VIEW26, PropertyName.VALUE, "cousin_test_1");
			updateControlState(R.id.LABEL23, PropertyName.HIDDEN, "1");
			updateControlState(R.id.IMAGE_VIEW37, PropertyName.HIDDEN, "1");
			updateControlState(R.id.best_friend, PropertyName.TEXT_COLOR, "#FFFFFF");
			updateControlState(R.id.IMAGE_VIEW2, PropertyName.VALUE, "arrow_back_white");
			updateControlState(R.id.IMAGE_VIEW62, PropertyName.VALUE, "share_app_white");
			friendNameLayout.setHint(getResources().getString(R.string.cousin_name));
		}
		if(resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("father"))
		{
			updateControlState(R.id.best_friend, PropertyName.VALUE, getResources().getString(R.string.father_test_1));
			updateControlState(R.id.IMAGE_VIEW26, PropertyName.VALUE, "father_test_1");
			updateControlState(R.id.LABEL23, PropertyName.HIDDEN, "1");
			updateControlState(R.id.IMAGE_VIEW37, PropertyName.HIDDEN, "1");
			updateControlState(R.id.best_friend, PropertyName.TEXT_COLOR, "#FFFFFF");
			updateControlState(R.id.IMAGE_VIEW2, PropertyName.VALUE, "arrow_back_white");
			updateControlState(R.id.IMAGE_VIEW62, PropertyName.VALUE, "share_app_white");
			friendNameLayout.setHint(getResources().getString(R.string.father_name));
		}
		if(resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("grandma"))
		{
			updateControlState(R.id.best_friend, PropertyName.VALUE, getResources().getString(R.string.grandma_test));
			updateControlState(R.id.IMAGE_VIEW26, PropertyName.VALUE, "grandma_1");
			updateControlState(R.id.LABEL23, PropertyName.HIDDEN, "1");
			updateControlState(R.id.IMAGE_VIEW37, PropertyName.HIDDEN, "1");
			updateControlState(R.id.best_friend, PropertyName.TEXT_COLOR, "#FFFFFF");
			updateControlState(R.id.IMAGE_VIEW2, PropertyName.VALUE, "arrow_back_white");
			updateControlState(R.id.IMAGE_VIEW62, PropertyName.VALUE, "share_app_white");
			friendNameLayout.setHint(getResources().getString(R.string.grandma_name));
		}
		if(resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("grandpa"))
		{
			updateControlState(R.id.best_friend, PropertyName.VALUE, getResources().getString(R.string.grandpa_test));
			updateControlState(R.id.IMAGE_VIEW26, PropertyName.VALUE, "grandpa_1");
			updateControlState(R.id.LABEL23, PropertyName.HIDDEN, "1");
			updateControlState(R.id.IMAGE_VIEW37, PropertyName.HIDDEN, "1");
			updateControlState(R.id.best_friend, PropertyName.TEXT_COLOR, "#FFFFFF");
			updateControlState(R.id.IMAGE_VIEW2, PropertyName.VALUE, "arrow_back_white");
			updateControlState(R.id.IMAGE_VIEW62, PropertyName.VALUE, "share_app_white");
			friendNameLayout.setHint(getResources().getString(R.string.grandpa_name));
		}

		//*ONLY YOUR NAME
		if(resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("stupid"))
		{
			// stupid hides the friend field directly instead of calling hideCategoryViews, so
			// categoryHidden stays 0. BUTTON5 therefore accepts a single name for it by matching
			// the category name explicitly.
			updateControlState(R.id.best_friend, PropertyName.VALUE, getResources().getString(R.string.stupid_test));
			updateControlState(R.id.IMAGE_VIEW26, PropertyName.VALUE, "ic_main_titlebackground");
			updateControlState(R.id.best_friend, PropertyName.TEXT_COLOR, "#FFFFFF");
			updateControlState(R.id.IMAGE_VIEW2, PropertyName.VALUE, "arrow_back_white");
			updateControlState(R.id.IMAGE_VIEW62, PropertyName.VALUE, "share_app_white");
			updateControlState(R.id.LABEL23, PropertyName.HIDDEN, "0");
			updateControlState(R.id.IMAGE_VIEW37, PropertyName.HIDDEN, "0");
			friendNameLayout.setVisibility(View.INVISIBLE);

		}
		if(resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("weird"))
		{
			updateControlState(R.id.best_friend, PropertyName.VALUE, getResources().getString(R.string.weird_test));
			updateControlState(R.id.IMAGE_VIEW26, PropertyName.VALUE, "weird_1");
			updateControlState(R.id.best_friend, PropertyName.TEXT_COLOR, "#CD0553");
			updateControlState(R.id.IMAGE_VIEW2, PropertyName.VALUE, "arrow_back_pink");
			updateControlState(R.id.IMAGE_VIEW62, PropertyName.VALUE, "share_app");
			// hideCategoryViews hides the level views and the friend field and sets categoryHidden
			// to 1. That flag is what lets BUTTON5 proceed with only the user's name.
			hideCategoryViews();

		}
		if(resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("chocolate"))
		{
			updateControlState(R.id.best_friend, PropertyName.VALUE, getResources().getString(R.string.chocolate_test));
			updateControlState(R.id.IMAGE_VIEW26, PropertyName.VALUE, "chocolate_1");
			updateControlState(R.id.best_friend, PropertyName.TEXT_COLOR, "#CD0553");
			updateControlState(R.id.IMAGE_VIEW2, PropertyName.VALUE, "arrow_back_pink");
			updateControlState(R.id.IMAGE_VIEW62, PropertyName.VALUE, "share_app");
			hideCategoryViews();

		}
		if(resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("gross"))
		{
			updateControlState(R.id.best_friend, PropertyName.VALUE, getResources().getString(R.string.gross_test));
			updateControlState(R.id.IMAGE_VIEW26, PropertyName.VALUE, "gross_1");
			updateControlState(R.id.best_friend, PropertyName.TEXT_COLOR, "#FFFFFF");
			updateControlState(R.id.IMAGE_VIEW2, PropertyName.VALUE, "arrow_back_white");
			updateControlState(R.id.IMAGE_VIEW62, PropertyName.VALUE, "share_app_white");
			hideCategoryViews();

		}
		if(resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("emoji"))
		{
			updateControlState(R.id.best_friend, PropertyName.VALUE, getResources().getString(R.string.emoji_test));
			updateControlState(R.id.IMAGE_VIEW26, PropertyName.VALUE, "emoji_1");
			updateControlState(R.id.best_friend, PropertyName.TEXT_COLOR, "#FFFFFF");
			updateControlState(R.id.IMAGE_VIEW2, PropertyName.VALUE, "arrow_back_white");
			updateControlState(R.id.IMAGE_VIEW62, PropertyName.VALUE, "share_app_white");
			hideCategoryViews();
		}
		if(resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("bored"))
		{
			updateControlState(R.id.best_friend, PropertyName.VALUE, getResources().getString(R.string.bored_test));
			updateControlState(R.id.IMAGE_VIEW26, PropertyName.VALUE, "bored_1");
			hideCategoryViews();
			// bored, student and emojiphrase set their own title and image, then use
			// applyThemeColor for the colour and icons instead of setting them line by line.
			applyThemeColor("white");
		}
		if(resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("student"))
		{
			updateControlState(R.id.best_friend, PropertyName.VALUE, getResources().getString(R.string.student_test));
			updateControlState(R.id.IMAGE_VIEW26, PropertyName.VALUE, "student_1");
			hideCategoryViews();
			applyThemeColor("white");
		}
		if(resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("emojiphrase"))
		{
			updateControlState(R.id.best_friend, PropertyName.VALUE, getResources().getString(R.string.emojiphrase_test));
			updateControlState(R.id.IMAGE_VIEW26, PropertyName.VALUE, "emojiphrase_1");
			hideCategoryViews();
			applyThemeColor("white");
		}

		if(resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("annoying"))
		{
			updateControlState(R.id.best_friend, PropertyName.VALUE, getResources().getString(R.string.annoying_test));
			updateControlState(R.id.IMAGE_VIEW26, PropertyName.VALUE, "annoying_1");
			hideCategoryViews();
			applyThemeColor("pink");
		}

		// These categories build their title and header image from the category name through
		// showCategoryTitle, so each needs a "<category>_test" string resource. They are name-only
		// and white-themed.
		if(resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("phone") || resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("teacher") || resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("funny")
				|| resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("wizard") || resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("icecream")  || resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("cool")
				|| resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("parent")  || resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("animal")  || resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("mean")
				|| resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("dance")  || resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("shopping") || resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("tomboy")
				|| resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("princess") || resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("emojipersonality") || resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("lazy"))
		{
			showCategoryTitle();
			hideCategoryViews();
			applyThemeColor("white");
		}
		// parent also matches the white group above, so both blocks run for it in order, and this
		// pink block runs last. With category "parent", the title is set twice and the final theme
		// is pink.
		if(resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("parent") || resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("superhero")  || resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("leader")
				|| resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("romantic"))
		{
			showCategoryTitle();
			hideCategoryViews();
			applyThemeColor("pink");
		}

		// attraction keeps the friend field visible and categoryHidden at 0, so BUTTON5 requires
		// both names, while the level views stay hidden.
		if(resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("attraction"))
		{
			showCategoryTitle();
			friendNameLayout.setVisibility(View.VISIBLE);
			updateControlState(R.id.LABEL23, PropertyName.HIDDEN, "1");
			updateControlState(R.id.IMAGE_VIEW37, PropertyName.HIDDEN, "1");
			categoryHidden=0;
			applyThemeColor("pink");

		}



	}

	@Override public void onConnectivityRestored()
	{

	}

	/**
	 * Result data is recorded and the soft keyboard is hidden before the switch, so every handled
	 * or unhandled id goes through both steps.
	 */
	@Override public void onControlEvent(int id, View view, ArrayList networkParams)
	{
		addResultData(networkParams);
		hideSoftKeyboard(view);
		switch(id)
		{
			case R.id.BUTTON6:
			{
				// Both BUTTON6 and BUTTON7 push the same "webview" fragment. Only the value saved
				// under "webview" ("terms" or "privacy") tells the two apart, so it must be saved
				// before navigating.
				CITCoreActivity.saveSessionValue(coreActivity, "webview", "terms", true);
				navigateTo("webview", coreActivity.createFragment("webview"), "push", true);
				break;
			}
			case R.id.BUTTON7:
			{
				CITCoreActivity.saveSessionValue(coreActivity, "webview", "privacy", true);
				navigateTo("webview", coreActivity.createFragment("webview"), "push", true);
				break;
			}

			// Each name is removed from the session and saved again, and the checks below read the
			// saved session values, not the Editable. An empty field is saved as an empty string
			// and fails the TextUtils.isEmpty test.
			case R.id.BUTTON5:
			{
				TextInputLayout layout = screenView.findViewById(R.id.outlinedTextField);
				Editable yourname = layout.getEditText().getText();
				removeSession("yourname");
				CITCoreActivity.saveSessionValue(coreActivity, "yourname", yourname.toString(), false);

				TextInputLayout friendNameLayout  = screenView.findViewById(R.id.outlinedTextField1);
				Editable friendname = friendNameLayout.getEditText().getText();
				removeSession("friendname");
				CITCoreActivity.saveSessionValue(coreActivity, "friendname", friendname.toString(), false);

				// Errors are set on each empty field independently, and no branch here clears an
				// earlier error. With category "weird", a name of "x" and an empty friend name,
				// the friend field gets an error even though it is hidden, and
				// HomeQuestionRunnable is still posted.
				if(TextUtils.isEmpty(resolveText(ValueSource.SESSION, "yourname")))
				{
					layout.setError("Enter your name");
				}
				if(TextUtils.isEmpty(resolveText(ValueSource.SESSION, "friendname")))
				{
					friendNameLayout.setError("Enter friend's name");
				}
				// With both names present, HomeQuestionPresentRunnable is posted whatever the
				// category. The name-only list below is consulted only when the friend name is
				// empty.
				if(!TextUtils.isEmpty(resolveText(ValueSource.SESSION, "yourname")) && !TextUtils.isEmpty(resolveText(ValueSource.SESSION, "friendname")))
				{
					// new Handler() with no argument binds to the Looper of the calling thread,
					// and the runnable fires on that thread after 250 ms.
					new Handler().postDelayed(new HomeQuestionPresentRunnable(this), 250);
				}

				else if(!TextUtils.isEmpty(resolveText(ValueSource.SESSION, "yourname"))
						&& (resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("stupid") || resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("weird") || categoryHidden == 1 || resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("student")
						|| resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("annoying") || resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("emojiphrase") || resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("bored")
						|| resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("gross") || resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("chocolate") || resolveText(ValueSource.SESSION, "category").equalsIgnoreCase("emoji")))
				{
					// Reached only with a non-empty user name and either categoryHidden == 1 or
					// one of the listed name-only categories.
					new Handler().postDelayed(new HomeQuestionRunnable(this), 250);


				}

				break;
			}
			case R.id.BUTTON23:
			{
				// bankselectionexit is reset to "0" before the whole task affinity is finished.
				// The cast requires the host to be an Activity.
				CITCoreActivity.saveSessionValue(coreActivity, "bankselectionexit", "0", true);
				((Activity)hostContext).finishAffinity();
				break;
			}
			// BUTTON hides the Feedback panel, shows IMAGE_VIEW64 and the RATING panel, and posts
			// HomeThankYouRunnable after 750 ms. BUTTON_2 repeats this for Feedback_2 with
			// HomeThankYouAnimRunnable.
			case R.id.BUTTON:
			{
				removeSession("apprating");
				CITCoreActivity.saveSessionValue(coreActivity, "apprating", "1", true);
				updateControlState(R.id.Feedback, PropertyName.HIDDEN, "1");
				updateControlState(R.id.IMAGE_VIEW64, PropertyName.HIDDEN, "0");
				updateControlState(R.id.RATING, PropertyName.HIDDEN, "0");
				getResultList();
				updateRating(R.id.BUTTON, "0.1");
				new Handler().postDelayed(new HomeThankYouRunnable(this), 750);
				break;
			}

			// BUTTON3 hides the panel and IMAGE_VIEW64, then shows an alert tagged with
			// R.id.BUTTON3. onSubmitData has a case of the same name that opens the feedback
			// webview on index "1".
			case R.id.BUTTON3:
			{
				removeSession("apprating");
				CITCoreActivity.saveSessionValue(coreActivity, "apprating", "1", false);
				updateControlState(R.id.Feedback, PropertyName.HIDDEN, "1");
				updateControlState(R.id.IMAGE_VIEW64, PropertyName.HIDDEN, "1");
				showAlert("", hostContext.getResources().getString(R.string.feedback), hostContext.getResources().getString(R.string.Not_Now_Go), R.id.BUTTON3);
				break;
			}

			case R.id.BUTTON_2:
			{
				removeSession("apprating");
				CITCoreActivity.saveSessionValue(coreActivity, "apprating", "1", true);
				updateControlState(R.id.Feedback_2, PropertyName.HIDDEN, "1");
				updateControlState(R.id.IMAGE_VIEW64, PropertyName.HIDDEN, "0");
				updateControlState(R.id.RATING, PropertyName.HIDDEN, "0");
				getResultList();
				updateRating(R.id.BUTTON_2, "0.1");
				new Handler().postDelayed(new HomeThankYouAnimRunnable(this), 750);
				break;
			}

			// Mirrors BUTTON3 for the Feedback_2 panel. Its onSubmitData case additionally hides
			// IMAGE_VIEW64 for any index other than "1".
			case R.id.BUTTON3_2:
			{
				removeSession("apprating");
				CITCoreActivity.saveSessionValue(coreActivity, "apprating", "1", false);
				updateControlState(R.id.Feedback_2, PropertyName.HIDDEN, "1");
				updateControlState(R.id.IMAGE_VIEW64, PropertyName.HIDDEN, "1");
				showAlert("", hostContext.getResources().getString(R.string.feedback), hostContext.getResources().getString(R.string.Not_Now_Go), R.id.BUTTON3_2);
				break;
			}

			// Later hides the rating views and saves "apprating" as "1" without removing the old
			// value first, unlike the other rating cases.
			case R.id.Later:
			{
				updateControlState(R.id.RATING, PropertyName.HIDDEN, "1");
				updateControlState(R.id.IMAGE_VIEW64, PropertyName.HIDDEN, "1");
				CITCoreActivity.saveSessionValue(coreActivity, "apprating", "1", true);
				break;
			}

			// GoToPlayStore records the rating as done, hides the rating views, and opens the
			// store listing in a browser.
			case R.id.GoToPlayStore:
			{
				removeSession("apprating");
				CITCoreActivity.saveSessionValue(coreActivity, "apprating", "1", false);
				updateControlState(R.id.RATING, PropertyName.HIDDEN, "1");
				updateControlState(R.id.IMAGE_VIEW64, PropertyName.HIDDEN, "1");
				openBrowser("https://play.google.com/store/apps/details?id=com.torvalin.mehndidesign");
				break;
			}
		}
	}

	/**
	 * Acts only when the control named pageName is currently visible, and it dereferences that
	 * control without a null check. On the home page it copies non-empty session names back into
	 * the YourName and FriendName fields, so names typed earlier reappear. Empty session values
	 * leave any existing text in place.
	 */
	@Override public void loadPage(int index, String pageName, ArrayList networkParams)
	{
		super.loadPage(index, pageName, networkParams);
		if(((View)getControlByName(pageName).value).getVisibility() == View.VISIBLE)
		{
			addResultData(networkParams);
			if(index == R.id.MAIN_VIEW_home)
			{
				if(!TextUtils.isEmpty(resolveText(ValueSource.SESSION, "yourname")))
				{
					EditText yourname = screenView.findViewById(R.id.YourName);
					yourname.setText(resolveText(ValueSource.SESSION, "yourname"), TextView.BufferType.EDITABLE);
				}

				if(!TextUtils.isEmpty(resolveText(ValueSource.SESSION, "friendname")))
				{
					EditText friendname = screenView.findViewById(R.id.FriendName);
					friendname.setText(resolveText(ValueSource.SESSION, "friendname"), TextView.BufferType.EDITABLE);
				}


			}
		}
	}

	/**
	 * Always returns true after calling handleLink(""), the same call the back arrow's tap
	 * listener makes.
	 */
	@Override public boolean hasPendingWork()
	{
		handleLink("");
		return true;
	}

	/**
	 * Reports custom back handling only for the tag "MAIN_VIEW_home", compared without regard to
	 * case.
	 */
	@Override public boolean isCustomBackHandled(String tag)
	{
		if("MAIN_VIEW_home".equalsIgnoreCase(tag))
		{
			return true;
		}
		return false;
	}

	/**
	 * A switch on a String throws NullPointerException when layoutName is null. Names not listed
	 * fall through with nothing done beyond addResultData.
	 */
	@Override public void onSubmitData(String layoutName, ArrayList networkParams)
	{
		addResultData(networkParams);
		switch(layoutName)
		{
			case "MAIN_VIEW_home":
			{
				// Index "1" resets bankselectionexit and finishes the task affinity, while "0"
				// only resets it. Any other index changes nothing.
				if(resolveText(ValueSource.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("1"))
				{
					CITCoreActivity.saveSessionValue(coreActivity, "bankselectionexit", "0", true);
					getActivity().finishAffinity();
				}
				if(resolveText(ValueSource.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("0"))
				{
					CITCoreActivity.saveSessionValue(coreActivity, "bankselectionexit", "0", true);
				}
				break;
			}
			case "BUTTON3":
			{
				if(resolveText(ValueSource.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("1"))
				{
					CITCoreActivity.saveSessionValue(coreActivity, "webview", "feedback", true);
					navigateTo("webview", coreActivity.createFragment("webview"), "push", true);
				}
				break;
			}

			// The non-"1" branch hides IMAGE_VIEW64, which the BUTTON3 case leaves untouched.
			case "BUTTON3_2":
			{
				if(resolveText(ValueSource.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("1"))
				{
					CITCoreActivity.saveSessionValue(coreActivity, "webview", "feedback", true);
					navigateTo("webview", coreActivity.createFragment("webview"), "push", true);
				}
				else
				{
					updateControlState(R.id.IMAGE_VIEW64, PropertyName.HIDDEN, "1");
				}
				break;
			}
		}
	}

	/**
	 * Binds friendNameLayout and all touch listeners. onResume and hideCategoryViews depend on
	 * the field set here.
	 */
	@Override public void logScreenLoad()
	{
		// friendNameLayout is bound here, right after super, and before any listener is attached.
		super.logScreenLoad();
		friendNameLayout  = screenView.findViewById(R.id.outlinedTextField1);
		Log.d("Locale",String.valueOf(getResources().getConfiguration().locale));

		// Compares the session language with the first two characters of the locale's string form.
		// For example, locale "en_US" gives "en", so a session language of "fr" saves
		// language_changed as "Yes". A locale string shorter than two characters makes substring
		// throw StringIndexOutOfBoundsException.
		if(!resolveText(ValueSource.SESSION, "language").equalsIgnoreCase(String.valueOf(getResources().getConfiguration().locale).substring(0,2)))
		{
			CITCoreActivity.saveSessionValue(coreActivity, "language_changed", "Yes", true);
		}

		screenView.findViewById(R.id.YourName).setOnTouchListener(new View.OnTouchListener()
		{
			// Focus is requested on touch, and false is returned so the EditText still processes
			// the event itself, for example to place the cursor.
			@Override public boolean onTouch(View view, MotionEvent motionEvent)
			{
				screenView.findViewById(R.id.YourName).requestFocus();

				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics());

				if(yourNameTouchCount == 0)
				{

					yourNameTouchCount = 1;
				}

				return false;
			}
		});

		screenView.findViewById(R.id.FriendName).setOnTouchListener(new View.OnTouchListener()
		{
			// Behaves like the YourName listener, for the FriendName field and its own touch
			// counter.
			@Override public boolean onTouch(View view, MotionEvent motionEvent)
			{
				screenView.findViewById(R.id.FriendName).requestFocus();
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics());
				if(friendNameTouchCount == 0)
				{

					friendNameTouchCount = 1;
				}
				return false;
			}
		});

		((View)getControlByName("IMAGE_VIEW2").value).setOnTouchListener(new SingleTapTouchListener(coreActivity)
		{

			// A tap on the back arrow runs handleLink(""), the same call hasPendingWork makes.
			@Override public void singleFingerTap(View view)
			{
				handleLink("");
			}
		});

		((View)getControlByName("IMAGE_VIEW62").value).setOnTouchListener(new SingleTapTouchListener(coreActivity)
		{

			// Shares the share_app_2 text plus a store link tagged utm_source=home, whose hl
			// parameter is the session language. An Amplitude event is logged after the share
			// call.
			@Override public void singleFingerTap(View view)
			{
				fetchRemoteData(getResources().getString(R.string.share_app_2)+"\n\n",
						"https://play.google.com/store/apps/details?id=com.torvalin.mehndidesign&referrer=utm_source%3Dhome&hl="+ resolveText(ValueSource.SESSION, "language"), R.id.IMAGE_VIEW62);

				Amplitude.getInstance().logEvent("Home - Share App");
			}
		});

		((View)getControlByName("IMAGE_VIEW97").value).setOnTouchListener(new SingleTapTouchListener(coreActivity)
		{

			// Hides the group of views that includes the native ad container and BUTTON23, then
			// resets bankselectionexit to "0", which matches what BUTTON23 saves before finishing.
			@Override public void singleFingerTap(View arg0)
			{
				updateControlState(R.id.IMAGE_VIEW97, PropertyName.HIDDEN, "1");
				updateControlState(R.id.IMAGE_VIEW100, PropertyName.HIDDEN, "1");
				updateControlState(R.id.LABEL61, PropertyName.HIDDEN, "1");
				updateControlState(R.id.native_ad_container, PropertyName.HIDDEN, "1");
				updateControlState(R.id.BUTTON23, PropertyName.HIDDEN, "1");
				updateControlState(R.id.IMAGE_VIEW98, PropertyName.HIDDEN, "1");
				CITCoreActivity.saveSessionValue(coreActivity, "bankselectionexit", "0", true);

			}
		});



		((View)getControlByName("IMAGE_VIEW98").value).setOnTouchListener(new IgnoreTapListener(coreActivity));
	}

	/**
	 * Requires friendNameLayout to be bound. INVISIBLE hides the field but keeps its layout space,
	 * so the views around it do not shift.
	 */
	public void hideCategoryViews()
	{
		updateControlState(R.id.LABEL23, PropertyName.HIDDEN, "1");
		updateControlState(R.id.IMAGE_VIEW37, PropertyName.HIDDEN, "1");
		friendNameLayout.setVisibility(View.INVISIBLE);
		categoryHidden=1;
	}

	/**
	 * Only "white", ignoring case, picks the white style. Any other string, including "pink", gets
	 * the pink colour and icons, and a null argument throws NullPointerException.
	 */
	public void applyThemeColor(String s)
	{
		if (s.equalsIgnoreCase("white"))
		{
			updateControlState(R.id.best_friend, PropertyName.TEXT_COLOR, "#FFFFFF");
			updateControlState(R.id.IMAGE_VIEW2, PropertyName.VALUE, "arrow_back_white");
			updateControlState(R.id.IMAGE_VIEW62, PropertyName.VALUE, "share_app_white");
		}
		else
		{
			updateControlState(R.id.best_friend, PropertyName.TEXT_COLOR, "#CD0553");
			updateControlState(R.id.IMAGE_VIEW2, PropertyName.VALUE, "arrow_back_pink");
			updateControlState(R.id.IMAGE_VIEW62, PropertyName.VALUE, "share_app");
		}
	}

	public void showCategoryTitle()
	{
		// Title string "<category>_test" and header image "<category>_1" are looked up by the category name
		int id;
		// For example, category "wizard" looks up the string "wizard_test" and the image
		// "wizard_1". getIdentifier returns 0 when no such string exists, and getString(0) then
		// throws Resources.NotFoundException.
		id = getResources().getIdentifier(resolveText(ValueSource.SESSION, "category")+"_test", "string",hostContext.getPackageName());
		updateControlState(R.id.best_friend, PropertyName.VALUE, getResources().getString(id));
		updateControlState(R.id.IMAGE_VIEW26, PropertyName.VALUE, resolveText(ValueSource.SESSION, "category")+"_1");
	}

	@Override public void onDestroyView()
	{
		// screenView is refreshed from rootView before super runs. removeAllViews then empties the
		// whole parent container, not just this view.
		screenView = rootView;
		super.onDestroyView();
		if(screenView != null)
		{
			ViewGroup parent = (ViewGroup)screenView.getParent();
			if(parent != null)
			{
				parent.removeAllViews();
			}
		}
	}
}
