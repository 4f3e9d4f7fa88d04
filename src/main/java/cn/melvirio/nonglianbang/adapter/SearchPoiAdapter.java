/*
 * Lists Baidu Map POI search results, with each row showing the name and address of one result.
 * setList replaces the results and redraws at once.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class SearchPoiAdapter extends ZmAdapter<PoiInfo> {
    public SearchPoiAdapter(Context mContext, List<PoiInfo> itemList) {
        super(mContext, itemList);
    }

    @Override
    public void setList(List<PoiInfo> itemList) {
        super.setList(itemList);
        this.notifyDataSetChanged();
    }

    @Override
    public int setLayout() {
        return R.layout.item_search_poi;
    }

    @Override
    public void init(ZmHolder zmHolder, PoiInfo t, int position) {
        TextView tv_poi_name = zmHolder.getView(R.id.tv_poi_name);
        TextView tv_poi_address = zmHolder.getView(R.id.tv_poi_address);
        // A null entry sets no text, so the row keeps what the reused views held.
        if (t!=null){
            tv_poi_name.setText(t.name);
            tv_poi_address.setText(t.address);
        }
    }
}
