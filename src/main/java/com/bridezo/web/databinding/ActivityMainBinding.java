/*
 * Holds direct references to the four child views of the main activity layout and to its
 * ConstraintLayout root. Both inflate overloads build the layout and hand it to bind, which looks
 * up each child by id and either returns a fully filled binding or throws, so a binding never
 * holds a null view. Callers use getRoot as the content view and the public fields to reach the
 * web view, the refresh container and the bar backgrounds.
 */
package com.bridezo.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bridezo.web.R;

public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final View navigationBarBackground;
    @NonNull
    public final View statusBarBackground;
    @NonNull
    public final SwipeRefreshLayout swipeContainer;
    @NonNull
    public final WebView webView;

    private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull View navigationBarBackground, @NonNull View statusBarBackground, @NonNull SwipeRefreshLayout swipeContainer, @NonNull WebView webView) {
        this.rootView = rootView;
        this.navigationBarBackground = navigationBarBackground;
        this.statusBarBackground = statusBarBackground;
        this.swipeContainer = swipeContainer;
        this.webView = webView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The parent, when given, only supplies layout parameters here. Attaching is done
        // separately below, so bind always receives the inflated root. A true attachToParent needs
        // a non-null parent.
        View root = layoutInflater.inflate(R.layout.activity_main, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View view) {
        // viewId always holds the id being looked up, so a failed lookup makes the exception name
        // that first missing view; for example, a layout without swipeContainer reports that id.
        int viewId = R.id.navigationBarBackground;
        View navigationBarView = ViewBindings.findChildViewById(view, viewId);
        if (navigationBarView != null) {
            viewId = R.id.statusBarBackground;
            View statusBarView = ViewBindings.findChildViewById(view, viewId);
            if (statusBarView != null) {
                viewId = R.id.swipeContainer;
                SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(view, viewId);
                if (swipeRefreshLayout != null) {
                    viewId = R.id.webView;
                    WebView webView = ViewBindings.findChildViewById(view, viewId);
                    if (webView != null) {
                        // The root is cast, so a root that is not a ConstraintLayout fails with
                        // ClassCastException instead of the missing-view error.
                        return new ActivityMainBinding((ConstraintLayout) view, navigationBarView, statusBarView, swipeRefreshLayout, webView);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }
}
