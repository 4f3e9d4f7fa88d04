/*
 * Shows the user's points-goods cart as a pull-to-refresh list, where each row has a selection
 * checkbox and minus/plus quantity buttons, above a bottom bar with select-all, a running total,
 * checkout and delete. Selection lives on each row's isSelected field, and isSelectedAll mirrors
 * whether every loaded row is selected. refreshPrice rebuilds the total from the selected rows
 * after every change to selection or quantity. Quantity changes go to the server first and reach
 * the row only after a 200 code. Checkout hands the selected rows as JSON to the confirm-order
 * screen. A RESULT_OK return, a successful delete or a type-0 GoodsCartEvent reloads the list.
 * setAdapter builds the bottom bar, so methods touching its views check them for null.
 */
package cn.melvirio.nonglianbang.ui.first.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.adapter.ZmHolder;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.IntegralGoodsCart;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.event.Subscribe;
import cn.melvirio.nonglianbang.event.obj.GoodsCartEvent;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.ui.first.activity.ConfirmIntegralGoodsOrderActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpannableStringUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IntegralGoodsCartFragment extends RefreshListViewFragment<IntegralGoodsCart.DataBean> implements View.OnClickListener {

    /**
     * True only when every loaded row is selected; onSelectedChanged keeps it in step, and a
     * first-page load or a non-empty response clears it.
     */
    private boolean isSelectedAll;
    private View bottomView;
    private TextView tv_selected_all;
    private TextView tv_order_price;
    private TextView tv_confim;
    private TextView tv_delete;
    /**
     * Chooses which button the bottom bar shows: delete when true, checkout when false; it is set
     * only through setEdited.
     */
    private boolean isEdited;

    @Override
    public ZmAdapter<IntegralGoodsCart.DataBean> setAdapter() {
        initBottomView();
        return new ZmAdapter<IntegralGoodsCart.DataBean>(mActivity, dataList) {
            @Override
            public int setLayout() {
                return R.layout.item_integral_goods_cart;
            }

            @Override
            public void init(ZmHolder zmHolder, final IntegralGoodsCart.DataBean dataBean, int position) {
                LinearLayout view = zmHolder.getView(R.id.ll_goods_list);
                final ImageView iv_selected = zmHolder.getView(R.id.iv_selected);
                final ImageView iv_goods_img = zmHolder.getView(R.id.iv_goods_img);
                TextView tv_goods_title = zmHolder.getView(R.id.tv_goods_title);
                TextView tv_goods_spec = zmHolder.getView(R.id.tv_goods_spec);
                TextView tv_goods_price = zmHolder.getView(R.id.tv_goods_price);
                final TextView tv_goods_count = zmHolder.getView(R.id.tv_goods_count);
                final ImageView iv_goods_jian = zmHolder.getView(R.id.iv_goods_jian);
                final ImageView iv_goods_jia = zmHolder.getView(R.id.iv_goods_jia);
                if (dataBean != null) {
                    iv_selected.setImageResource(dataBean.isSelected ? R.drawable.checkbox_on_img : R.drawable.checkbox_off_img);
                    // The image URL is kept as the view's tag so that a row is reloaded only when
                    // its URL changes; rebinding the same item after notifyDataSetChanged skips
                    // the load.
                    if (!TextUtils.equals((String) iv_goods_img.getTag(), dataBean.ImgUrl)) {
                        iv_goods_img.setTag(dataBean.ImgUrl);
                        NongLianBangApp.imageLoader.loadImage(dataBean.ImgUrl, iv_goods_img);
                    }
                    tv_goods_title.setText(dataBean.Name);
                    tv_goods_spec.setText(dataBean.SpecsName);
                    tv_goods_price.setText("¥ " + AtyUtils.get2Point(dataBean.OldPrice));
                    tv_goods_count.setText(dataBean.Count + "");
                    iv_selected.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The toggle is stored on the bean, so it survives view recycling;
                            // afterwards the select-all flag and the total are both recomputed.
                            dataBean.isSelected = !dataBean.isSelected;
                            iv_selected.setImageResource(dataBean.isSelected ? R.drawable.checkbox_on_img : R.drawable.checkbox_off_img);
                            onSelectedChanged();
                            refreshPrice();
                        }
                    });
                    iv_goods_jian.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int count = dataBean.Count;
                            // The lowest quantity is 1; at 1 the minus button only shows a toast
                            // and sends no request.
                            if (count <= 1) {
                                AtyUtils.showShort(mContext, "受不了了，宝贝不能在减少了哦！", false);
                            } else {
                                // Type 2 decreases the count by the given amount and type 1
                                // increases it.
                                editGoodsCount(dataBean, 2, 1, tv_goods_count, iv_goods_jian, iv_goods_jia);
                            }
                        }
                    });
                    iv_goods_jia.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editGoodsCount(dataBean, 1, 1, tv_goods_count, iv_goods_jian, iv_goods_jia);
                        }
                    });
                }
            }
        };
    }

    /**
     * Sends the new quantity to the server and applies the same change to dataBean.Count only when
     * the response code is 200. For example, Count 3 with type 1 and sum 1 sends count 4, and
     * Count becomes 4 on success. Both buttons stay disabled until a response or an error arrives,
     * so this row cannot send two requests at the same time.
     */
    private void editGoodsCount(final IntegralGoodsCart.DataBean dataBean, final int type, final int sum, final TextView tv, final ImageView iv_jian, final ImageView iv_jia) {
        int Count = 0;
        if (type == 1) {
            Count = dataBean.Count + sum;
        } else if (type == 2) {
            Count = dataBean.Count - sum;
        }
        Map<String, String> params = API.getParamsUser();
        params.put("id", dataBean.Id);
        params.put("specId", dataBean.SpecsId);
        params.put("count", Count + "");
        iv_jian.setEnabled(false);
        iv_jia.setEnabled(false);
        ZmNetUtils.request(new ZmStringRequest("http://api.shop.example/ScoreService.asmx/UpdateCartInfo", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AtyUtils.i("编辑商品数量", response);
                Bean bean = JSON.parseObject(response, Bean.class);
                if (bean.code==200) {
                    // The new count is recomputed from dataBean.Count at response time rather than
                    // taken from the value that was sent.
                    int count = dataBean.Count;
                    switch (type) {
                        case 1:
                            count += sum;
                            break;
                        case 2:
                            count -= sum;
                            break;
                        default:
                            break;
                    }
                    dataBean.Count = count;
                    tv.setText(dataBean.Count + "");
                    // The total counts only selected rows, so a change to an unselected row leaves
                    // it as it is.
                    if (dataBean.isSelected)
                        refreshPrice();
                }
                // The buttons are re-enabled whether or not the code was 200.
                iv_jian.setEnabled(true);
                iv_jia.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AtyUtils.i("编辑商品数量", error.toString());
                iv_jian.setEnabled(true);
                iv_jia.setEnabled(true);
            }
        }));
    }

    private void initBottomView() {
        // Removes any bar left by an earlier call, so running setAdapter again does not stack two
        // bars in bottomLayout.
        if (bottomView != null) {
            bottomLayout.removeView(bottomView);
            bottomView = null;
        }
        bottomView = View.inflate(mActivity, R.layout.fragment_integral_goods_cart_bottom, null);
        tv_selected_all = (TextView) bottomView.findViewById(R.id.tv_selected_all);
        tv_order_price = (TextView) bottomView.findViewById(R.id.tv_order_price);
        tv_confim = (TextView) bottomView.findViewById(R.id.tv_confim);
        tv_delete = (TextView) bottomView.findViewById(R.id.tv_delete);
        tv_selected_all.setOnClickListener(this);
        tv_confim.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        bottomLayout.addView(bottomView);
    }

    @Override
    public void onClick(View v) {
        // With an empty cart, every bottom-bar button does nothing.
        if (dataList.size() == 0)
            return;
        switch (v.getId()) {
            case R.id.tv_selected_all:
                // Flips the flag and copies it to every row, then redraws the list and the total.
                setSelectedAll(!isSelectedAll, true);
                refreshPrice();
                break;
            case R.id.tv_confim:
                List<IntegralGoodsCart.DataBean> datas = getSelectedGoods();
                if (datas.size() > 0) {
                    // Request code 1 is the one checked in onActivityResult; the selected rows
                    // travel as a JSON string together with type 3.
                    startActivityForResult(new Intent(mActivity, ConfirmIntegralGoodsOrderActivity.class)
                            .putExtra("type", 3)
                            .putExtra("cart", JSON.toJSONString(datas)), 1);
                } else {
                    AtyUtils.showShort(mActivity, "请选择要结算的商品", false);
                }
                break;
            case R.id.tv_delete:
                // Captured as final so that the dialog's confirm callback deletes the ids that
                // were selected when delete was pressed.
                final String ids = getDeleteIds();
                if (TextUtils.isEmpty(ids)) {
                    AtyUtils.showShort(mActivity, "请选择要删除的商品", false);
                } else {
                    new DefaultHintDialog(mActivity).showHintDialog("确定删除所选商品？", new HintDialogListener() {
                        @Override
                        public void clickConfirmButton() {
                            deleteGoods(ids);
                        }

                        @Override
                        public void clickCancelButton() {

                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed order reloads the list, and a first-page load resets select-all and the
        // total through initData.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            onRefresh(getPullToRefreshListView());
        }
    }

    /**
     * Always updates the select-all checkbox. Rows are overwritten and the list redrawn only when
     * isRefresh is true, so callers that merely sync the checkbox from the rows pass false.
     */
    public void setSelectedAll(boolean isSelectedAll, boolean isRefresh) {
        this.isSelectedAll = isSelectedAll;
        if (tv_selected_all != null) {
            tv_selected_all.setCompoundDrawablesWithIntrinsicBounds(isSelectedAll ? R.drawable.checkbox_on_img : R.drawable.checkbox_off_img, 0, 0, 0);
        }
        if (isRefresh) {
            for (int i = 0; i < dataList.size(); i++) {
                dataList.get(i).isSelected = isSelectedAll;
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void onSelectedChanged() {
        // Stays true for an empty list, since the loop then finds no unselected row.
        boolean isAll = true;
        for (int i = 0; i < dataList.size(); i++) {
            IntegralGoodsCart.DataBean data = dataList.get(i);
            if (!data.isSelected) {
                isAll = false;
                break;
            }
        }
        setSelectedAll(isAll, false);
    }

    private List<IntegralGoodsCart.DataBean> getSelectedGoods() {
        List<IntegralGoodsCart.DataBean> datas = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            IntegralGoodsCart.DataBean data = dataList.get(i);
            if (data.isSelected) {
                datas.add(data);
            }
        }
        return datas;
    }

    /**
     * Joins the selected ids with commas and drops the trailing one; for example, ids 7 and 9 give
     * "7,9". Returns an empty string when nothing is selected, which the delete button treats as
     * no selection.
     */
    private String getDeleteIds() {
        String ids = "";
        List<IntegralGoodsCart.DataBean> datas = getSelectedGoods();
        if (datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                ids += datas.get(i).Id + ",";
            }
            if (!TextUtils.isEmpty(ids) && ids.endsWith(",")) {
                ids = ids.substring(0, ids.length() - 1);
            }
        }
        return ids;
    }

    private void deleteGoods(final String ids) {
        // Without a connection no request is made, and setNetworkConnect handles the offline case.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = API.getParamsUser();
            params.put("ids", ids);
            ZmNetUtils.request(new ZmStringRequest("http://api.shop.example/ScoreService.asmx/DeleteAllByCart", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AtyUtils.i("删除商品", response);
                    Bean bean = JSON.parseObject(response, Bean.class);
                    AtyUtils.showShort(mActivity, bean.message, false);
                    if (bean.code==200) {
                        // On a 200 code the whole list reloads rather than removing the deleted
                        // rows locally.
                        onRefresh(getPullToRefreshListView());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoading();
                    AtyUtils.i("删除商品", error.toString());
                    AtyUtils.showShort(mActivity, "删除商品失败，请稍后再试！", false);
                }
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    @Override
    public View setEmptyView() {
        return null;
    }

    @Override
    public boolean setRefreshMode() {
        return true;
    }

    @Override
    public CharSequence setNoDataMsg() {
        return null;
    }

    @Override
    public CharSequence setAllDataMsg() {
        return null;
    }

    @Override
    public boolean isShowToast() {
        return false;
    }

    @Override
    public String setUrl() {
        return "http://api.shop.example/ScoreService.asmx/GetMyCartList";
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParamsUserList(pageindex);
        return params;
    }

    @Override
    public void initData() {
        // On a first-page load the select-all checkbox and the shown total are reset before the
        // base class loads data.
        if (pageindex == 1) {
            setSelectedAll(false, false);
            refreshPrice();
        }
        super.initData();
    }

    @Override
    public List<IntegralGoodsCart.DataBean> filterResponse(String response) {
        IntegralGoodsCart integralGoodsCart = JSON.parseObject(response, IntegralGoodsCart.class);
        List<IntegralGoodsCart.DataBean> data = null;
        if (integralGoodsCart.code==200 && integralGoodsCart.data != null && integralGoodsCart.data.size() > 0) {
            if (isSelectedAll) {
                setSelectedAll(false, false);
            }
            data = integralGoodsCart.data;
        }
        return data;
    }

    @Override
    public void onItemClick(PullToRefreshListView refreshView, AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Sums OldPrice times Count over the selected rows. For example, selected rows at 12.5 x 2 and
     * 3 x 1 give 28, which is shown after formatting by get2Point.
     */
    private void refreshPrice() {
        double price = 0;
        for (int i = 0; i < dataList.size(); i++) {
            IntegralGoodsCart.DataBean dataBean = dataList.get(i);
            if (dataBean.isSelected) {
                price += dataBean.OldPrice * dataBean.Count;
            }
        }
        if (tv_order_price != null) {
            tv_order_price.setText(SpannableStringUtils.getBuilder("合计：")
                    .append("¥ " + AtyUtils.get2Point(price))
                    .setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTheme))
                    .create());
        }
    }

    /**
     * Switches the bar between checkout mode (confirm button visible) and edit mode (delete button
     * visible).
     */
    public void setEdited(boolean edited) {
        isEdited = edited;
        if (tv_confim != null) {
            tv_confim.setVisibility(isEdited ? View.GONE : View.VISIBLE);
        }
        if (tv_delete != null) {
            tv_delete.setVisibility(isEdited ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe
    public void updateGoodsCartEvent(GoodsCartEvent event) {
        if (event.type == 0) {
            onRefresh(getPullToRefreshListView());
        } else if (event.type == 1) {
            if (dataList != null && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    IntegralGoodsCart.DataBean dataBean = dataList.get(i);
                    if (TextUtils.equals(dataBean.Id, event.id)) {
                        dataBean.Count = event.count;
                        if (dataBean.isSelected)
                            refreshPrice();
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                        // Only the first row with a matching id is updated.
                        break;
                    }
                }
            }
        }
    }
}
