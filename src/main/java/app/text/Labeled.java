/*
 * Text value that can also be handed to a TextSink visitor.
 */
package app.text;

public interface Labeled {
    String getText();
    void accept(app.output.TextSink visitor);
}
