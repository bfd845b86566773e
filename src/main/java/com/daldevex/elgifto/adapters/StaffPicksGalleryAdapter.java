/*
 * Builds gallery cells for staff-picked gifts using the same layout as the occasions gallery: an
 * image and a gift name. getView reuses a recycled cell through its ViewHolder tag, or else
 * inflates a new one and sets the name font once. Each call decodes and percent-encodes the gift's
 * image path, picks a square size from the screen density, and wraps both into a request to the
 * server's Image/Get endpoint. It then passes that request to an ImageLoader, which is rebuilt on
 * every call and kept in a field.
 */
package com.daldevex.elgifto.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevex.elgifto.ImageLoader;
import com.daldevex.elgifto.R;
import com.daldevex.elgifto.entities.StaffPicks;
import com.daldevex.elgifto.fragments.Elgifto_Constants;
import com.daldevex.elgifto.utils.FontManager;

import java.util.List;

public class StaffPicksGalleryAdapter extends BaseAdapter {

	private List<StaffPicks> staffGifts;
	private ImageLoader imageLoader;

	public StaffPicksGalleryAdapter(List<StaffPicks> list) {
		this.staffGifts = list;
	}

	@Override
	public int getCount() {
		return this.staffGifts.size();
	}

	@Override
	public Object getItem(int pos) {
		return this.staffGifts.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context ctx = parent.getContext();
		// Replaced on every getView call, so the field holds only the loader of the last cell
		// drawn.
		imageLoader = new ImageLoader(ctx);
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = View.inflate(ctx,
					R.layout.gallery_staffpicks_occasion_view, null);

			viewHolder = new ViewHolder();
			viewHolder.ivCategory = (ImageView) convertView
					.findViewById(R.id.staff_picks_product_img);
			viewHolder.tvProductName = (TextView) convertView
					.findViewById(R.id.staff_picks_product_name);
			// Set only at inflation time, and it stays on the TextView when the cell is recycled.
			viewHolder.tvProductName.setTypeface(FontManager.setFont(ctx,
					FontManager.FontType.ROMAN));
			convertView.setTag(viewHolder);
		}

		// The holder comes from the tag on both the fresh and the recycled path.
		viewHolder = (ViewHolder) convertView.getTag();

		StaffPicks staffPicks = staffGifts.get(position);
		String url = staffPicks.getImageUrl().replace("&amp;", "&")
				.replace("elgiftosqot", "'").replace("elgiftodqot", "\"")
				.replace("~", "http://www.giftshop.example").replace(" ", "%20")
				.replace("&", "%26").replace("'", "%27").replace("\"", "%22")
				.replace("//", "/").replace(":/", "://");

		// logic to check for density and calculate size of image for high
		// resolution
		// screens.

		Resources resources = ctx.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float density = metrics.density;
		int image_size = 0;
		int thumbnail_size = 0;
		// For example, density 1.0 gives 200 and 3.0 or above gives 600; below 0.75 leaves 0.
		if (density >= 0.75 && density < 1.0) {
			image_size = 150;
			thumbnail_size = 150;
		} else if (density >= 1.0 && density < 1.5) {
			image_size = 200;
			thumbnail_size = 200;
		} else if (density >= 1.5 && density < 2.0) {
			image_size = 300;
			thumbnail_size = 300;
		} else if (density >= 2.0 && density < 3.0) {
			image_size = 400;
			thumbnail_size = 400;
		} else if (density >= 3.0) {
			image_size = 600;
			thumbnail_size = 600;
		}
		// Width and height are always the same value; for example, density 1.5 requests
		// maxWidth=300&maxHeight=300.
		url = Elgifto_Constants.server_url + "Image/Get?url=" + url + "&maxWidth="
				+ image_size + "&maxHeight=" + thumbnail_size;
		if (staffPicks != null) {
			imageLoader.DisplayImage(url, viewHolder.ivCategory);
			viewHolder.tvProductName.setText(staffPicks.getGiftName());
		}
		return convertView;
	}

	class ViewHolder {
		ImageView ivCategory;
		TextView tvProductName;
	}
}
