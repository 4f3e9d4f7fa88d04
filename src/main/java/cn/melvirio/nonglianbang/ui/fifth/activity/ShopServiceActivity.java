/*
 * Lets a shop edit its service tags in two grids: the draggable selected list and the list of
 * other tags, both filled by one server call in initData. Tapping an item in either grid adds it,
 * hidden, to the other adapter. After 50 ms, a bitmap snapshot of the tapped cell is animated
 * toward the last visible cell of the target grid on an overlay attached to the window's decor
 * view. When the animation ends, the new item is shown and the source item is removed; both grids
 * stay disabled while it runs. Save joins the selected tags' ids and names with commas, then
 * either hands them back to the caller or posts the ids to the server.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.ShopServiceList;
import cn.melvirio.nonglianbang.bean.ShopServiceTag;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.widget.drag.DragAdapter;
import cn.melvirio.nonglianbang.widget.drag.DragGridView;
import cn.melvirio.nonglianbang.widget.drag.OtherAdapter;
import cn.melvirio.nonglianbang.widget.drag.OtherGridView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 服务范围设置
 */
public class ShopServiceActivity extends BaseActivty implements AdapterView.OnItemClickListener {

    private ScrollView mScrollView;
    private DragGridView mDragGridView;
    private OtherGridView mOtherGridView;

    public List<ShopServiceTag> selectList;
    public List<ShopServiceTag> otherList;
    private DragAdapter adapter1;
    private OtherAdapter adapter2;

    /**
     * When true, Save returns the tags to the calling screen as a result instead of calling the
     * server.
     */
    private boolean isReturn; // 是否返回

    @Override
    public BaseTitlebar initTitlebar() {
        isReturn = getIntent().getBooleanExtra("isReturn", false);
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white)
                .setTitle("服务范围").setMenuText("保存").setLineHeight(0)
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View view) {
                        // adapter1 is set only after the tag list has loaded, so tapping Save
                        // before the response arrives, or with no network, does nothing.
                        if (adapter1 != null) {
                            List<ShopServiceTag> channnelLst = adapter1.getChannnelLst();
                            if (channnelLst != null && channnelLst.size() > 0) {
                                // Example: tags with category_id 3 and 7 named A and B build
                                // "3,7," and "A,B,", which the checks below trim to "3,7" and
                                // "A,B".
                                String server_ids = "";
                                String service_names = "";
                                for (int i = 0; i < channnelLst.size(); i++) {
                                    server_ids += channnelLst.get(i).category_id + ",";
                                    service_names += channnelLst.get(i).name + ",";
                                }
                                if (!TextUtils.isEmpty(server_ids) && server_ids.endsWith(",")) {
                                    server_ids = server_ids.substring(0, server_ids.length() - 1);
                                }
                                if (!TextUtils.isEmpty(service_names) && service_names.endsWith(",")) {
                                    service_names = service_names.substring(0, service_names.length() - 1);
                                }
                                if (isReturn) {
                                    Intent data = new Intent();
                                    data.putExtra("server_ids", server_ids);
                                    data.putExtra("service_names", service_names);
                                    setResult(Activity.RESULT_OK, data);
                                    finish();
                                } else {
                                    updateService(server_ids);
                                }
                            } else {
                                // An empty selection is still saved, as empty strings, which
                                // clears the service range.
                                if (isReturn) {
                                    Intent data = new Intent();
                                    data.putExtra("server_ids", "");
                                    data.putExtra("service_names", "");
                                    setResult(Activity.RESULT_OK, data);
                                    finish();
                                } else {
                                    updateService("");
                                }
                            }
                        }
                    }
                }).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_shop_service);
    }

    @Override
    public void initView() {
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);
        mDragGridView = (DragGridView) findViewById(R.id.mDragGridView);
        mOtherGridView = (OtherGridView) findViewById(R.id.mOtherGridView);
    }

    @Override
    public void initData() {
        // Without a network, nothing is requested and no message is shown, so both adapters stay
        // null.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            ZmNetUtils.request(new ZmStringRequest("http://service.example/appws.asmx/Shop_ServerList", API.getParamsUser(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AtyUtils.i("获取服务商服务标签", response);
                    ShopServiceList serverList = JSON.parseObject(response, ShopServiceList.class);
                    // Only the first element of data is used; a non-200 code or an empty list
                    // leaves the grids unfilled.
                    if (serverList.code == 200) {
                        if (serverList.data != null && serverList.data.size() > 0) {
                            setData(serverList.data.get(0));
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AtyUtils.i("获取服务商服务标签", error.toString());
                }
            }));
        }
    }

    private void setData(ShopServiceList.DataBean data) {
        if (data != null) {
            // Selected tags are used as the server sends them, while the other tags are rebuilt
            // from id and name with false as the third argument.
            selectList = new ArrayList<>();
            if (data.select != null && data.select.size() > 0) {
                selectList.addAll(data.select);
            }
            otherList = new ArrayList<>();
            if (data.other != null && data.other.size() > 0) {
                for (int i = 0; i < data.other.size(); i++) {
                    ShopServiceList.DataBean.ShopServiceListOther item = data.other.get(i);
                    otherList.add(new ShopServiceTag(item.id, item.name, false));
                }
            }
            // The adapters are built with true for the selected grid and false for the other grid.
            adapter1 = new DragAdapter(mActivity, selectList, true);
            adapter2 = new OtherAdapter(mActivity, otherList, false);
            mDragGridView.setAdapter(adapter1);
            mOtherGridView.setAdapter(adapter2);
            mDragGridView.setOnItemClickListener(this);
            mOtherGridView.setOnItemClickListener(this);
            // Scrolls back to the top half a second later, after the new adapters have had time to
            // fill the grids.
            mScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScrollView.scrollTo(0, 0);
                }
            }, 500);
        }
    }

    private void updateService(String server_ids) {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            // The loading dialog is dismissed in both the success and the error callback.
            showLoading("正在修改服务范围，请稍后...");
            Map<String, String> params = API.getParamsUser();
            params.put("server_ids", server_ids);
            ZmNetUtils.request(new ZmStringRequest("http://service.example/appws.asmx/Shop_UpdateService", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissLoading();
                    AtyUtils.i("修改服务范围", response);
                    Bean bean = JSON.parseObject(response, Bean.class);
                    AtyUtils.showShort(mActivity, bean.message, false);
                    // The screen closes only on code 200; any other code just shows the server's
                    // message, so the user can retry.
                    if (bean.code == 200) {
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoading();
                    AtyUtils.i("修改服务范围", error.toString());
                    AtyUtils.showShort(mActivity, "修改服务范围失败，请稍后再试！", false);
                }
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    /**
     * 创建移动的ImageView
     */
    private ImageView getView(View view) {
        // Clears any old cache so the snapshot shows the cell as it looks now, then disables the
        // cache again after taking the bitmap.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return iv;
    }

    /***
     * 获取移动的VIEW，放入对应ViewGroup布局容器
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        // The view is placed inside the overlay LinearLayout by left and top margins equal to the
        // given coordinates.
        int x = initLocation[0];
        int y = initLocation[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * 创建动画层
     */
    private ViewGroup getMoveViewGroup() {
        // A full-size LinearLayout is added on top of the window's decor view, so the moving
        // snapshot can travel across both grids.
        ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(this);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    /**
     * 移动动画
     */
    private void MoveAnim(View moveView, int[] startLocation, int[] endLocation,
                          final ShopServiceTag moveChannel, final GridView clickGridView, final boolean isUser) {
        int[] initLocation = new int[2];
        // 获取传递过来的VIEW的坐标
        moveView.getLocationInWindow(initLocation);
        // 把的VIEW存储到ViewGroup中
        final ViewGroup moveViewGroup = getMoveViewGroup();
        final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
        // The from and to values are the window coordinates of the tapped text and the target
        // cell, applied as offsets from where getMoveView placed the snapshot.
        TranslateAnimation moveAnimation = new TranslateAnimation(
                startLocation[0], endLocation[0], startLocation[1],
                endLocation[1]);
        // The animation lasts 300 ms. fillAfter is false, so the snapshot does not stay at the end
        // point; it is removed from the overlay when the animation ends.
        moveAnimation.setDuration(300L);
        AnimationSet moveAnimationSet = new AnimationSet(true);
        moveAnimationSet.setFillAfter(false);
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // isUser true means the item moved from the selected grid to the other grid. The
                // target adapter's hidden item is revealed, and the source adapter then removes
                // the position it was given with setRemove.
                moveViewGroup.removeView(mMoveView);
                if (isUser) {
                    adapter2.setVisible(true);
                    adapter2.notifyDataSetChanged();
                    adapter1.remove();
                } else {
                    adapter1.setVisible(true);
                    adapter1.notifyDataSetChanged();
                    adapter2.remove();
                }
                // Re-enables the taps that onItemClick disabled once the animation started.
                mDragGridView.setEnabled(true);
                mOtherGridView.setEnabled(true);
            }
        });
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        switch (parent.getId()) {
            case R.id.mDragGridView:
                final ImageView moveImageView = getView(view);
                if (moveImageView != null) {
                    TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                    final int[] startLocation = new int[2];
                    newTextView.getLocationInWindow(startLocation);
                    final ShopServiceTag channel = ((DragAdapter) parent.getAdapter()).getItem(position);
                    // The target adapter is hidden before the item is added, so the new cell stays
                    // invisible until the snapshot lands on it.
                    adapter2.setVisible(false);
                    adapter2.addItem(channel);
                    // The 50 ms delay gives the other grid time to create a cell for the added
                    // item, so its last visible child is where the snapshot should end.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                // If this throws, for example when no child exists at that
                                // position, the exception is swallowed: no animation runs, the
                                // source item is not marked for removal, and the grids stay
                                // enabled.
                                mOtherGridView.getChildAt(mOtherGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                MoveAnim(moveImageView, startLocation, endLocation, channel,
                                        mDragGridView, true);
                                // This marks the source position for removal; adapter1.remove() in
                                // onAnimationEnd completes it.
                                adapter1.setRemove(position);
                                mDragGridView.setEnabled(false);
                                mOtherGridView.setEnabled(false);
                            } catch (Exception e) {

                            }
                        }
                    }, 50L);
                }
                break;
            case R.id.mOtherGridView:
                final ImageView moveImageView2 = getView(view);
                if (moveImageView2 != null) {
                    TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                    final int[] startLocation = new int[2];
                    newTextView.getLocationInWindow(startLocation);
                    final ShopServiceTag channel = ((OtherAdapter) parent.getAdapter()).getItem(position);
                    // The same steps in reverse: the tag moves from the other grid into the
                    // selected grid, which ends up as the last entry of the saved list.
                    adapter1.setVisible(false);
                    adapter1.addItem(channel);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                mDragGridView.getChildAt(mDragGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                MoveAnim(moveImageView2, startLocation, endLocation, channel,
                                        mOtherGridView, false);
                                adapter2.setRemove(position);
                                mDragGridView.setEnabled(false);
                                mOtherGridView.setEnabled(false);
                            } catch (Exception e) {

                            }
                        }
                    }, 50L);
                }
                break;
        }
    }
}
