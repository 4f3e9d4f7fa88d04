/*
 * Bottom-anchored dialog with a title and a date wheel that reports the chosen year, month and
 * day. showDateWheelDialog writes the title and the wheel's range into views built by initDialog,
 * so it depends on initDialog having run; the listener it receives is called only when confirm is
 * tapped. Cancel and confirm both dismiss the dialog.
 */
package cn.melvirio.nonglianbang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.widget.wheel.DateWheelView;

public class DateWheelDialog extends BaseDialog implements View.OnClickListener {

    private TextView tv_dialog_title;
    private TextView tv_dialog_cancel;
    private TextView tv_dialog_confirm;
    private DateWheelView mDateWheelView;
    private OnDateWheelListener listener;

    public DateWheelDialog(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_date_wheel, null);
        tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        tv_dialog_cancel.setOnClickListener(this);
        tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
        tv_dialog_confirm.setOnClickListener(this);
        mDateWheelView = (DateWheelView) view.findViewById(R.id.mDateWheelView);
        mDateWheelView.setAfterNow(true);
        return initMatchDialog(view, context, Gravity.BOTTOM, android.R.style.Animation_InputMethod);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_cancel:
                break;
            case R.id.tv_dialog_confirm:
                if (listener != null) {
                    // Values are read from the wheel at the moment of confirm, so the listener
                    // gets whatever the user last scrolled to.
                    listener.getDataTime(mDateWheelView.getYear(), mDateWheelView.getMonth(), mDateWheelView.getDay());
                }
                break;
            // Clicks from other views return without dismissing.
            default:
                return;
        }
        dismissDialog();
    }

    public void showDateWheelDialog(String title, int year, int startYear, int endYear,
                                    int month, int day, OnDateWheelListener listener) {
        tv_dialog_title.setText(title);
        // startYear and endYear bound the year range; year, month and day give the initial
        // selection.
        mDateWheelView.setYear(year, startYear, endYear, month, day);
        // Replaced on every show, so a listener from an earlier showing is not called for a later
        // one.
        this.listener = listener;
        showDialog();
    }

    public interface OnDateWheelListener {
        public void getDataTime(int year, int month, int day);
    }
}
