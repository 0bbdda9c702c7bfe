/*
 * Tests the signed URI from OAuthSigner against an HMAC-SHA1 signature the test computes itself.
 * The signer's static timestamp and nonce overrides are pinned so the expected base string is
 * fixed. They are cleared in a finally block so later tests get fresh values even if signing
 * throws.
 */
package com.pelvalia.util;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OAuthSignerTest {

    /** OAuth 1.0 HMAC-SHA1: sorted, encoded parameters; key is "secret&"; signature appended last. */
    @Test
    public void signsQueryWithSortedParametersAndConsumerSecret() throws Exception {
        OAuthSigner.fixedTimestamp = "1300000000";
        OAuthSigner.fixedNonce = "N1";
        Uri signed;
        try {
            // The path holds a raw space and the query has one parameter. Both must show up,
            // encoded, in the base string below.
            signed = new OAuthSigner("key", "s3cret").signUri("GET", Uri.parse("https://api.pelvalia.com/api/layer/detail/x y/?lang=en"));
        } finally {
            OAuthSigner.fixedTimestamp = null;
            OAuthSigner.fixedNonce = null;
        }

        // Uri encodes the space as %20, and the base string encodes it again as %2520. The
        // parameters appear in name order, so lang comes before every oauth_ name.
        String base = "GET&https%3A%2F%2Fapi.pelvalia.com%2Fapi%2Flayer%2Fdetail%2Fx%2520y%2F&"
                + "lang%3Den%26oauth_consumer_key%3Dkey%26oauth_nonce%3DN1%26oauth_signature_method%3DHMAC-SHA1"
                + "%26oauth_timestamp%3D1300000000%26oauth_version%3D1.0";
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("s3cret&".getBytes(), "HmacSHA1"));
        assertEquals(Base64.encodeToString(mac.doFinal(base.getBytes()), Base64.NO_WRAP), signed.getQueryParameter("oauth_signature"));
        // After signing, lang is still the first query parameter, so the oauth_ parameters were
        // added after the existing query.
        assertEquals("lang", signed.getQueryParameterNames().iterator().next());
    }
}
