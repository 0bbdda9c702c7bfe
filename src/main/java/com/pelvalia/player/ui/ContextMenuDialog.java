/*
 * Shows a menu as a list in a dialog anchored at the top right, just under the action bar, and
 * records which row was tapped. The constructor copies only visible items into a new ActionMenu,
 * so adapter positions index that copy and not the caller's menu. onCreate builds the ListView
 * around a ContextMenuAdapter, and a tap stores the position and dismisses. After dismissal,
 * getSelectedItem returns the chosen item, or null when the dialog closed without a tap.
 */
package com.pelvalia.player.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelvalia.player.R;
import com.pelvalia.ui.menu.ActionMenu;

/**
 * Shows a context menu with the visible items of a menu.
 */
public class ContextMenuDialog extends Dialog implements AdapterView.OnItemClickListener {

	private ListAdapter adapter;
	/**
	 * Package-private so ContextMenuAdapter can read the copied menu.
	 */
	Menu menu;
	/**
	 * -1 means no row has been tapped.
	 */
	int selectedIndex = -1;
	/**
	 * Applied to the list in onCreate; 0 is a fully transparent color value.
	 */
	int backgroundColor = 0;
	boolean showIcons = false;
	
	public ContextMenuDialog(Context context, Menu menu) {
		super(context, R.style.CustomMenuDialog);

		//Copy only the visible items to an ActionMenu
		this.menu = copyVisibleItems(menu);
	}
	
	public ContextMenuDialog(Context context, Menu menu, boolean showIcons) {
		super(context, R.style.CustomMenuDialog);
		//Copy only the visible items to an ActionMenu
		this.menu = copyVisibleItems(menu);
		this.showIcons = showIcons;
	}
	
	private int dpToPx(int dp) {
	    float density = getContext().getResources().getDisplayMetrics().density;
	    // The cast truncates: 220 dp at density 1.5 gives 330 px, and 8 dp at density 1.33 gives
	    // 10 px.
	    return (int) ((float)dp * density);
	}

	private Menu copyVisibleItems(Menu menu) {
		Menu outMenu = new ActionMenu(getContext());
		for( int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.isVisible()) {
				// Only group, id, order, title and icon are copied to the new item.
				outMenu.add(item.getGroupId(), item.getItemId(), item.getOrder(), item.getTitle()).setIcon(item.getIcon());
			}
		}
		return outMenu;
	}
	
	public MenuItem getSelectedItem() {
		// The index refers to the copied menu of visible items.
		return selectedIndex >= 0 ? menu.getItem(selectedIndex) : null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new ContextMenuAdapter(this);
		ListView list = new ListView(getContext());
		list.setAdapter(adapter);
		list.setSelector(R.drawable.layar_custom_menu_button);
		list.setOnItemClickListener(this);
		list.setBackgroundColor(backgroundColor);
		setContentView(list);
		setCanceledOnTouchOutside(true);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.TOP | Gravity.RIGHT;
		// Places the dialog 8 dp above the action bar's bottom edge: a 112 px bar at density 2
		// gives y = 112 - 16 = 96.
		lp.y = getContext().getResources().getDimensionPixelSize(R.dimen.actionbar_height) - dpToPx(8);
		lp.width = dpToPx(220);
		getWindow().setAttributes(lp);
	}
	
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		selectedIndex = position;
		dismiss();
	}
}
