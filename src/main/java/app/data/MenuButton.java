/*
 * A pressable LinearLayout that shows a centred white label on a button background and swaps the
 * background while pressed. The three-argument constructor shows only the label; the two-argument
 * one adds a small icon to its right. Inner views are made non-focusable and non-clickable so
 * focus and touches go to the outer layout. Its touch listener changes the background and returns
 * false, so normal click handling still runs.
 */
package app.data;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsavia.R;

public class MenuButton extends LinearLayout {
	Context context=null;
	private TextView label=null;
	LinearLayout root=this;

	/**
	 * The int argument only picks this overload; its value does not affect the layout.
	 */
	public MenuButton(Context c, String l,int useless){
		super(c);
		context=c;

        LinearLayout wrapper = new LinearLayout(context);

		// Fill-parent with weight 1 lets the label, and then the wrapper, take all the available
		// space.
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT,1);

		root.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonbg));

        label = new TextView(context);
    	// The 10-pixel top and bottom padding sets the button's height around the 16sp label.
    	label.setPadding(0, 10, 0, 10);
		label.setTextSize(16);
		label.setTextColor(0xffffffff);
		label.setGravity(android.view.Gravity.CENTER);
       	label.setText(l);

       	wrapper.addView(label, layoutparams);

       	addView(wrapper, layoutparams);

    	wrapper.setFocusable(false);
    	wrapper.setClickable(false);
    	label.setFocusable(false);
    	label.setClickable(false);
        this.setFocusable(true);
        this.setClickable(true);
        this.setOnTouchListener(new PressFeedbackListener());
	}


	public MenuButton(Context c, String l){
		super(c);
		context=c;

        LinearLayout wrapper = new LinearLayout(context);

		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT,1);
        LinearLayout.LayoutParams layoutparams2 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT,9);
        // The icon is drawn at a fixed 20x20 pixels, centred in its cell.
        LinearLayout.LayoutParams layoutparams3 = new LinearLayout.LayoutParams(20, 20,1);
        LinearLayout.LayoutParams wrapperparams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT,1);
        // 4-pixel top and bottom margins separate stacked buttons.
        wrapperparams.setMargins(0,4,0, 4);

		root.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonbg));

        label = new TextView(context);
		label.setTextSize(20);
		label.setTextColor(0xffffffff);
		label.setGravity(android.view.Gravity.CENTER);
       	label.setText(l);

       	ImageView imageview = new ImageView(context);
		imageview.setImageResource(R.drawable.action);

		LinearLayout ar = new LinearLayout(context);
		ar.setGravity(android.view.Gravity.CENTER);
        ar.addView(imageview, layoutparams3);

       	wrapper.addView(label, layoutparams);
       	wrapper.addView(ar, layoutparams2);
       	addView(wrapper, wrapperparams);

    	wrapper.setFocusable(false);
    	wrapper.setClickable(false);
    	label.setFocusable(false);
    	label.setClickable(false);
        this.setFocusable(true);
        this.setClickable(true);
        this.setOnTouchListener(new PressFeedbackListener());
	}

	/**
	 * Both constructors create label, so it is never null here.
	 */
	public void setLabelText(String text){
		label.setText(text);
	}

	/**
	 * Down shows the pressed drawable; up and cancel restore the normal one, and other actions
	 * such as move leave it alone. Returning false lets the event reach the view's own handling,
	 * which keeps clicks working.
	 */
	class PressFeedbackListener implements OnTouchListener{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						root.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonoverbg));
						break;
					case MotionEvent.ACTION_UP:
						root.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonbg));
						break;
					case MotionEvent.ACTION_CANCEL:
						root.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonbg));
						break;
				}
				return false;
			}
	}
}
