/*
 * Checks how ApiResponse and PoisResponse read server JSON. errorCode wins over responseCode,
 * errorString becomes the message, and a body with neither code reports -3. A POI response
 * succeeds for codes 20 to 29 but not 30.
 */
package com.pelvalia.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvalia.data.layer.LayerParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiResponseTest {

    @Test
    public void errorCodeWinsAndMissingCodeIsParseError() throws Exception {
        ApiResponse r = new ApiResponse(new JSONObject("{\"errorCode\":5,\"responseCode\":0,\"errorString\":\"bad\"}"));
        assertEquals(5, r.getResponseCode());
        assertEquals("bad", r.getResponseMessage());
        assertFalse(r.isSuccess());
        // A responseMessage alone still yields -3, because no code field is present.
        assertEquals(-3, new ApiResponse(new JSONObject("{\"responseMessage\":\"x\"}")).getResponseCode());
    }

    /** POI responses with codes 20 to 29 still carry POIs (a message for the user), others fail. */
    @Test
    public void poiCodes20To29CountAsSuccess() throws Exception {
        // 22 lies inside 20 to 29 and succeeds; 30 is just past the range and fails.
        assertTrue(pois(22).isSuccess());
        assertFalse(pois(30).isSuccess());
    }

    private static PoisResponse pois(int code) throws Exception {
        // The layer comes from a minimal {"name":"l"}, and the POI body carries the given
        // errorCode with an empty hotspots array.
        return new PoisResponse(new LayerParser(new JSONObject("{\"name\":\"l\"}")).parse(),
                new JSONObject("{\"errorCode\":" + code + ",\"errorString\":\"m\",\"hotspots\":[]}"), "refresh");
    }
}
