/*
 * Shows each of the user's land records in an item_my_land_list row. Area, address, contact name
 * and phone each appear as a fixed label followed by a value drawn in colorText. The edit and
 * delete texts pass the row's record to an OnMyLandEditListener set through
 * setOnMyLandEditListener, so the adapter itself changes no data. setList refreshes the list view
 * right after replacing the data.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.bean.MyLandList;
import cn.melvirio.nonglianbang.utils.SpannableStringUtils;

import java.util.List;

public class MyLandListAdapter extends ZmAdapter<MyLandList.DataBean> {

    private OnMyLandEditListener listener;

    public MyLandListAdapter(Context mContext, List<MyLandList.DataBean> itemList) {
        super(mContext, itemList);
    }

    @Override
    public void setList(List<MyLandList.DataBean> itemList) {
        // notifyDataSetChanged follows handing the list to ZmAdapter so the view redraws with the
        // new records and callers need no separate refresh.
        super.setList(itemList);
        notifyDataSetChanged();
    }

    @Override
    public void init(ZmHolder zmHolder, final MyLandList.DataBean t, int position) {
        TextView tv_land_area = (TextView) zmHolder.getView(R.id.tv_land_area);
        TextView tv_land_address = (TextView) zmHolder.getView(R.id.tv_land_address);
        TextView tv_land_name = (TextView) zmHolder.getView(R.id.tv_land_name);
        TextView tv_land_mobile = (TextView) zmHolder.getView(R.id.tv_land_mobile);
        TextView tv_land_edit = (TextView) zmHolder.getView(R.id.tv_land_edit);
        TextView tv_land_del = (TextView) zmHolder.getView(R.id.tv_land_del);
        // The colour is read once per bind and reused for all four value spans.
        int color = mContext.getResources().getColor(R.color.colorText);
        if (t != null) {
            // The colour is set after append, so it covers the appended value and not the label;
            // area also gets the 亩 unit, e.g. area 12.5 shows as 土地面积：12.5亩.
            tv_land_area.setText(SpannableStringUtils.getBuilder("土地面积：").append(t.area+"亩")
                    .setForegroundColor(color).create());
            tv_land_address.setText(SpannableStringUtils.getBuilder("土地地址：").append(t.address)
                    .setForegroundColor(color).create());
            tv_land_name.setText(SpannableStringUtils.getBuilder("联  系  人：").append(t.name)
                    .setForegroundColor(color).create());
            tv_land_mobile.setText(SpannableStringUtils.getBuilder("联系电话：").append(t.tel)
                    .setForegroundColor(color).create());
            // Both handlers check the listener at click time, so taps go to whichever listener is
            // set then and are ignored while none is.
            tv_land_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.editMyLand(t);
                    }
                }
            });
            tv_land_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.deleteMyLand(t);
                    }
                }
            });
        }
    }

    @Override
    public int setLayout() {
        return R.layout.item_my_land_list;
    }

    /**
     * Receives edit and delete requests, and each call carries the DataBean of the tapped row.
     */
    public interface OnMyLandEditListener {
        void editMyLand(MyLandList.DataBean myLand);

        void deleteMyLand(MyLandList.DataBean myLand);
    }

    public void setOnMyLandEditListener(OnMyLandEditListener listener) {
        this.listener = listener;
    }
}
