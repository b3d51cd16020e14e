/*
 * Runs a workflow stored in local database tables for a named data source and hands the resulting
 * parameter map to a screen. runDataSource records the request and starts an AsyncTask. Its
 * background step loads the master, flow and parameter rows through loadWsConfig, then calls
 * processFlow from the master's start flow id. processFlow walks flow nodes recursively: each node
 * parses its JSON settings, changes one shared parameter map, and picks its true or false child.
 * onPostExecute passes a one-element result list to the screen helper's fragment. Fields such as
 * wsFunction, database, settings and conditionEvaluator are shared by these calls, and most errors
 * are caught and printed.
 */
package app.workflow;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.torvalin.mehndidesign.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import action.ActionCallback;
import app.action.ScreenActionHelper;
import app.config.ControlUtils;
import database.DatabaseHolder;
import app.inputdialog.InputDialog;
import app.api.FileRecord;
import com.google.gson.internal.bind.JsonTreeWriter;
import logging.Logger;
import webservice.WSResponse;
import workflow.FlowRequest;
import notifications.NotificationScheduler;
import json.JsonConverter;
import app.download.ResourceUtils;
import utils.MapUtils;

public final class FlowRunner {
    public static FlowRunner instance;
    /**
     * Name of the data source whose sys_ws_master row loadWsConfig looks up; set by runDataSource
     * and again by the background task before the lookup.
     */
    public String wsFunction;
    /**
     * Prefix added to web-service function names that are not already http or https URLs, so it
     * must end with any separator the server path needs.
     */
    public String baseUrl;
    public Map<String, Object> params;
    public FlowCallback callback;
    public DatabaseHolder database;
    /**
     * Rebuilt by every processFlow call with the current database; resolveInt uses whichever
     * instance the latest node created.
     */
    public QueryHandler conditionEvaluator;
    /**
     * Output settings that output nodes fill and formatOutput embeds in its result; the background
     * task replaces it with an empty map at the start of each run.
     */
    public LinkedHashMap<String, Object> settings;
    /**
     * A fixed locale keeps upper-casing of enum names independent of the device language, so a
     * name such as "query" still maps to "QUERY" on a Turkish-locale device.
     */
    public final Locale locale = Locale.US;
    /**
     * Held weakly so the runner does not keep the activity alive; each use reads it again and
     * checks for null because it can be cleared at any time.
     */
    public final WeakReference<CITCoreActivity> activityRef;
    /**
     * Requests keyed by name; a second request with the same name replaces the first, and
     * onPostExecute reads the entry back by the session's name.
     */
    public final LinkedHashMap<String, FlowRequest> dataSources = new LinkedHashMap<>();

    /**
     * Shows error text in a dialog on the thread whose looper this Handler was bound to, which is
     * the thread that built the runner; the web-service node posts here from the background thread
     * instead of touching views directly.
     */
    public final android.os.Handler handler = new android.os.Handler(new android.os.Handler.Callback() {
        @Override
        public final boolean handleMessage(Message msg) {

            // Only messages with what 0 are handled; any other message falls through to the final
            // return without effect.
            if (msg.what == 0) {
                try {
                    if (activityRef.get() == null) {
                        return false;
                    }
                    // A payload that is not a String is ignored, because the dialog message is set
                    // with a cast.
                    if (msg.obj instanceof String == false) {
                        return false;
                    }
                    String ok_title = "";
                    ok_title = activityRef.get().getBaseApplication().okButtonTitle;

                    // The application's configured OK title wins; when it is blank, the "ok"
                    // string resource is used instead.
                    if (CITActivity.isBlank(ok_title)) {
                        ok_title = ResourceUtils.resolveString(activityRef.get(), "ok");
                    }

                    InputDialog infoDialog = new InputDialog((Context) activityRef.get());

                    infoDialog.positiveText = ok_title;
                    infoDialog.message = (String) msg.obj;
                    infoDialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Returning false tells Handler the callback did not consume the message, so Handler's
            // own handleMessage still runs after it.
            return false;
        }
    });

    /**
     * The activity is stored only through the weak reference; nothing else about it is kept.
     */
    public FlowRunner(final CITCoreActivity act) {
        this.activityRef = new WeakReference(act);
    }

    /**
     * Registers the request, copies its name, params, database and base URL onto the runner, then
     * builds a FlowSession and starts its FlowLoadTask. AsyncTask.execute must be called on the UI
     * thread; doInBackground then runs the flow off that thread and onPostExecute delivers the
     * result back on it.
     */
    public final void runDataSource(ActionCallback callback, FlowRequest sourceInfo) {
        this.dataSources.put(sourceInfo.name, sourceInfo);
        String sourceName = sourceInfo.name;
        LinkedHashMap<String, Object> params = sourceInfo.params;
        DatabaseHolder database = sourceInfo.database;
        String baseUrl = sourceInfo.baseUrl;
        // These copies give callers the latest request at once; doInBackground assigns the same
        // fields again from its session before running the flow.
        this.wsFunction = sourceName;
        this.baseUrl = baseUrl;
        this.params = params;
        this.callback = callback;
        this.database = database;
        FlowSession session = new FlowSession(sourceName, params, database, callback, baseUrl, sourceInfo);
        FlowRunner.FlowSession.FlowLoadTask task = session.new FlowLoadTask();
        task.execute();
    }

    /**
     * Builds the flow configuration in three queries: the master row matched by wsFunction, then
     * the sys_ws_flow and sys_ws_params rows matched by that master's iWSMasterId. Only the first
     * row of each query is kept, under ws_master, ws_flow and ws_messages. A missing result leaves
     * its key out, and an exception returns whatever was collected before it.
     */
    public final LinkedHashMap<String, Object> loadWsConfig() {
        LinkedHashMap<String, Object> config = new LinkedHashMap();

        try {
            String SQL = "SELECT * FROM sys_ws_master WHERE vWSFunction  = '"
                    + String.valueOf(this.wsFunction).replace("'", "''") + "'";
            ArrayList<LinkedHashMap<String, Object>> masterList = (ArrayList) this.database.query(SQL).data;
            LinkedHashMap masterData;
            String masterID = "";
            // Without a master row masterID stays empty, so the flow and params queries compare
            // against the empty string.
            if (masterList != null && !masterList.isEmpty()) {
                config.put("ws_master", masterList.get(0));
                masterData = (LinkedHashMap) masterList.get(0);

                if (masterData != null && masterData.containsKey("iWSMasterId")) {
                    masterID = String.valueOf(masterData.get("iWSMasterId"));
                }
            }

            SQL = "SELECT * FROM sys_ws_flow flow WHERE flow.iWSMasterId ='" + masterID.replace("'", "''") + "'";
            ArrayList<LinkedHashMap<String, Object>> flowList = (ArrayList) this.database.query(SQL).data;

            if (flowList != null && !flowList.isEmpty()) {
                config.put("ws_flow", flowList.get(0));
            }

            SQL = "SELECT * FROM sys_ws_params flow WHERE flow.iWSMasterId = '" + masterID.replace("'", "''") + "'";
            ArrayList<LinkedHashMap<String, Object>> paramsList = (ArrayList) this.database.query(SQL).data;
            if (paramsList != null && !paramsList.isEmpty()) {
                config.put("ws_messages", paramsList.get(0));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return config;
    }

    /**
     * Returns the first sys_ws_flow row whose iWSFlowId matches, or null when there is none or the
     * query fails. The id is placed in the SQL unquoted, so it is expected to be numeric text such
     * as "12". A child id stored as null reaches here as the text "null"; the comparison "= null"
     * matches no row in SQL, so the chain stops there.
     */
    public final LinkedHashMap<String, Object> loadFlowById(String flowID) {
        LinkedHashMap flowData = null;
        try {
            String SQL = "SELECT * FROM sys_ws_flow flow WHERE flow.iWSFlowId = " + flowID;
            ArrayList<LinkedHashMap<String, Object>> masterList = (ArrayList) this.database.query(SQL).data;

            if (masterList != null && !masterList.isEmpty()) {
                return masterList.get(0);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return flowData;
    }

    /**
     * Runs one flow node and then, through recursion, every following node, passing the same
     * parameter map along and usually returning that map. The node's eFlowType picks a FlowType
     * constant whose ordinal selects the case. Each case writes into the map and sets nextFlowID;
     * an empty nextFlowID ends the chain. Recursion depth grows by one per node visited.
     */
    public final Map<String, Object> processFlow(final String actionID, Map<String, Object> jData) {

        Map updatedParams = jData;
        try {
            LinkedHashMap<String, Object> flowData = loadFlowById(actionID);

            // A missing node or a cleared activity returns the map untouched, which is also how a
            // chain ends when a child id matches no row.
            if (this.activityRef.get() == null || flowData == null || flowData.isEmpty()) {
                return updatedParams;
            }

            String eFlowType = String.valueOf(flowData.get("eFlowType")).toUpperCase(locale);
            // FlowType.valueOf throws for a name it does not know; the outer catch then returns
            // the map without the marker keys added below.
            int iFlowType = FlowType.valueOf(eFlowType).ordinal();

            String jSonSettings = flowData.containsKey("tSettingsJSON") ? String.valueOf(flowData.get("tSettingsJSON")) : "";
            JSONObject jSetting = null;

            try {
                if (!TextUtils.isEmpty(jSonSettings)) {
                    jSetting = new JSONObject(jSonSettings);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Every node resets the loop key and both flags. A break or continue flag set to true
            // therefore reaches appendRecords only if no further node runs after the node that set
            // it.
            String loopKey = getBatchLoopKey(flowData);
            updatedParams.put("batch_opertaionXXXXXX", loopKey);
            updatedParams.put("isBreakPointXXXXXXX", false);
            updatedParams.put("isContinuePointXXXXXXX", false);

            // A fresh evaluator is built per node so it uses the database of the current run.
            conditionEvaluator = new QueryHandler((Context) activityRef.get(), database);
            try {
                String nextFlowID = "";

                    switch (iFlowType) {
                        case 0:
                            // Report generation and run query
                            ArrayList<Object> data = null;
                            try {
                                // Query failures leave data null; the chain still moves on to the
                                // true child.
                                data = conditionEvaluator.execute(settings, updatedParams, jSetting);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            if (data != null && data.size() > 0) {
                                // Rows are stored as a list under the node's vFlowLabel, and every
                                // map row is also merged into the top level. Later rows overwrite
                                // earlier ones: rows with id 1 and then id 2 leave id = 2.
                                updatedParams.put(String.valueOf(flowData.get("vFlowLabel")), data);

                                for (Object obj : data) {
                                    if (obj instanceof LinkedHashMap) {
                                        updatedParams.putAll((LinkedHashMap) obj);
                                    }
                                }
                            }

                            nextFlowID = getChildFlowId(flowData, true);
                            break;

                        // Both flow types share the local-notification handling below.
                        case 2:
                        case 3:

                            String value = "";
                            String title = "";
                            // Push Notification
                            if (jSetting != null && jSetting.has("push")) {
                                JSONObject pushSetting = jSetting.optJSONObject("push");
                                // The type is upper-cased so "add", "Add" and "ADD" all reach the
                                // same case.
                                value = pushSetting.optString("type").toUpperCase(Locale.US);
                                Logger.info("LOCAL_NOTIFICATION", "Type:" + value);
                                boolean isSuccess = false;
                                switch (value) {
                                    case "DELETE":
                                        title = "Deleted";
                                        try {
                                            String satisfy = pushSetting.optString("satisfy");
                                            JSONArray conditions = pushSetting.optJSONArray("condition");
                                            // Variable operands are replaced with current
                                            // parameter values before the scheduler cancels by
                                            // these conditions.
                                            conditions = buildConditions(updatedParams, conditions);
                                            if (activityRef.get() != null) {
                                                NotificationScheduler jNotify = new NotificationScheduler((Context) activityRef.get());
                                                jNotify.cancel(conditions, satisfy, conditionEvaluator);
                                            }
                                            isSuccess = true;
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        break;
                                    case "ADD":
                                        title = "Added";
                                        isSuccess = scheduleNotification(pushSetting, updatedParams);
                                        break;
                                    case "EDIT":
                                        title = "Edited";
                                        isSuccess = scheduleNotification(pushSetting, updatedParams);
                                        break;
                                    // An unknown type leaves isSuccess false and title empty, so
                                    // the map gets success 0 and the message "Local Notification
                                    // Not ."
                                    default:
                                        break;
                                }

                                if (isSuccess) {
                                    String str = String.format("Local Notification %s successfully.", title);
                                    // Status keys success, message and count are merged into the
                                    // shared map, overwriting any existing values with those
                                    // names.
                                    updatedParams.putAll(new LinkedHashMap<String, Object>() {
                                        {
                                            put("success", 1);
                                            put("message", str);
                                            put("count", 1);
                                        }
                                    });
                                } else {
                                    String str = String.format("Local Notification Not %s.", title);
                                    updatedParams.putAll(new LinkedHashMap<String, Object>() {
                                        {
                                            put("success", 0);
                                            put("message", str);
                                            put("count", 1);
                                        }
                                    });
                                }
                            }

                            // The chain continues to the true child whether or not the
                            // notification step succeeded.
                            nextFlowID = getChildFlowId(flowData, true);
                            break;

                        // This case has no break, so it falls through to the shared web-service
                        // handling of case 9.
                        case 4:
                            // 04 Web service case
                        case 9:
                            // 09 Web service case
                            if (jSetting == null) {
                                break;
                            }
                            JSONObject map_wsObj = jSetting.optJSONObject("function");

                            String function = "";
                            if (map_wsObj != null && map_wsObj.has("function_name")) {
                                function = map_wsObj.getString("function_name");
                            }
                            if (!TextUtils.isEmpty(function)) {
                                // A relative name such as getItems is appended directly to
                                // baseUrl, so baseUrl must supply any separating slash; absolute
                                // http or https names are used as they are.
                                if (!URLUtil.isHttpsUrl(function) && !URLUtil.isHttpUrl(function)) {
                                    function = this.baseUrl + function;
                                }
                            }

                            String function_name = function;

                            JSONArray mapParams = map_wsObj != null ? map_wsObj.optJSONArray("map_params") : null;
                            // buildMapParams turns the node's map_params entries into the request
                            // body, adding lang_id first.
                            LinkedHashMap<String, Object> mapParamsList = buildMapParams(updatedParams, mapParams);

                            if (this.activityRef.get() == null) {
                                break;
                            }
                            // The call's result is used right away on this thread, which on the
                            // runDataSource path is the AsyncTask background thread.
                            WSResponse response = this.activityRef.get().callWebServiceSync(function, mapParamsList);
                            Object activity = this.activityRef.get();

                            if (activity != null && response != null) {
                                // On status 200 the body is parsed, its parameter map merged in,
                                // its result list stored under vFlowLabel, and the chain moves to
                                // the true child. Any other status posts an error dialog and ends
                                // the chain.
                                if (response.responseCode == 200) { // 200 SUCCESS

                                    JsonConverter jsonConverter = new JsonConverter(1);
                                    ArrayList<LinkedHashMap<String, Object>> resultList;
                                    resultList = jsonConverter.parse(response.response);

                                    updatedParams.putAll(ControlUtils.toParamMap(resultList));

                                    String vFlowLabel = String.valueOf(flowData.get("vFlowLabel"));
                                    ArrayList<LinkedHashMap<String, Object>> results = ControlUtils.toResultList(resultList);
                                    updatedParams.put(vFlowLabel, results);

                                    nextFlowID = getChildFlowId(flowData, true);

                                    break;
                                }
                                if (activityRef.get() != null) {
                                    String errorMessage = response.errorMessage;
                                    // A code of -1000 replaces the server's error text with the
                                    // no-internet message, taken from the application setting or
                                    // else from the string resource.
                                    if (-1000 == response.responseCode) {
                                        String no_internet_connection = activityRef.get().getBaseApplication().noInternetMessage;
                                        if (CITActivity.isBlank(no_internet_connection)) {
                                            no_internet_connection = activityRef.get().getResources().getString(R.string.str_cit_no_internet_connection);
                                        }
                                        errorMessage = no_internet_connection;
                                    }
                                    // The dialog is raised through handler because views must not
                                    // be touched from this background thread.
                                    Message message = new Message();
                                    message.what = 0;
                                    message.obj = errorMessage;
                                    handler.sendMessage(message);
                                }
                                break;
                            }
                            // A null response gets a generic message; when Logger.enabled is set,
                            // the full function URL is appended to it.
                            if (activityRef.get() != null) {


                                String DIC_MESSAGE = "Can not connect to the server";
                                if (Logger.enabled) {
                                    DIC_MESSAGE = DIC_MESSAGE + " while connecting to " + function_name;
                                }

                                Message message = new Message();
                                message.what = 0;
                                message.obj = DIC_MESSAGE;
                                handler.sendMessage(message);
                            }

                            break;

                        case 5:
                            // Condition flow in algorithm
                            if (jSetting != null && jSetting.has("conditions") && jSetting.has("type")) {
                                JSONObject jType = jSetting.optJSONObject("type");
                                String satisfy = jType.optString("satisfy");

                                boolean result = false;

                                try {
                                    JSONArray conditions = jSetting.getJSONArray("conditions");
                                    result = conditionEvaluator.evaluateConditions(conditions, updatedParams, satisfy);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                nextFlowID = getChildFlowId(flowData, result);
                            }
                            break;

                        case 6:
                            // Output flow: drop internal markers and plain values, then format the result
                            updatedParams.remove("batch_opertaionXXXXXX");
                            updatedParams.remove("isBreakPointXXXXXXX");
                            updatedParams.remove("isContinuePointXXXXXXX");

                            try {
                                // Every top-level String or Integer value is dropped; lists, maps,
                                // booleans and other number types stay. For example,
                                // {"count":1,"items":[...],"ok":true} keeps items and ok. Keys are
                                // collected first and removed afterwards, so the key set is not
                                // changed while it is being iterated.
                                ArrayList<String> rejects = new ArrayList<>();
                                Iterator<String> iter = ((LinkedHashMap<String, Object>) updatedParams).keySet().iterator();
                                while (iter.hasNext()) {
                                    String key = iter.next();
                                    if (updatedParams.get(key) instanceof String || updatedParams.get(key) instanceof Integer) {
                                        rejects.add(key);
                                    }
                                }

                                for (String key : rejects) {
                                    updatedParams.remove(key);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            if (jSetting != null) {

                                try {
                                    if (jSetting.has("output_fields") && !jSetting.isNull("output_fields")) {
                                        JSONArray outputFields = jSetting.getJSONArray("output_fields");
                                        if (outputFields != null && outputFields.length() > 0) {
                                            ArrayList<String> fList = JsonConverter.toStringList(jSetting.getJSONArray("output_fields"));
                                            // The field list is stored in the runner's shared
                                            // settings, where formatOutput reads it back as
                                            // "fields".
                                            settings.put("fields", fList);
                                        }
                                    }

                                    if (jSetting.has("setting_fields")) {
                                        JSONObject jFields = jSetting.getJSONObject("setting_fields");
                                        Iterator<String> keys = jFields.keys();

                                        while (keys.hasNext()) {
                                            String key = keys.next();
                                            // Each setting_fields entry is copied into settings as
                                            // a string under its own key.
                                            settings.put(key, jFields.getString(key));
                                        }
                                    }

                                    if (jSetting.has("output_alias") && !jSetting.isNull("output_alias")) {
                                        if (jSetting.get("output_alias") instanceof JSONObject) {
                                            JSONObject jOutputAlias = jSetting.getJSONObject("output_alias");
                                            if (jOutputAlias != null && jOutputAlias.length() > 0) {
                                                // Aliases are stored as a string map; formatOutput
                                                // reads them back and applies them through
                                                // remapKeys.
                                                settings.put("output_alias", JsonConverter.toStringMap(jOutputAlias));
                                            }
                                        }
                                    }

                                    // An output node sets no nextFlowID, so the formatted map
                                    // becomes the chain's return value.
                                    updatedParams = formatOutput(settings, updatedParams, jSetting);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            break;

                        case 7:
                            // Loop Flow
                            JSONObject jLoop = null;
                            if (jSetting != null) {
                                jLoop = jSetting.optJSONObject("loop");
                            }

                            // runLoop runs the loop body from this node's true child once per
                            // selected record. Afterward the chain continues from the true child
                            // of the node named by end_id, not from this node.
                            if (jLoop != null && jLoop.has("loop_name")) {
                                runLoop(flowData, updatedParams, jLoop);

                                // A missing end_id throws here; the surrounding catch leaves
                                // nextFlowID empty and ends the chain.
                                String end_id = jLoop.getString("end_id");
                                LinkedHashMap<String, Object> endFlow = loadFlowById(end_id);
                                if (endFlow != null) {
                                    if (!endFlow.isEmpty()) {
                                        nextFlowID = getChildFlowId(endFlow, true);
                                    }
                                }
                            }

                            break;

                        // An end node returns before the recursion step, so no child is followed.
                        case 8:
                            // End flow
                            return updatedParams;

                        case 10:
                            // If false break point condition
                            if (jSetting != null && jSetting.has("conditions") && jSetting.has("type")) {
                                JSONObject jType = jSetting.optJSONObject("type");
                                String satisfy = jType.optString("satisfy");

                                JSONArray conditions = jSetting.getJSONArray("conditions");
                                boolean result = conditionEvaluator.evaluateConditions(conditions, updatedParams, satisfy);
                                updatedParams.put("isBreakPointXXXXXXX", result);
                                nextFlowID = getChildFlowId(flowData, !result);
                            }
                            break;

                        case 11:
                            // If continue point
                            if (jSetting != null && jSetting.has("conditions") && jSetting.has("type")) {
                                JSONObject jType = jSetting.optJSONObject("type");
                                String satisfy = jType.optString("satisfy");

                                JSONArray conditions = jSetting.getJSONArray("conditions");
                                boolean result = conditionEvaluator.evaluateConditions(conditions, updatedParams, satisfy);
                                updatedParams.put("isContinuePointXXXXXXX", result);
                                nextFlowID = getChildFlowId(flowData, !result);
                            }
                            break;

                        case 12:
                            // Assignment of value
                            if (jSetting != null) {
                                try {
                                    JSONArray variables = jSetting.optJSONArray("variables");

                                    if (variables != null) {
                                        for (int i = 0; i < variables.length(); i++) {
                                            JSONObject object = variables.optJSONObject(i);

                                            if (object != null) {
                                                JSONObject jVariable = object.optJSONObject("variable");
                                                JSONObject assignee = object.optJSONObject("assignee");

                                                assignVariable(jVariable, assignee, updatedParams);
                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            // The chain moves to the true child even if an assignment failed.
                            nextFlowID = getChildFlowId(flowData, true);
                            break;
                        default:
                            break;
                    }

                // The recursive result replaces the local map, so whatever the last node returns,
                // including a formatted output map, comes back to the caller.
                if (!TextUtils.isEmpty(nextFlowID)) {
                    updatedParams = processFlow(nextFlowID, updatedParams);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return updatedParams;
    }

    /**
     * Builds the web-service parameters. When the activity is present, lang_id comes first: the
     * trimmed, upper-cased current language, or "EN" when none is set. Each map_params entry then
     * copies the parameter named by value into the entry's code; entries whose value names no
     * parameter are skipped. A JSONException, such as a missing code, stops the remaining entries
     * but keeps those already added.
     */
    public final LinkedHashMap buildMapParams(Map allParams, JSONArray mapParams) {

        LinkedHashMap<String, Object> jSendParams = new LinkedHashMap<String, Object>();

        if (this.activityRef.get() != null) {
            String lang_id = "EN"; // Default for english
            if (TextUtils.isEmpty(CITCoreActivity.currentLanguage)) {
                lang_id = "EN";
            } else {
                lang_id = CITCoreActivity.currentLanguage.trim().
                        toUpperCase(Locale.US);
            }

            jSendParams.put("lang_id", lang_id);
        }

        try {
            if (mapParams != null) {
                if (mapParams.length() > 0) {
                    int arrLength = mapParams.length();
                    for (int i = 0; i < arrLength; i++) {

                        JSONObject objMap = mapParams.getJSONObject(i);

                        Object dataObject = null;
                        if (objMap.has("value")) {
                            String value = objMap.getString("value");
                            if (allParams.containsKey(value)) {
                                dataObject = allParams.get(value);

                                if (dataObject instanceof String) {
                                    String value_str = String.valueOf(dataObject);
                                    // Strings containing cit_local_img are treated as local image
                                    // paths and sent as File objects; other strings are sent as
                                    // text.
                                    if (value_str.contains("cit_local_img") == false) {
                                        jSendParams.put(objMap.getString("code"), value_str);
                                    } else {
                                        File imgFile = null;
                                        imgFile = new File(value_str);
                                        jSendParams.put(objMap.getString("code"), imgFile);
                                    }
                                } else if (dataObject instanceof File) {
                                    File imgFile = null;
                                    imgFile = (File) dataObject;
                                    jSendParams.put(objMap.getString("code"), imgFile);
                                } else if (dataObject instanceof FileRecord) {
                                    FileRecord imgFileRecord = null;
                                    imgFileRecord = (FileRecord) dataObject;
                                    jSendParams.put(objMap.getString("code"), imgFileRecord);
                                } else {
                                    // Values of any other type are sent as Gson JSON text, so an
                                    // Integer 3 becomes "3" and a list becomes its JSON array
                                    // text. If Gson fails, the raw object is sent.
                                    try {
                                        Gson grgson = new Gson();
                                        String data = grgson.toJson(dataObject);
                                        jSendParams.put(objMap.getString("code"), data);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        jSendParams.put(objMap.getString("code"), dataObject);
                                    }
                                }
                            }
                        }

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSendParams;
    }

    /**
     * Returns the child id for the chosen branch as text. A missing key gives the empty string,
     * which ends the chain in processFlow; a key present with a null value gives "null".
     */
    public static String getChildFlowId(LinkedHashMap<String, Object> item, boolean isTrue) {
        if (isTrue) {
            if (item.containsKey("iChildTrueFlowId")) {
                return String.valueOf(item.get("iChildTrueFlowId"));
            }
        } else {
            if (item.containsKey("iChildFalseFlowId")) {
                return String.valueOf(item.get("iChildFalseFlowId"));
            }
        }
        return "";
    }

    /**
     * Reads the notification fields with optString, so missing ones become empty. It resolves
     * alert title, message, fire date, badge and repeat interval through resolveValue, builds an
     * optional data object from variables, and passes everything to
     * NotificationScheduler.schedule. It returns false only when an exception escapes the outer
     * try; with the activity gone nothing is scheduled, yet true is returned.
     */
    public final boolean scheduleNotification(JSONObject mSetting, Map<String, Object> allParams) {
        String title = "";
        String cancel_btn_title = "";
        String notifyCode = "";
        String date_format = "";
        String sound = "";
        String str_alertTitle = null;
        String str_message = null;
        String str_fire_date = null;
        String str_badge = null;
        String str_repeat_interval = null;
        int repeat_interval = 0;

        try {
            title = mSetting.optString("title");
            cancel_btn_title = mSetting.optString("cancel_title");
            notifyCode = mSetting.optString("code");
            date_format = mSetting.optString("date_format");
            sound = mSetting.optString("sound");
            JSONObject alertTitle = mSetting.optJSONObject("alert_title");
            JSONObject message = mSetting.optJSONObject("message");
            JSONObject fire_date = mSetting.optJSONObject("fire_date");
            JSONObject repeat_interval_JSON = mSetting.optJSONObject("repeat_interval");
            JSONObject badge = mSetting.optJSONObject("badge");

            str_alertTitle = resolveValue(alertTitle, allParams, "");
            str_message = resolveValue(message, allParams, "");
            str_fire_date = resolveValue(fire_date, allParams, "");
            str_badge = resolveValue(badge, allParams, "");
            // The repeat interval defaults to "0" when its settings object is absent.
            str_repeat_interval = resolveValue(repeat_interval_JSON, allParams, "0");

            try {
                // A non-numeric interval such as "abc" leaves repeat_interval at 0.
                repeat_interval = Integer.parseInt(str_repeat_interval);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }

            if (this.activityRef.get() != null) {

                NotificationScheduler jNotify = new NotificationScheduler(this.activityRef.get());
                JSONObject data = null;

                JSONArray variables = mSetting.optJSONArray("variables");

                if (variables != null && variables.length() > 0) {
                    data = new JSONObject();

                    for (int i = 0; i < variables.length(); i++) {
                        JSONObject object = variables.optJSONObject(i);

                        try {
                            // Each variables entry uses the same type and value form as the other
                            // fields, with its key naming the data entry.
                            data.put(object.optString("key"), resolveValue(object, allParams, ""));
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                jNotify.schedule(str_alertTitle, str_message, str_badge, notifyCode, str_fire_date, date_format, sound, data, repeat_interval);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }


        return true;
    }

    /**
     * Stores a value in allParams under the variable's value text. Assignees of type static or
     * other store their raw JSON value, which may be a number, string or nested object. Any other
     * type looks the value up in allParams through ControlUtils.getValue. A null jVariable or
     * assignee throws inside the try, and nothing is assigned.
     */
    public static void assignVariable(JSONObject jVariable, JSONObject assignee, Map allParams) {
        try {
            String key = jVariable.optString("value");

            if ("static".equalsIgnoreCase(assignee.optString("type"))
                    || "other".equalsIgnoreCase(assignee.optString("type"))) {
                allParams.put(key, assignee.opt("value"));
            } else {
                Object obj = ControlUtils.getValue(allParams, assignee.optString("value"));
                allParams.put(key, obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns batch_looping_key only when the node's settings set batch_insert to "yes", ignoring
     * case; otherwise it returns the empty string. A non-empty key makes appendRecords run the
     * loop body once for all records.
     */
    public static String getBatchLoopKey(LinkedHashMap<String, Object> flowData) {
        String batch_looping_key = "";

        try {
            JSONObject jSetting = null;
            String jSonSettings = "";
            if (flowData.containsKey("tSettingsJSON")) {
                jSonSettings = String.valueOf(flowData.get("tSettingsJSON"));
            }

            try {
                if (!TextUtils.isEmpty(jSonSettings)) {
                    jSetting = new JSONObject(jSonSettings);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            String isBatchInsert = jSetting != null ? jSetting.optString("batch_insert") : null;
            if ("yes".equalsIgnoreCase(isBatchInsert)) {
                batch_looping_key = jSetting.optString("batch_looping_key");

                if (TextUtils.isEmpty(batch_looping_key)) {
                    batch_looping_key = "";
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return batch_looping_key;
    }

    /**
     * Returns defaultValue for a null object. For type param, the value text is treated as a
     * parameter name, and that parameter's value is returned when it exists. Any other type, or a
     * missing parameter, returns the value text itself.
     */
    public static String resolveValue(JSONObject object, Map allParams, String defaultValue) {
        if (object != null) {
            String type = object.optString("type");
            String value = object.optString("value");

            if (type != null) {
                switch (type.toLowerCase(Locale.US)) {
                    case "param":
                        if (allParams.containsKey(value)) {
                            // The parameter is cast to String, so a non-string value throws
                            // ClassCastException to the caller; scheduleNotification's catch turns
                            // that into a false result.
                            value = (String) allParams.get(value);
                        }
                        break;
                    default:
                        break;
                }
            }
            return value;
        }
        return defaultValue;
    }

    /**
     * Copies each condition's operand_1 and operator, and writes the resolved second operand to
     * operand_2. When operand_2 is "variable", value_2 is replaced by the parameter it names, so
     * value_2 "cur" with cur = "done" gives operand_2 "done". A null or empty array returns null
     * instead of an empty array.
     */
    public static JSONArray buildConditions(Map params, JSONArray conditions) {
        if (conditions != null && conditions.length() > 0) {
            JSONArray finalConditions = new JSONArray();

            for (int idx = 0; idx < conditions.length(); idx++) {
                JSONObject objConditions = conditions.optJSONObject(idx);

                try {
                    JSONObject filteredConditions = new JSONObject();
                    filteredConditions.put("operand_1", objConditions.optString("operand_1"));
                    filteredConditions.put("operator", objConditions.optString("operator"));

                    String operand2Type = objConditions.optString("operand_2");
                    String operand2Value = objConditions.optString("value_2");


                    if (operand2Type != null) {
                        switch (operand2Type.toLowerCase(Locale.US)) {
                            case "variable":
                                if (params.containsKey(operand2Value)) {
                                    operand2Value = (String) params.get(operand2Value);
                                }
                                break;
                        }
                    }
                    filteredConditions.put("operand_2", operand2Value);

                    finalConditions.put(filteredConditions);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return finalConditions;
        }

        return null;
    }

    /**
     * Renames map keys through labels at every nesting level. A map yields a new LinkedHashMap, a
     * list is changed in place and returned, and any other value comes back unchanged. Renamed
     * keys move to the end of the map: labels {"nm":"name"} turn {"nm":"A","id":1} into
     * {"id":1,"name":"A"}. A Map that is not a LinkedHashMap fails the cast, and the catch returns
     * it unchanged.
     */
    public static Object remapKeys(Object obj, LinkedHashMap<String, String> labels) throws InvocationTargetException {
        try {

            if (obj instanceof Map) {
                Map<String, Object> remappedMap = new LinkedHashMap<>();

                Map<String, Object> objMap = (Map) ((LinkedHashMap<String, Object>) obj).clone();

                // Iteration runs over a second clone's keys, so the puts and removes on objMap
                // below do not disturb the loop.
                for (String key : ((LinkedHashMap<String, Object>) ((LinkedHashMap<String, Object>) obj).clone()).keySet()) {
                    Object data = objMap.get(key);
                    String remapped_key = key;

                    if (labels.containsKey(key)) {
                        remapped_key = String.valueOf(labels.get(key));
                        objMap.put(remapped_key, data);
                        // The original key stays when the alias is identical to it. With an
                        // identical alias, removing it would delete the value just written.
                        if(!key.equals(remapped_key)) {
                            objMap.remove(key);
                        }
                        // The key is switched to the alias so the recursive result below is stored
                        // under the new name, not the old one.
                        key = String.valueOf(labels.get(key));
                    }

                    // Strings and booleans cannot hold keys, so only other values are recursed
                    // into; numbers come back as they are.
                    if (!(data instanceof String) && !(data instanceof Boolean)) {
                        data = remapKeys(data, labels);
                        objMap.put(key, data);
                    }

                }

                return objMap;

            } else if (obj instanceof ArrayList<?>) {
                final ArrayList list = (ArrayList) obj;
                if (list.isEmpty() == false) {
                    final int len = list.size();
                    for (int i = 0; i < len; i++) {
                        Object data = list.get(i);
                        data = remapKeys(data, labels);
                        list.set(i, data);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return obj;
    }

    /**
     * Shapes the output map. output_keys, when present, keeps only the listed keys. With one key
     * left, its value goes under "data", wrapped in a list if it is a map. Otherwise all entries
     * are copied into a map under "data". Both shapes add the runner's settings under "settings"
     * after output_alias has been applied and removed. Example: {"items":[...]} gives
     * {"data":[...],"settings":{...}}.
     */
    public static Map formatOutput(LinkedHashMap<String, Object> settings, Map jData, JSONObject jSetting) throws InvocationTargetException {
        LinkedHashMap<String, String> labels = null;
        ArrayList<String> labelFields = null;
        try {

            labels = (LinkedHashMap<String, String>) settings.get("output_alias");
            labelFields = (ArrayList<String>) settings.get("fields");

            if (jData == null) {
                return jData;
            }

            if (jSetting.has("output_keys")) {
                JSONArray outputKeys = jSetting.optJSONArray("output_keys");
                if (outputKeys != null) {
                    ArrayList<String> rejectList = new ArrayList<>();

                    ArrayList<String> inputList = JsonConverter.toStringList(outputKeys);

                    // Keys are collected first and removed afterward, so the key set is not
                    // changed while it is being iterated.
                    for (Object key : ((Map<String, Object>) jData).keySet()) {
                        String Key = (String) key;

                        if (inputList.contains(Key) == false && jData.containsKey(Key)) {
                            rejectList.add(Key);
                        }
                    }

                    for (String key : rejectList) {
                        jData.remove(key);
                    }
                }
            }

            // The map holds a single key, so the loop below runs once, replacing that key with
            // data and settings.
            if (jData.size() == 1) {
                if (settings.containsKey("output_alias")) {
                    jData = (Map) remapKeys(jData, labels);
                    // output_alias is removed from the shared settings, so a later output node in
                    // the same run gets no aliases unless its own settings add them again.
                    settings.remove("output_alias");
                }

                if (jData == null) {
                    return jData;
                }
                for (Object key : ((Map<String, Object>) jData).keySet()) {

                    Object dataKeyValue = jData.get(key);
                    if (dataKeyValue instanceof Map) {
                        ArrayList<Object> dataKeyArrayValue = new ArrayList<>();
                        dataKeyArrayValue.add(dataKeyValue);
                        dataKeyValue = dataKeyArrayValue;
                    }
                    jData.remove(key);
                    jData.put("data", dataKeyValue);
                    jData.put("settings", settings);
                }
                return jData;
            } else if (settings.containsKey("output_alias")) {
                jData = (Map) remapKeys(jData, labels);
                settings.remove("output_alias");
            }

            // The entries are copied into a new map before jData is cleared, because jData is
            // reused as the outer map that holds data and settings.
            LinkedHashMap<String, Object> newMapData = new LinkedHashMap();

            newMapData.putAll(jData);

            jData.clear();
            jData.put("data", newMapData);
            settings.remove("output_alias");
            jData.put("settings", settings);

        } catch (Exception ex) {
            // Failures log an empty entry and return jData in whatever state the failure left it.
            Log.e("", "");
        }

        return jData;
    }

    /**
     * Selects the records to iterate, runs the loop body for them through appendRecords, and
     * replaces the loop parameter with the list of results. Non-list data returns without running
     * the body or changing the map.
     */
    public final void runLoop(LinkedHashMap<String, Object> fs, Map allParams, JSONObject jSetting) {

        try {
            String loopName = jSetting.optString("loop_name");

            if (loopName != null) {
                int loc = loopName.indexOf(".");

                // A dotted name keeps only its last segment, so "orders.items" becomes "items". A
                // name starting with a dot, such as ".items", has its dot at 0 and is kept whole.
                if (loc > 0) {
                    loopName = loopName.substring(loopName.lastIndexOf(".") + 1);
                }
            }


            Object data = allParams.get(loopName);
            // Without a parameter of that name, the loop runs once over the whole parameter map,
            // and its result list is later stored under loopName.
            if (data == null) {
                ArrayList<Object> currentData = new ArrayList<>();
                currentData.add(allParams);
                data = currentData;
            }

            // If data is string, convert as JSONArray
            if (data instanceof String || data instanceof JSONArray) {
                try {
                    JSONArray specs = null;

                    if (data instanceof String) {
                        specs = new JSONArray((String) data);
                    } else if (data instanceof JSONArray) {
                        specs = (JSONArray) data;
                    }

                    // JSON text or a JSONArray is converted to a list through JsonConverter.parse
                    // so the same list handling applies; text that is not a JSON array is logged
                    // and then fails the List check below.
                    data = JsonConverter.parse(specs.toString());

                } catch (JSONException ex) {
                    Logger.log("#handleIteration#", "Object type not even JSONArrays");
                }
            }

            if (data instanceof List == false) {
                return;
            }

            String iterationType = jSetting.optString("iterate_type");

            // A missing iterate_type means ARRAY, and its IterationType ordinal selects the case
            // below; an unknown name throws and the outer catch logs and abandons the loop.
            if (TextUtils.isEmpty(iterationType)) {
                iterationType = "ARRAY";
            }

            int iFlowType = IterationType.valueOf(String.valueOf(iterationType).toUpperCase(locale)).ordinal();
            Logger.info("LocaleWS", "Iteration Type ==" + iterationType);

            List<Object> objList = (List) data;

            ArrayList<Object> fResultSet = new ArrayList<>();
            ArrayList<Object> processList = new ArrayList<>();

            if (objList.isEmpty()) {
                return;
            }

            boolean ignoreFirstRecord = false;
            if (objList.get(0) instanceof LinkedHashMap) {
                LinkedHashMap objotherObjValue = (LinkedHashMap) objList.get(0);
                // A first record whose @@##listdataCount@@## equals 0 sets ignoreFirstRecord. Only
                // Number mode uses it, to start at index 1; a non-numeric count throws and the
                // outer catch abandons the loop.
                if (objotherObjValue != null && objotherObjValue.containsKey("@@##listdataCount@@##")) {
                    int dataCuont = Integer.parseInt(String.valueOf(objotherObjValue.get("@@##listdataCount@@##")));
                    if (dataCuont == 0) {
                        ignoreFirstRecord = true;
                    }
                }
            }

            switch (iFlowType) {
                // Every record is processed in list order.
                case 0:
                    processList.addAll(objList);
                    break;

                case 1: // Number
                    try {
                        JSONObject loopObj = new JSONObject(jSetting.optString("number"));
                        JSONObject startPointJSON = new JSONObject(loopObj.optString("end_point"));

                        // The end point is resolved from a settings object serialized as text
                        // inside number and parsed back here.
                        int endPoint = resolveInt(startPointJSON, allParams);


                        int ignoredCount = 0;

                        if (ignoreFirstRecord) {
                            ignoredCount++;
                        }
                        // Indexes run from 0, or from 1 when skipping the first record, up to
                        // endPoint - 1; indexes past the list reuse record 0. With two records and
                        // end point 4 the records are 0, 1, 0, 0; with the first skipped they are
                        // 1, 0, 0.
                        for (int i = ignoredCount; i < endPoint; i++) {
                            if (objList.size() > i) {
                                processList.add(objList.get(i));
                            } else {
                                processList.add(objList.get(0));
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    break;

                case 2: // Custom
                    int count;
                    int toPoint;
                    int iPoint;
                    String opr;
                    try {
                        JSONObject customJSON = new JSONObject(jSetting.optString("custom"));
                        count = customJSON.optInt("counter", 0);
                        JSONObject endPoJSON = new JSONObject(customJSON.optString("start_point"));
                        JSONObject toPointJSON = new JSONObject(customJSON.optString("end_point"));

                        // toPoint receives the start_point value and iPoint the end_point value,
                        // and both are clamped at 0 below.
                        toPoint = resolveInt(endPoJSON, allParams);
                        iPoint = resolveInt(toPointJSON, allParams);

                        if (iPoint < 0) {
                            iPoint = 0;
                        }
                        if (toPoint < 0) {
                            toPoint = 0;
                        }
                        opr = customJSON.optString("operator");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // This break leaves only the switch, so processList stays empty,
                        // appendRecords does nothing, and the loop parameter is replaced with an
                        // empty list.
                        break;
                    }

                    // The record index starts at the start point and moves by one per pass
                    int fPoint = toPoint;

                    try {
                        // An unknown operator throws before any pass and is logged, so no records
                        // are processed.
                        int eOpr = QueryOperator.valueOf(opr.toUpperCase(locale)).ordinal();

                        // Custom mode compares a running value, seeded from start_point, against
                        // the value from end_point. The running value moves by counter on each
                        // pass while the list index moves by one. Example: start 2, end 5, counter
                        // 1 and an operator that holds for 2, 3 and 4 against 5 give indexes 2, 3
                        // and 4. A counter of 0 runs no passes, since the compared value would
                        // never change between passes.
                        while (count != 0 && QueryHandler.compareValues(eOpr, String.valueOf(toPoint), String.valueOf(iPoint))) {

                            // An index past the end of the list reuses record 0, as in Number
                            // mode.
                            if (objList.size() > fPoint) {
                                processList.add(objList.get(fPoint));
                            } else {
                                processList.add(objList.get(0));
                            }

                            fPoint++;
                            toPoint += count;
                        }
                    } catch (Exception ex) {
                        Logger.log("LocalWS", "Invalid operator :::" + opr);
                    }


                    break;

                default:
                    break;
            }


            // Results replace the loop data under loopName, so a list under "items" becomes the
            // list of per-record result maps.
            appendRecords(processList, fs, allParams, fResultSet);

            allParams.put(loopName, fResultSet);

        } catch (Exception ex) {
            Logger.log("LocaleWS", "Error jSetting ==" + jSetting);
        }
    }

    /**
     * Runs the loop body, which starts at the loop node's true child. Without a batch key, each
     * record runs with MapUtils.deepCopy of the shared params merged with MapUtils.deepCopy of the
     * record, record keys overriding. A true break flag stops the loop without adding that record;
     * a true continue flag skips only that record. With a batch key, one run receives the whole
     * processList under that key and adds one result.
     */
    public final void appendRecords(ArrayList<Object> processList, final LinkedHashMap<String, Object> fs, Map allParams, ArrayList<Object> fResultSet) {

        try {
            if (processList.size() == 0) {
                return;
            }

            String loopKey = getBatchLoopKey(fs);

            if (TextUtils.isEmpty(loopKey)) {
                for (Object data : processList) {

                    final Map newParms = new LinkedHashMap<>();

                    // The copy of the shared params is merged first so that record keys with the
                    // same name override it.
                    Map copy = (Map) MapUtils.deepCopy(allParams);
                    newParms.putAll(copy);
                    copy = (Map) MapUtils.deepCopy(data);
                    newParms.putAll(copy);

                    String childID = getChildFlowId(fs, true);
                    Map resultMap = processFlow(childID, newParms);
                    // processFlow stores these flags as Boolean, so the casts hold for maps it
                    // returns.
                    if (resultMap.containsKey("isBreakPointXXXXXXX")) {
                        if ((Boolean) resultMap.get("isBreakPointXXXXXXX")) {
                            Logger.log("LocalWS", "Break!! From this record : ");
                            break;
                        }
                    }
                    if (resultMap.containsKey("isContinuePointXXXXXXX")) {
                        if ((Boolean) resultMap.get("isContinuePointXXXXXXX")) {
                            Logger.log("LocalWS", "Contiue!! This record not added : ");
                            continue;
                        }
                    }

                    fResultSet.add(resultMap);
                }
            } else {
                // In batch mode the break and continue flags are not checked; the single result is
                // always added.
                final Map newParms = new LinkedHashMap<>();
                Map copy = (Map) MapUtils.deepCopy(allParams);
                newParms.putAll(copy);
                newParms.put(loopKey, processList);

                String childID = getChildFlowId(fs, true);
                Map resultMap = processFlow(childID, newParms);
                fResultSet.add(resultMap);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * static reads the number directly and gives 0 when it is not numeric. other substitutes
     * parameters into the text before parsing. Any other type reads a parameter as text. Parse
     * failures give 0.
     */
    public final int resolveInt(JSONObject jSONObject, Map<String, Object> allParams) {
        int iPoint = 0;
        if (jSONObject.optString("type").equalsIgnoreCase("static")) {
            iPoint = jSONObject.optInt("value");
        } else if (jSONObject.optString("type").equalsIgnoreCase("other")) {
            try {
                // conditionEvaluator is assigned by processFlow, and runLoop reaches here only
                // from inside processFlow, so it is already set.
                iPoint = Integer.parseInt(conditionEvaluator.replaceParams(jSONObject.optString("value"), allParams));
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                // A missing parameter becomes the text "null", which fails to parse and gives 0.
                String varPoint = String.valueOf(ControlUtils.getValue(allParams, jSONObject.optString("value")));
                iPoint = Integer.parseInt(varPoint);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        return iPoint;
    }

    /**
     * Holds one run's inputs, including the callback that receives this run's result.
     */
    public final class FlowSession {
        public final String sourceName;
        public final String baseUrl;
        public final Map<String, Object> params;
        public final DatabaseHolder database;
        /**
         * Set by the background step when the flow produced no map.
         */
        public boolean noResult;
        public final FlowRequest sourceInfo;
        public final ActionCallback callback;

        public FlowSession(String sourceName, LinkedHashMap<String, Object> params,
                    DatabaseHolder database, ActionCallback callback, String baseUrl, FlowRequest sourceInfo) {
            this.sourceName = sourceName;
            this.baseUrl = baseUrl;
            this.params = params;
            // An ActionCallback is stored in a FlowCallback field, so it must implement
            // FlowCallback. The session also keeps it, and onPostExecute delivers through that.
            FlowRunner.this.callback = callback;
            this.callback = callback;
            this.database = database;
            this.sourceInfo = sourceInfo;
        }

        /**
         * Loads the configuration and runs the flow in doInBackground, then delivers on the UI
         * thread in onPostExecute. The result's items list always holds exactly one element, the
         * final parameter map or null.
         */
        public final class FlowLoadTask extends AsyncTask<Void, Void, FlowResult> {

            @Override
            protected FlowResult doInBackground(Void... voids) {
                FlowResult result = new FlowResult();
                ArrayList load = new ArrayList<>();

                String sourceName = FlowSession.this.sourceName;
                Map<String, Object> params = FlowSession.this.params;
                DatabaseHolder database = FlowSession.this.database;
                FlowCallback callback = FlowSession.this.callback;
                String baseUrl = FlowSession.this.baseUrl;

                Map<String, Object> jData = null;
                try {
                    // An empty source name throws here and is caught, leaving jData null.
                    if (!TextUtils.isEmpty(sourceName)) {
                        FlowRunner.this.wsFunction = sourceName;
                        FlowRunner.this.baseUrl = baseUrl;
                        FlowRunner.this.params = params;
                        FlowRunner.this.callback = callback;
                        FlowRunner.this.database = database;

                        LinkedHashMap<String, Object> config = FlowRunner.this.loadWsConfig();
                        // settings starts empty on each run so output settings from an earlier run
                        // do not carry over.
                        FlowRunner.this.settings = new LinkedHashMap<>();
                        // Without a ws_master row no flow runs and jData stays null.
                        if (config.containsKey("ws_master")) {
                            LinkedHashMap<String, Object> data = null;
                            data = (LinkedHashMap<String, Object>) config.get("ws_master");
                            String starteID = "";
                            if (data != null && !data.isEmpty() && data.containsKey("iWSFlowId")) {
                                starteID = String.valueOf(data.get("iWSFlowId"));
                            }
                            Logger.log("#Params#getDataFromDB", String.valueOf(FlowRunner.this.params));
                            // The run starts from the master row's iWSFlowId, using the session's
                            // params as the shared map that every node changes.
                            jData = processFlow(starteID, FlowRunner.this.params);
                        }
                    } else {
                        throw new Exception("Data source name is null or empty");
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                FlowSession.this.noResult = jData == null;
                load.add(jData);

                result.items = load;

                try {
                    // The result is serialized to a Gson tree only to log it as JSON text; the
                    // result is not changed, and failures are printed and ignored.
                    Gson gson = new Gson();
                    Class loadClass = load.getClass();
                    JsonTreeWriter treeWriter = new JsonTreeWriter();
                    gson.toJson(load, loadClass, treeWriter);
                    JsonElement tree = treeWriter.get();
                    if (!(tree instanceof JsonArray)) {
                        throw new IllegalStateException("Not a JSON Array: " + tree);
                    }
                    JsonArray jarray = (JsonArray) tree;
                    Logger.log(sourceName, "" + jarray.toString());

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return result;
            }

            @Override
            protected void onPostExecute(FlowResult result) {

                FlowRunner is = FlowRunner.this;
                if (is.activityRef.get() != null && FlowSession.this.noResult) {
                    Context context = is.activityRef.get();
                }

                // Delivery needs a callback. A missing stored request is only logged and delivery
                // continues. If the screen helper has no fragment, nothing is delivered and
                // refreshing is not stopped.
                if (FlowSession.this.callback != null) {
                    FlowRequest info = FlowSession.this.sourceInfo;
                    String sourceId = info.id;
                    ArrayList items = result.items;
                    FlowRequest storedSource = is.dataSources.get(FlowSession.this.sourceName);
                    ActionCallback actionCallback = FlowSession.this.callback;
                    try {
                        Objects.requireNonNull(storedSource);
                    } catch (Exception ex) {
                        Logger.log("FlowRunner".concat("#onLocalWsCallback"), ex.getMessage());
                    }
                    ScreenActionHelper screenHelper = actionCallback.screenHelper;
                    if (screenHelper.fragment != null) {
                        screenHelper.stopRefreshing();
                        // The fragment receives the request's control config and id, the
                        // one-element items list, and the callback's event type and actions.
                        screenHelper.fragment.handleApiResponse(info.controlConfig, sourceId, items,
                                actionCallback.eventType, actionCallback.actions);
                    }
                }

            }
        }
    }

    /**
     * Carries the one-element list from doInBackground to onPostExecute.
     */
    public final class FlowResult {
        public ArrayList items;

        FlowResult() {
        }
    }

    /**
     * Declares no methods; it is the type of the runner's callback field, which FlowSession fills
     * with the ActionCallback it is given.
     */
    public interface FlowCallback {
    }
}
