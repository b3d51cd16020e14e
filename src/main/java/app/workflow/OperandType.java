package app.workflow;

/**
 * What a condition operand names: an earlier step's result rows (true when they hold a success),
 * a parameter, a literal, or a system value.
 */
public enum OperandType {
    RESULT, VARIABLE, STATIC, SYSTEM
}
