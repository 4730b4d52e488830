/*
 * Binds the gali result notification layout, a LinearLayout root with jodi and market text views.
 * Inflation funnels into bind, which requires both children and throws naming whichever is missing
 * first, so callers can fill both fields without null checks.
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

public final class GaliResultNotificationBinding implements ViewBinding {
    @NonNull
    public final TextView jodi;
    @NonNull
    public final TextView market;
    @NonNull
    private final LinearLayout rootView;

    private GaliResultNotificationBinding(@NonNull LinearLayout rootView, @NonNull TextView jodi, @NonNull TextView market) {
        this.rootView = rootView;
        this.jodi = jodi;
        this.market = market;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static GaliResultNotificationBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static GaliResultNotificationBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The root is inflated unattached. A true attachToParent adds it afterwards and then needs
        // a non-null viewGroup.
        View root = layoutInflater.inflate(R.layout.gali_result_notification, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GaliResultNotificationBinding bind(@NonNull View view) {
        // jodi is checked before market, so a layout missing both reports jodi.
        int viewId = R.id.jodi;
        TextView jodiView = ViewBindings.findChildViewById(view, viewId);
        if (jodiView != null) {
            viewId = R.id.market;
            TextView marketView = ViewBindings.findChildViewById(view, viewId);
            if (marketView != null) {
                // Because the root is cast, a layout whose top view is not a LinearLayout ends in
                // ClassCastException.
                return new GaliResultNotificationBinding((LinearLayout) view, jodiView, marketView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }
}
