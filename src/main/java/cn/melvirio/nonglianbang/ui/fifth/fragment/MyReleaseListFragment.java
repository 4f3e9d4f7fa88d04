/*
 * Shows a pull-to-refresh list of postings fetched page by page from Market_GetMyGoods with the
 * fragment's type, and lets the user check rows to delete them or change one posting's listing
 * status. A footer bar with a select-all toggle and a delete button is rebuilt inside bottomLayout
 * whenever the adapter is created. Selection lives in each item's isSelected flag in dataList. The
 * toggle, the adapter's check callback and initData all read or write those flags and keep
 * isSelectedAll in step with them. Deletion asks for confirmation first, and a successful status
 * change or delete calls onRefresh to reload the list.
 */
package cn.melvirio.nonglianbang.ui.fifth.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.MyReleaseListAdapter;
import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.MyReleaseList;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

/**
 * Both constructors exist; the type given to the other one is kept in the arguments, so a fragment
 * that the system makes anew keeps it. With type 0, neither branch of the footer visibility switch
 * runs, and "0" is sent as the type parameter.
 */
@SuppressLint("ValidFragment")
public class MyReleaseListFragment extends RefreshListViewFragment<MyReleaseList.DataBean>
        implements MyReleaseListAdapter.OnMyReleaseListEditListener {

    /**
     * Filter sent as the type request parameter; in initFooterView, 1 makes the footer bar
     * invisible and 2 makes it visible.
     */
    private int type;
    public MyReleaseListFragment() {}
    public MyReleaseListFragment(int type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt("type");
    }

    private View footerView;
    private TextView tv_selected_all;
    private TextView tv_selected_ok;

    @Override
    protected void initListener() {
        // The divider uses the same colour as the list background, so each 12 dp divider
        // (converted to pixels for the screen density) reads as a gap between rows rather than a
        // line.
        int color = getActivity().getResources().getColor(R.color.colorBgLighterGray);
        int padding = AtyUtils.dip2px(getActivity(), 12);
        getListView().setBackgroundColor(color);
        getListView().setDivider(new ColorDrawable(color));
        getListView().setDividerHeight(padding);
        // Header and footer dividers are off, so gaps appear only between data rows.
        getListView().setHeaderDividersEnabled(false);
        getListView().setFooterDividersEnabled(false);
        super.initListener();
    }

    @Override
    public ZmAdapter<MyReleaseList.DataBean> setAdapter() {
        // The footer is built before the adapter, so tv_selected_all already exists by the time
        // the adapter can report check changes.
        initFooterView();
        MyReleaseListAdapter adapter = new MyReleaseListAdapter(mActivity, dataList);
        // The adapter calls back into onCheckedChanged and changeStatus on this fragment.
        adapter.setOnMyReleaseListEditListener(this);
        return adapter;
    }

    private void initFooterView() {
        // Drop the previous footer from bottomLayout so that rebuilding the adapter does not stack
        // a second bar.
        if (footerView != null) {
            bottomLayout.removeView(footerView);
            footerView = null;
        }
        footerView = View.inflate(getActivity(), R.layout.fragment_shop_goods_bottom, null);
        tv_selected_all = (TextView) footerView.findViewById(R.id.tv_selected_all);
        tv_selected_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flip the indicator first, then copy the new value onto every row so all items
                // match it; setList redraws the rows.
                setSelectedAll(!isSelectedAll);
                for (int i = 0; i < dataList.size(); i++) {
                    dataList.get(i).isSelected = isSelectedAll;
                }
                adapter.setList(dataList);
            }
        });
        tv_selected_ok = (TextView) footerView.findViewById(R.id.tv_selected_ok);
        // The button from the shared bottom layout is relabelled as a delete button.
        tv_selected_ok.setText("删除");
        tv_selected_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyReleaseListAdapter mAdapter = (MyReleaseListAdapter) adapter;
                // With nothing selected, a hint toast is shown and no request is sent.
                if (mAdapter.getSelectedData() == null || mAdapter.getSelectedData().size() == 0) {
                    AtyUtils.showShort(getActivity(), "请选择要删除的发布", false);
                    return;
                }
                String ids = "";
                for (int i = 0; i < mAdapter.getSelectedData().size(); i++) {
                    // Only rows whose isSelected flag is still set add their id.
                    if (mAdapter.getSelectedData().get(i).isSelected) {
                        ids = ids + mAdapter.getSelectedData().get(i).id + ",";
                    }
                }
                // Trim the trailing comma: selected ids 3 and 7 build "3,7," and become "3,7"; an
                // empty string is left as it is.
                if (!TextUtils.isEmpty(ids) && ids.endsWith(",")) {
                    ids = ids.substring(0, ids.length() - 1);
                }
                deleteMyGoods(ids);
            }
        });
        // The footer fills the width of bottomLayout and takes its own height.
        bottomLayout.addView(footerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // INVISIBLE for type 1 hides the bar but keeps its space in the layout.
        switch (type) {
            case 1:
                bottomLayout.setVisibility(View.INVISIBLE);
                break;
            case 2:
                bottomLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void initData() {
        // Clear the selection on every load so a refresh starts with nothing checked;
        // setSelectedAll uses tv_selected_all, so the footer must already be built.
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
        return "暂无任何发布";
    }

    @Override
    public CharSequence setAllDataMsg() {
        return "已加载全部发布";
    }

    @Override
    public String setUrl() {
        return "http://app-service.example/appws.asmx/Market_GetMyGoods";
    }

    @Override
    public Map<String, String> setParams() {
        // Paging parameters for the current pageindex, with the filter added as a string, e.g.
        // type 2 is sent as "2".
        Map<String, String> map = API.getParamsUserList(pageindex);
        map.put("type", type + "");
        return map;
    }

    @Override
    public List<MyReleaseList.DataBean> filterResponse(String response) {
        // A page is returned only when code is 200 and the list is non-empty; an error code, a
        // null list and an empty list all give null.
        MyReleaseList myReleaseList = JSON.parseObject(response, MyReleaseList.class);
        if (myReleaseList.code == 200 && myReleaseList.data != null && myReleaseList.data.size() > 0) {
            return myReleaseList.data;
        }
        return null;
    }

    @Override
    public void onItemClick(PullToRefreshListView refreshView, AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onCheckedChanged(MyReleaseList.DataBean t) {
        // Skipped until the footer exists. Recounts every checked row and turns the indicator on
        // only when all rows are checked, e.g. 3 of 4 checked turns it off; an empty list counts
        // as all checked, since 0 equals 0.
        if (tv_selected_all != null) {
            int count = 0;
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).isSelected)
                    count++;
            }
            if (count == dataList.size()) {
                setSelectedAll(true);
            } else {
                setSelectedAll(false);
            }
        }
    }

    /** 判断是否是全选 */
    private boolean isSelectedAll;
    /**
     * Keeps the flag and swaps the left-hand check icon to match; tv_selected_all must be
     * non-null.
     */
    private void setSelectedAll(boolean isSelectedAll) {
        this.isSelectedAll = isSelectedAll;
        if (isSelectedAll) {
            tv_selected_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_check_selected, 0, 0, 0);
        } else {
            tv_selected_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_check_normal, 0, 0, 0);
        }
    }

    @Override
    public void changeStatus(final int type, MyReleaseList.DataBean t) {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            switch (type) {
                case 1:
                    showLoading("正在上架，请稍后...");
                    break;
                case 2:
                    showLoading("正在下架，请稍后...");
                    break;
            }
            // User parameters plus the action type and the posting's id.
            Map<String, String> map = API.getParamsUser();
            map.put("type", type + "");
            map.put("goods_id", t.id + "");
            ZmNetUtils.request(new ZmStringRequest("http://app-service.example/appws.asmx/Market_UpdateMyGoods", map,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            dismissLoading();
                            AtyUtils.i("农资市场上架/下架我的发布", response);
                            Bean bean = JSON.parseObject(response, Bean.class);
                            // The server's message is shown whatever the code; only code 200
                            // reloads the list.
                            AtyUtils.showShort(mActivity, bean.message, false);
                            if (bean.code == 200) {
                                onRefresh(getPullToRefreshListView());
                            }
                        }
                    },

                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissLoading();
                            AtyUtils.i("农资市场上架/下架我的发布", error.toString());
                            // For types other than 1 and 2, the loading is dismissed with no
                            // toast.
                            switch (type) {
                                case 1:
                                    AtyUtils.showShort(mActivity, "上架失败，请稍后再试！", false);
                                    break;
                                case 2:
                                    AtyUtils.showShort(mActivity, "下架失败，请稍后再试！", false);
                                    break;
                            }
                        }
                    }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    /**
     * Asks for confirmation before sending. The connection check and the request run only after
     * the confirm button is pressed, and goods_ids is sent as the comma-joined string built by the
     * delete button.
     */
    private void deleteMyGoods(final String goods_ids) {
        new DefaultHintDialog(getActivity())
                .showHintDialog("确定删除所选发布？", new HintDialogListener() {

                    @Override
                    public void clickConfirmButton() {
                        if (ZmNetUtils.isNetworkConnect(mActivity)) {
                            showLoading("正在删除发布，请稍后...");
                            Map<String, String> map = API.getParamsUser();
                            map.put("goods_ids", goods_ids);
                            ZmNetUtils.request(new ZmStringRequest("http://app-service.example/appws.asmx/Market_DelMyGoods", map,
                                    new Response.Listener<String>() {

                                        @Override
                                        public void onResponse(String response) {
                                            dismissLoading();
                                            AtyUtils.i("农资市场删除我的发布", response);
                                            Bean bean = JSON.parseObject(response, Bean.class);
                                            AtyUtils.showShort(mActivity, bean.message, false);
                                            // As with status changes, only code 200 reloads the
                                            // list.
                                            if (bean.code == 200) {
                                                onRefresh(getPullToRefreshListView());
                                            }
                                        }
                                    },

                                    new Response.ErrorListener() {

                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            dismissLoading();
                                            AtyUtils.i("农资市场删除我的发布", error.toString());
                                            AtyUtils.showShort(mActivity, "删除发布失败，请稍后再试！", false);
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
