/*
 * Lists service desks by name and address. Tapping a row opens a confirm dialog showing the desk's
 * name and phone number, and confirming starts a direct call to that number. The dialog field
 * holds the most recently opened dialog so that the cancel callback can dismiss it.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.bean.ServiceItemData;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.listener.HintDialogListener;

import java.util.List;

public class ServiceItemAdapter extends ZmAdapter<ServiceItemData> {
    private String phoneNumber;
    /**
     * Shared by all rows: each tap replaces it, and cancel dismisses whichever dialog is stored at
     * that moment.
     */
    private DefaultHintDialog dialog;

    /**
     * 服务台item适配器
     *
     * @param mContext
     * @param itemList
     */
    public ServiceItemAdapter(Context mContext, List<ServiceItemData> itemList) {
        super(mContext, itemList);
    }

    @Override
    public void setList(List<ServiceItemData> itemList) {
        super.setList(itemList);
        this.notifyDataSetChanged();
    }

    @Override
    public int setLayout() {
        return R.layout.item_service;
    }

    @Override
    public void init(ZmHolder zmHolder, final ServiceItemData t, int position) {
        LinearLayout ll_service_item = zmHolder.getView(R.id.ll_service_item);
        TextView tv_service_title = zmHolder.getView(R.id.tv_service_title);
        TextView tv_service_address = zmHolder.getView(R.id.tv_service_address);
        ImageView iv_phone_pic = zmHolder.getView(R.id.iv_phone_pic);
        tv_service_title.setText(t.name);
        // The address is set as the hint, not the text, so it shows in the hint's styling.
        tv_service_address.setHint(t.address);
        ll_service_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (t != null) {
                    dialog = new DefaultHintDialog(mContext);
                    dialog.showHintDialog("取消", "拨打", t.name, t.tel, new HintDialogListener() {
                        @Override
                        public void clickConfirmButton() {
                            // ACTION_CALL dials straight away rather than opening the dialer, and
                            // Android requires the CALL_PHONE permission for it. For example, a
                            // tel of 123 builds the URI tel:123.
                            mContext.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + t.tel)));
                        }

                        @Override
                        public void clickCancelButton() {
                            dialog.dismissLoading();
                        }
                    });
                }
            }
        });
    }
}
