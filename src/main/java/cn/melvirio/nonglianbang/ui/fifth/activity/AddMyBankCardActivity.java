/*
 * Lets the user bind a new bank card or edit a bound one, sending the chosen bank, the card number
 * and the holder name to the server. initTitlebar reads an optional card item from the Intent. Its
 * presence switches the button label, the prefill in initData, and which of the two request
 * methods the save click calls. The bank is picked from a lazily created BankWheelDialog, which
 * stores the bank id in bank_id and shows the bank's name. A successful bind or edit returns
 * RESULT_OK and closes the screen; an edit also posts the server's updated card on the event bus.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.BankCardList;
import cn.melvirio.nonglianbang.bean.BankList;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.dialog.BankWheelDialog;
import cn.melvirio.nonglianbang.dialog.StringWheelDialog;
import cn.melvirio.nonglianbang.event.BusProvider;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class AddMyBankCardActivity extends BaseActivty implements View.OnClickListener{

    private String bi_name;
    private EditText et_bank_card_num,et_bank_card_name;
    private TextView tv_bank_name,tv_bind_bank_card;
    private LinearLayout ll_add_search_bank;
    /**
     * Card passed under the "bankCardListItem" extra; null means bind mode. After a successful
     * edit it is replaced by the server's first returned item.
     */
    private BankCardList.BankCardListItem bankCardListItem;

    private StringWheelDialog stringWheelDialog;
    private BankWheelDialog bankWheelDialog;
    /**
     * bank_id comes from the existing card or from the wheel pick and is sent in both requests.
     * user_bank_id is only filled and sent in edit mode.
     */
    private String bank_id,user_bank_id,name,no;
    /**
     * Button text chosen in initTitlebar and applied in initView. The title itself is the same in
     * both modes.
     */
    private String tvbind_bank_card;

    @Override
    public BaseTitlebar initTitlebar() {
        bankCardListItem = (BankCardList.BankCardListItem) getIntent().getSerializableExtra("bankCardListItem");
        tvbind_bank_card = "绑定";
        if(bankCardListItem != null){
            tvbind_bank_card = "修改";
        }
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white)
                .setTitle("绑定银行卡")
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_add_my_bank_card);
    }

    @Override
    public void initView() {
        ll_add_search_bank = (LinearLayout) findViewById(R.id.ll_add_search_bank);
        ll_add_search_bank.setOnClickListener(this);
        et_bank_card_num = (EditText) findViewById(R.id.et_bank_card_num);
        et_bank_card_name = (EditText) findViewById(R.id.et_bank_card_name);
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        tv_bind_bank_card = (TextView) findViewById(R.id.tv_bind_bank_card);
        tv_bind_bank_card.setOnClickListener(this);

        // Needs initTitlebar to have set tvbind_bank_card first.
        tv_bind_bank_card.setText(tvbind_bank_card);

    }

    @Override
    public void initData() {
        // Prefills the form in edit mode. Ids are stored as strings because the request parameters
        // are a String map.
        if(bankCardListItem != null){
            user_bank_id = bankCardListItem.id + "";
            bank_id = bankCardListItem.bi_id + "";
            tv_bank_name.setText(bankCardListItem.bi_name);
            et_bank_card_name.setText(bankCardListItem.name);
            et_bank_card_num.setText(bankCardListItem.no);
        }
    }

    //修改银行卡
    private void editBankCard() {
        // Runs after onClick has already shown the loading view, so the no-network branch
        // dismisses that view before handing off to ZmNetUtils.setNetworkConnect.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            showLoading("正在修改银行卡信息，请稍后...");
            Map<String, String> params = API.getParamsUser();
            params.put("user_bank_id", user_bank_id);
            params.put("bank_id", bank_id);
            params.put("bank_no", AtyUtils.getText(et_bank_card_num));
            params.put("bank_name", AtyUtils.getText(et_bank_card_name));
            // The holder's name goes under bank_name, and the bank itself is identified only by
            // bank_id.
            ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/Withdraw_UpdateUserBank", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    dismissLoading();
                    AtyUtils.i("修改银行卡信息", s);
                    BankCardList bankCardList = JSON.parseObject(s, BankCardList.class);
                    // The server's message is shown whatever the outcome, so a failed edit keeps
                    // the form open with that text.
                    AtyUtils.showShort(mActivity, bankCardList.message, false);
                    // Success needs code 200 and a non-empty list. The first item, tagged with
                    // edit_type 2, is posted on the bus before RESULT_OK is returned with an empty
                    // Intent.
                    if(bankCardList.code == 200 && bankCardList.data != null && bankCardList.data.size() > 0){
                        bankCardListItem = bankCardList.data.get(0);
                        bankCardListItem.edit_type = 2;
                        BusProvider.getInstance().post(bankCardListItem);
                        setResult(Activity.RESULT_OK,new Intent());
                        finish();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dismissLoading();
                    AtyUtils.i("修改银行卡信息", volleyError.toString());
                    AtyUtils.showShort(mActivity, "修改银行卡信息失败，请稍后重试...", false);
                }
            }));
        } else {
            dismissLoading();
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_add_search_bank:
                // Built on the first tap and reused afterwards. Its listener writes bank_id and
                // the label together, so a later pick overrides the prefilled bank.
                if (bankWheelDialog == null) {
                    bankWheelDialog = new BankWheelDialog(mActivity);
                    bankWheelDialog.setOnGetStringWheelListener(new BankWheelDialog.OnGetStringWheelListener() {
                        @Override
                        public void onGetStringWheel(int position, BankList.BankListItem bankListItem) {
                            bank_id = bankListItem.id;
                            tv_bank_name.setText(bankListItem.name);
                        }
                    });
                }
                bankWheelDialog.showDialog();

                break;
            case R.id.tv_bind_bank_card:
                // Checks run in order: bank, card number, number length, holder name. The first
                // failure shows a toast and returns without a request. The bank check reads the
                // label, which is only set together with bank_id.
                if(AtyUtils.isTextEmpty(tv_bank_name)){
                    AtyUtils.showShort(mActivity, "请选择银行", false);
                    return;
                }
                if(AtyUtils.isTextEmpty(et_bank_card_num)){
                    AtyUtils.showShort(mActivity, "请输入银行卡号", false);
                    return;
                }
                // Only a minimum length is enforced here. A 15-character number such as
                // 123456789012345 is rejected, while 16 or more characters pass, with no upper
                // bound or digit check in this code.
                if(AtyUtils.getText(et_bank_card_num).length() < 16){
                    AtyUtils.showShort(mActivity, "请输入正确的银行卡号", false);
                    return;
                }
                if(AtyUtils.isTextEmpty(et_bank_card_name)){
                    AtyUtils.showShort(mActivity, "请输入银行卡户主姓名", false);
                    return;
                }
                // The mode is decided by whether a card was passed in, not by bank_id.
                if(bankCardListItem == null){
                    showLoading("正在绑定银行卡，请稍后...");
                    BankCard();
                }else{
                    showLoading("正在修改银行卡，请稍后...");
                    editBankCard();
                }

                break;
        }
    }

    /**
     * Bind request used when no card was passed in. It sends the same fields as editBankCard
     * except user_bank_id.
     */
    private void BankCard() {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            showLoading("正在绑定银行卡，请稍后...");
            Map<String, String> params = API.getParamsUser();
            params.put("bank_id", bank_id);
            params.put("bank_no", AtyUtils.getText(et_bank_card_num));
            params.put("bank_name", AtyUtils.getText(et_bank_card_name));
            ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/Withdraw_AddUserBank", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    dismissLoading();
                    AtyUtils.i("绑定银行卡信息", s);
                    // Parsed as the plain Bean because only code and message are read. Nothing is
                    // posted on the bus, so the caller only gets RESULT_OK.
                    Bean Bean = JSON.parseObject(s, Bean.class);
                    AtyUtils.showShort(mActivity, Bean.message, false);
                    if (Bean.code == 200) {
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On errors the loading view is hidden and the form stays open for another
                    // try.
                    dismissLoading();
                    AtyUtils.i("绑定银行卡信息", volleyError.toString());
                    AtyUtils.showShort(mActivity, "绑定银行卡失败，请稍后重试...", false);
                }
            }));
        } else {
            dismissLoading();
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }
}
