/*
 * Lets the user rate an order with stars, selectable labels and written text. Intent extras set
 * the mode: isUserInfo shows the single customer-attitude row and otherwise the three shop rows,
 * and together with type they pick the label and submit endpoints. initData loads labels into the
 * TagFlowLayout, where taps toggle each label's isSelected flag. addEvaluation joins the selected
 * names, checks the text, then posts stars, labels and content. On code 200 it returns RESULT_OK
 * and finishes, first opening RefreshListViewActivity for shop-side reviews.
 */
package cn.melvirio.nonglianbang.ui.second.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.CommendLabel;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.RefreshListViewActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.widget.EvaluationView;
import cn.melvirio.nonglianbang.widget.flowlayout.FlowLayout;
import cn.melvirio.nonglianbang.widget.flowlayout.TagAdapter;
import cn.melvirio.nonglianbang.widget.flowlayout.TagFlowLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

public class AddEvaluationActivity extends BaseActivty {

	private boolean isUserInfo;// 是否评价用户
	/**
	 * Chooses between the demand and work endpoints in both initData and addEvaluation, and picks
	 * the type extra (6 or 7) passed on after a shop-side submit.
	 */
	private int type;// 需求1、作业2
	private String order_id;// 订单id
	/**
	 * Not sent with the evaluation; it is only forwarded as the orderid extra to
	 * RefreshListViewActivity after a successful shop-side submit.
	 */
	private String user_id;// 用户id

	private LinearLayout ll_evaluation_shop, ll_evaluation_user;// 评价商家、用户
	private EvaluationView view_evaluation_shop1, view_evaluation_shop2,
			view_evaluation_shop3, view_evaluation_user;// 评星
	private TagFlowLayout mTagFlowLayout;// 评价标签
	/**
	 * The same list handed to the adapter; its isSelected flags are the only selection state
	 * getTagNames reads.
	 */
	private List<CommendLabel.DataBean> tags;
	private EditText et_evaluation_content;// 评价内容
	private TextView tv_evaluation_add;// 提交评价

	@Override
	public BaseTitlebar initTitlebar() {
		// initView and initData read these four fields, so they rely on this method having run
		// first; missing extras leave isUserInfo false and type 0.
		isUserInfo = getIntent().getBooleanExtra("isUserInfo", false);
		type = getIntent().getIntExtra("type", 0);
		order_id = getIntent().getStringExtra("order_id");
		user_id = getIntent().getStringExtra("user_id");
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_white).setTitle("评价").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_evaluation);
	}

	@Override
	public void initView() {
		ll_evaluation_shop = (LinearLayout) findViewById(R.id.ll_evaluation_shop);
		view_evaluation_shop1 = (EvaluationView) findViewById(R.id.view_evaluation_shop1);
		view_evaluation_shop1.setEvaluationTitle("服务态度");
		view_evaluation_shop2 = (EvaluationView) findViewById(R.id.view_evaluation_shop2);
		view_evaluation_shop2.setEvaluationTitle("作业质量");
		view_evaluation_shop3 = (EvaluationView) findViewById(R.id.view_evaluation_shop3);
		view_evaluation_shop3.setEvaluationTitle("作业效率");
		ll_evaluation_user = (LinearLayout) findViewById(R.id.ll_evaluation_user);
		view_evaluation_user = (EvaluationView) findViewById(R.id.view_evaluation_user);
		view_evaluation_user.setEvaluationTitle("客户态度");
		mTagFlowLayout = (TagFlowLayout) findViewById(R.id.mTagFlowLayout);
		et_evaluation_content = (EditText) findViewById(R.id.et_evaluation_content);
		tv_evaluation_add = (TextView) findViewById(R.id.tv_evaluation_add);
		tv_evaluation_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addEvaluation();
			}
		});
		if (isUserInfo) {
			ll_evaluation_user.setVisibility(View.VISIBLE);
			ll_evaluation_shop.setVisibility(View.GONE);
		} else {
			ll_evaluation_shop.setVisibility(View.VISIBLE);
			ll_evaluation_user.setVisibility(View.GONE);
		}
	}

	@Override
	public void initData() {
		// isUserInfo selects the Shop-prefixed label endpoints and otherwise the plain ones; type
		// then picks the demand (1) or work (2) variant.
		String url = null;
		if (isUserInfo) {
			switch (type) {
			case 1:
				url = "http://farmservice.example/appws.asmx/ShopDemand_CommendLabel";
				break;
			case 2:
				url = "http://farmservice.example/appws.asmx/ShopWork_CommendLabel";
				break;
			}
		} else {
			switch (type) {
			case 1:
				url = "http://farmservice.example/appws.asmx/Demand_CommendLabel";
				break;
			case 2:
				url = "http://farmservice.example/appws.asmx/Work_CommendLabel";
				break;
			}
		}
		// Without a connection nothing is requested and no network prompt is shown, unlike
		// addEvaluation.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			ZmNetUtils.request(new ZmStringRequest(url, API.getParamsUser(),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							AtyUtils.i("评价标签", response);
							CommendLabel CommendLabel = JSON.parseObject(
									response, CommendLabel.class);
							// Labels are applied only for code 200 with a non-empty data list; any
							// other reply is just logged.
							if (CommendLabel.code == 200
									&& CommendLabel.data != null
									&& CommendLabel.data.size() > 0) {
								setCommendLabelTags(CommendLabel.data);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							AtyUtils.i("评价标签", error.toString());
						}
					}));
		}
	}

	/**
	 * Stores the list and binds it; the click handler flips isSelected on these same objects,
	 * which is how selections reach getTagNames. A null or empty list changes nothing.
	 */
	private void setCommendLabelTags(List<CommendLabel.DataBean> tags) {
		if (tags != null && tags.size() > 0) {
			this.tags = tags;
			mTagFlowLayout.setVisibility(View.VISIBLE);
			mTagFlowLayout.setAdapter(new EvaluationTagAdapter(mActivity,
					this.tags));
			mTagFlowLayout
					.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
						@Override
						public boolean onTagClick(View view, int position,
								FlowLayout parent) {
							tags.get(position).isSelected = !tags
									.get(position).isSelected;
							return true;
						}
					});
		}
	}

	public class EvaluationTagAdapter extends
			TagAdapter<CommendLabel.DataBean> {

		public EvaluationTagAdapter(Context context, List<CommendLabel.DataBean> datas) {
			super(context, datas);
		}

		@Override
		public View getView(FlowLayout parent, int position, CommendLabel.DataBean t) {
			TextView tv = new TextView(context, null, R.style.SimpleTextView);
			tv.setText(t.name);
			tv.setTextSize(14);
			tv.setTextColor(context.getResources().getColorStateList(
					R.drawable.selector_evaluation_tag_text_color));
			tv.setBackgroundResource(R.drawable.selector_evaluation_tag_bg);
			// Padding is 6dp top and bottom and 12dp left and right, converted to pixels for the
			// screen density.
			int padding = AtyUtils.dip2px(context, 6);
			tv.setPadding(padding * 2, padding, padding * 2, padding);
			return tv;
		}
	}

	/**
	 * Joins selected tag names with commas and strips the trailing one; e.g. A selected, B not, C
	 * selected builds "A,C," and returns "A,C". With nothing loaded or selected it returns an
	 * empty string, which addEvaluation rejects.
	 */
	private String getTagNames() {
		String names = "";
		if (tags != null && tags.size() > 0) {
			for (int i = 0; i < tags.size(); i++) {
				CommendLabel.DataBean tag = tags.get(i);
				if (tag.isSelected) {
					names += tag.name + ",";
				}
			}
		}
		if (!TextUtils.isEmpty(names) && names.endsWith(",")) {
			names = names.substring(0, names.length() - 1);
		}
		return names;
	}

	/**
	 * Checks run in order, at least one label and then non-empty content, and only the first
	 * failure is reported.
	 */
	private void addEvaluation() {
		if (TextUtils.isEmpty(getTagNames())) {
			AtyUtils.showShort(mActivity, "请选择评价标签", false);
		}
		else if (AtyUtils.isTextEmpty(et_evaluation_content)) {
			AtyUtils.showShort(mActivity, "请输入评价内容", false);
		} else {
			String url = null;
			// Order id, joined label names and content are added in both modes, before the
			// mode-specific star values.
			Map<String, String> map = API.getParamsUser();
			map.put("order_id", order_id);
			map.put("label_names", getTagNames());
			map.put("content", AtyUtils.getText(et_evaluation_content));
			if (isUserInfo) {
				switch (type) {
				case 1:
					url = "http://farmservice.example/appws.asmx/ShopDemand_AddCommentInfo";
					break;
				case 2:
					url = "http://farmservice.example/appws.asmx/ShopWork_AddCommentInfo";
					break;
				}
				map.put("td", view_evaluation_user.getEvaluationStar() + "");
			} else {
				switch (type) {
				case 1:
					url = "http://farmservice.example/appws.asmx/Demand_CommentInfo";
					break;
				case 2:
					url = "http://farmservice.example/appws.asmx/Work_CommentInfo";
					break;
				}
				// Shop mode sends the three rows as td, zl and xl: service attitude, work quality,
				// work efficiency.
				map.put("td", view_evaluation_shop1.getEvaluationStar() + "");
				map.put("zl", view_evaluation_shop2.getEvaluationStar() + "");
				map.put("xl", view_evaluation_shop3.getEvaluationStar() + "");
			}
			if (ZmNetUtils.isNetworkConnect(mActivity)) {
				showLoading("正在发布评价，请稍后...");
				ZmNetUtils.request(new ZmStringRequest(url, map,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								dismissLoading();
								AtyUtils.i("发布评价", response);
								Bean Bean = JSON.parseObject(response,
										Bean.class);
								// The server message is shown whatever the code; only code 200
								// closes the screen, so a rejected submit keeps the form filled.
								AtyUtils.showShort(mActivity, Bean.message,
										false);
								if (Bean.code == 200) {
									Intent data = new Intent();
									setResult(RESULT_OK, data);
									// After a shop-side review the list screen opens with type 6
									// for demand orders or 7 for work orders, keyed by user_id
									// under orderid; customer-side reviews just close.
									if (isUserInfo == false)
									{   
										switch (type) {
										case 1:
											startActivity(new Intent(AddEvaluationActivity.this,RefreshListViewActivity.class
													).putExtra("type", 6).putExtra("orderid", user_id));
											break;
										case 2:
											startActivity(new Intent(AddEvaluationActivity.this,RefreshListViewActivity.class
													).putExtra("type", 7).putExtra("orderid", user_id));
											break;
										}
									}
									finish();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								dismissLoading();
								AtyUtils.i("发布评价", error.toString());
								AtyUtils.showShort(mActivity, "发布评价失败，请稍后再试！",
										false);
							}
						}));
			} else {
				ZmNetUtils.setNetworkConnect(mActivity);
			}
		}
	}

}
