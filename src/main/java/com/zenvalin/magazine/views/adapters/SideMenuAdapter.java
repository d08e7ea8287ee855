/*
 * A RecyclerView adapter over a list of SideMenu records that uses menuType as the view type.
 * Types above 2 become 24dp blank spacers, type 1 inflates the category row, and types 0 and 2
 * inflate the icon row. Binding takes the text and icon colours from the Bundle singleton and
 * sends clicks to one optional callback. Selection is stored on the records themselves, so callers
 * change menuSelected and then refresh the adapter.
 */
package com.zenvalin.magazine.views.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.models.Bundle;
import com.zenvalin.magazine.models.SideMenu;

import java.util.List;

/**
 * The side menu's rows: items and app pages with their icon, categories with their colour (the
 * selected one in bold), footers as spacers; the bundle gives the icon and text colours.
 */
public class SideMenuAdapter extends RecyclerView.Adapter<SideMenuAdapter.ViewHolder> {

    public interface SideMenuAdapterCallback {
        void onSideMenuSelected(SideMenu data);
    }

    private final List<SideMenu> mMenus;
    private SideMenuAdapterCallback mCallback;

    public SideMenuAdapter(List<SideMenu> menus) {
        mMenus = menus;
    }

    public void setMenuAdapterCallback(SideMenuAdapterCallback callback) {
        mCallback = callback;
    }

    /**
     * Only the flags are cleared and no notify call is made, so the caller has to refresh the list
     * before the bold state is redrawn.
     */
    public void clearSelectedCategory() {
        for (SideMenu menu : mMenus) {
            menu.menuSelected = false;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mMenus.get(position).menuType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The spacer height is 24dp turned into pixels: at density 2.0 it is 48px.
        if (viewType > 2) {
            View spacer = new View(parent.getContext());
            spacer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (24 * parent.getResources().getDisplayMetrics().density)));
            return new ViewHolder(spacer);
        }
        // Types 0 and 2 share the icon layout.
        int layout = viewType == 1 ? R.layout.item_side_menu_category : R.layout.item_side_menu;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SideMenu menu = mMenus.get(position);
        // Spacer rows hold none of the holder's views, so binding stops here.
        if (menu.menuType > 2) {
            return;
        }

        holder.mTitle.setText(menu.menuName);
        holder.mTitle.setTextColor(Bundle.getInstance().getAppSideBarTextColor());
        if (menu.menuType == 1) {
            holder.mColor.setBackgroundColor(menu.menuColor);
            // The typeface is set in both states because a recycled holder may still carry the
            // bold style of a previous row.
            holder.mTitle.setTypeface(null, menu.menuSelected ? Typeface.BOLD : Typeface.NORMAL);
        } else {
            holder.mIcon.setImageResource(menu.menuIcon);
            // Only icon rows get the icon and tint, while only category rows touch the colour
            // view.
            holder.mIcon.setColorFilter(Bundle.getInstance().getAppSideBarIconColor());
        }
        // The listener captures this position's record, and with no callback set a tap does
        // nothing.
        holder.itemView.setOnClickListener(view -> {
            if (mCallback != null) mCallback.onSideMenuSelected(menu);
        });
    }

    @Override
    public int getItemCount() {
        return mMenus.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTitle;
        final ImageView mIcon;
        final View mColor;

        /**
         * All three views are looked up for every layout, and a view a layout lacks comes back
         * null. onBindViewHolder uses mColor only for type 1 and mIcon only for types 0 and 2.
         */
        ViewHolder(View view) {
            super(view);
            mTitle = view.findViewById(R.id.side_menu_title);
            mIcon = view.findViewById(R.id.side_menu_icon);
            mColor = view.findViewById(R.id.side_menu_color);
        }
    }
}
