/*
 * A one-pixel-high light grey text view used as a horizontal separator line.
 */
package app.data;

import android.content.Context;
import android.widget.TextView;

public class DividerView extends TextView{
	public DividerView(Context context) {
		super(context);
		setHeight(1);
		   setBackgroundColor(0xffdddddd);
	}

}
