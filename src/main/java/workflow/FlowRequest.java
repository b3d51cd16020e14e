package workflow;

import java.util.LinkedHashMap;

import app.melrolin.HbControlConfig;
import database.DatabaseHolder;

/**
 * One run of a local workflow: the workflow's name in sys_ws_master, its input parameters, the
 * database it runs on, the service base URL for its web steps, and the request id and control its
 * result goes back to.
 */
public final class FlowRequest {
    public String name;
    public LinkedHashMap<String, Object> params;
    public DatabaseHolder database;
    public String baseUrl;
    public String id;
    public HbControlConfig controlConfig;
}
