/*
 * Question search screen that reuses the goods result layout, hosting one question list fragment
 * and refreshing it by keyword from the search box or the keyboard search action.
 */
package cn.melvirio.nonglianbang.ui.first.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.ui.first.fragment.QuestionListFragment;
import cn.melvirio.nonglianbang.utils.AtyUtils;

public class SearchQuestionListActivity extends BaseActivty {

	private EditText et_shop_search;
	private TextView tv_shop_search;
	private QuestionListFragment fragment;
	/**
	 * Starts empty, so the box opens blank; afterwards it holds the last submitted keyword.
	 */
	private String key = "";

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_search_in_shop_result);
	}

	@Override
	public void initView() {
		et_shop_search = (EditText) findViewById(R.id.et_shop_search);
		et_shop_search.setText(key);
		et_shop_search.setHint("搜索关键字");
		et_shop_search.setSelection(et_shop_search.getText().length());
		et_shop_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchEdit(v);
					return true;
				}
				return false;
			}
		});
		tv_shop_search = (TextView) findViewById(R.id.tv_shop_search);
		tv_shop_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit(v);
			}
		});
	}
	
	public void searchEdit(View v) {
		if (AtyUtils.isTextEmpty(et_shop_search)) {
			AtyUtils.showShort(mActivity, "输入搜索关键字", false);
		} else if (fragment != null) {
			key = AtyUtils.getText(et_shop_search);
			fragment.refreshByKey(key);
		}
	}

	@Override
	public void initData() {
		// Built with the no-argument constructor, unlike the category screen, which passes a
		// category id.
		fragment = new QuestionListFragment();
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}

}
