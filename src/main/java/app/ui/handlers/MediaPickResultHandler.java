/*
 * Handles the media picker's activity result. When the result is OK and carries data, it builds a
 * fresh MediaDetails from the stored MediaPickerRequest, the optional "citresponse" JSON extra and
 * the path list in "cit_select_result", then records the picked path in the fragment's session
 * values. The details go first to the chained callback, then to the network helper's
 * setReceiverData when the intent names a requesting control and the request names a receiver.
 * Last it assembles a result map, and for multi-select requests stores the whole path array as a
 * per-type "_multiple" session value.
 */
package app.ui.handlers;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.api.FileRecord;
import app.config.ControlUtils;
import app.melrolin.HbControl;
import app.melrolin.HbControlConfig;
import json.JsonConverter;
import logging.Logger;
import media.ActivityResultCallback;
import media.MediaDetails;
import media.MediaPickerRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Media picker result handler. Builds the MediaDetails for the picked files, stores the picked
 * paths in the fragment's session values and forwards the details to the next callback and the
 * requesting control.
 */
public final class MediaPickResultHandler implements ActivityResultCallback {
    public final CITCoreFragment fragment;
    public final MediaPickerRequest mediaRequest;
    /**
     * Key prefix for each picked file: file i gets key prefix + i in both fileMap and the JSON
     * entries.
     */
    public final String prefix;
    /**
     * Only the value 1 changes behaviour here: it makes the first picked path the details'
     * filePath and firstFile.
     */
    public final int selectionLimit;
    public final String ctrlName;
    /**
     * Optional; when non-null it receives the built details before the receiver control is
     * updated.
     */
    public final ActivityResultCallback nextcallBack;

    public MediaPickResultHandler(CITCoreFragment fragment, MediaPickerRequest mediaRequest, String prefix, int selectionLimit, String ctrlName, ActivityResultCallback nextcallBack) {
        this.fragment = fragment;
        this.mediaRequest = mediaRequest;
        this.prefix = prefix;
        this.selectionLimit = selectionLimit;
        this.ctrlName = ctrlName;
        this.nextcallBack = nextcallBack;
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data, MediaDetails md) {
        // The incoming md argument is ignored; every call starts from a new MediaDetails filled
        // from the request: index from width, total from height, retries from imageQuality, count
        // from maxSelectionNumber.
        MediaDetails mediaDetails = new MediaDetails();
        mediaDetails.index = mediaRequest.width;
        mediaDetails.total = mediaRequest.height;
        mediaDetails.mediaType = mediaRequest.mediaType;
        mediaDetails.count = mediaRequest.maxSelectionNumber;
        // isMultiple reflects the request's maximum, not how many files came back:
        // maxSelectionNumber 5 with one file picked leaves isMultiple true while count later
        // becomes 1.
        mediaDetails.isMultiple = mediaDetails.count > 1;
        mediaDetails.retries = mediaRequest.imageQuality;
        // A cancelled result or a null intent does nothing at all: no session values, no chained
        // callback and no receiver update.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Empty string when the extra is absent, which later skips the control lookup and
                // the result map.
                String name = !data.hasExtra("cit_requestId_control_id") ? "" : data.getStringExtra("cit_requestId_control_id");
                String response = data.getStringExtra("citresponse");
                // The raw response is kept only when not blank; otherwise responseList is left as
                // MediaDetails' default.
                if (CITActivity.isBlank(response) == false) {
                    mediaDetails.rawResponse = response;
                    JsonConverter converter = new JsonConverter(1);
                    converter.items = new ArrayList<>();
                    ArrayList<Object> objects = JsonConverter.parse(response);
                    Logger.log("data", objects.toString());
                    if (!TextUtils.isEmpty("")) {
                        int i = 0;
                        while (i < objects.size()) {
                            Object obj = objects.get(i);
                            if (obj instanceof LinkedHashMap) {
                                converter.addMap((LinkedHashMap<String, Object>) obj);
                            } else if (obj instanceof ArrayList) {
                                converter.addList((ArrayList<Object>) obj);
                            }
                            i++;
                        }
                        objects = (ArrayList<Object>) converter.items;
                    }
                    // Parsed items become responseList only when the parse gives at least one
                    // item.
                    if (objects != null && !objects.isEmpty()) {
                        mediaDetails.responseList = ControlUtils.toResultList(objects);
                    }
                }

                // Null when the picker returned no path list; the loop below is then skipped and
                // files, fileMap and jsonData end up empty.
                ArrayList<String> mMediaPaths = data.getStringArrayListExtra("cit_select_result");
                String TAG = "MediaPickResultHandler";
                String methodName = "#getSelectedMediaDetails";
                try {
                    ArrayList<File> allfiles = new ArrayList<File>();
                    LinkedHashMap<String, FileRecord> fileMap = new LinkedHashMap<String, FileRecord>();
                    JSONArray jsonArray = new JSONArray();
                    if (mMediaPaths != null && !mMediaPaths.isEmpty()) {
                        for (int i = 0; i < mMediaPaths.size(); i++) {
                            String path = mMediaPaths.get(i);
                            JSONObject jsonObject = new JSONObject();
                            File file = new File(path);
                            allfiles.add(file);
                            FileRecord item = new FileRecord();
                            item.retries = mediaDetails.retries;
                            // Index and total go onto each FileRecord only when positive, so zero
                            // or negative request values leave the record's defaults.
                            if (mediaDetails.index > 0) {
                                item.index = mediaDetails.index;
                            }
                            if (mediaDetails.total > 0) {
                                item.total = mediaDetails.total;
                            }

                            item.file = file;
                            // With prefix "img_" and two paths, fileMap gets keys "img_0" and
                            // "img_1"; a null prefix would give "null0" by string concatenation.
                            fileMap.put(String.valueOf(prefix + i), item);
                            jsonObject.put(String.valueOf(prefix + i), path);
                            // Each JSON entry holds the path under its prefixed key and under
                            // "IMAGE", plus the key itself under "inputParamsPrefix", e.g.
                            // {"img_0":"/a.jpg","IMAGE":"/a.jpg","inputParamsPrefix":"img_0"}.
                            jsonObject.put("IMAGE", path);
                            jsonObject.put("inputParamsPrefix", String.valueOf(prefix + i));
                            jsonArray.put(jsonObject);
                        }
                    }

                    mediaDetails.files = allfiles;
                    mediaDetails.jsonData = jsonArray.toString();
                    mediaDetails.requestId = name;
                    // count is overwritten with the real number of files, replacing the request's
                    // maximum set above.
                    mediaDetails.count = allfiles.size();
                    mediaDetails.prefix = prefix;
                    mediaDetails.fileMap = fileMap;
                    // firstFile is set here only for exactly one file; a multi-file pick leaves it
                    // unset unless selectionLimit is 1 below.
                    if (mediaDetails.count == 1) {
                        mediaDetails.firstFile = allfiles.get(0);
                    }
                } catch (Exception e) {
                    Logger.log(TAG + methodName, e.getMessage());
                }

                // This is the only place in this method that assigns filePath, so the session
                // values below get the first path only for single-selection requests.
                if (selectionLimit == 1 && mMediaPaths != null && mMediaPaths.isEmpty() == false) {
                    mediaDetails.firstFile = new File(mMediaPaths.get(0));
                    mediaDetails.filePath = (mMediaPaths.get(0));
                }

                // Each known type writes a control-scoped key such as ctrlName +
                // "_temp_image_path" and a shared "temp_image_path"; this switch is
                // case-sensitive, so "Image" writes nothing here while the case-insensitive checks
                // below still match it.
                if (fragment.getNetworkHelper() != null) {
                    switch (mediaDetails.mediaType) {
                        case "audio":
                            fragment.setSessionValue(String.valueOf(ctrlName + "_temp_audio_path"), mediaDetails.filePath);
                            fragment.setSessionValue("temp_audio_path", mediaDetails.filePath);
                            break;
                        case "image":
                            fragment.setSessionValue(String.valueOf(ctrlName + "_temp_image_path"), mediaDetails.filePath);
                            fragment.setSessionValue("temp_image_path", mediaDetails.filePath);
                            break;
                        case "video":
                            fragment.setSessionValue(String.valueOf(ctrlName + "_temp_video_path"), mediaDetails.filePath);
                            fragment.setSessionValue("temp_video_path", mediaDetails.filePath);
                            break;
                    }
                }

                // Called before the receiver control is updated and before the "_multiple" session
                // values are written.
                if (nextcallBack != null) {
                    nextcallBack.handleResult(requestCode, resultCode, data, mediaDetails);
                }

                if (fragment.getNetworkHelper() != null
                        && fragment.getNetworkHelper().fragment != null
                        && CITActivity.isBlank(name) == false) {
                    HbControlConfig vdc = fragment.getNetworkHelper().fragment.getControlByName(name);
                    HbControl hbc = null;
                    // hbc stays null when the control is not found or its value is not an
                    // HbControl, and setReceiverData is still called with null.
                    if (vdc != null && HbControl.class.isInstance(vdc.value)) {
                        hbc = (HbControl) vdc.value;
                    }
                    // The receiver is named by the request, not by the intent; a blank id skips
                    // the update.
                    String controlName = mediaRequest.receiverId;
                    if (CITActivity.isBlank(controlName) == false) {
                        fragment.getNetworkHelper().setReceiverData(hbc, controlName, mediaDetails);
                    }
                }

                // Built only when the intent named a requesting control; the map holds
                // picked_image, ResponseData_key and success taken from the first entry of
                // responseList.
                Map<String, Object> map = null;
                ArrayList<Map<String, Object>> responseList = new ArrayList<Map<String, Object>>();
                try {
                    map = new LinkedHashMap<String, Object>();
                    if (CITActivity.isBlank(name) == false) {
                        // Multi-select requests take the first entry of files and also store the
                        // full path array in a per-type "_multiple" session value; single-select
                        // requests take filePath and store nothing.
                        if (mediaDetails.isMultiple == true) {
                            if (mediaDetails.mediaType.equalsIgnoreCase("video")) {
                                // A blank jsonData gives an empty array; text that fails to parse
                                // throws out to the outer catch, which logs it and adds nothing.
                                JSONArray jsonArray = new JSONArray();
                                if (CITActivity.isBlank(mediaDetails.jsonData) == false) {
                                    jsonArray = new JSONArray(mediaDetails.jsonData);
                                }
                                try {
                                    // The puts run in order inside their own try, so an empty file
                                    // list adds nothing, while a null or empty responseList drops
                                    // only "success".
                                    map.put("picked_image", mediaDetails.files.get(0).toString());
                                    map.put("ResponseData_key", jsonArray.toString());
                                    map.put("success", ((LinkedHashMap) mediaDetails.responseList.get(0)).get("success"));
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                // Written even when the map puts failed, since it sits outside the
                                // inner try.
                                fragment.setSessionValue("temp_video_path_multiple", jsonArray.toString());
                            } else if (mediaDetails.mediaType.equalsIgnoreCase("image")) {
                                JSONArray jsonArray = new JSONArray();
                                if (CITActivity.isBlank(mediaDetails.jsonData) == false) {
                                    jsonArray = new JSONArray(mediaDetails.jsonData);
                                }
                                try {
                                    map.put("picked_image", mediaDetails.files.get(0).toString());
                                    map.put("ResponseData_key", jsonArray.toString());
                                    map.put("success", ((LinkedHashMap) mediaDetails.responseList.get(0)).get("success"));
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                fragment.setSessionValue("temp_image_path_multiple", jsonArray.toString());
                            } else if (mediaDetails.mediaType.equalsIgnoreCase("audio")) {
                                JSONArray jsonArray = new JSONArray();
                                if (CITActivity.isBlank(mediaDetails.jsonData) == false) {
                                    jsonArray = new JSONArray(mediaDetails.jsonData);
                                }
                                try {
                                    map.put("picked_image", mediaDetails.files.get(0).toString());
                                    map.put("ResponseData_key", jsonArray.toString());
                                    map.put("success", ((LinkedHashMap) mediaDetails.responseList.get(0)).get("success"));
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                fragment.setSessionValue("temp_audio_path_multiple", jsonArray.toString());
                            }
                        } else {
                            if (mediaDetails.mediaType.equalsIgnoreCase("video")) {
                                JSONArray jsonArray = new JSONArray();
                                if (CITActivity.isBlank(mediaDetails.jsonData) == false) {
                                    jsonArray = new JSONArray(mediaDetails.jsonData);
                                }
                                try {
                                    // A null filePath throws before any put, leaving the map empty
                                    // for this single-select case.
                                    map.put("picked_image", mediaDetails.filePath.toString());
                                    map.put("ResponseData_key", jsonArray.toString());
                                    map.put("success", ((LinkedHashMap) mediaDetails.responseList.get(0)).get("success"));
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            } else if (mediaDetails.mediaType.equalsIgnoreCase("image")) {
                                JSONArray jsonArray = new JSONArray();
                                if (CITActivity.isBlank(mediaDetails.jsonData) == false) {
                                    jsonArray = new JSONArray(mediaDetails.jsonData);
                                }
                                try {
                                    map.put("picked_image", mediaDetails.filePath.toString());
                                    map.put("ResponseData_key", jsonArray.toString());
                                    map.put("success", ((LinkedHashMap) mediaDetails.responseList.get(0)).get("success"));
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            } else if (mediaDetails.mediaType.equalsIgnoreCase("audio")) {
                                JSONArray jsonArray = new JSONArray();
                                if (CITActivity.isBlank(mediaDetails.jsonData) == false) {
                                    jsonArray = new JSONArray(mediaDetails.jsonData);
                                }
                                try {
                                    map.put("picked_image", mediaDetails.filePath.toString());
                                    map.put("ResponseData_key", jsonArray.toString());
                                    map.put("success", ((LinkedHashMap) mediaDetails.responseList.get(0)).get("success"));
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                    }

                    responseList.add(map);
                } catch (Exception e) {
                    Logger.log("#onImagePicked", e.getMessage());
                }
            }
        }
    }
}
