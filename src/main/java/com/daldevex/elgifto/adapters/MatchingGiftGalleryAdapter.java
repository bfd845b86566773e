/*
 * Builds the gallery cells for a list of matching gifts, each showing a product image, brand,
 * product name, price range and an optional rating bar. getView inflates the cell layout only when
 * the list passes no recycled view, and stores the child views in a ViewHolder set as the view's
 * tag, so later calls skip the lookups. It then fills the cell from the gift at that position. The
 * tablet flag given at construction is passed to ImageUtil, which loads the image.
 */
package com.daldevex.elgifto.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.entities.MatchingGift;
import com.daldevex.elgifto.utils.ImageUtil;

import java.util.List;

public class MatchingGiftGalleryAdapter extends BaseAdapter {

	private List<MatchingGift> gifts;
	/**
	 * Fixed at construction and handed to ImageUtil on each image load.
	 */
	private boolean isTablet;

	public MatchingGiftGalleryAdapter(List<MatchingGift> gifts,
			boolean isTablet) {
		this.gifts = gifts;
		this.isTablet = isTablet;
	}

	public int getCount() {
		return gifts.size();
	}

	public Object getItem(int pos) {
		return this.gifts.get(pos);
	}

	/**
	 * Every position reports id 0, so callers cannot tell items apart by id.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Context ctx = parent.getContext();
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.gifts_gallery_view, null);

			viewHolder = new ViewHolder();
			viewHolder.ivProduct = (ImageView) convertView
					.findViewById(R.id.gifts_gallery_product_img);
			viewHolder.tvBrandName = (TextView) convertView
					.findViewById(R.id.gifts_gallery_brand_name);
			viewHolder.rbRating = (RatingBar) convertView
					.findViewById(R.id.gifts_gallery_rating);
			viewHolder.tvProductName = (TextView) convertView
					.findViewById(R.id.gifts_gallery_product_name);
			viewHolder.tvPriceRange = (TextView) convertView
					.findViewById(R.id.gifts_gallery_price_range);
			convertView.setTag(viewHolder);
		}

		// Reached on both paths, so a recycled view gets the holder that was created when it was
		// first inflated.
		viewHolder = (ViewHolder) convertView.getTag();
		MatchingGift item = this.gifts.get(position);
		String url = item.getImageUrl();
		if (item != null) {

			ImageUtil.loadGiftGalleryImage(isTablet, url,
					viewHolder.ivProduct);
			viewHolder.tvBrandName.setText(item.getBrandName());
			viewHolder.tvProductName.setText(item.getProductName());
			viewHolder.tvPriceRange.setText(item.getPriceRange());
			// The value decides the bar: for example 3.5 shows three and a half stars, while 0 or
			// a negative value hides the bar.
			float value = Float.valueOf(item.getRating());
			// Both branches set visibility, because a recycled cell may still have the bar hidden
			// or shown from its previous item.
			if (value > 0) {
				viewHolder.rbRating.setRating(value);
				viewHolder.rbRating.setVisibility(RatingBar.VISIBLE);
			} else {
				viewHolder.rbRating.setVisibility(RatingBar.GONE);
			}

		}
		return convertView;
	}

	class ViewHolder {
		private ImageView ivProduct;
		private TextView tvBrandName;
		private RatingBar rbRating;
		private TextView tvProductName;
		private TextView tvPriceRange;
	}

}
