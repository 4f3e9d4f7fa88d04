/*
 * Hosts three order lists behind a three-button switch: goods, buy and sell, each shown as a
 * fragment in R.id.container. The fragments are created once in initData and swapped in by replace
 * whenever a button becomes checked. The same handler restyles the buttons so the checked one gets
 * the highlighted background and theme text colour. Checking btn1 at the end of initData triggers
 * the handler and shows the goods list first.
 */
package cn.melvirio.nonglianbang.ui.second.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.ui.second.fragment.SHopWorkFragmentOrder2;
import cn.melvirio.nonglianbang.ui.second.fragment.ShopBuyFragmentOrder2;
import cn.melvirio.nonglianbang.ui.second.fragment.ShopGoodsFragmentOrder2;

//商城-订单管理
public class ShopOrderMangerActivity extends BaseActivty implements CompoundButton.OnCheckedChangeListener,View.OnClickListener {
	private RadioButton btn1;//工具商品
	private RadioButton btn2;//我要买
	private RadioButton btn3;//我要卖
	
	private ImageView iv_back;//返回
	
	/**
	 * Created once in initData and reused on every switch, so a fragment instance is replaced out
	 * and later put back rather than rebuilt.
	 */
	private ShopGoodsFragmentOrder2 fragment0;
	private ShopBuyFragmentOrder2 fragment1;
	private SHopWorkFragmentOrder2 fragment2;
	
	private FragmentManager manager;
	public String type;

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_shop_order_manager);
	}

	@Override
	public void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		btn1 = (RadioButton) findViewById(R.id.btn1);
		btn2 = (RadioButton) findViewById(R.id.btn2);
		btn3 = (RadioButton) findViewById(R.id.btn3);
	
		iv_back.setOnClickListener(this);
		btn1.setOnCheckedChangeListener(this);
		btn2.setOnCheckedChangeListener(this);
		btn3.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void initData() {
		// Relies on initView having run already, since btn1 is checked at the end of this method.
		manager = getSupportFragmentManager();
		fragment0 = new ShopGoodsFragmentOrder2();
		fragment1 = new ShopBuyFragmentOrder2();
		fragment2 = new SHopWorkFragmentOrder2();
		// Checking here fires onCheckedChanged, which shows fragment0 and styles the buttons, so
		// it must come after the manager and the fragments are set.
		btn1.setChecked(true);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button is handled; unchecked events are ignored, so each switch
		// runs one transaction.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.btn1://工具商品
				btn1.setBackgroundResource(R.drawable.bg_switch_on);
				btn1.setTextColor(getResources().getColor(R.color.colorTheme));
				btn2.setBackgroundResource(android.R.color.transparent);
				btn2.setTextColor(getResources().getColor(R.color.colorWhite));
				btn3.setBackgroundResource(android.R.color.transparent);
				btn3.setTextColor(getResources().getColor(R.color.colorWhite));
				// commitAllowingStateLoss lets the swap go through even after the activity state
				// is saved, at the cost that the change may not be restored with that state.
				manager.beginTransaction().replace(R.id.container, fragment0).commitAllowingStateLoss();
				break;
			case R.id.btn2://我要买
				btn1.setBackgroundResource(android.R.color.transparent);
				btn1.setTextColor(getResources().getColor(R.color.colorWhite));
				btn2.setBackgroundResource(R.drawable.bg_switch_on);
				btn2.setTextColor(getResources().getColor(R.color.colorTheme));
				btn3.setBackgroundResource(android.R.color.transparent);
				btn3.setTextColor(getResources().getColor(R.color.colorWhite));
				manager.beginTransaction().replace(R.id.container, fragment1).commitAllowingStateLoss();
				break;
			case R.id.btn3://我要卖
				btn3.setBackgroundResource(R.drawable.bg_switch_on);
				btn3.setTextColor(getResources().getColor(R.color.colorTheme));
				btn2.setBackgroundResource(android.R.color.transparent);
				btn2.setTextColor(getResources().getColor(R.color.colorWhite));
				btn1.setBackgroundResource(android.R.color.transparent);
				btn1.setTextColor(getResources().getColor(R.color.colorWhite));
				manager.beginTransaction().replace(R.id.container, fragment2).commitAllowingStateLoss();
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

}
