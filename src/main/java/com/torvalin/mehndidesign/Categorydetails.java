/*
 * Shows one mehndi category as an image grid, with a title label, a link image, a share image and
 * exit or webview buttons. The category comes from the session value "category".
 * resolveCategoryArray picks the string array of drawable names for it, using getCategoryArrayId
 * and hasStringArray. logScreenLoad then turns those names into drawable IDs, with fallbacks, and
 * fills the GridView. logScreenLoad needs context from onAttach and rootView from onCreateView to
 * be set first. Button and dialog results arrive through onControlEvent and onSubmitData, and both
 * save session values before navigating or finishing the task.
 */
package com.torvalin.mehndidesign;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.Nullable;

import com.teldavo.citapp.BaseFragment;
import com.teldavo.screennavigation.CITCoreActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import app.config.CitConstants;
import app.gesture.SingleTapTouchListener;
import app.ui.GridImageAdapter;
import app.ui.ImageItemClickListener;
import app.ui.ShareIntents;

public class Categorydetails extends BaseFragment {
	
	public static final int DEFAULT_VALUE = 0;
	public final String logTag = this.getClass().getName();
	public View rootView;
	public Context context;
	public GridView gridView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// A non-null base rootView means a view was built before; it is reused instead of being inflated
		// again.
		rootView = super.rootView;

		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.categorydetails, container, false);

			//Post creating rootView
			setRootView(rootView);
		}
		else {
			//Do not allow adding view again and again, It will through exception
			ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
			if (parentViewGroup != null) {
				parentViewGroup.removeView(rootView);
			}
		}
		
		return rootView;
	}
	
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// Kept for resource and identifier lookups; the later screen-building code needs this to
		// be non-null.
		this.context = context;
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Older platforms deliver only this Activity overload, so the context is stored here too.
		this.context = activity;
	}

	@Override
	public void onDestroyView()
	{
		// Takes the base's view reference before calling the base teardown, then clears every
		// child of that view's parent.
		rootView = super.rootView;
		super.onDestroyView();
		if (rootView != null)
		{
			ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
			if (parentViewGroup != null) {
				parentViewGroup.removeAllViews();
			}
		}
	}

	@Override
	public void onInitialized()
	{
	}

	@Override
	public void initSettings()
	{
		super.initSettings();
	}

	@Override
	public void onConnectivityRestored()
	{
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void logScreenLoad()
	{
		super.logScreenLoad();
		// Builds lists that run in parallel, one entry per image name, for the grid adapter and
		// click listener.
		ArrayList<Integer> backgroundIds = new ArrayList<>();
		int categoryArrayId = resolveCategoryArray();
		ArrayList<String> imageNames = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(categoryArrayId)));
		Log.d("Details", "" + getCategoryArrayId(""));
		ArrayList<String> categoryNames = new ArrayList<>(Arrays.asList(context.getResources()
				.getStringArray(R.array.result_screen_category)));
		ArrayList<String> sets = new ArrayList<>();
		ArrayList<String> destinations = new ArrayList<>();
		ArrayList<String> titles = new ArrayList<>();
		ArrayList<Integer> imageIds = new ArrayList<>();

		for (int index = 0; index < imageNames.size(); index++)
		{
			categoryNames.indexOf(imageNames.get(index));
			// Element 0 of each result_screen array is used for every item, so all cells share the
			// same set, destination and title.
			sets.add(context.getResources().getStringArray(R.array.result_screen_set)[0]);
			destinations.add(context.getResources().getStringArray(R.array.category_screen_destination)[0]);
			titles.add(getResources().getString(getResources().getIdentifier(
					context.getResources().getStringArray(R.array.result_screen_title)[0], "string",
					context.getPackageName())));

			String imageName = imageNames.get(index);
			// getIdentifier returns 0 when no drawable has this name, which starts the fallback
			// search below.
			int imageId = getResources().getIdentifier(imageName, "drawable", context.getPackageName());
			if (imageId == 0)
			{
				Log.w(logTag, "Image not found: " + imageName + ", trying fallback");
				String category = resolveText(CitConstants.ValueSource.SESSION, "category");
				if (category == null) {
					category = "fronthand";
				}
				// Candidate drawable names tried in order before the default image
				String[] candidates = new String[4];
				// Example: "c_rose" in category "foot" gives the candidates "rose", "c_c_rose",
				// "foot_1" and "front_1". The first candidate that resolves wins.
				candidates[0] = imageName.replace("c_", "");
				candidates[1] = "c_".concat(imageName);
				candidates[2] = category.toLowerCase() + "_1";
				candidates[3] = "front_1";
				String fallbackName = "front_1";
				for (String candidate : candidates)
				{
					// A candidate equal to the original name is skipped. For a name without "c_",
					// the replace returns the same name, so that candidate would only fail again.
					if (!candidate.equals(imageName) && getResources().getIdentifier(candidate, "drawable", context.getPackageName()) != 0)
					{
						fallbackName = candidate;
						Log.d(logTag, "Found fallback image: " + candidate + " for original: " + imageName);
						break;
					}
				}
				// If no candidate resolved, this looks up "front_1". If that also returns 0, the
				// compiled R.drawable.front_1 reference is used.
				imageId = getResources().getIdentifier(fallbackName, "drawable", context.getPackageName());
				if (imageId == 0)
				{
					Log.e(logTag, "Fallback image not found: " + fallbackName + ", using default");
					imageId = R.drawable.front_1;
				}
			}
			// Every cell gets the same background drawable, taken from element 0 of
			// result_screen_image_bg.
			int backgroundId = getResources().getIdentifier(
					context.getResources().getStringArray(R.array.result_screen_image_bg)[0], "drawable",
					context.getPackageName());
			imageIds.add(Integer.valueOf(imageId));
			backgroundIds.add(Integer.valueOf(backgroundId));
		}

		GridImageAdapter imageAdapter = new GridImageAdapter(getActivity(), titles, imageIds, backgroundIds, "categorydetails");
		gridView = (GridView) rootView.findViewById(R.id.gridView);
		gridView.setAdapter(imageAdapter);
		// The listener receives the parallel sets and destinations lists, which are indexed by
		// grid position.
		gridView.setOnItemClickListener(new ImageItemClickListener(this, sets, destinations));

		// Grid height: rows * 180 * margin + 30, in dp
		ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
		// margin is a plain multiplier of the heights below (1px in dimens.xml, so 1.0 at every
		// density); the product is then converted as dp.
		float margin = context.getResources().getDimension(R.dimen.margin);
		double itemCount = imageNames.size();
		double columnCount = context.getResources().getInteger(R.integer.category_column);
		// Example: 10 images in 3 columns give ceil(3.33) = 4 rows × 180 = 720. With margin 1.0,
		// 720 + 30 = 750 dp is then converted to pixels.
		double rowsHeight = Math.ceil(itemCount / (columnCount * 1.0)) * 180.0;
		double marginValue = margin;
		layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) (rowsHeight * marginValue + 30.0),
				context.getResources().getDisplayMetrics());
		gridView.setLayoutParams(layoutParams);

		String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
		String categoryTitle;
		try {
			// The session category is used as a string resource name. If no such resource exists,
			// getIdentifier gives 0 and getString throws NotFoundException, so the title falls
			// back to "Mehndi Design".
			categoryTitle = context.getResources().getString(context.getResources().getIdentifier(
					"" + resolveText(CitConstants.ValueSource.SESSION, "category"), "string", context.getPackageName()));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			categoryTitle = "Mehndi Design";
		}
		updateControlState(R.id.LABEL24, CitConstants.PropertyName.VALUE, categoryTitle);

		((View) getControlByName("IMAGE_VIEW2").value).setOnTouchListener(new SingleTapTouchListener(coreActivity) {
			@Override
			public void singleFingerTap(View view) {
				// A single tap on this image hands an empty link to the base class.
				Categorydetails.this.handleLink("");
			}
		});

		((View) getControlByName("IMAGE_VIEW53").value).setOnTouchListener(new SingleTapTouchListener(coreActivity) {
			@Override
			public void singleFingerTap(View view) {
				Categorydetails fragment = Categorydetails.this;
				String shareText = fragment.getResources().getString(R.string.share_app);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				// The share text is the app's Play Store URL, with the session "language" value as
				// the hl parameter.
				intent.putExtra(Intent.EXTRA_TEXT,
						shareText + "https://play.google.com/store/apps/details?id=com.torvalin.mehndidesign&hl="
						+ fragment.resolveText(CitConstants.ValueSource.SESSION, "language") + "&referrer=utm_source%3DQ");
				intent.setType("text/plain");
				int sdkInt = Build.VERSION.SDK_INT;
				// Broadcast sent when the user picks a share target
				PendingIntent shareCallback = sdkInt >= 31
						? PendingIntent.getBroadcast(fragment.context, 0,
						new Intent(fragment.context, MyBroadcastReceiverQuestion.class), PendingIntent.FLAG_IMMUTABLE)
						: PendingIntent.getBroadcast(fragment.context, 0,
						new Intent(fragment.context, MyBroadcastReceiverQuestion.class), PendingIntent.FLAG_UPDATE_CURRENT);
				// A chooser that reports the chosen target through an IntentSender exists only
				// from API 22. Older versions get a plain chooser with no callback.
				if (sdkInt >= 22) {
					fragment.startActivity(ShareIntents.createChooser(intent, shareCallback.getIntentSender()));
				} else {
					fragment.startActivity(Intent.createChooser(intent, null));
				}
			}
		});
	}

	@Override
	public void onSubmitData(String controlName, ArrayList data)
	{
		addResultData(data);

		switch (controlName)
		{
			// Dialog result: button index "1" saves bankselectionexit as "0" and finishes every
			// activity in the task. Index "0" only saves the value.
			case "MAIN_VIEW_home":
				if (resolveText(CitConstants.ValueSource.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("1"))
				{
					CITCoreActivity.saveSessionValue(coreActivity, "bankselectionexit", "0",true);
					getActivity().finishAffinity();
				}
				if (resolveText(CitConstants.ValueSource.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("0"))
				{
					CITCoreActivity.saveSessionValue(coreActivity, "bankselectionexit", "0",true);
				}
				break;
			// Index "1" opens the "feature" screen with webview set to "problem". Any other index
			// hides IMAGE_VIEW64.
			case "BUTTON3_2":
				if (resolveText(CitConstants.ValueSource.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("1"))
				{
					CITCoreActivity.saveSessionValue(coreActivity, "webview", "problem",true);
					navigateTo("feature", this.coreActivity.createFragment("feature"), "push",true );
				} else {
					updateControlState(R.id.IMAGE_VIEW64,  CitConstants.PropertyName.HIDDEN,  "1");
				}
				break;
			case "BUTTON3":
				if (resolveText(CitConstants.ValueSource.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("1"))
				{
					CITCoreActivity.saveSessionValue(coreActivity, "webview", "problem",true);
					navigateTo("feature", this.coreActivity.createFragment("feature"), "push",true );
				}
				break;
		}
	}

	/**
	 * This is to handle the functions to be performed on Button press
	 */
	@Override
	public void onControlEvent(int source, View v, ArrayList data)
	{
		// Collected data is stored before dispatch, so the target screen can read it.
		addResultData(data);
		hideSoftKeyboard(v);

		switch (source)
		{
			case R.id.BUTTON6:
				CITCoreActivity.saveSessionValue(coreActivity, "webview", "terms",true);
				navigateTo("webview", this.coreActivity.createFragment("webview"), "push",true );
				break;
			case R.id.BUTTON7:
				CITCoreActivity.saveSessionValue(coreActivity, "webview", "privacy",true);
				navigateTo("webview", this.coreActivity.createFragment("webview"), "push",true );
				break;
			case R.id.BUTTON23:
				// The exit button resets bankselectionexit and then closes every activity in the
				// task.
				CITCoreActivity.saveSessionValue(coreActivity, "bankselectionexit", "0",true);
				((Activity)context).finishAffinity();
				break;

			default:
				break;

		}
	}

	/**
	 * This is to handle the back button event for custom handling on the screen *
	 */
	@Override
	public boolean isCustomBackHandled(String controName)
	{
		boolean isBackHandled = false;

		// Only the main home view, matched case-insensitively, reports the back press as handled;
		// every other name returns false.
		if ("MAIN_VIEW_home".equalsIgnoreCase(controName))
		{
			isBackHandled = true;
		}
		return isBackHandled;
	}

	@Override
	public void loadPage(int containerId, String name, ArrayList data)
	{
		super.loadPage(containerId, name, data);
		// Result data is recorded only when the control for the loaded page is visible.
		if (((View) getControlByName(name).value).getVisibility() == View.VISIBLE)
		{
			addResultData(data);
		}
	}

	/**
	 * Resolves the appropriate category array based on the category parameter
	 * @return The array resource ID for the category
	 */
	public int resolveCategoryArray() {
		// Get the category from parameters
		String category = resolveText(CitConstants.ValueSource.SESSION, "category");

		// Default to fronthand if category is null or empty
		if(category == null || category.isEmpty()) {
			// Null and empty both map to fronthand, without any resource lookup.
			Log.w(logTag, "Category is null or empty, using fronthand as default");
			return R.array.fronthand;
		}

		// Method 1: Try to load the array dynamically based on category name
		int dynamicArrayId = getCategoryArrayId(""); // Pass empty string as parameter since we get from session
		// Tries an array resource named after the category itself first. It is used only when it
		// exists and has at least one element.
		if (dynamicArrayId != 0) {
			// Verify the array is not empty
			if (hasStringArray(dynamicArrayId)) {
				Log.d(logTag, "Using dynamic array for category: " + category);
				return dynamicArrayId;
			}
		}

		Log.d(logTag, "Dynamic array loading failed, using manual mapping for category: " + category);

		// Method 2: Manual mapping as fallback
		int arrayResourceId = R.array.fronthand; // Default to fronthand

		// The category is lowercased, so mixed-case values still match this fixed mapping. A
		// listed array that is missing or empty also leaves fronthand.
		switch (category.toLowerCase()) {
			case "finger":
				if (hasStringArray(R.array.finger)) {
					arrayResourceId = R.array.finger;
				}
				break;
			case "simple":
				if (hasStringArray(R.array.simple)) {
					arrayResourceId = R.array.simple;
				}
				break;
			case "foot":
				if (hasStringArray(R.array.foot)) {
					arrayResourceId = R.array.foot;
				}
				break;
			case "fronthand":
				// Already set as default
				break;
			case "wedding":
				if (hasStringArray(R.array.wedding)) {
					arrayResourceId = R.array.wedding;
				}
				break;
			case "backhand":
				if (hasStringArray(R.array.backhand)) {
					arrayResourceId = R.array.backhand;
				}
				break;
			default:
				Log.w(logTag, "Unknown category: " + category + ", using fronthand");
				break;
		}

		return arrayResourceId;
	}

	/**
	 * Helper method to check if a string array resource exists and is not empty
	 * @param arrayResourceId The resource ID to check
	 * @return true if the array exists and contains elements, false otherwise
	 */
	public boolean hasStringArray(int arrayResourceId) {
		try {
			String[] array = context.getResources().getStringArray(arrayResourceId);
			// An array with no elements counts as absent, the same as a missing resource.
			return array != null && array.length > 0;
		} catch (Resources.NotFoundException e) {
			return false;
		}
	}

	/**
	 * Method to dynamically get resource ID for category arrays
	 * @param categoryName Not used; the category is read from the session
	 * @return The resource ID of the category array
	 */
	public int getCategoryArrayId(String categoryName) {
		// The parameter is ignored. Concatenating with "" turns a null session value into the name
		// "null", and getIdentifier returns 0 for any name with no matching array.
		String categoryFromParam = resolveText(CitConstants.ValueSource.SESSION, "category");
		String resourceName = "" + categoryFromParam;
		return context.getResources().getIdentifier(
				resourceName,
				"array",
				context.getPackageName()
		);
	}
	
}
