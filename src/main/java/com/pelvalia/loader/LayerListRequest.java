/*
 * Sends an optional JPEG to the relevant visual layer list endpoint over HTTPS, with lat and lon
 * query parameters when a location is known. Afterwards it sets the player's sharing flag from a
 * branding header and parses the JSON body into a LayerListResponse. doLoad simply runs execute.
 * I/O and JSON failures come back as responses with codes -2 and -3 rather than as exceptions.
 */
package com.pelvalia.loader;

import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import com.pelvalia.player.PlayerConfig;
import com.pelvalia.util.FilePart;
import com.pelvalia.util.HttpHelper;
import com.pelvalia.util.Logger;
import com.pelvalia.util.MultipartBuilder;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LayerListRequest extends BaseLoader {
	
	static final String TAG = LayerListRequest.class.getSimpleName();
	
	private String imagePath;
	private Location location;

	public LayerListRequest(String imagePath, Location location) {
		this.imagePath = imagePath;
		this.location = location;
	}
	
	@Override
	protected ApiResponse doLoad() {
		return execute();
	}

	protected LayerListResponse execute() {
		
		LayerListResponse apiResponse = null;
		
		try {
			Map params = new HashMap();
			if (location != null) {
				// The coordinates are narrowed to float before they are formatted.
				params.put("lat", String.valueOf((float)location.getLatitude()));
				params.put("lon", String.valueOf((float)location.getLongitude()));
			}
			Uri uri = buildUri(
					"https",
					PlayerConfig.getInstance().getApiHost(),
					"/api/layer/list/relevant/visual/all/",
					params);
			
			MultipartBuilder builder = new MultipartBuilder();
			// The image part is added only when the path is non-empty and the file exists;
			// otherwise the multipart body has no parts.
			if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
				FilePart imagePart = new FilePart("image", "image/jpeg", new File(imagePath));
				builder.addPart(imagePart);
			}
			
			HttpURLConnection connection = HttpHelper.openConnection("POST", uri, true);
			connection.setDoOutput(true);
			
			connection.setRequestProperty("Content-type", builder.getContentType());
			
			builder.writeTo(connection.getOutputStream());			
			
			String responseBody = HttpHelper.readResponseBody(connection);
			
			// Set sharing
			String brandingHeader = connection.getHeaderField("LayarPlayer-Branding");
			// Any other value, including a missing header, turns sharing on.
			if ("no-watermark".equals(brandingHeader)) {
				PlayerConfig.getInstance().setShareEnabled(false);
			} else {
				PlayerConfig.getInstance().setShareEnabled(true);
			}
			
			JSONObject json = null;
			json = new JSONObject(responseBody);
			apiResponse = new LayerListResponse(json);
		} catch (IOException e) {
			Logger.error(TAG, "Fail to get response", e);
			apiResponse = new LayerListResponse(-2);
		} catch (JSONException e) {
			Logger.error(TAG, "Fail to parse response", e);
			apiResponse = new LayerListResponse(-3);
		}
		
		return apiResponse;
	}
}
