/*
 * Builds a themed dialog from the widget_face_dialog layout with a title, an optional message and
 * at most one button. FaceResultDialogBuilder collects values through chained setters, and
 * create() reads them only when called. create() inflates the layout, fills the views and returns
 * the dialog without showing it. A button click goes to the given listener with the dialog and
 * BUTTON_NEGATIVE. This code does not dismiss the dialog.
 */
package com.caldanor.nmg.baiduface.b;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldanor.nmg.R;

/**
 * Public so callers can also build a dialog directly with any theme and no layout.
 */
public class FaceResultDialog extends Dialog {

    public FaceResultDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class FaceResultDialogBuilder {
        /**
         * All fields stay null until their setter runs. Setters called after create() do not
         * affect a dialog already built.
         */
        private Context context;
        private String title;
        private String message;
        private String buttonText;
        private android.content.DialogInterface.OnClickListener
                buttonListener;


        public FaceResultDialogBuilder(Context context) {
            this.context = context;

        }

        /**
         * Create the custom dialog
         */
        public FaceResultDialog create() {
            // A null title shows as empty text. A null message leaves the layout's own message
            // text. The caller must call show() on the result.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final FaceResultDialog dialog = new FaceResultDialog(context, R.style.DefaultDialog);
            View layout = inflater.inflate(R.layout.widget_face_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            TextView titleView = ((TextView) layout.findViewById(R.id.dialog_title));
            titleView.setText(title);
            // With no button text the button is hidden, and any listener set is ignored.
            if (buttonText != null) {
            	TextView buttoTextView = ((TextView) layout.findViewById(R.id.dialog_button));
                buttoTextView.setText(buttonText);
                // set the confirm button
                if (buttonListener != null) {
                    ((TextView) layout.findViewById(R.id.dialog_button))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The which argument is always BUTTON_NEGATIVE. A listener
                                    // that wants the dialog closed must dismiss it.
                                    buttonListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
                
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.dialog_button).setVisibility(
                        View.GONE);
               
            }
            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
            } 
            dialog.setContentView(layout);
            return dialog;
        }

        public FaceResultDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }


        /**
         * Set the button text and its listener
         */
        public FaceResultDialogBuilder setButton(String text,
                                         DialogInterface.OnClickListener listener) {
            // Passing null text here hides the button at create time, even if a listener is given.
            this.buttonText =  text;
            this.buttonListener = listener;
            return this;
        }
        
        public FaceResultDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

    }
}
