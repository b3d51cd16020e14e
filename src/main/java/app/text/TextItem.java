/*
 * Holds one fixed string returned by getText; accept makes no calls on the visitor.
 */
package app.text;

public final class TextItem implements Labeled {
    public final String text;

    public TextItem(final String text) {
        super();
        this.text = text;
    }

    @Override
    public final String getText() {
        return text;
    }

    @Override
    public final void accept(final app.output.TextSink visitor) {
    }
}
