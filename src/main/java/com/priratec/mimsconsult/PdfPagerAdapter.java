/*
 * Pages a PDF in a ViewPager by rendering one PDF page at a time into a bitmap. openPdf opens
 * download.pdf in the public Downloads directory read-only and inflates one page view per PDF
 * page, which sets getCount. It must run before the pager asks for items, since instantiateItem
 * and setPrimaryItem dereference pdfRenderer. instantiateItem attaches the page view and renders
 * the requested page into image views found on the activity. setPrimaryItem shows an "n of m"
 * toast whenever the visible page changes.
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import in.mimsconsult.mims.com.R;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

final class PdfPagerAdapter
        extends PagerAdapter {
    private ViewPDFPagerActivity activity;
    /**
     * Read-only descriptor for the PDF file; pdfRenderer reads from it.
     */
    ParcelFileDescriptor fileDescriptor;
    ArrayList<View> pageViews;
    LayoutInflater inflater;
    private ImageView imageView;
    private SubsamplingScaleImageView scaleImageView;
    private PhotoViewAttacher photoViewAttacher;
    PdfRenderer pdfRenderer;
    /**
     * Page left open by the last render. It is closed before the next openPage, since PdfRenderer
     * allows only one open page at a time and throws otherwise.
     */
    private android.graphics.pdf.PdfRenderer.Page currentPage;
    /**
     * -1 matches no position, so the first setPrimaryItem call shows a toast.
     */
    private int shownPage = -1;

    public PdfPagerAdapter(ViewPDFPagerActivity viewPDFPagerActivity, Activity activity) {
        this.activity = viewPDFPagerActivity;
        this.inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pageViews = new ArrayList();
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    public final void openPdf() {
        try {
            String pdfPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/download.pdf";
            this.fileDescriptor = ParcelFileDescriptor.open(new File(pdfPath), ParcelFileDescriptor.MODE_READ_ONLY);
            this.pdfRenderer = new PdfRenderer(this.fileDescriptor);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        for (int i = 0; i < this.pdfRenderer.getPageCount(); i++) {
            this.pageViews.add(this.inflater.inflate(R.layout.view_pdf_item_layout, null));
        }
    }

    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int position) {
        View view = this.pageViews.get(position);
        ((ViewPager) viewGroup).addView(view, 0);
        // The image views are looked up by id on the activity, not inside the page view just
        // attached.
        this.imageView = (ImageView) this.activity.findViewById(R.id.image);
        this.scaleImageView = (SubsamplingScaleImageView) this.activity.findViewById(R.id.subsamplingScaleImageView);
        this.photoViewAttacher = new PhotoViewAttacher(this.imageView);
        if (this.pdfRenderer.getPageCount() > position) {
            if (this.currentPage != null) {
                this.currentPage.close();
            }
            this.currentPage = this.pdfRenderer.openPage(position);
            // Bitmap size is the page size in points times densityDpi / 72, using integer
            // division. For example, a 612 x 792 page at 320 dpi uses factor 4 (4.44 truncated)
            // and gives 2448 x 3168 pixels.
            Bitmap createBitmap = Bitmap.createBitmap(this.currentPage.getWidth() * (this.activity.getResources().getDisplayMetrics().densityDpi / 72), this.currentPage.getHeight() * (this.activity.getResources().getDisplayMetrics().densityDpi / 72), Bitmap.Config.ARGB_8888);
            this.currentPage.render(createBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            this.imageView.setImageBitmap(createBitmap);
            this.scaleImageView.setImage(ImageSource.bitmap(createBitmap));
            this.photoViewAttacher.update();
        }
        return view;
    }

    @Override
    public final void setPrimaryItem(ViewGroup viewGroup, int position, Object object) {
        super.setPrimaryItem(viewGroup, position, object);
        if (position != this.shownPage) {
            this.shownPage = position;
            int pageCount = this.pdfRenderer.getPageCount();
            // position is zero-based, so position 0 of a 12-page file shows "1 of 12".
            Toast.makeText(this.activity, Integer.toString(position + 1) + " of " + Integer.toString(pageCount), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void destroyItem(View view, int position, Object object) {
        ((ViewPager) view).removeView((View) object);
    }

    @Override
    public final int getCount() {
        return (this.pageViews == null || this.pageViews.size() <= 0) ? 0 : this.pageViews.size();
    }

    @Override
    public final Parcelable saveState() {
        // No pager state is saved.
        return null;
    }
}
