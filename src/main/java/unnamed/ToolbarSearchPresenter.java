/*
 * Expands one menu item's action view inside a Toolbar and collapses it again, acting as the
 * toolbar's menu presenter. Expanding moves the collapse button and the action view into the
 * toolbar, parks every other child except the menu view in the hidden list, and puts an attached
 * SearchView into expanded mode. Collapsing undoes each of these steps in reverse. expandedItem
 * records the item currently shown and is the state that e and initForMenu check, so b must run
 * before that item or the menu is swapped.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

public final class ToolbarSearchPresenter implements MenuPresenter {
    public Toolbar toolbar;
    public MenuBuilder menu;
    public MenuItemImpl expandedItem;

    // Collapses the expanded item once it is no longer part of the menu.
    @Override
    public final void e() {
        // Scans the current menu by identity: if the item is still present it stays expanded, and
        // when there is no menu it is always collapsed.
        if (this.expandedItem != null) {
            MenuBuilder menuBuilder = this.menu;
            if (menuBuilder != null) {
                int size = menuBuilder.mItems.size();
                for (int i = 0; i < size; i++) {
                    if (this.menu.getItem(i) == this.expandedItem) {
                        return;
                    }
                }
            }
            b(this.expandedItem);
        }
    }

    @Override
    public final void initForMenu(Context context, MenuBuilder menuBuilder) {
        MenuItemImpl menuItem;
        MenuBuilder menuBuilder2 = this.menu;
        // An item expanded from the previous menu is collapsed through that menu before the new
        // one is stored, so the toolbar never keeps an action view from a menu it no longer
        // tracks.
        if (menuBuilder2 != null && (menuItem = this.expandedItem) != null) {
            menuBuilder2.collapseItemActionView(menuItem);
        }
        this.menu = menuBuilder;
    }

    @Override
    public final void onCloseMenu(MenuBuilder menuBuilder, boolean z) {
    }

    @Override
    public final boolean onSubMenuSelected(SubMenuBuilder subMenuBuilder) {
        return false;
    }

    @Override
    public final boolean flagActionItems() {
        return false;
    }

    // Shows the item's action view in the toolbar and hides the other children.
    @Override
    public final boolean d(MenuItemImpl menuItem) {
        Toolbar toolbar = this.toolbar;
        toolbar.ensureCollapseButtonView();
        ViewParent parent = toolbar.mCollapseButtonView.getParent();
        // The collapse button is first detached from any other parent, because a view can have
        // only one parent.
        if (parent != toolbar) {
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(toolbar.mCollapseButtonView);
            }
            toolbar.addView(toolbar.mCollapseButtonView);
        }
        toolbar.mExpandedActionView = menuItem.mActionView;
        this.expandedItem = menuItem;
        ViewParent parent2 = toolbar.mExpandedActionView.getParent();
        if (parent2 != toolbar) {
            if (parent2 instanceof ViewGroup) {
                ((ViewGroup) parent2).removeView(toolbar.mExpandedActionView);
            }
            ToolbarLayoutParams generateDefaultLayoutParams = Toolbar.g();
            // Keeps only the vertical bits of the button gravity (112 masks them) and adds start
            // alignment (8388611); type 2 tags this child as the expanded view, so the loop below
            // keeps it.
            generateDefaultLayoutParams.gravity = (toolbar.mButtonGravity & 112) | 8388611;
            generateDefaultLayoutParams.type = 2;
            toolbar.mExpandedActionView.setLayoutParams(generateDefaultLayoutParams);
            toolbar.addView(toolbar.mExpandedActionView);
        }
        // Runs from the last index down so that removing a child does not shift the children still
        // to visit; as a result the hidden list holds the children last-first.
        for (int childCount = toolbar.getChildCount() - 1; childCount >= 0; childCount--) {
            View childAt = toolbar.getChildAt(childCount);
            if (((ToolbarLayoutParams) childAt.getLayoutParams()).type != 2 && childAt != toolbar.mMenuView) {
                toolbar.removeViewAt(childCount);
                toolbar.mHiddenViews.add(childAt);
            }
        }
        toolbar.requestLayout();
        menuItem.mIsActionViewExpanded = true;
        menuItem.mMenu.onItemsChanged(false);
        View expandedActionView = toolbar.mExpandedActionView;
        if (expandedActionView instanceof CollapsibleView) {
            SearchView searchView = (SearchView) ((CollapsibleView) expandedActionView);
            TextView searchSrcTextView = searchView.mSearchSrcTextView;
            // The guard keeps the IME options saved on the first expansion if the view is expanded
            // again, so b can restore the options it had before.
            if (!searchView.mExpandedInActionView) {
                searchView.mExpandedInActionView = true;
                // 0x2000000 keeps the input method out of fullscreen mode.
                searchSrcTextView.setImeOptions((searchView.mCollapsedImeOptions = searchSrcTextView.getImeOptions()) | 0x2000000);
                searchSrcTextView.setText("");
                searchView.setIconified(false);
            }
        }
        return true;
    }

    // Removes the expanded action view and restores the hidden children.
    @Override
    public final boolean b(MenuItemImpl menuItem) {
        Toolbar toolbar = this.toolbar;
        View expandedActionView = toolbar.mExpandedActionView;
        if (expandedActionView instanceof CollapsibleView) {
            SearchView searchView = (SearchView) ((CollapsibleView) expandedActionView);
            SearchView.SearchAutoComplete searchAutoComplete = searchView.mSearchSrcTextView;
            searchAutoComplete.setText("");
            searchAutoComplete.setSelection(searchAutoComplete.length());
            searchView.mUserQuery = "";
            searchView.clearFocus();
            searchView.updateViewsVisibility(true);
            searchAutoComplete.setImeOptions(searchView.mCollapsedImeOptions);
            searchView.mExpandedInActionView = false;
        }
        toolbar.removeView(toolbar.mExpandedActionView);
        toolbar.removeView(toolbar.mCollapseButtonView);
        toolbar.mExpandedActionView = null;
        // Re-adds views starting from the end of the hidden list, which was filled last-first:
        // children A, B, C are stored as C, B, A and come back as A, B, C.
        for (int size = toolbar.mHiddenViews.size() - 1; size >= 0; size--) {
            toolbar.addView((View) toolbar.mHiddenViews.get(size));
        }
        toolbar.mHiddenViews.clear();
        this.expandedItem = null;
        toolbar.requestLayout();
        menuItem.mIsActionViewExpanded = false;
        menuItem.mMenu.onItemsChanged(false);
        return true;
    }
}
