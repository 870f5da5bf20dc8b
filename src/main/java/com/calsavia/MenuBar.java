/*
 * A bottom navigation bar of three MenuTab views, placed in the lncontext child of the inflated
 * menu layout. Tab 0 starts selected, matching selectedIndex. On ACTION_DOWN over a tab, every tab
 * is deselected, selectedIndex becomes that tab's position, and the tab is selected again.
 * MainActivity reads selectedIndex in its bar click listener to choose a page.
 */
package com.calsavia;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MenuBar extends LinearLayout {
	private List<MenuTab> tabs = null;
	/**
	 * Ranges 0 to 2, the positions in tabs; it starts at 0 to match the first tab being selected.
	 */
	public int selectedIndex = 0;

	public MenuBar(Context context) {
		super(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		// Inflated with no parent and then added, so the tabs go into its lncontext child rather
		// than into this bar.
		View menu = inflate(context, R.layout.menu, null);
		this.addView(menu);
		LinearLayout contentLayout = (LinearLayout) menu.findViewById(R.id.lncontext);

		// All three tabs share these weight-1 params with zero margins.
		lp.setMargins(0, 0, 0, 0);
		this.setGravity(Gravity.CENTER);
		tabs = new ArrayList<MenuTab>();
		tabs.add(new MenuTab(context, R.drawable.menu_11, R.drawable.menu_12,
				"首页"));
		tabs.add(new MenuTab(context, R.drawable.menu_31, R.drawable.menu_32,
				"电子档案"));
		tabs.add(new MenuTab(context, R.drawable.menu_41, R.drawable.menu_42,
				"个人中心"));
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setOnTouchListener(new TabTouchListener());
			contentLayout.addView(tabs.get(i), lp);
		}
		// Makes the first tab's look match the starting selectedIndex of 0.
		tabs.get(0).select();
	}

	class TabTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				MenuTab clickedTab = (MenuTab) v;
				for (int i = 0; i < tabs.size(); i++) {
					tabs.get(i).deselect();
					// MenuTab does not override equals, so this is an identity match against the
					// touched view.
					if (tabs.get(i).equals(clickedTab)) {
						selectedIndex = i;
					}
				}
				clickedTab.select();
				break;
			}
			// Returning false leaves the touch unconsumed, so click handling can still run.
			return false;
		}

	}

	/**
	 * Does the same select-and-index update as the touch listener, but on a click.
	 */
	class TabClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			MenuTab clickedTab = (MenuTab) arg0;
			for (int i = 0; i < tabs.size(); i++) {
				tabs.get(i).deselect();
				if (tabs.get(i).equals(clickedTab)) {
					selectedIndex = i;
				}
			}
			clickedTab.select();
		}

	}
}
