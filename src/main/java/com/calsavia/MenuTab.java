/*
 * A vertical tab of an icon above a centered label, switching between two drawable ids and two
 * label colors for its normal and selected states.
 */
package com.calsavia;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MenuTab extends LinearLayout {

	/**
	 * Drawable resource ids from the constructor; the tab starts showing the normal one.
	 */
	private int normalIcon = 0;
	private int selectedIcon = 0;

	private ImageView icon = null;
	private TextView label = null;

	public MenuTab(Context context, int normalDrawable, int selectedDrawable,
			String title) {
		super(context);
		this.setGravity(Gravity.CENTER);
		this.normalIcon = normalDrawable;
		this.selectedIcon = selectedDrawable;
		this.setOrientation(LinearLayout.VERTICAL);

		icon = new ImageView(context);
		// Each state change loads the drawable again by id rather than caching it.
		Drawable d = this.getResources().getDrawable(normalIcon);
		icon.setImageDrawable(d);
		this.addView(icon);

		label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setText(title);
		this.addView(label);
	}

	public void select() {
		Drawable d = this.getResources().getDrawable(selectedIcon);

		icon.setImageDrawable(d);
		// Colors are ARGB with full alpha; deselect restores the other one.
		label.setTextColor(0xff0083CE);
	}

	public void deselect() {
		Drawable d = this.getResources().getDrawable(normalIcon);

		icon.setImageDrawable(d);
		label.setTextColor(0xff222222);
	}
}
