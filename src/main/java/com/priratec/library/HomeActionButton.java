/*
 * Compound button built from styled attributes: the constructor reads a title, an image resource
 * and a wide flag, inflates one of two layouts into itself, and fills the title and image views.
 * Later calls look up views in the inflated tree to change the title or badge text, and route
 * clicks to the inner main layout.
 */
package com.priratec.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import in.mimsconsult.mims.com.R;

public class HomeActionButton extends LinearLayout {
	private TextView badgeView;
	private boolean wide;
	private View rootView;
	private TextView titleView;
	private ImageView imageView;
	
	public HomeActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Attribute indices follow R.styleable.MimsLibraryStyle: 0 is the title, 1 the image
		// resource and 2 the wide flag.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MimsLibraryStyle);
		// The wide flag defaults to false and picks which of the two layouts is inflated.
		wide = typedArray.getBoolean(2, false);
		String title = typedArray.getString(0);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (wide) {
			// The third argument is true, so the layout is attached to this LinearLayout and the
			// returned root is this view itself.
			rootView = inflater.inflate(R.layout.home_action_button_wider_layout, this, true);
		} else {
			rootView = inflater.inflate(R.layout.home_action_button_layout, this, true);
		}
		
		titleView = (TextView)rootView.findViewById(R.id.tv_title);
		titleView.setText(title);
		
		imageView = (ImageView) rootView.findViewById(R.id.img_title);
		imageView.setImageResource(typedArray.getResourceId(1, -1));
		// Recycled only after the image resource is read, because the TypedArray cannot be used
		// once it is recycled.
		typedArray.recycle();
	}
	
	public void setBadgeValue(String s) {
		badgeView = (TextView)rootView.findViewById(R.id.tv_badge);
		badgeView.setText(s);
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		// Clicks are registered on the inflated main layout rather than on this view, so the inner
		// layout receives the touch.
		LinearLayout bg = (LinearLayout) rootView.findViewById(R.id.main_layout);
		bg.setOnClickListener(listener);
	}
	
	public void setText(String s) {
		titleView = (TextView)rootView.findViewById(R.id.tv_title);
		titleView.setText(s);
	}
}
