/*
 * Back action for the QR scanner screen, showing the back icon and finishing the scanner activity
 * when executed.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

final class QrScannerBackListener extends BaseListItem{
	private QR_ScannerActivity activity;
	
	public QrScannerBackListener(final QR_ScannerActivity activity) {
		super(R.drawable.icon_back);
		this.activity = activity;
	}
	@Override
	public void execute() {
		activity.finish();
	}

}
