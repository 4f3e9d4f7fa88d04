/*
 * Lists the user's lands from Land_GetList, sending no page parameter, and can also serve as a
 * picker. Built with isReturn true, a tap on a row puts that land into the host activity's result
 * as the "land" extra and finishes the activity. Built with the no-arg constructor, taps do
 * nothing. The adapter's edit callback opens AddMyLandActivity under request code 4, and its
 * delete callback confirms and then posts a deletion. Each path reloads the list from the server
 * after a successful outcome.
 */
package cn.melvirio.nonglianbang.ui.fifth.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.MyLandListAdapter;
import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.MyLandList;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.event.BusProvider;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.ui.fifth.activity.AddMyLandActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class MyLandListFragment extends RefreshListViewFragment<MyLandList.DataBean> implements MyLandListAdapter.OnMyLandEditListener {

    /**
     * True only through the one-argument constructor; it selects picker behaviour in onItemClick.
     */
    private boolean isReturn;

    public MyLandListFragment() {

    }

    public MyLandListFragment(boolean isReturn) {
        this.isReturn = isReturn;
    }

    @Override
    public ZmAdapter<MyLandList.DataBean> setAdapter() {
        // This fragment receives the adapter's edit and delete callbacks.
        MyLandListAdapter myLandListAdapter = new MyLandListAdapter(getActivity(), dataList);
        myLandListAdapter.setOnMyLandEditListener(this);
        return myLandListAdapter;
    }

    @Override
    public View setEmptyView() {
        return null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 matches the one editMyLand uses. A reload happens only for RESULT_OK with
        // a non-null Intent, so a cancelled result or a missing Intent leaves the list as it is.
        if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {//修改回来的
                    onRefresh(getPullToRefreshListView());
                }
            }
        }
    }

    @Override
    protected void initListener() {
        // The divider uses the same color as the list background, so rows appear separated by a
        // plain gap whose height comes from AtyUtils.dip2px with 12.
        int color = getActivity().getResources().getColor(R.color.colorBgLighterGray);
        int padding = AtyUtils.dip2px(getActivity(), 12);
        getListView().setBackgroundColor(color);
        getListView().setDivider(new ColorDrawable(color));
        getListView().setDividerHeight(padding);
        getListView().setHeaderDividersEnabled(false);//设置顶部第一条没有分割线
        getListView().setFooterDividersEnabled(false);//设置底部最后一条没有分割线
        super.initListener();
    }

    @Override
    public boolean setRefreshMode() {
        return false;
    }

    @Override
    public CharSequence setNoDataMsg() {
        return "暂无任何土地";
    }

    @Override
    public CharSequence setAllDataMsg() {
        return "已加载全部土地";
    }

    @Override
    public String setUrl() {
        return "http://farmapp.example/appws.asmx/Land_GetList";
    }

    @Override
    public Map<String, String> setParams() {
        // Only the user parameters are sent; no page index is included, unlike the other lists
        // here.
        Map<String, String> params = API.getParamsUser();
        return params;
    }

    @Override
    public List<MyLandList.DataBean> filterResponse(String response) {
        // Gives null unless the code is 200 and at least one land came back.
        MyLandList myLandList = JSON.parseObject(response, MyLandList.class);
        if (myLandList.code == 200) {
            if (myLandList.data != null && myLandList.data.size() > 0) {
                return myLandList.data;
            }
        }
        return null;
    }


    @Override
    public void onItemClick(PullToRefreshListView refreshView, AdapterView<?> parent, View view, int position, long id) {
        if (isReturn) {
            // Position 0 is the header row, so list positions run one ahead of dataList: tapping
            // position 1 returns dataList.get(0).
            if (position > 0) {//去除headerView
                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("land", dataList.get(position - 1)));
                getActivity().finish();

            }
        }
    }

    @Override
    public void editMyLand(MyLandList.DataBean t) {

        Intent intent = new Intent(mActivity, AddMyLandActivity.class);
        // The land travels as the "land" extra, and request code 4 links the result back to
        // onActivityResult.
        startActivityForResult(intent.putExtra("land", t),4);
    }

    @Override
    public void deleteMyLand(final MyLandList.DataBean t) {
        // Nothing is sent until the user confirms; the cancel button of the dialog does nothing.
        new DefaultHintDialog(getActivity()).showHintDialog("确定删除该土地吗？", new HintDialogListener() {
            @Override
            public void clickConfirmButton() {
                if (ZmNetUtils.isNetworkConnect(mActivity)) {
                    showLoading("正在删除土地，请稍后...");
                    Map<String, String> params = API.getParamsUser();
                    // land_ids carries only this land's id, as text.
                    params.put("land_ids", t.id+"");
                    ZmNetUtils.request(new ZmStringRequest("http://farmapp.example/appws.asmx/Land_DelList", params, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissLoading();
                            AtyUtils.i("删除土地", response);
                            Bean bean = JSON.parseObject(response, Bean.class);
                            AtyUtils.showShort(mActivity, bean.message, false);
                            if (bean.code == 200) {
                                // edit_type is set to 1 on the deleted bean before the bean is
                                // posted on the BusProvider bus, so subscribers receive it with
                                // that marker. The list is then fetched again rather than edited
                                // locally.
                                t.edit_type = 1;
                                BusProvider.getInstance().post(t);
                                onRefresh(getPullToRefreshListView());
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failure hides the loader and shows a fixed toast, leaving the list
                            // unchanged.
                            dismissLoading();
                            AtyUtils.i("删除土地", error.toString());
                            AtyUtils.showShort(mActivity, "删除土地失败，请稍后再试！", false);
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
