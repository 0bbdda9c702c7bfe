/*
 * Shows a live camera preview, decodes each preview frame with a ZBar ImageScanner, and opens
 * ScannerResultActivity when the first decoded symbol looks like a URL. setupScanner builds the
 * layout, camera, scanner, preview and mask overlay. previewCallback stops the preview on a hit,
 * checks the text, and then either launches the result screen or restarts scanning. Autofocus runs
 * as a loop: autoFocusCallback posts refocusTask after one second, and refocusTask calls autoFocus
 * again while previewing is true. onPause releases the camera and nulls it, and both onResume and
 * the return from the result screen rebuild everything through setupScanner.
 */
package com.priratec.mimsconsult;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;

import in.mimsconsult.mims.com.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class ScannerActivity extends AbstractActivity {

    /**
     * Null after onPause released it or when openCamera failed; setupScanner replaces it with a
     * newly opened camera.
     */
    Camera camera;
    Handler handler;
    ImageScanner scanner;
    private Button scanButton;
    TextView statusText;
    DrawView drawView;
    private CameraPreview cameraPreview;
    boolean resultShown = false;
    /**
     * Gates refocusTask, so the one-second autofocus loop ends once the preview is halted or the
     * camera released.
     */
    boolean previewing = true;

    Runnable refocusTask = new Runnable() {
        public void run() {
            if (previewing) {
                camera.autoFocus(autoFocusCallback);
            }
        }
    };

    /**
     * Holds the outcome of the URL check inside the symbol loop, read right after it to choose
     * between the result screen and resuming the preview.
     */
    boolean validUrl = false;
    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            // Y800 tells ZBar to read the buffer as 8-bit greyscale, so only the first
            // width*height bytes of the preview frame are scanned.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);
            // A non-zero return means at least one symbol was decoded in this frame.
            int result = scanner.scanImage(barcode);
            if (result != 0) {
                previewing = false;
                // The callback is cleared and the preview stopped before handling the result, so
                // no further frames arrive while the result is processed.
                ScannerActivity.this.camera.setPreviewCallback(null);
                ScannerActivity.this.camera.stopPreview();
                SymbolSet sym = scanner.getResults();
                String detectedString = "";
                // Only the first detected symbol is used
                for (Symbol sym1 : sym) {
                    statusText.setText("barcode result " + sym1.getData());
                    FrameLayout overlay = (FrameLayout) findViewById(R.id.overlayFrame);
                    // Removing then re-adding drawView makes it the last child of the overlay,
                    // drawn above the others.
                    overlay.removeView(drawView);
                    overlay.addView(drawView);
                    drawView.setColor(0xFF00FF00);
                    try {
                        // Needs an http, https or ftp scheme, a dotted host and at least one path
                        // or query character. lookingAt() needs the match at the start of the
                        // symbol data.
                        Pattern pattern =
                                Pattern.compile("((https?|ftp)\\:\\/\\/([\\w-]+\\.)?([\\w-])+\\.(\\w)+\\/?[\\w\\?\\.\\=\\&\\-\\#\\+\\/]+)");

                        Matcher matcher = pattern.matcher(sym1.getData());
                        if (matcher.lookingAt()) {
                            validUrl = true;
                            detectedString = sym1.getData();
                        } else {
                            validUrl = false;
                        }

                    } catch (Exception ex) {
                        validUrl = false;
                    }


                    break;
                }
                // Logged for every decoded frame; detectedString stays empty when the text was not
                // accepted as a URL.
                localeManager.trackPage(getApplication(), "QR", "QR Scanner Scan", detectedString, TrackingProperty.PROP_16,
                        PlatformType.FIRST);

                if (validUrl) {
                    /* start result activity */

                    Intent i = new Intent(getApplicationContext(), ScannerResultActivity.class);

                    i.putExtra("data", detectedString);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Request code 1 is what onActivityResult matches to rebuild the scanner when
                    // the user comes back.
                    startActivityForResult(i, 1);
                } else {

                    // Restores the callback, preview and autofocus loop; previewing is set true
                    // before autoFocus so the refocus chain keeps running.
                    ScannerActivity.this.camera.setPreviewCallback(previewCallback);
                    ScannerActivity.this.camera.startPreview();
                    previewing = true;
                    ScannerActivity.this.camera.autoFocus(autoFocusCallback);
                    drawView.setColor(Color.RED);
                    Toast.makeText(ScannerActivity.this, "Not Valid URL", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Posted whether focusing succeeded or not, so focus is retried every second while the
            // preview runs.
            handler.postDelayed(refocusTask, 1000);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, the result screen, is handled; by then onPause has released the
        // camera, so the whole screen is rebuilt.
        switch (requestCode) {
            case 1: {
                setupScanner();
                break;
            }
        }
    }

    private void setupScanner() {

        // Each call replaces the content view, so views from an earlier call are discarded rather
        // than reused.
        setContentView(R.layout.activity_scanner);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        handler = new Handler();
        previewing = true;
        camera = openCamera();
        scanner = new ImageScanner();
        // A density of 3 makes ZBar scan only every third column and row, trading coverage for
        // speed.
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);
        cameraPreview = new CameraPreview(this, camera, previewCallback, autoFocusCallback);
        FrameLayout cameraPreviewLayout = (FrameLayout) findViewById(R.id.cameraPreview);
        cameraPreviewLayout.addView(cameraPreview);
        statusText = (TextView) findViewById(R.id.scanText);
        scanButton = (Button) findViewById(R.id.ScanButton);

        scanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (resultShown) {
                    resultShown = false;
                    statusText.setText("Scanning...");
                    camera.setPreviewCallback(previewCallback);
                    camera.startPreview();
                    previewing = true;
                    camera.autoFocus(autoFocusCallback);
                }


            }
        });

        // Create and add mask
        FrameLayout overlay = (FrameLayout) findViewById(R.id.overlayFrame);
        drawView = new DrawView(this, this, 0xFFFF0000);
        overlay.addView(drawView);
    }

    public static class DrawView extends View {
        private int viewHeight;
        private int viewWidth;
        private Paint paint = new Paint();

        public DrawView(ScannerActivity activity, Context context, int color) {
            super(context);


            // The mask is sized from the whole display rather than from the view's own measured
            // size.
            Display display = activity.getWindowManager().getDefaultDisplay();            
            viewWidth = display.getWidth();
            viewHeight = display.getHeight();
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Shade the four borders around the central scan window
            int rectWidth = viewWidth / 6;
            // TRANSPARENT is all-zero ARGB, so setAlpha(100) yields black at about 39 percent
            // opacity.
            paint.setColor(Color.TRANSPARENT);
            paint.setAlpha(100);
            canvas.drawRect(rectWidth, 0, viewWidth - rectWidth, rectWidth, paint);
            canvas.drawRect(0, 0, viewWidth / 6, viewHeight, paint);
            canvas.drawRect(rectWidth, viewHeight - rectWidth, viewWidth - rectWidth, viewHeight, paint);
            canvas.drawRect(viewWidth - rectWidth, 0, viewWidth, viewHeight, paint);
        }

        public void setColor(int color) {

        }
    }

    /**
     * Returns null when Camera.open throws, or when it finds no back-facing camera.
     */
    private static Camera openCamera() {
        Camera c = null;
        try {
            c = Camera.open();
        } catch (Exception e) {
        }
        return c;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupScanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause released the camera, so the scanner is rebuilt with a newly opened camera.
        if (camera == null) {
            setupScanner();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (camera != null) {
            // Clearing previewing first stops an already posted refocusTask from calling autoFocus
            // on the released camera.
            previewing = false;
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
            // Detaches the preview from surface events once its camera is gone.
            cameraPreview.getHolder().removeCallback(cameraPreview);
        }
    }

    static {
        // Loads the native iconv library once, when the class is initialised.
        System.loadLibrary("iconv");
    }
}
