/*
 * The four SQL statement kinds: SELECT, UPDATE, DELETE and INSERT.
 */
package app.workflow;

public enum QueryType {
    SELECT, UPDATE, DELETE, INSERT
}
