package app.workflow;

/**
 * Comparison operators of workflow conditions and query where-fields, by name in upper case.
 * Several names share one meaning (see QueryHandler.buildCondition).
 */
public enum QueryOperator {
    EQUAL, GREATER_THAN, GREATER_THAN_OR_EQUAL, LESS_THAN, LESS_THAN_OR_EQUAL, NOT_EQUAL,
    LIKE, STARTS_WITH, ENDS_WITH, CONTAINS, NOT_LIKE, NOT_STARTS_WITH, NOT_ENDS_WITH, NOT_CONTAINS,
    IN, NOT_IN, IS_NULL, IS_NOT_NULL, IS_EMPTY, IS_NOT_EMPTY, HAS,
    EQ, GT, GTE, LT, LTE, NE, LK, SW, EW, CT, NLK, NSW, NEW, NCT, NIN, NULL, NOT_NULL, EMPTY, NOT_EMPTY,
    BEGINS_WITH, BEGIN, NOT_BEGINS_WITH, END, FINISHES_WITH, NOT_FINISHES_WITH, INCLUDES, EXCLUDES,
    NOT_INCLUDES
}
