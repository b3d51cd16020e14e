/*
 * Adds two helpers to the core fragment: a message handler that clicks the view of the control
 * whose id arrives as the message code, and putParameter, which flattens a value into a request
 * parameter map. Media values become a URL string, one entry per file for multi-file picks, or a
 * FileRecord for a single upload; any other value is stored unchanged.
 */
package com.teldavo.citapp;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.text.TextUtils;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.torvalin.mehndidesign.R;

import java.io.File;
import java.util.LinkedHashMap;

import media.MediaDetails;

import app.api.FileRecord;

import app.config.ControlUtils;

public class BaseFragment extends CITCoreFragment {

    public BaseFragment() {
        new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(final Message msg) {

                int msgId = msg.what;

                // R.id.NO_CONTROL and unknown ids are ignored; a known id leads to its control,
                // whose keyName finds the control whose value is cast to View and clicked.
                // Returning false leaves the message unconsumed.
                if(msgId!=R.id.NO_CONTROL && getControlById(msgId) != null){

                    ((View) getControlByName(getControlById(msgId).keyName).value).performClick();

                }
                return false;
            }
        });
    }

    /**
     * The map keeps insertion order, so parameters appear in the order this method adds them.
     */
    public final void putParameter(LinkedHashMap<String, Object> linkedHashMap, String key, Object value) {
        // stays true only when the plain url value is used instead of a file
        boolean skipFileRecord = true;
        if (MediaDetails.class.isInstance(value)) {

            MediaDetails mediaDetails = (MediaDetails) value;
            if (mediaDetails.isMultiple) {
                int i_el = 0;

                if(mediaDetails.fileMap!=null && !mediaDetails.fileMap.isEmpty()){

                    for (String eKey : mediaDetails.fileMap.keySet()) {
                        // Entries are named key plus a running index in fileMap iteration order:
                        // key "img" with two files gives "img0" and "img1". A null or empty map
                        // adds nothing.
                        linkedHashMap.put(key + i_el, mediaDetails.fileMap.get(eKey));
                        i_el++;
                    }
                }

            } else {
                if (!CITActivity.isBlank(mediaDetails.filePath)) {
                    if (mediaDetails.copyToCache) {
                        // If the copy yields an empty path, the original filePath and file stay
                        // and are still sent.
                        String path = ControlUtils.copyToDirectory(coreActivity, coreActivity.getCacheDir().getAbsolutePath(), mediaDetails.filePath);
                        if (!TextUtils.isEmpty(path)) {
                            mediaDetails.filePath = path;
                            mediaDetails.file = new File(path);
                        }
                    }
                    skipFileRecord = false;
                } else if (!CITActivity.isBlank(mediaDetails.url)) {
                    linkedHashMap.put(key, mediaDetails.url);
                } else {
                    // With neither a path nor a URL, a FileRecord is still added, carrying
                    // whatever file the details already hold.
                    mediaDetails.filePath = "No Image";
                    skipFileRecord = false;
                }

                if (!skipFileRecord) {
                    FileRecord fileRecord = new FileRecord();
                    fileRecord.file = mediaDetails.file;
                    fileRecord.retries = mediaDetails.retries;
                    // index and total are copied only when positive, so zero or negative values
                    // leave the FileRecord defaults.
                    if(mediaDetails.index>0)
                        fileRecord.index = mediaDetails.index;
                    if(mediaDetails.total>0)
                        fileRecord.total = mediaDetails.total;
                    //add FileRecord object to the parameters
                    linkedHashMap.put(key, fileRecord);
                }
            }
        } else {
            linkedHashMap.put(key, value);
        }

    }
}
