/*
 * Shows a paged list of a shop's goods with one status, where 1 is listed and 2 is delisted. The
 * user can select items and move them to the other status one at a time or in bulk, edit them, or
 * delete them. The base refresh fragment drives loading through the setUrl, setParams and
 * filterResponse hooks, and this class also builds a footer bar whenever the adapter is created.
 * The adapter reports checkbox changes and per-item actions back through the edit-listener
 * callbacks. Those callbacks share the isSelected flags on dataList with the select-all toggle.
 * After each successful status change, deletion or edit, onRefresh reloads the list from the
 * server.
 */
package cn.melvirio.nonglianbang.ui.fifth.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.ShopGoodsAdapter1;
import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.ShopGoods;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.ui.fifth.activity.AddShopGoodsActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

/**
 * The lint suppression allows the type-taking constructor, and type is also kept in the arguments
 * bundle so a recreated fragment gets it back in onCreate.
 */
@SuppressLint("ValidFragment")
public class ShopGoodsFragment extends RefreshListViewFragment<ShopGoods.DataBean> implements ShopGoodsAdapter1.OnShopGoodsEditListener {

    /**
     * Decides which goods the list requests and which opposite status the bulk and single buttons
     * send; a value other than 1 or 2 leaves the bulk button text unset.
     */
    private int type;// 商品类型【1,上架 2,下架】

    public ShopGoodsFragment() {
    }

    /**
     * Writes type to both the field and the arguments so the two agree before onCreate reads it
     * back.
     */
    public ShopGoodsFragment(int type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores type from the arguments, which survive fragment recreation while the field set
        // in the constructor does not.
        type = getArguments().getInt("type");
    }

    @Override
    protected void initListener() {
        // Paints the list and its dividers the same light gray so the 12dp dividers look like gaps
        // between item cards; header and footer dividers are turned off so no gap is added at
        // either end.
        int gray = getActivity().getResources().getColor(R.color.colorBgLighterGray);
        int lineHeight = AtyUtils.dip2px(getActivity(), 12);
        getListView().setBackgroundColor(gray);
        getListView().setDivider(new ColorDrawable(gray));
        getListView().setDividerHeight(lineHeight);
        getListView().setHeaderDividersEnabled(false);
        getListView().setFooterDividersEnabled(false);
        super.initListener();
    }

    @Override
    public ZmAdapter<ShopGoods.DataBean> setAdapter() {
        // The footer is rebuilt each time the base class asks for an adapter, and the adapter is
        // wired to this fragment so its checkbox and action callbacks arrive here.
        initFooterView();
        ShopGoodsAdapter1 adapter = new ShopGoodsAdapter1(mActivity, dataList);
        adapter.setOnShopGoodsEditListener(this);
        return adapter;
    }

    private View footerView;
    private TextView tv_selected_all;
    private TextView tv_selected_ok;

    private void initFooterView() {
        // Removing any earlier footer first keeps repeated calls from stacking several bars inside
        // bottomLayout.
        if (footerView != null) {
            bottomLayout.removeView(footerView);
            footerView = null;
        }
        footerView = View.inflate(getActivity(), R.layout.fragment_shop_goods_bottom, null);
        tv_selected_all = (TextView) footerView.findViewById(R.id.tv_selected_all);
        tv_selected_all.setOnClickListener(new View.OnClickListener() {// 全选/全不选

            @Override
            public void onClick(View v) {
                // Flips the flag first, then copies the new value to every item and hands the list
                // back to the adapter so all checkboxes redraw.
                setSelectedAll(!isSelectedAll);
                for (int i = 0; i < dataList.size(); i++) {
                    dataList.get(i).isSelected = isSelectedAll;
                }
                adapter.setList(dataList);
            }
        });
        tv_selected_ok = (TextView) footerView.findViewById(R.id.tv_selected_ok);
        // The bulk button offers the opposite of the current tab: listed goods (1) can be
        // delisted, delisted goods (2) can be relisted.
        switch (type) {
            case 1:// 【1,上架 2,下架】
                tv_selected_ok.setText("批量下架");
                break;
            case 2:// 【1,上架 2,下架】
                tv_selected_ok.setText("批量上架");
                break;
        }
        tv_selected_ok.setOnClickListener(new View.OnClickListener() {// 批量上架/下架

            @Override
            public void onClick(View v) {
                ShopGoodsAdapter1 adapter1 = (ShopGoodsAdapter1) adapter;
                if (adapter1.getSelectedData() == null || adapter1.getSelectedData().size() == 0) {
                    AtyUtils.showShort(getActivity(), "请选择商品", false);
                } else {
                    String goods_ids = "";// 选中商品id【格式:1,2】多个商品id用英文,隔开
                    for (int i = 0; i < adapter1.getSelectedData().size(); i++) {
                        if (adapter1.getSelectedData().get(i).isSelected) {
                            goods_ids += (adapter1.getSelectedData().get(i).id + ",");
                        }
                    }
                    // Drops the one trailing comma the loop leaves; for example, selected ids 5
                    // and 9 build "5,9," which becomes "5,9".
                    if (!TextUtils.isEmpty(goods_ids) && goods_ids.endsWith(",")) {
                        goods_ids = goods_ids.substring(0, goods_ids.length() - 1);
                    }
                    // Sends the status opposite to this tab, so the moved goods leave this list
                    // once it refreshes.
                    switch (type) {
                        case 1:// 【1,上架 2,下架】
                            updateGoodsStatus(2, goods_ids);
                            break;
                        case 2:// 【1,上架 2,下架】
                            updateGoodsStatus(1, goods_ids);
                            break;
                    }
                }
            }
        });
        bottomLayout.addView(footerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void initData() {
        // Clears every selection and the select-all icon before the base class reloads, so checks
        // from before the reload are not carried over to the new rows.
        setSelectedAll(false);
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).isSelected = false;
        }
        adapter.setList(dataList);
        super.initData();
    }

    @Override
    public View setEmptyView() {
        return null;
    }

    @Override
    public boolean isShowToast() {
        return false;
    }

    @Override
    public boolean setRefreshMode() {
        return true;
    }

    @Override
    public CharSequence setNoDataMsg() {
        return "暂无任何商品";
    }

    @Override
    public CharSequence setAllDataMsg() {
        return "已加载全部商品";
    }

    @Override
    public String setUrl() {
        return "http://farmapp.example/appws.asmx/ShopUser_GetGoodsList";
    }

    @Override
    public Map<String, String> setParams() {
        // Starts from the shared user paging parameters for the current pageindex and adds type so
        // the server returns only goods with this status.
        Map<String, String> map = API.getParamsUserList(pageindex);
        map.put("type", "" + type);// 【1,上架 2,下架】
        return map;
    }

    @Override
    public List<ShopGoods.DataBean> filterResponse(String json) {
        ShopGoods data = JSON.parseObject(json, ShopGoods.class);
        // Returns null rather than an empty list whenever the code isn't 200 or data is missing or
        // empty, so an error response and an empty page come back alike.
        if (data.code == 200 && data.data != null && data.data.size() > 0) {
            return data.data;
        }
        return null;
    }

    /**
     * Row taps do nothing; editing, status changes and deletion are reached through the adapter
     * callbacks below.
     */
    @Override
    public void onItemClick(PullToRefreshListView refreshView, AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Tracks whether every row is checked; it is written only through setSelectedAll so the flag
     * and the footer icon stay in step.
     */
    private boolean isSelectedAll;

    @Override
    public void onCheckedChanged(ShopGoods.DataBean bean) {
        // The null check skips the recount until the footer exists. With 3 rows and 2 checked the
        // icon goes back to unchecked, and an empty list counts as all selected because 0 equals
        // 0.
        if (tv_selected_all != null) {
            int selectedNum = 0;
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).isSelected) {
                    selectedNum++;
                }
            }
            if (selectedNum == dataList.size()) {
                setSelectedAll(true);
            } else {
                setSelectedAll(false);
            }
        }
    }

    /**
     * Stores the flag and swaps the left drawable of the select-all text between the checked and
     * unchecked icons; tv_selected_all must already be inflated.
     */
    private void setSelectedAll(boolean isSelectedAll) {
        this.isSelectedAll = isSelectedAll;
        if (isSelectedAll) {
            tv_selected_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_check_selected, 0, 0,
                    0);
        } else {
            tv_selected_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_check_normal, 0, 0, 0);
        }
    }


    @Override
    public void changeStatus(ShopGoods.DataBean bean) {
        // Sends status 1 when viewing delisted goods (type 2) and 2 otherwise, the same flip the
        // bulk button uses, with just this item's id.
        updateGoodsStatus(type == 2 ? 1 : 2, "" + bean.id);
    }

    /**
     * 修改商品状态
     * type【1,上架 2,下架】
     */
    private void updateGoodsStatus(final int type, String goods_ids) {
        // Without a connection nothing is sent and the network prompt is shown instead of the
        // loading dialog.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            switch (type) {
                case 1:
                    showLoading("正在上架商品，请稍后...");
                    break;
                case 2:
                    showLoading("正在下架商品，请稍后...");
                    break;
            }
            Map<String, String> map = API.getParamsUser();
            // Here type is the parameter holding the target status, which shadows the tab's field
            // of the same name; the error listener's switch reads it too, which is why it is
            // final.
            map.put("type", "" + type);
            map.put("goods_ids", goods_ids);
            ZmNetUtils.request(new ZmStringRequest("http://farmapp.example/appws.asmx/ShopUser_UpdataGoodsStatus", map,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // Dismisses the loading dialog and shows the server message whatever
                            // the code; only code 200 reloads the list, so moved goods drop out of
                            // this tab.
                            dismissLoading();
                            AtyUtils.i("商品管理下架/上架 ", response);
                            Bean bean = JSON.parseObject(response, Bean.class);
                            AtyUtils.showShort(mActivity, bean.message, false);
                            if (bean.code == 200) {
                                onRefresh(getPullToRefreshListView());
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoading();
                    AtyUtils.i("商品管理下架/上架 ", error.toString());
                    // Picks the failure text by target status: 1 for listing, 2 for delisting.
                    switch (type) {
                        case 1:
                            AtyUtils.showShort(mActivity, "上架商品失败，请稍后再试！", false);
                            break;
                        case 2:
                            AtyUtils.showShort(mActivity, "下架商品失败，请稍后再试！", false);
                            break;
                    }
                }
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    @Override
    public void editShopGoods(ShopGoods.DataBean bean) {
        // Request code 4 ties the edit screen's result to onActivityResult, and the id is passed
        // as a string extra.
        startActivityForResult(new Intent(mActivity, AddShopGoodsActivity.class).putExtra("goods_id", "" + bean.id), 4);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for request 4 with RESULT_OK and a non-null intent, so leaving the edit
        // screen without a result keeps the list as it is.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK && data != null) {
            onRefresh(getPullToRefreshListView());
        }
    }

    @Override
    public void deleteShopGoods(final ShopGoods.DataBean bean) {
        // Asks for confirmation first; cancel does nothing, and confirm deletes only this item's
        // id.
        new DefaultHintDialog(getActivity()).showHintDialog("确定删除该商品吗？", new HintDialogListener() {

            @Override
            public void clickConfirmButton() {
                if (ZmNetUtils.isNetworkConnect(mActivity)) {
                    showLoading("正在删除商品，请稍后...");
                    Map<String, String> map = API.getParamsUser();
                    map.put("goods_ids", "" + bean.id);
                    ZmNetUtils.request(new ZmStringRequest("http://farmapp.example/appws.asmx/ShopUser_DelGoods", map,
                            new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {
                                    dismissLoading();
                                    AtyUtils.i("删除商品", response);
                                    // The parsed response bean shadows the goods bean parameter
                                    // inside this callback.
                                    Bean bean = JSON.parseObject(response, Bean.class);
                                    AtyUtils.showShort(mActivity, bean.message, false);
                                    if (bean.code == 200) {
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
            public void clickCancelButton() {

            }
        });
    }
}
