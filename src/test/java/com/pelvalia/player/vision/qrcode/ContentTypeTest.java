package com.pelvalia.player.vision.qrcode;

import static com.pelvalia.player.vision.qrcode.ContentType.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContentTypeTest {

    /** File endings win over schemes; schemes are matched without case; the vendor's /open/ links are layers. */
    @Test
    public void classifiesQrCodeContent() {
        assertEquals(VIDEO, classify("https://api.pelvalia.com/media/dosing.MP4"));
        assertEquals(LINK, classify("HTTPS://WWW.MEDREF.EXAMPLE/DRUGS"));
        assertEquals(LAYAR, classify("http://m.vendor.example/open/drugposter"));
        assertEquals(TEL, classify("TEL:+60312345678"));
        assertEquals(VCARD, classify("BEGIN:VCARD\nFN:City clinic\nEND:VCARD"));
        assertEquals(UNKNOWN, classify("hello"));
        assertEquals(TEXT, classify("hello world"));
    }

    /** A layer link written in capitals still opens the layer in the app. */
    @Test
    public void classifiesUpperCaseLayerLink() {
        assertEquals(LAYAR, classify("AR://DRUGPOSTER"));
    }
}
