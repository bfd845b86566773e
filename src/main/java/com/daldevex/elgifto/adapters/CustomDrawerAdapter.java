/*
 * Fills the navigation drawer list from DrawerItem entries and reuses row views through a holder
 * kept in each view's tag. Every row except one flagged as last shows its icon and name, with the
 * name green when its position equals selectedItem and white otherwise. The flagged row shows the
 * logo block instead.
 */
package com.daldevex.elgifto.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.entities.DrawerItem;
import com.daldevex.elgifto.utils.FontManager;

import java.util.List;

public class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {

	private List<DrawerItem> drawerItems;
	private int resource;
	/**
	 * Position that is highlighted in green; it starts at 0, so the first row is highlighted until
	 * setSelectedItem is called.
	 */
	private int selectedItem;

	public CustomDrawerAdapter(Context context, int layoutResourceID,
			List<DrawerItem> data) {
		super(context, layoutResourceID, data);

		this.resource = layoutResourceID;

		this.drawerItems = data;
	}

	/**
	 * Refreshes the list so that both the old and the new row are recolored.
	 */
	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null)

		{

			convertView = View.inflate(parent.getContext(), resource, null);
			DrawerItemHolder holder = new DrawerItemHolder();

			holder.tvItemName = (TextView) convertView
					.findViewById(R.id.drawer_itemName);
			
			holder.tvItemName.setTypeface(FontManager.setFont(getContext(), FontManager.FontType.ROMAN));

			holder.ivItemImg = (ImageView) convertView
					.findViewById(R.id.drawer_icon);

			holder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.itemLayout);

			holder.logoLayout = (LinearLayout) convertView
					.findViewById(R.id.iconlayout);

			convertView.setTag(holder);

		}

		DrawerItemHolder holder = (DrawerItemHolder) convertView.getTag();

		DrawerItem item = drawerItems.get(position);

		if (item.isLastItem()) {

			// INVISIBLE keeps the item row's space, unlike the GONE used for the logo in other
			// rows. Both visibilities are set in each branch because a recycled view may come from
			// the other kind of row.
			holder.itemLayout.setVisibility(View.INVISIBLE);
			holder.logoLayout.setVisibility(View.VISIBLE);

			// These views are looked up on every bind; only their typeface is set here.
			TextView appName = (TextView) convertView
					.findViewById(R.id.drawer_item_app_name);
			
			appName.setTypeface(FontManager.setFont(getContext(), FontManager.FontType.ROMAN));

			TextView appVer = (TextView) convertView
					.findViewById(R.id.drawer_item_app_ver);
			
			appVer.setTypeface(FontManager.setFont(getContext(), FontManager.FontType.ROMAN));

		} else {
			
			holder.logoLayout.setVisibility(View.GONE);
			holder.itemLayout.setVisibility(View.VISIBLE);
			holder.ivItemImg.setImageResource(item.getResID());
			holder.tvItemName.setText(item.getItemName());
			
			int color = position == selectedItem ? convertView.getResources().getColor(R.color.green_color):convertView.getResources().getColor(R.color.white_color);
			
			holder.tvItemName.setTextColor(color);
		}
		return convertView;
	}

	/** View holder class */
	private class DrawerItemHolder {
		private TextView tvItemName;
		private ImageView ivItemImg;
		private LinearLayout itemLayout, logoLayout;

	}

}
