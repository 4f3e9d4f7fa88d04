/*
 * Builds the "find someone to do farm work" posting form: each picker field fetches its options
 * from the server, shows them in a wheel dialog, and keeps the chosen id alongside the visible
 * name. initData loads the user's land list and shows the first entry. Land changes come back
 * through onActivityResult and the @Subscribe handler editLandData. addWork checks every field,
 * the login and the phone binding, then posts all stored ids in one request. Picking "what work"
 * must come before "specific requirement", and picking a begin time must come before picking an
 * end time, because the later picker reads state the earlier one leaves behind.
 */
package cn.melvirio.nonglianbang.ui.first.activity;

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
import cn.melvirio.nonglianbang.bean.Category;
import cn.melvirio.nonglianbang.bean.DemandCategory;
import cn.melvirio.nonglianbang.bean.DemandUnit;
import cn.melvirio.nonglianbang.bean.MyLandList;
import cn.melvirio.nonglianbang.bean.StringWheelBean;
import cn.melvirio.nonglianbang.dialog.DateWheelDialog;
import cn.melvirio.nonglianbang.dialog.StringWheelDialog;
import cn.melvirio.nonglianbang.event.Subscribe;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.ui.MyFragmentActivity;
import cn.melvirio.nonglianbang.ui.fifth.activity.AddMyLandActivity;
import cn.melvirio.nonglianbang.ui.user.RegisterActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class WorkAddActivity extends BaseActivty implements View.OnClickListener {

	private TextView tv_work_name;// 农活分类
	/**
	 * Each *_id field holds the id of the item picked in the matching wheel and is what addWork
	 * sends, while the paired TextView shows its name; addWork checks only the TextView text, so
	 * the two must always be set together.
	 */
	private String name_id;
	private TextView tv_work_month;// 分类详情
	private String month_id;
	private TextView tv_work_category;// 干什么活
	private String category_id;
	private TextView tv_work_project;// 具体要求
	/**
	 * Filled only when a "what work" item is picked, from that item's sub_unit list; it feeds the
	 * "specific requirement" wheel and stays null until then.
	 */
	private List<Category> subCategories;
	private String project_id;
	private TextView tv_work_stage;// 结算方式
	private String stage_id;
	private TextView tv_work_begin_time;// 开始时间
	private String begin_time;
	private TextView tv_work_end_time;// 结束时间
	private String end_time;
	private EditText et_work_remark;
	private TextView tv_work_land;
	private LinearLayout ll_work_land;
	private TextView tv_work_land_name;
	private TextView tv_work_land_mobile;
	private TextView tv_work_land_area;
	private TextView tv_work_land_address;
	private TextView tv_work_add;

	/**
	 * Computed in the begin-time callback as the day after the chosen begin date, and used only as
	 * the end picker's minimum year and starting month and day; they stay 0 until a begin time is
	 * picked, which the end-time click guards against.
	 */
	private int end_year, end_month, end_day;

	@Override
	public BaseTitlebar initTitlebar() {
		// The menu text opens MainNoticeDetailsActivity with type 3 as a reference for prices; the
		// form state is left untouched.
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("找人干活").setMenuText("参考价")
				.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View v) {
						startActivity(new Intent(mActivity, MainNoticeDetailsActivity.class).putExtra("type", 3));
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_work_add);
	}

	@Override
	public void initView() {
		tv_work_name = (TextView) findViewById(R.id.tv_work_name);
		tv_work_name.setOnClickListener(this);
		tv_work_month = (TextView) findViewById(R.id.tv_work_month);
		tv_work_month.setOnClickListener(this);
		tv_work_category = (TextView) findViewById(R.id.tv_work_category);
		tv_work_category.setOnClickListener(this);
		tv_work_project = (TextView) findViewById(R.id.tv_work_project);
		tv_work_project.setOnClickListener(this);
		tv_work_stage = (TextView) findViewById(R.id.tv_work_stage);
		tv_work_stage.setOnClickListener(this);
		tv_work_begin_time = (TextView) findViewById(R.id.tv_work_begin_time);
		tv_work_begin_time.setOnClickListener(this);
		tv_work_end_time = (TextView) findViewById(R.id.tv_work_end_time);
		tv_work_end_time.setOnClickListener(this);
		et_work_remark = (EditText) findViewById(R.id.et_work_remark);
		// The prefilled remark means the remark check in addWork passes unless the user clears the
		// field.
		et_work_remark.setText("工作要务实！效率高");

		tv_work_land = (TextView) findViewById(R.id.tv_work_land);
		tv_work_land.setOnClickListener(this);
		ll_work_land = (LinearLayout) findViewById(R.id.ll_work_land);
		tv_work_land_name = (TextView) findViewById(R.id.tv_work_land_name);
		tv_work_land_mobile = (TextView) findViewById(R.id.tv_work_land_mobile);
		tv_work_land_area = (TextView) findViewById(R.id.tv_work_land_area);
		tv_work_land_address = (TextView) findViewById(R.id.tv_work_land_address);

		tv_work_add = (TextView) findViewById(R.id.tv_work_add);
		tv_work_add.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Resetting first leaves the land section in its "add" state if there is no network, the
		// request fails, or the list comes back empty.
		setLandData(null);
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/Land_GetList", API.getParamsUser(),
					new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					AtyUtils.i("我的土地列表", response);
					MyLandList landListBean = JSON.parseObject(response, MyLandList.class);
					if (landListBean.code == 200) {
						if (landListBean.data != null && landListBean.data.size() > 0) {
							// Only the first land in the list is shown and used as land_id; the
							// other lands can be reached only through the change flow.
							MyLandList.DataBean dataBean = landListBean.data.get(0);
							setLandData(dataBean);
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.i("我的土地列表", error.toString());
				}
			}));
		}
	}

	/**
	 * An empty string means no land is chosen; addWork refuses to post while it is empty.
	 */
	private String land_id = "";

	/**
	 * Always clears everything first, so passing null returns the section to the add state. The
	 * hint text set here also serves as state, because onClick reads it to decide whether to add a
	 * land or change the land.
	 */
	private void setLandData(MyLandList.DataBean dataBean) {
		land_id = "";
		tv_work_land.setHint("添加");
		ll_work_land.setVisibility(View.GONE);
		if (dataBean != null) {
			land_id = "" + dataBean.id;
			tv_work_land.setHint("更改");
			ll_work_land.setVisibility(View.VISIBLE);
			tv_work_land_name.setText(dataBean.name);
			tv_work_land_mobile.setText(dataBean.tel);
			tv_work_land_area.setText(dataBean.area + "亩");
			tv_work_land_address.setText(dataBean.address);
		}
	}

	/**
	 * Reacts only to events about the land shown now, matched by id as a string. edit_type 1
	 * reloads the list from the server, edit_type 2 shows the event's own bean in place, and any
	 * other value is ignored.
	 */
	@Subscribe
	public void editLandData(MyLandList.DataBean dataBean) {
		if (dataBean != null && !TextUtils.isEmpty(land_id) && TextUtils.equals(dataBean.id + "", land_id)) {
			switch (dataBean.edit_type) {
			case 1:
				initData();
				break;
			case 2:
				setLandData(dataBean);
				break;
			}
		}
	}

	/**
	 * Kept as a field so the selection callback can look up the picked row's sub_unit list by
	 * wheel position.
	 */
	private List<DemandUnit.DataBean> categorys;

	/**
	 * Fetches the "what work" options on every click, not once. With no network it calls
	 * setNetworkConnect instead, and an empty or non-200 reply shows no dialog.
	 */
	private void getDemandUnit(final String title) {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			ZmNetUtils.request(new ZmStringRequest(API.Work_CategoryProject, API.getParamsUser(),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							AtyUtils.i("找人干活干什么活", response);
							DemandUnit demandUnitList = JSON.parseObject(response, DemandUnit.class);
							if (demandUnitList.code == 200) {
								if (demandUnitList.data != null && demandUnitList.data.size() > 0) {
									categorys = demandUnitList.data;
									List<StringWheelBean> listBean = new ArrayList<StringWheelBean>();
									for (int i = 0; i < categorys.size(); i++) {
										DemandUnit.DataBean dataBean = categorys.get(i);
										// Rows are added in the same order as categorys, so the
										// wheel position maps straight back to
										// categorys.get(position) below.
										listBean.add(new StringWheelBean(dataBean.unit.id + "", dataBean.unit.name));
									}
									new StringWheelDialog(mActivity).showStringWheelDialog(title, listBean,
											new StringWheelDialog.OnStringWheelListener() {
												@Override
												public void getStringWheelBean(int position, StringWheelBean wheelBean) {
													if (wheelBean != null) {
														category_id = wheelBean.id;
														tv_work_category.setText(wheelBean.name);

														// A new category means a new sub list, so the old
														// requirement choice is cleared; otherwise addWork
														// could send a project_id that belongs to another
														// category.
														project_id = "";
														tv_work_project.setText(null);
														subCategories = categorys.get(position).sub_unit;
													}
												}
											});
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							AtyUtils.i("找人干活干什么活", error.toString());
						}
					}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	/**
	 * Builds the wheel from the cached subCategories with no network call. If the chosen category
	 * has no sub items, nothing opens and no message is shown.
	 */
	private void getDemandUnit2(final String title) {
		List<StringWheelBean> listBean = new ArrayList<StringWheelBean>();
		if (subCategories != null && subCategories.size() > 0) {
			for (int i = 0; i < subCategories.size(); i++) {
				listBean.add(new StringWheelBean(subCategories.get(i).id + "", subCategories.get(i).name));
			}
			new StringWheelDialog(mActivity).showStringWheelDialog(title, listBean,
					new StringWheelDialog.OnStringWheelListener() {
				@Override
				public void getStringWheelBean(int position, StringWheelBean wheelBean) {
					if (wheelBean != null) {
						project_id = wheelBean.id;
						tv_work_project.setText(wheelBean.name);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_work_name:// 农活分类
			getWorkWheel(1, "农活分类");
			break;
		case R.id.tv_work_month:// 分类详情
			getWorkWheel(2, "分类详情");
			break;
		case R.id.tv_work_category:// 干什么活
			getDemandUnit("干什么活");
			break;
		case R.id.tv_work_project:// 具体要求
			// subCategories is filled only by the "what work" selection, so this guard keeps the
			// user from opening an empty list.
			if (TextUtils.isEmpty(category_id)) {
				AtyUtils.showShort(mActivity, "请先选择干什么活", false);
				return;
			}
			getDemandUnit2("具体要求");
			break;
		case R.id.tv_work_stage:// 结算方式
			getWorkWheel(5, "结算方式");
			break;
		case R.id.tv_work_begin_time:// 开始时间
			Calendar c = Calendar.getInstance();
			// The year wheel runs from this year to fifty years ahead and starts on today.
			// Calendar.MONTH is zero-based, hence the +1.
			new DateWheelDialog(mActivity).showDateWheelDialog("开始时间", c.get(Calendar.YEAR), c.get(Calendar.YEAR),
					c.get(Calendar.YEAR) + 50, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
					new DateWheelDialog.OnDateWheelListener() {
						@Override
						public void getDataTime(int year, int month, int day) {
							begin_time = AtyUtils.formatInt(year) + "/" + AtyUtils.formatInt(month) + "/"
									+ AtyUtils.formatInt(day);
							tv_work_begin_time.setText(begin_time);
							// A new begin date clears the end date, because the old end might now
							// fall before the new begin.
							end_time = null;
							tv_work_end_time.setText(end_time);

							// The end date picker starts one day after the begin date
							try {
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
								Calendar instance = Calendar.getInstance();
								instance.setTime(sdf.parse(begin_time));
								// Calendar is lenient by default, so day 31 + 1 in a 31-day month
								// rolls to day 1 of the next month, and the last day of a year
								// rolls into the next year. The getters below then read the
								// normalized values.
								instance.set(Calendar.DAY_OF_MONTH, instance.get(Calendar.DAY_OF_MONTH) + 1);
								end_year = instance.get(Calendar.YEAR);
								end_month = instance.get(Calendar.MONTH) + 1;
								end_day = instance.get(Calendar.DAY_OF_MONTH);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			break;
		case R.id.tv_work_end_time:// 结束时间
			if (TextUtils.isEmpty(begin_time)) {
				AtyUtils.showShort(mActivity, "请先选择开始时间", false);
				return;
			}
			// Opens on the day after the begin date that the begin-time callback computed, with
			// the year range starting at that year.
			new DateWheelDialog(mActivity).showDateWheelDialog("结束时间", end_year, end_year, end_year + 50, end_month,
					end_day, new DateWheelDialog.OnDateWheelListener() {
						@Override
						public void getDataTime(int year, int month, int day) {
							end_time = AtyUtils.formatInt(year) + "/" + AtyUtils.formatInt(month) + "/"
									+ AtyUtils.formatInt(day);
							tv_work_end_time.setText(end_time);
						}
					});
			break;
		case R.id.tv_work_land:
			// The hint, not a flag, decides the action: the add hint opens AddMyLandActivity
			// (request 1), and the change hint opens the land list in return mode (request 2).
			String hint = tv_work_land.getHint().toString().trim();
			if (TextUtils.equals(hint, "添加")) {
				startActivityForResult(new Intent(mActivity, AddMyLandActivity.class), 1);
			} else if (TextUtils.equals(hint, "更改")) {
				startActivityForResult(
						new Intent(mActivity, MyFragmentActivity.class).putExtra("isReturn", true).putExtra("type", 1),
						2);
			}
			break;
		case R.id.tv_work_add:
			addWork();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or a missing Intent leaves the current land unchanged.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 1:
				// After a land is added, the list is fetched again and its first entry is shown,
				// which need not be the land just added.
				initData();
				break;
			case 2:
				// Request 2 expects the chosen land as a Serializable extra named "land"; if it is
				// absent, setLandData(null) resets the section to the add state.
				MyLandList.DataBean dataBean = (MyLandList.DataBean) data.getSerializableExtra("land");
				setLandData(dataBean);
				break;
			}
		}
	}

	/**
	 * Maps index to an endpoint, loads its options, and stores the picked item into the field for
	 * that index. An index with no endpoint leaves url null, and the method does nothing.
	 */
	private void getWorkWheel(final int index, final String title) {
		String url = null;
		switch (index) {
		case 1:
			url = "http://api.example/appws.asmx/Work_Name";
			break;
		case 2:
			url = "http://api.example/appws.asmx/Work_Month";
			break;
		case 4:
			url = "http://api.example/appws.asmx/Work_Project";
			break;
		case 5:
			url = "http://api.example/appws.asmx/Work_Stage";
			break;
		}
		if (url != null) {
			if (ZmNetUtils.isNetworkConnect(mActivity)) {
				ZmNetUtils.request(new ZmStringRequest(url, API.getParamsUser(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						AtyUtils.i(title, response);
						DemandCategory categoryList = JSON.parseObject(response, DemandCategory.class);
						if (categoryList.code == 200) {
							if (categoryList.data != null && categoryList.data.size() > 0) {
								List<Category> categorys = categoryList.data;
								List<StringWheelBean> listBean = new ArrayList<StringWheelBean>();
								for (int i = 0; i < categorys.size(); i++) {
									Category cate = categorys.get(i);
									listBean.add(new StringWheelBean(cate.id + "", cate.name));
								}
								new StringWheelDialog(mActivity).showStringWheelDialog(title, listBean,
										new StringWheelDialog.OnStringWheelListener() {
											@Override
											public void getStringWheelBean(int position, StringWheelBean wheelBean) {
												if (wheelBean != null) {
													// index is captured from the call, so one shared
													// callback writes to the right id and TextView for
													// each picker.
													switch (index) {
													case 1:
														name_id = wheelBean.id;
														tv_work_name.setText(wheelBean.name);
														break;
													case 2:
														month_id = wheelBean.id;
														tv_work_month.setText(wheelBean.name);
														break;
													case 5:
														stage_id = wheelBean.id;
														tv_work_stage.setText(wheelBean.name);
														break;
													}
												}
											}
										});
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AtyUtils.i(title, error.toString());
					}
				}));
			} else {
				ZmNetUtils.setNetworkConnect(mActivity);
			}
		}
	}

	/**
	 * Checks run in a fixed order, and the first one that fails shows a message and stops. Login
	 * and phone binding are checked only after the form is complete, and with no network the
	 * method returns without a message.
	 */
	private void addWork() {
		if (AtyUtils.isTextEmpty(tv_work_name)) {
			AtyUtils.showShort(mActivity, "请选择农活分类", false);
			return;
		}
		if (AtyUtils.isTextEmpty(tv_work_month)) {
			AtyUtils.showShort(mActivity, "请选择分类详情", false);
			return;
		}
		if (AtyUtils.isTextEmpty(tv_work_category)) {
			AtyUtils.showShort(mActivity, "请选择干什么活", false);
			return;
		}
		if (AtyUtils.isTextEmpty(tv_work_project)) {
			AtyUtils.showShort(mActivity, "请选择防治项目", false);
			return;
		}
		if (AtyUtils.isTextEmpty(tv_work_stage)) {
			AtyUtils.showShort(mActivity, "请选择结算方式", false);
			return;
		}
		if (AtyUtils.isTextEmpty(tv_work_begin_time)) {
			AtyUtils.showShort(mActivity, "请选择开始时间", false);
			return;
		}
		if (AtyUtils.isTextEmpty(tv_work_end_time)) {
			AtyUtils.showShort(mActivity, "请选择结束时间", false);
			return;
		}
		if (AtyUtils.isTextEmpty(et_work_remark)) {
			AtyUtils.showShort(mActivity, "请填写备注", false);
			return;
		}
		if (TextUtils.isEmpty(land_id)) {
			AtyUtils.showShort(mActivity, "请添加土地信息", false);
			return;
		}
		if (!isLogin()) {
			toLoginActivity();
			return;
		}
		// WeChat login without a bound phone number must register first
		if ((Boolean) SpUtils.getData(mActivity, "is_login_wx", false)
				&& TextUtils.isEmpty((String) SpUtils.getData(mActivity, "user_phone", ""))) {
			startActivity(new Intent(mActivity, RegisterActivity.class)
					.putExtra("open_id", (String) SpUtils.getData(mActivity, "open_id", ""))
					.putExtra("wxLogin", true));
			return;
		}
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			showLoading("正在发布找人干活，请稍后...");
			// Starts from the common user parameters and adds the form fields; ids never picked
			// are sent as null values.
			Map<String, String> params = API.getParamsUser();
			params.put("name_id", name_id);
			params.put("month_id", month_id);
			params.put("category_id", category_id);
			params.put("project_id", project_id);
			params.put("stage_id", stage_id);
			params.put("begin_time", begin_time);
			params.put("end_time", end_time);
			params.put("remark", AtyUtils.getText(et_work_remark));
			params.put("land_id", land_id);
			// City and area come from SharedPreferences, and an empty string is sent when they
			// were never stored.
			params.put("city_id", (String) SpUtils.getData(mActivity, "user_city_id", ""));
			params.put("area_id", (String) SpUtils.getData(mActivity, "user_area_id", ""));
			ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/Work_Add", params,
					new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissLoading();
					AtyUtils.i("发布找人干活", response);
					Bean bean = JSON.parseObject(response, Bean.class);
					// The server's message is shown for every reply, whether it succeeds or fails.
					AtyUtils.showShort(mActivity, bean.message, false);
					// On success the result screen opens, RESULT_OK tells the caller a posting was
					// made, and this form closes.
					if (bean.code == 200) {
						startActivity(new Intent(mActivity, AddSuccessActivity.class));
						setResult(RESULT_OK, new Intent());
						finish();
					}
					// A 403 reply sends the user to registration with the stored open_id. Unlike
					// the check before the request, the wxLogin extra is not set here.
					if (bean.code == 403) {
						startActivity(new Intent(mActivity, RegisterActivity.class).putExtra("open_id",
								(String) SpUtils.getData(mActivity, "open_id", "")));
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// The loading dialog is dismissed on both paths, so a failed request does not
					// leave it on screen.
					dismissLoading();
					AtyUtils.i("发布找人干活", error.toString());
					AtyUtils.showShort(mActivity, "失败，请稍后再试！", false);
				}
			}));
		}
	}
}
