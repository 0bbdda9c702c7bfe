/*
 * Builds the settings screen: an action bar whose home action goes back, a help button that opens
 * the walkthrough, a share button that sends the store link as text, and a logout button that
 * shows AppUtils' logout dialog. It also fills in the stored user email and the installed version
 * name.
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.AppUtils;
import com.priratec.mimsconsult.utils.SessionPreferences;

import in.mimsconsult.mims.com.R;

public class SettingsActivity extends AbstractActivity {

    Activity activity;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_layout);

        ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
        actionbar.setTitle(R.string.settings_title);
        actionbar.setHomeAction(new SettingsBackListener(this));
        
        // Assigns the userPrefs field declared outside this class.
        userPrefs=new SessionPreferences(getApplicationContext()); 
        
        activity=this;

        Button appHelpButton = (Button) findViewById(R.id.btnHelp);
        // MULTIPLY with opaque red tints the button background red while keeping its shading.
        appHelpButton.getBackground().setColorFilter(0xFFFF0000, PorterDuff.Mode.MULTIPLY);
        appHelpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	Intent helpIntent =new Intent(getApplicationContext(), WalkthroughDisplayActivity.class);
            	startActivity(helpIntent);
            }
        });

        Button shareMimsButton = (Button) findViewById(R.id.btnShare);
        shareMimsButton.getBackground().setColorFilter(0xFFFF0000, PorterDuff.Mode.MULTIPLY);
        shareMimsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The store link is built with String.format from a fixed package id.
                AppUtils.shareText(SettingsActivity.this, "Share MediGuide", String.format("https://play.google.com/store/apps/details?id=%s", "in.mimsconsult.priratec.com"));
            }
        });

        Button logoutButton = (Button) findViewById(R.id.btnLogout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	if("IN".equals("CN")){
            		new AppUtils().createLogoutDialog(activity).create().show();            		
            	}else{
            		(new AppUtils().createLogoutDialog(activity)).show();
            		// The toast appears as soon as the dialog opens, before the user answers it.
            		Toast.makeText(getApplicationContext(), getString(R.string.home_logout), Toast.LENGTH_SHORT).show();
            	}
                
            }
        });

        TextView textView = (TextView) findViewById(R.id.username);
        // A fresh SessionPreferences is read here; a missing "email" entry gives null, which
        // TextView shows as empty text.
        textView.setText(new SessionPreferences(getApplicationContext()).getUserPrefsMap().get("email"));

        TextView versionView = (TextView) findViewById(R.id.version);
        PackageInfo pInfo = null;
        try {
            // Flags 0 request only basic package info such as versionName; if the lookup fails the
            // version view is left unchanged.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionView.setText(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }
}
