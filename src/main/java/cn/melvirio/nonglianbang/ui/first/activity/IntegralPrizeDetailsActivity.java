/*
 * Shows one points-prize item, fetched by the id passed in the intent. initData posts that id with
 * the user parameters, parses the reply into IntegralPrizeDetails and hands the first data entry
 * to setData. setData fills an image carousel, the text fields, an HTML description and a rotating
 * marquee of result names. setData(null) clears every view first, so a failed or empty reply
 * leaves placeholder values rather than stale ones. The buy button opens IntegralDrawDialog for
 * the loaded item, and an IntegralDrawEvent of type 1 reloads the whole page.
 */
package cn.melvirio.nonglianbang.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.ZmImageAdapter;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.IntegralPrizeDetails;
import cn.melvirio.nonglianbang.bean.IntegralPrizeResult;
import cn.melvirio.nonglianbang.dialog.IntegralDrawDialog;
import cn.melvirio.nonglianbang.event.Subscribe;
import cn.melvirio.nonglianbang.event.obj.IntegralDrawEvent;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.widget.NoScrollListView;
import cn.melvirio.nonglianbang.widget.RollViewPager;
import cn.melvirio.nonglianbang.widget.TopBottomScrollView;
import cn.melvirio.nonglianbang.widget.UPMarqueeView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.valuesfeng.picker.ShowBigImageListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IntegralPrizeDetailsActivity extends BaseActivty {

	private UPMarqueeView mUPMarqueeView;
	private RollViewPager mRollViewPager;
	private LinearLayout mLinearLayout;
	private TextView tv_goods_title, tv_goods_price, tv_goods_stock;
	private TextView tv_goods_num, tv_goods_max, tv_goods_buy;
	private WebView mWebView;
	private NoScrollListView lv_goods_comment;

	private RadioButton rb_goods_content, rb_goods_comment;
	private TopBottomScrollView sv_goods_content;

	/**
	 * Read from the intent in initTitlebar and sent as the request's id parameter in initData, so
	 * initTitlebar has to run before initData.
	 */
	private String id;

	/**
	 * Item currently shown; it stays null until a successful load, and the buy button does nothing
	 * while it is null.
	 */
	private IntegralPrizeDetails.DataBean dataBean;

	@Override
	public BaseTitlebar initTitlebar() {
		id = getIntent().getStringExtra("id");
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_white)
				.setTitle("商品详情")
				.setLineHeight(0)
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_integral_prize_details);
	}

	@Override
	public void initView() {
		tv_goods_buy = (TextView) findViewById(R.id.tv_goods_buy);
		mRollViewPager = (RollViewPager) findViewById(R.id.mRollViewPager);
		mLinearLayout = (LinearLayout) findViewById(R.id.mLinearLayout);
		tv_goods_title = (TextView) findViewById(R.id.tv_goods_title);
		tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
		tv_goods_stock = (TextView) findViewById(R.id.tv_goods_stock);
		tv_goods_num = (TextView) findViewById(R.id.tv_goods_num);
		tv_goods_max = (TextView) findViewById(R.id.tv_goods_max);
		mUPMarqueeView = (UPMarqueeView) findViewById(R.id.mUPMarqueeView);
		rb_goods_content = (RadioButton) findViewById(R.id.rb_goods_content);
		rb_goods_comment = (RadioButton) findViewById(R.id.rb_goods_comment);
		sv_goods_content = (TopBottomScrollView) findViewById(R.id.sv_goods_content);
		mWebView = (WebView) findViewById(R.id.mWebView);
		lv_goods_comment = (NoScrollListView) findViewById(R.id.lv_goods_comment);

		tv_goods_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-out users go to the login screen; logged-in users get the draw dialog
				// with the item id as a string and its Score, but only once data has loaded.
				if (isLogin()) {
					if (dataBean != null) {
						new IntegralDrawDialog(mActivity).showIntegralDrawDialog(dataBean.Id+"", dataBean.Score);
					}
				} else {
					toLoginActivity();
				}
			}
		});
		rb_goods_content.setChecked(true);
	}

	@Override
	public void initData() {
		// Resetting before the request means the screen shows zeroed placeholders while loading,
		// and keeps them if the request fails or there is no network.
		setData(null);
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			showLoading("正在获取商品详情，请稍后...");
			Map<String, String> params = API.getParamsUser();
			params.put("id", id);
			ZmNetUtils.request(new ZmStringRequest("https://api.shop.example/ScoreService.asmx/GetPrizeDetail", params, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissLoading();
					AtyUtils.i("商品详情", response);
					IntegralPrizeDetails GoodsDetails = JSON.parseObject(response, IntegralPrizeDetails.class);
					// Only a code of 200 with a non-empty data list fills the page, and only its
					// first entry is used; every other reply just shows the server's message.
					if (GoodsDetails.code == 200) {
						if (GoodsDetails.data != null && GoodsDetails.data.size() > 0) {
							setData(GoodsDetails.data.get(0));
						} else {
							AtyUtils.showShort(mActivity, GoodsDetails.message, false);
						}
					} else {
						AtyUtils.showShort(mActivity, GoodsDetails.message, false);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissLoading();
					AtyUtils.i("商品详情", error.toString());
					AtyUtils.showShort(mActivity, "获取商品详情失败，请稍后再试！", false);
				}
			}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	private void setData(IntegralPrizeDetails.DataBean data) {
		dataBean = data;
		// Everything is reset before the null check, so each call, including setData(null), starts
		// from an empty carousel, a hidden marquee and zeroed texts.
		mUPMarqueeView.setVisibility(View.GONE);
		mRollViewPager.removeAllViews();
		mLinearLayout.removeAllViews();
		tv_goods_title.setText(null);
		tv_goods_price.setText("价值：¥ 0.00");
		tv_goods_stock.setText("剩余：0");
		tv_goods_num.setText("商品期数" );
		tv_goods_max.setText("总需" + 0 + "人次");
		mWebView.loadDataWithBaseURL(null, NongLianBangApp.add + "", "text/html", "UTF-8", null);
		if (dataBean != null) {
			if (dataBean.ImageList != null && dataBean.ImageList.size() > 0) {
				// The URLs are copied into a final list so each click listener can send the whole
				// list as JSON along with its own index; tapping the third image opens the viewer
				// at page 2.
				final List<String> list = new ArrayList<String>();
				for (int i = 0; i < dataBean.ImageList.size(); i++) {
					list.add(dataBean.ImageList.get(i));
				}
				List<ImageView> imageList = new ArrayList<ImageView>();
				for (int i = 0; i < list.size(); i++) {
					ImageView iv = new ImageView(mActivity);
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					NongLianBangApp.imageLoader.loadImage(list.get(i), iv);
					final int position = i;
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(mActivity, ShowBigImageListActivity.class)
									.putExtra("page", position).putExtra("ImageList", JSON.toJSONString(list)));
						}
					});
					imageList.add(iv);
				}
				// The carousel adapter and the indicator views are only set when at least one
				// image exists, with the image count passed to initPointList.
				if (imageList.size() > 0) {
					ZmImageAdapter adapter = new ZmImageAdapter(imageList);
					mRollViewPager.setMyAdapter(adapter);
					mRollViewPager.initPointList(imageList.size(), mLinearLayout);
				}
			}
			tv_goods_title.setText(dataBean.Name);
			tv_goods_price.setText("价值：¥ " + AtyUtils.get2Point(dataBean.Price));
			tv_goods_stock.setText("剩余：" + dataBean.SurplusCount);
			tv_goods_num.setText("商品期数" + dataBean.PeriodNum);
			tv_goods_max.setText("总需" + dataBean.UserCount + "人次");
			// The description HTML is prefixed with NongLianBangApp.add, the same prefix that is
			// loaded alone during the reset, and it is loaded with no base URL.
			mWebView.loadDataWithBaseURL(null, NongLianBangApp.add + dataBean.Contents, "text/html", "UTF-8", null);
			setIntegralPrizeResult(dataBean.RecordList);
			rb_goods_content.setChecked(true);
		}
	}

	private void setIntegralPrizeResult(List<IntegralPrizeResult> list) {
		// Old pages are removed first; with a null or empty list the marquee stays hidden, as
		// setData left it.
		mUPMarqueeView.removeAllViews();
		if (list != null && list.size() > 0) {
			final List<View> views = new ArrayList<View>();
			// Each group from splitList becomes one marquee page of three slots, all cleared and
			// made INVISIBLE first, so unused slots keep their space but show nothing.
			List<List<IntegralPrizeResult>> datas = AtyUtils.splitList(list, 3);
			for (int i = 0; i < datas.size(); i++) {
				List<IntegralPrizeResult> datas2 = datas.get(i);
				View view = View.inflate(mActivity, R.layout.item_integral_prize_result, null);
				TextView tv_result1 = (TextView) view.findViewById(R.id.tv_result1);
				TextView tv_result2 = (TextView) view.findViewById(R.id.tv_result2);
				TextView tv_result3 = (TextView) view.findViewById(R.id.tv_result3);
				tv_result1.setText(null);
				tv_result1.setVisibility(View.INVISIBLE);
				tv_result2.setText(null);
				tv_result2.setVisibility(View.INVISIBLE);
				tv_result3.setText(null);
				tv_result3.setVisibility(View.INVISIBLE);
				// The cases fall through: a group of 3 fills slots 3, 2 and 1, a group of 2 fills
				// slots 2 and 1, and a group of 1 fills only slot 1. Any other size leaves all
				// three slots hidden. Names are wrapped in curly quotes.
				switch (datas2.size()) {
				case 3:
					tv_result3.setText("“" + datas2.get(2).UserName + "”");
					tv_result3.setVisibility(View.VISIBLE);
				case 2:
					tv_result2.setText("“" + datas2.get(1).UserName + "”");
					tv_result2.setVisibility(View.VISIBLE);
				case 1:
					tv_result1.setText("“" + datas2.get(0).UserName + "”");
					tv_result1.setVisibility(View.VISIBLE);
					break;
				}
				views.add(view);
			}
			mUPMarqueeView.setViews(views);
			mUPMarqueeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Event-bus handler: only an event with type 1 triggers initData, which resets the page and
	 * fetches the item again with the same id.
	 */
	@Subscribe
	public void updateIntegralDrawEvent(IntegralDrawEvent event) {
		if (event.type == 1) {
			initData();
		}
	}

}
