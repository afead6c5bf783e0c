/*
 * Exposes the drawer's menu presenter by reading it out of NavigationView through reflection, so
 * callers can redraw the menu after changing items.
 */
package com.google.android.material.navigation;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.internal.NavigationMenuPresenter;

import java.lang.reflect.Field;

/**
 * The drawer's NavigationView, giving out the presenter that draws its menu so the drawer can be
 * redrawn after items change.
 */
public class DynamicNavigationView extends NavigationView {

    public DynamicNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * NavigationView keeps its presenter in a private field.
     */
    public NavigationMenuPresenter getPresenter() {
        try {
            // The field is looked up on NavigationView.class because that class declares it.
            // Looking it up on this subclass would not find it.
            Field presenter = NavigationView.class.getDeclaredField("presenter");
            presenter.setAccessible(true);
            return (NavigationMenuPresenter) presenter.get(this);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field surfaces as an unchecked exception, not as a null
            // presenter.
            throw new IllegalStateException(e);
        }
    }
}
