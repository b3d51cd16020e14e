package model;

/**
 * Marks a workflow parameter that stands for a screen control rather than a value; conditions
 * on it have no value to compare.
 */
public class ControlItem {
}
