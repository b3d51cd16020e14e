/*
 * Runs local workflows stored in the bundled database through a screen's callLocalApi and checks
 * what each leaves in the screen's extras under data. Setup makes async tasks run inline, then
 * launches the app and its screen. Tests add workflows by inserting a master row and flow rows,
 * each flow row giving its step type, label, JSON settings and the ids of its next steps. Web
 * steps call a local service stub, whose recorded calls show how many requests were sent.
 */
package app.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.TextView;
import com.renmetra.lib.uicontrols.CITListView;
import com.teldavo.core.Launch;
import com.teldavo.core.MainActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.torvalin.mehndidesign.R;
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import servicestub.ServiceStub;

/** Local workflows (sys_ws_* rows of the bundled database) as a screen runs them through callLocalApi. */
@RunWith(RobolectricTestRunner.class)
public class FlowRunnerTest {
    private MainActivity activity;
    private CITCoreFragment screen;

    @Before
    public void start() {
        // It is set before launching, so tasks started during launch also run inline on the test
        // thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Launch.app(null);
        screen = Launch.screen(activity);
    }

    @Test
    public void languageFlowListsTheDatabaseRows() {
        // Opening the language screen runs its workflow, which puts the 20 language rows both in
        // the list adapter and in the screen's extras.
        screen.navigateTo("language", activity.createFragment("language"), "push", true);
        Launch.idle(1000);
        CITListView list = activity.findViewById(R.id.TABLEVIEW1);
        assertEquals(20, list.recyclerView.getAdapter().getItemCount());
        // The rows are read from the screen that Launch.screen gives now, not the one held in the
        // field.
        List<Map<String, Object>> rows = (List) Launch.screen(activity).extras.get("data");
        assertEquals("EN", rows.get(0).get("l_code"));
        assertEquals("Ελληνικά", rows.get(19).get("l_language1"));
    }

    /** An ECHO workflow: a web step posting photo and note to WS/echo/, then its answer as output. */
    private ServiceStub runEcho(File photo) throws Exception {
        return runEcho(photo, false, "{\"output_keys\": [\"data\"]}");
    }

    /** The same, the function named by its full URL or relative to the base URL, and the output step's settings. */
    private ServiceStub runEcho(File photo, boolean fullUrl, String output) throws Exception {
        // A new stub is started for each run and stopped before returning, so the caller can read
        // its recorded calls.
        ServiceStub service = ServiceStub.start(null);
        // Without fullUrl the function is a relative path, which reaches the stub through the base
        // URL set below.
        String function = (fullUrl ? service.baseUrl() : "") + "WS/echo/";
        // Master row 9 names workflow ECHO, starting at step 90; step 90 is the web step with step
        // 91 next, and step 91 is the output step, which has no next step.
        activity.themeSettings.database.execSQL("INSERT INTO sys_ws_master VALUES (9, 'ECHO', 90)");
        activity.themeSettings.database.execSQL("INSERT INTO sys_ws_flow VALUES (90, 9, 'WEB_SERVICE', 'echo', "
                + "'{\"function\": {\"function_name\": \"" + function + "\", \"map_params\": [{\"code\": \"photo\", \"value\": \"photo\"},"
                + " {\"code\": \"note\", \"value\": \"note\"}]}}', 91, NULL), (91, 9, 'OUTPUT', 'output', "
                + "'" + output + "', NULL, NULL)");
        // Pointing the base URL at the stub makes relative functions reach it.
        activity.getBaseApplication().baseUrl = service.baseUrl();
        LinkedHashMap<String, Object> input = new LinkedHashMap<>();
        // The note holds a non-ASCII letter, so the echoed answer shows that the text survives the
        // round trip intact.
        input.put("note", "hello é");
        input.put("photo", photo);
        screen.callLocalApi(R.id.MAIN_VIEW_welcome, "ECHO", "echo", input, screen.getResultList());
        // Idling lets the queued workflow finish before the stub is stopped.
        Launch.idle(100);
        service.stop();
        return service;
    }

    private Map<String, Object> answer() {
        // With output_keys set to data, the data extra is a list, and the echoed answer is its
        // first map.
        return (Map) ((List) screen.extras.get("data")).get(0);
    }

    @Test
    public void webStepUploadsFileAndPassesAnswerOn() throws Exception {
        File photo = new File(activity.getCacheDir(), "photo.jpg");
        // A 1500-byte file; the size the stub reports back must equal it.
        Files.write(photo.toPath(), new byte[1500]);
        runEcho(photo);
        Map<String, Object> answer = answer();
        assertEquals("hello é", answer.get("note"));
        // The input has no lang_id, so EN comes from the request the step built, not from the
        // input map.
        assertEquals("EN", answer.get("lang_id"));
        assertEquals("1500", String.valueOf(((Map) answer.get("photo")).get("size")));
    }

    @Test
    public void webStepNamedByItsFullUrlCallsThatUrl() throws Exception {
        ServiceStub service = runEcho(null, true, "{\"output_keys\": [\"data\"]}");
        // The last recorded call starts with the path and a space, so the full URL reached the
        // stub at /WS/echo/.
        assertTrue(service.calls.get(service.calls.size() - 1).startsWith("/WS/echo/ "));
        assertEquals("hello é", answer().get("note"));
    }

    @Test
    public void outputStepWithoutOutputKeysKeepsEveryField() throws Exception {
        runEcho(null, false, "{}");
        // Without output_keys the data is a map holding every field: the answer under data and the
        // step's result, a one-item list, under its label echo.
        Map<String, Object> output = (Map) screen.extras.get("data");
        assertEquals("hello é", ((Map) output.get("data")).get("note"));
        assertEquals(1, ((List) output.get("echo")).size());
    }

    @Test
    public void webStepRenewsRejectedTokenAndSendsAgain() throws Exception {
        // A stale stored token makes the first call fail; three calls in all are the rejected
        // send, the token renewal and the resend.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("pref_app_ws_token", "expired").commit();
        assertEquals(3, runEcho(null).calls.size());
        assertEquals("hello é", answer().get("note"));
    }

    @Test
    public void webStepOfflineShowsNoInternetMessage() throws Exception {
        // With no active network the step sends no request and shows a dialog with the no internet
        // message.
        Shadows.shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertEquals(0, runEcho(null).calls.size());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.str_cit_no_internet_connection), message.getText().toString());
    }

    /**
     * These output settings keep only the rows key, so the data extra is the rows list.
     */
    private static final String ROWS_OUT = "{\"output_keys\": [\"rows\"]}";

    /** Workflow ROWS: steps as type, label and settings from id 80 on; true goes to the next, false to the last. */
    private void addRowsFlow(String... steps) {
        // Steps come in threes, so the last id is 80 plus the step count minus one: three strings
        // give step 80 alone, nine give steps 80 to 82.
        int last = 80 + steps.length / 3 - 1;
        activity.themeSettings.database.execSQL("INSERT INTO sys_ws_master VALUES (8, 'ROWS', 80)");
        for (int id = 80; id <= last; id++) {
            int i = (id - 80) * 3;
            // Each step but the last goes to id plus 1 when true and to the last step when false;
            // for steps 80 to 82, step 80 goes to 81 or 82, and step 82 has no next ids.
            activity.themeSettings.database.execSQL("INSERT INTO sys_ws_flow VALUES (?, 8, ?, ?, ?, ?, ?)",
                    new Object[] {id, steps[i], steps[i + 1], steps[i + 2], id < last ? id + 1 : null, id < last ? last : null});
        }
    }

    /** Runs ROWS with the keys and values given as input, and gives the rows its "rows" step found, or null. */
    private List<Map<String, Object>> rows(Object... input) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // Input is read in key and value pairs; a null value stays in the map as a key with null.
        for (int i = 0; i < input.length; i += 2) {
            params.put((String) input[i], input[i + 1]);
        }
        screen.callLocalApi(R.id.MAIN_VIEW_welcome, "ROWS", "rows", params, screen.getResultList());
        Launch.idle(100);
        Object data = screen.extras.get("data");
        // Data that is not a list, including no data at all, gives null.
        return data instanceof List ? (List) data : null;
    }

    private static String select(String query, String fields) {
        // Builds a SELECT step's settings on the language table, aliased l, returning l_code, with
        // the given query settings and extra field settings spliced in.
        return "{\"query\": {\"query_type\": \"SELECT\", " + query + "}, \"query_tables\": {\"table_name\": \"language\","
                + " \"table_alias\": \"l\"}, \"query_fields\": {\"select_field\": [{\"display_in_query\": \"l_code\"}]" + fields + "}}";
    }

    private static String whereField(String column, String key) {
        // A where field checks that the column equals the request value named by key; the REQUEST
        // token is filled from the input.
        return "{\"sql_entry\": \"no\", \"field_name\": \"" + column + "\", \"display_in_query\": \"" + column
                + "\", \"field_code\": \"\", \"operator\": \"EQUAL\", \"value\": \"%REQUEST." + key + "%\"}";
    }

    @Test
    public void queryLeavesOutWhereFieldsAndTokensTheInputLacks() {
        // The extra condition begins with a braced region token that no input ever gives.
        addRowsFlow("QUERY", "rows", select("\"where_operator\": \"AND\", \"extra_condition\": \"{%REQUEST.region%}l_code <> 'XX'\"",
                ", \"where_field\": [" + whereField("l_language1", "name") + ", " + whereField("l_code", "code") + "]"),
                "OUTPUT", "output", ROWS_OUT);
        // With name null only the l_code filter is left, and just EN matches; with both null no
        // filter is left, and all 20 rows come back.
        assertEquals(List.of(Map.of("l_code", "EN")), rows("name", null, "code", "EN"));
        assertEquals(20, rows("name", null, "code", null).size());
    }

    @Test
    public void queryPagePastTheLastGivesNoRows() {
        // Pages hold 15 rows, so of the 20 languages page 2 has the last 5, and page 3 has none,
        // which leaves no list in data.
        addRowsFlow("QUERY", "rows", select("\"paging\": \"1\", \"rec_limit\": \"15\"", ""), "OUTPUT", "output", ROWS_OUT);
        assertEquals(5, rows("page_index", "2").size());
        assertNull(rows("page_index", "3"));
    }

    @Test
    public void insertWithoutResultFieldReportsSuccess() {
        // The INSERT step has no result field, so its output is one success row with a fixed
        // message, and the table grows from 20 rows to 21.
        addRowsFlow("QUERY", "rows", "{\"query\": {\"query_type\": \"INSERT\"}, \"query_tables\": {\"table_name\": \"language\"},"
                + " \"query_fields\": {\"insert_field\": [{\"display_in_query\": \"l_code\", \"value\": \"%REQUEST.code%\"}]}}",
                "OUTPUT", "output", ROWS_OUT);
        assertEquals(List.of(Map.of("success", "1", "message", "Records inserted successfully.")), rows("code", "UR"));
        assertEquals(21, activity.themeSettings.query("SELECT * FROM language").data.size());
    }

    @Test
    public void conditionTakesAnAliasOperatorAsItsFullName() {
        // The condition compares the code input with the static EN; step 80 goes to the query on
        // true, but on false to the output step with no rows, so getting EN back shows EQ was read
        // as equal.
        addRowsFlow("CONDITION", "check", "{\"type\": {\"satisfy\": \"all\"}, \"conditions\": [{\"operand_1\": \"VARIABLE\","
                + " \"value_1\": \"code\", \"operator\": \"EQ\", \"operand_2\": \"STATIC\", \"value_2\": \"EN\"}]}",
                "QUERY", "rows", "{\"query\": {\"main_type\": \"Custom\", \"custom_query\": \"SELECT l_code FROM language LIMIT 1\"}}",
                "OUTPUT", "output", ROWS_OUT);
        assertEquals(List.of(Map.of("l_code", "EN")), rows("code", "EN"));
    }
}
