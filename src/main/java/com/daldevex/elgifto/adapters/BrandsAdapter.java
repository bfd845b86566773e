/*
 * Feeds a list of brand names to a list view and, while binding each row, tells the brand filter
 * view whether that row's position should be checked. The check state lives in selectedBrands,
 * matched by string equality against the row's name. setSelectedBrands swaps that list and
 * triggers a redraw, so every visible row reports its state again through getView.
 */
package com.daldevex.elgifto.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.fragments.IBrandFilterView;
import com.daldevex.elgifto.utils.FontManager;

import java.util.ArrayList;
import java.util.List;

public class BrandsAdapter extends BaseAdapter{

	private IBrandFilterView brandFilterView;
	private List<String> brands;
	/**
	 * Starts empty, so no row is checked until setSelectedBrands supplies a list.
	 */
	private List<String> selectedBrands;

	public BrandsAdapter(IBrandFilterView brandFilterView, List<String> brands) {
		this.brandFilterView = brandFilterView;
		this.brands = brands;
		selectedBrands = new ArrayList<String>();
	}
	
	@Override
	public int getCount() {
		return brands.size();
	}

	@Override
	public Object getItem(int pos) {
		return brands.get(pos);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.brands_list_view,
					null);
			ViewHolder holder = new ViewHolder();
			holder.brandTView = (TextView) convertView.findViewById(R.id.brandName);
			holder.brandTView.setTypeface(FontManager.setFont(context, FontManager.FontType.ROMAN));
			holder.brandCheckTView = (CheckedTextView) convertView.findViewById(R.id.cbBrandName);
			holder.brandCheckTView.setTypeface(FontManager.setFont(context, FontManager.FontType.ROMAN));
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		String strBrandName = brands.get(position);
		holder.brandTView.setText(strBrandName);
		// The check is pushed to the filter view by position instead of onto the row's
		// CheckedTextView; a name that appears twice in brands is checked at both positions.
		if(selectedBrands.contains(strBrandName))
			brandFilterView.setChecked(position, true);
		else
			brandFilterView.setChecked(position, false);
		return convertView;
	}
	
	public void setSelectedBrands(List<String> selectedBrands) {
		this.selectedBrands = selectedBrands;
		notifyDataSetChanged();
	}
	
	private class ViewHolder {
		private TextView brandTView;
		private CheckedTextView brandCheckTView;
	}
}
