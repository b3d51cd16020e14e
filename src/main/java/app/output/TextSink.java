package app.output;

/**
 * Visitor that a Labeled item accepts.
 */
public interface TextSink {
}
