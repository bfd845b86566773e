/*
 * Adapts one of three item lists, chosen by type at construction, to gallery cells showing an
 * image, a title, a subtitle and a price range. The constructor pulls the matching list from the
 * matching categories view and caches its size; getItem and updateConvertView branch on the same
 * type to read from that list. Each bind rewrites every field of the recycled view holder, so no
 * earlier item's text survives.
 */
package com.daldevex.elgifto.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.entities.Category;
import com.daldevex.elgifto.entities.Occasions;
import com.daldevex.elgifto.entities.StaffPicks;
import com.daldevex.elgifto.fragments.IMatchingCategoriesView;
import com.daldevex.elgifto.utils.ImageUtil;

import java.util.List;

public class CategoriesGalleryAdapter extends BaseAdapter {

	private List<Category> categories;
	/**
	 * totalSize is taken once in the constructor, so later growth or shrinkage of the source list
	 * is not reflected in getCount; with a type outside 0 to 2 it stays 0 and the gallery is
	 * empty.
	 */
	private int totalSize,type;
	private List<StaffPicks> staffPicksList;
	private List<Occasions> occasionsList;

	// type: 0 = categories, 1 = staff picks, 2 = occasions
	public CategoriesGalleryAdapter(IMatchingCategoriesView matchingCategoriesView, int type) {
		this.type=type;
		switch (type) {
		case 0:
			categories = matchingCategoriesView.getCategories();
			totalSize=categories.size();
			break;
		case 1:
			staffPicksList = matchingCategoriesView.getStaffPicksList();
			totalSize=staffPicksList.size();
			break;
		case 2:
			occasionsList = matchingCategoriesView.getOccasionsList();
			totalSize=occasionsList.size();
			break;
		}
	}

	@Override
	public int getCount() {
		return totalSize;
	}

	@Override
	public Object getItem(int pos) {
		Object o=null;
		switch (type) {
		case 0:
			o=categories.get(pos);
			break;
		case 1:
			o=staffPicksList.get(pos);
			break;
		case 2:
			o=occasionsList.get(pos);
			break;
		}
		return o;
	}

	@Override
	public long getItemId(int i) {
		// Every item reports id 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.categories_gallery_view, null);
			ViewHolder holder = new ViewHolder();
			holder.ivCategory = (ImageView) convertView
					.findViewById(R.id.gallery_category_image);
			holder.tvCategory = (TextView) convertView
					.findViewById(R.id.gallery_category_name);
			holder.tvSubCategory = (TextView) convertView
					.findViewById(R.id.gallery_sub_category_name);
			holder.tvPriceRange = (TextView) convertView
					.findViewById(R.id.gallery_price_range);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		updateConvertView(holder,position);
		return convertView;
	}

	private void updateConvertView(ViewHolder holder, int pos) {
		// Defaults to empty strings so a type outside 0 to 2 leaves the cell blank instead of
		// passing null text.
		String imageUrl="",categoryName = "",subCategoryName = "",priceRange = "";
		switch (type) {
		case 0:
			imageUrl=categories.get(pos).getImageUrl();
			categoryName=categories.get(pos).getName();
			subCategoryName=categories.get(pos).getSubCategory();
			priceRange=categories.get(pos).getPriceRange();
			break;
		case 1:
			imageUrl=staffPicksList.get(pos).getImageUrl();
			categoryName=staffPicksList.get(pos).getGiftName();
			subCategoryName=staffPicksList.get(pos).getSubCategoryName();
			// Staff picks and occasions have no price range here, and their title comes from the
			// gift name rather than a category name.
			priceRange="";
			break;
		case 2:
			imageUrl=occasionsList.get(pos).getImageUrl();
			categoryName=occasionsList.get(pos).getGiftName();
			subCategoryName=occasionsList.get(pos).getSubCategoryName();
			priceRange="";
			break;
		}
		holder.tvCategory.setText(categoryName);
		holder.tvSubCategory.setText(subCategoryName);
		holder.tvPriceRange.setText(priceRange);
		ImageUtil.galleryImage(holder.ivCategory, imageUrl);
	}

	private class ViewHolder {
		private ImageView ivCategory;
		private TextView tvCategory, tvSubCategory, tvPriceRange;
	}

}
