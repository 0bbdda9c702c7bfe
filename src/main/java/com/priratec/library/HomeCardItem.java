/*
 * Article card view that inflates a fixed layout and fills a title and description from styled
 * attributes. The title view's tag doubles as the card id: the constructor seeds it with the
 * title, setCardId replaces it and getCardId reads it back. reset clears the text and image and
 * hides the inner card layout, and showCard makes it visible again, switching between
 * special-report and normal modes through the public specialReport flag. A static helper estimates
 * text height, and ellipsizeOnLayout trims the title after each layout pass.
 */
package com.priratec.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;


import in.mimsconsult.mims.com.R;

public class HomeCardItem extends LinearLayout {

	private View rootView;
	public boolean specialReport;
	public TextView titleView;
	public TextView descriptionView;
	
	public HomeCardItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.card_item_home_layout, this, true);
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MIMSLibrary_CardHomeItemStyle);
		
		String title = typedArray.getString(0);
		titleView = (TextView)rootView.findViewById(R.id.tv_article_title);
		titleView.setText(title);
		// Until setCardId is called, the card id is the title string from the attributes.
		titleView.setTag(title);
		
		String description = typedArray.getString(1);
		descriptionView = (TextView)rootView.findViewById(R.id.tv_article_description);
		descriptionView.setText(description);
		descriptionView.setTag(description);
		typedArray.recycle();
	}
	
	/**
	 * Counts lines by letting breakText fit as many characters as possible into maxWidth from the
	 * current offset, then scales by the glyph height of "Yy" plus a 25% gap between lines.
	 * Example: 3 lines with a glyph height of 20 give 3*20 + 2*20*0.25 = 70. Empty text gives 0
	 * lines, a gap of max(0, negative) = 0, and returns 0.
	 */
	public static int estimateTextHeight(String text, int textSize, int maxWidth) 
	{
		TextPaint paint = new TextPaint(); 
		paint.setTextSize(textSize);  
		int height=0;
		int offset = 0;
		while (offset < text.length())
		{
			int rt = paint.breakText(text, offset, text.length(), true, maxWidth, null);
			// Advancing by at least one character keeps the loop finite when even a single
			// character is wider than maxWidth.
			offset += Math.max(rt, 1);
			height++;
		}
		Rect bounds = new Rect();
		paint.getTextBounds("Yy", 0, 2, bounds);
		double lineHeight = Math.max(0, (height - 1) * bounds.height() * .25); //make 25% of the height the line padding
		return (int)Math.floor((bounds.height() * height) + lineHeight);
	}
	
	/**
	 * Returns the tag's string form, or null when no tag is set.
	 */
	public final String getCardId() {
		titleView = (TextView)rootView.findViewById(R.id.tv_article_title);
		String s = null;
		try
		{
			if (titleView.getTag() != null)
				s = titleView.getTag().toString();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return s;
	}

	/**
	 * INVISIBLE hides the card but keeps its layout space; showCard makes it visible again.
	 */
	public final void reset() {
		setArticleTitle("");
		setArticleDesc("");
		getArticleImage().setImageDrawable(null);
		LinearLayout cardLayout = (LinearLayout)rootView.findViewById(R.id.card_layout);
		cardLayout.setVisibility(INVISIBLE);
	}

	public final void showCard() {
		LinearLayout cardLayout = (LinearLayout)rootView.findViewById(R.id.card_layout);
		cardLayout.setVisibility(VISIBLE);
		
		LinearLayout tagLayout = (LinearLayout)rootView.findViewById(R.id.special_report_tag_layout);
		// In special-report mode the tag row is shown and the description keeps its space but is
		// hidden. The title gets one line more than the configured maximum to use that room.
		if(specialReport) {
			tagLayout.setVisibility(VISIBLE);
			descriptionView.setText("EMPTY");
			descriptionView.setVisibility(INVISIBLE);
			int maxLine = getContext().getResources().getInteger(R.integer.card_item_max_line) + 1;
			titleView.setMaxLines(maxLine);
		} else {
			tagLayout.setVisibility(GONE);
			descriptionView.setVisibility(VISIBLE);
			titleView.setMaxLines(getContext().getResources().getInteger(R.integer.card_item_max_line));
		}
	}
	
	public final ImageView getArticleImage() {
		return (ImageView)rootView.findViewById(R.id.img_article);
	}

	public final LinearLayout getCardLayout() {
		return (LinearLayout)rootView.findViewById(R.id.card_layout);
	}

	public final RelativeLayout getImageLayout() {
		return (RelativeLayout)rootView.findViewById(R.id.img_layout);
	}

	public final LinearLayout getTextLayout(){
		return (LinearLayout)rootView.findViewById(R.id.text_layout);
	}
	
	// Cuts the title at the last fully displayed word and appends "..."
	public final void ellipsizeOnLayout() {
		titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	        @Override
	        public final void onGlobalLayout() {
	            Layout l = titleView.getLayout();
	            if (l != null) {
	            	try {
		                int lines = titleView.getLineCount();
		                int lineStart = l.getLineStart(0);
		                int lineEnd = l.getLineEnd(lines - 1);
		
		                String display = titleView.getText().toString().substring(lineStart, lineEnd);
		                String[] lastWords = display.split(" ");
		                String lastWord = lastWords[lastWords.length - 1];
		                // Example: for a title laid out as "Heart failure guideline up", the last
		                // word "up" and the space before it are dropped, giving "Heart failure
		                // guideline...". A display made of a single word is left unchanged.
		                if (!display.equals(titleView.getText()) && !display.equals(lastWord)) {
		                    display = display.substring(0,
		                            display.length() - lastWord.length() - 1)
		                            + "...";
		                    titleView.setText(display);
		                }
	            	} catch(Exception ex) {
	            		ex.printStackTrace();
	            	}
	            }
	        }
	    });
	}
	
	public void setArticleDesc(String s) {
		descriptionView = (TextView)rootView.findViewById(R.id.tv_article_description);
		descriptionView.setText(s);
	}

	public void setArticleTitle(String s) {
		titleView = (TextView)rootView.findViewById(R.id.tv_article_title);
		titleView.setText(s);
	}
	
	public void setCardId(String s) {
		titleView = (TextView)rootView.findViewById(R.id.tv_article_title);
		titleView.setTag(s);
	}

}
