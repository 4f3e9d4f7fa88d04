/*
 * Shows a paged list of questions for one category, filtered by a search key and the user's stored
 * city and area. The category arrives through the arguments bundle and is read back in onCreate.
 * refreshByKey stores a new key and starts a refresh. setParams reads the key, category and
 * pageindex for every request. initData skips loading while there is neither a category nor a key.
 */
package cn.melvirio.nonglianbang.ui.first.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.QuestionListAdapter;
import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.bean.QuestionList;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpUtils;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class QuestionListFragment extends RefreshListViewFragment<QuestionList.DataBean> {
	private int category_id;
	private String key = "";// 关键词
	private String city_id;
	private String area_id;

	public QuestionListFragment() {
		super();
	}

	@Override
	protected void initListener() {
		// Separates rows with a 12 dp gap drawn in the divider colour.
		getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.colorDivider)));
		getListView().setDividerHeight(AtyUtils.dip2px(mActivity, 12));
		super.initListener();
	}

	/**
	 * The category is stored in the arguments bundle as well as the field. Android recreates
	 * fragments through the no-argument constructor, so only the bundle value survives and
	 * onCreate restores it.
	 */
	public QuestionListFragment(int category_id) {
		this.category_id = category_id;
		Bundle args = new Bundle();
		args.putInt("category_id", category_id);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments, category_id stays 0, which initData treats as nothing to load until a
		// key is set.
		if (getArguments() != null) {
			category_id = getArguments().getInt("category_id");
		}
	}

	/**
	 * The key is not sent on its own. setParams reads it on each request, so it applies to this
	 * refresh and to every later page.
	 */
	public void refreshByKey(String key) {
		this.key = key;
		onRefresh(getPullToRefreshListView());
	}

	@Override
	public ZmAdapter<QuestionList.DataBean> setAdapter() {
		return new QuestionListAdapter(getActivity(), dataList, category_id);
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
		return "暂无提问";
	}

	@Override
	public CharSequence setAllDataMsg() {
		return "已加载全部提问";
	}

	@Override
	public String setUrl() {
		return "http://api.example/appws.asmx/Question_GetInfoList";
	}

	@Override
	public Map<String, String> setParams() {
		// City and area are reread through SpUtils on every request, so a changed location takes
		// effect at the next load. A missing value is sent as "".
		city_id = (String) SpUtils.getData(mActivity, "user_city_id", "");
		area_id = (String) SpUtils.getData(mActivity, "user_area_id", "");
		// For example, category 3, key "corn" and pageindex 2 give category_id=3, searchName=corn,
		// page_index=2, page_size=10, plus the stored city_id and area_id.
		Map<String, String> params = API.getParams("0");
		params.put("category_id", category_id + "");
		params.put("searchName", key + "");
		params.put("city_id", city_id);
		params.put("area_id", area_id);
		params.put("page_index", pageindex + "");
		params.put("page_size", 10 + "");
		return params;
	}

	@Override
	public void initData() {
		// Loading is skipped only when both the category is 0 and the key is empty. Either one
		// alone is enough to load.
		if (category_id == 0 && TextUtils.isEmpty(key)) {
			return;
		}
		super.initData();
	}

	@Override
	public List<QuestionList.DataBean> filterResponse(String response) {
		QuestionList questionList = JSON.parseObject(response, QuestionList.class);
		// Only code 200 with a non-empty list yields rows. Otherwise null is returned for both
		// errors and empty pages.
		if (questionList.code == 200) {
			if (questionList.data != null && questionList.data.size() > 0) {
				return questionList.data;
			}
		}
		return null;
	}

	@Override
	public void onItemClick(PullToRefreshListView refreshListView, AdapterView<?> adapterView, View view, int position,
			long id) {

	}

}
