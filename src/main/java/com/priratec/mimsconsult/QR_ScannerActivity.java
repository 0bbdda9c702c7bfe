/*
 * Scans a QR code with ScannerActivity and opens the decoded text as a URI through ACTION_VIEW.
 * Start is a view click handler that calls startScanner, which sends request code 0.
 * onActivityResult handles only that code. onCreate sets the title and back action and builds a
 * dialog with Go, Re-Scan and Cancel buttons.
 */
package com.priratec.mimsconsult;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.priratec.mimsconsult.utils.ActionBar;

import in.mimsconsult.mims.com.R;

public class QR_ScannerActivity extends AbstractActivity {

	final void openUrl(String urlS) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlS));
		// The activity is started from the application context rather than this activity, so
		// NEW_TASK is required.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			getApplicationContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.i("xZing", "No activity to open: " + urlS);
		}
	}
	
	public void Start(View view){
		startScanner();
	}
	
	private AlertDialog.Builder dialogBuilder;

	final void startScanner(){
		Intent intent = new Intent(getApplicationContext(), ScannerActivity.class);
		// This extra limits the scanner to QR codes.
		intent.putExtra("com.google.zxing.client.android.SCAN.SCAN_MODE", "QR_CODE_MODE");
		startActivityForResult(intent, 0);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Code 0 matches the request sent by startScanner.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				Log.i("xZing", "contents: " + contents + " format: " + format);
				// The scanned text is opened as a URI without checking its format.
				openUrl(contents);
			} else if (resultCode == RESULT_CANCELED) {
				Log.i("xZing", "Cancelled");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrscanner);
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle("QR Scanner");
		actionBar.setHomeAction(new QrScannerBackListener(this));
		dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setPositiveButton("Go", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				openUrl("http://www.google.com");
			}

		});
		// Re-Scan launches the scanner again, so its result returns to onActivityResult in the
		// same way.
		dialogBuilder.setNeutralButton("Re-Scan", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				startScanner();
			}

		});
		dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});

	}

}
