/*
 * Shows one row per bound bank card, giving the bank name, the holder and the card number
 * formatted by AtyUtils.formatBankCardNum1. The edit and delete labels in each row forward the
 * row's item to one OnMyBankCardEditListener. The listener is set after construction and may be
 * absent, in which case those taps do nothing.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.bean.BankCardList;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import java.util.List;

/**
 * 已绑定的银行卡：银行、户主、卡号，可修改、删除；点击整行由列表处理（选卡）
 */
public class BankCardAdapter extends ZmAdapter<BankCardList.BankCardListItem> {

	/**
	 * A single listener is shared by every row, and setOnMyBankCardEditListener replaces it. While
	 * it is null, the edit and delete taps are ignored.
	 */
	private OnMyBankCardEditListener listener;

	public BankCardAdapter(Context mContext, List<BankCardList.BankCardListItem> itemList) {
		super(mContext, itemList);
	}

	@Override
	public int setLayout() {
		return R.layout.item_bank_card;
	}

	@Override
	public void init(ZmHolder zmHolder, final BankCardList.BankCardListItem t, int position) {
		TextView tv_bank_card_name = zmHolder.getView(R.id.tv_bank_card_name);
		TextView tv_bank_card_user = zmHolder.getView(R.id.tv_bank_card_user);
		TextView tv_bank_card_num = zmHolder.getView(R.id.tv_bank_card_num);
		TextView tv_bank_card_edit = zmHolder.getView(R.id.tv_bank_card_edit);
		TextView tv_bank_card_del = zmHolder.getView(R.id.tv_bank_card_del);
		if (t != null) {
			tv_bank_card_name.setText(t.bi_name);
			tv_bank_card_user.setText(t.name);
			tv_bank_card_num.setText(AtyUtils.formatBankCardNum1(t.no));
			// The click handlers are set again on every bind so that a recycled row reports the
			// card it now shows rather than the card it showed before. For a null item the
			// handlers are left unchanged.
			tv_bank_card_edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.editMyBankCard(t);
					}
				}
			});
			tv_bank_card_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.deleteMyBankCard(t);
					}
				}
			});
		}
	}

	/**
	 * The list screen decides what editing and deleting mean; this adapter only hands over the
	 * tapped item.
	 */
	public interface OnMyBankCardEditListener {
		void editMyBankCard(BankCardList.BankCardListItem t);

		void deleteMyBankCard(BankCardList.BankCardListItem t);
	}

	public void setOnMyBankCardEditListener(OnMyBankCardEditListener listener) {
		this.listener = listener;
	}

}
