/*
 * Feeds a RecyclerView with one of three kinds of gift lists, chosen once by type: 0 for
 * categories, 1 for staff picks, 2 for occasions. The constructor fetches that list from the view
 * and records its size, which getItemCount reports from then on. onBindViewHolder reads name,
 * subcategory, price and image from the same list, and a tap on a row is passed back to the view
 * as a position.
 */
package com.daldevex.elgifto.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.entities.Category;
import com.daldevex.elgifto.entities.Occasions;
import com.daldevex.elgifto.entities.StaffPicks;
import com.daldevex.elgifto.fragments.IMatchingCategoriesView;
import com.daldevex.elgifto.utils.ImageUtil;

import java.util.List;

public class MatchingCategoriesAdapter extends
		RecyclerView.Adapter<MatchingCategoriesAdapter.ViewHolder> {

	private List<Category> categories;
	private IMatchingCategoriesView categoriesView;
	/**
	 * Chosen list kind; any value other than 0, 1 or 2 leaves every list null and the count at 0,
	 * so nothing is shown.
	 */
	private int type;
	private List<StaffPicks> staffPicksList;
	private List<Occasions> occasionsList;
	/**
	 * Size read once in the constructor; later changes to the fetched list do not alter the count.
	 */
	private int totalSize;

	public MatchingCategoriesAdapter(IMatchingCategoriesView categoriesView,
			int type) {
		this.type = type;
		this.categoriesView = categoriesView;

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

		default:
			break;
		}

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View convertView = View.inflate(parent.getContext(),
				R.layout.categories_list_view, null);

		return new ViewHolder(convertView);
	}


	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		updateConvertView(holder, position);
	}

	@Override
	public int getItemCount() {
		return totalSize;
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		private ImageView ivCategory;
		private TextView tvCategory, tvSubCategory, tvPriceRange;

		ViewHolder(View view) {
			super(view);

			// The whole row is the click target.
			view.setOnClickListener(this);

			ivCategory = (ImageView) view
					.findViewById(R.id.list_category_image);

			tvCategory = (TextView) view.findViewById(R.id.list_category_name);

			tvSubCategory = (TextView) view
					.findViewById(R.id.list_sub_category_name);

			tvPriceRange = (TextView) view
					.findViewById(R.id.list_category_price_range);

		}

		@Override
		public void onClick(View v) {
			// getAdapterPosition gives the row's current position, which can be
			// RecyclerView.NO_POSITION (-1) while the adapter is updating.
			categoriesView.onItemClickAction(getAdapterPosition());

		}

	}

	/**
	 * Only categories carry a price range; staff picks and occasions set it to blank, so a
	 * recycled row never shows an earlier price.
	 */
	private void updateConvertView(ViewHolder holder, int pos) {
		String imageUrl = "";
		String categoryName = "";
		String subCategoryName = "";
		String priceRange = "";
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

			priceRange = "";
			break;

		case 2:

			imageUrl = occasionsList.get(pos).getImageUrl();

			categoryName = occasionsList.get(pos).getGiftName();

			subCategoryName = occasionsList.get(pos).getSubCategoryName();

			priceRange = "";
			break;

		default:
			break;
		}

		holder.tvCategory.setText(categoryName);

		holder.tvSubCategory.setText(subCategoryName);

		holder.tvPriceRange.setText(priceRange);

		ImageUtil.listImage(holder.ivCategory, imageUrl);
	}

	/**
	 * Returns the entry at pos from the active list, or null for an unknown type.
	 */
	private Object getItem(int pos) {
		Object item = null;
		switch (type) {
		case 0:
			item = categories.get(pos);
			break;

		case 1:
			item = staffPicksList.get(pos);
			break;

		case 2:
			item = occasionsList.get(pos);
			break;
		}

		return item;
	}

}
