/*
 * Lists cookie top-up products and takes the user through buying one. onContentReady fetches the
 * product data and only then attaches cookieAdapter to the list. Tapping a row's buy button
 * creates an order through purchaseCookie. handlePayment then offers Alipay, paid through
 * PayHelper, or WeChat, which fetches a pay URL and opens it in WxWebViewActivity. cookieAdapter
 * is created in initView and used by loadData and onContentReady.
 */
package com.jalbevex.sime.ui.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.jalbevex.sime.R;
import com.jalbevex.sime.base.BaseActivity;
import com.jalbevex.sime.base.TitleBar;
import com.jalbevex.sime.bean.pay.CreatePaybean;
import com.jalbevex.sime.bean.user.MyCookieBean;
import com.jalbevex.sime.pay.PayHelper;
import com.jalbevex.sime.popup.PayPopup;
import com.jalbevex.sime.ui.WxWebViewActivity;
import com.jalbevex.sime.ui.user.account.adapter.CookieAdapter;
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
 * 功能：我的饼干
 */
public class CookieActivity extends BaseActivity implements View.OnClickListener{
    private RecyclerView cookieList;
    private CookieAdapter cookieAdapter;
    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.activity_cookie,null);
    }

    @Override
    public void loadData() {
        // A row's buy button carries its product id. cookieAdapter must already exist from initView.
        cookieAdapter.setOnItemClickListener(new CookieAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                purchaseCookie((String) view.getTag());
            }
        });
    }

    /**
     * Creates a top-up order for the given product with type "0".
     */
    private void purchaseCookie(String productId) {
        Map<String,String>map=new HashMap<>();
        map.put("product_id",productId);
        map.put("type","0");
        //生成充值订单
        OkHttpUtils.post().url(ApiUrls.createPayOrderUrl()).params(map).build().execute(new Callback<BaseModel<CreatePaybean>>() {
            @Override
            public BaseModel<CreatePaybean> parseNetworkResponse(Response response) throws Exception {
                return parseJson(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showToast("生成订单失败");
            }

            @Override
            public void onResponse(BaseModel<CreatePaybean> response) {
                // Payment starts only when the code is SUCCESS and the message is empty. A
                // non-empty message is shown instead, and any other code does nothing.
                if (response.getC()==ApiUrls.SUCCESS){
                    if (TextUtils.isEmpty(response.getM())){
                        handlePayment(response.getP().getOrder_id(),response.getP());
                    }else {
                        ToastUtil.showToast(response.getM());
                    }

                }
            }
        });

    }

    /**
     * The buyer picks the payment app: Alipay pays through PayHelper, WeChat in its pay page.
     */
    private void handlePayment(final int orderId, final CreatePaybean paybean) {
        PayPopup.showPayPopup(this, new PayPopup.PayListener() {
            @Override
            public void onWeChatPay() {
                openWeChatPay(orderId);
            }

            @Override
            public void onAliPay() {
                // Alipay receives the full order payload, with the order id passed as a string.
                new PayHelper(CookieActivity.this, "" + orderId, null).pay2(paybean);
            }
        }, "", "");
    }

    /**
     * Asks the server for a pay page for the order id and opens it under webview_url. A
     * non-success code shows the server message; transport errors are silent.
     */
    private void openWeChatPay(int orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("order_id", "" + orderId);
        OkHttpUtils.post().url(ApiUrls.wltPayUrl()).params(map).build().execute(new Callback<BaseModel<Map<String, String>>>() {
            @Override
            public BaseModel<Map<String, String>> parseNetworkResponse(Response response) throws Exception {
                return parseJson(response);
            }

            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(BaseModel<Map<String, String>> response) {
                if (response.getC() == ApiUrls.SUCCESS) {
                    Intent intent = new Intent(CookieActivity.this, WxWebViewActivity.class);
                    intent.putExtra("webview_url", response.getP().get("url"));
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(response.getM());
                }
            }
        });
    }

    @Override
    public void initTitleBar(TitleBar title) {
        title.setVisibilities(true,true,false,true,false,false);
        title.setCenterText("我的饼干");
    }

    @Override
    public void onContentReady() {
        // The product list request sends no parameters.
        HashMap<String,String>map =new HashMap<>();
        OkHttpUtils.post().url(ApiUrls.getGoldListUrl()).params(map).build().execute(new Callback<BaseModel<MyCookieBean>>() {
            @Override
            public BaseModel<MyCookieBean> parseNetworkResponse(Response response) throws Exception {
                return parseJson(response);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(BaseModel<MyCookieBean> response) {
                if (response.getC()==ApiUrls.SUCCESS){
                    cookieAdapter.setCookieData(response.getP());
                    // Attaching the adapter only after data arrives leaves the list empty if the
                    // request fails or the code is not SUCCESS.
                    cookieList.setAdapter(cookieAdapter);
                }
            }
        });
    }

    @Override
    public void initView(View container) {
        cookieList=findViewById(R.id.recyclerview_my_cookie);
        cookieList.setLayoutManager(new LinearLayoutManager(this));
        cookieAdapter=new CookieAdapter(this);
    }

    /**
     * No view ids are handled here; buy taps arrive through the adapter's item listener instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }
}
