/*
 * Displays one tip at a time: a title, an optional hint with %appname% replaced by the configured
 * app name, and either the tip's icon or a scaled camera picture. showNextTip picks the tip from
 * how many tips it has already shown, and hideTip and isShown switch and report the view's own
 * visibility. The child views are looked up in onFinishInflate, so showTip needs that to have run.
 */
package com.pelvalia.player.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalia.player.BuildFlavor;
import com.pelvalia.player.PlayerConfig;
import com.pelvalia.player.R;

public class TipView extends LinearLayout {
	private ImageView imageView;
	private TextView messageView, titleView;
	private TipType tipType = TipType.NOTHING_FOUND_1; 
	/**
	 * Counts calls to showNextTip; nothing in this class resets it.
	 */
	private int shownCount = 0;
	private String cameraImagePath;
	private boolean cameraRotation;
	
	public TipView(Context context) {
		super(context);
	}
	
	public TipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.layar_tip_view, this);
	}
	
	@SuppressLint("NewApi")
	public TipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		titleView = (TextView) findViewById(R.id.tip_title);
		messageView = (TextView) findViewById(R.id.tip_text);
		imageView = (ImageView) findViewById(R.id.tip_image);
	}
	
	public void setCameraImagePath(String cameraImagePath) {
		this.cameraImagePath = cameraImagePath;
	}
	
	public void setCameraRotation(boolean cameraRotation) {
		this.cameraRotation = cameraRotation;
	}
	
	public void showNextTip() {
		// Call 0 shows NOTHING_FOUND_1 and call 1 shows NOTHING_FOUND_2. From the third call on,
		// the third tip repeats, and the SDK platform gets the variant with one hint fewer.
		switch(shownCount++) {
			case 0 :
				showTip(TipType.NOTHING_FOUND_1);
				break;
			
			case 1 :
				showTip(TipType.NOTHING_FOUND_2);
				break;
			
			default:
				if (PlayerConfig.getInstance().getPlatform() == BuildFlavor.SDK) {
					showTip(TipType.NOTHING_FOUND_3_SDK);
				}
				else {
					showTip(TipType.NOTHING_FOUND_3);
				}
				break;
		}
	}
	
	public void showPointBackTip() {
		showTip(TipType.POINT_BACK_AT_PAGE);
	}
	
	private void showTip(TipType tt) {
		tipType = tt;
		
		titleView.setText(tipType.titleRes);
		// A result of 0 means the tip has no hints, so the message is cleared.
		if (tipType.pickHintRes() != 0) {
			String appName = PlayerConfig.getInstance().getAppName();
			String text = getResources().getString(tipType.pickHintRes()).replaceAll("%appname%", appName);
			messageView.setText(text);

		} else {
			messageView.setText("");
		}
		// An empty message is set to GONE so it takes no layout space.
		if ("".equals(messageView.getText())) {
			messageView.setVisibility(GONE);
		} else {
			messageView.setVisibility(VISIBLE);
		}
		// With icon 0 the camera image is used instead; if no path is set or decoding returns
		// null, the image view keeps its previous content.
		if (tipType.iconRes == 0) {
			if (cameraImagePath != null) {
				Bitmap sourceBitmap = BitmapFactory.decodeFile(cameraImagePath);
				Matrix m = new Matrix();
				// The image is halved, then optionally rotated: 1280x720 becomes 640x360, or
				// 360x640 when rotated 90 degrees.
				m.postScale(0.5f, 0.5f);
				if (cameraRotation) {
		    		m.postRotate(90);
				}
				if (sourceBitmap != null) {
					sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), m, true);
					imageView.setImageBitmap(sourceBitmap);
				}
			}
		} else {
			imageView.setImageResource(tipType.iconRes);
		}

		setVisibility(VISIBLE);
	}
	
	public void hideTip() {
		setVisibility(GONE);
	}
	
	/**
	 * Checks only this view's own visibility and not its ancestors', unlike the base View.isShown.
	 */
	public boolean isShown() {
		return getVisibility() == VISIBLE;
	}
}
