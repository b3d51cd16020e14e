package app.inputdialog;

/**
 * Receives the button an input dialog was closed with and the text of its two inputs.
 */
public interface InputResultCallback {

    void onResult(String tag, String buttonTitle, int buttonIndex, String input1, String input2);
}
