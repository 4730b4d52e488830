/*
 * Binds the deposit/withdrawal layout, exposing its amount, message and title text views and the
 * root LinearLayout. bind looks up amount, message and title by id. The root is not looked up but
 * reused, so getRoot and transRoot refer to the same object. Any missing child makes bind throw a
 * NullPointerException that names it.
 */
package com.bridezo.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bridezo.web.R;

public final class DepositWithdrawalBinding implements ViewBinding {
    @NonNull
    public final TextView transAmount;
    @NonNull
    public final TextView transMessage;
    @NonNull
    private final LinearLayout rootView;
    /**
     * Same reference as rootView for every instance, because bind passes one view for both.
     */
    @NonNull
    public final LinearLayout transRoot;
    @NonNull
    public final TextView transTitle;

    private DepositWithdrawalBinding(@NonNull LinearLayout rootView, @NonNull TextView transAmount, @NonNull TextView transMessage, @NonNull LinearLayout transRoot, @NonNull TextView transTitle) {
        this.rootView = rootView;
        this.transAmount = transAmount;
        this.transMessage = transMessage;
        this.transRoot = transRoot;
        this.transTitle = transTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DepositWithdrawalBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DepositWithdrawalBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflated without attaching so bind always gets the layout root itself. A true
        // attachToParent then adds the root and needs a non-null viewGroup.
        View root = layoutInflater.inflate(R.layout.deposit_withdrawal, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DepositWithdrawalBinding bind(@NonNull View view) {
        int viewId = R.id.trans_amount;
        TextView amountView = ViewBindings.findChildViewById(view, viewId);
        if (amountView != null) {
            viewId = R.id.trans_message;
            TextView messageView = ViewBindings.findChildViewById(view, viewId);
            if (messageView != null) {
                // The root layout doubles as the trans_root view
                LinearLayout transRoot = (LinearLayout) view;
                viewId = R.id.trans_title;
                TextView titleView = ViewBindings.findChildViewById(view, viewId);
                if (titleView != null) {
                    return new DepositWithdrawalBinding(transRoot, amountView, messageView, transRoot, titleView);
                }
            }
        }
        // viewId names the last id tried: with amount and message found but title absent, it is
        // trans_title.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }
}
