/*
 * Binds one chat row layout that holds two parallel halves, an admin side and a user side, each
 * with a container, message text and time text. Both inflate overloads pass the root to bind,
 * which checks all six children by id in a fixed order and only then builds the binding. The first
 * id not found is named in a NullPointerException. The private constructor means every instance
 * has all six views non-null.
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

public final class LiveChatItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout layoutAdmin;
    @NonNull
    public final LinearLayout layoutUser;
    @NonNull
    public final TextView textMsgAdmin;
    @NonNull
    public final TextView textMsgUser;
    @NonNull
    public final TextView textTimeAdmin;
    @NonNull
    public final TextView textTimeUser;
    @NonNull
    private final LinearLayout rootView;

    private LiveChatItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutAdmin, @NonNull LinearLayout layoutUser, @NonNull TextView textMsgAdmin, @NonNull TextView textMsgUser, @NonNull TextView textTimeAdmin, @NonNull TextView textTimeUser) {
        this.rootView = rootView;
        this.layoutAdmin = layoutAdmin;
        this.layoutUser = layoutUser;
        this.textMsgAdmin = textMsgAdmin;
        this.textMsgUser = textMsgUser;
        this.textTimeAdmin = textTimeAdmin;
        this.textTimeUser = textTimeUser;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the row's top view, the one passed to bind, not any of the six children.
        return this.rootView;
    }

    @NonNull
    public static LiveChatItemBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LiveChatItemBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflated unattached so bind always sees the row root. When attachToParent is true, the
        // row is then added to viewGroup, which must be non-null.
        View root = layoutInflater.inflate(R.layout.live_chat_item, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LiveChatItemBinding bind(@NonNull View view) {
        // Lookup order is layout_admin, layout_user, text_msg_admin, text_msg_user,
        // text_time_admin, text_time_user. viewId is updated before each lookup, so a row lacking
        // only text_time_admin throws with that id.
        int viewId = R.id.layout_admin;
        LinearLayout adminLayout = ViewBindings.findChildViewById(view, viewId);
        if (adminLayout != null) {
            viewId = R.id.layout_user;
            LinearLayout userLayout = ViewBindings.findChildViewById(view, viewId);
            if (userLayout != null) {
                viewId = R.id.text_msg_admin;
                TextView adminMessageView = ViewBindings.findChildViewById(view, viewId);
                if (adminMessageView != null) {
                    viewId = R.id.text_msg_user;
                    TextView userMessageView = ViewBindings.findChildViewById(view, viewId);
                    if (userMessageView != null) {
                        viewId = R.id.text_time_admin;
                        TextView adminTimeView = ViewBindings.findChildViewById(view, viewId);
                        if (adminTimeView != null) {
                            viewId = R.id.text_time_user;
                            TextView userTimeView = ViewBindings.findChildViewById(view, viewId);
                            if (userTimeView != null) {
                                // The root must itself be a LinearLayout, or this cast throws
                                // ClassCastException after all six lookups succeed.
                                return new LiveChatItemBinding((LinearLayout) view, adminLayout, userLayout, adminMessageView, userMessageView, adminTimeView, userTimeView);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }
}
