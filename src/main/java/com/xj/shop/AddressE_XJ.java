/*
 * Runs a form that creates or edits a delivery address. initData picks the mode: a Serializable
 * "consignee" extra fills the fields and selects edit mode, otherwise a blank AddressInfo is used
 * in add mode. The region is picked in Address_City_XJ under request code 100, and
 * onActivityResult copies the chosen names and ids into the consignee. On submit, checkData
 * validates the fields and writes them into that same object, then AddressRequest.addOrUpdate
 * sends it. On success the object is returned to the caller with result 103 for edit or 104 for
 * add.
 */
package com.xj.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dingmouren.paletteimageview.PaletteImageView;
import com.gyf.barlibrary.ImmersionBar;
import com.xj.shop.Utils.FrescoUtil;
import com.xj.shop.Utils.SoftHideKeyBoardUtil;
import com.xj.shop.Utils.StringUtils;
import com.xj.shop.entity.AddressInfo;
import com.xj.shop.entity.RegionModel;
import com.xj.shop.http.AddressRequest;
import com.xj.shop.http.FailuredListener;
import com.xj.shop.http.SuccessListener;

import java.util.ArrayList;

public class AddressE_XJ extends Activity implements OnClickListener {

    private LinearLayout load_view;

    /**
     * The record being built. initData fills it, checkData and onActivityResult update it, and the
     * save path sends it and returns it to the caller.
     */
    private AddressInfo consignee;
    EditText consigneeEdtv;
    EditText mobileEdtv;
    EditText addressEdtv;
    TextView regionTxtv;
    PaletteImageView btn_ok;

    /**
     * Chooses result code 103 over 104 on save and is passed to the region picker as "idedit".
     */
    boolean isEditAddress;
    private AddressInfo selectRegionConsignee;
    String fullRegion;
    ArrayList<RegionModel> rmList;
    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_address_edit2);
        SoftHideKeyBoardUtil.assisActivity(this);  //键盘弹起页面刷新
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    private void initView() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true).init();

        load_view = (LinearLayout) findViewById(R.id.address_load);
        findViewById(R.id.ll_top_back).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_top_txtTitle)).setText("");
        consigneeEdtv = (EditText) findViewById(R.id.consignee_name_edtv);
        mobileEdtv = (EditText) findViewById(R.id.consignee_mobile_edtv);
        regionTxtv = (TextView) findViewById(R.id.consignee_region_txtv);
        addressEdtv = (EditText) findViewById(R.id.consignee_address_edtv);
        btn_ok = (PaletteImageView) findViewById(R.id.submit_btn);

        findViewById(R.id.tv_top_left).setOnClickListener(this);
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        regionTxtv.setOnClickListener(this);
        FrescoUtil.setBtnPalette(AddressE_XJ.this, btn_ok);
        btn_ok.setOnClickListener(this);
    }

    public void initData() {
        if (getIntent() != null && getIntent().getSerializableExtra("consignee") != null) {
            consignee = (AddressInfo) getIntent().getSerializableExtra("consignee");
        }
        if (consignee == null) {

            consignee = new AddressInfo();
            ((TextView) findViewById(R.id.tv_top_txtTitle)).setText("添加地址");
            isEditAddress = false;
        } else {
            consigneeEdtv.setText(consignee.getAddressee());
            mobileEdtv.setText(consignee.getAddressPhone());
            addressEdtv.setText(consignee.getAddress());
            // The label shows province, city and area joined by single spaces. The colour check
            // below compares the label against the placeholder text.
            regionTxtv.setText(consignee.getPrivince() + " " + consignee.getCity() + " " + consignee.getArea());
            ((TextView) findViewById(R.id.tv_top_txtTitle)).setText("编辑地址");
            if (regionTxtv.getText().equals("请选择所在地区")) {
                regionTxtv.setTextColor(0xff909090);
            } else {
                regionTxtv.setTextColor(0xff000000);
            }
            isEditAddress = true;
        }
    }

    public void showToast(String info) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
    }

    /**
     * 验证手机号，先判断长度，后判断格式
     */
    private boolean judgePhoneNums(String inputText) {
        // Length is checked before the pattern, and either failure shows the same toast and
        // returns false. For example, a 10-digit "1380000000" fails the length check.
        if (isMatchLength(inputText, 11) && isMobileNO(inputText)) {
            return true;
        } else {
            Toast.makeText(AddressE_XJ.this, "手机号码输入有误！", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * 判断手机号码是否为指定长度
     *
     * @param mobileNums 手机号码
     * @return true 长度相符 / false 否
     */
    public static boolean isMatchLength(String mobileNums, int length) {
        // An empty string returns false before the length is compared.
        if (mobileNums.isEmpty()) {
            return false;
        } else {
            return (mobileNums.length() == length);
        }
    }

    /**
     * 验证手机格式
     */
    public static boolean isMobileNO(String mobileNums) {
        if (TextUtils.isEmpty(mobileNums)) {
            return false;
        } else {
            // matches() must cover the whole string: a leading 1, one more digit, then nine
            // digits, which makes eleven digits. "13912345678" passes; "23912345678" and
            // "1391234567a" fail.
            return mobileNums.matches("[1][0-9]\\d{9}");
        }
    }

    /**
     * Checks run in order: name, phone present, detail address, region, then phone format. The
     * first failure stops with a toast. Each check that passes writes its value into consignee, so
     * a later failure can leave consignee partly updated. The detail address is only stored once
     * the region check has passed.
     */
    private boolean checkData() {
        if (StringUtils.isEmpty(consigneeEdtv.getText().toString())) {
            showToast("请输入收货人姓名");
            return false;
        } else
            consignee.setAddressee(consigneeEdtv.getText().toString());

        if (StringUtils.isEmpty(mobileEdtv.getText().toString())) {
            showToast("请输入联系方式");
            return false;
        } else
            consignee.setAddressPhone(mobileEdtv.getText().toString());

        if (StringUtils.isEmpty(addressEdtv.getText().toString())) {
            showToast("请输入详细地址");
            return false;
        }

        // While no region has been chosen, the label still holds this placeholder text.
        if (regionTxtv.getText().toString().equals("请选择所在地区")) {
            showToast("请选择所在地区");
            return false;
        } else {
            consignee.setAddress(addressEdtv.getText().toString());
        }
        // The phone format is checked last and shows its own toast when it fails.
        return judgePhoneNums(mobileEdtv.getText().toString());
    }

    private void closeKeyboard() {
        // 判断是否显示键盘，有的话就隐藏掉
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showLoadingToast() {
        load_view.setVisibility(View.VISIBLE);
    }

    public void hideLoadingToast() {
        load_view.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击返回
            case R.id.ll_top_back:
                closeKeyboard();
                finish();
                break;
            case R.id.consignee_region_txtv:
                // The picker receives the current consignee and mode, and its result comes back to
                // onActivityResult under request code 100.
                Intent intent = new Intent(this, Address_City_XJ.class);
                intent.putExtra("consignee", consignee);
                intent.putExtra("idedit", isEditAddress);
                startActivityForResult(intent, 100);
                break;
            // 点击保存按钮
            case R.id.submit_btn:
                // checkData has already shown the reason for the failure, so the click simply
                // returns.
                if (!checkData())
                    return;
                showLoadingToast();
                AddressRequest.addOrUpdate(consignee, new SuccessListener() {

                    @Override
                    public void onRespone(String message, Object objData) {
                        hideLoadingToast();
                        // A null payload hides the overlay but keeps the screen open and shows no
                        // message.
                        if (null != objData) {
                            Intent intent = new Intent();
                            intent.putExtra("consignee", consignee);
                            if (isEditAddress)
                                setResult(103, intent);
                            else
                                setResult(104, intent);
                            closeKeyboard();
                            finish();
                        }
                    }
                }, new FailuredListener() {

                    @Override
                    public void onRespone(String message, int status) {
                        hideLoadingToast();
                        // The message passed to the failure callback is shown unchanged.
                        Toast.makeText(AddressE_XJ.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // A cancelled picker, or a result without a consignee, leaves the form unchanged.
            if (data == null || data.getSerializableExtra("consignee") == null)
                return;
            selectRegionConsignee = (AddressInfo) data.getSerializableExtra("consignee");
            // These parts are joined with two spaces, while initData uses one.
            fullRegion = selectRegionConsignee.getPrivince() + "  " + selectRegionConsignee.getCity() + "  " + selectRegionConsignee.getArea();
            regionTxtv.setText(fullRegion);

            if (fullRegion == "请选择所在地区") {
                regionTxtv.setTextColor(0xff909090);
            } else {
                regionTxtv.setTextColor(0xff000000);
            }

            consignee.setPrivince(selectRegionConsignee.getPrivince());
            consignee.setCity(selectRegionConsignee.getCity());
            consignee.setArea(selectRegionConsignee.getArea());

            // A street of another district is not sent with the new one.
            if (!TextUtils.equals(consignee.getAreaid(), selectRegionConsignee.getAreaid())) {
                consignee.setStreet(null);
                consignee.setStreetid(null);
            }
            // The ids are copied only after the area comparison above, so the old and new area ids
            // are compared before the old one is overwritten.
            consignee.setPrivinceid(selectRegionConsignee.getPrivinceid());
            consignee.setCityid(selectRegionConsignee.getCityid());
            consignee.setAreaid(selectRegionConsignee.getAreaid());
        }
    }
}
