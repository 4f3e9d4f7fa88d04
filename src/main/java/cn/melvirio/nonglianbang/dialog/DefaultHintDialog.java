/*
 * Centered hint dialog with a title, a message and two buttons, forwarding button taps to a
 * HintDialogListener. Each showHintDialog overload sets some of the texts, stores the listener and
 * shows the dialog. Texts an overload does not set keep whatever the view last held. Cancel always
 * dismisses after notifying the listener; confirm dismisses only while flag is true, and
 * setCancelable sets that flag together with the dialog's own cancelable state.
 */
package cn.melvirio.nonglianbang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.listener.HintDialogListener;

public class DefaultHintDialog extends BaseDialog {

    private TextView tv_hint_title;
    private TextView tv_hint_message;
    private TextView tv_hint_cancel;
    private TextView tv_hint_confirm;
    private HintDialogListener hintDialogListener;
    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * When false, tapping confirm leaves the dialog open, so closing is up to the caller; defaults
     * to true.
     */
    private boolean flag = true;

    public DefaultHintDialog(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_default_hint, null);
        tv_hint_title = (TextView) view.findViewById(R.id.tv_hint_title);
        tv_hint_message = (TextView) view.findViewById(R.id.tv_hint_message);
        tv_hint_cancel = (TextView) view.findViewById(R.id.tv_hint_cancel);
        tv_hint_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hintDialogListener != null) {
                    hintDialogListener.clickCancelButton();
                }
                dismissDialog();
            }
        });
        tv_hint_confirm = (TextView) view.findViewById(R.id.tv_hint_confirm);
        tv_hint_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hintDialogListener != null) {
                    hintDialogListener.clickConfirmButton();
                }
                // Example: after setCancelable(false), confirm still notifies the listener but the
                // dialog stays shown.
                if (flag) {
                    dismissDialog();
                }
            }
        });
        return initMatchDialog(view, context, Gravity.CENTER,
                android.R.style.Animation_Toast);
    }

    /**
     * The listener is set directly on the underlying dialog, so it runs on every dismissal,
     * whether from a button or otherwise.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        dialog.setOnDismissListener(onDismissListener);
    }

    /**
     * One flag drives two things: the dialog's cancelable state and whether confirm
     * auto-dismisses.
     */
    public void setCancelable(boolean flag) {
        this.flag = flag;
        // If the dialog is not built yet, only the flag is stored and still governs the confirm
        // button.
        if (dialog != null) {
            dialog.setCancelable(flag);
        }
    }

    /**
     * Only the message is set; title and button texts keep their current values.
     */
    public void showHintDialog(String hintMessage,
                               HintDialogListener hintDialogListener) {
        tv_hint_message.setText(hintMessage);
        this.hintDialogListener = hintDialogListener;
        showDialog();
    }

    public void showHintDialog(String hintTitle, String hintMessage,
                               HintDialogListener hintDialogListener) {
        tv_hint_title.setText(hintTitle);
        tv_hint_message.setText(hintMessage);
        this.hintDialogListener = hintDialogListener;
        showDialog();
    }

    /**
     * Argument order is cancel text, confirm text, title, message.
     */
    public void showHintDialog(String cancelText, String confirmText,
                               String hintTitle, String hintMessage,
                               HintDialogListener hintDialogListener) {
        tv_hint_cancel.setText(cancelText);
        tv_hint_confirm.setText(confirmText);
        tv_hint_title.setText(hintTitle);
        tv_hint_message.setText(hintMessage);
        this.hintDialogListener = hintDialogListener;
        showDialog();
    }
}
