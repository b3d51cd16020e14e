/*
 * Helpers for picker values. parseColorStateList turns a "#" hex code, expanded by
 * expandColorCode, into a one-state ColorStateList, or otherwise reads the text after its first
 * character as a color resource id. createRange turns bounds text such as "1-10" or "x-D" into a
 * list of strings stepping through numbers or letters. Null input is logged and gives null.
 */
package app.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

public final class PickerUtils {

	@SuppressWarnings("deprecation")
	public static ColorStateList parseColorStateList(final Context context, final String colorCode) {
		if (context == null) {
			Log.d("Font Error", "Context is null");
			return null;
		}
		if (colorCode == null) {
			Log.d("Color Error", "Color code is null");
			return null;
		}

		// Color Code case.
		if (colorCode.startsWith("#")) {
			// Black is kept when parsing fails, for example "#12", which expandColorCode leaves as
			// it is and parseColor then rejects.
			int clr = Color.BLACK;
			try {
				clr = Color.parseColor(expandColorCode(colorCode));
			}
			catch (Exception e) {
				e.printStackTrace();
				Log.e("Color Error", "Color code: " + colorCode + " is invalid. So, initializing with Black Color.");
			}

			// A single empty state set matches every state, so the view shows clr whatever its
			// state.
			final int[][] states = new int[][] {
				new int[0],
			};
			final ColorStateList colorStateList = new ColorStateList(states, new int[] {
				clr
			});
			return colorStateList;
		}

		// Resource ID case.
		ColorStateList colorStateList = null;
		try {
			// From API 23 the overload taking a theme is used, with null for no theme.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				colorStateList = context.getResources().getColorStateList(Integer.parseInt(colorCode.substring(1)));
			}
			else {
				colorStateList = context.getResources().getColorStateList(
						Integer.parseInt(colorCode.substring(1)), null);
			}
		}
		catch (Resources.NotFoundException e) {
			e.printStackTrace();
			return null;
		}

		return colorStateList;
	}

	/**
	 * Method to generate a list of a numeric range or a range of alphabets.
	 *
	 * @param bounds Text of Range like "1-10", "A-H", "f-z", "r-T", "g-C" etc.
	 * @param step Number of values after which next value would come.
	 * @param isAscendingOrder boolean value to represent required order of values.
	 * @return Returns list of the range.
	 */
	public static ArrayList createRange(final String bounds, final String step, final boolean isAscendingOrder) {
		if (bounds == null) {
			Log.d("Bounds Error", "Bound values must not be null");
			return null;
		}
		final ArrayList<String> resultantList = new ArrayList<>();
		final String[] arr = new String[2];
		// The search starts at index 1, so a leading minus is not taken as the separator: "-5-3"
		// splits into "-5" and "3".
		final int indexMinus = bounds.trim().indexOf('-', 1);
		boolean isNumeric = false;
		if (indexMinus < 0) {
			Log.e("Bound Value Error", "Un supported bound values " + bounds);
			return null;
		}

		arr[0] = bounds.trim().substring(0, indexMinus);
		arr[1] = bounds.trim().substring(indexMinus + 1);

		int intStart = 0;
		int intEnd = 0;
		int start = 97;
		int end = 'z';
		// A negative step becomes positive and zero becomes 1. A non-numeric step leaves stp at 1,
		// because parseInt throws before the assignment.
		int stp = 1;
		try {
			if (step != null) {
				stp = Integer.parseInt(step);
				if (stp < 0) {
					stp = -stp;
					Log.e("Picker Error", "Step shouldn't be negative that's why automatically converted to its absolute value.");
				}
				if (stp == 0) {
					stp = 1;
					Log.e("Picker Error", "Step shouldn't be zero. So automatically taking step as 1.");
				}
			}
			else {
				stp = 1;
				Log.e("Picker Error", "Step is not given or null. So automatically taking step as 1.");
			}
		}
		catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}

		try {
			intStart = Integer.parseInt(arr[0]);
			intEnd = Integer.parseInt(arr[1]);
			isNumeric = true;
		}
		catch (NumberFormatException nfe) {
			// Bounds longer than one character that aren't both integers leave intStart and intEnd
			// at 0, so the numeric path yields just "0".
			if (arr[0].length() == 1 && arr[1].length() == 1) {
				start = arr[0].charAt(0);
				end = arr[1].charAt(0);
			}
			else {
				Log.e("Bound Value Error", "Un supported bound values " + bounds);
				// Unsupported bounds fall back to the numeric range.
				isNumeric = true;
			}
			if (!(Character.isLetter(start) && Character.isLetter(end))) {
				Log.e("Bound Value Error", "Un supported bound values " + bounds);
			}
		}

		// When ascending, the bounds are swapped, so "10-1" runs from 1 to 10. Otherwise the list
		// follows the bounds' own direction: "10-1" with step 3 gives 10, 7, 4, 1.
		if (isNumeric) {
			if (isAscendingOrder) {
				if (intStart > intEnd) {
					final int tmp = intStart;
					intStart = intEnd;
					intEnd = tmp;
				}
				int i = intStart;
				while (i <= intEnd) {
					resultantList.add("" + i);
					i += stp;
				}
			}
			else if (intStart > intEnd) {
				int i = intStart;
				while (i >= intEnd) {
					resultantList.add("" + i);
					i -= stp;
				}
			}
			else {
				int i = intStart;
				while (i <= intEnd) {
					resultantList.add("" + i);
					i += stp;
				}
			}
		}
		else {
			// Same-case letters step from start toward end in either direction, for example "f-b"
			// with step 2 gives f, d, b.
			if (Character.isLowerCase(start) && Character.isLowerCase(end) || Character.isUpperCase(start)
					&& Character.isUpperCase(end)) {
				if (start < end) {
					int i = start;
					while (i <= end) {
						resultantList.add("" + (char) (i));
						i += stp;
					}
				}
				else {
					int i = start;
					while (i >= end) {
						resultantList.add("" + (char) (i));
						i -= stp;
					}
				}
			}
			else if (Character.isLowerCase(start) && Character.isUpperCase(end)) {
				int i = start;
				while (i <= 'z') {
					resultantList.add("" + (char) (i));
					i += stp;
				}
				// This treats 'A' as directly after 'z' and keeps the stride: "x-D" with step 2
				// gives x, z, then i = 2 - 0 + 'A' - 1 = 'B', then D.
				i = stp - ((('z' - start) % stp)) + 'A' - 1;
				while (i <= end) {
					resultantList.add("" + (char) (i));
					i += stp;
				}
			}
			else {
				int i = start;
				while (i <= 'Z') {
					resultantList.add("" + (char) (i));
					i += stp;
				}
				// This is the mirror case, with 'a' treated as directly after 'Z': "Y-c" with step
				// 1 gives Y, Z, a, b, c.
				i = stp - ((('Z' - start) % stp)) + 'a' - 1;
				while (i <= end) {
					resultantList.add("" + (char) (i));
					i += stp;
				}
			}

			// The sort is by String order, so uppercase comes before lowercase: "x-D" gives B, D,
			// x, z.
			if (isAscendingOrder) {
				Collections.sort(resultantList);
			}
		}

		return resultantList;
	}

	/**
	 * Doubles each digit of a short form: "#abc" becomes "#aabbcc" and "#abcd" becomes
	 * "#aabbccdd". Any other string comes back unchanged.
	 */
	public static String expandColorCode(final String colorCode) {
		if (colorCode == null) {
			Log.d("Bounds Error", "Color code is null");
			return null;
		}
		if (colorCode.length() == 4 && colorCode.charAt(0) == '#') {
			return "#" + colorCode.charAt(1) + colorCode.charAt(1) + colorCode.charAt(2) + colorCode.charAt(2) + colorCode.charAt(3)
				+ colorCode.charAt(3);
		}
		if (colorCode.length() == 5 && colorCode.charAt(0) == '#') {
			return "#" + colorCode.charAt(1) + colorCode.charAt(1) + colorCode.charAt(2) + colorCode.charAt(2) + colorCode.charAt(3)
				+ colorCode.charAt(3) + colorCode.charAt(4) + colorCode.charAt(4);
		}

		return colorCode;
	}
}
