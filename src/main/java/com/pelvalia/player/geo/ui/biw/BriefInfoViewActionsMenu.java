/*
 * Builds the action buttons shown inside BriefInfoView as rows of up to three equal-width items.
 * populate counts the POI's visible actions and rows through ActionVisibility and lays out each
 * row. When there are more than six visible actions, it puts a More item in the sixth slot. Each
 * item's click listener is given this menu along with the layer and POI; the owner sets the menu's
 * actionHandler and fragmentManager fields.
 */
package com.pelvalia.player.geo.ui.biw;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalia.data.Action;
import com.pelvalia.data.ActionIcons;
import com.pelvalia.data.POI;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.player.ActionExecutor;
import com.pelvalia.player.R;
import com.pelvalia.util.Logger;

/**
 * View, which display buttons for actions inside BriefInfoView. Layout of this
 * view contains vertical LinearLayout to set up rows of actions, with up to
 * three actions per row.
 * 
 * 
 */

public class BriefInfoViewActionsMenu extends LinearLayout {

	private final Context context;
	private final int itemHeight;
	private final int itemPadding;
    ActionExecutor actionHandler;
    FragmentManager fragmentManager;

	private static final String LOG_TAG = BriefInfoViewActionsMenu.class
			.getSimpleName();

	public BriefInfoViewActionsMenu(Context context, AttributeSet attrs) {
	    
		super(context, attrs);
		this.context = context;
		final float density = context.getResources().getDisplayMetrics().density;
		// Sizes are dp converted to pixels; at density 2.0 an item is 84 px high with 8 px
		// padding.
		this.itemHeight = (int) (42 * density);
		this.itemPadding = (int) (4 * density);

		setOrientation(VERTICAL);
	}


	/**
	 * Creates action item for the passed action.
	 * 
	 * @param layer
	 * @param poi
	 * @param action
	 * @return view for this action with initialized clickListener.
	 */
	private View createActionItem(Layer20 layer, POI poi, Action action) {
		final LinearLayout linearLayout = new LinearLayout(context);
		// Width 0 with weight 1 makes every item in a row share the width equally.
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				0, itemHeight, 1f);
		linearLayout.setLayoutParams(params);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout
				.setBackgroundResource(R.drawable.layar_biw_action_item_background);
		linearLayout.setClickable(true);
        linearLayout.setOnClickListener(new ActionClickListener(this, layer, poi, action));

		final ImageView img = new ImageView(context);
		img.setScaleType(ScaleType.CENTER);
		img.setImageResource(ActionIcons.getIconResource(action.getType()));

		LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		img.setLayoutParams(imgLayoutParams);
		img.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);

		final TextView text = new TextView(context);
		text.setText(action.getLabel());
		LayoutParams textParams = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1f);
		text.setLayoutParams(textParams);
		text.setTextColor(Color.BLACK);
		text.setMaxLines(2);
		text.setEllipsize(TruncateAt.END);

		linearLayout.addView(img);

		linearLayout.addView(text);
		return linearLayout;
	}

	private View createMoreItem(Layer20 layer, POI poi) {
	    
		final LinearLayout linearLayout = new LinearLayout(context);
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				0, itemHeight, 1f);
		linearLayout.setLayoutParams(params);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout
				.setBackgroundResource(R.drawable.layar_biw_action_item_background);
		linearLayout.setClickable(true);
		linearLayout.setOnClickListener( new MoreClickListener(this, layer, poi));

		final ImageView img = new ImageView(context);
		img.setScaleType(ScaleType.CENTER);
		img.setImageResource(ActionIcons
				.getIconResource(18));

		LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		img.setLayoutParams(imgLayoutParams);
		img.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);

		final TextView text = new TextView(context);
		text.setText(context.getString(R.string.poi_action_more));
		LayoutParams textParams = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1f);
		text.setLayoutParams(textParams);
		text.setTextColor(Color.BLACK);
		text.setMaxLines(2);
		text.setEllipsize(TruncateAt.END);

		linearLayout.addView(img);

		linearLayout.addView(text);
		return linearLayout;
	}

	private View getHorizontalSeparator() {
		final View v = new View(context);
		LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 1);		
		v.setLayoutParams(params);
		v.setBackgroundResource(R.drawable.layar_divider_horizontal_bright);
		return v;
	}

	private View getVerticalSeparator() {
		final View v = new View(context);
		v.setLayoutParams(new LinearLayout.LayoutParams(1, LayoutParams.FILL_PARENT));
		v.setBackgroundColor(Color.GRAY);
		return v;
	}

	/**
	 * clear all current rows of actions
	 */
	public void clear() {
		removeAllViews();
		// GONE frees the menu's space in the surrounding layout as well as emptying it.
		setVisibility(GONE);
	}

	/**
	 * Populate menu with actions from ActionVisibility.
	 * 
	 * @see ActionVisibility#countRows(POI)
	 * @see ActionVisibility#countVisibleActions(POI)
	 * 
	 * @param layer
	 * @param poi
	 */
	public  void populate(Layer20 layer, POI poi) {

		// clear to reuse the same group
		removeAllViews();
		// A null POI leaves the menu empty but does not change its visibility.
		if (poi == null) {
			return;
		}

		final int actionCount = ActionVisibility.countVisibleActions(poi);
		Logger.debug(LOG_TAG, "count " + actionCount);

		if (actionCount == 0) {
			return;
		}

		// Number of rows as reported by ActionVisibility; it sizes the row array and bounds the
		// outer loop.
		final int visibleActionCount = ActionVisibility.countRows(poi);

		// ai counts the invisible actions skipped so far across all rows, so slot i maps to
		// poi.actions[i + ai].
		int ai = 0;
		int fromPosition = 0;
		// Each row covers the slots from fromPosition up to but not including toPosition, at most
		// three wide; with 7 visible actions the rows are 0-3, 3-6 and 6-7.
		int toPosition = Math.min(actionCount, 3);

		LinearLayout[] ll = new LinearLayout[visibleActionCount];
		for (int h = 0; h < visibleActionCount; h++) {
			LinearLayout l = new LinearLayout(context);
			l.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			ll[h] = l;

			for (int i = fromPosition; i < toPosition; i++) {
				// A vertical separator goes before every item except the first in a row.
				if ((i - fromPosition) > 0) {
					l.addView(getVerticalSeparator());
				}

				Logger.debug(LOG_TAG, "add item #" + i + " from "
						+ fromPosition + " to " + toPosition);

				// Slot 5 becomes the More item when actionCount is above 6, and the row ends
				// there. With 7 actions the menu shows five buttons and More; with exactly 6, the
				// sixth action gets a normal button.
				if (i == 5
						&& i < actionCount - 1) {
					l.addView(createMoreItem(layer, poi));
					break;
				}

				Action action;
				// Slots past actionCount add nothing. Otherwise the loop steps past invisible
				// entries until it finds a visible action for this slot.
				if (i < actionCount) {

					boolean visible;
					do {
						action = poi.actions[i + ai];

						visible = ActionVisibility.isVisible(poi, action);
						if (visible == false) {
							ai++;
						}
					} while (visible == false);

					l.addView(createActionItem(layer, poi, action));
					Logger.debug(LOG_TAG, "add action");
				}
			}

			fromPosition = toPosition;
			// Computes the next window: toPosition 3 with 4 actions gives min(1, 3) + 3 = 4, a row
			// with one item.
			toPosition = Math.min(actionCount - toPosition, 3) + toPosition;
		}

		// Rows are added only after all are built, each preceded by a horizontal separator,
		// including the first.
		for (int i = 0; i < visibleActionCount; i++) {
			addView(getHorizontalSeparator());
			addView(ll[i]);
		}

		setVisibility(VISIBLE);
	}

	public void setActionHandler(ActionExecutor actionHandler) {
		this.actionHandler = actionHandler;
	}

	public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
