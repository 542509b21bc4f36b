/*
 * Opens the VIP screen from the Me tab and waits for privileges, products and payment options to
 * load. It then places an order with the default choices. Since no payment is recorded, the order
 * must end unpaid: the server keeps vip_lv at 0, the current user is not VIP and the screen stays
 * open.
 */
package com.talribex.swingers.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talribex.swingers.AppTestCase;
import com.talribex.swingers.R;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.util.UserSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import apiserver.ServerFixture;

/** J71: the VIP screen from the Me tab; billing never confirms a payment, so VIP stays off. */
public class VipPurchaseTest extends AppTestCase {

    @Test
    public void purchaseGetsACodeAndEndsUnpaid() throws Exception {
        register("vip@example.com", "secret123");
        HomeActivity home = start(HomeActivity.class);
        ((RadioGroup) home.findViewById(R.id.tab_group)).check(R.id.tab_mine);
        click(home, R.id.item_me_vip);
        DiamondPayInfoActivity vip = start(DiamondPayInfoActivity.class, waitForStarted(DiamondPayInfoActivity.class));

        // Polls until all three containers are filled: four privileges, three products and two
        // payment ways.
        waitFor(() -> ((ViewGroup) vip.findViewById(R.id.privilege_container)).getChildCount() == 4
                && ((ViewGroup) vip.findViewById(R.id.rg_products)).getChildCount() == 3
                && ((ViewGroup) vip.findViewById(R.id.rg_payments)).getChildCount() == 2);
        assertEquals("付款时请备注购买码，到账后自动开通", ((TextView) vip.findViewById(R.id.tv_tips)).getText().toString());

        // Buys with the default selection, and the order dialog then shows an amount of 30.
        click(vip, R.id.btn_buy);
        AlertDialog order = (AlertDialog) latestDialog();
        assertTrue(((TextView) order.findViewById(android.R.id.message)).getText().toString().contains("金额：30"));
        // Confirming asks for the payment status. The unpaid answer arrives as a toast.
        order.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> "尚未收到付款，订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(vip.isFinishing());
        String uid = UserSession.getInstance().getCurrentUser().uid;
        // Checks both sides: the server's user JSON still has vip_lv 0, and the local user is not
        // VIP.
        assertTrue(ServerFixture.user(server, uid).contains("\"vip_lv\":0"));
        assertFalse(UserSession.getInstance().getCurrentUser().isVip());
    }
}
