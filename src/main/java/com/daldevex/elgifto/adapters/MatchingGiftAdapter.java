/*
 * Binds a plain list of MatchingGift entries, each row showing product image, brand, product name,
 * price range and star rating. Row views are inflated and given the regular font once, then reused
 * through a holder stored in the view's tag, so each bind only sets content.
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
import com.daldevex.elgifto.utils.FontManager;
import com.daldevex.elgifto.utils.ImageUtil;

import java.util.List;

public class MatchingGiftAdapter extends BaseAdapter {

	private List<MatchingGift> gifts;

	public MatchingGiftAdapter(List<MatchingGift> gifts) {

		this.gifts = gifts;
	}

	@Override
	public int getCount() {
		return gifts.size();
	}

	@Override
	public Object getItem(int pos) {
		return gifts.get(pos);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		if (convertView == null) {

			convertView = View.inflate(context, R.layout.gifts_list_view, null);

			ViewHolder holder = new ViewHolder();

			holder.ivProduct = (ImageView) convertView
					.findViewById(R.id.gifts_list_product_img);

			holder.tvBrandName = (TextView) convertView
					.findViewById(R.id.gifts_list_brand_name);

			holder.tvPriceRange = (TextView) convertView
					.findViewById(R.id.gifts_list_price);

			holder.tvProductName = (TextView) convertView
					.findViewById(R.id.gifts_list_product_name);

			holder.rateBar = (RatingBar) convertView
					.findViewById(R.id.gifts_list_rating);

			holder.tvBrandName.setTypeface(FontManager.setFont(context,
					FontManager.FontType.ROMAN));

			holder.tvProductName.setTypeface(FontManager.setFont(context,
					FontManager.FontType.ROMAN));

			holder.tvPriceRange.setTypeface(FontManager.setFont(context,
					FontManager.FontType.ROMAN));

			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		MatchingGift giftItem = gifts.get(position);

		// A null entry skips all binding, so its row keeps whatever a recycled view last
		// displayed.
		String imageUrl = giftItem != null ? giftItem.getImageUrl() : null;

		if (giftItem != null) {

			ImageUtil.loadGiftImage(imageUrl, holder.ivProduct);

			holder.tvBrandName.setText(giftItem.getBrandName());

			holder.tvPriceRange.setText(giftItem.getPriceRange());

			holder.tvProductName.setText(giftItem.getProductName());

			// The rating bar shows only for a rating above zero; for example, 0 hides it with GONE
			// so the row closes up, while 4 shows it with four stars.
			float rating = Float.valueOf(giftItem.getRating());

			if (rating > 0) {
				holder.rateBar.setRating(rating);
				holder.rateBar.setVisibility(View.VISIBLE);
			} else
				holder.rateBar.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivProduct;
		private TextView tvBrandName, tvProductName, tvPriceRange;
		private RatingBar rateBar;
	}
}
