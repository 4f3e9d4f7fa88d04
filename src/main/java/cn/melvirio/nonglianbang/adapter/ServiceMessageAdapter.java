/*
 * Binds service-message rows in a list, each showing a title, time, image, subtitle, an unread dot
 * and a delete icon. Tapping an unread row asks the server for that message's detail. On a 200
 * code the row is marked read and its dot hidden, and every row tap is also passed to an optional
 * listener. Tapping the delete icon flips the item's viewsee flag and redraws the list.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.bean.MessageDetailInfo;
import cn.melvirio.nonglianbang.bean.ServiceMessageInfo;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

public class ServiceMessageAdapter extends ZmAdapter<ServiceMessageInfo.ServiceMessageBean>{
    /**
     * Optional. While it is null, row taps only trigger the read request.
     */
    private OnClickMessageListener listener;
    public ServiceMessageAdapter(Context mContext, List<ServiceMessageInfo.ServiceMessageBean> itemList) {
        super(mContext, itemList);
    }


    @Override
    public void setList(List<ServiceMessageInfo.ServiceMessageBean> itemList) {
        // The list is replaced and then redrawn, so callers need not notify the adapter
        // themselves.
        super.setList(itemList);
        notifyDataSetChanged();
    }

    @Override
    public void init(ZmHolder zmHolder, final ServiceMessageInfo.ServiceMessageBean t, final int position) {
        TextView tv_my_service_message_title = zmHolder.getView(R.id.tv_my_service_message_title);
        TextView tv_service_add_time = zmHolder.getView(R.id.tv_service_add_time);
        final ImageView iv_my_service_message_img = zmHolder.getView(R.id.iv_my_service_message_img);
        final ImageView iv_read_stats = zmHolder.getView(R.id.iv_read_stats);
        TextView tv_my_service_message_content = zmHolder.getView(R.id.tv_my_service_message_content);
        final ImageView iv_delete = zmHolder.getView(R.id.iv_delete);
        // The row position is stored as the tag so a single kind of click handler can find its
        // item; check reads it back as an Integer.
        iv_delete.setTag(position);
        iv_delete.setOnClickListener(new ServiceMessageAdapter.check());
        if(t != null){
            // The icon is shown when the app-wide isDelete flag is false and hidden when it is
            // true.
            if (!NongLianBangApp.isDelete) {
                iv_delete.setVisibility(View.VISIBLE);
            } else {
                iv_delete.setVisibility(View.GONE);
            }
            tv_my_service_message_title.setText(t.title);
            tv_service_add_time.setText(t.add_time);
            NongLianBangApp.imageLoader.loadImage(t.img,iv_my_service_message_img,R.drawable.my_default_phofo);
            tv_my_service_message_content.setText(t.sub_title);
            // A read_status of "1" counts as read; any other value shows the unread dot.
            if(t.read_status.equals("1")){
                iv_read_stats.setVisibility(View.GONE);
            }else{
                iv_read_stats.setVisibility(View.VISIBLE);
            }
            zmHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called right after the request is sent, before any response,
                    // so it still sees the old read_status.
                    if(!t.read_status.equals("1")){
                        isShowDot(t, iv_read_stats);
                    }
                    if (listener != null) {
                        listener.onClickMessage(t, position);
                    }
                }
            });
        }
    }
    /**
     * Flips viewsee on the item at the tagged position, then redraws every row.
     */
    class check implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            int postion =  (Integer) v.getTag();
            itemList.get(postion).viewsee = !itemList.get(postion).viewsee;
            notifyDataSetChanged();
        }
    }


    /**
     * Sends the user params plus message_id to Message_GetInfo. With no network nothing is sent
     * and the dot stays visible. Failures are only logged.
     */
    public void isShowDot(final ServiceMessageInfo.ServiceMessageBean t, final ImageView iv){
        Map<String, String> params = API.getParamsUser();
        params.put("message_id", t.id);
        if (ZmNetUtils.isNetworkConnect(mContext)) {
            ZmNetUtils.request(new ZmStringRequest(API.Message_GetInfo, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AtyUtils.i("lzw", response + "^^^");
                    MessageDetailInfo messageDetailInfo = JSON.parseObject(response, MessageDetailInfo.class);
                    // On 200 the bean and the ImageView are updated in place without notifying the
                    // adapter. Any other code leaves the message unread.
                    if(messageDetailInfo.code == 200){
                        t.read_status = "1";
                        iv.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AtyUtils.i("消息详情", error.toString());
                }
            }));
        }
    }

    @Override
    public int setLayout() {
        // Each row is inflated from this layout, which supplies the view ids looked up in init.
        return R.layout.item_my_service_message;
    }

    /**
     * Replaces any earlier listener; passing null turns row callbacks off.
     */
    public void setOnClickMessageListener(OnClickMessageListener listener) {
        this.listener = listener;
    }

    public interface OnClickMessageListener {
        void onClickMessage(ServiceMessageInfo.ServiceMessageBean t, int position);
    }
}
