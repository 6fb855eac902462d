/*
 * Collects a bank card for cash withdrawal: a form prefilled from the MyIntegralBean passed in the
 * launching intent, a popup list of banks taken from the same bean, and a save that posts the card
 * to the server. Picking a bank in the popup fills the bank name and icon. The save button checks
 * each field in screen order. saveBankInfo then sends the card as JSON and, on a true result,
 * hands the card number back to the caller and closes. loadData registers listeners on views that
 * initView looks up, so initView has to run first.
 */
package com.jalbevex.sime.ui.user.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jalbevex.sime.R;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.bean.ResultBean;
import com.jalbevex.sime.bean.user.integral.AddBankInfo;
import com.jalbevex.sime.bean.user.integral.MyIntegralBean;
import com.jalbevex.sime.util.PhoneUtils;
import com.jalbevex.sime.util.ToastUtil;
import com.jalbevex.sime.api.ApiUrls;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 功能：添加银行卡
 */
public class AddBankActivity extends BaseActivity implements View.OnClickListener {
    private TextView bankChooseText;
    private ImageView bankIcon;
    private TextView bankName;
    private ImageView chooseBankIcon;
    private EditText bankNumberInput;
    private EditText bankHolderInput;
    private EditText bankIdCardInput;
    private EditText bankPhoneInput;
    /**
     * Supplied by the caller under EXTRA_INTEGRAL_BEAN. It holds both the previously saved card
     * (getCashInfo().getBank()) and the selectable banks (getBankInfo()) that the popup and its
     * adapter read by index.
     */
    private MyIntegralBean integralBean;
    private Button saveButton;
    /**
     * Intent key under which the caller must put the MyIntegralBean before starting this activity,
     * because initView dereferences the bean directly.
     */
    public static String EXTRA_INTEGRAL_BEAN="my_integral_bean";
    /**
     * Set to this activity in initView. The adapter and the popup item handler use it for
     * inflating rows and for Glide.
     */
    private Context context;
    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_add_bank,null);
    }

    @Override
    public void loadData() {
        chooseBankIcon.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void initTitleBar(TitleBar title) {
        title.setVisibilities(true,true,false,true,false,false);
        title.setCenterText("添加银行卡");
    }

    @Override
    public void onContentReady() {

    }

    @Override
    public void initView(View container) {
        bankChooseText=findViewById(R.id.tv_choose_bank_text);
        bankIcon=findViewById(R.id.iv_bank_icon);
        bankName=findViewById(R.id.tv_bank_name);
        chooseBankIcon=findViewById(R.id.iv_choose_bank);
        bankNumberInput=findViewById(R.id.et_bank_num);
        bankHolderInput=findViewById(R.id.et_bank_person);
        bankIdCardInput=findViewById(R.id.et_bank_idcard);
        bankPhoneInput=findViewById(R.id.et_bank_phone);

        integralBean=getIntent().getParcelableExtra(AddBankActivity.EXTRA_INTEGRAL_BEAN);

        saveButton=findViewById(R.id.bt_save_bank);

        context = this;
        // Prefills only when a card was saved before. The bank icon is not restored here, only the
        // name and the text fields.
        if (integralBean.getCashInfo().getBank() != null) {
            bankName.setText(integralBean.getCashInfo().getBank().getBankname());

            bankNumberInput.setText(integralBean.getCashInfo().getBank().getCardnumber());

            bankHolderInput.setText(integralBean.getCashInfo().getBank().getHoldername());

            bankPhoneInput.setText(integralBean.getCashInfo().getBank().getPhone());
            bankIdCardInput.setText(integralBean.getCashInfo().getBank().getIdnumber());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_choose_bank:
                showBankPopup();
                break;
            case R.id.bt_save_bank:
                AddBankInfo bankInfo = new AddBankInfo();
                // Each check returns on the first empty field, so only one toast appears and
                // nothing is sent. For example, with a bank and card number but no holder name,
                // the toast asks for the holder. The bank name comes from the popup selection or
                // the prefill, not from typed input.
                if (TextUtils.isEmpty(bankName.getText().toString())) {
                    ToastUtil.showToast("请选择您的银行名称");
                    return;
                }
                bankInfo.setBankname(bankName.getText().toString());
                if (TextUtils.isEmpty(bankNumberInput.getText().toString())){
                    ToastUtil.showToast("请输入您的银行卡号");
                    return;
                }
                bankInfo.setCardnumber(bankNumberInput.getText().toString());
                if (TextUtils.isEmpty(bankHolderInput.getText().toString())){
                    ToastUtil.showToast("请输入持卡人姓名");
                    return;
                }
                bankInfo.setHoldername(bankHolderInput.getText().toString());


                if (TextUtils.isEmpty(bankIdCardInput.getText().toString())){
                    ToastUtil.showToast("请输入持卡人身份证号");
                    return;
                }
                bankInfo.setIdnumber(bankIdCardInput.getText().toString());
                if (TextUtils.isEmpty(bankPhoneInput.getText().toString())){
                    ToastUtil.showToast("请输入持卡人手机号");
                    return;
                }
                // A non-empty number must also pass PhoneUtils.isValidPhone; otherwise the save
                // stops with a format message.
                if (!PhoneUtils.isValidPhone(bankPhoneInput.getText().toString())) {
                    ToastUtil.showToast("请输入正确格式的手机号");
                    return;
                }
                bankInfo.setPhone(bankPhoneInput.getText().toString());
                saveBankInfo(bankInfo);
                break;
        }
    }
    /**
     * Posts type "1" with the whole AddBankInfo serialised by Gson under withdraw_info. The
     * activity finishes with RESULT_OK (-1) and the card number under bank_idcard_num only when
     * the code equals ApiUrls.SUCCESS and the payload result is true. A false result shows the
     * server message, any other code does nothing, and a transport error shows a network toast.
     */
    private void saveBankInfo(final AddBankInfo bankInfo){

        Map<String,String>map=new HashMap<>();
        map.put("type","1");
        map.put("withdraw_info",""+new Gson().toJson(bankInfo));
        OkHttpUtils.post().url(ApiUrls.updateCashInfoUrl()).params(map).build().execute(new Callback<BaseModel<ResultBean>>() {
            @Override
            public BaseModel<ResultBean> parseNetworkResponse(Response response) throws Exception {
                return parseJson(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast("保存失败，请检查网络后重试");
            }

            @Override
            public void onResponse(BaseModel<ResultBean> response) {
                if (response.getC()==ApiUrls.SUCCESS){
                    if (response.getP().isResult()){
                        Intent intent = new Intent();
                        intent.putExtra("bank_idcard_num",bankInfo.getCardnumber() );
                        setResult(-1, intent);
                        finish();
                    }else {
                        ToastUtil.showToast(""+response.getM());
                    }

                }
            }
        });
    }
    /**
     * The popup is screen width wide and screen height minus MyApp.displayDensity tall, dropped
     * below popShowView. Tapping its background layout dismisses it.
     */
    private void showBankPopup() {
        View view = View.inflate(this, R.layout.bank_pop, null);
        final PopupWindow popupWindow = new PopupWindow(view, MyApp.screenWidth, MyApp.screenHeight
                - MyApp.displayDensity);
        popupWindow.showAsDropDown(popShowView);
        RelativeLayout parentLayout = view.findViewById(R.id.rl_bank_pop);
        parentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
            }
        });
        ListView listView = view.findViewById(R.id.listview);
        listView.setAdapter(new BankListAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The icon URL is the COS base URL plus the bank's relative icon path. When a bank
                // has no icon, the previously shown icon stays in place.
                if (!TextUtils.isEmpty(integralBean.getBankInfo().get(position).getIcon())) {
                    Glide.with(context).load(ApiUrls.getCosBaseUrl()+integralBean.getBankInfo().get(position).getIcon())
                            .dontAnimate()
                            .into(bankIcon);
                }
                // bankName is what the save check reads, so picking a row is what makes the
                // bank-name step pass.
                bankName.setText(integralBean.getBankInfo().get(position).getName());
                popupWindow.dismiss();
            }

        });
    }
    /**
     * Backed directly by integralBean.getBankInfo(). A row's position is its list index, which the
     * item click handler relies on when it reads the same list.
     */
    class BankListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return integralBean.getBankInfo().size();
        }

        @Override
        public Object getItem(int position) {
            return integralBean.getBankInfo().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BankViewHolder holder;
            // Only new rows inflate and cache a holder in the view tag; recycled rows reuse it.
            if (convertView == null) {
                holder = new BankViewHolder();
                convertView = View.inflate(context, R.layout.bank_pop_item, null);
                holder.iconView = convertView.findViewById(R.id.iv_bank_icon);
                holder.nameView = convertView.findViewById(R.id.tv_bank_name);
                holder.checkView = convertView.findViewById(R.id.iv_check_bank);
                convertView.setTag(holder);
            }
            else {
                holder = (BankViewHolder) convertView.getTag();
            }
            if (!TextUtils.isEmpty(integralBean.getBankInfo().get(position).getIcon())) {
                Glide.with(context).load(ApiUrls.getCosBaseUrl()+integralBean.getBankInfo().get(position).getIcon())
                        .into(holder.iconView);
            } else {
                // Clearing the drawable stops a recycled row from keeping another bank's icon.
                holder.iconView.setImageDrawable(null);
            }
            holder.nameView.setText(integralBean.getBankInfo().get(position).getName());
            // The check mark is hidden on every row, so the popup never marks a current choice.
            holder.checkView.setVisibility(View.GONE);
            return convertView;
        }
        class BankViewHolder{
            private ImageView iconView;
            private TextView nameView;
            private ImageView checkView;
        }
    }
}
