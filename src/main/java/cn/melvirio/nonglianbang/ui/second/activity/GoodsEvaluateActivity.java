/*
 * Builds a rating screen for the goods of one order, from the order id and the serializable goods
 * list in the launching intent. initData inflates one row per item into the ll_goods_list
 * container and adds a matching Evaluation that holds the item id. Row i and evaluations.get(i)
 * share the same index. When the submit text is tapped, addEvaluation walks both in step, copies
 * each row's star count and trimmed text into its Evaluation, and posts the list as JSON with two
 * shop-level star ratings. On code "200" the screen returns RESULT_OK and closes; any other code
 * shows the server message.
 */
package cn.melvirio.nonglianbang.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.Evaluation;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.second.bean.GoodsBean;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.widget.EvaluationView;
import cn.melvirio.nonglianbang.widget.NoScrollListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsEvaluateActivity extends BaseActivty {

	private NoScrollListView listview;
	/**
	 * Holds the goods rows; addEvaluation reads child i as the row for evaluations.get(i), so only
	 * those rows may sit in this container, in goods order.
	 */
	private LinearLayout linearLayout;
	private ScrollView scrollview;
	private EvaluationView view_evaluation_shop1;
	private EvaluationView view_evaluation_shop2;
	private TextView tv_evaluation_add;
	/**
	 * Reassigned for each goods item in initData; the objects that are kept live in evaluations.
	 */
	private Evaluation evaluation;
	/**
	 * One entry per goods item in intent order; stays null unless initData received a non-empty
	 * goods list.
	 */
	private List<Evaluation> evaluations;
	private String orderId;
	
	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("评价").create();
	}
	
	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_goods_evaluate);
	}
	
	@Override
	public void initView() {
	
		listview = (NoScrollListView) findViewById(R.id.listview);
		linearLayout = (LinearLayout) findViewById(R.id.ll_goods_list);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		// 让ScrollView滑动到顶部
		scrollview.smoothScrollTo(0, 0);
		view_evaluation_shop1 = (EvaluationView) findViewById(R.id.view_evaluation_shop1);
		view_evaluation_shop1.setEvaluationTitle("服务态度");
		view_evaluation_shop2 = (EvaluationView) findViewById(R.id.view_evaluation_shop2);
		view_evaluation_shop2.setEvaluationTitle("送货效率");
		tv_evaluation_add = (TextView) findViewById(R.id.tv_evaluation_add);
		// The callbacks are left empty because both shop ratings are read through
		// getEvaluationStar when the form is submitted.
		view_evaluation_shop1.setOnEvluationListener(new EvaluationView.OnEvluationLinstener() {
			@Override
			public void evluation(String evaluation) {
				
			}
		});
		view_evaluation_shop2.setOnEvluationListener(new EvaluationView.OnEvluationLinstener() {
			@Override
			public void evluation(String evaluation) {
				
			}
		});
	}
	
	/**
	 * 提交评论
	 */
	protected void addEvaluation() {
		// 每个商品行的星级和内容在提交时读取
		for (int i = 0; i < evaluations.size(); i++) {
			// Child i is the row inflated for goods i; with 3 goods, children 0..2 pair with
			// evaluations 0..2.
			View view = linearLayout.getChildAt(i);
			// The star count becomes a string through concatenation; for example, 4 stars gives zl
			// "4".
			evaluations.get(i).zl = ((EvaluationView) view.findViewById(R.id.view_evaluation)).getEvaluationStar() + "";
			evaluations.get(i).content = ((EditText) view.findViewById(R.id.et_content)).getText().toString().trim();
		}
        // The user parameters from API.getParamsUser come first, and the order and rating keys are
        // added to them.
        Map<String, String> params = API.getParamsUser();
        params.put("order_id", orderId);
        params.put("td", ""+view_evaluation_shop1.getEvaluationStar());//服务态度
        params.put("xl", ""+view_evaluation_shop2.getEvaluationStar());//送货效率
		// The list is serialized with fastjson, so each entry carries its goods id, star string
		// and comment text.
		params.put("goods_evaluate_json", JSON.toJSONString(evaluations));
		
        showLoading("正在加载，请稍后...");
        ZmNetUtils.request(new ZmStringRequest(API.Order_Comment, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                dismissLoading();
                // The loading dialog is already dismissed, so an empty body only shows the network
                // toast and keeps the screen open.
                if (json == null || json.equals("")) {
                    AtyUtils.showLong(mActivity, "网络可能有问题！", false);
                    return;
                }
                JSONObject obj = JSON.parseObject(json);
                // The code is compared as a string; only "200" counts as success, and RESULT_OK
                // tells the caller the order was rated.
                if (obj.getString("code").equals("200")) {
                	AtyUtils.showLong(mActivity, obj.getString("message"), false);
                	Intent data=new Intent();
                	setResult(RESULT_OK);
                	finish();
                }else {
                	AtyUtils.showLong(mActivity, obj.getString("message"), false);
                }
     
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A request failure is only logged, and the screen stays open for another attempt.
                dismissLoading();
                AtyUtils.i("商品评价返回结果", error.toString());
            }
        }));
		
	}

	@Override
	public void initData() {
		orderId = getIntent().getStringExtra("orderId");
		// The cast is unchecked, so the caller must put a Serializable list of GoodsBean under
		// "goods".
		List<GoodsBean> goods = (List<GoodsBean>) getIntent().getSerializableExtra("goods");
		// With a missing or empty list, no rows are built, evaluations stays null and the submit
		// text gets no listener.
		if(goods!=null&&goods.size()>0){
			evaluations = new ArrayList<Evaluation>();
			for (int i = 0; i < goods.size(); i++) {
				evaluation = new Evaluation();
				View view = LayoutInflater.from(mActivity).inflate(R.layout.item_goods_list_evaluate, null);
				ImageView iv_goods_img = (ImageView) view.findViewById(R.id.iv_goods_img);
				TextView tv_goods_title = (TextView) view.findViewById(R.id.tv_goods_title);
				EvaluationView view_evaluation = (EvaluationView) view.findViewById(R.id.view_evaluation);
				evaluation.id = goods.get(i).id;
				view_evaluation.setEvaluationTitle("商品质量");
			
				// The picture goes through the app-wide loader into the row's image view.
				NongLianBangApp.imageLoader.loadImage(goods.get(i).goods_img, iv_goods_img);
				tv_goods_title.setText(goods.get(i).goods_name);
	
				linearLayout.addView(view);
				evaluations.add(evaluation);
			}
	         	// The listener is attached only after every row and evaluation exists, so
	         	// addEvaluation never runs on a partial list.
	         	tv_evaluation_add.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						addEvaluation();	
					}
				});
		
		}
	
	}
	
	  @Override
	  	public void refreshOrderData() {
	  		super.refreshOrderData();
	  		initData();
	  	}
}
