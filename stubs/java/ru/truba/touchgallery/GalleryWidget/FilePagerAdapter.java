// Stand-in for the unserved touchgallery library: only the members this app calls.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import java.util.List;

/** Pages of image files, one ImageView per path. */
public class FilePagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<String> paths;

    public FilePagerAdapter(Context context, List<String> paths) { this.context = context; this.paths = paths; }

    @Override public int getCount() { return paths == null ? 0 : paths.size(); }
    @Override public boolean isViewFromObject(View view, Object obj) { return view == obj; }

    @Override public Object instantiateItem(ViewGroup container, int position) {
        // This is a plain ImageView with no zooming, unlike the library's adapter, which pages
        // zoomable touch image views.
        ImageView view = new ImageView(context);
        view.setImageBitmap(BitmapFactory.decodeFile(paths.get(position)));
        container.addView(view);
        return view;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object obj) { container.removeView((View) obj); }
}
