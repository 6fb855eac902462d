/*
 * Lets the user enter or edit withdrawal account details (account, name, ID number and phone) and
 * send them to the server. initView reads a MyIntegralBean from the launching Intent and fills the
 * fields from it when it already holds an Alipay entry. onClick checks the fields in order, stops
 * at the first failure with a toast, and builds an AlipayBean as it goes. submitAlipayInfo posts
 * that bean as JSON and, on success, hands the account back to the caller with RESULT_OK and
 * closes.
 */
package com.jalbevex.sime.ui.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.jalbevex.sime.R;
import com.jalbevex.sime.util.IdCardUtils;
import com.jalbevex.sime.util.PhoneUtils;
import com.jalbevex.sime.util.ToastUtil;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.bean.ResultBean;
import com.jalbevex.sime.bean.user.integral.MyIntegralBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class AddAlipayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The launching screen must put a MyIntegralBean under this key, and initView reads it back.
     * The field is public static but not final, so anything that reassigns it changes the key for
     * both sides.
     */
    public static String EXTRA_MY_INTEGRAL_BEAN = "my_integral_bean";
    private EditText idCardInput;
    private EditText nameInput;
    private EditText accountInput;
    private EditText phoneInput;
    private Button submitButton;
    /**
     * Comes from the launching Intent and is used only to fill the fields. Edits are not written
     * back into it.
     */
    private MyIntegralBean integralBean;


    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.aactivity_add_alipay, null);
    }

    @Override
    public void loadData() {
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setVisibilities(true, true, false, true, false, false);
        titleBar.setCenterText("添加支付宝");
    }

    @Override
    public void onContentReady() {

    }

    @Override
    public void initView(View containerView) {
        // getCashInfo() is called on this bean below without a null check, so a missing extra or
        // missing cash info throws during initView.
        integralBean = getIntent().getParcelableExtra(EXTRA_MY_INTEGRAL_BEAN);
        accountInput = findViewById(R.id.et_alipay_num);
        nameInput = findViewById(R.id.et_alipay_name);
        idCardInput = findViewById(R.id.et_alipay_idcard);
        phoneInput = findViewById(R.id.et_alipay_phone);
        submitButton = findViewById(R.id.bt_save_ali);

        // The fields are filled only when an Alipay entry already exists; otherwise they start
        // empty for a first-time entry.
        if (integralBean.getCashInfo().getAlipay() != null) {
            accountInput.setText(integralBean.getCashInfo().getAlipay().getAccount());
            idCardInput.setText(integralBean.getCashInfo().getAlipay().getIdnumber());
            nameInput.setText(integralBean.getCashInfo().getAlipay().getName());
            phoneInput.setText(integralBean.getCashInfo().getAlipay().getPhone());
        }

    }

    @Override
    public void onClick(View v) {
        // The submit button is the only view registered with this listener.
        if (v == submitButton) {
            // Each field is copied into the bean only after its own check passes, and the bean is
            // submitted only after all four checks pass.
            final MyIntegralBean.CashInfoBean.AlipayBean aliPayInfo = new MyIntegralBean.CashInfoBean.AlipayBean();

            // These checks use the raw text without trimming, so a value made only of spaces
            // counts as filled in.
            if (TextUtils.isEmpty(accountInput.getText().toString())) {
                ToastUtil.showToast("请输入您的支付宝账号");
                return;
            }
            aliPayInfo.setAccount(accountInput.getText().toString());

            if (TextUtils.isEmpty(nameInput.getText().toString())) {
                ToastUtil.showToast("请输入支付宝姓名");
                return;
            }
            aliPayInfo.setName(nameInput.getText().toString());
            if (TextUtils.isEmpty(idCardInput.getText().toString())) {
                ToastUtil.showToast("请输入持卡人身份证号");
                return;
            } else if (!TextUtils.isEmpty(IdCardUtils.validateIdCard(idCardInput.getText().toString()))) {
                ToastUtil.showToast("" + IdCardUtils.validateIdCard(idCardInput.getText().toString()));
                return;
            }
            aliPayInfo.setIdnumber(idCardInput.getText().toString());

            if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                ToastUtil.showToast("请输入持卡人手机号");
                return;
            } else if (!PhoneUtils.isValidPhone(phoneInput.getText().toString())) {
                ToastUtil.showToast("请输入正确格式的手机号");
                return;
            }
            aliPayInfo.setPhone(phoneInput.getText().toString());

            submitAlipayInfo(aliPayInfo);

        }
    }


    private void submitAlipayInfo(final MyIntegralBean.CashInfoBean.AlipayBean aliPayInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        // Gson serialises the bean filled in onClick, so the request carries the four values
        // exactly as typed.
        params.put("withdraw_info", "" + new Gson().toJson(aliPayInfo));
        OkHttpUtils.post().url(ApiUrls.updateCashInfoUrl())
                .params(params).build()
                .execute(new Callback<BaseModel<ResultBean>>() {

                    public BaseModel<ResultBean> parseModel(Response response) {
                        return parseJson(response);
                    }

                    public void handleModel(BaseModel<ResultBean> model) {
                        // Only a reply whose getC() equals ApiUrls.SUCCESS is handled; any other
                        // value leaves the screen open with no message.
                        if (model.getC() == ApiUrls.SUCCESS){
                            if (model.getP().isResult()) {
                                Intent intent = new Intent();
                                // The caller gets the saved account under "ALIPAY_ACCOUNT" through
                                // setResult, and finish() then closes this screen.
                                intent.putExtra("ALIPAY_ACCOUNT", aliPayInfo.getAccount());
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                // When getP().isResult() is false the screen stays open, and
                                // getM() is shown as text (a null would appear as "null").
                                ToastUtil.showToast("" + model.getM());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A network or parsing failure keeps the screen and its entered data, so
                        // the user can submit again.
                        ToastUtil.showToast("提交失败，请稍后重试");
                    }

                    @Override
                    public void onResponse(BaseModel<ResultBean> response) {
                        handleModel(response);
                    }

                    @Override
                    public BaseModel<ResultBean> parseNetworkResponse(Response response) {
                        return parseModel(response);
                    }
                });

    }

}
