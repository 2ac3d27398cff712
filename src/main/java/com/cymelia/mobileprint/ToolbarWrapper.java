package com.cymelia.mobileprint;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.ScrollingTabContainerView;

/**
 * Operations an action bar needs from the toolbar it wraps. These cover title, icons and logo,
 * display options, navigation mode, menus and the overflow popup, visibility animation and window
 * callbacks.
 */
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

    ViewAnimator2 setupVisibilityAnimator(int visibility, long duration);

    boolean hideOverflowMenu();

    void setNavigationMode(int mode);

    boolean isOverflowMenuShowPending();

    boolean isOverflowMenuShowing();

    void setMenuCallbacks(androidx.appcompat.view.menu.j.a presenterCallback, androidx.appcompat.view.menu.e.a menuCallback);

    ViewGroup getCustomView();

    void dismissPopupMenus();

    void setCollapsible(boolean collapsible);

    int getNavigationMode();

    void setLogo(int resId);

    void saveHierarchyState();

    void clearAnimations();

    void setBackgroundDrawable(Drawable drawable);

    void setIconified(boolean iconified);

    void setIcon(int resId);

    void setIcon(Drawable icon);

    void setMenu(Menu menu, androidx.appcompat.view.menu.j.a presenterCallback);

    void setMenuPrepared();

    void setTitle(CharSequence title);

    void setVisibility(int visibility);

    void setWindowCallback(Window.Callback callback);

    void setWindowTitle(CharSequence title);

    boolean showOverflowMenu();
}
