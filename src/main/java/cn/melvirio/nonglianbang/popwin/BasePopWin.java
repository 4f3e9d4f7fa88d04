/*
 * Base for popup windows anchored to a view. The constructor calls the subclass's initPop(Context)
 * to build the PopupWindow, which is stored in pop, and the showAs* methods place that window on
 * screen around an anchor view. Subclasses usually build it through initPop(View,int,int) or its
 * wrap/match shortcuts. Each show method does nothing when pop is null or already showing, and
 * dismissPop only acts on a showing window. A ProgressDialog, created on demand and bound to the
 * same context, gives a loading indicator that is separate from the popup.
 */
package cn.melvirio.nonglianbang.popwin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class BasePopWin {

    public PopupWindow pop;
    public Context context;
    private ProgressDialog mLoading = null;

    /**
     * initPop runs inside this constructor, before subclass field initializers run. A subclass
     * field assigned in initPop must therefore have no initializer, or the initializer would
     * overwrite it after this returns.
     */
    public BasePopWin(Context context) {
        this.context = context;
        pop = initPop(context);
    }

    public abstract PopupWindow initPop(Context context);

    //设置背景透明度
    public void setBackAlpha(Context context, float bgAlpha) {
        // Only an Activity has a window to dim; with any other context the call does nothing. The
        // alpha applies to the whole window, from 0 (transparent) to 1 (opaque).
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = bgAlpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    //向上显示
    public void showAsUp(View v) {
        if (pop != null && !pop.isShowing()) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // The y value is the anchor's top minus the popup height: an anchor at y=500 and a
            // height of 200 put the popup's top at 300. getHeight returns the size given at
            // creation, and for WRAP_CONTENT or MATCH_PARENT that is a negative constant, not a
            // pixel size.
            pop.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - pop.getHeight());
        }
    }

    //向下显示
    public void showAsDown(View v) {
        showAsDown(v,0,0);
    }
    //向下显示
    public void showAsDown(View v,int posX,int offy) {
        if (pop != null && !pop.isShowing()) {
            // Below API 24, showAsDropDown places the window relative to the anchor, and posX is
            // not used. From API 24 on, the position is absolute: x is posX, and y is the anchor's
            // bottom plus offy. For example, a top of 300, a height of 48 and offy 10 give 358.
            if (Build.VERSION.SDK_INT < 24) {
                pop.showAsDropDown(v, 0, offy);
            } else {
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                pop.showAtLocation(v, Gravity.NO_GRAVITY, posX,location[1]+v.getHeight()+offy);
            }
        }
    }

    //向左显示
    public void showAsLeft(View v) {
        if (pop != null && !pop.isShowing()) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // x is the anchor's left edge minus the popup width, so the popup ends where the
            // anchor begins.
            pop.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - pop.getWidth(), location[1]);
        }
    }

    //向右显示
    public void showAsRight(View v) {
        if (pop != null && !pop.isShowing()) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // x is the anchor's right edge, so the popup starts where the anchor ends.
            pop.showAtLocation(v, Gravity.NO_GRAVITY, location[0]+v.getWidth(), location[1]);
        }
    }

    //关闭pop
    public void dismissPop() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    //显示加载
    public void showLoading(CharSequence msg) {
        // The message is set only when the dialog is created, so a second call while an instance
        // exists keeps the first text. dismissLoading drops the instance, so the next call creates
        // one with the new message.
        if (mLoading == null) {
            mLoading = new ProgressDialog(context);
            mLoading.setCanceledOnTouchOutside(false);//触摸外部不可消失
            mLoading.setMessage(msg);
        }
        if (!mLoading.isShowing()) {
            mLoading.show();
        }
    }

    //关闭加载
    public void dismissLoading() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
            mLoading = null;
        }
    }
    public PopupWindow initPop(View view,int width,int height){
        // The true argument makes the window focusable, so an EditText inside it can receive
        // keyboard input.
        final PopupWindow pop = new PopupWindow(view,width,height,true);
        pop.setBackgroundDrawable(new BitmapDrawable());//默认bg
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);//需要时显示输入法
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//键盘弹出时调整大小
        pop.setTouchable(true);
        return pop;
    }
    //pop-宽高warp
    public PopupWindow initWarpPop(View view) {
        return initPop(view,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    //pop-宽高match
    public PopupWindow initMatchPop(View view) {
        return initPop(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    //pop-宽match
    public PopupWindow initMatchWarpPop(View view) {
        return initPop(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
