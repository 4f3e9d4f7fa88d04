/*
 * Shows one points-exchange goods item. initData fetches its details, and setData fills the image
 * carousel, prices, stock, default spec and HTML description. setData also stores the item in
 * dataBean, which the click handlers, the title-bar collect menu and toCollectGoods read. Tapping
 * cart, exchange or buy opens IntegralGoodsSpecDialog with type 0, 1 or 2. The dialog answers
 * through onIntegralGoodsSpec, which either posts the item to the cart or opens the
 * order-confirmation screen; a RESULT_OK from that screen closes this one too. A Handler rotates a
 * banner of other users' recent exchanges, the comment tab pages in reviews as the scroll view
 * reaches its bottom, and onResume refreshes the cart badge.
 */
package cn.melvirio.nonglianbang.ui.first.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.GoodsCommentListAdapter;
import cn.melvirio.nonglianbang.adapter.ZmImageAdapter;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.BuyGoodsList;
import cn.melvirio.nonglianbang.bean.GoodsCommentList;
import cn.melvirio.nonglianbang.bean.IntegralGoodsCart;
import cn.melvirio.nonglianbang.bean.IntegralGoodsDetails;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.dialog.IntegralGoodsSpecDialog;
import cn.melvirio.nonglianbang.dialog.IntegralGoodsSpecDialog.OnIntegralGoodsSpecListener;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar.OnClickMenuListener;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.fifth.fragment.MyCollectFragment1;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.widget.MyEaseImageView;
import cn.melvirio.nonglianbang.widget.NoScrollListView;
import cn.melvirio.nonglianbang.widget.RollViewPager;
import cn.melvirio.nonglianbang.widget.TopBottomScrollView;
import cn.melvirio.nonglianbang.widget.TopBottomScrollView.OnScrollToListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import io.valuesfeng.picker.ShowBigImageListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IntegralGoodsDetailsActivity extends BaseActivty implements
		OnClickListener, OnScrollToListener, OnCheckedChangeListener,
		OnIntegralGoodsSpecListener {

	private ImageView iv_shopping_car;
	private TextView tv_shopping_car_num;
	private TextView tv_goods_phone;
	private TextView tv_goods_cart;
	private TextView tv_goods_exchange;
	private TextView tv_goods_buy;

	private RollViewPager mRollViewPager;
	private LinearLayout mLinearLayout;
	private TextView tv_goods_title;
	private TextView tv_goods_old_price;
	private TextView tv_goods_price;
	private TextView tv_goods_sales;
	private TextView tv_goods_stock;
	private TextView tv_goods_spec;
	private RadioButton rb_goods_content;
	private RadioButton rb_goods_comment;
	private TopBottomScrollView sv_goods_content;

	private WebView mWebView;
	private NoScrollListView lv_goods_comment;
	private GoodsCommentListAdapter adapter;

	private IntegralGoodsSpecDialog dialogSpec;

	private LinearLayout ll_user_info;
	private MyEaseImageView iv_user_avatar;
	private TextView tv_user_name;
	private Handler handler;
	/**
	 * Set in onDestroy so that a banner response arriving after the screen is gone does not create
	 * a new Handler loop.
	 */
	private boolean destroyed;
	/**
	 * Position in buyGoodsList of the exchange the banner shows next. It is incremented after each
	 * hide and wrapped to 0 on the next show.
	 */
	private int index;
	private List<BuyGoodsList.DataBean> buyGoodsList;

	/**
	 * Goods id taken from the launching Intent's "id" extra; it is sent as the "id" parameter of
	 * the detail, comment and collect requests.
	 */
	private String id;
	private int num;
	/**
	 * Item currently displayed, or null until details arrive. While it is null, a logged-in user's
	 * taps on the buttons and the collect menu do nothing.
	 */
	private IntegralGoodsDetails.DataBean dataBean;
	private List<GoodsCommentList.DataBean> commentList;

	/**
	 * One-based comment page to request next; refreshCommentList resets it to 1 and
	 * onScrollToBottom advances it.
	 */
	private int page_index = 1;
	private boolean isFirst = true;
	/**
	 * True only after the latest comment request returned at least one item, so scrolling to the
	 * bottom asks for another page only while pages keep coming.
	 */
	private boolean isMore;

	@Override
	public BaseTitlebar initTitlebar() {
		// Reads the goods id as the title bar is built, so the collect menu and every later
		// request use the same id.
		id = getIntent().getStringExtra("id");
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_white).setTitle("商品详情")
				.setLineHeight(0).setMenuImage(R.drawable.ic_collect_normal)
				.setMenuListener(new OnClickMenuListener() {
					@Override
					public void onClickMenu(View view) {
						// The menu requests the opposite of the current collection state, so a
						// collected item is uncollected; logged-out users are sent to login
						// instead.
						if (isLogin()) {
							if (dataBean != null) {
								toCollectGoods(!dataBean.IsCollection);
							}
						} else {
							toLoginActivity();
						}
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_integral_goods_details);
	}

	@Override
	public void initView() {
		iv_shopping_car = (ImageView) findViewById(R.id.iv_shopping_car);
		iv_shopping_car.setOnClickListener(this);
		tv_shopping_car_num = (TextView) findViewById(R.id.tv_shopping_car_num);
		tv_goods_phone = (TextView) findViewById(R.id.tv_goods_phone);
		tv_goods_cart = (TextView) findViewById(R.id.tv_goods_cart);
		tv_goods_exchange = (TextView) findViewById(R.id.tv_goods_exchange);
		tv_goods_buy = (TextView) findViewById(R.id.tv_goods_buy);

		mRollViewPager = (RollViewPager) findViewById(R.id.mRollViewPager);
		mLinearLayout = (LinearLayout) findViewById(R.id.mLinearLayout);
		tv_goods_title = (TextView) findViewById(R.id.tv_goods_title);
		tv_goods_old_price = (TextView) findViewById(R.id.tv_goods_old_price);
		// Draws the market price struck through, next to the current price set in setData.
		tv_goods_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
		tv_goods_sales = (TextView) findViewById(R.id.tv_goods_sales);
		tv_goods_stock = (TextView) findViewById(R.id.tv_goods_stock);
		tv_goods_spec = (TextView) findViewById(R.id.tv_goods_spec);
		rb_goods_content = (RadioButton) findViewById(R.id.rb_goods_content);
		rb_goods_comment = (RadioButton) findViewById(R.id.rb_goods_comment);
		sv_goods_content = (TopBottomScrollView) findViewById(R.id.sv_goods_content);

		mWebView = (WebView) findViewById(R.id.mWebView);
		lv_goods_comment = (NoScrollListView) findViewById(R.id.lv_goods_comment);

		ll_user_info = (LinearLayout) findViewById(R.id.ll_user_info);
		iv_user_avatar = (MyEaseImageView) findViewById(R.id.iv_user_avatar);
		iv_user_avatar.setShapeType(1);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);

		tv_goods_phone.setOnClickListener(this);
		tv_goods_spec.setOnClickListener(this);
		tv_goods_cart.setOnClickListener(this);
		tv_goods_exchange.setOnClickListener(this);
		tv_goods_buy.setOnClickListener(this);

		// Checked before the listener is attached, so this initial state does not run
		// onCheckedChanged.
		rb_goods_content.setChecked(true);
		rb_goods_content.setOnCheckedChangeListener(this);
		rb_goods_comment.setOnCheckedChangeListener(this);

		sv_goods_content.setOnScrollToListener(this);

		commentList = new ArrayList<GoodsCommentList.DataBean>();
		adapter = new GoodsCommentListAdapter(mActivity, commentList);
		lv_goods_comment.setAdapter(adapter);

		dialogSpec = new IntegralGoodsSpecDialog(mActivity);
		dialogSpec.setOnIntegralGoodsSpecListener(this);

		// The banner data is requested at view setup, independent of the goods details.
		getBuyGoodsList();
	}
	
	private void getBuyGoodsList() {
		Map<String, String> params = API.getParamsUser();
		ZmNetUtils.request(new ZmStringRequest("http://api.example/ScoreService.asmx/GetBuyGoodsList", params, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				AtyUtils.i("兑换商品轮播信息", response);
				BuyGoodsList BuyGoodsList = JSON.parseObject(response, BuyGoodsList.class);
				// Starts the banner only for a non-empty list on a live screen. Otherwise no
				// Handler is created, and the null check in onDestroy covers that case.
				if (!destroyed && BuyGoodsList.code == 200 && BuyGoodsList.data != null && BuyGoodsList.data.size() > 0) {
					buyGoodsList = BuyGoodsList.data;
					setBuyGoodsList();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.i("兑换商品轮播信息", error.toString());
			}
		}));
	}
	
	// Cycles through recent exchanges: shows one for 3 seconds, hides it for 3 seconds, then moves to the next
	private void setBuyGoodsList() {
		// Message 0 shows the current entry and schedules message 1; message 1 hides it, advances
		// index and schedules message 0. Only one message is pending at a time.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// The wrap happens before get: with 3 entries, showing index 2 is followed by
					// a hide that makes index 3, and the next show resets it to 0.
					if (index == buyGoodsList.size()) {
						index = 0;
					}
					BuyGoodsList.DataBean data = buyGoodsList.get(index);
					NongLianBangApp.imageLoader.loadImage(data.HeadImg, iv_user_avatar, R.drawable.my_default_phofo);
					tv_user_name.setText(AtyUtils.formatMobile(data.UserPhone) + "成功兑换了" + data.GoodsName);
					ll_user_info.setVisibility(View.VISIBLE);
					// The listener captures this entry and opens a new instance of this screen for
					// that entry's GoodsId.
					ll_user_info.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(mActivity, IntegralGoodsDetailsActivity.class).putExtra("id", data.GoodsId));
						}
					});
					// Clears any queued show before scheduling the hide, so the two messages
					// cannot pile up.
					handler.removeMessages(0);
					handler.sendEmptyMessageDelayed(1, 3000);
				} else if (msg.what == 1) {
					ll_user_info.setVisibility(View.GONE);
					handler.removeMessages(1);
					index++;
					handler.sendEmptyMessageDelayed(0, 3000);
				}
			}
		};
		// The first entry appears 3 seconds after the list arrives.
		handler.sendEmptyMessageDelayed(0, 3000);
	}
	
	@Override
	protected void onDestroy() {
		destroyed = true;
		// The handler is null when the banner never started. Removing both message types stops the
		// show/hide loop after the screen closes.
		if (handler != null) {
			if (handler.hasMessages(0)) {
				handler.removeMessages(0);
			}
			if (handler.hasMessages(1)) {
				handler.removeMessages(1);
			}
			handler = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Every button needs a login and loaded details; a tap before the detail response arrives
		// is ignored.
		if (isLogin()) {
			if (dataBean != null) {
				switch (v.getId()) {
				case R.id.iv_shopping_car:
					startActivity(new Intent(mActivity, IntegralGoodsCartActivity.class));
					break;
				case R.id.tv_goods_phone:
					DefaultHintDialog dialog = new DefaultHintDialog(mActivity);
					dialog.showHintDialog("取消", "拨打", "店铺电话", dataBean.Phone, new HintDialogListener() {
						@Override
						public void clickConfirmButton() {
							AtyUtils.callPhone((BaseActivty) mActivity, dataBean.Phone);
						}
						@Override
						public void clickCancelButton() {
						}
					});
					break;
				case R.id.tv_goods_spec:
					// The first argument tells the dialog what the confirm action is: -1 only
					// picks a spec, 0 adds to cart, 1 exchanges, 2 buys. It comes back as type in
					// onIntegralGoodsSpec.
					dialogSpec.showIntegralGoodsSpecDialog(-1, dataBean);
					break;
				case R.id.tv_goods_cart:
					dialogSpec.showIntegralGoodsSpecDialog(0, dataBean);
					break;
				case R.id.tv_goods_exchange:
					dialogSpec.showIntegralGoodsSpecDialog(1, dataBean);
					break;
				case R.id.tv_goods_buy:
					dialogSpec.showIntegralGoodsSpecDialog(2, dataBean);
					break;
				}
			}
		} else {
			toLoginActivity();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Acts only on the button being checked, so the matching uncheck event of the other button
		// is ignored. Each switch to the comment tab reloads comments from page 1.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rb_goods_content:
				mWebView.setVisibility(View.VISIBLE);
				lv_goods_comment.setVisibility(View.GONE);
				break;
			case R.id.rb_goods_comment:
				mWebView.setVisibility(View.GONE);
				lv_goods_comment.setVisibility(View.VISIBLE);
				refreshCommentList();
				break;
			}
		}
	}

	@Override
	public void initData() {
		// Clears every view to placeholders and dataBean to null before the request, so the
		// buttons stay inert until real data arrives.
		setData(null);
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			showLoading("正在获取商品详情，请稍后...");
			Map<String, String> params = API.getParamsUser();
			params.put("id", id);
			ZmNetUtils.request(new ZmStringRequest("http://api.example/ScoreService.asmx/GetGoodsDetail", params,
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissLoading();
							AtyUtils.i("商品详情", response);
							IntegralGoodsDetails GoodsDetails = JSON
									.parseObject(response,
											IntegralGoodsDetails.class);
							// A non-200 code or empty data shows the server message and closes the
							// screen. A network error only shows a toast, leaving the placeholders
							// in view.
							if (GoodsDetails.code == 200
									&& GoodsDetails.data != null
									&& GoodsDetails.data.size() > 0) {
								// Only the first element of the returned list is shown.
								setData(GoodsDetails.data.get(0));
							} else {
								AtyUtils.showShort(mActivity, GoodsDetails.message, false);
								finish();
							}
						}
					}, new ErrorListener() {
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

	/**
	 * Resets all views first, so a null argument leaves zeroed prices, an empty carousel and the
	 * unselected collect icon.
	 */
	private void setData(IntegralGoodsDetails.DataBean data) {
		dataBean = data;
		mRollViewPager.removeAllViews();
		mLinearLayout.removeAllViews();
		tv_goods_title.setText(null);
		tv_goods_old_price.setText("市场价：¥0.00");
		tv_goods_price.setText("现价：¥ 0.00+0积分");
		tv_goods_sales.setText("已兑0");
		tv_goods_stock.setText("剩余0");
		mWebView.loadDataWithBaseURL(null, "" + NongLianBangApp.add, "text/html", "UTF-8", null);
		((DefaultTitlebar) titlebar).iv_menu.setImageResource(R.drawable.ic_collect_normal);
		if (dataBean != null) {
			if (dataBean.ImgList != null && dataBean.ImgList.size() > 0) {
				// Copies the URLs into a final list the click listeners capture; a tap passes the
				// whole list as JSON plus the tapped position to the full-image viewer.
				final List<String> list = new ArrayList<String>();
				for (int i = 0; i < dataBean.ImgList.size(); i++) {
					list.add(dataBean.ImgList.get(i));
				}
				List<ImageView> imageList = new ArrayList<ImageView>();
				for (int i = 0; i < list.size(); i++) {
					ImageView iv = new ImageView(mActivity);
					iv.setScaleType(ScaleType.CENTER_CROP);
					NongLianBangApp.imageLoader.loadImage(list.get(i), iv);
					final int position = i;
					iv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(mActivity, ShowBigImageListActivity.class).putExtra("page", position).putExtra("ImageList", JSON.toJSONString(list)));
						}
					});
					imageList.add(iv);
				}
				if (imageList.size() > 0) {
					ZmImageAdapter adapter = new ZmImageAdapter(imageList);
					mRollViewPager.setMyAdapter(adapter);
					// Builds one indicator dot per image inside mLinearLayout.
					mRollViewPager.initPointList(imageList.size(), mLinearLayout);
				}
			}
			tv_goods_title.setText(dataBean.Name);
			tv_goods_old_price.setText("市场价：¥" + AtyUtils.get2Point(dataBean.OldPrice));
			tv_goods_price.setText("现价：¥" + AtyUtils.get2Point(dataBean.NowPrice) + "+" + dataBean.Score + "积分");
			tv_goods_sales.setText("已兑" + dataBean.SellOutCount);
			tv_goods_stock.setText("剩余" + dataBean.SurplusCount);
			// Preselects the first spec: it is marked selected, its name is shown, and it is
			// handed to the dialog as the current spec.
			if (dataBean.SpecList != null && dataBean.SpecList.size() > 0) {
				IntegralGoodsDetails.DataBean.IntegralGoodsSpec spec = dataBean.SpecList.get(0);
				spec.isSelected = true;
				tv_goods_spec.setText(spec.Name);
				dialogSpec.specBean = spec;
			}
			mWebView.loadDataWithBaseURL(null, NongLianBangApp.add + dataBean.DetailContents, "text/html", "UTF-8", null);
			((DefaultTitlebar) titlebar).iv_menu.setImageResource(dataBean.IsCollection ? R.drawable.ic_collect_selected : R.drawable.ic_collect_normal);
			// Returns to the description tab. If that tab is already checked, no listener fires
			// and the comment list is left as it is.
			rb_goods_content.setChecked(true);
		}
	}

	@Override
	public void onScrollToTop() {
	}

	@Override
	public void onScrollToBottom() {
		// Example: page 1 returns 10 comments, so isMore is true and reaching the bottom requests
		// page 2. If page 2 is empty, isMore stays false and further scrolling requests nothing.
		if (isMore) {
			page_index++;
			getCommentList();
		}
	}

	private void refreshCommentList() {
		// Empties the list and the adapter before requesting page 1, so reselecting the tab does
		// not append duplicates.
		page_index = 1;
		isFirst = true;
		commentList.clear();
		adapter.setList(commentList);
		getCommentList();
	}

	private void getCommentList() {
		// Cleared before the request, so a second bottom-scroll while this one is pending does not
		// fire another. With no network it stays false and paging stops.
		isMore = false;
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParamsUserList(page_index);
			params.put("id", id);
			ZmNetUtils.request(new ZmStringRequest("http://api.example/ScoreService.asmx/GetCommentList", params,
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							AtyUtils.i("商品评价列表", response);
							GoodsCommentList GoodsCommentList = JSON.parseObject(response, GoodsCommentList.class);
							if (GoodsCommentList.code == 200 && GoodsCommentList.data != null && GoodsCommentList.data.size() > 0) {
								isMore = true;
								List<GoodsCommentList.DataBean> datas = GoodsCommentList.data;
								for (int i = 0; i < datas.size(); i++) {
									// Each comment is run through formatGoodsComment before it is
									// appended to the shared list.
									datas.get(i).formatGoodsComment();
								}
								commentList.addAll(datas);
								adapter.setList(commentList);
								if (isFirst) {
									isFirst = false;
								}
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							AtyUtils.i("商品评价列表", error.toString());
						}
					})
			);
		}
	}

	/**
	 * isCollect is the state being requested. On success, dataBean.IsCollection and the menu icon
	 * are updated so the next tap sends the opposite, and the static MyCollectFragment1.int_type
	 * flag is set to true.
	 */
	private void toCollectGoods(final boolean isCollect) {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			String url = "http://api.example/ScoreService.asmx/AddScoreGoodsCollect";
			if (isCollect) {
				showLoading("正在收藏商品，请稍后...");
			} else {
				showLoading("正在取消收藏商品，请稍后...");
			}
			Map<String, String> params = API.getParamsUser();
			params.put("id", id);
			ZmNetUtils.request(new ZmStringRequest(url, params,
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissLoading();
							AtyUtils.i("收藏和取消收藏商品", response);
							Bean Bean = JSON.parseObject(response, Bean.class);
							if (Bean.code == 200) {
								if (isCollect) {
									AtyUtils.showShort(mActivity, "收藏商品成功", false);
									dataBean.IsCollection = true;
									((DefaultTitlebar) titlebar).iv_menu.setImageResource(R.drawable.ic_collect_selected);
								} else {
									AtyUtils.showShort(mActivity, "取消收藏商品成功", false);
									dataBean.IsCollection = false;
									((DefaultTitlebar) titlebar).iv_menu.setImageResource(R.drawable.ic_collect_normal);
								}
								MyCollectFragment1.int_type = true;
							} else {
								AtyUtils.showShort(mActivity, Bean.message, false);
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							AtyUtils.i("收藏和取消收藏商品", error.toString());
							if (isCollect) {
								AtyUtils.showShort(mActivity, "收藏商品失败，请稍后再试！", false);
							} else {
								AtyUtils.showShort(mActivity, "取消收藏商品失败，请稍后再试！", false);
							}
						}
					}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getShoppingCarNum();
	}

	private void getShoppingCarNum() {
		// The badge is hidden first and reappears only for a positive count, so logged-out users
		// and failed requests show no badge.
		tv_shopping_car_num.setVisibility(View.INVISIBLE);
		if (isLogin()) {
			Map<String, String> params = API.getParamsUser();
			ZmNetUtils.request(new ZmStringRequest("http://api.example/ScoreService.asmx/GetMyCartCount", params,
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							AtyUtils.i("购物车数量", response);
							JSONObject obj = JSON.parseObject(response);
							if (obj.getIntValue("code") == 200) {
								JSONArray data = obj.getJSONArray("data");
								if (data != null && data.size() > 0) {
									String count = data.getString(0);
									// The first element of data is the count. An empty string is
									// treated as 0; for example, ["3"] makes num 3 and shows "3"
									// on the badge.
									num = TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count);
									if (num > 0) {
										tv_shopping_car_num.setVisibility(View.VISIBLE);
										tv_shopping_car_num.setText(count);
									}
								}
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							AtyUtils.i("购物车数量", error.toString());
						}
					}));
		}
	}

	@Override
	public void onIntegralGoodsSpec(int type, String goods_id,
			String cover_path, String title, String spec_id, double price,
			int integral, double old_price, int count, int stock,
			String spec_name) {
		// Type 0 adds the chosen spec and quantity to the server cart. Any other type builds a
		// one-item order list and opens order confirmation.
		if (type == 0) {
			showLoading("正在加入购物车，请稍后...");
			Map<String, String> params = API.getParamsUser();
			params.put("id", goods_id);
			params.put("specsId", spec_id);
			params.put("count", count + "");
			ZmNetUtils.request(new ZmStringRequest("http://api.example/ScoreService.asmx/AddCart", params,
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissLoading();
							AtyUtils.i("加入购物车", response);
							Bean Bean = JSON.parseObject(response, Bean.class);
							if (Bean.code == 200) {
								// A custom centered toast shows the success icon above the text;
								// the cart count is then reloaded so the badge reflects the new
								// item.
								Toast toast = Toast.makeText(mActivity, "加入购物车成功", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								TextView tv = new TextView(mActivity);
								tv.setText("加入购物车成功");
								tv.setTextColor(Color.parseColor("#ffffff"));
								tv.setTextSize(14);
								tv.setBackgroundResource(R.drawable.shape_text_dialog);
								tv.setCompoundDrawablesWithIntrinsicBounds( 0,  R.drawable.add_car_success,  0,  0);
								int padding = AtyUtils.dip2px(mActivity, 16);
								tv.setCompoundDrawablePadding(padding);
								tv.setPadding(padding, padding, padding, padding);
								toast.setView(tv);
								toast.show();
								getShoppingCarNum();
							} else {
								AtyUtils.showShort(mActivity, Bean.message, false);
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							AtyUtils.i("加入购物车", error.toString());
							AtyUtils.showShort(mActivity, "加入购物车失败，请稍后再试！", false);
						}
					}));
		} else {
			List<IntegralGoodsCart.DataBean> cartList = new ArrayList<IntegralGoodsCart.DataBean>();
			IntegralGoodsCart.DataBean cart = new IntegralGoodsCart.DataBean();
			// Id carries the action type as text, for example "1" for exchange, alongside the type
			// extra passed below.
			cart.Id = type + "";
			cart.GoodsId = goods_id;
			cart.Name = title;
			cart.ImgUrl = cover_path;
			cart.SpecsId = spec_id;
			cart.SpecsName = spec_name;
			cart.Count = count;
			cart.OldPrice = old_price;
			cart.NowPrice = price;
			cart.Score = integral;
			cart.Stock = stock;
			cartList.add(cart);
			// Request code 11 is the one onActivityResult checks for.
			startActivityForResult(new Intent(mActivity, ConfirmIntegralGoodsOrderActivity.class).putExtra("type", type).putExtra("cart", JSON.toJSONString(cartList)), 11);
		}
	}

	@Override
	public void onCheckedGoodsSpec(IntegralGoodsDetails.DataBean.IntegralGoodsSpec spec) {
		// The dialog reports a newly chosen spec here; null is ignored, keeping the previous
		// label.
		if (spec != null) {
			tv_goods_spec.setText(spec.Name);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A completed order passes RESULT_OK on to this screen's caller and closes the detail
		// screen.
		if (requestCode == 11 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
