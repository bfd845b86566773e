/*
 * Backs a list view with one of three sources picked by type: categories, staff picks or
 * occasions. The constructor fetches that list from the categories view and records its size, and
 * getItem and updateConvertView both switch on the same type to reach it. Rows are built from the
 * categories_list_view layout once and then reused through the view holder. Each bind overwrites
 * the text and image, so a recycled row shows only its new item.
 */
package com.daldevex.elgifto.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.entities.Category;
import com.daldevex.elgifto.entities.Occasions;
import com.daldevex.elgifto.entities.StaffPicks;
import com.daldevex.elgifto.fragments.IMatchingCategoriesView;
import com.daldevex.elgifto.utils.ImageUtil;

import java.util.List;

public class CategoriesListAdapter extends BaseAdapter {

	private List<Category> categories;
	private List<StaffPicks> staffPicksList;
	private List<Occasions> occasionsList;
	/**
	 * totalSize is captured when the adapter is built; items added to or removed from the source
	 * list afterwards do not change getCount, and a type other than 0, 1 or 2 leaves it at 0.
	 */
	private int totalSize, type;

	// type: 0 = categories, 1 = staff picks, 2 = occasions
	public CategoriesListAdapter(IMatchingCategoriesView categoriesView,
			int type) {
		this.type = type;
		switch (type) {
		case 0:
			categories = categoriesView.getCategories();
			totalSize = categories.size();
			break;
		case 1:
			staffPicksList = categoriesView.getStaffPicksList();
			totalSize = staffPicksList.size();
			break;
		case 2:
			occasionsList = categoriesView.getOccasionsList();
			totalSize = occasionsList.size();
			break;
		}
	}

	@Override
	public int getCount() {
		return totalSize;
	}

	@Override
	public Object getItem(int pos) {
		Object o = null;
		switch (type) {
		case 0:
			o = categories.get(pos);
			break;
		case 1:
			o = staffPicksList.get(pos);
			break;
		case 2:
			o = occasionsList.get(pos);
			break;
		}
		return o;
	}

	@Override
	public long getItemId(int i) {
		// All rows share id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		if (convertView == null) {
			convertView = View
					.inflate(context, R.layout.categories_list_view, null);
			ViewHolder holder = new ViewHolder();
			holder.categoryLayout = (RelativeLayout) convertView.findViewById(R.id.row_item);
			holder.ivCategory = (ImageView) convertView.findViewById(R.id.list_category_image);
			holder.tvCategory = (TextView) convertView.findViewById(R.id.list_category_name);
			holder.tvSubCategory = (TextView) convertView.findViewById(R.id.list_sub_category_name);
			holder.tvPriceRange = (TextView) convertView.findViewById(R.id.list_category_price_range);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		updateConvertView(holder, position);
		return convertView;
	}

	private void updateConvertView(ViewHolder holder, int pos) {
		// Empty defaults keep the text views from receiving null if no case matches.
		String imageUrl = "", categoryName = "", subCategoryName = "", priceRange = "";
		switch (type) {
		case 0:
			imageUrl = categories.get(pos).getImageUrl();
			categoryName = categories.get(pos).getName();
			subCategoryName = categories.get(pos).getSubCategory();
			priceRange = categories.get(pos).getPriceRange();
			break;
		case 1:
			imageUrl = staffPicksList.get(pos).getImageUrl();
			categoryName = staffPicksList.get(pos).getGiftName();
			subCategoryName = staffPicksList.get(pos).getSubCategoryName();
			// Only categories carry a price range; staff picks and occasions clear the field so a
			// reused row does not keep an old price.
			priceRange = "";
			break;
		case 2:
			imageUrl = occasionsList.get(pos).getImageUrl();
			categoryName = occasionsList.get(pos).getGiftName();
			subCategoryName = occasionsList.get(pos).getSubCategoryName();
			priceRange = "";
			break;
		}
		holder.tvCategory.setText(categoryName);
		holder.tvSubCategory.setText(subCategoryName);
		holder.tvPriceRange.setText(priceRange);
		// Images go through the list variant of ImageUtil, where the gallery adapter uses
		// galleryImage.
		ImageUtil.listImage(holder.ivCategory, imageUrl);
	}

	private class ViewHolder {
		private RelativeLayout categoryLayout;
		private ImageView ivCategory;
		private TextView tvCategory, tvSubCategory, tvPriceRange;
	}
}
