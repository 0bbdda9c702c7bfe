/*
 * Keeps a user's login session, profile and content-version state in one private SharedPreferences
 * file, and reads it back as strings, ints, booleans, a map or a UserCredentials object. The
 * constructor opens the file and one editor that every setter shares. Each setter calls commit, so
 * its write is on disk before it returns. The login methods set the IsLoggedIn flag that
 * requireLogin checks before opening LoginActivity. resetPreferences empties the file but writes
 * the version strings back, so version tracking survives it. Getters return null, false or 0 for
 * keys that were never written.
 */
package com.priratec.mimsconsult.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.priratec.mimsconsult.LoginActivity;

import java.util.HashMap;

public final class SessionPreferences {
  
  private Context context;
  private SharedPreferences prefs;
  /**
   * One editor is created once and reused by every method, so changes from one setter are written
   * by the next commit on this instance.
   */
  private SharedPreferences.Editor editor;
  private int counter = 0;

  public SessionPreferences(Context context) {
    this.context = context;
    // Every key this class uses lives in the preferences file named "email", opened in private
    // mode, so two instances built from the same app share the same stored values.
    prefs       = this.context.getSharedPreferences("email", Context.MODE_PRIVATE);
    editor = prefs.edit();
  }
  
  /**
   * Does nothing while IsLoggedIn is true; that flag is set only by saveLogin or
   * saveLoginWithVersion and is removed by resetPreferences.
   */
  public void requireLogin() {
    if (!this.isLoggedIn()) {
 // Create the intent for starting LoginActivity  
    
      Intent intent = new Intent(context, LoginActivity.class);
      // CLEAR_TOP removes any activities above an existing LoginActivity in the task, so back
      // navigation cannot return to screens that need a session.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // NEW_TASK is required when the stored context is not an Activity, such as an application
      // context; without it startActivity throws.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
       
    }
  }
  
  // Clears everything except the stored content versions, then clears the cached ads flag
  public void resetPreferences() {
    // The five version strings must be read before the clear below, which removes them along with
    // everything else.
    String communityVersion = prefs.getString("community_version", null);
    String version = prefs.getString("version", null);
    String pubVersion = prefs.getString("pub_version", null);
    String notificationVersion = prefs.getString("notification_version", null);
    String todayVersion = prefs.getString("today_version", null);
    // The clear is committed on its own, so the file is empty, including IsLoggedIn and the
    // credentials, before any value is restored.
    editor.clear();
    editor.commit();
    // Passing null to putString removes the key. For example, if community_version was never
    // stored, it stays absent after the reset instead of holding null.
    editor.putString("community_version", communityVersion);
    editor.commit();
    
    // Each of these setters commits separately, so the four restores cause four writes.
    setPubVersion(pubVersion);
    setNotificationVersion(notificationVersion);
    setTodayVersion(todayVersion);
    setVersion(version);
    (new ContentCache(this.context, CacheKey.SHOW_ADS)).clearShowAds();
  }
  
  /**
   * Writes the flag and the five credential strings in one commit; it leaves the version, profile
   * and cache keys as they are.
   */
  public void saveLogin(String email, String password, String profession,
                        String specialty, String token) {
    editor.putBoolean("IsLoggedIn", true);
    editor.putString("email",email);
    editor.putString("password",password);
    editor.putString("profession",profession);
    editor.putString("specialty",specialty);
    editor.putString("token",token);
    editor.commit();
  }

  /**
   * Same as saveLogin, but it also replaces the stored version string in the same commit.
   */
  public void saveLoginWithVersion(String email, String password, String profession,
      String specialty, String token, String version) {
        editor.putBoolean("IsLoggedIn", true);
        editor.putString("email",email);
        editor.putString("password",password);
        editor.putString("profession",profession);
        editor.putString("specialty",specialty);
        editor.putString("token",token);
        editor.putString("version", version);
        editor.commit();
  }

  /**
   * Shares the profession and specialty keys with the login methods, so whichever of them runs
   * last decides those values.
   */
  public void saveProfile(String firstName, String middleName,
      String lastName, String profilePicture, String university,
      String specialty, String claimedidentifier,
      String practisename, String profession,
      String verification_status, String sso_country, String pending_agreement) {
    editor.putString("first_name", firstName);
    editor.putString("middle_name",middleName);
    editor.putString("last_name",lastName);
    editor.putString("profile_picture",profilePicture);
    editor.putString("university",university);
    editor.putString("specialty", specialty);
    editor.putString("claimedidentifier", claimedidentifier);
    editor.putString("practisename", practisename);
    editor.putString("profession", profession);
    editor.putString("verification_status", verification_status);
    editor.putString("sso_country", sso_country);
    editor.putString("pending_agreement", pending_agreement);
    editor.commit();
  }

  public void setPendingAgreement(String pending_agreement) {
    editor.putString("pending_agreement", pending_agreement);
    editor.commit();
  }
  
  public void setLastCheckDateLogin(String last_check_date) {
    editor.putString("last_check_date_login", last_check_date);
    editor.commit();
  }
  
  public String getLastCheckDateLogin() {
    return prefs.getString("last_check_date_login", null);
  }
  
  public void setLastCheckDateHomepage(String last_check_date) {
	editor.putString("last_check_date_homepage", last_check_date);
	editor.commit();
	String date = getLastCheckDateHomepage();
  }
  
  public void setNewsFontSize(int fontSize){
	  editor.putInt("fontsizenews", fontSize);
	  editor.commit();
  }

  public String getLastCheckDateHomepage() {
    return prefs.getString("last_check_date_homepage", null);
  }
  
  public String getMostReadAndLatestNewsList() {
    return prefs.getString("most_read_and_latest_news_list", null);
  }

  public void setMostReadAndLatestNewsList(String mostReadAndLatestNewsList) {
    editor.putString("most_read_and_latest_news_list", mostReadAndLatestNewsList);
    editor.commit();
    String date = getLastCheckDateHomepage();
  }
  
  public String getLastCheckDateAllVersion() {
    return prefs.getString("last_check_date_allversion", null);
  }
  
  public void setLastCheckDateAllVersion(String last_check_date) {
    editor.putString("last_check_date_allversion", last_check_date);
    editor.commit();
  }
  
  /**
   * Stores true under the HasShownSpashScreen key, which hasShownSplash reads; the key must stay
   * spelled the same in both places.
   */
  public void setSplashShown(boolean shown ) {
    editor.putBoolean("HasShownSpashScreen", true);
    editor.commit();
  }
  
  public boolean isLoggedIn() {
    return prefs.getBoolean("IsLoggedIn", false);
  }

  public boolean hasShownSplash() {
      return prefs.getBoolean("HasShownSpashScreen", false);
  }

  /**
   * Builds a new map on each call with exactly ten keys; any key that is not stored maps to null
   * rather than being left out.
   */
  public HashMap<String, String> getUserPrefsMap() {
    HashMap<String, String> prefsMap = new HashMap<String, String>();
    prefsMap.put("email", prefs.getString("email", null));
    prefsMap.put("password", prefs.getString("password", null));
    prefsMap.put("profession", prefs.getString("profession", null));
    prefsMap.put("specialty", prefs.getString("specialty", null));
    prefsMap.put("token", prefs.getString("token", null));
    prefsMap.put("version", prefs.getString("version", null));
    prefsMap.put("today_version", prefs.getString("today_version", null));
    prefsMap.put("pub_version", prefs.getString("pub_version", null));
    prefsMap.put("notification_version", prefs.getString("notification_version", null));
    prefsMap.put("community_version", prefs.getString("community_version", null));
    return prefsMap;
  }
  
  /**
   * Fills a fresh UserCredentials from stored strings. If a key holds a non-string value,
   * getString throws, and the catch returns the object with only the fields set before that point.
   */
  public UserCredentials getUserProfile() {
    UserCredentials userCredential = new UserCredentials();
    try {
      userCredential.setEmail(prefs.getString("email", null));
      userCredential.setPassword(prefs.getString("password", null));
      userCredential.setProfession(prefs.getString("profession", null));
      userCredential.setSpecialty(prefs.getString("specialty", null));
      userCredential.setToken(prefs.getString("token", null));
      userCredential.setFirstName(prefs.getString("first_name", null));
      userCredential.setMiddleName(prefs.getString("middle_name", null));
      userCredential.setLastName(prefs.getString("last_name",null));
      userCredential.setProfilePicture(prefs.getString("profile_picture", null));
      userCredential.setVersion(prefs.getString("version", null));
      userCredential.setTodayVersion(prefs.getString("today_version", null));
      userCredential.setPubVersion(prefs.getString("pub_version", null));
      userCredential.setNotificationVersion(prefs.getString("notification_version", null));
      userCredential.setCommunityVersion(prefs.getString("community_version", null));
      userCredential.setProfession(prefs.getString("profession", null));
      prefs.getString("practisename", null);
      userCredential.setClaimedIdentifier(prefs.getString("claimedidentifier", null));
      userCredential.setSSOCountry(prefs.getString("sso_country", null));
      prefs.getString("pending_agreement", null);
    } catch(Exception exception) {
    }
    return userCredential;
  }
  
  public void setTodayVersion(String todayVersion) {
    editor.putString("today_version", todayVersion);
    editor.commit();
  }
  
  public String getBadgeDate() {
    return prefs.getString("badge_date", null);
  }
  
  public void setBadgeDate(String badgeDate) {
    editor.putString("badge_date", badgeDate);
    editor.commit();
  }
  
  public void setLastCheckDateBadge(String last_check_date) {
    editor.putString("last_check_date_badge", last_check_date);
    editor.commit();
    
  }
  
  public String getLastCheckDateBadge() {
    return prefs.getString("last_check_date_badge", null);
  }
  
  /**
   * Also called by resetPreferences to restore the value it saved before clearing the file.
   */
  public void setVersion(String version) {
    editor.putString("version", version);
    editor.commit();
  }
  
  public void setPubVersion(String pub_version) {
    editor.putString("pub_version", pub_version);
    editor.commit();
  }
  
  public void setNotificationVersion(String notification_version) {
    editor.putString("notification_version", notification_version);
    editor.commit();
  }

  public void setSeekBarValue(int seekBarValue) {
    editor.putInt("seek_bar_value", seekBarValue);
    editor.commit();
  }
  
  /** Whether the badge lists are fetched again on every resume. */
  public boolean getIsBadgeReload() {
    return prefs.getBoolean("badge_reload", false);
  }

  /**
   * Returns 0 until setSeekBarValue has been called, and again after a reset.
   */
  public int getSeekBarValue(){
	  return prefs.getInt("seek_bar_value", 0);
	  
  }
 
  /**
   * Returns 0 when setNewsFontSize was never called or after resetPreferences, so callers have to
   * treat 0 as meaning no size was stored.
   */
  public int getFontSizeNews(){
	 
	  return prefs.getInt("fontsizenews",0);
  }
 
}
