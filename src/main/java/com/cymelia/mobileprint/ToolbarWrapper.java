/*
 * Declares the toolbar operations the app depends on: title, icons and logo, display and
 * navigation modes, menus and their callbacks, the overflow menu, action-view collapse, and
 * visibility animation. The interface holds no state or logic; each implementation decides how
 * these calls reach an actual toolbar view.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.widget.ScrollingTabContainerView;
import androidx.core.view.ViewPropertyAnimatorCompat;

public interface ToolbarWrapper {
    void setEmbeddedTabView(ScrollingTabContainerView tabView);

    boolean hasExpandedActionView();

    boolean canShowOverflowMenu();

    void collapseActionView();

    void setDisplayOptions(int options);

    Menu getMenu();

    void setNavigationContentDescription(int resId);

    int getDisplayOptions();

    Context getContext();

    int getHeight();

    CharSequence getTitle();

    /**
     * Returns an animator that the caller configures and starts to move the toolbar to the given
     * visibility over duration milliseconds.
     */
    ViewPropertyAnimatorCompat setupVisibilityAnimator(int visibility, long duration);

    boolean hideOverflowMenu();

    void setNavigationMode(int mode);

    boolean isOverflowMenuShowPending();

    boolean isOverflowMenuShowing();

    /**
     * Presenter and menu callbacks are passed together so an implementation can attach both to its
     * menu.
     */
    void setMenuCallbacks(MenuPresenter.Callback presenterCallback, MenuBuilder.Callback menuCallback);

    ViewGroup getCustomView();

    void dismissPopupMenus();

    void setCollapsible(boolean collapsible);

    int getNavigationMode();

    void setLogo(int resId);

    void saveHierarchyState();

    void clearAnimations();

    void setBackgroundDrawable(Drawable drawable);

    void setIconified(boolean iconified);

    /**
     * One overload takes a drawable resource id and the other an already loaded Drawable.
     */
    void setIcon(int resId);

    void setIcon(Drawable icon);

    /**
     * Installs a menu together with the presenter callback that receives its events.
     */
    void setMenu(Menu menu, MenuPresenter.Callback presenterCallback);

    void setMenuPrepared();

    void setTitle(CharSequence title);

    void setVisibility(int visibility);

    void setWindowCallback(Window.Callback callback);

    void setWindowTitle(CharSequence title);

    boolean showOverflowMenu();
}
