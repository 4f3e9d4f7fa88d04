/*
 * Runs a points-based prize wheel: it loads the user's balance and the wheel setup from web
 * services, downloads the prize images one after another on background threads, and only then
 * allows spins. On start, initData registers the wheel's stop listener, requests the prize list
 * and requests the balance. setLuckyDrawPrize builds the urls and items lists, and url2bitmap
 * chains the image downloads until the last one loads the wheel and sets isInited. A click on the
 * centre checks integral against count and then calls luckyDraw, whose result drives
 * luckyDrawSuccess and then the onStop callback. Those two share dataBean and dataList, so the
 * prize list must arrive before any draw.
 */
package cn.melvirio.nonglianbang.ui.first.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.LuckDrawResult;
import cn.melvirio.nonglianbang.bean.LuckyDrawInfo;
import cn.melvirio.nonglianbang.bean.LuckyDrawPrize;
import cn.melvirio.nonglianbang.bean.MyAddressList;
import cn.melvirio.nonglianbang.bean.UserInfo;
import cn.melvirio.nonglianbang.dialog.LuckyDrawResultDialog;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.widget.lucky.LuckBean;
import cn.melvirio.nonglianbang.widget.lucky.LuckItemInfo;
import cn.melvirio.nonglianbang.widget.lucky.NewLuckView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LuckyDrawActivity extends BaseActivty{
    private TextView tv_integral_all;
    private TextView tv_count_all;
    private NewLuckView luckView;
    private ImageView luck_center;
    private TextView tv_lucky_draw_rules;


    private String[] urls; // 每份奖品的图像
    private ArrayList<Bitmap> bitmaps; // 每份奖品的位图
    private ArrayList<LuckItemInfo> items; // 每份奖品的具体信息（此处只写了名称）
    /**
     * Becomes true only on the UI thread after the last image finishes, and the centre click does
     * nothing until then.
     */
    private boolean isInited; // 奖品数据是否已加载完成
    /**
     * Points one draw costs, parsed from the prize list's Score field; an empty Score gives 0.
     */
    private int count;
    /**
     * The user's current balance, refreshed by getUserInfo at start and after each spin; it stays
     * 0 until that request succeeds.
     */
    private int integral;
    /**
     * Kept as a field so onActivityResult can pass a chosen address into the dialog that is open.
     */
    private LuckyDrawResultDialog dialogResult;


    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white)
                .setTitle("转盘抽奖")
                .create();
    }
    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_lucky_draw);
    }

    @Override
    public void initView() {
        tv_integral_all = (TextView) findViewById(R.id.tv_integral_all);
        tv_count_all = (TextView) findViewById(R.id.tv_count_all);
        luckView = (NewLuckView) findViewById(R.id.luck_view);
        luck_center = (ImageView) findViewById(R.id.luck_center);
        tv_lucky_draw_rules = (TextView) findViewById(R.id.tv_lucky_draw_rules);
        luck_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isInited){
                    // A zero balance is always refused, even when count is 0; for example,
                    // integral 50 with count 100 is also refused.
                    if (integral==0|| integral < count) {
                        AtyUtils.showShort(mActivity, "可用积分不足",  false);
                        return;
                    }
                    // Blocks a second draw request while one is in flight. The button is enabled
                    // again on a failed response, on a network error, on a spin exception, or in
                    // onStop.
                    luck_center.setEnabled(false);
                    luckyDraw();
                }
            }

        });
    }

    @Override
    public void initData() {
        initLuckView();
        getUserInfo();
    }

    private void getUserInfo() {
        // Errors are ignored here, so integral and the label keep their previous values.
        ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/User_GetInfo", API.getParamsUser(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AtyUtils.i("用户资料",response);
                UserInfo UserInfo = JSON.parseObject(response, UserInfo.class);
                if (UserInfo.code==200&&UserInfo.data!=null&&UserInfo.data.size()>0){
                    UserInfo.DataBean user = UserInfo.data.get(0);
                    // If the balance is a fractional number, the cast truncates it; for example,
                    // 99.7 becomes 99.
                    integral = (int)user.intergral_blance;
                    tv_integral_all.setText("可用积分："+integral);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }));
    }


    private void initLuckView() {
        // 转盘滚动监听
        luckView.setLuckViewListener(new NewLuckView.LuckViewListener() {

            // 开始滚动
            @Override
            public void onStart() {
            }
            // 滚动停止
            @Override
            public void onStop(final int index) {
                AtyUtils.i("抽奖", index + "");
                // Waits one second after the wheel stops before it shows the result and unlocks
                // the controls.
                luckView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        luck_center.setEnabled(true);
                        luckView.setEnable(true);
                        // The index comes from the wheel, whose slots follow dataList order, while
                        // dataBean holds the result saved by luckyDrawSuccess.
                        LuckyDrawPrize data = dataList.get(index);
                        // Prize type 3 opens the result dialog with the record id, which can later
                        // receive an address through onActivityResult; any other type only shows
                        // the prize name.
                        if (dataBean.EnumPrizeType==3) {
                            dialogResult = new LuckyDrawResultDialog(mActivity);
                            dialogResult.showLuckyDrawResultDialog(dataBean.RecordId);
                        }else {
                            AtyUtils.showLong(mActivity,data.Name,true);
                        }
                        // Reloads the balance because the draw has used points on the server.
                        getUserInfo();
                    }
                },1000);
            }
        });
        // The prize list is requested after the stop listener is set, so the listener exists
        // before any spin can start.
        getLuckyDrawPrize();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                // Request code 2 returns a chosen address; it is passed on only when a result
                // dialog was created.
                case 2: // 选择收货地址
                    MyAddressList.DataBean address = (MyAddressList.DataBean) data.getSerializableExtra("address");
                    if (dialogResult != null) {
                        dialogResult.setDefaultAddress(address);
                    }
                    break;
            }
        }
    }

    private void getLuckyDrawPrize() {
        Map<String, String> params = API.getParamsUser();
        ZmNetUtils.request(new ZmStringRequest("http://api.example/ScoreService.asmx/GetPrizeTurntableList", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AtyUtils.i("奖品", response);
                LuckyDrawInfo LuckyDrawInfo = JSON.parseObject(response, LuckyDrawInfo.class);
                // Only the first data entry is used; a non-200 code or empty data leaves the wheel
                // unloaded and clicks ignored.
                if (LuckyDrawInfo.code == 200 && LuckyDrawInfo.data != null && LuckyDrawInfo.data.size() > 0) {
                    LuckyDrawInfo.DataBean data = LuckyDrawInfo.data.get(0);
                    count = TextUtils.isEmpty(data.Score)? 0:Integer.parseInt(data.Score);
                    tv_count_all.setText("消耗" + count + "积分可得一次抽奖机会");
                    // RuleRemark is treated as HTML markup and shown with its formatting.
                    tv_lucky_draw_rules.setText(Html.fromHtml(data.RuleRemark));
                    setLuckyDrawPrize(data.PrizeList);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AtyUtils.i("奖品",volleyError.toString());
            }
        }));
    }

    private List<LuckyDrawPrize> dataList;
    /**
     * A null or empty list changes nothing else, so no images load and isInited is not set here.
     */
    public void setLuckyDrawPrize(List<LuckyDrawPrize> datas){
        dataList =datas;
        if (dataList!=null&&dataList.size()>0) {
            // urls, items and the later bitmaps all keep dataList's order, which lets a wheel
            // index map back to a prize.
            urls =new String[dataList.size()];
            for (int i = 0; i < dataList.size(); i++) {
                LuckyDrawPrize data = dataList.get(i);
                urls[i]= data.ImgUrl;
            }
            items = new ArrayList<>();
            for (int i = 0; i < urls.length; i++) {
                LuckItemInfo luckItem = new LuckItemInfo();
                luckItem.prize_name= dataList.get(i).Name;
                items.add(luckItem);
            }
            bitmaps = new ArrayList<>();
            // Starts the chain at the first image; each download thread starts the next one.
            url2bitmap(urls[0], 0);
        }
    }

    //根据URL把图像转换成位图，逐个加载，全部完成后刷新转盘
    public void url2bitmap(final String url, final int index) {
        // Each image downloads on its own new thread, but the next one starts only from the
        // finally block, so the downloads run one at a time in list order.
        new Thread(new Runnable() {
            Bitmap bm = null;
            @Override
            public void run() {
                try {
                    URL iconUrl = new URL(url);
                    URLConnection conn = iconUrl.openConnection();
                    HttpURLConnection http = (HttpURLConnection) conn;
                    int length = http.getContentLength();
                    conn.connect();
                    // 获得图像的字节流
                    InputStream is = conn.getInputStream();
                    // Sizes the buffer to the reported content length when the server sends one.
                    BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bm = BitmapFactory.decodeStream(bis, null,null);
                    bis.close();
                    is.close();
                }  catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Adds the bitmap even if the download failed and it is null, so position i in
                    // bitmaps still matches item i.
                    bitmaps.add(bm);
                    // Only the last download touches the views, through runOnUiThread, because the
                    // wheel must be updated on the main thread.
                    if (index == urls.length - 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LuckBean luck = new LuckBean();
                                luck.details = items;
                                luckView.loadData(luck, bitmaps); // 加载数据
                                isInited = true;
                            }
                        });
                    } else {
                        // Continues the chain from this worker thread with the next index; for
                        // example, with 3 prizes, index 0 starts 1, 1 starts 2, and 2 loads the
                        // wheel.
                        url2bitmap(urls[index+1], index+1);
                    }
                }
            }
        }).start();
    }


    /*
    抽奖
     */
    public void luckyDraw() {
        Map<String, String> params = API.getParamsUser();
        ZmNetUtils.request(new ZmStringRequest("http://api.example/ScoreService.asmx/AddTurntablePrize", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AtyUtils.i("抽奖",response);
                LuckDrawResult LuckDrawResult = JSON.parseObject(response, LuckDrawResult.class);
                // A successful draw starts the spin; any other reply unlocks the button and shows
                // the server's message.
                if (LuckDrawResult.code==200&&LuckDrawResult.data!=null&&LuckDrawResult.data.size()>0) {
                    LuckDrawResult.DataBean data = LuckDrawResult.data.get(0);
                    luckyDrawSuccess(data);
                }else{
                    luck_center.setEnabled(true);
                    AtyUtils.showShort(mActivity, LuckDrawResult.message, false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AtyUtils.i("抽奖",volleyError.toString());
                // On a network error the button is unlocked with no message to the user.
                luck_center.setEnabled(true);
            }
        }));
    }

    /**
     * Set by luckyDrawSuccess and read later by onStop, so it always holds the most recent draw.
     */
    private LuckDrawResult.DataBean dataBean;

    public void luckyDrawSuccess(LuckDrawResult.DataBean data){
        dataBean =data;
        if (dataBean!=null) {
            // Finds the target slot before spinning, so the wheel can stop on the prize the server
            // chose.
            final int index = getLuckyDrawIndex(dataBean.PrizeId);
            try {
                luckView.setEnable(false);
                // Spins for three seconds, then setStop stops the wheel on that slot; the rest
                // runs in onStop.
                luckView.startRolling();
                luckView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        luckView.setStop(index);
                    }
                },3000);
            } catch (Exception e) {
                e.printStackTrace();
                luck_center.setEnabled(true);
                luckView.setEnable(true);
            }
        }
    }
    /**
     * Searches dataList in order with TextUtils.equals, which also matches two nulls. An id that
     * is not found returns 0, so the wheel lands on the first slot; for example, ids a, b, c give
     * 1 for b and 0 for z.
     */
    private int getLuckyDrawIndex(String id){
        int index =0;
        for (int i = 0; i < dataList.size(); i++) {
            if (TextUtils.equals(dataList.get(i).Id, id)) {
                index = i;
                break;
            }
        }
        return index;
    }
}
