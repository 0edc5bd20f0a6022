/*
 * A popup menu anchored to a view that forces item icons to show, built on appcompat's MenuBuilder
 * and MenuPopupHelper. The constructor registers this object as the callback of both the menu and
 * the popup. Item selection, popup closing and submenu requests therefore come back here and are
 * forwarded to the listeners set on this object. Items are added through inflate or getMenu before
 * show, and the popup aligns to the anchor's end edge.
 */
package com.alvenix.certmodule.view;

import android.content.Context;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.SubMenuBuilder;

public class IconizedMenu implements MenuBuilder.Callback, MenuPresenter.Callback {
    private MenuBuilder mMenu;
    public MenuPopupHelper mPopup;
    private View mAnchor;
    private Context mContext;

    private OnDismissListener mDismissListener;
    private OnMenuItemClickListener mMenuItemClickListener;

    public IconizedMenu(Context context, View anchor) {
        mContext = context;
        mMenu = new MenuBuilder(context);
        mMenu.setCallback(this);
        mAnchor = anchor;
        mPopup = new MenuPopupHelper(context, mMenu, anchor);
        mPopup.setPresenterCallback(this);
        mPopup.setGravity(Gravity.END);
        mPopup.setForceShowIcon(true);
    }

    public Menu getMenu() {
        return mMenu;
    }

    public MenuInflater getMenuInflater() {
        // A new SupportMenuInflater is created on each call. Being the appcompat inflater, it
        // reads appcompat menu XML attributes.
        return new SupportMenuInflater(mContext);
    }

    public void inflate(int menuRes) {
        getMenuInflater().inflate(menuRes, mMenu);
    }

    public void show() {
        mPopup.show();
    }

    public void dismiss() {
        mPopup.dismiss();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }

    public interface OnMenuItemClickListener {
        public boolean onMenuItemClick(MenuItem item);
    }

    public interface OnDismissListener {
        public void onDismiss(IconizedMenu popupMenu);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        // With no listener set, the selection is reported as not handled.
        if (mMenuItemClickListener != null) {
            return mMenuItemClickListener.onMenuItemClick(item);
        }
        return false;
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        // The listener receives this wrapper, not the underlying MenuBuilder.
        if (mDismissListener != null)
            mDismissListener.onDismiss(this);
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder subMenu) {
        // A null submenu is reported as not opened. A submenu with no visible items is reported as
        // handled without showing anything.
        if(subMenu == null)
            return false;

        if (!subMenu.hasVisibleItems())
            return true;

        // Submenus open in a new popup on the same anchor, without the forced icons or end gravity
        // of the main popup.
        MenuPopupHelper submenu = new MenuPopupHelper(mContext, subMenu, mAnchor);
        submenu.show();
        return true;
    }

    public void onCloseSubMenu(SubMenuBuilder menu) {
    }
}
