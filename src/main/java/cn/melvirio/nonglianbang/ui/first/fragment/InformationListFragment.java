/*
 * Shows a paged list of information items for one category, with a tappable banner carousel as the
 * list header. The category id and banner list go into the fragment arguments and are read back in
 * onCreate. The overridden RefreshListViewFragment hooks supply the adapter, the request URL and
 * paging parameters, and the parsing of each JSON response into list items.
 */
package cn.melvirio.nonglianbang.ui.first.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.InformationListAdapter;
import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.adapter.ZmImageAdapter;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.bean.Banner;
import cn.melvirio.nonglianbang.bean.InformationList;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.ui.first.activity.GoodsDetailsActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.widget.RollViewPager;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class InformationListFragment extends RefreshListViewFragment<InformationList.DataBean> {

	private int category_id;
	private View headerView;
	private List<Banner> list;

	public InformationListFragment() {
	}

	/**
	 * The values are also copied into a Bundle so they survive when the system recreates the
	 * fragment with the empty constructor; the cast requires the given list to be Serializable.
	 */
	public InformationListFragment(int category_id, List<Banner> list) {
		this.category_id = category_id;
		this.list = list;
		Bundle args = new Bundle();
		args.putInt("category_id", category_id);
		args.putSerializable("list", (Serializable) list);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments to have been set, as the two-argument constructor does.
		category_id = getArguments().getInt("category_id");
		list = (List<Banner>) getArguments().getSerializable("list");
	}

	@Override
	public ZmAdapter<InformationList.DataBean> setAdapter() {
		// The header is built before the adapter is returned.
		initHeaderView();
		return new InformationListAdapter(getActivity(), dataList);
	}

	private void initHeaderView() {
		// Removes any earlier header so that repeated calls replace it rather than stacking
		// headers.
		if (headerView != null) {
			getListView().removeHeaderView(headerView);
			headerView = null;
		}
		headerView = View.inflate(getActivity(),
				R.layout.fragment_information_list_top, null);
		RollViewPager mRollViewPager = (RollViewPager) headerView
				.findViewById(R.id.mRollViewPager);
		LinearLayout mLinearLayout = (LinearLayout) headerView
				.findViewById(R.id.mLinearLayout);
		// A null or empty banner list still adds the header, just without images or indicator
		// points.
		if (list != null && list.size() > 0) {
			List<ImageView> imageList = new ArrayList<>();
			for (int i = 0; i < list.size(); i++) {
				final Banner data = list.get(i);
				ImageView iv = new ImageView(mActivity);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				NongLianBangApp.imageLoader.loadImage(data.data_img_path, iv);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Type 1 treats data_url as a goods id for the detail screen; any other
						// type opens it as a web address.
						if (data.target_type_id ==1) {
							startActivity(new Intent(mActivity, GoodsDetailsActivity.class).putExtra("id", data.data_url));
						} else {
							AtyUtils.openBrowser(mActivity, data.data_url);
						}
					}
				});
				imageList.add(iv);
			}
			if (imageList.size() > 0) {
				ZmImageAdapter adapter = new ZmImageAdapter(imageList);
				mRollViewPager.setMyAdapter(adapter);
				// Creates one indicator point in mLinearLayout per banner image.
				mRollViewPager.initPointList(imageList.size(), mLinearLayout);
			}
		}
		getListView().addHeaderView(headerView);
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
		return "暂无任何信息";
	}

	@Override
	public CharSequence setAllDataMsg() {
		return "已加载全部信息";
	}

	@Override
	public String setUrl() {
		return "http://api.shop.example/appws.asmx/Information_GetList";
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> map = API.getParams("0");
		map.put("category_id", category_id + "");
		// The page size is fixed at 5; pageindex comes from the base class.
		map.put("page_index", pageindex + "");
		map.put("page_size", 5 + "");
		return map;
	}

	@Override
	public List<InformationList.DataBean> filterResponse(String response) {
		InformationList informationList = JSON.parseObject(response, InformationList.class);
		List<InformationList.DataBean> data = null;
		// Returns null instead of an empty list for a non-200 code or missing data, so a code of
		// 200 with an empty array also yields null.
		if (informationList.code==200 && informationList.data != null && informationList.data.size() > 0) {
			data = informationList.data;
		}
		return data;
	}

	/**
	 * Tapping a list item does nothing.
	 */
	@Override
	public void onItemClick(PullToRefreshListView refreshView,
			AdapterView<?> parent, View view, int position, long id) {

	}

}
