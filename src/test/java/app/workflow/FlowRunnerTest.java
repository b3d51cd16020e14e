package app.workflow;

import static org.junit.Assert.assertEquals;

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
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Launch.app(null);
        screen = Launch.screen(activity);
    }

    @Test
    public void languageFlowListsTheDatabaseRows() {
        screen.navigateTo("language", activity.createFragment("language"), "push", true);
        Launch.idle(1000);
        CITListView list = activity.findViewById(R.id.TABLEVIEW1);
        assertEquals(20, list.recyclerView.getAdapter().getItemCount());
        List<Map<String, Object>> rows = (List) Launch.screen(activity).extras.get("data");
        assertEquals("EN", rows.get(0).get("l_code"));
        assertEquals("Ελληνικά", rows.get(19).get("l_language1"));
    }

    /** An ECHO workflow: a web step posting photo and note to WS/echo/, then its answer as output. */
    private ServiceStub runEcho(File photo) throws Exception {
        ServiceStub service = ServiceStub.start(null);
        activity.themeSettings.database.execSQL("INSERT INTO sys_ws_master VALUES (9, 'ECHO', 90)");
        activity.themeSettings.database.execSQL("INSERT INTO sys_ws_flow VALUES (90, 9, 'WEB_SERVICE', 'echo', "
                + "'{\"function\": {\"function_name\": \"WS/echo/\", \"map_params\": [{\"code\": \"photo\", \"value\": \"photo\"},"
                + " {\"code\": \"note\", \"value\": \"note\"}]}}', 91, NULL), (91, 9, 'OUTPUT', 'output', "
                + "'{\"output_keys\": [\"data\"]}', NULL, NULL)");
        activity.getBaseApplication().baseUrl = service.baseUrl();
        LinkedHashMap<String, Object> input = new LinkedHashMap<>();
        input.put("note", "hello é");
        input.put("photo", photo);
        screen.callLocalApi(R.id.MAIN_VIEW_welcome, "ECHO", "echo", input, screen.getResultList());
        Launch.idle(100);
        service.stop();
        return service;
    }

    private Map<String, Object> answer() {
        return (Map) ((List) screen.extras.get("data")).get(0);
    }

    @Test
    public void webStepUploadsFileAndPassesAnswerOn() throws Exception {
        File photo = new File(activity.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[1500]);
        runEcho(photo);
        Map<String, Object> answer = answer();
        assertEquals("hello é", answer.get("note"));
        assertEquals("EN", answer.get("lang_id"));
        assertEquals("1500", String.valueOf(((Map) answer.get("photo")).get("size")));
    }

    @Test
    public void webStepRenewsRejectedTokenAndSendsAgain() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("pref_app_ws_token", "expired").commit();
        assertEquals(3, runEcho(null).calls.size());
        assertEquals("hello é", answer().get("note"));
    }

    @Test
    public void webStepOfflineShowsNoInternetMessage() throws Exception {
        Shadows.shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertEquals(0, runEcho(null).calls.size());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.str_cit_no_internet_connection), message.getText().toString());
    }
}
