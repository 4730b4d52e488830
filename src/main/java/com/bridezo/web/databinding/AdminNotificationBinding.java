/*
 * Wraps the admin notification layout: a LinearLayout root holding an image, a link button, and
 * message and title text views. Inflating goes through bind, which finds the four children by id
 * in a fixed order. It builds the binding only when all four are present and otherwise throws,
 * naming the one it could not find.
 */
package com.bridezo.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bridezo.web.R;

public final class AdminNotificationBinding implements ViewBinding {
    @NonNull
    public final ImageView adminImage;
    @NonNull
    public final Button adminLinkBtn;
    @NonNull
    public final TextView adminMessage;
    @NonNull
    public final TextView adminTitle;
    @NonNull
    private final LinearLayout rootView;

    /**
     * Private so that every instance comes from bind, the only place that checks each view is
     * non-null.
     */
    private AdminNotificationBinding(@NonNull LinearLayout rootView, @NonNull ImageView adminImage, @NonNull Button adminLinkBtn, @NonNull TextView adminMessage, @NonNull TextView adminTitle) {
        this.rootView = rootView;
        this.adminImage = adminImage;
        this.adminLinkBtn = adminLinkBtn;
        this.adminMessage = adminMessage;
        this.adminTitle = adminTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AdminNotificationBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With no parent, the root gets no layout parameters from a container and is not attached.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static AdminNotificationBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.admin_notification, viewGroup, false);
        // Requires a non-null viewGroup when attachToParent is true.
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdminNotificationBinding bind(@NonNull View view) {
        // Checks run in the order image, button, message, title. If the image is present but the
        // button is missing, viewId still holds admin_link_btn when control reaches the throw, so
        // the message names it.
        int viewId = R.id.admin_image;
        ImageView imageView = ViewBindings.findChildViewById(view, viewId);
        if (imageView != null) {
            viewId = R.id.admin_link_btn;
            Button button = ViewBindings.findChildViewById(view, viewId);
            if (button != null) {
                viewId = R.id.admin_message;
                TextView messageView = ViewBindings.findChildViewById(view, viewId);
                if (messageView != null) {
                    viewId = R.id.admin_title;
                    TextView titleView = ViewBindings.findChildViewById(view, viewId);
                    if (titleView != null) {
                        return new AdminNotificationBinding((LinearLayout) view, imageView, button, messageView, titleView);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }
}
