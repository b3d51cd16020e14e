/*
 * Builds and shows AlertDialogs chosen by inputType: one field (2 uses the email layout with a
 * format check, 1 the password layout with an empty check), email and password fields (3), or a
 * plain title-and-message dialog for other values except 4, which throws. Callers set the public
 * fields, then call show(), which dispatches to showInputDialog or showTwoInputDialog. These store
 * the dialog in the shared static field and, once it is shown, swap the three buttons' handlers
 * for inner listeners, so a failed check sets an error and keeps the dialog open. Results reach
 * callback.onResult with requestTag, button text, a button code and up to two strings.
 */
package app.inputdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.torvalin.mehndidesign.R;

import java.lang.ref.WeakReference;

/**
 * Dialog manager. Use for showing all types dialogs.
 * Handles operations and user interactions.
 */
public final class InputDialog {
    /**
     * Held weakly so this object does not keep the context alive; the handlers check get() for
     * null first and do nothing once the context has been collected.
     */
    public final WeakReference<Context> contextRef;
    public String title;
    public String message;
    public String positiveText;
    public String negativeText;
    public String neutralText;
    /**
     * When false, the confirm handlers skip every check and report whatever was typed, even an
     * empty field.
     */
    public boolean validate = true;
    /**
     * Passed to setCancelable on each dialog this class creates.
     */
    public boolean cancelable = false;
    public InputResultCallback callback;
    /**
     * Echoed back as the first argument of the onResult calls, so one callback can tell requests
     * apart.
     */
    public String requestTag;
    /**
     * Bound by showInputDialog to the field in the inflated single-input layout; the two-input and
     * plain dialogs never set it, and the single-input handlers read it straight from here.
     */
    public EditText inputBox;
    public TextInputLayout inputLayout;
    /**
     * Selects the dialog kind in show(): 1 and 2 give a single field, 3 two fields, 4 throws, and
     * any other value, including the default 0, gives a plain message dialog.
     */
    public int inputType;
    /**
     * Fallback texts, kept only when the constructor gets a null context; otherwise string
     * resources replace them.
     */
    public String emptyEmailMessage = "Email should not be empty.";
    public String invalidEmailMessage = "Enter proper Email Address.";
    public String emptyPasswordMessage = "Password should not be empty.";
    public String emailHint = "Enter Email";
    public String passwordHint = "Enter password";
    /**
     * Static, so every InputDialog shares it: it holds the dialog most recently created by any
     * instance. show() refuses to open another dialog while this one is showing, and the show
     * listeners and plain-dialog button listeners act on this field rather than on a dialog of
     * their own.
     */
    public static AlertDialog dialog;

    /**
     * Loads the messages and hints from resources only when a context is given, so a null context
     * keeps the defaults above.
     */
    public InputDialog(Context context) {
        this.contextRef = new WeakReference<>(context);
        if (context != null) {
            emptyEmailMessage = context.getString(R.string.cit_empty_email_dialog_message);
            invalidEmailMessage = context.getString(R.string.cit_valid_email_dialog_message);
            emptyPasswordMessage = context.getString(R.string.cit_empty_password_dialog_message);
            emailHint = context.getString(R.string.cit_enter_email_dialog_hint);
            passwordHint = context.getString(R.string.cit_enter_password_dialog_hint);
        }
    }

    /**
     * Positive button handler for the single-field dialog: a failed check leaves the dialog open
     * with an error on inputLayout, and a passed check dismisses it and reports through
     * reportResult.
     */
    public final class SingleInputConfirmListener implements View.OnClickListener {
        private final DialogInterface dialog;

        SingleInputConfirmListener(DialogInterface dialog) {
            this.dialog = dialog;
        }

        @Override

        public void onClick(View v) {
            if (contextRef.get() != null) {
                if (inputBox != null) {
                    hideKeyboard(contextRef.get(), inputBox);
                    // With validate false, any text is dismissed and reported at once; with
                    // validate true, only inputType 1 and 2 are checked, and any other type does
                    // nothing on click.
                    if (!validate) {
                        dialog.dismiss();
                        reportResult(InputDialog.this);
                    } else if (inputType == 1) {
                        // For inputType 1 only emptiness is checked. The error keeps the dialog
                        // open because this handler replaced the button's own auto-dismissing one.
                        if (TextUtils.isEmpty(inputBox.getText())) {
                            inputLayout.setError(emptyPasswordMessage);
                        } else {
                            dialog.dismiss();
                            reportResult(InputDialog.this);
                        }
                    } else if (inputType == 2) {
                        if (TextUtils.isEmpty(inputBox.getText())) {
                            inputLayout.setError(emptyEmailMessage);
                        } else if (!Patterns.EMAIL_ADDRESS.matcher(inputBox.getText().toString().trim()).matches()) {
                            inputLayout.setError(invalidEmailMessage);
                        } else {
                            // Dismiss comes before the report here, the reverse of the order in
                            // the two-field confirm handler.
                            dialog.dismiss();
                            reportResult(InputDialog.this);
                        }
                    }
                } else {
                    // Reached when inputBox is null: the dialog closes without calling the
                    // callback.
                    dialog.dismiss();
                }
            }

        }


    }

    /**
     * Neutral button handler for the two-field dialog: it empties both fields and clears their
     * errors while leaving the dialog open, then reports the neutral text with BUTTON_NEUTRAL.
     * Because the fields are cleared before they are read, both reported strings are empty.
     */
    public final class TwoInputClearListener implements View.OnClickListener {
        private final EditText emailInput;
        private final EditText passwordInput;
        private final TextInputLayout emailLayout, passwordLayout;

        TwoInputClearListener(EditText emailInput, EditText passwordInput, TextInputLayout emailLayout, TextInputLayout passwordLayout) {
            this.emailInput = emailInput;
            this.passwordInput = passwordInput;
            this.emailLayout = emailLayout;
            this.passwordLayout = passwordLayout;
        }

        @Override

        public void onClick(View v) {
            if (contextRef.get() != null) {
                hideKeyboard(contextRef.get(), emailInput);
                emailInput.setText("");
                passwordInput.setText("");
                emailLayout.setError(null);
                passwordLayout.setError(null);
                if (callback != null) {
                    callback.onResult(requestTag, neutralText, Dialog.BUTTON_NEUTRAL, emailInput != null ? emailInput.getText().toString() : "",
                            passwordInput != null ? passwordInput.getText().toString() : "");
                }

            }

        }


    }


    /**
     * Negative button handler for the two-field dialog: it dismisses, then reports the negative
     * text with whatever is still typed in both fields.
     */
    public final class TwoInputCancelListener implements View.OnClickListener {
        private final DialogInterface dialog;
        private final EditText emailInput;
        private final EditText passwordInput;

        TwoInputCancelListener(DialogInterface dialog, EditText emailInput, EditText passwordInput) {
            this.emailInput = emailInput;
            this.passwordInput = passwordInput;
            this.dialog = dialog;
        }


        public void onClick(View v) {
            if (contextRef.get() != null) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onResult(requestTag, negativeText, Dialog.BUTTON_NEGATIVE, emailInput != null ? emailInput.getText().toString() : "",
                            passwordInput != null ? passwordInput.getText().toString() : "");
                }
            }

        }


    }

    public final class TwoInputConfirmListener implements View.OnClickListener {
        private final DialogInterface dialog;
        private final EditText emailInput;
        private final EditText passwordInput;
        private final TextInputLayout emailLayout, passwordLayout;

        TwoInputConfirmListener(DialogInterface dialog, EditText emailInput, EditText passwordInput, TextInputLayout emailLayout, TextInputLayout passwordLayout) {
            this.emailInput = emailInput;
            this.passwordInput = passwordInput;
            this.dialog = dialog;
            this.emailLayout = emailLayout;
            this.passwordLayout = passwordLayout;
        }

        @Override

        public void onClick(View v) {
            if (contextRef.get() != null) {
                hideKeyboard(contextRef.get(), emailInput);
                // With validate false, both fields are reported unchecked. Otherwise the checks
                // run in order: empty email, email format, empty password. Only the first failure
                // sets its error, so the password error appears only once the email passes; for
                // example, a valid email with an empty password marks just the password layout.
                if (!validate) {
                    if (callback != null) {
                        // The callback runs before the dismiss.
                        callback.onResult(requestTag, positiveText, Dialog.BUTTON_POSITIVE, emailInput.getText().toString(),
                                passwordInput.getText().toString());
                    }
                    dialog.dismiss();
                } else if (TextUtils.isEmpty(emailInput.getText())) {
                    emailLayout.setError(emptyEmailMessage);

                } else if (!Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString().trim()).matches()) {
                    emailLayout.setError(invalidEmailMessage);
                } else if (TextUtils.isEmpty(passwordInput.getText())) {
                    passwordLayout.setError(emptyPasswordMessage);
                } else {
                    Log.e("Input-->", emailInput.getText().toString());
                    if (callback != null) {
                        callback.onResult(requestTag, positiveText, Dialog.BUTTON_POSITIVE, emailInput.getText().toString(),
                                passwordInput.getText().toString());
                    }
                    dialog.dismiss();
                }
            }

        }


    }


    /**
     * Neutral button handler for the single-field dialog: it empties the field and its error while
     * leaving the dialog open, then reports the neutral text, so the reported input is empty.
     */
    public final class SingleInputClearListener implements View.OnClickListener {


        public void onClick(View v) {
            if (contextRef.get() != null) {
                hideKeyboard(contextRef.get(), inputBox);
                    inputBox.setText("");
                    inputLayout.setError(null);
                    if (callback != null) {
                        callback.onResult(requestTag, neutralText, Dialog.BUTTON_NEUTRAL,
                                inputBox != null ? inputBox.getText().toString() : "", "");
                    }

            }

        }


    }

    /**
     * Negative button handler for the single-field dialog: it dismisses, clears the field and its
     * error, then reports the negative text. The field is cleared before it is read, so the
     * reported input is empty.
     */
    public final class SingleInputCancelListener implements View.OnClickListener {
        private final DialogInterface dialog;


        SingleInputCancelListener(DialogInterface dialog) {
            this.dialog = dialog;
        }

        @Override

        public void onClick(View v) {
            if (contextRef.get() != null) {
                hideKeyboard(contextRef.get(), inputBox);
                 dialog.dismiss();
                    inputBox.setText("");
                inputLayout.setError(null);
                    if (callback != null) {
                        callback.onResult(requestTag, negativeText, Dialog.BUTTON_NEGATIVE,
                                inputBox != null ? inputBox.getText().toString() : "", "");
                    }

            }

        }


    }

    /**
     * Placeholder for the builder's positive button; the button is rewired
     * in SingleInputShowListener once the dialog is shown.
     */
    public static final class DefaultPositiveListener implements DialogInterface.OnClickListener {


        @Override
        public void onClick(DialogInterface dialog, int which) {
        }


    }



    /**
     * Runs once the dialog is shown, when its buttons exist. It replaces each button's click
     * handler with a two-field handler bound to the views from showTwoInputDialog, so clicks no
     * longer go through the builder's handlers, which would dismiss the dialog on any click.
     */
    public final class TwoInputShowListener implements DialogInterface.OnShowListener {
        private final EditText emailInput;
        private final EditText passwordInput;
        private final TextInputLayout emailLayout, passwordLayout;


        TwoInputShowListener(EditText emailInput, EditText passwordInput, TextInputLayout emailLayout, TextInputLayout passwordLayout) {
            this.emailInput = emailInput;
            this.passwordInput = passwordInput;
            this.emailLayout = emailLayout;
            this.passwordLayout = passwordLayout;
        }

        @Override
        public void onShow(DialogInterface dialog) {
            Button buttonClear = InputDialog.dialog.getButton(Dialog.BUTTON_NEUTRAL);
            buttonClear.setOnClickListener(new TwoInputClearListener(emailInput, passwordInput, emailLayout, passwordLayout));
            Button buttonCancel = InputDialog.dialog.getButton(Dialog.BUTTON_NEGATIVE);
            buttonCancel.setOnClickListener(new TwoInputCancelListener(dialog, emailInput, passwordInput));
            Button buttonConfirm = InputDialog.dialog.getButton(Dialog.BUTTON_POSITIVE);
            buttonConfirm.setOnClickListener(new TwoInputConfirmListener(dialog, emailInput, passwordInput, emailLayout, passwordLayout));

        }
    }

    /**
     * Same rewiring for the single-field dialog; these handlers read inputBox and inputLayout from
     * the enclosing instance instead of holding views of their own.
     */
    public final class SingleInputShowListener implements DialogInterface.OnShowListener {


        SingleInputShowListener() {

        }

        @Override
        public void onShow(DialogInterface dialog) {
            Button buttonClear = InputDialog.dialog.getButton(Dialog.BUTTON_NEUTRAL);
            buttonClear.setOnClickListener(new SingleInputClearListener());
            Button buttonCancel = InputDialog.dialog.getButton(Dialog.BUTTON_NEGATIVE);
            buttonCancel.setOnClickListener(new SingleInputCancelListener(dialog));
            Button buttonConfirm = InputDialog.dialog.getButton(Dialog.BUTTON_POSITIVE);
            buttonConfirm.setOnClickListener(new SingleInputConfirmListener(dialog));

        }
    }

    public static void reportResult(InputDialog obj) {
        if (obj.callback != null) {
            if (obj.inputType == 2) {
                obj.callback.onResult(obj.requestTag, obj.positiveText, Dialog.BUTTON_POSITIVE, obj.inputBox.getText().toString(), "");
            } else if (obj.inputType == 1) {
                obj.callback.onResult(obj.requestTag, obj.positiveText, Dialog.BUTTON_POSITIVE, "", obj.inputBox.getText().toString());
            }
        }
    }

    /**
     * Hides the soft keyboard using the window token of editText; when editText is null, a freshly
     * created EditText supplies the token instead. Does nothing for a null context.
     */
    public static void hideKeyboard(Context context, EditText editText) {
        if (context != null) {
            if (editText != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            } else {
                View view = new EditText(context);
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            }

        }
    }

    /**
     * Builds and shows the single-field dialog. inputType 2 inflates the email layout and any
     * other value the password layout, binding inputBox and inputLayout to the inflated views. Any
     * exception while building is printed and swallowed. The method returns the static field, so
     * if building fails before assignment, the caller gets whatever dialog was stored earlier, or
     * null.
     */
    public final AlertDialog showInputDialog() {
        if (contextRef.get() != null) {
            try {
                View view;
                if (inputType == 2) {
                    LayoutInflater inflater = LayoutInflater.from(contextRef.get());
                    view = inflater.inflate(R.layout.dialog_input, null);
                    inputBox = view.findViewById(R.id.inputBoxEmail);
                    inputLayout = view.findViewById(R.id.inputLayoutEmail);
                    inputBox.setHint(emailHint);
                    inputLayout.setHint(emailHint);
                    if (!TextUtils.isEmpty(null)) {
                        inputBox.setText(null);
                    }
                } else {
                    LayoutInflater inflater = LayoutInflater.from(contextRef.get());
                    view = inflater.inflate(R.layout.dialog_input_secure, null);
                    inputBox = view.findViewById(R.id.inputBoxPassword);
                    inputLayout = view.findViewById(R.id.inputLayoutPassword);
                    inputBox.setHint(passwordHint);
                    inputLayout.setHint(passwordHint);
                    if (!TextUtils.isEmpty(null)) {
                        inputBox.setText(null);
                    }

                }
                // A null or empty title hides the title view instead of leaving a blank line.
                TextView titleTv = view.findViewById(R.id.dialogTitle);
                if (TextUtils.isEmpty(title)) {
                    titleTv.setVisibility(View.GONE);
                } else {
                    titleTv.setVisibility(View.VISIBLE);
                    titleTv.setText(title);
                }
                // The message view is null-checked, so a layout without one is accepted; an empty
                // message hides it.
                TextView messageTv = view.findViewById(R.id.dialogMessage);
                if (messageTv != null) {
                    if (TextUtils.isEmpty(message)) {
                        messageTv.setVisibility(View.GONE);
                    } else {
                        messageTv.setVisibility(View.VISIBLE);
                        messageTv.setText(message);
                    }
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(contextRef.get(), 1);
                builder.setView(view);

                // Each button is added only when its text is non-empty. SingleInputShowListener
                // installs the handler that the added button uses once the dialog is shown.
                if (!TextUtils.isEmpty(positiveText)) {
                    builder.setPositiveButton(positiveText, new DefaultPositiveListener() );
                }

                if (!TextUtils.isEmpty(negativeText)) {
                    builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (contextRef.get() != null) {
                                hideKeyboard(contextRef.get(), inputBox);
                                 InputDialog.dialog.dismiss();
                                if (callback != null) {
                                    callback.onResult(requestTag, negativeText, Dialog.BUTTON_NEGATIVE,
                                            inputBox != null ? inputBox.getText().toString() : "", "");
                                }
                            }
                        }
                    });
                }

                if (!TextUtils.isEmpty(neutralText)) {
                    builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hideKeyboard(contextRef.get(), inputBox);

                        }
                    });
                }

               // Stored in the static field before show, because the show listener and the other
               // handlers look the dialog up there.
               dialog = builder.create();


                dialog.setCancelable(cancelable);
                // Acts only on ACTION_UP, so one back press reports once instead of for both the
                // down and the up event. It dismisses, then reports "cit_dismiss" with code 0 and
                // empty strings, and returns false so the event is not consumed.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            if (contextRef.get() != null) {
                                hideKeyboard(contextRef.get(), inputBox);
                                arg0.dismiss();
                                if (callback != null) {
                                    callback.onResult(requestTag, "cit_dismiss", 0, "", "");
                                }
                            }

                        }
                        return false;
                    }
                });
                // Must be set before show() so that the buttons are rewired as soon as they exist.
                dialog.setOnShowListener(new SingleInputShowListener());
                dialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dialog;

    }

    /**
     * Builds and shows the two-field dialog. Its email and password views stay local to this call
     * and are handed to TwoInputShowListener, leaving inputBox and inputLayout untouched.
     * Exceptions are printed and swallowed, and the static field is returned as in
     * showInputDialog.
     */
    public final AlertDialog showTwoInputDialog() {
        if (contextRef.get() != null) {
            try {
                LayoutInflater inflater = LayoutInflater.from(contextRef.get());
                View viewInput = inflater.inflate(R.layout.dialog_two_input, null);
                EditText inputBoxEmail = viewInput.findViewById(R.id.inputBoxEmail);
                EditText inputBoxPassword = viewInput.findViewById(R.id.inputBoxPassword);
                TextInputLayout inputLayoutEmail = viewInput.findViewById(R.id.inputLayoutEmail);
                TextInputLayout inputLayoutPassword = viewInput.findViewById(R.id.inputLayoutPassword);
                TextView titleTv = viewInput.findViewById(R.id.dialogTitle);

                inputBoxEmail.setHint(emailHint);
                inputBoxPassword.setHint(passwordHint);
                inputLayoutEmail.setHint(emailHint);
                inputLayoutPassword.setHint(passwordHint);
                if (!TextUtils.isEmpty(null)) {
                    inputBoxEmail.setText(null);
                }
                if (!TextUtils.isEmpty(null)) {
                    inputBoxPassword.setText(null);
                }

                if (TextUtils.isEmpty(title)) {
                    titleTv.setVisibility(View.GONE);
                } else {
                    titleTv.setVisibility(View.VISIBLE);
                    titleTv.setText(title);
                }
                TextView messageTv = viewInput.findViewById(R.id.dialogMessage);
                if (messageTv != null) {
                    if (TextUtils.isEmpty(message)) {
                        messageTv.setVisibility(View.GONE);
                    } else {
                        messageTv.setVisibility(View.VISIBLE);
                        messageTv.setText(this.message);
                    }
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(contextRef.get(), 1);
                builder.setView(viewInput);

                if (!TextUtils.isEmpty(positiveText)) {
                    builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hideKeyboard(contextRef.get(), inputBoxEmail);

                        }
                    });
                }

                if (!TextUtils.isEmpty(negativeText)) {
                    builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            if (contextRef.get() != null) {
                                hideKeyboard(contextRef.get(), inputBoxEmail);
                                if (callback != null) {
                                    callback.onResult(requestTag, negativeText, which, "", "");
                                }
                                InputDialog.dialog.dismiss();
                            }
                        }
                    });
                }

                if (!TextUtils.isEmpty(neutralText)) {
                    builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hideKeyboard(contextRef.get(), inputBoxEmail);
                        }
                    });
                }
                dialog = builder.create();

                dialog.setCancelable(cancelable);
                // Same back-key rule as the single-field dialog, except that the callback runs
                // before the dismiss.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            if (contextRef.get() != null) {
                                hideKeyboard(contextRef.get(), inputBoxEmail);
                                if (callback != null) {
                                    callback.onResult(requestTag, "cit_dismiss", 0, "", "");
                                }
                                arg0.dismiss();
                            }

                        }
                        return false;
                    }
                });
                // The local views are passed in because the two-field handlers keep their own
                // references rather than reading inputBox.
                dialog.setOnShowListener(new TwoInputShowListener(inputBoxEmail, inputBoxPassword, inputLayoutEmail, inputLayoutPassword));
                dialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dialog;
    }


    /**
     * Opens the dialog for inputType unless the context is gone or the shared static dialog is
     * already showing; in either case it returns silently. This check spans instances, so a second
     * InputDialog cannot open while another one's dialog is up.
     */
    public final void show() {

        if (contextRef.get() != null) {
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            if (inputType == 2 || inputType == 1) {
                showInputDialog();
            } else if (inputType == 3) {
                showTwoInputDialog();
            } else if (inputType == 4) {

                // inputType 4 is rejected with a NullPointerException carrying this message.
                // Unlike the build failures below, it is not caught here and reaches the caller.
                throw new NullPointerException(
                        "CIT CustomDialog view should not be empty.");
            } else {
                // Plain dialog for every other inputType, such as the default 0. Title and message
                // use the builder's own views, and each non-empty button text gets a listener
                // object that dismisses the static dialog and reports its button text with empty
                // inputs.
                try {
                    if (contextRef.get() != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(contextRef.get());

                        if (!TextUtils.isEmpty(title)) {
                            builder.setTitle(title);
                        }

                        if (!TextUtils.isEmpty(message)) {
                            builder.setMessage(message);
                        }

                        if (!TextUtils.isEmpty(positiveText)) {
                            builder.setPositiveButton(positiveText, new PositiveButtonListener(this) );
                        }

                        if (!TextUtils.isEmpty(negativeText)) {
                            builder.setNegativeButton(negativeText, new NegativeButtonListener(this) );
                        }

                        if (!TextUtils.isEmpty(neutralText)) {
                            builder.setNeutralButton(neutralText, new NeutralButtonListener(this) );
                        }

                       dialog = builder.create();
                        dialog.setCancelable(cancelable);

                      // DismissKeyListener gives the same back-key report as the input dialogs
                      // use.
                      dialog.setOnKeyListener(new DismissKeyListener(this));
                        dialog.show();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
