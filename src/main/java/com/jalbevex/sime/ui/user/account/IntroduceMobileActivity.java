/*
 * Exchanges the user's points for mobile phone credit in one of three fixed tiers. The points bean
 * arrives as a parcelable extra. Its proportion list supplies each tier's credit amount and point
 * price, and it also gives the point balance shown on screen. Each of the three buttons first
 * checks the entered phone number and then posts that tier's credit amount with the number. When
 * the server accepts, the screen returns result code 123 and closes.
 */
package com.jalbevex.sime.ui.user.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.bean.ResultBean;
import com.jalbevex.sime.bean.user.integral.MyIntegralBean;
import com.jalbevex.sime.util.PhoneUtils;
import com.jalbevex.sime.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

//积分兑换话费
public class IntroduceMobileActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Extra key for the MyIntegralBean; initView reads it without a null check, so callers must
     * always supply it.
     */
    public static String INTEGRAL_EXTRA = "my_integral_bean";
    private TextView titleText;
    private RelativeLayout phoneLayout;
    private EditText phoneEdit;
    private TextView phoneErrorText;
    private ImageView phoneIcon;
    private TextView phoneFeeText1;
    private Button phoneButton1;
    private ImageView phoneIcon1;
    private TextView phoneFeeText2;
    private Button phoneButton2;
    private ImageView phoneIcon2;
    private TextView phoneFeeText3;
    private Button phoneButton3;
    public TextView integralNum;
    public MyIntegralBean integralBean;

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_introduce_mobile, null);
    }

    @Override
    public void loadData() {
        // Listeners are attached here, so the buttons must already have been looked up in
        // initView.
        phoneButton1.setOnClickListener(this);
        phoneButton2.setOnClickListener(this);
        phoneButton3.setOnClickListener(this);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setVisibilities(true, true, false, true,
                false, false);
        titleBar.setCenterText("兑换话费");
    }

    @Override
    public void onContentReady() {

    }

    @Override
    public void initView(View view) {
        // Must be read before the text setup below, which indexes its proportion list.
        integralBean = getIntent().getParcelableExtra(INTEGRAL_EXTRA);
        titleText = findViewById(R.id.tv_text);
        phoneLayout = findViewById(R.id.rl_phone);
        phoneEdit = findViewById(R.id.et_phone);
        phoneErrorText = findViewById(R.id.tv_error_phone);
        phoneIcon = findViewById(R.id.iv_phone_icon_img);
        phoneFeeText1 = findViewById(R.id.tv_to_phone1);
        phoneButton1 = findViewById(R.id.bt_to_phone1);
        phoneIcon1 = findViewById(R.id.iv_phone_icon_img1);
        phoneFeeText2 = findViewById(R.id.tv_to_phone2);
        phoneButton2 = findViewById(R.id.bt_to_phone2);
        phoneIcon2 = findViewById(R.id.iv_phone_icon_img2);
        phoneFeeText3 = findViewById(R.id.tv_to_phone3);
        phoneButton3 = findViewById(R.id.bt_to_phone3);
        integralNum = findViewById(R.id.tv_integral_num);
        // Tiers are fixed at indices 0, 1 and 2, so the toPhone list must hold at least three
        // entries. For example, a tier with phone_fee "10" and integral 1000 shows "10元话费" on its
        // label and "1000积分" on its button.
        phoneFeeText1.setText(integralBean.getProportion().getToPhone().get(0).getPhone_fee()  + "元话费" );
        phoneFeeText2.setText(integralBean.getProportion().getToPhone().get(1).getPhone_fee()  + "元话费" );
        phoneFeeText3.setText(integralBean.getProportion().getToPhone().get(2).getPhone_fee()  + "元话费" );
        phoneButton1.setText(integralBean.getProportion().getToPhone().get(0).getIntegral() + "积分");
        phoneButton2.setText(integralBean.getProportion().getToPhone().get(1).getIntegral() + "积分");
        phoneButton3.setText(integralBean.getProportion().getToPhone().get(2).getIntegral() + "积分");
        integralNum.setText(integralBean.getIntegral() + "积分");
    }

    @Override
    public void onClick(View v) {

            // The phone number is checked before the tapped button is identified. An empty field
            // and a number that PhoneUtils rejects each show their own toast, and no request is
            // made.
            String phoneNum = phoneEdit.getText().toString();
            if (TextUtils.isEmpty(phoneNum)) {
                ToastUtil.showToast("请输入手机号");
            } else {
                if (!PhoneUtils.isMobileNumber(phoneNum)) {
                    ToastUtil.showToast("请输入正确手机号");
                    return;
                }
                // Only the tier's credit amount is sent and not its point price, so the server
                // works out how many points to deduct.
                if (v == phoneButton1) {
                    exchangeForPhone(integralBean.getProportion().getToPhone().get(0).getPhone_fee(), phoneNum);
                } else if (v == phoneButton2) {
                    exchangeForPhone(integralBean.getProportion().getToPhone().get(1).getPhone_fee(), phoneNum);
                } else if (v == phoneButton3) {
                    exchangeForPhone(integralBean.getProportion().getToPhone().get(2).getPhone_fee(), phoneNum);
                }
            }
    }

    //兑换话费
    private void exchangeForPhone(String money,String phoneNum) {
        Map<String, String> map = new HashMap<>();
        map.put("money", "" + money);
        map.put("type", "0");
        map.put("phone", "" + phoneNum);

        OkHttpUtils.post()
                .url(ApiUrls.exchangeToMoneyUrl())
                .params(map)
                .build()
                .execute(new Callback<BaseModel<ResultBean>>() {

                    @Override
                    public BaseModel<ResultBean> parseNetworkResponse(Response response) {
                        return parseJson(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed request shows the same generic text as a refusal that carries
                        // no message.
                        ToastUtil.showToast("兑换失败，请联系客服");
                    }

                    @Override
                    public void onResponse(BaseModel<ResultBean> response) {
                        // The accepted or refused outcome is read from the result flag in the
                        // reply body.
                        if (response.getP().isResult()) {
                            ToastUtil.showToast("申请已提交");
                            // Result code 123 goes back with no data, so the caller only learns
                            // that a request was submitted.
                            setResult(123);
                            finish();
                        } else {
                            // A refusal shows the server's message when it has one and otherwise
                            // falls back to the generic text.
                            if (TextUtils.isEmpty(response.getM()))
                                ToastUtil.showToast("兑换失败，请联系客服");
                            else
                                ToastUtil.showToast(response.getM());
                        }
                    }

                });
    }



}
