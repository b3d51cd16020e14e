package app.melrolin;

/**
 * Names accepted in a control's restrictions value (besides MAX_LENGTH(n)). ControlHelper picks
 * the input filter by ordinal: NUMERIC and DIGITS give digits only, ALPHABETS letters only and
 * ALPHANUMERIC letters and digits; the others add no filter.
 */
public enum InputRestriction {
    NUMERIC,
    ALPHABETS,
    ALPHANUMERIC,
    MAX_LENGTH,
    NONE,
    DIGITS
}
