/*
 * Displays PDF pages in a ViewPager whose adapter is built with this activity and starts on the
 * first page.
 */
package com.priratec.mimsconsult;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import in.mimsconsult.mims.com.R;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ViewPDFPagerActivity extends AbstractActivity {
	
	private PdfPagerAdapter pdfAdapter;
	private ViewPager pager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.view_pdf_layout);
		String androidVersion = android.os.Build.VERSION.RELEASE;
		// openPdf is called before the adapter is handed to the pager, so the document is opened
		// first.
		this.pdfAdapter = new PdfPagerAdapter(this, this);
		this.pdfAdapter.openPdf();
		this.pager = (ViewPager)findViewById(R.id.pager);
		this.pager.setAdapter(this.pdfAdapter);
		this.pager.setCurrentItem(0);
	}

}
