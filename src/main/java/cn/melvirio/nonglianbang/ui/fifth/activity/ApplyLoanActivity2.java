/*
 * Step 2 of the loan flow collects the current city from an AreaWheelDialog, a street address, and
 * a contact person returned by InterpersonalRelationshipsActivity. The dialog callback and the
 * contact result only fill fields and labels. The "下一步" menu checks the three inputs and returns
 * them with RESULT_OK, renaming the contact keys to the ones ApplyLoanActivity reads.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.dialog.AreaWheelDialog;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.utils.AtyUtils;

/**
 * @desc :个人信息申请
 */
public class ApplyLoanActivity2 extends BaseActivty implements View.OnClickListener,
        AreaWheelDialog.OnGetAddressAreaListener {

    private TextView tv_user_address;
    private EditText et_user_address;
    private TextView tv_user_contact;

    private AreaWheelDialog dialogArea;
    /**
     * Set by onGetAddressArea; the ids are stored, but only the names leave this screen.
     */
    private String province_id = "";
    private String city_id = "";
    private String area_id = "";
    private String province_name = "";
    private String city_name = "";
    private String area_name = "";

    /**
     * Filled from the relationship screen's result. tv_user_contact shows contact_name, so its
     * text also marks that a contact was chosen.
     */
    private String contact_ship;
    private String contact_name;
    private String contact_idcard;
    private String contact_phone;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setTitle("个人信息")
                .setBackImage(R.drawable.back_white).setMenuText("下一步")
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {

                    @Override
                    public void onClickMenu(View v) {
                        applyLoan();
                    }
                }).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_apply_loan2);
    }

    @Override
    public void initView() {
        dialogArea = new AreaWheelDialog(mActivity);
        dialogArea.setOnAddressAreaListener(this);

        tv_user_address = (TextView) findViewById(R.id.tv_user_address);
        et_user_address = (EditText) findViewById(R.id.et_user_address);
        tv_user_contact = (TextView) findViewById(R.id.tv_user_contact);

        tv_user_address.setOnClickListener(this);
        tv_user_contact.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_user_address:
                dialogArea.showDialog();
                break;
            case R.id.tv_user_contact:
                // Request code 10 is the only code onActivityResult handles.
                startActivityForResult(new Intent(mActivity, InterpersonalRelationshipsActivity.class), 10);
                break;
        }
    }

    @Override
    public void onGetAddressArea(String provinceId, String cityId,
                                 String areaId, String provinceName, String cityName,
                                 String areaName) {
        this.province_id = provinceId;
        this.city_id = cityId;
        this.area_id = areaId;
        this.province_name = provinceName;
        this.city_name = cityName;
        this.area_name = areaName;
        // Names are joined with no separator; for province "A", city "B" and area "C" the label
        // reads "ABC", the same string later sent as areaName.
        tv_user_address.setText(province_name + city_name + area_name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps the previous contact, if there is one.
        if (requestCode == 10 && resultCode == RESULT_OK && data != null) {
            contact_ship = data.getStringExtra("contact_ship");
            contact_name = data.getStringExtra("contact_name");
            contact_idcard = data.getStringExtra("contact_idcard");
            contact_phone = data.getStringExtra("contact_phone");

            tv_user_contact.setText(contact_name);
        }
    }

    private void applyLoan() {
        // The checks read the labels rather than the stored fields, so a city counts as chosen
        // once the dialog has set the label text.
        if (AtyUtils.isTextEmpty(tv_user_address)) {
            AtyUtils.showShort(mActivity, "请选择现居城市", false);
        } else if (AtyUtils.isTextEmpty(et_user_address)) {
            AtyUtils.showShort(mActivity, et_user_address.getHint(), false);
        } else if (AtyUtils.isTextEmpty(tv_user_contact)) {
            AtyUtils.showShort(mActivity, "请填写人际关系", false);
        } else {
            // Keys are renamed here: contact_ship becomes relation, contact_name becomes
            // contactName, and so on, matching what ApplyLoanActivity.onActivityResult reads under
            // request code 12.
            setResult(
                    RESULT_OK,
                    new Intent()
                            .putExtra("areaName", province_name + city_name + area_name)
                            .putExtra("address",
                                    AtyUtils.getText(et_user_address))
                            .putExtra("relation", contact_ship)
                            .putExtra("contactName", contact_name)
                            .putExtra("contactIdCard", contact_idcard)
                            .putExtra("contactPhone", contact_phone));
            finish();
        }
    }
}
