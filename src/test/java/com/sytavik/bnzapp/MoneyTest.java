/*
 * Drives the money pages reached from the me tab through the running app against the test server
 * in server: top-up settings, balance and withdrawal, and the bill list. Each test logs in, opens
 * a row of the me page, then checks both the screen and the server's account record, so a pass
 * shows the value made the round trip. Input checks done on the phone answer with a toast at once,
 * while decisions made by the server are awaited with waitForToast or waitFor.
 */
package com.sytavik.bnzapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import appserver.Model;
import framework.MainActivity_framework;
import personal.MainActivity_balance;
import personal.MainActivity_bill;
import personal.MainActivity_top_up;

/** 充值设置、余额提现、账单 */
public class MoneyTest extends AppTestBase {

    /**
     * Logs in with the shared test password and switches to the bottom contact tab, where the
     * money rows sit.
     */
    private MainActivity_framework me(String tel) throws Exception {
        MainActivity_framework frame = login(tel, "123456");
        click(frame, R.id.id_tab_bottom_contact);
        return frame;
    }

    /**
     * Clicks a row on the me page and returns the activity of class cls that the click started.
     */
    private <T extends Activity> T open(MainActivity_framework frame, int row, Class<T> cls) throws Exception {
        click(frame, row);
        return next(cls);
    }

    private static String withdraw(Activity b, String amount, String wx, String wx2) {
        // Clearing toasts first makes the returned text belong to this submit only; it is null
        // when the click shows nothing at once, as when the check is left to the server.
        ShadowToast.reset();
        type(b, R.id.jinger, amount);
        type(b, R.id.weixinhao, wx);
        type(b, R.id.weixinhao_s, wx2);
        click(b, R.id.btn_determine);
        return ShadowToast.getTextOfLatestToast();
    }

    /** 账单第i行：类型 时间 金额 */
    private static String bill(ListView lv, int i) {
        // Reads the rendered child, so i must be a row that is currently laid out in the list.
        View row = lv.getChildAt(i);
        return ((TextView) row.findViewById(R.id.name)).getText() + " " + ((TextView) row.findViewById(R.id.time)).getText()
                + " " + ((TextView) row.findViewById(R.id.amount)).getText();
    }

    @Test
    public void topUpLoadsAndSavesAndServerRefusesNonNumber() throws Exception {
        MainActivity_top_up t = open(me("13800000002"), R.id.RL_1, MainActivity_top_up.class);
        // The stored amount of 50 and its description must be on screen before the test edits
        // them.
        waitFor("top-up", () -> text(t, R.id.et_amount).equals("50"));
        assertEquals("会员充值50元，全年课程免费看", text(t, R.id.et_permissions));
        Model.Account a = server.accounts.get("13800000002");

        // A non-numeric amount is refused by the server, so the page stays open and the stored
        // amount keeps its old value.
        type(t, R.id.et_amount, "8a");
        click(t, R.id.queding);
        waitForToast("充值金额格式不正确");
        assertFalse(t.isFinishing());
        assertEquals("50", a.orderbase_money);

        // A valid amount and a new description are both saved, and the page closes itself.
        type(t, R.id.et_amount, "80");
        type(t, R.id.et_permissions, "会员充值80元");
        click(t, R.id.queding);
        waitForToast("保存成功！");
        assertTrue(t.isFinishing());
        assertEquals("80", a.orderbase_money);
        assertEquals("会员充值80元", a.orderbase_dec);
    }

    @Test
    public void balanceShowsServersMoneyAndWithdrawalShowsInBills() throws Exception {
        MainActivity_framework frame = me("13800000001");
        MainActivity_balance b = open(frame, R.id.RL_2, MainActivity_balance.class);
        // The account starts at 300.00; withdrawing 120 must leave 180.00 on the server and clear
        // the amount field.
        waitFor("balance", () -> text(b, R.id.yuer).equals("300.00"));
        withdraw(b, "120", "wx_liming", "wx_liming");
        waitForToast("提现申请已提交");
        assertEquals("", text(b, R.id.jinger));
        assertEquals("180.00", server.accounts.get("13800000001").money);

        click(b, R.id.fanhui);
        assertTrue(b.isFinishing());
        // Reopening shows the page reads the balance from the server again and gets 180.00.
        MainActivity_balance again = open(frame, R.id.RL_2, MainActivity_balance.class);
        waitFor("new balance", () -> text(again, R.id.yuer).equals("180.00"));
        ListView lv = (ListView) open(frame, R.id.RL_3, MainActivity_bill.class).findViewById(R.id.lv_zhangdan);
        // Three existing bills plus the new withdrawal give four rows with the newest at row 0;
        // the time is matched by pattern because it is stamped when the request runs.
        waitFor("bills", () -> lv.getChildCount() == 4);
        assertTrue(bill(lv, 0), bill(lv, 0).matches("提现 \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d 120\\.00"));
    }

    @Test
    public void billsListTheServersBillsOrSayThereAreNone() throws Exception {
        MainActivity_framework frame = me("13800000002");
        ListView lv = (ListView) open(frame, R.id.RL_3, MainActivity_bill.class).findViewById(R.id.lv_zhangdan);
        waitFor("bills", () -> lv.getChildCount() == 4);
        assertEquals("会员充值 2024-06-03 20:05 50.00", bill(lv, 0));
        assertEquals("课程收入 2024-05-10 21:00 440.10", bill(lv, 3));

        // With no bills left on the server, opening the list again shows a toast instead of rows.
        server.accounts.get("13800000002").bills.clear();
        open(frame, R.id.RL_3, MainActivity_bill.class);
        waitForToast("您目前无账单信息!");
    }

    @Test
    public void withdrawalChecksAmountsIdsAndBalance() throws Exception {
        MainActivity_balance b = open(me("13800000001"), R.id.RL_2, MainActivity_balance.class);
        waitFor("balance", () -> text(b, R.id.yuer).equals("300.00"));
        // A leading zero, a missing digit before or after the point, and a second point are each
        // refused with the same toast, and the amount field is emptied.
        for (String bad : new String[]{"060", "0.5", ".5", "60.", "1.2.3"}) {
            assertEquals(bad, "输入金额不合理，请从新输入", withdraw(b, bad, "wx", "wx"));
            assertEquals("", text(b, R.id.jinger));
        }
        // These two toasts come back at once, so the 50 minimum and the matching ids are checked
        // before any request.
        assertEquals("提现金额必须大于等于50元", withdraw(b, "49.9", "wx", "wx"));
        assertEquals("填写的提现微信号前后不一致，请从新填写", withdraw(b, "60", "wx_a", "wx_b"));
        // One cent over the balance passes the checks on the phone and is refused by the server,
        // so the balance and the three bills stay as they were.
        withdraw(b, "300.01", "wx", "wx");
        waitForToast("余额不足");
        assertFalse(b.isFinishing());
        assertEquals("300.00", server.accounts.get("13800000001").money);
        assertEquals(3, server.accounts.get("13800000001").bills.size());
    }
}
