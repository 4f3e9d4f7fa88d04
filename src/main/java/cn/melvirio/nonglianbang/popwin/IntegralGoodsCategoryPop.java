/*
 * Shows a full-screen, two-level goods category picker whose data is requested over the network
 * when the popup is built. The first list always starts with a local "全部商品" entry, followed by any
 * categories the server returns. Checking a first-level entry either fills the second list with
 * its children or, when it has none, reports the choice and closes the popup. Checking a
 * second-level entry reports both levels and closes the popup. The listener receives the parent id
 * and name plus the child id and name, with "0" and an empty name when no child applies.
 */
package cn.melvirio.nonglianbang.popwin;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.bean.IntegralGoodsCategory;
import cn.melvirio.nonglianbang.bean.IntegralGoodsCategory1;
import cn.melvirio.nonglianbang.bean.IntegralGoodsCategory2;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IntegralGoodsCategoryPop extends BasePopWin {


    private RadioGroup rg_category1;
    private RadioGroup rg_category2;
    /**
     * The initializer sets this back to true after the base constructor returns, which happens
     * before the network reply is handled. It then swallows exactly one checked event: the
     * automatic selection of entry 0 after loading.
     */
    private boolean isFirst = true;

    public IntegralGoodsCategoryPop(Context context) {
        super(context);
    }

    private View pop_bottom;

    @Override
    public PopupWindow initPop(Context context) {
        View view = View.inflate(context,R.layout.pop_integral_goods_category, null);
        rg_category1 = (RadioGroup) view.findViewById(R.id.rg_category1);
        rg_category2 = (RadioGroup) view.findViewById(R.id.rg_category2);
        // Tapping the area below the lists closes the popup.
        pop_bottom = view.findViewById(R.id.pop_bottom);
        pop_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
            }
        });
        // This assigns the field here, and the base constructor assigns the same returned window
        // again.
        pop = initMatchPop(view);
        pop.setAnimationStyle(R.style.PopAnimTopIn);

        // The request starts during construction, so each new instance fetches the list again.
        getIntegralGoodsCategory();

        return pop;
    }

    /**
     * 获取商品分类
     */
    private void getIntegralGoodsCategory() {
        // The list is reused and cleared, so a repeated call does not duplicate entries.
        if (dataList == null) {
            dataList = new ArrayList<>();
        } else {
            dataList.clear();
        }
        // This local entry has an empty child list, so checking it takes the no-children branch
        // and reports ("0", "全部商品", "0", "").
        IntegralGoodsCategory1 data = new IntegralGoodsCategory1("0","全部商品");
        data.Children = new ArrayList<>();
        dataList.add(data);
        Map<String, String> params = API.getParamsUser();
        ZmNetUtils.request(new ZmStringRequest("http://shop.example/ScoreService.asmx/GetCategoryList", params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String json) {
                        AtyUtils.i("商品分类", json);
                        IntegralGoodsCategory IntegralGoodsCategory = JSON.parseObject(json,IntegralGoodsCategory.class);
                        // With a code other than 200, or no data, only the local entry remains,
                        // but the rows are still drawn. On a network error no rows are drawn at
                        // all.
                        if (IntegralGoodsCategory.code == 200) {
                            if (IntegralGoodsCategory.data != null && IntegralGoodsCategory.data.size() > 0) {
                                List<IntegralGoodsCategory1> datas = IntegralGoodsCategory.data;
                                dataList.addAll(datas);
                            }
                        }
                        setIntegralGoodsCategory1();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AtyUtils.i("商品分类", error.toString());
            }
        }));
    }

    List<IntegralGoodsCategory1> dataList;

    private void setIntegralGoodsCategory1() {
        rg_category1.removeAllViews();
        // Each button is inserted at index i, so the on-screen order matches dataList.
        for (int i = 0; i < dataList.size(); i++) {
            final IntegralGoodsCategory1 data = dataList.get(i);
            final RadioButton childView = (RadioButton) View.inflate(context, R.layout.item_pop_integral_goods_category, null);
            childView.setText(data.Name);
            childView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The first checked event of the instance is consumed here without
                        // reporting or dismissing.
                        if (isFirst) {
                            isFirst = false;
                        } else {
                            // An entry with, say, three children fills the second list with three
                            // buttons and leaves the popup open so a child can be picked.
                            if (data.Children != null && data.Children.size() > 0) {
                                setIntegralGoodsCategory2(data);
                            } else {
                                rg_category2.removeAllViews();
                                if (onIntegralGoodsCategoryListener != null) {
                                    onIntegralGoodsCategoryListener.onIntegralGoodsCategory(data.Id,
                                            data.Name, "0", "");
                                }
                                dismissPop();
                            }
                        }
                    }
                }
            });
            rg_category1.addView(childView, i, new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    AtyUtils.dip2px(context, 40)));
        }
        // After a 100 ms delay, entry 0 is checked. It always exists because of the local "全部商品"
        // entry, and its event is the one isFirst swallows, so loading neither reports a choice
        // nor closes the popup.
        rg_category1.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((RadioButton) rg_category1.getChildAt(0)).setChecked(true);
            }
        },100);
    }

    private void setIntegralGoodsCategory2(final IntegralGoodsCategory1 dataBean) {
        if (dataBean != null) {
            // The second list is cleared before each fill, so switching parents replaces its
            // children rather than appending them.
            rg_category2.removeAllViews();
            List<IntegralGoodsCategory2> children = dataBean.Children;
            if (children != null && children.size() > 0) {
                for (int i = 0; i < children.size(); i++) {
                    final IntegralGoodsCategory2 child = children.get(i);
                    final RadioButton childView = (RadioButton) View.inflate(context, R.layout.item_pop_integral_goods_category, null);
                    childView.setText(child.Name);
                    childView.setGravity(Gravity.CENTER_VERTICAL);
                    childView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                // dataBean is captured per list fill, so the reported parent is
                                // always the one whose children are shown.
                                if (onIntegralGoodsCategoryListener != null) {
                                    onIntegralGoodsCategoryListener.onIntegralGoodsCategory(dataBean.Id,
                                            dataBean.Name, child.Id, child.Name);
                                }
                                dismissPop();
                            }
                        }
                    });
                    rg_category2.addView(childView, i, new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            AtyUtils.dip2px(context, 40)));
                }
            }
        }
    }

    private OnIntegralGoodsCategoryListener onIntegralGoodsCategoryListener;

    public void setOnIntegralGoodsCategoryListener(OnIntegralGoodsCategoryListener onIntegralGoodsCategoryListener) {
        this.onIntegralGoodsCategoryListener = onIntegralGoodsCategoryListener;
    }

    public interface OnIntegralGoodsCategoryListener {
        void onIntegralGoodsCategory(String parentId, String parentName, String id, String name);
    }
}
