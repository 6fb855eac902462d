/*
 * Shows the point balance and how much cash or phone credit it converts to, and opens the two
 * conversion screens. loadIntegral fetches the balance and rate, keeps the reply in integralBean
 * and computes convertible. It runs on first view creation and again on every onActivityResult, so
 * the numbers refresh after returning from either screen. Each layout click passes the current
 * integralBean to its screen, and that value is null until a load has succeeded. context is
 * captured in onAttach for the intents and toasts.
 */
package com.jalbevex.sime.ui.user.account.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbevex.sime.R;
import com.jalbevex.sime.api.ApiUrls;
import com.jalbevex.sime.bean.user.integral.MyIntegralBean;
import com.jalbevex.sime.ui.user.account.IntroduceMobileActivity;
import com.jalbevex.sime.ui.user.account.IntroduceMoneyActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.model.BaseModel;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class ConvertMoneyFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private RelativeLayout phoneMoneyLayout;         //手机兑换话费
    private RelativeLayout moneyLayout;             //现金
    private TextView integralNumText;               //积分数量
    private TextView toMoneyText;                    //当前可兑换现金和话费

    private MyIntegralBean integralBean;

    /**
     * Set in onAttach; the intents and the error toast depend on it.
     */
    private Context context;
    private Intent intent;
    /**
     * Used only for display; it is not passed to either conversion screen.
     */
    private int convertible; //可兑换的现金和话费


    /**
     * 初始化视图
     */
    private void initViews(){
        phoneMoneyLayout = rootView.findViewById(R.id.rl_phone_money);
        moneyLayout = rootView.findViewById(R.id.rl_money);

        integralNumText = rootView.findViewById(R.id.tv_integral_num);
        toMoneyText = rootView.findViewById(R.id.tv_to_money);
    }

    /**
     * 从网络获取积分数量
     */
    private void loadIntegral(){
        HashMap<String, String> params = new HashMap<>();
        OkHttpUtils.post().url(ApiUrls.getWithdrawConfigUrl()).params(params)
                .build().execute(new Callback<BaseModel<MyIntegralBean>>() {
            @Override
            public BaseModel<MyIntegralBean> parseNetworkResponse(Response response) {
                return parseJson(response);
            }

            @Override
            public void onResponse(BaseModel<MyIntegralBean> model) {
                integralBean = model.getP();
                integralNumText.setText(""+integralBean.getIntegral());
                //计算可兑换的现金和话费
                convertible = Integer.parseInt(integralBean.getIntegral()) / integralBean.getProportion().getToMoney().getIntegral();

                toMoneyText.setText("积分可兑换"+convertible);
            }

            @Override
            public void onError(Call call, Exception ex) {
                Toast.makeText(context, "积分加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 设置监听器
     */
    private void setListeners(){
        phoneMoneyLayout.setOnClickListener(this);
        moneyLayout.setOnClickListener(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any result, whatever the request or result code, including when the screen
        // was cancelled.
        loadIntegral();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_phone_money:
                intent = new Intent(context, IntroduceMobileActivity.class);
                intent.putExtra(IntroduceMobileActivity.INTEGRAL_EXTRA,integralBean);
                // Both screens use request code 1, and onActivityResult does not tell them apart.
                startActivityForResult(intent,1);
                break;
            case R.id.rl_money:
                intent = new Intent(context, IntroduceMoneyActivity.class);
                // The cash screen takes the bean under this literal key, which must match the key
                // that screen reads.
                intent.putExtra("my_introduce_bean",integralBean);
                startActivityForResult(intent,1);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Caches the root view so that wiring and the first load happen only once per fragment
        // instance.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_convert_money,null);
            initViews();
            setListeners();

            loadIntegral();
        }
        return rootView;
    }

}
