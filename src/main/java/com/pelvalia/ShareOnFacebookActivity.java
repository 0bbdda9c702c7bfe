package com.pelvalia;

public class ShareOnFacebookActivity {
}
