/*
 * Holds two child order lists behind a two-tab switch and shows one at a time in R.id.container.
 * initView creates both fragments with their type and style arguments but attaches only fragment0.
 * A tab click restyles both tabs and replaces the container content, but only when the other tab
 * was active. tab records the visible tab, so notifyData reloads just that list.
 */
package cn.melvirio.nonglianbang.ui.second;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseFragment;
import cn.melvirio.nonglianbang.ui.second.fragment.ServiceBuyOrderFragment;
import cn.melvirio.nonglianbang.ui.second.fragment.ServiceWorkOrderFragment;

public class SecondFragment extends BaseFragment implements View.OnClickListener {

	private TextView tab0,tab1;
	private FrameLayout container;
	ServiceBuyOrderFragment fragment0;
	ServiceWorkOrderFragment fragment1;

	/**
	 * 0 means fragment0 and 1 means fragment1; it starts at 0 to match the fragment attached in
	 * initView.
	 */
	int tab=0;

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_second, null);
	}

	@Override
	public void initView(View parent) {
		tab0 = (TextView) parent.findViewById(R.id.tab0);
		tab1 = (TextView) parent.findViewById(R.id.tab1);
		tab0.setOnClickListener(this);
		tab1.setOnClickListener(this);

		fragment0 = new ServiceBuyOrderFragment();
		Bundle b = new Bundle();
		b.putInt("type", 0);
		b.putInt("style", 0);
		fragment0.setArguments(b);
		// Only the first tab's fragment is attached now; fragment1 is built below but is first
		// attached on a tab1 click.
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.replace(R.id.container, fragment0);
		transaction.commit();

		fragment1 = new ServiceWorkOrderFragment();
		Bundle b1 = new Bundle();
		b1.putInt("type", 1);
		b1.putInt("style", 1);
		fragment1.setArguments(b1);
	}

	@Override
	public void initData() {

	}

	/**
	 * Forwards to the visible list only, and needs initView to have run, since both fragments are
	 * created there.
	 */
	public void notifyData(){
		switch (tab){
			case 0:
				fragment0.notifyData();
				break;
			case 1:
				fragment1.notifyData();
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tab0:
				// Clicking the tab already shown only sets tab again, so the current fragment is
				// neither replaced nor reloaded.
				if(tab==1){
					tab0.setBackgroundResource(R.drawable.bg_switch_on);
					tab0.setTextColor(getResources().getColor(R.color.colorTheme));
					tab1.setBackgroundResource(android.R.color.transparent);
					tab1.setTextColor(getResources().getColor(R.color.colorWhite));

					// The same two instances are swapped in on every switch, so each keeps the
					// arguments set in initView.
					FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
					transaction.replace(R.id.container, fragment0);
					transaction.commit();
				}
				tab=0;
				break;
			case R.id.tab1:
				if(tab==0){
					tab1.setBackgroundResource(R.drawable.bg_switch_on);
					tab1.setTextColor(getResources().getColor(R.color.colorTheme));
					tab0.setBackgroundResource(android.R.color.transparent);
					tab0.setTextColor(getResources().getColor(R.color.colorWhite));

					FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
					transaction.replace(R.id.container, fragment1);
					transaction.commit();
				}
				tab=1;
				break;
		}
	}

}
