package dialog;

/**
 * A custom dialog a screen action has registered by name.
 */
public final class CustomDialogGroup {
}
