/*
 * Binds the winning notification layout: a LinearLayout root with a close button and amount,
 * market and message text views. Inflation always goes through bind, which finds the four children
 * by id in a fixed order. It builds the binding only when every one is present and otherwise
 * throws with the missing id.
 */
package com.bridezo.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bridezo.web.R;

public final class WiningNotificationBinding implements ViewBinding {
    @NonNull
    public final Button btnClose;
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView winNotifAmount;
    @NonNull
    public final TextView winNotifMarket;
    @NonNull
    public final TextView winNotifMessage;

    /**
     * Only reachable from bind, which guarantees each argument is non-null.
     */
    private WiningNotificationBinding(@NonNull LinearLayout rootView, @NonNull Button btnClose, @NonNull TextView winNotifAmount, @NonNull TextView winNotifMarket, @NonNull TextView winNotifMessage) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.winNotifAmount = winNotifAmount;
        this.winNotifMarket = winNotifMarket;
        this.winNotifMessage = winNotifMessage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static WiningNotificationBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Without a parent there are no container layout parameters, and the root stays
        // unattached.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static WiningNotificationBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.wining_notification, viewGroup, false);
        // addView needs a non-null viewGroup whenever attachToParent is true.
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WiningNotificationBinding bind(@NonNull View view) {
        // Checked in the order btn_close, win_notif_amount, win_notif_market, win_notif_message.
        // If only the market view is missing, viewId is win_notif_market when the throw builds its
        // message.
        int viewId = R.id.btn_close;
        Button button = ViewBindings.findChildViewById(view, viewId);
        if (button != null) {
            viewId = R.id.win_notif_amount;
            TextView amountView = ViewBindings.findChildViewById(view, viewId);
            if (amountView != null) {
                viewId = R.id.win_notif_market;
                TextView marketView = ViewBindings.findChildViewById(view, viewId);
                if (marketView != null) {
                    viewId = R.id.win_notif_message;
                    TextView messageView = ViewBindings.findChildViewById(view, viewId);
                    if (messageView != null) {
                        // The root cast throws ClassCastException if the layout's top view is not
                        // a LinearLayout.
                        return new WiningNotificationBinding((LinearLayout) view, button, amountView, marketView, messageView);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }
}
