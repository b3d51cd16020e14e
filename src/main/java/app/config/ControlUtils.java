package app.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.FileProvider;

import com.renmetra.lib.uicontrols.SelectableListControl;
import com.teldavo.screennavigation.CITCoreFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.api.FileRecord;
import app.download.ResourceUtils;
import app.melrolin.ControlDetails;
import app.melrolin.HbControlConfig;
import io.FileCopier;
import json.JsonConverter;
import logging.Logger;
import media.MediaDetails;

/**
 * Static helpers the controls share: values by key path in response data, selection and paging
 * fields of list rows, the soft keyboard, and asset and file access.
 */
@SuppressWarnings({"rawtypes", "unchecked"}) public final class ControlUtils {

    /** What getValue gives for a key path that is not in the data. */
    private static final String KEY_NOT_FOUND = "###KEY_NOTFOUND###";

    /** Whether tablet layouts ("_tablet" names) are used; CITScreen sets it at start. */
    public static boolean tabletLayoutEnabled;

    /** "1", "yes" and "true", in any case, are true; anything else, null included, is false. */
    public static boolean isTrue(String value) {
        return "1".equals(value) || "yes".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value);
    }

    /** Without a view, the focused window of an activity context is used. */
    public static void hideKeyboard(Context context, View view) {
        if (context == null) {
            return;
        }
        if (view == null && context instanceof Activity) {
            view = ((Activity) context).getWindow().getDecorView();
        }
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** A view that is not an input itself, such as a search bar, opens it for its focused child. */
    public static void showKeyboard(Context context, View view) {
        View target = view.findFocus() != null ? view.findFocus() : view;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The value at a "|||"-separated key path, e.g. "user|||city" on {"user": {"city": "Oslo"}}
     * gives "Oslo". A list stands for its first row at every step. Gives "###KEY_NOTFOUND###"
     * when a key is missing or the data is not a map.
     */
    public static Object getValue(Object data, String keyPath) {
        Object current = data;
        for (String key : TextUtils.split(keyPath, "\\|\\|\\|")) {
            if (current instanceof List) {
                current = ((List) current).isEmpty() ? null : ((List) current).get(0);
            }
            if (!(current instanceof Map) || !((Map) current).containsKey(key)) {
                return KEY_NOT_FOUND;
            }
            current = ((Map) current).get(key);
        }
        return current;
    }

    /** As getValue, but null unless the value found is of the given type. */
    public static Object getValue(Object data, String keyPath, Class<?> type) {
        Object value = getValue(data, keyPath);
        return type.isInstance(value) && !KEY_NOT_FOUND.equals(value) ? value : null;
    }

    /**
     * The value at the key path as text, resolved as ControlDetails.resolveKeyPath does on the map
     * or on the first row of a list. "" when there is none.
     */
    public static String getStringValue(Object data, String keyPath) {
        if (data instanceof List && !((List) data).isEmpty()) {
            data = ((List) data).get(0);
        }
        return data instanceof LinkedHashMap ? ControlDetails.resolveKeyPath(keyPath, (LinkedHashMap) data) : "";
    }

    /**
     * The paging fields of a response: for each of the keys, the value the first row of rows
     * has under it. Keys the row lacks are left out.
     */
    public static LinkedHashMap<String, Object> extractPagingData(Map<String, ?> keys, List<?> rows) {
        LinkedHashMap<String, Object> paging = new LinkedHashMap<>();
        Map firstRow = rows.isEmpty() ? null : (Map) rows.get(0);
        for (String key : keys.keySet()) {
            if (firstRow != null && firstRow.containsKey(key)) {
                paging.put(key, firstRow.get(key));
            }
        }
        return paging;
    }

    /**
     * The page-level fields of firstRow: those that the first other row in rows does not carry.
     * With no other row, all of firstRow's fields.
     */
    public static LinkedHashMap<String, Object> mergeDefaultData(Map<?, ?> firstRow, List<?> rows) {
        Map otherRow = null;
        for (Object row : rows) {
            if (row != firstRow && row instanceof Map) {
                otherRow = (Map) row;
                break;
            }
        }
        LinkedHashMap<String, Object> fields = new LinkedHashMap<>();
        for (Map.Entry<?, ?> field : firstRow.entrySet()) {
            if (otherRow == null || !otherRow.containsKey(field.getKey())) {
                fields.put(String.valueOf(field.getKey()), field.getValue());
            }
        }
        return fields;
    }

    /**
     * Puts map's entries into the first row of list and gives list back. A null or empty list
     * gives a new list holding map.
     */
    public static ArrayList<Object> mergeResponse(ArrayList list, Map map) {
        ArrayList<Object> result = list != null ? list : new ArrayList<>();
        if (result.isEmpty()) {
            result.add(map);
        } else {
            ((Map) result.get(0)).putAll(map);
        }
        return result;
    }

    /** The rows of a parsed response: nested lists give their own rows (see JsonConverter.addList). */
    public static <T> ArrayList<T> toResultList(ArrayList response) {
        JsonConverter converter = new JsonConverter(1);
        converter.addList(response);
        return new ArrayList<T>(converter.items);
    }

    /** The fields of all rows in one map; a later row's value wins. */
    public static LinkedHashMap<String, Object> toParamMap(List<? extends Map<String, Object>> rows) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        for (Map<String, Object> row : rows) {
            params.putAll(row);
        }
        return params;
    }

    /** A next page without the rows that are loaded already. Data that is not a list is kept. */
    public static Object matchRows(Object newData, List<?> loaded) {
        if (!(newData instanceof List)) {
            return newData;
        }
        ArrayList<Object> newRows = new ArrayList<Object>((List) newData);
        newRows.removeAll(loaded);
        return newRows;
    }

    /** The keys marked true, joined with commas: the form the selection session value is read in. */
    public static String toSessionValue(Map<String, ?> selections) {
        ArrayList<String> keys = new ArrayList<>();
        for (Map.Entry<String, ?> entry : selections.entrySet()) {
            if (Boolean.TRUE.equals(entry.getValue())) {
                keys.add(entry.getKey());
            }
        }
        return TextUtils.join(",", keys);
    }

    /** True when the assets hold a file of that name. */
    public static boolean assetExists(Context context, String name) {
        try {
            context.getAssets().open(name).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The whole stream as UTF-8 text; the stream is closed. */
    public static String readStream(InputStream stream) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        copy(stream, text);
        return text.toString("UTF-8");
    }

    /** The last path segment of a url, "" when it has none. */
    public static String getFileNameFromUrl(String url) {
        String path = Uri.parse(url).getPath();
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Copies the raw resource bundled for the extension to "extension.extension" in subDirectory
     * of the cache dir, and gives that copy's path.
     */
    public static String getFilePath(Context context, String subDirectory, String extension) throws IOException {
        File directory = new File(context.getCacheDir(), subDirectory);
        directory.mkdirs();
        File file = new File(directory, extension + "." + extension);
        FileCopier.copy(context.getResources().openRawResource(ResourceUtils.getFileTypeId(context, extension)),
                file);
        return file.getAbsolutePath();
    }

    /**
     * Copies the file at path, or the content at a content:// path, into directory under its own
     * name and gives the copy's path; "" when the copy fails.
     */
    public static String copyToDirectory(Context context, String directory, String path) {
        try {
            InputStream input = path.startsWith("content:")
                    ? context.getContentResolver().openInputStream(Uri.parse(path)) : new FileInputStream(path);
            File copy = new File(directory, new File(Uri.parse(path).getPath()).getName());
            FileCopier.copy(input, copy);
            return copy.getAbsolutePath();
        } catch (IOException e) {
            Logger.error("ControlUtils#copyToDirectory", e.getMessage());
            return "";
        }
    }

    private static void copy(InputStream input, OutputStream output) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
        } finally {
            input.close();
            output.close();
        }
    }

    /**
     * Reads the session value of a multiple media pick, a JSON array of {"inputParamsPrefix":
     * prefix, "IMAGE": path} as MediaPickResultHandler stores it, back into details whose fileMap
     * holds an upload record per prefix. Null when the value is not such an array.
     */
    public static MediaDetails parseMediaDetails(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONArray picks = new JSONArray(data);
            MediaDetails details = new MediaDetails();
            details.isMultiple = true;
            details.jsonData = data;
            details.fileMap = new LinkedHashMap<>();
            for (int i = 0; i < picks.length(); i++) {
                JSONObject pick = picks.getJSONObject(i);
                FileRecord record = new FileRecord();
                record.file = new File(pick.getString("IMAGE"));
                details.fileMap.put(pick.getString("inputParamsPrefix"), record);
            }
            return details;
        } catch (JSONException e) {
            return null;
        }
    }

    /** "200x300" (any non-digit between) gives {200, 300}; a single number is both sides. */
    public static int[] parseSize(String size) {
        String[] sides = size.trim().split("[^0-9]+");
        int width = Integer.parseInt(sides[0]);
        return new int[] {width, sides.length > 1 ? Integer.parseInt(sides[1]) : width};
    }

    /**
     * Stores the value of a control under key in the row of the list the control sits in (the
     * list its config's dataSourceKey names). A control outside a list stores nothing.
     */
    public static void bindValueToKey(CITCoreFragment fragment, String value, String key, View view,
                                      ControlDetails details) {
        HbControlConfig config = fragment.getControlByName(details.resourceName);
        if (config != null && !TextUtils.isEmpty(config.dataSourceKey)) {
            HbControlConfig list = fragment.getControlByName(config.dataSourceKey);
            if (list != null && list.value instanceof SelectableListControl) {
                ((SelectableListControl) list.value).onItemSelected(key, value, null, -1, view);
            }
        }
    }

    /**
     * Opens the share sheet for message followed by title (a link), with the file at path
     * attached through the app's file provider when path is not empty.
     */
    public static void showMessage(Activity activity, String message, String path, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, message + title);
        if (TextUtils.isEmpty(path)) {
            intent.setType("text/plain");
        } else {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
                    activity.getPackageName() + ".fileprovider", new File(path)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
