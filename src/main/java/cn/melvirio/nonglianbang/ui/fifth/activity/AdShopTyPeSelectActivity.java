/*
 * Lists the ad categories returned by the server and starts the purchase flow. Tapping a row opens
 * AdShopConfirmActivity for a result with request code 11, passing that row's id, amount and name.
 * When the confirm screen comes back with RESULT_OK and data, this screen passes the same result
 * to its own caller and finishes, so a successful purchase closes both screens. The list field is
 * shared by the click handler and the response callback.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.AdShopTyPeSelectAdapter;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.AdShopTyPeSelectInfo;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdShopTyPeSelectActivity extends BaseActivty {
    private ListView lv_ad_shop_type_select;
    private AdShopTyPeSelectAdapter adapter;
    /**
     * List the click handler indexes by row position; it starts empty and is replaced by the
     * server's list on success, which is also handed to the adapter.
     */
    private List<AdShopTyPeSelectInfo.AdShopTyPeSelectItem> adShopTyPeSelectItem;
    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_ad_shop_type_select);
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("广告购买").create();
    }

    @Override
    public void initView() {
        lv_ad_shop_type_select = (ListView) findViewById(R.id.lv_ad_shop_type_select);
        lv_ad_shop_type_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(AdShopTyPeSelectActivity.this, AdShopConfirmActivity.class);
                // Row position is used directly as the list index, which holds because the adapter
                // is given this same list through setList.
                intent.putExtra("id", adShopTyPeSelectItem.get(position).id);
                intent.putExtra("amount", adShopTyPeSelectItem.get(position).amount);
                intent.putExtra("name", adShopTyPeSelectItem.get(position).name);
                // Request code 11 must match the check in onActivityResult, or a completed
                // purchase would not close this screen.
                startActivityForResult(intent, 11);
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or data-less results are ignored, so backing out of the confirm screen leaves
        // this list open.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK && data != null) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
    @Override
    public void initData() {
        // An empty list and adapter are installed before the request, so the list is blank until a
        // successful response arrives.
        adShopTyPeSelectItem = new ArrayList<>();
        adapter = new AdShopTyPeSelectAdapter(mActivity, adShopTyPeSelectItem);
        lv_ad_shop_type_select.setAdapter(adapter);
        Map maps = API.getParamsUser();
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            ZmNetUtils.request(new ZmStringRequest(API.Ad_GetCategory, maps, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AdShopTyPeSelectInfo adShopTyPeSelectInfo = JSON.parseObject(response, AdShopTyPeSelectInfo.class);
                    // Only code 200 with a non-empty list replaces the items; any other reply
                    // leaves the list empty.
                    if (adShopTyPeSelectInfo.code == 200 && adShopTyPeSelectInfo.data != null && adShopTyPeSelectInfo.data.size() > 0) {
                        adShopTyPeSelectItem = adShopTyPeSelectInfo.data;
                        adapter.setList(adShopTyPeSelectItem);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Failures are only logged; the list stays empty with no message to the user.
                    AtyUtils.i("广告购买", volleyError.toString());
                }
            }));
        } else {
            // Offline: no request is sent and the list remains empty.
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }
}
