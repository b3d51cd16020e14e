package app.exceptions;

/**
 * Data handed to a screen is not in the form it expects.
 */
public class DataFormatException extends RuntimeException {
}
