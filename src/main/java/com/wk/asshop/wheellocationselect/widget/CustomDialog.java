/*
 * An AlertDialog that can only be made through its nested Builder. The Builder creates the dialog
 * as soon as it is constructed and configures that dialog in place, so each setter changes the
 * same instance. create returns that instance rather than a new one, so calling create twice gives
 * the same dialog. Cancel is the negative button (取消) and OK is the positive button (确定).
 */
package com.wk.asshop.wheellocationselect.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** A dialog around a given view, with 取消 and 确定 buttons. */
public class CustomDialog extends AlertDialog {

    /**
     * The constructor is private, so the Builder is the only way to obtain a dialog.
     */
    private CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final CustomDialog dialog;

        public Builder(Context context) {
            dialog = new CustomDialog(context);
        }

        public Builder setCancelListener(DialogInterface.OnClickListener listener) {
            // Setting a listener again replaces the handler on the same negative button instead of
            // adding a second button.
            dialog.setButton(BUTTON_NEGATIVE, "取消", listener);
            return this;
        }

        public Builder setOkListener(DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, "确定", listener);
            return this;
        }

        public Builder setContentView(View view) {
            dialog.setView(view);
            return this;
        }

        public CustomDialog create() {
            return dialog;
        }
    }
}
