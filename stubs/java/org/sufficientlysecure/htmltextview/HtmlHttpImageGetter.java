// Stand-in for the unserved html-textview library: loads <img> sources over HTTP in the background into a
// placeholder drawable, then redraws the text view.
package org.sufficientlysecure.htmltextview;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;
import java.io.InputStream;
import java.net.URL;

public class HtmlHttpImageGetter implements Html.ImageGetter {
    private final TextView view;

    public HtmlHttpImageGetter(TextView view) { this.view = view; }

    @Override
    public Drawable getDrawable(final String source) {
        final UrlDrawable holder = new UrlDrawable();
        new AsyncTask<Void, Void, Drawable>() {
            @Override protected Drawable doInBackground(Void... v) {
                try (InputStream in = new URL(source).openStream()) {
                    return new BitmapDrawable(view.getResources(), in);
                } catch (Exception e) { return null; }
            }
            @Override protected void onPostExecute(Drawable d) {
                if (d == null) return;
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                holder.setBounds(d.getBounds());
                holder.drawable = d;
                view.setText(view.getText());
            }
        }.execute();
        return holder;
    }

    static class UrlDrawable extends BitmapDrawable {
        Drawable drawable;
        @Override public void draw(Canvas c) { if (drawable != null) drawable.draw(c); }
    }
}
