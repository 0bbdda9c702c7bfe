/*
 * Scans codes with ZXingScannerView and opens ScannerResultActivity when the decoded text passes
 * the same URL pattern used by the ZBar scanner. onResume registers this activity as result
 * handler and starts the back camera, and onPause stops the camera. handleResult shows a toast for
 * non-URL text and, in every case, resumes the preview so the next code can be read.
 */
package com.priratec.mimsconsult;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.Toast;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScannerZxingActivity extends AbstractActivity implements ZXingScannerView.ResultHandler {
	private ZXingScannerView scannerView;
    
    private boolean validUrl = false;
	
	@Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        scannerView = new ZXingScannerView(this);
        setContentView(scannerView);
    }

    @Override
    public void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

	@Override
	public final void handleResult(com.google.zxing.Result r) {
		
		try {
		Pattern pattern =
		        Pattern.compile("((https?|ftp)\\:\\/\\/([\\w-]+\\.)?([\\w-])+\\.(\\w)+\\/?[\\w\\?\\.\\=\\&\\-\\#\\+\\/]+)");

		Matcher matcher = pattern.matcher(r.getText());	
		
		String detectedString ="";
		
		if (matcher.lookingAt()) {
		            validUrl = true;
		            detectedString = r.getText();
		        } else {
		            validUrl = false;
		        }
		
		if(validUrl){
			// Unlike the ZBar scanner, the scan is logged only when the text was accepted as a
			// URL.
			localeManager.trackPage(getApplication(), "QR", "QR Scanner Scan", detectedString, TrackingProperty.PROP_16,
	                PlatformType.FIRST);		
				
				Intent i = new Intent(getApplicationContext(), ScannerResultActivity.class);

			    i.putExtra("data", detectedString);
			    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivityForResult(i, 1);
				
		}else{
			
			Toast.makeText(ScannerZxingActivity.this, "Not Valid URL", Toast.LENGTH_SHORT).show();			
		}
		}catch(Exception e){
			// A failure in matching or launching is only logged; control still reaches the preview
			// resume below.
			e.printStackTrace();
		}
		
		r.getBarcodeFormat().toString();
		
		// Re-registers this handler and restarts the preview, so scanning continues even after the
		// result screen was launched.
		scannerView.resumeCameraPreview(this);
		
	}
	
	 @Override
	    public void onResume() {   	 
	        super.onResume();        
	        scannerView.setResultHandler(this);       
	        // Opens the camera chosen by getBackCamera.
	        scannerView.startCamera(getBackCamera());
	    }
	 
	 // Picks the first back-facing camera, otherwise the last camera checked
	 private int getBackCamera() {
		    // Example: cameras 0 front and 1 back give 1; a single front camera gives 0; no
		    // cameras gives -1.
		    int cameraId = -1;
		    int numberOfCameras = Camera.getNumberOfCameras();
		    Camera.CameraInfo info = new Camera.CameraInfo();
		    for (int i = 0; i < numberOfCameras; i++) {
		        Camera.getCameraInfo(i, info);
		        cameraId = i;
		        if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
		            break;
		        }
		    }
		    return cameraId;
		}
}
