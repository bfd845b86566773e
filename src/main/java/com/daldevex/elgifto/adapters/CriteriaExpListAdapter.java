/*
 * Backs an expandable list of attribute groups whose children are toggle check boxes, and keeps
 * every chosen attribute value id in one shared list, attrValueIds. Each tap goes through
 * onClickChildItemAction, which edits that list under per-group limits, asks the view to collapse,
 * expand or recount matches, and then refreshes. On each rebind, updateChildView reads the list
 * back to mark children selected or disabled, and updateGroupView uses it to retitle headers with
 * the chosen values. Group headers are tracked in groupViewMap, so a header can be retitled
 * straight after a tap, before the list rebinds. Group 0 is drawn as images for three known ids
 * instead of text.
 */
package com.daldevex.elgifto.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daldevex.elgifto.R;
import com.daldevex.elgifto.entities.Attribute;
import com.daldevex.elgifto.fragments.ISelectCriteriaView;
import com.daldevex.elgifto.utils.AppConstants;
import com.daldevex.elgifto.utils.FontManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CriteriaExpListAdapter extends BaseExpandableListAdapter {
	private static final String TAG = CriteriaExpListAdapter.class.getSimpleName();
	private List<AppConstants.AttributeHeader> listDataHeader;
	/**
	 * Children per header; every header in listDataHeader needs an entry here, since the count,
	 * lookup and title code read it without a null check.
	 */
	private HashMap<AppConstants.AttributeHeader, List<Attribute>> listDataChild;
	private ISelectCriteriaView selectCriteriaView;
	/**
	 * Maps a selected attribute value id to a comma-separated string of ids that are disabled
	 * while it stays selected.
	 */
	private HashMap<Integer, String> negativeAttrIdMap;
	private static final int FUZZIES_ATTRIBUTE_VALUE = 547;
	private static final int CHICK_ATTRIBUTE_VALUE = 434;
	private static final int DUDE_ATTRIBUTE_VALUE = 433;
	/**
	 * Selected attribute value ids across all groups, in tap order; getAttrValueIds hands out this
	 * same list.
	 */
	private List<Integer> attrValueIds;
	/**
	 * Holder most recently bound for each group position, so a click can retitle the header
	 * without a rebind. A recycled holder is kept only under the position it now shows.
	 */
	private HashMap<Integer, ViewHolder> groupViewMap;

	public CriteriaExpListAdapter(ISelectCriteriaView selectCriteriaView,
			List<AppConstants.AttributeHeader> listDataHeader,
			HashMap<AppConstants.AttributeHeader, List<Attribute>> listDataChild,
			HashMap<Integer, String> negativeAttrIdMap) {

		this.selectCriteriaView = selectCriteriaView;
		this.listDataHeader = listDataHeader;
		this.listDataChild = listDataChild;
		this.negativeAttrIdMap = negativeAttrIdMap;
		groupViewMap = new HashMap<Integer, ViewHolder>();
		attrValueIds = new ArrayList<Integer>();
	}

	@Override
	public int getGroupCount() {
		return this.listDataHeader.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.listDataChild.get(this.listDataHeader.get(groupPosition))
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.listDataHeader.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.listDataChild.get(this.listDataHeader.get(groupPosition))
				.get(childPosition);
	}

	/**
	 * Ids are just positions; with hasStableIds false the widget does not rely on them across data
	 * changes.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		final String headerTitle = ((AppConstants.AttributeHeader) getGroup(groupPosition))
				.name();

		Context context = parent.getContext();
		// Inflate and style only for a new row; a recycled row already carries its holder in the
		// tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_group, null);

			ViewHolder holder = new ViewHolder();
			holder.tv = (TextView) convertView
					.findViewById(R.id.criteria_attribute_header);
			holder.tv.setTypeface(FontManager.setFont(parent.getContext(),
					FontManager.FontType.BOLD));
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		groupViewMap.values().remove(holder);
		groupViewMap.put(groupPosition, holder);

		// Passes false, so the color follows the selection count: black with the group name when
		// nothing is chosen, green otherwise.
		updateGroupView(headerTitle, groupPosition, false);

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition,
			final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		Context context = parent.getContext();

		final Attribute attribute = (Attribute) getChild(groupPosition,
				childPosition);

		// The string array is indexed by group position, so it needs at least as many entries as
		// there are groups.
		final String childHeaderText = context.getResources()
				.getStringArray(R.array.criteria_list_header)[groupPosition];

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_item, null);

			ChildViewHolder childHolder = new ChildViewHolder();

			childHolder.tvHeader = (TextView) convertView
					.findViewById(R.id.criteria_attribute_list_header);

			childHolder.ctView = (CheckBox) convertView
					.findViewById(R.id.criteria_attribute_list_item);

			childHolder.ctView.setTypeface(FontManager.setFont(parent.getContext(),
					FontManager.FontType.ROMAN));

			childHolder.tvHeader.setTypeface(FontManager.setFont(parent.getContext(),
					FontManager.FontType.BOLD));

			convertView.setTag(childHolder);
		}

		ChildViewHolder childHolder = (ChildViewHolder) convertView.getTag();

		// The tag carries the bound Attribute, so the click handler and updateChildView read the
		// item this recycled box now shows.
		childHolder.ctView.setTag(attribute);

		// The listener is replaced on every bind, so a recycled box reports its current group
		// position rather than the one it was created for.
		childHolder.ctView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickChildItemAction((CheckBox) v, groupPosition);
			}
		});

		// Only the first child shows the section heading, so each group's heading appears once
		// above its items.
		if (childPosition == 0) {
			childHolder.tvHeader.setVisibility(View.VISIBLE);

			childHolder.tvHeader.setText(childHeaderText);

		} else {
			childHolder.tvHeader.setVisibility(View.GONE);
		}

		updateChildView(childHolder.ctView, groupPosition);

		return convertView;
	}

	/**
	 * Builds the header text from this group's selected values, joined with ", " in child order;
	 * for example, chosen Red and Blue give "Red, Blue" in green. headerTitle is used only when
	 * none are chosen, and isItemSelect true forces green regardless of the count.
	 */
	private void updateGroupView(final String headerTitle, int groupPosition,
			boolean isItemSelect) {
		// A group whose header is not shown now is titled when its header is bound.
		if (groupViewMap.get(groupPosition) == null)
			return;
		TextView tv = groupViewMap.get(groupPosition).tv;

		Context context = tv.getContext();

		List<Attribute> attrList = listDataChild.get(listDataHeader
				.get(groupPosition));

		String title = "";
		int count = 0;
		for (Attribute attr : attrList) {

			if (attrValueIds.contains(attr.getAttributeValueId())) {
				if (title.isEmpty())
					title = attr.getAttributeValue();
				else {
					title += ", " + attr.getAttributeValue();
				}
				count++;
			}
		}

		if (!isItemSelect) {
			if (count == 0) {
				title = headerTitle;
				tv.setTextColor(context.getResources().getColor(
						R.color.black_color));
			} else if (count > 0) {
				tv.setTextColor(context.getResources().getColor(
						R.color.green_color));
			}
		} else {
			tv.setTextColor(context.getResources().getColor(
					R.color.green_color));
		}
		tv.setText(title);
	}

	/**
	 * Toggles the tapped attribute. In group 0 a tap on a selected item clears every selection in
	 * all groups; elsewhere only that id is removed and a new matching count is requested.
	 */
	private void onClickChildItemAction(CheckBox cb, int groupPos) {
		Attribute attr = (Attribute) cb.getTag();
		Integer attrValId = attr.getAttributeValueId();

		// Tapping an id that is already selected deselects it.
		if (attrValueIds.contains(attrValId)) {
			if (groupPos == 0) {
				attrValueIds.clear();
			} else {
				attrValueIds.remove(attrValId);
				selectCriteriaView.requestForMatchingCount(attrValueIds);
			}

			// Rebinds all rows so that disabled states which depended on the removed ids are
			// lifted and headers are retitled.
			notifyDataSetChanged();

			if (!listDataHeader.contains(attr.getAttributeValue())) {

				updateGroupView(listDataHeader
						.get(groupPos).name(), groupPos, false);
			}
		} else {

			// Scans the group's current picks before adding. In groups 2 to 4 a third pick is
			// refused: with two already chosen the count reaches 2 and the alert shows with
			// nothing changed. In every other group each earlier pick is dropped (group 0 wipes
			// all groups), so those groups keep a single choice.
			int selectItemsCount = 0;

			for (Attribute attribute : listDataChild.get(listDataHeader
					.get(groupPos))) {
				Integer id = attribute.getAttributeValueId();

				if (attrValueIds.contains(id)) {
					selectItemsCount++;

					if (groupPos >= 2 && groupPos <= 4) {
						if (selectItemsCount > 1) {
							selectCriteriaView.showAlertOnMoreSelect();
							return;
						}
					}else{
						if (groupPos == 0)
							attrValueIds.clear();
						else
							attrValueIds.remove(id);

						notifyDataSetChanged();
					}
				}
			}

			// The new id is added after the scan, so the scan never counts or removes it.
			attrValueIds.add(attrValId);

			// Picks in group 0 do not trigger a match count.
			if (groupPos > 0)
				selectCriteriaView.requestForMatchingCount(attrValueIds);

			int selectCount = 0;

			// Groups 2 to 4 collapse only once they hold two picks: the first pick leaves the
			// group open and the second closes it. Other groups close after any pick.
			if (groupPos >= 2 && groupPos <= 4) {
				for (Attribute attribute : listDataChild.get(listDataHeader
						.get(groupPos))) {
					Integer id = attribute.getAttributeValueId();
					if (attrValueIds.contains(id)) {
						selectCount++;
					}
				}

				if (selectCount > 1) {
					selectCriteriaView.setCollapseGroup(groupPos);
				}

			} else {
				selectCriteriaView.setCollapseGroup(groupPos);

			}

			// A pick in group 0 moves straight on to group 1.
			if (groupPos < 1) {
				selectCriteriaView.setExpandGroup(groupPos + 1);
			}

			// Retitles the header at once. Only the tapped box is restyled here; other children
			// refresh when the list next rebinds.
			updateGroupView(attr.getAttributeValue(), groupPos, false);

			updateChildView(cb, groupPos);

		}

	}

	/**
	 * A child is selected when its id is in attrValueIds, and disabled when any selected id maps
	 * in negativeAttrIdMap to a comma-separated list holding this id as one of its entries; id 43
	 * does not match a list holding "433".
	 */
	private void updateChildView(final CheckBox ctView, int groupPosition) {
		Attribute attr = (Attribute) ctView.getTag();
		String childText = attr.getAttributeValue();
		Integer attrId = attr.getAttributeValueId();

		Boolean isSelected = Boolean.FALSE;
		Boolean isDisable = Boolean.FALSE;
		if (!attrValueIds.isEmpty()) {

			for (Integer id : attrValueIds) {

				if (id.intValue() == attr.getAttributeValueId())
					isSelected = Boolean.TRUE;

				String value = negativeAttrIdMap.get(id);

				// Stripping spaces lets a list written as "12, 7" match the same as "12,7".
				if (value != null && ("," + value.replace(" ", "") + ",").contains("," + attrId + ","))
					isDisable = Boolean.TRUE;
			}
		}

		// Group 0 children show an image per id instead of their text.
		if (groupPosition == 0) {
			
			ctView.setText("");

			replaceTextToImage(ctView, isSelected, isDisable);
		} else{
			
			ctView.setText(childText);
			changeChildBg(ctView, isSelected, isDisable);
		}
	}

	/**
	 * Disabled wins over selected: a disabled box is grayed and cannot be tapped, even if its own
	 * id is selected.
	 */
	private void changeChildBg(CheckBox ctView, boolean isSelected,
			boolean isDisable) {
		if (isDisable) {
			ctView.setBackgroundResource(R.drawable.attributes_custom_negative_selection);
			ctView.setTextColor(Color.LTGRAY);
			ctView.setEnabled(Boolean.FALSE);
		} else {
			ctView.setEnabled(Boolean.TRUE);
			if (isSelected) {
				ctView.setBackgroundResource(R.drawable.attributes_custom_selected_button);
			} else {
				ctView.setBackgroundResource(R.drawable.attributes_custom_button);
			}
			ctView.setTextColor(ctView.getResources().getColor(
					R.color.black_color));
		}
	}

	/**
	 * Only the three id constants get images; any other id in group 0 leaves the box's background
	 * and enabled state as they were last set.
	 */
	private void replaceTextToImage(CheckBox ctView, boolean isSelected,
			boolean isDisable) {
		Attribute attr = (Attribute) ctView.getTag();

		switch (attr.getAttributeValueId()) {
		case FUZZIES_ATTRIBUTE_VALUE:
			changeFuzziesBg(ctView, isSelected, isDisable);
			break;

		case CHICK_ATTRIBUTE_VALUE:
			changeChickBg(ctView, isSelected, isDisable);
			break;

		case DUDE_ATTRIBUTE_VALUE:
			changeDudeBg(ctView, isSelected, isDisable);
			break;

		default:
			break;
		}
	}

	/**
	 * Same disabled, selected or normal order as changeChildBg, using image backgrounds and no
	 * text color; changeChickBg and changeFuzziesBg follow the same pattern.
	 */
	private void changeDudeBg(CheckBox ctView, boolean isSelected,
			boolean isDisable) {
		if (isDisable) {
			ctView.setBackgroundResource(R.drawable.dude_negative);
			ctView.setEnabled(Boolean.FALSE);
		} else {
			ctView.setEnabled(Boolean.TRUE);
			if (isSelected) {
				ctView.setBackgroundResource(R.drawable.dude_selected);
			} else {
				ctView.setBackgroundResource(R.drawable.dude_normal);
			}
		}
	}

	private void changeChickBg(CheckBox ctView, boolean isSelected,
			boolean isDisable) {
		if (isDisable) {
			ctView.setBackgroundResource(R.drawable.chick_negative);
			ctView.setEnabled(Boolean.FALSE);
		} else {
			ctView.setEnabled(Boolean.TRUE);
			if (isSelected) {
				ctView.setBackgroundResource(R.drawable.chick_selected);
			} else {
				ctView.setBackgroundResource(R.drawable.chick_normal);
			}
		}
	}

	private void changeFuzziesBg(CheckBox ctView, boolean isSelected,
			boolean isDisable) {
		if (isDisable) {
			ctView.setBackgroundResource(R.drawable.fuzzies_negative);
			ctView.setEnabled(Boolean.FALSE);
		} else {
			ctView.setEnabled(Boolean.TRUE);
			if (isSelected) {
				ctView.setBackgroundResource(R.drawable.fuzzies_selected);
			} else {
				ctView.setBackgroundResource(R.drawable.fuzzies_normal);
			}
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class ViewHolder {
		private TextView tv;
	}

	private class ChildViewHolder {
		private CheckBox ctView;
		private TextView tvHeader;
	}

	/**
	 * Returns the live list, not a copy; changes made through it skip the refresh that a tap
	 * performs.
	 */
	public List<Integer> getAttrValueIds() {
		return attrValueIds;
	}

	/**
	 * Empties the selection in every group; the rebind then retitles headers and re-enables
	 * children.
	 */
	public void clearSelection() {
		attrValueIds.clear();
		notifyDataSetChanged();
	}
}
