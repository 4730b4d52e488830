/*
 * Checks that each view binding class inflates its layout and that every field it exposes is the
 * view with the matching R.id. inflate builds the layout and binds it in one step. bind looks up
 * each required view in an existing tree and fails when one is missing. The second test removes
 * one view to show that failure and its message.
 */
package com.bridezo.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.bridezo.web.databinding.ActivityMainBinding;
import com.bridezo.web.databinding.AdminNotificationBinding;
import com.bridezo.web.databinding.DepositWithdrawalBinding;
import com.bridezo.web.databinding.GaliResultNotificationBinding;
import com.bridezo.web.databinding.LiveChatItemBinding;
import com.bridezo.web.databinding.WiningNotificationBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 15: each binding inflates its layout and binds its views by the ids in R.java. */
@RunWith(RobolectricTestRunner.class)
public class ViewBindingsTest {

    /**
     * One inflater from the application context serves every binding.
     */
    private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

    @Test
    public void eachBindingInflatesItsLayoutAndBindsItsViews() {
        ActivityMainBinding main = ActivityMainBinding.inflate(inflater);
        assertEquals(R.id.statusBarBackground, main.statusBarBackground.getId());
        assertEquals(R.id.navigationBarBackground, main.navigationBarBackground.getId());
        assertEquals(R.id.swipeContainer, main.swipeContainer.getId());
        assertEquals(R.id.webView, main.webView.getId());

        AdminNotificationBinding admin = AdminNotificationBinding.inflate(inflater);
        assertEquals(R.id.admin_image, admin.adminImage.getId());
        assertEquals(R.id.admin_link_btn, admin.adminLinkBtn.getId());
        assertEquals(R.id.admin_message, admin.adminMessage.getId());
        assertEquals(R.id.admin_title, admin.adminTitle.getId());

        DepositWithdrawalBinding deposit = DepositWithdrawalBinding.inflate(inflater);
        // In this layout the root view itself carries trans_root, so it is checked through
        // getRoot().
        assertEquals(R.id.trans_root, deposit.getRoot().getId());
        assertEquals(R.id.trans_amount, deposit.transAmount.getId());
        assertEquals(R.id.trans_message, deposit.transMessage.getId());
        assertEquals(R.id.trans_title, deposit.transTitle.getId());

        GaliResultNotificationBinding gali = GaliResultNotificationBinding.inflate(inflater);
        assertEquals(R.id.jodi, gali.jodi.getId());
        assertEquals(R.id.market, gali.market.getId());

        LiveChatItemBinding chat = LiveChatItemBinding.inflate(inflater);
        assertEquals(R.id.layout_admin, chat.layoutAdmin.getId());
        assertEquals(R.id.layout_user, chat.layoutUser.getId());
        assertEquals(R.id.text_msg_admin, chat.textMsgAdmin.getId());
        assertEquals(R.id.text_msg_user, chat.textMsgUser.getId());
        assertEquals(R.id.text_time_admin, chat.textTimeAdmin.getId());
        assertEquals(R.id.text_time_user, chat.textTimeUser.getId());

        WiningNotificationBinding win = WiningNotificationBinding.inflate(inflater);
        assertEquals(R.id.btn_close, win.btnClose.getId());
        assertEquals(R.id.win_notif_amount, win.winNotifAmount.getId());
        assertEquals(R.id.win_notif_market, win.winNotifMarket.getId());
        assertEquals(R.id.win_notif_message, win.winNotifMessage.getId());
    }

    @Test
    public void bindOnAViewThatLacksOneThrowsNamingIt() {
        // The root is a LinearLayout, so removeView can take the child straight out of the tree.
        LinearLayout root = WiningNotificationBinding.inflate(inflater).getRoot();
        root.removeView(root.findViewById(R.id.win_notif_market));
        // bind finds the view gone and throws a NullPointerException whose message gives the full
        // resource name in the form package:id/name.
        NullPointerException e = assertThrows(NullPointerException.class, () -> WiningNotificationBinding.bind(root));
        assertEquals("Missing required view with ID: com.bridezo.web:id/win_notif_market", e.getMessage());
    }
}
