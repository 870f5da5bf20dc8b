/*
 * Black, 12sp label view that keeps its construction text for getLabel.
 */
package app.data;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class LabelView extends TextView {

	private String label = "";

	public LabelView(Context ctx, String str) {
		super(ctx);
		this.setPadding(0, 14, 0, 14);
		this.setTextColor(Color.BLACK);

		this.setText(str);
		this.setTextSize(12);

		label = str;
	}

	public LabelView(Context ctx, String str, int padding) {
		super(ctx);
		// No left inset; the given value is used for top, right and bottom padding.
		this.setPadding(0, padding, padding, padding);
		this.setTextColor(Color.BLACK);

		this.setText(str);
		this.setTextSize(12);

		label = str;
	}

	public String getLabel(){
		return label;
	}
}
