/*
 * Downloads a page with jsoup off the UI thread and hands the adjusted markup to the owning
 * WebRenderable's WebView. loadHtml carries WebView cookies and the player's default headers onto
 * the request. It stores response cookies back into the CookieManager and makes sure the viewport
 * meta tag asks for device-dpi density. displayHtml runs afterwards on the UI thread through
 * onPostExecute and reuses the url and baseUri fields set during loadHtml. The owner's loadTask
 * reference is cleared once the result is handled.
 */
package com.pelvalia.player.rendering.renderable;

import android.os.AsyncTask;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.pelvalia.player.PlayerConfig;
import com.pelvalia.util.Logger;

import java.io.IOException;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

class HtmlFetchTask extends AsyncTask {
	final WebRenderable owner;
	private String url;
	private String baseUri;

	HtmlFetchTask(WebRenderable owner) {
		this.owner = owner;
	}

	protected String loadHtml(String... params) {
		this.url = params[0];
		try {
			final Connection connection = Jsoup.connect(this.url);

			// Add the cookies
			final CookieManager cookieManager = CookieManager.getInstance();
			String cookieString = cookieManager.getCookie(this.url);
			if (cookieString != null && !"".equals(cookieString)) {
				for (String cookie : cookieString.split("; ")) {
					// The limit of 2 keeps '=' inside values, so 'a=1; b=x=y' yields a=1 and
					// b=x=y. Pieces without '=' are skipped.
					String[] pair = cookie.split("=", 2);
					if (pair.length == 2)
						connection.cookie(pair[0], pair[1]);
				}
			}

			// Add the player's default headers
			Map<String, String> defaultHeaders = PlayerConfig.getInstance().getDefaultHeaders();
			for (String key : defaultHeaders.keySet()) {
				connection.header(key, defaultHeaders.get(key));
			}

			Document document = connection.get();
			this.baseUri = document.baseUri();

            //Set the cookie
            Map<String, String> cookies = connection.response().cookies();
            if (cookies != null && cookies.size() > 0) {
                for (Map.Entry<String, String> entry: cookies.entrySet()) {
                    cookieManager.setCookie(this.url, entry.getKey() + "=" + entry.getValue());
                }
                CookieSyncManager.getInstance().sync();
            }

			// Use the viewport
			Element head = document.head();
			if (head != null) {
				final Elements elementsByAttributeValue = head.getElementsByAttributeValue("name", "viewport");
				Element viewportElement = null;
				// If several viewport meta tags exist, the last one wins.
				for (int i = 0; i < elementsByAttributeValue.size(); i++) {
					if ("meta".equals(elementsByAttributeValue.get(i).tagName()))
						viewportElement = elementsByAttributeValue.get(i);
				}
				if (viewportElement != null) {
					final String contentValue = viewportElement.attr("content");
					// Existing content is extended rather than replaced, so 'width=device-width'
					// becomes 'width=device-width, target-densitydpi=device-dpi'.
					if (contentValue != null && !contentValue.contains("target-densitydpi")) {
						viewportElement.attr("content", contentValue + ", target-densitydpi=device-dpi");
					}
				} else {
					head.prepend("<meta name='viewport' content='target-densitydpi=device-dpi' />");
				}
			}

			return document.html();
		} catch (IllegalArgumentException e) {
			Logger.error(WebRenderable.TAG, "Failed to load data", e);
			return null;
		} catch (IOException e) {
			Logger.error(WebRenderable.TAG, "Failed to load data", e);
			return null;
		}
	}

	protected void displayHtml(String html) {
        if(html != null) {
            // webView is nulled when the owner is destroyed, so a result that arrives late is
            // dropped.
            if (this.owner.webView != null)
                this.owner.webView.loadDataWithBaseURL(this.baseUri, html, "text/html", "utf-8", this.url);
        }

		this.owner.loadTask = null;
	}

	@Override
	protected String doInBackground(Object[] params) {
		return loadHtml((String[]) params);
	}

	@Override
	protected void onPostExecute(Object data) {
		displayHtml((String) data);
	}
}
