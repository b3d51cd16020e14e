package app.workflow;

/**
 * Step types of a workflow (sys_ws_flow.eFlowType, upper case). NONE ends the chain.
 */
public enum FlowType {
    QUERY, NONE, NOTIFICATION, PUSH_NOTIFICATION, WEB_SERVICE, CONDITION, OUTPUT, LOOP, END, API,
    BREAK, CONTINUE, ASSIGN
}
