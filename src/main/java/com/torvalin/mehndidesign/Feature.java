/*
 * Fragment screen that shows a feedback form of toggle buttons split over two panels, and reports
 * choices to Amplitude. onCreateView builds the view once and reuses it after that. logScreenLoad
 * picks which panel is visible from the session value "webview" and wires a tap handler on an
 * image. onControlEvent sends each click to one of four actions: flip a button's selected state,
 * log the first selection, move to the webview screen, or close a panel with a toast. screenView
 * and hostContext are set by the lifecycle callbacks, and the event and load methods read them
 * without null checks, so onAttach and onCreateView must run first.
 */
package com.torvalin.mehndidesign;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.amplitude.api.Amplitude;
import com.teldavo.citapp.BaseFragment;
import com.teldavo.screennavigation.CITCoreActivity;

import app.gesture.SingleTapTouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.CitConstants;

/**
 * Screen controller for <code>Feature</code>.
 */
public class Feature extends BaseFragment {

	/**
	 * Built from getClass(), so a subclass would log under its own class name.
	 */
	public final String logTag = getClass().getName();
	/**
	 * Set by whichever onAttach overload the framework calls. It stays null until then, yet
	 * logScreenLoad and the submit buttons read resources through it.
	 */
	public Context hostContext;
	/**
	 * Copy of the base class rootView, refreshed in onCreateView and onDestroyView.
	 */
	public View screenView;

	@Override
	public final boolean isCustomBackHandled(String backKey) {

		// The literal is the receiver, so a null backKey gives false instead of throwing. The
		// match ignores case, so "main_view_HOME" also returns true.
		if ("MAIN_VIEW_home".equalsIgnoreCase(backKey)) {
			return true;
		}

		return false;
	}

	@Override
	public final void onInitialized() {

	}

	@Override
	public final void initSettings() {
		super.initSettings();
	}

	@Override
	public final void onConnectivityRestored() {

	}

	@Override
	public final void onAttach(Context mHostContext) {
		// Both overloads store the host so hostContext is filled no matter which callback the
		// platform uses.
		super.onAttach(mHostContext);
		hostContext = mHostContext;
	}

	@Override
	public final void onAttach(Activity hostingActivity) {
		super.onAttach(hostingActivity);
		hostContext = hostingActivity;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The base class runs first, and only then is rootView read, so the reuse check sees
		// whatever view the base class currently holds.
		super.onCreateView(inflater, container, savedInstanceState);
		screenView = rootView;

		if (screenView == null) {

			// Inflate the layout for this fragment
			screenView = inflater.inflate(R.layout.feature, container, false);
			// The view is inflated with attachToRoot false and stored through setRootView, so
			// later onCreateView calls take the reuse branch instead of inflating again.
			setRootView(screenView);

		} else {
			// Do not inflate the layout again.
			// Recycle the existing view.
			final ViewGroup parent = (ViewGroup) screenView.getParent();
			// A reused view can still belong to its old container, and Android refuses to add a
			// view that already has a parent. It is therefore detached before being returned.
			if (parent != null) {
				parent.removeView(screenView);
			}
		}

		return screenView;
	}

	@Override
	public final void logScreenLoad() {
		super.logScreenLoad();
		Log.d(logTag, "Feature - Screen Loaded");
		// When the session value "webview" equals "problem" (ignoring case), the Problem panel
		// replaces Feature_Request and LABEL14 takes a string resource. Any other value leaves the
		// layout defaults unchanged. BUTTON191 and BUTTON19 write "feature" under this key, so the
		// next load of this screen keeps the defaults.
		if (resolveText(CitConstants.ValueSource.SESSION, "webview").equalsIgnoreCase("problem")) {

			screenView.findViewById(R.id.Feature_Request).setVisibility(View.GONE);
			screenView.findViewById(R.id.Problem).setVisibility(View.VISIBLE);
			updateControlState(R.id.LABEL14, CitConstants.PropertyName.VALUE, hostContext.getResources().getString(R.string.sidepanel_label6_text));
		}

		// The value is cast straight to View with no null check, so a control named IMAGE_VIEW2
		// must exist in the screen configuration.
		View myImageView = (View) getControlByName("IMAGE_VIEW2").value;
		myImageView.setOnTouchListener(new SingleTapTouchListener(coreActivity) {
			@Override
			public void singleFingerTap(View v) {

				// A single tap on the image does the same thing as a click on BUTTON22.
				handleLink("");
			}
		});
	}

	@Override
	public final void onControlEvent(int control, View screenView1, ArrayList formData) {

		// These two steps run for every control id, including ids that the switch ignores.
		addResultData(formData);
		hideSoftKeyboard(screenView1);
		Map<String, Object> builder= null;
		JSONObject jObject = null;
		// Each toggle button flips its selected state. Only the change from unselected to selected
		// logs a "Webview - Feedback" event with {"Feedback": label}, and unselecting logs
		// nothing. For example, tapping BUTTON7 three times logs "Movie" twice. BUTTON91,
		// BUTTON141, BUTTON151, BUTTON181, BUTTON71 and BUTTON26 only toggle and never log.
		switch (control) {

			case R.id.BUTTON7:
				if(screenView.findViewById(R.id.BUTTON7).isSelected())
				{
					screenView.findViewById(R.id.BUTTON7).setSelected(false);
				}else
				{
					screenView.findViewById(R.id.BUTTON7).setSelected(true);
					 builder = new HashMap<String, Object>();
					builder.put("Feedback", "Movie");
					jObject = new JSONObject();
					// If put throws, the message is printed and the event is still sent with the
					// object in whatever state it is in.
					try {
						jObject.put("Feedback", "Movie");
					} catch (JSONException ex) {
						System.err.println("Invalid JSON");
						ex.printStackTrace();
					}
					Amplitude.getInstance().logEvent("Webview - Feedback", jObject);
				}

				break;
			case R.id.BUTTON8:
				if(screenView.findViewById(R.id.BUTTON8).isSelected())
				{
					screenView.findViewById(R.id.BUTTON8).setSelected(false);
				}else
				{
					screenView.findViewById(R.id.BUTTON8).setSelected(true);
					 builder = new HashMap<String, Object>();
					builder.put("Feedback", "Spot Difference");
					jObject = new JSONObject();
					try {
						jObject.put("Feedback", "Spot Difference");
					} catch (JSONException ex) {
						System.err.println("Invalid JSON");
						ex.printStackTrace();
					}
					Amplitude.getInstance().logEvent("Webview - Feedback", jObject);
				}

				break;
			case R.id.BUTTON9:
				if(screenView.findViewById(R.id.BUTTON9).isSelected())
				{
					screenView.findViewById(R.id.BUTTON9).setSelected(false);
				}else
				{
					screenView.findViewById(R.id.BUTTON9).setSelected(true);
					 builder = new HashMap<String, Object>();
					builder.put("Feedback", "Emotional");
					jObject = new JSONObject();
					try {
						jObject.put("Feedback", "Emotional");
					} catch (JSONException ex) {
						System.err.println("Invalid JSON");
						ex.printStackTrace();
					}
					Amplitude.getInstance().logEvent("Webview - Feedback", jObject);
				}

				break;
			case R.id.BUTTON91:

				if(screenView.findViewById(R.id.BUTTON91).isSelected())
				{
					screenView.findViewById(R.id.BUTTON91).setSelected(false);
				}else
				{
					screenView.findViewById(R.id.BUTTON91).setSelected(true);
				}
				break;
			case R.id.BUTTON10:
				if(screenView.findViewById(R.id.BUTTON10).isSelected())
				{
					screenView.findViewById(R.id.BUTTON10).setSelected(false);
				}else
				{
					screenView.findViewById(R.id.BUTTON10).setSelected(true);
					 builder = new HashMap<String, Object>();
					builder.put("Feedback", "Boomer");
					jObject = new JSONObject();
					try {
						jObject.put("Feedback", "Boomer");
					} catch (JSONException ex) {
						System.err.println("Invalid JSON");
						ex.printStackTrace();
					}
					Amplitude.getInstance().logEvent("Webview - Feedback", jObject);
				}
				break;
			case R.id.BUTTON11:
				if(screenView.findViewById(R.id.BUTTON11).isSelected())
				{
					screenView.findViewById(R.id.BUTTON11).setSelected(false);
				}else
				{
					screenView.findViewById(R.id.BUTTON11).setSelected(true);
					 builder = new HashMap<String, Object>();
					builder.put("Feedback", "Spendthrift");
					jObject = new JSONObject();
					try {
						jObject.put("Feedback", "Spendthrift");
					} catch (JSONException ex) {
						System.err.println("Invalid JSON");
						ex.printStackTrace();
					}
					Amplitude.getInstance().logEvent("Webview - Feedback", jObject);
				}
				break;
			case R.id.BUTTON12:
				if(screenView.findViewById(R.id.BUTTON12).isSelected())
				{
					screenView.findViewById(R.id.BUTTON12).setSelected(false);
				}else
				{
					screenView.findViewById(R.id.BUTTON12).setSelected(true);
					 builder = new HashMap<String, Object>();
					builder.put("Feedback", "EatDelete");
					jObject = new JSONObject();
					try {
						jObject.put("Feedback", "EatDelete");
					} catch (JSONException ex) {
						System.err.println("Invalid JSON");
						ex.printStackTrace();
					}
					Amplitude.getInstance().logEvent("Webview - Feedback", jObject);
				}

				break;
			case R.id.BUTTON13:

				if(screenView.findViewById(R.id.BUTTON13).isSelected())
				{
					screenView.findViewById(R.id.BUTTON13).setSelected(false);
				}else
				{
					screenView.findViewById(R.id.BUTTON13).setSelected(true);
					 builder = new HashMap<String, Object>();
					builder.put("Feedback", "Competitive");
					jObject = new JSONObject();
					try {
						jObject.put("Feedback", "Competitive");
					} catch (JSONException ex) {
						System.err.println("Invalid JSON");
						ex.printStackTrace();
					}
					Amplitude.getInstance().logEvent("Webview - Feedback", jObject);
				}

				break;
			case R.id.BUTTON14:
				if(screenView.findViewById(R.id.BUTTON14).isSelected())
				{
					screenView.findViewById(R.id.BUTTON14).setSelected(false);
				}else
				{
					screenView.findViewById(R.id.BUTTON14).setSelected(true);
					 builder = new HashMap<String, Object>();
					builder.put("Feedback", "Pizza");
					jObject = new JSONObject();
					try {
						jObject.put("Feedback", "Pizza");
					} catch (JSONException ex) {
						System.err.println("Invalid JSON");
						ex.printStackTrace();
					}
					Amplitude.getInstance().logEvent("Webview - Feedback", jObject);
				}

				break;
			case R.id.BUTTON141:
				if(screenView.findViewById(R.id.BUTTON141).isSelected())
				{
					screenView.findViewById(R.id.BUTTON141).setSelected(false);
				}else
				{
					screenView.findViewById(R.id.BUTTON141).setSelected(true);
				}

				break;
			case R.id.BUTTON151:
				if(screenView.findViewById(R.id.BUTTON151).isSelected())
				{
					screenView.findViewById(R.id.BUTTON151).setSelected(false);
				}else
				{
					screenView.findViewById(R.id.BUTTON151).setSelected(true);
				}

				break;

			case R.id.BUTTON181:
				if(screenView.findViewById(R.id.BUTTON181).isSelected())
				{
					screenView.findViewById(R.id.BUTTON181).setSelected(false);
				}else
				{
					screenView.findViewById(R.id.BUTTON181).setSelected(true);
				}

				break;
			case R.id.BUTTON15:
				if(screenView.findViewById(R.id.BUTTON15).isSelected())
				{
					screenView.findViewById(R.id.BUTTON15).setSelected(false);
				}else
				{
					screenView.findViewById(R.id.BUTTON15).setSelected(true);
					 builder = new HashMap<String, Object>();
					builder.put("Feedback", "Slang");
					jObject = new JSONObject();
					try {
						jObject.put("Feedback", "Slang");
					} catch (JSONException ex) {
						System.err.println("Invalid JSON");
						ex.printStackTrace();
					}
					Amplitude.getInstance().logEvent("Webview - Feedback", jObject);
				}
				break;
			case R.id.BUTTON17:
				if(screenView.findViewById(R.id.BUTTON17).isSelected())
				{
					screenView.findViewById(R.id.BUTTON17).setSelected(false);
				}else
				{
					screenView.findViewById(R.id.BUTTON17).setSelected(true);
					 builder = new HashMap<String, Object>();
					builder.put("Feedback", "Saver");
					jObject = new JSONObject();
					try {
						jObject.put("Feedback", "Saver");
					} catch (JSONException ex) {
						System.err.println("Invalid JSON");
						ex.printStackTrace();
					}
					Amplitude.getInstance().logEvent("Webview - Feedback", jObject);
				}
				break;
			case R.id.BUTTON18:
				if(screenView.findViewById(R.id.BUTTON18).isSelected())
				{
					screenView.findViewById(R.id.BUTTON18).setSelected(false);
				}else
				{
					screenView.findViewById(R.id.BUTTON18).setSelected(true);
					 builder = new HashMap<String, Object>();
					builder.put("Feedback", "Quotes");
					jObject = new JSONObject();
					try {
						jObject.put("Feedback", "Quotes");
					} catch (JSONException ex) {
						System.err.println("Invalid JSON");
						ex.printStackTrace();
					}
					Amplitude.getInstance().logEvent("Webview - Feedback", jObject);
				}
				break;
			case R.id.BUTTON20:
				if(screenView.findViewById(R.id.BUTTON20).isSelected())
				{
					screenView.findViewById(R.id.BUTTON20).setSelected(false);
				}else
				{
					// Unlike the other logging cases, this one builds only the JSON object.
					screenView.findViewById(R.id.BUTTON20).setSelected(true);
					 jObject = new JSONObject();
					try {
						jObject.put("Feedback", "Cat");
					} catch (JSONException ex) {
						System.err.println("Invalid JSON");
						ex.printStackTrace();
					}
					Amplitude.getInstance().logEvent("Webview - Feedback", jObject);
				}
				break;
			case R.id.BUTTON71:
				if(screenView.findViewById(R.id.BUTTON71).isSelected())
				{
					screenView.findViewById(R.id.BUTTON71).setSelected(false);
				}else
				{
					screenView.findViewById(R.id.BUTTON71).setSelected(true);
				}

				break;
			case R.id.BUTTON191:
				// The session values are saved before the webview fragment is created and pushed,
				// so that screen can read them as soon as it loads. BUTTON19 runs the same three
				// steps.
				CITCoreActivity.saveSessionValue(coreActivity, "webview", "feature", true);
				CITCoreActivity.saveSessionValue(coreActivity, "language1", "0", true);
				navigateTo("webview", coreActivity.createFragment("webview"), "push", true);
				break;
			case R.id.BUTTON19:
				CITCoreActivity.saveSessionValue(coreActivity, "webview", "feature", true);
				CITCoreActivity.saveSessionValue(coreActivity, "language1", "0", true);
				navigateTo("webview", coreActivity.createFragment("webview"), "push", true);
				break;
			case R.id.BUTTON21:
				// Closes the Problem panel, sets BUTTON22's HIDDEN property to "0" and shows the
				// long submit toast. BUTTON16 does the same for the Feature_Request panel.
				screenView.findViewById(R.id.Problem).setVisibility(View.GONE);
				updateControlState(R.id.BUTTON22, CitConstants.PropertyName.HIDDEN,"0");
				Toast.makeText(hostContext, hostContext.getResources().getString(R.string.feedback_submit), Toast.LENGTH_LONG).show();
				break;
			case R.id.BUTTON16:
				screenView.findViewById(R.id.Feature_Request).setVisibility(View.GONE);
				updateControlState(R.id.BUTTON22, CitConstants.PropertyName.HIDDEN,"0");
				Toast.makeText(hostContext, hostContext.getResources().getString(R.string.feedback_submit), Toast.LENGTH_LONG).show();
				break;
			case R.id.BUTTON26:
				if(screenView.findViewById(R.id.BUTTON26).isSelected())
				{
					screenView.findViewById(R.id.BUTTON26).setSelected(false);
				}else
				{
					screenView.findViewById(R.id.BUTTON26).setSelected(true);
				}
				break;
			case R.id.BUTTON22:
				// Calls the same handleLink("") as the image tap in logScreenLoad.
				handleLink("");
				break;
			default:
		}
	}

	@Override
	public final void loadPage(int control, String controlName, ArrayList formData) {
		// The base load runs first. formData is added only if the named control's view is VISIBLE
		// at that moment, so a hidden panel's data is left out. getControlByName must return a
		// control whose value is a View.
		super.loadPage(control, controlName, formData);

		if (((View) getControlByName(controlName).value).getVisibility() == View.VISIBLE) {
			addResultData(formData);
		}
	}

	@Override
	public final void onDestroyView() {
		// rootView is read before the base teardown runs, so the kept view can still be detached
		// from its parent afterwards.
		screenView = rootView;
		super.onDestroyView();
		if (screenView != null) {
			final ViewGroup parent = (ViewGroup) screenView.getParent();
			if (parent != null) {
				// Clears every child of the parent, which includes screenView. This lets the reuse
				// branch in onCreateView attach it again later.
				parent.removeAllViews();
			}
		}
	}

}
