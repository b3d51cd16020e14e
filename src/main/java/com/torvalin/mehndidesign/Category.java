/*
 * Fragment that shows a grid of categories built from parallel resource arrays, and runs an
 * app-rating prompt and a two-press back exit, keeping their state as session values saved through
 * CITCoreActivity. logScreenLoad builds the grid, logs a pending notification click and may slide
 * in the feedback panel. onControlEvent handles taps: it toggles control visibility, animates the
 * rating panel, pushes a webview fragment or finishes the task. onSubmitData acts on the answer to
 * an alert raised by showAlert, keyed by the id given there. The session key "apprating" set to
 * "1" stops the prompt, and "bankselectionexit" holds the armed-exit state.
 */
package com.torvalin.mehndidesign;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;

import com.airbnb.lottie.LottieAnimationView;
import com.amplitude.api.Amplitude;
import com.teldavo.citapp.BaseFragment;
import com.teldavo.screennavigation.CITCoreActivity;

import app.config.CitConstants.PropertyName;
import app.config.CitConstants.ValueSource;
import app.gesture.SingleTapTouchListener;
import app.ui.CategoryItemClickListener;
import app.ui.CategoryRatingAnimRunnable;
import app.ui.CategoryRatingRunnable;
import app.ui.GridImageAdapter;
import app.ui.ShareIntents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Category extends BaseFragment
{
	public static final int DEFAULT_POSITION = 0;
	/**
	 * Stored by both onAttach overloads. Used for resources, package name and PendingIntents, and
	 * cast to Activity to finish the task, so it must be an Activity.
	 */
	public Context context;
	public LottieAnimationView animationView;
	public GridView gridView;
	/**
	 * Holds rootView, so a re-created view reuses the same tree. Its height is the start offset of
	 * every slide-up animation.
	 */
	public View screenView;
	/**
	 * Animations are kept in fields only so each button path builds its own. The 500 ms duration
	 * is followed by a 750 ms runnable delay, so the runnable starts after the slide ends.
	 */
	public TranslateAnimation secondRatingSlideUpAnimation;
	public TranslateAnimation ratingSlideUpAnimation;
	public TranslateAnimation feedbackAnimation;

	@Override
	public final void onAttach(Activity activity)
	{
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public final void onResume()
	{
		super.onResume();
	}

	/**
	 * True only for the home view type, compared ignoring case. Any other type, null included,
	 * gives false.
	 */
	@Override
	public final boolean isCustomBackHandled(String viewType)
	{
		if ("MAIN_VIEW_home".equalsIgnoreCase(viewType))
		{
			return Boolean.TRUE;
		}

		return Boolean.FALSE;
	}

	@Override
	public final void onAttach(Context context)
	{
		super.onAttach(context);
		this.context = context;
	}

	/**
	 * Result data is added and the keyboard hidden before the switch, so every case below runs
	 * with both done.
	 */
	@Override
	public final void onControlEvent(int id, View view, ArrayList messageAndVars)
	{
		addResultData(messageAndVars);
		hideSoftKeyboard(view);

		switch (id)
		{
			// Resets apprating to "1" so the prompt is not offered again, swaps the first feedback
			// panel for the rating panel, and keeps the IMAGE_VIEW64 overlay visible.
			case R.id.BUTTON:
				removeSession("apprating");
				CITCoreActivity.saveSessionValue(coreActivity, "apprating", "1", Boolean.TRUE);
				updateControlState(R.id.Feedback, PropertyName.HIDDEN, "1");
				updateControlState(R.id.IMAGE_VIEW64, PropertyName.HIDDEN, "0");
				updateControlState(R.id.RATING, PropertyName.HIDDEN, "0");
				Amplitude.getInstance().logEvent("Category - LikeTheApp");
				// From y = screen height to y = 0. On a 1920 px tall view the panel starts 1920 px
				// below its place. setFillAfter keeps it at 0 when the slide ends.
				ratingSlideUpAnimation = new TranslateAnimation(0,0, screenView.getHeight(),0);
				ratingSlideUpAnimation.setDuration(500);
				ratingSlideUpAnimation.setFillAfter(Boolean.TRUE);
				screenView.findViewById(R.id.RATING).startAnimation(ratingSlideUpAnimation);
				new Handler().postDelayed(new CategoryRatingRunnable(this), 750);
				break;
			// Hides the panel and overlay, then raises an alert under the id BUTTON3. The answer
			// comes back through onSubmitData as case "BUTTON3".
			case R.id.BUTTON3:
				removeSession("apprating");
				CITCoreActivity.saveSessionValue(coreActivity, "apprating", "1", Boolean.FALSE);
				updateControlState(R.id.Feedback, PropertyName.HIDDEN, "1");
				updateControlState(R.id.IMAGE_VIEW64, PropertyName.HIDDEN, "1");
				Amplitude.getInstance().logEvent("Category - DoesNotLikeTheApp");
				showAlert("", context.getResources().getString(R.string.feedback), context.getResources().getString(R.string.Not_Now_Go), R.id.BUTTON3);
				break;
			// Same as BUTTON3 but for the second panel, Feedback_2. The answer returns as case
			// "BUTTON3_2", which also hides the overlay when feedback is declined.
			case R.id.BUTTON3_2:
				removeSession("apprating");
				CITCoreActivity.saveSessionValue(coreActivity, "apprating", "1", Boolean.FALSE);
				updateControlState(R.id.Feedback_2, PropertyName.HIDDEN, "1");
				updateControlState(R.id.IMAGE_VIEW64, PropertyName.HIDDEN, "1");
				Amplitude.getInstance().logEvent("Category - DoesNotLikeTheApp");
				showAlert("", context.getResources().getString(R.string.feedback), context.getResources().getString(R.string.Not_Now_Go), R.id.BUTTON3_2);
				break;
			case R.id.BUTTON6:
				// The session value is written before navigateTo, so it is already stored when the
				// webview fragment is created. BUTTON7 does the same with "privacy".
				CITCoreActivity.saveSessionValue(coreActivity, "webview", "terms", Boolean.TRUE);
				navigateTo("webview", coreActivity.createFragment("webview"), "push", Boolean.TRUE);
				break;
			case R.id.BUTTON7:
				CITCoreActivity.saveSessionValue(coreActivity, "webview", "privacy", Boolean.TRUE);
				navigateTo("webview", coreActivity.createFragment("webview"), "push", Boolean.TRUE);
				break;
			// Stores the rating as done, hides the rating panel and overlay, and opens the store
			// listing in a browser.
			case R.id.GoToPlayStore:
				removeSession("apprating");
				CITCoreActivity.saveSessionValue(coreActivity, "apprating", "1", Boolean.FALSE);
				updateControlState(R.id.RATING, PropertyName.HIDDEN, "1");
				updateControlState(R.id.IMAGE_VIEW64, PropertyName.HIDDEN, "1");
				Amplitude.getInstance().logEvent("Category - Go To Play Store");
				openBrowser("https://play.google.com/store/apps/details?id=com.torvalin.mehndidesign");
				break;
			case R.id.BUTTON23:
				// Disarms the exit flag before finishing every activity in the task, so the next
				// launch starts with an unarmed back press.
				CITCoreActivity.saveSessionValue(coreActivity, "bankselectionexit", "0", Boolean.TRUE);
				((Activity) context).finishAffinity();
				break;
			// Unlike the other rating buttons, it does not call removeSession before saving
			// apprating.
			case R.id.Later:
				updateControlState(R.id.RATING, PropertyName.HIDDEN, "1");
				updateControlState(R.id.IMAGE_VIEW64, PropertyName.HIDDEN, "1");
				CITCoreActivity.saveSessionValue(coreActivity, "apprating", "1", Boolean.TRUE);
				break;
			// Mirror of BUTTON for the second feedback panel. It hides Feedback_2 instead of
			// Feedback and posts CategoryRatingAnimRunnable after the slide.
			case R.id.BUTTON_2:
				removeSession("apprating");
				CITCoreActivity.saveSessionValue(coreActivity, "apprating", "1", Boolean.TRUE);
				updateControlState(R.id.Feedback_2, PropertyName.HIDDEN, "1");
				updateControlState(R.id.IMAGE_VIEW64, PropertyName.HIDDEN, "0");
				updateControlState(R.id.RATING, PropertyName.HIDDEN, "0");
				Amplitude.getInstance().logEvent("Category - LikeTheApp");
				secondRatingSlideUpAnimation = new TranslateAnimation(0,0, screenView.getHeight(),0);
				secondRatingSlideUpAnimation.setDuration(500);
				secondRatingSlideUpAnimation.setFillAfter(Boolean.TRUE);
				screenView.findViewById(R.id.RATING).startAnimation(secondRatingSlideUpAnimation);
				new Handler().postDelayed(new CategoryRatingAnimRunnable(this), 750);
				break;
		}
	}

	// A first back press arms the exit flag, a second one closes the app
	@Override
	public final boolean hasPendingWork()
	{
		// Both branches of the date comparison below save "0" and finish the task, so the result
		// depends only on the flag. Every call returns true.
		if (resolveText(ValueSource.SESSION, "bankselectionexit").equalsIgnoreCase("1"))
		{
			if (!resolveText(ValueSource.SESSION, "adview").equalsIgnoreCase(resolveText(ValueSource.DEVICE, "DEVICE_CURRENT_DATE")))
			{
				CITCoreActivity.saveSessionValue(coreActivity, "bankselectionexit", "0", Boolean.TRUE);
				((Activity) context).finishAffinity();
			}
			else
			{
				CITCoreActivity.saveSessionValue(coreActivity, "bankselectionexit", "0", Boolean.TRUE);
				((Activity) context).finishAffinity();
			}
		}
		else
		{
			CITCoreActivity.saveSessionValue(coreActivity, "bankselectionexit", "1", Boolean.TRUE);
		}

		return Boolean.TRUE;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstance)
	{
		// rootView may already hold a tree from an earlier call. It is then reused rather than
		// inflated again.
		super.onCreateView(inflater, viewGroup, savedInstance);
		screenView = rootView;

		if (screenView == null)
		{
			// attachToRoot is false because the fragment's container adds the returned view
			// itself.
			screenView = inflater.inflate(R.layout.category, viewGroup, Boolean.FALSE);
			setRootView(screenView);
		}
		else
		{
			ViewGroup vgTmp = (ViewGroup) screenView.getParent();

			if (vgTmp != null)
			{
				// A View can have only one parent, so the cached tree is detached before it is
				// returned for re-attachment.
				vgTmp.removeView(screenView);
			}
		}

		return screenView;
	}

	@Override
	public final void loadPage(int i, String viewName, ArrayList response)
	{
		super.loadPage(i, viewName, response);

		// Response data is kept only while the control named by viewName is visible.
		if (((View) getControlByName(viewName).value).getVisibility() == View.VISIBLE)
		{
			addResultData(response);
		}
	}

	@Override
	public final void onDestroyView()
	{
		screenView = rootView;
		super.onDestroyView();

		if (screenView != null)
		{
			ViewGroup vgTmp = (ViewGroup) screenView.getParent();

			if (vgTmp != null)
			{
				// Clears every child of the parent, not just screenView, leaving the cached tree
				// free for the next onCreateView.
				vgTmp.removeAllViews();
			}
		}

	}

	@Override
	public final void initSettings()
	{
		super.initSettings();
	}

	@Override
	public final void onInitialized()
	{
	}

	@Override
	public final void onConnectivityRestored()
	{
	}

	@Override
	public final void onSubmitData(String s, ArrayList messageAndVars)
	{
		// messageAndVars is added first. The switch then reads selectedButtonIndex from the
		// response source.
		addResultData(messageAndVars);

		switch (s)
		{
			case "BUTTON3":
				// Index 1 opens the feedback webview. Any other answer does nothing here.
				if (resolveText(ValueSource.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("1"))
				{
					CITCoreActivity.saveSessionValue(coreActivity, "webview", "feedback", Boolean.TRUE);
					navigateTo("webview", coreActivity.createFragment("webview"), "push", Boolean.TRUE);
				}
				break;
			case "MAIN_VIEW_home":
				// Index 1 exits the app. Index 0 disarms the flag, so the next back press only
				// arms it again. Other values leave the flag unchanged.
				if (resolveText(ValueSource.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("1"))
				{
					CITCoreActivity.saveSessionValue(coreActivity, "bankselectionexit", "0", Boolean.TRUE);
					getActivity().finishAffinity();
				}
				if (resolveText(ValueSource.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("0"))
				{
					CITCoreActivity.saveSessionValue(coreActivity, "bankselectionexit", "0", Boolean.TRUE);
				}
				break;
			case "BUTTON3_2":
				if (resolveText(ValueSource.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("1"))
				{
					CITCoreActivity.saveSessionValue(coreActivity, "webview", "feedback", Boolean.TRUE);
					navigateTo("webview", coreActivity.createFragment("webview"), "push", Boolean.TRUE);
				}
				else
				{
					updateControlState(R.id.IMAGE_VIEW64, PropertyName.HIDDEN, "1");
				}
				break;
		}
	}

	@Override
	public final void logScreenLoad()
	{
		super.logScreenLoad();
		GridImageAdapter gridImageListAdapter;
		ArrayList imageBg = new ArrayList<>();
		ArrayList<String> result_screen_category = new ArrayList<>
				(Arrays.asList(context.getResources().getStringArray(R.array.category_screen_final)));
		ArrayList<String> result_screen_category_final = new ArrayList<>
				(Arrays.asList(context.getResources().getStringArray(R.array.result_screen_category)));
		ArrayList<String> eventlist = new ArrayList<>();
		ArrayList<String> dest = new ArrayList<>();
		ArrayList<String> title = new ArrayList<>();
		ArrayList<Integer> image = new ArrayList<>();

		// Grid order follows category_screen_final. Each name is looked up in
		// result_screen_category, and that index pos reads the same entry from every other array.
		// Example: names [b, a] against [a, b, c] take pos 1, then 0. A name missing from that
		// array gives pos -1, and the array read then throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < result_screen_category.size(); i++)
		{
			int pos = result_screen_category_final
					.indexOf(result_screen_category.get(i));

			eventlist.add(context.getResources().getStringArray
					(R.array.result_screen_set)[pos]);
			dest.add(context.getResources().getStringArray
					(R.array.category_screen_destination)[pos]);
			// The array entry is a string-resource name. If no resource has that name,
			// getIdentifier returns 0 and getString throws Resources.NotFoundException.
			title.add(context.getResources().getString(context.getResources().
					getIdentifier(context.getResources().getStringArray
							(R.array.result_screen_title)[pos], "string",
							context.getPackageName())));

			// Drawable ids are resolved by name. An unknown name gives id 0, which is added to the
			// lists unchanged.
			int img = context.getResources().getIdentifier(context.getResources().
					getStringArray(R.array.result_screen_image)[pos], "drawable",
					context.getPackageName());
			Integer imgBg = context.getResources().getIdentifier(context.getResources().
					getStringArray(R.array.result_screen_image_bg)[pos], "drawable",
					context.getPackageName());

			image.add(img);
			imageBg.add(imgBg);
		}

		gridImageListAdapter = new GridImageAdapter(getActivity(), title,image,imageBg, "category");
		gridView = screenView.findViewById(R.id.gridView);
		gridView.setAdapter(gridImageListAdapter);
		// Index i in eventlist, result_screen_category and dest describes the same tile as index i
		// in the adapter.
		CategoryItemClickListener gridViewItemClickListener = new
				CategoryItemClickListener(this, eventlist, result_screen_category, dest);
		gridView.setOnItemClickListener(gridViewItemClickListener);

		// Grid height follows the number of rows needed for all categories
		ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
		float margin = context.getResources().getDimension(R.dimen.margin);

		// Rows are ceil(count / columns), and the 1.0 forces floating division. For example, 10
		// categories in 3 columns give ceil(3.33) = 4 rows, whereas integer division would give 3.
		// With margin 1.0 the height is 4 × 210 × 1 + 30 = 870 dp, which is 1740 px at density 2.
		layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				(float) ((Math.ceil(result_screen_category.size()/(context.getResources()
						.getInteger(R.integer.category_column)*1.0)) * 210.0) * margin
						+ 30.0), context.getResources().getDisplayMetrics());
		gridView.setLayoutParams(layoutParams);

		String time = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));

		// The flag is reset to "0" after logging, so one notification click is logged once. If a
		// put throws, the event is still logged with the properties added before it.
		if (resolveText(ValueSource.SESSION, "notification_click").equalsIgnoreCase("1"))
		{
			JSONObject dicprops = new JSONObject();

			try
			{
				dicprops.put("Notification", resolveText(ValueSource.SESSION, "notification_number"));
				dicprops.put("NotificationLanguage", resolveText(ValueSource.SESSION, "language")
										+ resolveText(ValueSource.SESSION, "notification_number"));
				dicprops.put("Language", resolveText(ValueSource.SESSION, "language"));
			}
			catch (JSONException e)
			{
				System.err.println("Invalid JSON");
				e.printStackTrace();
			}

			Amplitude.getInstance().logEvent("Notification Click", dicprops);
			CITCoreActivity.saveSessionValue(coreActivity, "notification_click","0", Boolean.TRUE);
		}

		if (!(resolveText(ValueSource.SESSION, "apprating").equalsIgnoreCase("1")))
		{
			// Offers the feedback panel only while the rating is not done and firstrun is already
			// "1". The overlay is shown at once, while the panel waits 500 ms.
			if (resolveText(ValueSource.SESSION, "firstrun").equalsIgnoreCase("1"))
			{
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// Height is read when the runnable runs, not when it is posted.
						feedbackAnimation = new TranslateAnimation(0,0, screenView.getHeight(),0);
						feedbackAnimation.setDuration(500);
						feedbackAnimation.setFillAfter(Boolean.TRUE);
						updateControlState(R.id.Feedback_2, PropertyName.HIDDEN, "0");
						screenView.findViewById(R.id.Feedback_2).startAnimation(feedbackAnimation);
						new Handler().postDelayed(
								new Runnable()
								{
									@Override
									public void run()
									{
										// 750 ms after the 500 ms slide, clearAnimation drops the
										// fill-after transform once the panel is in place.
										screenView.findViewById(R.id.Feedback_2).clearAnimation();
									}
								}
								, 750);
					}
				}, 500);

				updateControlState(R.id.IMAGE_VIEW64, PropertyName.HIDDEN, "0");
			}
		}


		// firstrun is set after the check above, so the load that first sets it does not show the
		// feedback panel.
		if (!(resolveText(ValueSource.SESSION, "firstrun").equalsIgnoreCase("1")))
		{
			CITCoreActivity.saveSessionValue(coreActivity, "firstrun", "1", Boolean.FALSE);
		}

		((View) getControlByName("IMAGE_VIEW2").value).setOnTouchListener(new SingleTapTouchListener(coreActivity)
		{
			@Override
			public void singleFingerTap(View view)
			{
				performAction(3, "language");
			}
		});

		((View) getControlByName("IMAGE_VIEW53").value).setOnTouchListener(new SingleTapTouchListener(coreActivity)
		{
			@Override
			public void singleFingerTap(View view)
			{
				// The shared text is the share_app string plus the store link with the session
				// language and a referrer parameter.
				String shareBody = getResources().getString(R.string.share_app);
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT,  shareBody + "https://play.google.com/store/apps/details?id=com.torvalin.mehndidesign&hl=" + resolveText(ValueSource.SESSION, "language") + "&referrer=utm_source%3DQ");
				sendIntent.setType("text/plain");
				PendingIntent pendingIntent;

				// From API 31 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is used
				// there. Earlier versions use FLAG_UPDATE_CURRENT.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
				{
					pendingIntent = PendingIntent.getBroadcast(context,
							0, new Intent(context, MyBroadcastReceiverQuestion.class), PendingIntent.FLAG_IMMUTABLE);
				}
				else
				{
					pendingIntent = PendingIntent.getBroadcast(context,
							0, new Intent(context, MyBroadcastReceiverQuestion.class), PendingIntent.FLAG_UPDATE_CURRENT);
				}
				// The broadcast's IntentSender is handed to the chooser only from API 22. Older
				// versions get a plain chooser with no title and no sender.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
				{
					startActivity(ShareIntents.createChooser(sendIntent, pendingIntent.getIntentSender()));
				}
				else
				{
					Intent share = Intent.createChooser(sendIntent, null);
					startActivity(share);
				}
			}
		});
	}
}
