package app.workflow;

/**
 * How a loop step picks its records: all of them, the first end_point ones, or by a counter.
 */
public enum IterationType {
    ARRAY, NUMBER, CUSTOM
}
