/*
 * Shows a one-line reply box as a full-width popup, 48dp high, below an anchor view.
 * showEditReplyPop records whether the reply is from a user and which question it targets, then
 * shows the bar. Pressing the keyboard's send action or tapping the reply text view both lead to
 * addMsgMarket. That method rejects empty input with a toast; otherwise it passes the two stored
 * values and the text to the listener and closes the popup, and every dismiss clears the field.
 */
package cn.melvirio.nonglianbang.popwin;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.utils.AtyUtils;

public class EditReplyPop extends BasePopWin {

    private boolean isUser;
    private String question_id;
    private OnEditReplyListener listener;

    public EditReplyPop(Context context) {
        super(context);
    }

    /**
     * Both views are assigned in initPop, which runs from the base constructor, so they must keep
     * no initializer.
     */
    private EditText et_market_reply;
    private TextView tv_market_reply;

    @Override
    public PopupWindow initPop(Context context) {
        View view = View.inflate(context, R.layout.pop_edit_reply, null);
        et_market_reply = (EditText) view.findViewById(R.id.et_market_reply);
        et_market_reply.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is consumed by returning true; other actions return false
                // and get default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    addMsgMarket(v);
                    return true;
                }
                return false;
            }
        });
        tv_market_reply = (TextView) view.findViewById(R.id.tv_market_reply);
        tv_market_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMsgMarket(v);
            }
        });
        // 48 dp is converted to pixels for the current screen density.
        PopupWindow pop = initPop(view, ViewGroup.LayoutParams.MATCH_PARENT, AtyUtils.dip2px(context,48));
        pop.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing on dismiss means a draft, sent or not, never reappears on the next
                // show.
                et_market_reply.setText(null);
            }
        });
        return pop;
    }

    private void addMsgMarket(View v) {
        if (AtyUtils.isTextEmpty(et_market_reply)) {
            AtyUtils.showShort(context, "请输入留言", false);
        } else {
            // With no listener set, the text is neither sent nor cleared, and the popup stays
            // open.
            if (listener != null) {
                listener.addMsgMarket(isUser,question_id,AtyUtils.getText(et_market_reply));
                dismissPop();
            }
        }
    }

    /**
     * The values stay until the next call, so each show must pass the question it replies to.
     */
    public void showEditReplyPop(View v,boolean isUser,String question_id){
        this.isUser = isUser;
        this.question_id = question_id;
        showAsDown(v);
    }
    public void setOnEditReplyListener(OnEditReplyListener listener){
        this.listener = listener;
    }

    /**
     * reply is the field's text as read by AtyUtils.getText; empty text never reaches this call.
     */
    public interface OnEditReplyListener{
        void addMsgMarket(boolean isUser,String question_id,String reply);
    }
}
