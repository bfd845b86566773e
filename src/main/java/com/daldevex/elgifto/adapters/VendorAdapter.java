/*
 * Lists vendors for a product, each row showing the vendor name and either a dollar price or an
 * out-of-stock label. getView inflates the row layout only when no recycled view is given, and
 * keeps the three text views in a ViewHolder stored in the row's tag. Availability decides which
 * of the price and stock views is visible.
 */
package com.daldevex.elgifto.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.entities.Vendor;

import java.util.List;

public class VendorAdapter extends BaseAdapter {

	private List<Vendor> vendors;

	public VendorAdapter(List<Vendor> vendorLists) {
		this.vendors = vendorLists;
	}

	@Override
	public int getCount() {
		return this.vendors.size();
	}

	@Override
	public Object getItem(int position) {
		return this.vendors.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context ctx = parent.getContext();
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.vendors_list_view, null);

			viewHolder = new ViewHolder();
			viewHolder.nameTView = (TextView) convertView
					.findViewById(R.id.vendors_list_vendor_name);
			viewHolder.priceRangeTView = (TextView) convertView
					.findViewById(R.id.vendors_list_price_range);
			viewHolder.availableTView = (TextView) convertView
					.findViewById(R.id.vendors_list_out_of_stock);
			convertView.setTag(viewHolder);
		}

		viewHolder = (ViewHolder) convertView.getTag();
		// getItem returns Object, hence the cast; it reads the same list as getCount.
		Vendor vendor = (Vendor) getItem(position);

		viewHolder.nameTView.setText(vendor.getVendorName());
		// Each branch sets the visibility of both views, because a recycled row may still show the
		// other state from its previous vendor.
		if (vendor.isAvailable()) {
			// For example, a price of 25 is shown as "$ 25".
			viewHolder.priceRangeTView.setText("$ " + vendor.getPrice());
			viewHolder.priceRangeTView.setVisibility(TextView.VISIBLE);
			viewHolder.availableTView.setVisibility(TextView.GONE);
		} else {
			viewHolder.priceRangeTView.setVisibility(TextView.GONE);
			viewHolder.availableTView.setVisibility(TextView.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView nameTView;
		private TextView priceRangeTView;
		private TextView availableTView;
	}
}
