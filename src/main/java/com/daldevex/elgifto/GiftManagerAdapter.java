/*
 * Feeds a list view a flat list of gift entries, some of which act as friend section headers. The
 * sectionHeader set holds the indexes of header entries, and getItemViewType checks it to choose
 * between the two row layouts. getView inflates or reuses a row, caches its child views in a
 * ViewHolder, and lets updateSectionView fill header rows. Remaining rows are drawn as gifts, with
 * a price, a badge and an overflow button that reports clicks to IGiftManagerView. On tablets, the
 * row at selectedItemPos is drawn with swapped colors.
 */
package com.daldevex.elgifto;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevex.elgifto.entities.FriendDetails;
import com.daldevex.elgifto.entities.GiftItem;
import com.daldevex.elgifto.fragments.IGiftManagerView;
import com.daldevex.elgifto.utils.ImageUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class GiftManagerAdapter extends BaseAdapter {
    private static final String TAG = GiftManagerAdapter.class.getSimpleName();

    private IGiftManagerView giftManagerView;
	private boolean isTablet;
    /**
     * An int field starts at 0, so row 0 counts as selected until setSelectedItemPos is called.
     */
    private int selectedItemPos;
	private ImageLoader imageLoader;

	/**
	 * Caches the child views found once per inflated row. Item rows fill the first six fields and
	 * header rows fill only the friend fields, so the other fields stay null.
	 */
	private class ViewHolder {
		private RelativeLayout giftListItemLayout;
		private TextView productNameTView;
		private ImageView productIView;
		private ImageView badgeIView;
		private TextView priceTView;
        private TextView friendNameTView;
        private ImageView friendIView;
        private ImageView overflowIView;
	}

    /**
     * View type ids must lie in 0 to getViewTypeCount() - 1, which is why these are 0 and 1 and
     * the count is 2.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;
    private List<FriendDetails> friends;
    private List<GiftItem> giftItems;
    /**
     * Indexes into giftItems that are drawn as headers; only contains is used on it.
     */
    private TreeSet<Integer> sectionHeader;

    public GiftManagerAdapter(IGiftManagerView giftManagerView, boolean isTablet, List<FriendDetails> friends) {
        this.giftManagerView = giftManagerView;
        this.isTablet = isTablet;
        this.friends = friends;
        giftItems = new ArrayList<GiftItem>();
        sectionHeader = new TreeSet<Integer>();
    }

    public void addItem(final GiftItem item) {
        giftItems.add(item);
        notifyDataSetChanged();
    }

    /**
     * A header is stored in giftItems like a gift, and the index of the entry just appended is
     * recorded. For example, after three items the header goes to index 3, so positions stay right
     * only while entries are appended in display order.
     */
    public void addSectionHeader(final GiftItem item) {
        giftItems.add(item);
        sectionHeader.add(giftItems.size() - 1);
        notifyDataSetChanged();
    }

    public void setSelectedItemPos(int selectedItemPos) {
        this.selectedItemPos = selectedItemPos;
        notifyDataSetChanged();
    }

    public TreeSet<Integer> getSectionHeader() {
        return sectionHeader;
    }

    /**
     * Unlike the add methods, this setter and setGiftItems do not call notifyDataSetChanged. The
     * header indexes must still point into the current item list.
     */
    public void setSectionHeader(TreeSet<Integer> sectionHeader) {
        this.sectionHeader = sectionHeader;
    }

    public List<GiftItem> getGiftItems() {
        return giftItems;
    }

    public void setGiftItems(List<GiftItem> giftItems) {
        this.giftItems = giftItems;
    }

    @Override
	public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? TYPE_SECTION : TYPE_ITEM;
    }

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
        return giftItems.size();
	}

	@Override
	public GiftItem getItem(int position) {
		return giftItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids move when entries are inserted before a row.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
		final Resources resources = context.getResources();
		// The list only passes back a convertView made for the same view type, so the holder's
		// fields match the layout chosen here.
		int rowType = getItemViewType(position);
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			switch (rowType) {
			case TYPE_ITEM:
				convertView = View.inflate(parent.getContext(), R.layout.gift_manager_list, null);
				holder.giftListItemLayout = (RelativeLayout)convertView.findViewById(R.id.gifts_list_item);
				holder.productNameTView = (TextView)convertView.findViewById(R.id.name_tv);
				holder.priceTView = (TextView)convertView.findViewById(R.id.price_tv);
				holder.productIView = (ImageView)convertView.findViewById(R.id.product_img);
				holder.badgeIView = (ImageView)convertView.findViewById(R.id.badge);
                holder.overflowIView = (ImageView)convertView.findViewById(R.id.overflow);
				break;
			case TYPE_SECTION:
				convertView = View.inflate(parent.getContext(), R.layout.giftmanager_section, null);
				holder.friendNameTView = (TextView)convertView.findViewById(R.id.friend_name_tv);
				holder.friendIView = (ImageView)convertView.findViewById(R.id.friendimage);
				break;
			}
			// The holder is stored on the row so that a reused row skips the findViewById lookups
			// in the else branch.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		// When this returns false, the row is drawn as a gift item.
		boolean isHeader = updateSectionView(holder, position);

		if (!isHeader) {
			// The selected row swaps colors: its background takes the text color and its text
			// takes the background color. On phones the layout's own colors are left alone.
			if (isTablet) {
				if (position == selectedItemPos) {
					holder.giftListItemLayout.setBackgroundColor(resources.getColor(R.color.tab_list_text_color));
					holder.productNameTView.setTextColor(resources.getColor(R.color.tab_list_bg_color));
					holder.priceTView.setTextColor(resources.getColor(R.color.tab_list_bg_color));
				} else {
					holder.giftListItemLayout.setBackgroundColor(resources.getColor(R.color.tab_list_bg_color));
					holder.productNameTView.setTextColor(resources.getColor(R.color.tab_list_text_color));
					holder.priceTView.setTextColor(resources.getColor(R.color.tab_list_text_color));
				}
			}

			GiftItem item = getItem(position);

			// Rebound on every call so a recycled row reports its current position
			holder.overflowIView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					giftManagerView.onOverflowItemClick(v, position);
				}
			});

			holder.productNameTView.setText(item.getName());

			String url = item.getImageUrl();
			// With a null URL the recycled image view is emptied.
			if(url != null) {
                ImageUtil.loadGiftImage(url, holder.productIView);
			} else {
				holder.productIView.setImageDrawable(null);
			}

			holder.priceTView.setText("$ "+ item.getPrice());
			// A bought gift shows the purchased badge even if its target price is met. Otherwise a
			// price at or below the target shows target_reached, e.g. price 20 with target 25.
			// GONE clears a badge left on a reused row.
			if(item.isBought()) {
				holder.badgeIView.setVisibility(View.VISIBLE);
				holder.badgeIView.setImageResource(R.drawable.purchased);
			} else if(item.getPrice() <= item.getTargetPrice()) {
				holder.badgeIView.setVisibility(View.VISIBLE);
				holder.badgeIView.setImageResource(R.drawable.target_reached);
			} else {
				holder.badgeIView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	private boolean updateSectionView(ViewHolder holder, int position) {
        // Returns true after filling a header row, and false for gift rows without touching the
        // holder.
        if (sectionHeader.contains(position)) {

            int id = giftItems.get(position).getFriendId();
            // With no friend list, every header reads "Other".
            if (friends == null || friends.size() == 0) {
                holder.friendIView.setImageResource(R.drawable.default_friend_image);
                holder.friendNameTView.setText("Other");
                return true;
            }

            // Linear scan by friend id. The cast means the header layout's friendimage view must
            // be a CircularImageView.
            for (FriendDetails fd : friends) {
                if (fd.getId() == id) {
                    String url = fd.getImageUrl();
                    if (url != null) {
                        ImageUtil.loadImage((CircularImageView) holder.friendIView, url);

                    } else {
                        holder.friendIView.setImageResource(R.drawable.default_friend_image);
                    }
                    holder.friendNameTView.setText(fd.getFirstName() + " " + fd.getLastName());
                    return true;
                }
                // This test runs inside the loop after the match test. So id 0 shows "Other" as
                // soon as the first friend fails to match, unless that friend's own id is 0.
                if (id ==0) {
                    holder.friendIView.setImageResource(R.drawable.default_friend_image);
                    holder.friendNameTView.setText("Other");
                    return true;
                }

            }
            // Reached when no friend matches a non-zero id, e.g. a removed friend: shown as "Other".
            holder.friendIView.setImageResource(R.drawable.default_friend_image);
            holder.friendNameTView.setText("Other");
            return true;
        }
        return false;
    }
}
