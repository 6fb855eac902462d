/*
 * Lets the user exchange a points balance for money. initView reads a MyIntegralBean from the
 * launching intent, shows the balance and the exchange ratio, computes maxMoney, and enables the
 * bank and Alipay boxes for accounts already saved. loadData then attaches listeners to those
 * views, so initView has to run first. Tapping a method's row opens an add-account screen for a
 * result, and onActivityResult shows what comes back. The two check boxes are kept exclusive and
 * their choice is stored in withdrawType. Submit requires a method and an amount from 100 to
 * maxMoney before submitWithdraw posts it.
 */
package com.jalbevex.sime.ui.user.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.bean.ResultBean;
import com.jalbevex.sime.bean.user.integral.MyIntegralBean;
import com.jalbevex.sime.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 申请提现
 */
public class IntroduceMoneyActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout textContainer;
    private RelativeLayout bankMoneyLayout;
    private ImageView bankIcon;
    private CheckBox bankCheckBox;
    private RelativeLayout alipayMoneyLayout;
    private ImageView alipayIcon;
    private CheckBox alipayCheckBox;
    private TextView moneyText;
    private ImageView cookieIcon;
    private TextView integralNum;
    private TextView moneyDesc;
    private EditText moneyInput;
    /**
     * Holds the balance, the exchange ratio and the saved payout accounts; it is passed unchanged
     * to both add-account screens.
     */
    private MyIntegralBean integralBean;
    /**
     * Upper bound, in yuan, for the amount. The lower bound is the literal 100, repeated in the
     * watcher, in both check-box handlers and in submit.
     */
    private int maxMoney;
    private TextView bankCardNum;
    private TextView alipayAccount;
    private Button submitButton;
    private Intent launchIntent;
    /**
     * Payout method posted as "type": 0 for none, 1 for bank card, 2 for Alipay. It starts at 0,
     * and only the two check-box cases in onClick change it.
     */
    private int withdrawType;

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_introduce_money, null);
    }

    @Override
    public void loadData() {
        bankMoneyLayout.setOnClickListener(this);
        alipayMoneyLayout.setOnClickListener(this);
        alipayCheckBox.setOnClickListener(this);
        bankCheckBox.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Recolours the submit button after every edit: the active background for an amount from
        // 100 to maxMoney, the inactive one otherwise. With maxMoney 250, the text 150 activates
        // it and 99 does not. Clearing the field returns early and keeps the last background.
        // Integer.valueOf throws NumberFormatException for text that is not an int.
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(moneyInput.getText().toString())) {
                    return;
                } else if (Integer.valueOf(moneyInput.getText().toString()) <= maxMoney && Integer.valueOf(moneyInput.getText().toString()) >= 100) {
                    submitButton.setBackgroundResource(R.mipmap.bt_submit_cookie);
                } else {
                    submitButton.setBackgroundResource(R.mipmap.bt_submit_no);
                }
            }
        });
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setVisibleItems(true, true, false, true, false, false);
        titleBar.setTitle("提现");
    }

    @Override
    public void onContentReady() {

    }

    @Override
    public void initView(View view) {
        textContainer = findViewById(R.id.ll_text);
        bankMoneyLayout = findViewById(R.id.rl_bank_money);
        bankIcon = findViewById(R.id.iv_bank_icon);
        bankCheckBox = findViewById(R.id.cb_check_bank);
        alipayMoneyLayout = findViewById(R.id.rl_alipay_money);
        alipayIcon = findViewById(R.id.iv_alipay_icon);
        alipayCheckBox = findViewById(R.id.cb_check_alipay);
        moneyText = findViewById(R.id.tv_money_text);
        cookieIcon = findViewById(R.id.iv_cookie_icon);
        // The caller must supply a MyIntegralBean under this key, because every later step in this
        // method reads from it.
        integralBean = getIntent().getParcelableExtra("my_introduce_bean");
        integralNum = findViewById(R.id.tv_integral_num);
        integralNum.setText(integralBean.getIntegral() + "积分");
        moneyDesc = findViewById(R.id.tv_money_desc);
        integralNum = findViewById(R.id.tv_integral_num);
        moneyInput = findViewById(R.id.et_introduce_money);
        bankCardNum = findViewById(R.id.tv_bankcard_num);
        alipayAccount = findViewById(R.id.tv_ali_account);
        // Shows points per block, yuan per block and the starting points, all from the same ratio
        // object. The starting points are only displayed; the amount checks use 100.
        moneyDesc.setText(integralBean.getProportion().getToMoney().getIntegral() + "积分，兑换" + integralBean.getProportion().getToMoney().getTo() + "元，" + integralBean.getProportion().getToMoney().getStart_integral() + "积分起兑");
        // Integer division of the balance by the points per exchange block, so the remainder is
        // dropped, and the whole blocks are then multiplied by the yuan per block. For example,
        // 2550 points at 100 per block and 1元 per block gives 25元. A ratio of zero throws
        // ArithmeticException here.
        maxMoney = Integer.valueOf(integralBean.getIntegral()) / integralBean.getProportion().getToMoney().getIntegral() * integralBean.getProportion().getToMoney().getTo();
        moneyInput.setHint("积分可兑换" + maxMoney + "元");
        submitButton = findViewById(R.id.bt_submit_money);

        // withdrawType is still 0 at this point, so an empty field starts the button on the
        // inactive background.
        if (TextUtils.isEmpty(moneyInput.getText().toString())) {
            if (withdrawType == 0) {
                submitButton.setBackgroundResource(R.mipmap.bt_submit_no);
            }
        }

        // A saved card number enables the bank box and shows the number in dark text. A bank
        // object with an empty number matches neither branch, so the box stays as the layout
        // defines it. With no bank object the box is disabled until onActivityResult enables it.
        if (integralBean.getCashInfo().getBank() != null) {
            if (!TextUtils.isEmpty(integralBean.getCashInfo().getBank().getCardnumber())) {
                bankCheckBox.setFocusable(true);
                bankCheckBox.setEnabled(true);
                bankCardNum.setText(integralBean.getCashInfo().getBank().getCardnumber());
                bankCardNum.setTextColor(Color.parseColor("#202020"));
            }
        } else {
            bankCheckBox.setFocusable(false);
            bankCheckBox.setEnabled(false);
        }
        // The Alipay box follows the same three cases, using the saved account.
        if (integralBean.getCashInfo().getAlipay() != null) {
            if (!TextUtils.isEmpty(integralBean.getCashInfo().getAlipay().getAccount())) {
                alipayCheckBox.setFocusable(true);
                alipayCheckBox.setEnabled(true);
                alipayAccount.setTextColor(Color.parseColor("#202020"));
                alipayAccount.setText(integralBean.getCashInfo().getAlipay().getAccount());
            }
        } else {
            alipayCheckBox.setFocusable(false);
            alipayCheckBox.setEnabled(false);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the bank screen and 2 is the Alipay screen, as launched in onClick. An
        // OK result enables the matching box and shows the returned value. Concatenating with ""
        // turns a missing extra into the text null.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            bankCheckBox.setFocusable(true);
            bankCheckBox.setEnabled(true);
            bankCardNum.setText("" + data.getStringExtra("bank_idcard_num"));
            bankCardNum.setTextColor(Color.parseColor("#202020"));
        }
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            alipayCheckBox.setFocusable(true);
            alipayCheckBox.setEnabled(true);
            alipayAccount.setText("" + data.getStringExtra("ALIPAY_ACCOUNT"));
            alipayAccount.setTextColor(Color.parseColor("#202020"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each row opens its add-account screen with the bean. The reply arrives in
            // onActivityResult under the same request code.
            case R.id.rl_bank_money:
                launchIntent = new Intent(IntroduceMoneyActivity.this, AddBankActivity.class);
                launchIntent.putExtra(AddBankActivity.EXTRA_INTEGRAL_BEAN, integralBean);
                startActivityForResult(launchIntent, 1);
                break;
            case R.id.rl_alipay_money:
                launchIntent = new Intent(IntroduceMoneyActivity.this, AddAlipayActivity.class);
                launchIntent.putExtra(AddAlipayActivity.EXTRA_MY_INTEGRAL_BEAN, integralBean);
                startActivityForResult(launchIntent, 2);
                break;
            // While no account text is shown, the Alipay box is unchecked with a toast. Otherwise
            // an amount of at least 100 gives the active background. Only the lower bound is
            // tested here; submit tests both bounds.
            case R.id.cb_check_alipay:
                if (TextUtils.isEmpty(alipayAccount.getText().toString())) {
                    ToastUtil.showToast("请添加支付宝");
                    alipayCheckBox.setChecked(false);
                    return;
                }
                if (!TextUtils.isEmpty(moneyInput.getText().toString())) {
                    if (Integer.valueOf(moneyInput.getText().toString()) >= 100) {
                        submitButton.setBackgroundResource(R.mipmap.bt_submit_cookie);
                    }
                }
                // A checked bank box is cleared so that only Alipay stays selected.
                if (bankCheckBox.isChecked()) {
                    alipayCheckBox.setChecked(true);
                    bankCheckBox.setChecked(false);
                }
                // Records the clicked box as the method, or none when that click unchecked it.
                withdrawType = alipayCheckBox.isChecked() ? 2 : 0;
                break;
            case R.id.cb_check_bank:
                // The bank box applies the same account and amount rules, using the card number.
                if (TextUtils.isEmpty(bankCardNum.getText().toString())) {
                    ToastUtil.showToast("请添加银行卡");
                    bankCheckBox.setChecked(false);
                    return;
                }
                if (!TextUtils.isEmpty(moneyInput.getText().toString())) {
                    if (Integer.valueOf(moneyInput.getText().toString()) >= 100) {
                        submitButton.setBackgroundResource(R.mipmap.bt_submit_cookie);
                    }
                }
                // The switch-over from Alipay runs only while the bank box is focusable, which
                // initView and onActivityResult set.
                if (bankCheckBox.isFocusable()) {
                    if (alipayCheckBox.isChecked()) {
                        alipayCheckBox.setChecked(false);
                        bankCheckBox.setChecked(true);
                    }
                }
                // Example: with Alipay chosen, a click on the bank box unchecks Alipay, keeps bank
                // checked and stores 1. Clicking bank again unchecks it and stores 0.
                withdrawType = bankCheckBox.isChecked() ? 1 : 0;
                break;
            case R.id.bt_submit_money:
                // Submit needs a method first, then a non-empty amount from 100 to maxMoney
                // inclusive. With maxMoney 25 every amount is refused, because 100 is already
                // above the limit.
                if (withdrawType == 0) {
                    ToastUtil.showToast("请选择提现类型");
                    return;
                }
                if (!TextUtils.isEmpty(moneyInput.getText().toString())) {
                    if (Integer.valueOf(moneyInput.getText().toString()) > maxMoney || Integer.valueOf(moneyInput.getText().toString()) < 100) {
                        ToastUtil.showToast("请输入正确的金额");
                    } else {
                        submitWithdraw(moneyInput.getText().toString());
                    }
                } else {
                    ToastUtil.showToast("请输入正确的金额");
                }
                break;
        }

    }

    /**
     * 申请提现
     */
    private void submitWithdraw(String money) {
        // Posts the amount text as typed, together with withdrawType. A true result shows a toast,
        // hands result code 123 back to the caller and closes the screen. A false result shows the
        // server message. A transport error only shows a toast and leaves the form open for
        // another try.
        Map<String, String> params = new HashMap<>();
        params.put("money", "" + money);
        params.put("type", "" + withdrawType);
        OkHttpUtils.post().url(ApiUrls.exchangeToMoneyUrl()).params(params).build().execute(new Callback<BaseModel<ResultBean>>() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast("提交失败，请重试");
            }

            @Override
            public void onResponse(BaseModel<ResultBean> o) {
                onSuccess((BaseModel<ResultBean>) o);
            }

            @Override
            public BaseModel<ResultBean> parseNetworkResponse(Response response) {
                return parseJson(response);
            }

            public void onSuccess(BaseModel<ResultBean> resultBeanBaseModel) {
                if (resultBeanBaseModel.getP().isResult()) {
                    ToastUtil.showToast("申请已提交");
                    setResult(123);
                    finish();
                } else {
                    ToastUtil.showToast(resultBeanBaseModel.getM().toString());
                }
            }
        });
    }
}
