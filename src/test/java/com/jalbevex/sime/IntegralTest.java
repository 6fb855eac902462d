/*
 * Drives the points screens end to end against the test server: points and cookies are set up on
 * the server, the screens are opened and tapped, and the balances are read back through info.
 * integral opens the points activity from the account tab and waits until it shows the awarded
 * number. moneyTab then switches its pager to the cash-out page, whose fragment moneyFragment
 * finds. Each test first checks the toasts that wrong input gets, then submits valid input and
 * checks the balances the server reports.
 */
package com.jalbevex.sime;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.ui.user.account.AddAlipayActivity;
import com.jalbevex.sime.ui.user.account.AddBankActivity;
import com.jalbevex.sime.ui.user.account.CookieActivity;
import com.jalbevex.sime.ui.user.account.IntroduceMobileActivity;
import com.jalbevex.sime.ui.user.account.IntroduceMoneyActivity;
import com.jalbevex.sime.ui.user.account.MyIntegralActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Points and payments. */
public class IntegralTest extends AppTestBase {

    /**
     * Runs before every test here, so each screen opened below has READ_PHONE_STATE granted on the
     * application's shadow.
     */
    @Before
    public void permissions() {
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Reads the cookie balance from the server's user info map. The value must be a String, or the
     * cast fails; the tests compare it with text such as "25".
     */
    static String gold(Map<String, Object> u) {
        return (String) info(u).get("gold");
    }

    /**
     * Reads the points balance, kept under "integral", the same way gold reads cookies.
     */
    static String points(Map<String, Object> u) {
        return (String) info(u).get("integral");
    }

    /** The points screen of a signed-in user with some points earned. */
    static MyIntegralActivity integral(Map<String, Object> me, int earned) {
        // Points are credited on the server before the screen opens, so the screen's first load
        // already carries them.
        server.award((String) me.get("uid"), earned);
        MainActivity main = AccountTest.accountTab(me);
        // The screen is reached by tapping the account tab's points row, the same path a user
        // takes.
        MyIntegralActivity screen = AccountTest.opened(main, main.findViewById(R.id.rl_my_integral), MyIntegralActivity.class);
        // The tests tap only after the shown number equals earned, so their checks never race the
        // screen's first load.
        waitFor(() -> String.valueOf(earned).equals(((TextView) screen.findViewById(R.id.tv_integral_num)).getText().toString()));
        return screen;
    }

    /** The 积分提现 tab, once it has loaded the points too. */
    static android.view.View moneyTab(MyIntegralActivity screen, int earned) {
        ((ViewPager) screen.findViewById(R.id.integral_viewpager)).setCurrentItem(1, false);
        // The fragment is looked up again on every poll because the pager creates it, and its
        // view, only after the page switch is handled. The wait also needs the fragment's own
        // points label to show earned, since that label is separate from the activity's.
        waitFor(() -> moneyFragment(screen) != null && moneyFragment(screen).getView() != null && String.valueOf(earned).equals(
                ((TextView) moneyFragment(screen).getView().findViewById(R.id.tv_integral_num)).getText().toString()));
        return moneyFragment(screen).getView();
    }

    static android.support.v4.app.Fragment moneyFragment(MyIntegralActivity screen) {
        // Returns the first ConvertMoneyFragment the support manager holds, or null while the
        // pager has not created it. A null entry in the list fails instanceof and is skipped.
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.jalbevex.sime.ui.user.account.fragment.ConvertMoneyFragment) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void pointsBuyCookies() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        MyIntegralActivity screen = integral(me, 250);
        // Tapping exchange with the field still empty must only raise the wrong-count toast.
        tap(screen.findViewById(R.id.bt_introduce));
        assertEquals("请输入正确的饼干数", ShadowToast.getTextOfLatestToast());
        // With 250 points the "all" button fills 25. After the exchange the server holds gold 25
        // and points 0, so each cookie costs ten points.
        tap(screen.findViewById(R.id.tv_all_introduce));
        assertEquals("25", ((EditText) screen.findViewById(R.id.et_cookie)).getText().toString());
        tap(screen.findViewById(R.id.bt_introduce));
        // Success is judged first by the toast text, then against the server's balances.
        waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("25", gold(me));
        assertEquals("0", points(me));
    }

    @Test
    public void pointsBecomePhoneCredit() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        // The screen opens with 1500 points and the server shows 500 after the top-up, so one
        // top-up spends 1000 points.
        MyIntegralActivity screen = integral(me, 1500);
        IntroduceMobileActivity phone = AccountTest.opened(screen, moneyTab(screen, 1500).findViewById(R.id.rl_phone_money), IntroduceMobileActivity.class);
        // Three taps walk the validation in order: no number, a five-digit number, then an
        // accepted eleven-digit one.
        tap(phone.findViewById(R.id.bt_to_phone1));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) phone.findViewById(R.id.et_phone)).setText("12345");
        tap(phone.findViewById(R.id.bt_to_phone1));
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) phone.findViewById(R.id.et_phone)).setText("13912345678");
        tap(phone.findViewById(R.id.bt_to_phone1));
        // On success the activity finishes and sets result code 123 for its caller. The points are
        // checked on the server, not on the screen.
        waitFor(() -> phone.isFinishing());
        assertEquals(123, shadowOf(phone).getResultCode());
        assertEquals("500", points(me));
    }

    @Test
    public void cashGoesToAnAddedCardOrAlipay() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        // Enough points are awarded for the accepted amount below. The cash screen is opened from
        // the cash-out page's money row.
        MyIntegralActivity screen = integral(me, 30000);
        IntroduceMoneyActivity cash = AccountTest.opened(screen, moneyTab(screen, 30000).findViewById(R.id.rl_money), IntroduceMoneyActivity.class);
        // Submitting with no payout type, then choosing bank with no card on file, each stop at a
        // toast.
        tap(cash.findViewById(R.id.bt_submit_money));
        assertEquals("请选择提现类型", ShadowToast.getTextOfLatestToast());
        tap(cash.findViewById(R.id.cb_check_bank));
        assertEquals("请添加银行卡", ShadowToast.getTextOfLatestToast());

        // the card
        tap(cash.findViewById(R.id.rl_bank_money));
        // Robolectric records the started intent but does not launch it, so the add-card screen is
        // built by hand from that intent. Its result is later fed back through the same intent.
        Intent addBank = shadowOf(cash).getNextStartedActivity();
        AddBankActivity bank = Robolectric.buildActivity(AddBankActivity.class, addBank).setup().get();
        tap(bank.findViewById(R.id.bt_save_bank));
        assertEquals("请选择您的银行名称", ShadowToast.getTextOfLatestToast());
        tap(bank.findViewById(R.id.iv_choose_bank));
        // The bank chooser opens as a popup window. Clicking item 1 of its list picks a bank name;
        // without one, saving is refused.
        android.widget.ListView banks = shadowOf(MyApp.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        shadowOf(banks).performItemClick(1);
        ((EditText) bank.findViewById(R.id.et_bank_num)).setText("6222020200112233445");
        ((EditText) bank.findViewById(R.id.et_bank_person)).setText("张三");
        ((EditText) bank.findViewById(R.id.et_bank_idcard)).setText("11010519491231002X");
        ((EditText) bank.findViewById(R.id.et_bank_phone)).setText("1391234");
        // With every other field filled, the seven-digit phone is what triggers the format toast.
        tap(bank.findViewById(R.id.bt_save_bank));
        assertEquals("请输入正确格式的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) bank.findViewById(R.id.et_bank_phone)).setText("13912345678");
        tap(bank.findViewById(R.id.bt_save_bank));
        waitFor(() -> bank.isFinishing());
        // The card screen's result intent is delivered to the cash screen as RESULT_OK, which
        // makes the cash screen show the new card number.
        shadowOf(cash).receiveResult(addBank, Activity.RESULT_OK, shadowOf(bank).getResultIntent());
        assertEquals("6222020200112233445", ((TextView) cash.findViewById(R.id.tv_bankcard_num)).getText().toString());

        tap(cash.findViewById(R.id.cb_check_bank));
        ((EditText) cash.findViewById(R.id.et_introduce_money)).setText("50");
        tap(cash.findViewById(R.id.bt_submit_money));
        // The 50 entered above is refused by the amount check; the 200 that follows is submitted.
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        ((EditText) cash.findViewById(R.id.et_introduce_money)).setText("200");
        tap(cash.findViewById(R.id.bt_submit_money));
        waitFor(() -> "申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        // 30000 − 10000 = 20000 points for a payout of 200, so a hundred points per unit.
        assertEquals("10000", points(me));

        // the Alipay account, its ID number checked
        tap(cash.findViewById(R.id.rl_alipay_money));
        Intent addAli = shadowOf(cash).getNextStartedActivity();
        // Alipay follows the same hand-built path as the card; here only the ID number is wrong at
        // first.
        AddAlipayActivity ali = Robolectric.buildActivity(AddAlipayActivity.class, addAli).setup().get();
        ((EditText) ali.findViewById(R.id.et_alipay_num)).setText("zhang@example.com");
        ((EditText) ali.findViewById(R.id.et_alipay_name)).setText("张三");
        ((EditText) ali.findViewById(R.id.et_alipay_idcard)).setText("110105194912310021");
        ((EditText) ali.findViewById(R.id.et_alipay_phone)).setText("13912345678");
        tap(ali.findViewById(R.id.bt_save_ali));
        // The first ID number fails the check-digit validation. The second differs only in its
        // last character and is accepted, so the screen finishes.
        assertEquals("身份证号码校验位错误", ShadowToast.getTextOfLatestToast());
        ((EditText) ali.findViewById(R.id.et_alipay_idcard)).setText("11010519491231002X");
        tap(ali.findViewById(R.id.bt_save_ali));
        waitFor(() -> ali.isFinishing());
        shadowOf(cash).receiveResult(addAli, Activity.RESULT_OK, shadowOf(ali).getResultIntent());
        // After the result is received, the added account shows on the cash screen.
        assertEquals("zhang@example.com", ((TextView) cash.findViewById(R.id.tv_ali_account)).getText().toString());
    }

    @Test
    public void cookiePurchaseStaysUnpaid() throws Exception {
        Map<String, Object> me = newUser("abc12345");
        // The shop is opened directly, not through the account tab, with the user already signed
        // in.
        signedIn(me);
        CookieActivity shop = Robolectric.buildActivity(CookieActivity.class).setup().get();
        android.support.v7.widget.RecyclerView products = shop.findViewById(R.id.recyclerview_my_cookie);
        waitFor(() -> products.getAdapter() != null);
        // RecyclerView children exist only after layout. The list is therefore laid out tall
        // before rows are reached with getChildAt, whose index then matches the adapter position.
        laidOut(products, 2000);
        // head, 首充特惠 and its offer, 购买饼干 and its three products, one contact row
        assertEquals(8, products.getAdapter().getItemCount());
        assertEquals("60块", ((TextView) products.getChildAt(2).findViewById(R.id.tv_cookie_price)).getText().toString());
        assertEquals(null, products.getChildAt(7).findViewById(R.id.bt_cookie_price));
        // Row 6 is the third product. Choosing Alipay ends in the payment-failed toast, and no
        // cookies are credited.
        tap(products.getChildAt(6).findViewById(R.id.bt_cookie_price));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog choose = ShadowDialog.getLatestDialog();
        tap(choose.findViewById(R.id.ll_ali_pay));
        tap(choose.findViewById(R.id.bt_go_pay));
        waitFor(() -> ShadowToast.showedToast("支付失败"));
        assertEquals("0", gold(me));

        // the order is for the tapped row's product: ¥98, 980 cookies and 120 more
        tap(products.getChildAt(6).findViewById(R.id.bt_cookie_price));
        // Comparing against choose makes the wait hold until a new dialog is showing, not the
        // first one.
        waitFor(() -> ShadowDialog.getLatestDialog() != choose && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_wx_pay));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_go_pay));
        // WeChat pay starts a web page whose URL carries the order. The id is taken as everything
        // after the nine characters of "order_id=", so it must be the URL's last parameter. That
        // order is then marked paid on the server.
        waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null);
        String page = shadowOf(shop).getNextStartedActivity().getStringExtra("webview_url");
        server.paid(page.substring(page.indexOf("order_id=") + 9));
        // 980 + 120 = 1100 cookies credited for the one paid order.
        assertEquals("1100", gold(me));

        // a buyer's shop has no offer; each product shows its bonus
        CookieActivity again = Robolectric.buildActivity(CookieActivity.class).setup().get();
        android.support.v7.widget.RecyclerView rows = again.findViewById(R.id.recyclerview_my_cookie);
        waitFor(() -> rows.getAdapter() != null);
        // Six rows are the eight above without the offer title and offer. Child 4 is therefore the
        // third product, the one just bought, whose bonus text shows the 120.
        assertEquals(6, laidOut(rows, 2000).getAdapter().getItemCount());
        assertEquals("(含赠送120快饼干)", ((TextView) rows.getChildAt(4).findViewById(R.id.tv_cookie_action)).getText().toString());
    }
}
