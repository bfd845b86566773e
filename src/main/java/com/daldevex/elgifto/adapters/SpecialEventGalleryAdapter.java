/*
 * Builds gallery cells for special occasions, each with an image and a gift name. getView reuses a
 * recycled cell through the ViewHolder stored in its tag, or else inflates a new one and sets the
 * name font once. It rewrites the occasion's stored image path into an encoded address and picks a
 * pixel size from the screen density. It then asks the server's Image/Get endpoint for that
 * address at that size and hands the request to an ImageLoader. The loader is created again on
 * every getView call, and the field keeps only the latest one.
 */
package com.daldevex.elgifto.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevex.elgifto.ImageLoader;
import com.daldevex.elgifto.R;
import com.daldevex.elgifto.entities.Occasions;
import com.daldevex.elgifto.fragments.Elgifto_Constants;
import com.daldevex.elgifto.utils.FontManager;

import java.util.List;

public class SpecialEventGalleryAdapter extends BaseAdapter {

	private static final String TAG = SpecialEventGalleryAdapter.class
			.getSimpleName();
	private List<Occasions> occasionsList;
	private ImageLoader imageLoader;

	public SpecialEventGalleryAdapter(List<Occasions> list) {
		this.occasionsList = list;
	}

	public int getCount() {
		return occasionsList.size();
	}

	public Object getItem(int pos) {
		return this.occasionsList.get(pos);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertview, ViewGroup parent) {
		Context ctx = parent.getContext();
		// A fresh loader for each cell, built from the parent's context.
		imageLoader = new ImageLoader(ctx);
		ViewHolder viewHolder = null;

		if (convertview == null) {
			convertview = View.inflate(ctx,
					R.layout.gallery_staffpicks_occasion_view, null);
			viewHolder = new ViewHolder();
			viewHolder.ivCategory = (ImageView) convertview
					.findViewById(R.id.staff_picks_product_img);
			viewHolder.tvProductName = (TextView) convertview
					.findViewById(R.id.staff_picks_product_name);
			// The font is set only when the cell is inflated, so recycled cells keep it.
			viewHolder.tvProductName.setTypeface(FontManager.setFont(ctx,
					FontManager.FontType.ROMAN));
			convertview.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) convertview.getTag();

		Occasions occasion = occasionsList.get(position);
		String url = occasion.getImageUrl().replace("&amp;", "&")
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
		// Logged only when the debug flag is on.
		if (Elgifto_Constants.DEBUG)
			Log.i(TAG, "Density: " + density);
		// A density below 0.75 leaves both sizes at 0.
		int image_size = 0, thumbnail_size = 0;
		// The bands are half-open, so a density of exactly 1.5 falls in the third band and gives
		// 300.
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
		// The encoded address becomes one query value, so any '&' in it was encoded first and
		// cannot split the parameters. For example, density 2.0 gives
		// "...&maxWidth=400&maxHeight=400".
		url = Elgifto_Constants.server_url + "Image/Get?url=" + url + "&maxWidth="
				+ image_size + "&maxHeight=" + thumbnail_size;

		if (occasion != null) {
			imageLoader.DisplayImage(url, viewHolder.ivCategory);
			viewHolder.tvProductName.setText(occasion.getGiftName());
		}
		return convertview;
	}

	class ViewHolder {
		private ImageView ivCategory;
		private TextView tvProductName;
	}
}
