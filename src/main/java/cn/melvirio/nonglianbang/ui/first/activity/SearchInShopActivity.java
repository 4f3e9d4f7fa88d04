/*
 * Search entry for goods: takes a keyword typed or picked from a history list and opens the result
 * screen with it, passing along the type and shop id this screen was started with. The history is
 * a list of strings kept in the cache under HISTORY_LIST as JSON, loaded in initData, appended to
 * by toSearchResult and wiped through a confirmation dialog. Both the keyboard search action and
 * the search text button go through searchEdit.
 */
package cn.melvirio.nonglianbang.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.widget.NoScrollListView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class SearchInShopActivity extends BaseActivty {
	
	public static final String HISTORY_LIST = "history_list";

	private EditText et_shop_search;
	private TextView tv_shop_search;
	private NoScrollListView lv_history;
	private TextView tv_clear_history;
	private int type;
	private String shop_id;
	/**
	 * History keywords backing the list view; initData sets it to an empty list or the parsed
	 * cache.
	 */
	private List<String> objects;

	@Override
	public void initContent(Bundle savedInstanceState) {
		type = getIntent().getIntExtra("type", 0);
		shop_id = getIntent().getStringExtra("shop_id");
		setContent(R.layout.activity_search_in_shop);
	}

	@Override
	public void initView() {
		et_shop_search = (EditText) findViewById(R.id.et_shop_search);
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
		lv_history = (NoScrollListView) findViewById(R.id.lv_history);
		tv_clear_history = (TextView) findViewById(R.id.tv_clear_history);
		tv_clear_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is only offered when there is history to clear.
				if (objects != null && objects.size() > 0) {
					DefaultHintDialog dialog = new DefaultHintDialog(mActivity);
					dialog.showHintDialog("确定清除历史记录？", new HintDialogListener() {
						@Override
						public void clickConfirmButton() {
							// Clears the in-memory list, shows it empty and deletes the cached
							// copy so the history stays gone on the next visit.
							objects.clear();
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, R.layout.item_history_key, objects);
							lv_history.setAdapter(adapter);
							mCache.remove(HISTORY_LIST);
						}
						
						@Override
						public void clickCancelButton() {
							
						}
					});
				}
			}
		});
	}

	@Override
	public void initData() {
		String history_list = mCache.getAsString(HISTORY_LIST);
		objects = new ArrayList<String>();
		// With no stored history the list view gets no adapter until the first search adds a
		// keyword.
		if (!TextUtils.isEmpty(history_list)) {
			objects = JSON.parseArray(history_list, String.class);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, R.layout.item_history_key, objects);
			lv_history.setAdapter(adapter);
		}
		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a history entry reruns that search; since the keyword is already in the
				// list, toSearchResult does not add it again.
				if (objects != null && !TextUtils.isEmpty(objects.get(position))) {
					String key = objects.get(position);
					et_shop_search.setText(key);
					toSearchResult(key);
				}
			}
		});
	}

	public void searchEdit(View v) {
		if (AtyUtils.isTextEmpty(et_shop_search)) {
			AtyUtils.showShort(mActivity, "输入搜索商品关键字", false);
		} else {
			String key = AtyUtils.getText(et_shop_search);
			toSearchResult(key);
		}
	}
	
	private void toSearchResult(String key) {
		// New keywords are appended at the end and the whole list is written back to the cache; a
		// keyword already present is neither duplicated nor moved.
		if (objects != null && !objects.contains(key)) {
			objects.add(key);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, R.layout.item_history_key, objects);
			lv_history.setAdapter(adapter);
			mCache.put(HISTORY_LIST, JSON.toJSONString(objects));
		}
		// Puts the chosen keyword in the box with the cursor after its last character before
		// leaving for the results.
		et_shop_search.setText(key);
		et_shop_search.setSelection(et_shop_search.getText().length());
		Intent intent = new Intent(mActivity, SearchInShopResultActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("shop_id", shop_id);
		intent.putExtra("key", key);
		startActivity(intent);
	}

}
