/*
 * Collects static helpers for the app's screens: date arithmetic and formatting, HTML body tweaks,
 * query-string building, specialty counting, keyboard and session handling, and a share flow.
 * Sharing starts at shareText, which builds a plain-text send intent and shows the dialog from
 * createShareDialog. That dialog lists the labels whose packages can handle the intent, plus an
 * email entry, and a tap routes through handleShareChoice. Both methods share the static
 * packageByName map, the label fields and shareTargets, so handleShareChoice matches taps against
 * the labels createShareDialog last set. formatIsoDate and formatRelativeDate return null when
 * they fail, and parseUsDateTime returns the current time instead.
 */
package com.priratec.mimsconsult.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextPaint;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.priratec.mimsconsult.DiseaseFocusDetailActivity;
import com.priratec.mimsconsult.EmailActivity;
import com.priratec.mimsconsult.LoginActivity;
import com.priratec.mimsconsult.MainActivity;
import com.priratec.mimsconsult.MenuSection;
import com.priratec.mimsconsult.MultimediaDetailActivity;
import com.priratec.mimsconsult.PubConferenceDetailActivity;
import com.priratec.mimsconsult.PubIndustryHighlightDetailActivity;
import com.priratec.mimsconsult.PubNewsCMEDetailActivity;
import com.priratec.mimsconsult.PubResourceNewsDetailActivity;
import com.priratec.mimsconsult.SettingsActivity;
import com.priratec.mimsconsult.VideoPageActivity;
import com.priratec.mimsconsult.VideoPlayerActivity;
import com.priratec.mimsconsult.domain.Event;
import com.priratec.mimsconsult.home.ClinicalNewsDetailActivity;
import com.priratec.mimsconsult.home.GeneralNewsDetailActivity;
import com.priratec.mimsconsult.home.SuperHighlightDetailActivity;

import in.mimsconsult.mims.com.R;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

public final class AppUtils {
	
	/**
	 * Maps a display label to an app package name. It is static, so entries from earlier calls
	 * persist and are shared by createShareDialog and handleShareChoice.
	 */
	private static HashMap<String, String> packageByName = new HashMap<String, String>();
	
	/**
	 * The label fields hold English defaults. createShareDialog overwrites four of them with
	 * localized resource strings, and handleShareChoice compares tapped labels against them.
	 */
	public static  String facebookName = "Facebook";
	public static  String twitterName = "Twitter";
	public static  String emailName = "Email";
	public static  String weiboName = "Weibo";
	public static  String whatsappName = "Whatsapp";
	
	/**
	 * Labels shown in the most recent share dialog, in display order. The click listener reads
	 * this static list when the tap happens, so a newer dialog replaces what an older one maps to.
	 */
	static ArrayList<String> shareTargets;
	
	public AppUtils() {
		String[] strs = { "com.facebook.katana", "com.twitter.android" };
	}
	
	/**
	 * Returns only the minutes part of the difference, after whole days and whole hours are
	 * removed. For example, 1 day 2 h 35 min gives 35. diffHours stays below 24, so its int
	 * product in milliseconds fits in an int.
	 */
	public static int getMinutePart(Date start, Date end) {		
		long diff = end.getTime() - start.getTime();
		int diffDays = (int) (diff / (24 * 60 * 60 * 1000));	
		int diffHours = (int) ((diff - (diffDays * 24L * 60 * 60 * 1000)) / (60 * 60 * 1000));
		int diffMin = (int) ((diff - (diffDays * 24L * 60 * 60 * 1000) - (diffHours * 60 * 60 * 1000)) / (60 * 1000));		
		return diffMin;
	}
	
	/**
	 * Builds a share menu from the packages installed for the intent, then appends email. A tap
	 * passes the chosen label on to handleShareChoice.
	 */
	private static Dialog createShareDialog(final Activity activity, final Intent intent, final String url) {
		
		Context context = activity.getApplicationContext();
		facebookName = context.getString(R.string.str_facebook);
		twitterName = context.getString(R.string.str_twitter);
		emailName = context.getString(R.string.str_email);		
		weiboName = context.getString(R.string.str_weibo);
		
		// The condition compares two different literals, so it holds and both entries are added on
		// every call.
		if(!"IN".equals("CN")) {
			packageByName.put(facebookName, "com.facebook.katana");
			packageByName.put(twitterName, "com.twitter.android");
		}
		
		// This entry is added without any condition, which also leaves the map non-empty after
		// every call.
		packageByName.put(weiboName, "com.sina.weibo");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);								 
		// Only activities that respond to the intent with the default category are returned. A
		// label shows up only if its mapped package is among them.
		List<ResolveInfo> resolveInfo = activity.getApplicationContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		shareTargets = new ArrayList<String>();
		
		for(ResolveInfo info : resolveInfo) {
			
		    String packageName = info.activityInfo.packageName;
		    
		    // The map goes from label to package, so a package is resolved back to its label by
		    // scanning the entries. The break keeps the first matching label.
		    if(packageByName.containsValue(packageName)) {		    	
		    	
		    	for (Entry<String, String> entry : packageByName.entrySet()) {
		    		
		    	    String key = entry.getKey();
		    	    String value = entry.getValue();
		    	    		    	    
		    	    if(value.equals(packageName)) {
		    	    	
		    	    	// One package can resolve several activities, so this check adds each
		    	    	// label only once.
		    	    	if(!shareTargets.contains(key.toString())) {
		    	    		shareTargets.add(key.toString());
		    	    	}		    	    	
		    	    	break;
		    	    }
		    	}		        
		    }
		}
		
		// Email is always appended as the last item, even when no mail app resolves, because it
		// opens the in-app EmailActivity.
		shareTargets.add(emailName);
		
		// Item positions match the indexes of shareTargets because both come from the same list,
		// so position picks the tapped label.
		builder.setItems(shareTargets.toArray(new CharSequence[shareTargets.size()]), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int position) {												
				handleShareChoice(shareTargets.get(position), activity, dialog, intent, url);
			}
		});
		
		
		
		return builder.create();
	}
	
	/**
	 * Takes the current time minus one calendar year and formats it in UTC as
	 * "yyyy-MM-dd'T'HH:mm:ss", with no zone suffix.
	 */
	public static String getDateOneYearAgo() {
		
		Calendar cal = Calendar.getInstance();		
		cal.setTime(new Date());		
		cal.add(Calendar.YEAR, -1);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.US);
		String result = sdf.format(new Date());
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		result = sdf.format(cal.getTime());
		return result;
	}
	
	/**
	 * breakText returns how many characters fit. Text no longer than twice that count minus one is
	 * returned whole. Otherwise twice that count minus one is kept, then the last 3 are replaced by
	 * "...". For example, 10 fitting characters keep 18, and the result is 15 characters plus "...".
	 * The substring throws if fewer than 3 characters are kept.
	 */
	public static String ellipsizeText(TextPaint paint, String text, int availableWidth){
		
		int measuredLength = paint.breakText(text, true, availableWidth, null);
	    int middle = measuredLength - 1;
	    if (text.length() <= middle * 2) {
	    	return text;
	    }
	    int startTrunk = middle * 2;
	    
	    String originalString = text.substring(0 , startTrunk);
	    originalString = originalString.substring(0, originalString.length() - 3);	    
	    return  originalString + "...";
	}
	
	/**
	 * Concatenates the four fields in order, so a null field shows up as "null". Removing every
	 * apostrophe means two events that differ only by apostrophes get the same key.
	 */
	public static String eventKey(Event event) {
		String keyValue = "";
		keyValue = event.eventName + event.organiser + event.startDate + event.endDate;
		return keyValue.replace("'", "");
	}
	
	/**
	 * Wraps subscript and superscript content in small tags. Only exact all-upper or all-lower
	 * tags without attributes match. For example, "x<sub>2</sub>" becomes
	 * "x<sub><small>2</small></sub>", while "<Sub>" or "<sub class=a>" is left alone.
	 */
	public static String addSmallToScripts(String body) {
				
		body = body.replace("<SUB>", "<SUB><small>");
		body = body.replace("</SUB>", "</small></SUB>");
		
		body = body.replace("<sub>", "<sub><small>");
		body = body.replace("</sub>", "</small></sub>");
		
		body = body.replace("<SUP>", "<SUP><small>");
		body = body.replace("</SUP>", "</small></SUP>");
		
		body = body.replace("<sup>", "<sup><small>");
		body = body.replace("</sup>", "</small></sup>");
		
		
		return body;
	}
	
	/**
	 * Parses "yyyy-MM-dd'T'HH:mm:ss" in the default time zone and reformats it with dateformat. A
	 * null or malformed date, or an invalid pattern, is caught and the result is null.
	 */
	public static String formatIsoDate(String date, String dateformat) {
		String result = null;
		
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");			
			Date convertedDate = format.parse(date);
			
			Calendar cal = Calendar.getInstance();
			cal.setTime(convertedDate);
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			Calendar cal2 = Calendar.getInstance();
			
			// The literals differ, so this branch is skipped and the else branch formats with
			// dateformat.
			if("IN".equals("CN")) {
				
				SimpleDateFormat sdfMonth = new SimpleDateFormat("MM",Locale.CHINESE);
				SimpleDateFormat sdfDay = new SimpleDateFormat("d",Locale.CHINESE);
				SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy",Locale.CHINESE);
				String month = sdfMonth.format(cal.getTime());
				String day = sdfDay.format(cal.getTime());
				String year = sdfYear.format(cal.getTime());
				
				sdfDay = new SimpleDateFormat("a hh:mm",Locale.CHINESE);
				String amPm = sdfDay.format(cal.getTime());
				amPm = amPm.replace(" ", "");
				
				result = year + "年" + month + "月" + day +"日 "+amPm;
				
			} else {				
				SimpleDateFormat sdf2 = new SimpleDateFormat(dateformat);
				result = sdf2.format(cal.getTime());
			}
						
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Turns a timestamp into "N hour(s) ago", "N min(s) ago" or "N day(s) ago" text, or into a
	 * formatted date for older items. A null date or a parse failure returns null.
	 */
	public static String formatRelativeDate(String date, String dateformat, Context context) {
		
		String result = null;
		
		try {			
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");			
			Date convertedDate;
			
			if(date == null) {
				return result;
			}
			
		    convertedDate = format.parse(date);
			Calendar cal = Calendar.getInstance();
			cal.setTime(convertedDate);
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			Calendar cal2 = Calendar.getInstance();
			String current_date = sdf.format(cal2.getTime());
			
			long timeDifference = cal2.getTimeInMillis() - cal.getTimeInMillis();
			
			// Splits the gap into days, then the hours left over, then minutes and seconds. For
			// example, 26 h 5 min gives days 1, hours 2 and minutes 5. TimeUnit truncates toward
			// zero, so a time 30 minutes in the future gives minutes -30.
			long days = TimeUnit.MILLISECONDS.toDays(timeDifference);
			timeDifference -= TimeUnit.DAYS.toMillis(days);			
			long hours = TimeUnit.MILLISECONDS.toHours(timeDifference);
			timeDifference -= TimeUnit.HOURS.toMillis(hours);
			long minutes = TimeUnit.MILLISECONDS.toMinutes(timeDifference);
			timeDifference -= TimeUnit.MINUTES.toMillis(minutes);
			long seconds = TimeUnit.MILLISECONDS.toSeconds(timeDifference);			
			
			StringBuilder sb = new StringBuilder(64);
	        sb.append(days);
	        sb.append(" Days ");
	        sb.append(hours);
	        sb.append(" Hours ");
	        sb.append(minutes);
	        sb.append(" Minutes ");
	        sb.append(seconds);
	        sb.append(" Seconds");
	 
	        String.format("current_date: %s  news_date:%s  ->  %s", current_date, convertedDate, sb.toString());
	        SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM");
	        
	        // Within the same day, a non-zero hour count wins. Otherwise minutes are used, so a
	        // gap under one minute gives "0" followed by the plural minutes string.
	        if(days == 0) {
				if(hours != 0) {					
					if(hours < 24) {
						if(hours == 1) {
							result = hours + " " + context.getString(R.string.str_hour_ago); 
						} else {
							result = hours + " " + context.getString(R.string.str_hours_ago);
						}	
					} else {
						if(days == 1) {
							result = days + " " + context.getString(R.string.str_day_ago);
						} else {
							result = days + " " +context.getString(R.string.str_days_ago);
						}
					}										
				} else if(minutes < 60) {
					if(minutes == 1) {
						result = minutes + " " + context.getString(R.string.str_min_ago);
					} else {
						result = minutes + " " + context.getString(R.string.str_mins_ago);
					}															
				}										
			} else {
				// One or two days give relative text, and anything older is formatted as a date. A
				// negative day count, meaning a date at least a day ahead, also takes this branch
				// and uses the plural string.
				if(days <= 2) {
					if(days == 1) {
						result = days + " " + context.getString(R.string.str_day_ago);
					} else {
						result = days + " " + context.getString(R.string.str_days_ago);
					}								
				} else {									
					
					// The literals differ, so the date is formatted with dateformat in the default
					// locale.
					if("IN".equals("CN")) {
						SimpleDateFormat sdfMonth = new SimpleDateFormat("MM",Locale.CHINESE);
						SimpleDateFormat sdfDay = new SimpleDateFormat("d",Locale.CHINESE);
						SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy",Locale.CHINESE);
						String month = sdfMonth.format(cal.getTime());
						String day = sdfDay.format(cal.getTime());
						String year = sdfYear.format(cal.getTime());
						
						sdfDay = new SimpleDateFormat("a hh:mm",Locale.CHINESE);
						String amPm = sdfDay.format(cal.getTime());
						amPm = amPm.replace(" ", "");
						
						result = month + "月 " + day +"日  " + amPm;
					} else {						
						result = new SimpleDateFormat(dateformat).format(cal.getTime());
					}										
				}			
			}						
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Joins the pairs as name=value with "&" and no encoding. For example, (a,1),(b,2) gives
	 * "a=1&b=2", and an empty list gives "".
	 */
	public static String buildQueryString(List<NameValuePair> params) {
				
		String uri = "";

		for (int i = 0; i < params.size(); i++) {
			uri += params.get(i).getName() + "=" + params.get(i).getValue()	+ (i != (params.size() - 1) ? "&" : "");
		}

		return uri;
	}
	
	/**
	 * Keys are appended as they are and values are percent-encoded with Uri.encode, in whatever
	 * order valueSet yields. A null value throws on toString.
	 */
	public static StringBuilder encodeContentValues(ContentValues values) {
	    StringBuilder encodedParams = new StringBuilder();
	    boolean firstParam = true;
	 
	    for (Entry<String, Object> entry : values.valueSet()) {
	        String key = entry.getKey();
	        String value = entry.getValue().toString();
	 
	        if (!firstParam) encodedParams.append('&');
	        encodedParams.append(key).append('=').append(Uri.encode(value));
	 
	        firstParam = false;
	    }
	 
	    return encodedParams;
	}
	
	/**
	 * Expects a list of maps, each of which may hold a "specialties" list of strings. It counts
	 * every occurrence, including repeats within one item, and returns one map per specialty in
	 * first-seen order, with "name" and the count as a String.
	 */
	public static ArrayList<HashMap<String, Object>> countSpecialties(ArrayList specialties) {
		
		ArrayList<HashMap<String,Object>> specialtyAndCount = new ArrayList<HashMap<String,Object>>();
		ArrayList<String> specialtyList = new ArrayList<String>();
		HashMap<String,Integer> specialtyHash = new HashMap<String,Integer>();
		
		for(HashMap<String, Object> popMostLiked : (ArrayList<HashMap<String,Object>>) specialties) {
			
			ArrayList<String> mostLikedSpecialties = (ArrayList<String>) popMostLiked.get("specialties");
        	if(mostLikedSpecialties!=null) {
        		
        		for(int i = 0; i < mostLikedSpecialties.size(); i ++ ) {
        			
        			// specialtyList keeps the first-seen order, which the HashMap does not. The
        			// count starts at 0 here so the increment below always finds an entry.
        			if(!specialtyList.contains(mostLikedSpecialties.get(i))) {
        				specialtyList.add(mostLikedSpecialties.get(i));
        				specialtyHash.put(mostLikedSpecialties.get(i).toString(), 0);
        			}
        			
        			int tempCount = specialtyHash.get(mostLikedSpecialties.get(i)).intValue();
        			tempCount += 1;
        			specialtyHash.put(mostLikedSpecialties.get(i).toString(), tempCount);        			
        		}
        	}
		}
		
		// For example, items [A,B] and [A] give {name A, count "2"} followed by {name B, count
		// "1"}. Empty input gives an empty list.
		if(specialtyList.size() != 0) {
			
			for(int i = 0; i < specialtyList.size(); i++ ) {				
				HashMap<String, Object> result = new HashMap<String, Object>();
				result.put("name", specialtyList.get(i).toString());
				result.put("count", specialtyHash.get(specialtyList.get(i).toString()).toString());
				specialtyAndCount.add(result);
			}
		}
		
		return specialtyAndCount;
	}
	
	/**
	 * The text extra carries the URL in lower case, while the dialog and the later choice handling
	 * receive the URL exactly as given.
	 */
	public static void shareText(final Activity activity, String subject, final String url){
		
		Intent intent = new Intent();
		
		intent.setAction(Intent.ACTION_SEND);		
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		
		intent.putExtra(Intent.EXTRA_TEXT, url.toLowerCase());
		intent.setType("text/plain");		
		
		createShareDialog(activity, intent, url).show();
	}
	
	public static void hideKeyboard(Context context, IBinder windowToken) {				
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A flags value of 0 hides the keyboard whether it was shown implicitly or explicitly.
		imm.hideSoftInputFromWindow(windowToken, 0);						
	}
	
	/**
	 * Clears the session, marks the splash as shown, then starts MainActivity with CLEAR_TOP and
	 * LoginActivity after it. Because login is started second, it opens above the home screen.
	 */
	public static void resetSessionAndRestart(SessionPreferences sp, Activity activity) {
		sp.resetPreferences();					
		SessionPreferences sessionPreferences = new SessionPreferences(activity.getApplicationContext());
		sessionPreferences.setSplashShown(true);			
		Intent homeIntent = new Intent(activity.getApplicationContext(), MainActivity.class);	
		
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(homeIntent);
		Intent loginIntent = new Intent(activity.getApplicationContext(), LoginActivity.class);
		activity.startActivity(loginIntent);		
	}
	    
	/**
	 * This is an instance method, so callers need an AppUtils object. It returns the builder
	 * without creating or showing the dialog, and setCancelable(false) means only the two buttons
	 * close it.
	 */
	public final AlertDialog.Builder createLogoutDialog(final Activity activity) {
	      
		final SessionPreferences prefs = new SessionPreferences(activity.getApplicationContext()); 
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.settings_logout_confirmation);
		builder.setIcon(R.drawable.question);
		builder.setCancelable(false);
		
		builder.setPositiveButton(activity.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {	
							
				prefs.resetPreferences();
				
				SessionPreferences sessionPreferences = new SessionPreferences(activity.getApplicationContext());
				sessionPreferences.setSplashShown(true);
					
				activity.finish();
				
				Intent intent = new Intent(activity.getApplicationContext(), LoginActivity.class);
			    // CLEAR_TASK together with NEW_TASK removes the existing back stack, so login
			    // becomes the only screen of a fresh task.
			    intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK);
			    intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			    activity.startActivity(intent);										   
			}
		});
		
		builder.setNegativeButton(activity.getString(R.string.str_no), new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog, int which) {
				// Do nothing
			}
		});
		
		return builder;
	}
	
	/**
	 * Dispatches on the tapped label: the cancel string, "Others", email and the weibo label are
	 * handled by name. Any other label is looked up in packageByName, and that lookup throws if
	 * the label has no entry.
	 */
	public static void handleShareChoice(String menuName, Activity activity, DialogInterface dialog, Intent intent, String url) {		
										
		if(menuName.equals(activity.getApplicationContext().getString(R.string.str_cancel))) {					
			
			dialog.cancel();
					
		} else if(menuName.equals("Others")) {					
			
			activity.startActivity(intent);
		} else if(menuName.equals(emailName)) { // email activity			
			
			Intent emailIntent = new Intent(activity.getApplicationContext(), EmailActivity.class);
			
			// The email type and extras depend on the concrete activity class. An activity not
			// listed here gets an email intent with no extras.
			if(activity instanceof SettingsActivity || activity instanceof MainActivity) {										
				emailIntent.putExtra(EmailActivity.EXTRA_EMAIL_TYPE, MenuSection.SETTINGS);
			} else if(activity instanceof VideoPlayerActivity || activity instanceof VideoPageActivity) {				
				HashMap<String, Object> vids = (HashMap<String, Object>) activity.getIntent().getSerializableExtra("video");
				emailIntent.putExtra(EmailActivity.EXTRA_PARAMS, vids);							
				emailIntent.putExtra(EmailActivity.EXTRA_EMAIL_TYPE, MenuSection.VIDEOS);
			} else if(activity instanceof DiseaseFocusDetailActivity || activity instanceof PubResourceNewsDetailActivity
					|| activity instanceof PubIndustryHighlightDetailActivity || activity instanceof PubNewsCMEDetailActivity
					|| activity instanceof PubConferenceDetailActivity || activity instanceof MultimediaDetailActivity
					|| activity instanceof ClinicalNewsDetailActivity || activity instanceof GeneralNewsDetailActivity
					|| activity instanceof SuperHighlightDetailActivity) {							
				HashMap<String, Object> news = (HashMap<String, Object>) activity.getIntent().getSerializableExtra("news");
				emailIntent.putExtra(EmailActivity.EXTRA_PARAMS, news);
				emailIntent.putExtra(EmailActivity.EXTRA_EMAIL_TYPE, MenuSection.NEWS);
				emailIntent.putExtra(EmailActivity.EXTRA_SHARE_URL, url);
			}																				
			activity.startActivity(emailIntent);
		} else if(menuName.equals(weiboName)) {			
			
			// The label's package string gets "[URL]" and "[TITLE]" replaced, but the screen that
			// opens is a view intent for the url argument.
			String weiboPackage = AppUtils.packageByName.get(menuName).toString();
			
			String message = "";
			
			if(activity instanceof SettingsActivity) {
				weiboPackage = weiboPackage.replace("[URL]", String.format("https://play.google.com/store/apps/details?id=%s.mimsconsult.priratec.com", "IN"));
				message = "CIMS app (free) is the essential clinical practice toolkit for all physicians. Download now at" + "https://play.google.com/store/apps/details?id=%s.mimsconsult.priratec.com";
			} else if(activity instanceof VideoPlayerActivity || activity instanceof VideoPageActivity) {				
				HashMap<String, Object> video = (HashMap<String, Object>) activity.getIntent().getSerializableExtra("video");
								
				String description = video.get("title").toString();
			    String[] lines = description.split("[|]");
															
				message = "观看视频: %s. %s";
				message = String.format(message, video.get("title").toString(), video.get("description").toString());
				weiboPackage = weiboPackage.replace("[URL]", video.get("url").toString());						
			} else if(activity instanceof PubIndustryHighlightDetailActivity || activity instanceof PubNewsCMEDetailActivity
					|| activity instanceof PubConferenceDetailActivity || activity instanceof MultimediaDetailActivity) {
				
				HashMap<String, Object> news = (HashMap<String, Object>) activity.getIntent().getSerializableExtra("news");
				
				message = buildArticleMessage(news.get("title_display").toString()); 								
				weiboPackage = weiboPackage.replace("[URL]", news.get("url").toString());
			}
															
			weiboPackage = weiboPackage.replace("[TITLE]", message);
			Uri uri = Uri.parse(url);
			activity.startActivity(new Intent(Intent.ACTION_VIEW, uri)); 
			
		} else if(packageByName.size() == 0) {
			
			
			if(!"IN".equals("CN")) {
				packageByName.put(facebookName, "com.facebook.katana");
				packageByName.put(twitterName, "com.twitter.android");
				packageByName.put(whatsappName, "com.whatsapp");
			} else {
				packageByName.put(weiboName, "com.sina.weibo");
			}
			
			Intent tempIntent = new Intent();							
			tempIntent.setAction(Intent.ACTION_SEND);		
			tempIntent.setType("text/plain");
			tempIntent.putExtra(Intent.EXTRA_TEXT, url);										
			tempIntent.setPackage(packageByName.get(menuName).toString());
			
			activity.getApplicationContext().startActivity(Intent.createChooser(tempIntent, "Share with"));
		} else {
			// Restricts the original send intent to the chosen app's package and shows the system
			// chooser with it.
			intent.setPackage(packageByName.get(menuName).toString());
			activity.startActivity(Intent.createChooser(intent, "Share with"));						
		}
	}
	
	/**
	 * Counts whole 24-hour periods, truncated toward zero, so 36 hours gives 1 and -36 hours gives
	 * -1. A clock-change day is not counted as a calendar day.
	 */
	public static int getDaysBetween(Date start, Date end) {		
		long diff = end.getTime() - start.getTime();				
		return (int) (diff / (24 * 60 * 60 * 1000));		
	}

	/**
	 * Whole minutes from start to end.
	 */
	public static int getMinutesBetween(Date start, Date end) {
		return (int) ((end.getTime() - start.getTime()) / (60 * 1000));
	}
	
	/**
	 * Wraps the title in typographic double quotes inside a fixed English sentence.
	 */
	public static String buildArticleMessage(String title) {
		return String.format("An interesting article on ”%s”", title);
	}
	
	/**
	 * Keys are appended as they are, and only the Uri.encode form of the values is returned. For
	 * example, (q,"a b") gives "q=a%20b". Each pair is also logged at verbose level.
	 */
	public static StringBuilder buildEncodedParams(List<NameValuePair> params) {
		StringBuilder raw = new StringBuilder();
		StringBuilder encodedParameters = new StringBuilder();
	    boolean firstParam = true;
	    
	    for (int i = 0; i < params.size(); i++) {
	    	
	    	String key = params.get(i).getName();
	    	if (!firstParam) { 
	    		raw.append('&'); 
	    		encodedParameters.append('&');
	    	}
	    	
	    	if(key.equals("brand")) {
	    		Log.v("test","test");
	    	}	    	
	    	raw.append(key).append('=').append(URLEncoder.encode(params.get(i).getValue()));
	    	encodedParameters.append(key).append('=').append(Uri.encode(params.get(i).getValue()));
	    	Log.v("test-encode", "parameterName:" + key + "=" + Uri.encode(params.get(i).getValue()));
	    	firstParam = false;
		}
	    
	    return encodedParameters;
	}
	
	/**
	 * Reads the year, month and day from fixed positions 0-4, 5-7 and 8-10, keeps the current time
	 * of day, and formats the result in UTC as the full month name and year. A month field "03"
	 * becomes Calendar month 2 because months are zero-based. Strings shorter than 10 characters
	 * or with non-digits there throw.
	 */
	public static String formatMonthYear(String date) {
		Calendar cal = Calendar.getInstance();
		cal.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1, Integer.parseInt(date.substring(8, 10)));
		SimpleDateFormat sdf2 = new SimpleDateFormat("MMMM yyyy");
		
		String current_date = sdf2.format(new Date());

		sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));
		String result = sdf2.format(cal.getTime());
		return result;
	}
	
	/**
	 * Parses US-style "MM/dd/yyyy hh:mm:ss aa" text. On a ParseException the Date made beforehand
	 * is returned, so the result is the current time. A null string throws because only
	 * ParseException is caught.
	 */
	public static Date parseUsDateTime(String strDate) {		
		SimpleDateFormat simpleDate =  new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);		
		Date date = new Date();
		try {
			date = simpleDate.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		} 		
		
		System.out.println(date);
		return date;
	}
	
	/**
	 * The greedy .* stretches each match to the last "&#39;s" on the same line. Within it, the
	 * entity becomes \'s so it reads as an escaped quote inside the onclick script.
	 */
	public static String unescapeApostrophes(String body) {		
		
		List<String> matchList = new ArrayList<String>();
		
		Pattern regex = Pattern.compile("<a onclick=\"Android.callJSONParameter.*&#39;s");
		
		Matcher regexMatcher = regex.matcher(body);
		while (regexMatcher.find()) {
			
		    matchList.add(regexMatcher.group(0));
		}
		
		// Matches are collected before any replacing, so the matcher never scans text that has
		// been changed. Each replace also rewrites every other identical copy of that matched text
		// in the body.
		for(int i=0; i < matchList.size(); i ++) {
			String s = matchList.get(i);
			String updatedStr = s.replace("&#39;s", "\\'s");
			body = body.replace(s, updatedStr);
		}		
		return body;
	}
	
	/**
	 * Does blocking network I/O on the calling thread. decodeStream returns null when the bytes
	 * are not a decodable image.
	 */
	public static Bitmap downloadBitmap(String url) throws IOException {
		URL imgUrl = new URL(url);
	    
	    Bitmap bmap = BitmapFactory.decodeStream(imgUrl.openConnection().getInputStream());

		return bmap;
	}
}
