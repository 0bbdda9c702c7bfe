/*
 * Works out the country and language codes sent with server requests and builds request URLs that
 * carry them. A singleton created by initialize reads the SIM, the network and the default locale,
 * then refines the local country as resolved addresses arrive through the AddressListener
 * callback. Query parameters come either from a fixed common set or from a JSON list of names
 * resolved against location and these fields. Reading the language also notifies the app
 * environment whenever the language changes.
 */
package com.pelvalia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import com.pelvalia.player.PlayerConfig;
import com.pelvalia.util.location.AddressListener;
import com.pelvalia.util.location.AddressResolver;

public class LocaleInfoProvider implements AddressListener  {
	private static final String TAG = LocaleInfoProvider.class.getSimpleName();

    private final SharedPreferences preferences;
    
    private static LocaleInfoProvider instance = null;
    

    //The country we use depending on the preferences, location and sim card
    public String countryCode = "intl";
    
    //Whether the country code was read from the sim card
    public boolean countryFromSim = false;
    /**
     * Filled only from resolved addresses, never from the SIM or network.
     */
    public String countryName = null;

    // The country of the current network or resolved location.
    public String localCountryCode = null;
    
    /**
     * Upper-case language code kept by updateLanguage, with a -CN or -TW suffix for Chinese.
     */
    public String language = null;

	/**
	 * Registers this instance with the resolver, so onAddressResolved may be called on it from
	 * then on.
	 */
	private LocaleInfoProvider(Context context, AddressResolver locationListener) {
		locationListener.addListener(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	/**
	 * Throws IllegalStateException until initialize has created the instance.
	 */
	public static LocaleInfoProvider getInstance() {
		if(instance==null) {
			throw new IllegalStateException("Please call "+LocaleInfoProvider.class+".initialize(context,sensorHelper) before using getInstance()");
		}
    	return instance;
    }

    public static LocaleInfoProvider initialize(Context context, AddressResolver locationListener) {

    	// Only the first call creates the instance and registers it with the resolver; later calls
    	// ignore the resolver but still refresh country and language from the given context.
    	if(instance==null) {
    		instance = new LocaleInfoProvider(context, locationListener);
    	}

    	instance.updateCountry(context);
    	//We know the language immediately
    	
    	return instance;
    }
	
	
	
	
    private String appendParams(String url, Uri.Builder uriBuilder) {
        String commonParams = uriBuilder.build().toString();
        if (!"".equals(commonParams)) {
            if (url.contains("?")) {
                char lastChar = url.charAt(url.length() - 1);
                if (lastChar == '?' || lastChar == '&') {
                    // substring(1) drops the builder's leading '?', since url already ends in a
                    // separator.
                    url = url + commonParams.substring(1);
                } else {
                    // Remove the question mark.
                    url = url + "&" + commonParams.substring(1);
                }
            } else {
                // Add a new question mark before appending parameters.
                url = url + commonParams;
            }
        }
        return url;
    }
	
    
    
	private void updateCountry(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
        	
        	
        	// CDMA phones get US and count as SIM-derived, and localCountryCode keeps whatever
        	// value it had before.
        	if(telephonyManager.getPhoneType()==TelephonyManager.PHONE_TYPE_CDMA) {
        		//We assume that CDMA always comes from the US.
        		countryCode = "US";
        		countryFromSim = true;
        	}
        	else {
            	String simCountry = telephonyManager.getSimCountryIso().toUpperCase(Locale.ROOT);
            	countryFromSim = !TextUtils.isEmpty(simCountry);
    			// An empty SIM country falls back to the default locale's country, which may
    			// itself be empty.
    			if (countryFromSim) {
    				countryCode  = simCountry;
    			} else {
    				// If the sim card has no country use the country of the default locale.
    				countryCode = Locale.getDefault().getCountry().toUpperCase();
    			}
        	
    			// The network country only sets localCountryCode; it never changes countryCode
    			// here.
    			String networkCountry = telephonyManager.getNetworkCountryIso().toUpperCase(Locale.ROOT);
    			if(!TextUtils.isEmpty(networkCountry)) {
    				localCountryCode = networkCountry;
    			}
    			else {
    				localCountryCode = null;
    			}
        	}
        	
        } else { 
            // We have no telephony.
            countryCode = Locale.getDefault().getCountry().toUpperCase();
            countryFromSim=false;
            localCountryCode=null;
        }
        
        // Language is refreshed on every country update, so the first initialize also sends a
        // language notification.
        updateLanguage();
        
        
    }
	
	/**
	 * Maps one parameter name to its current value or null; lat, lon and alt need a current
	 * location, and unknown names give null, so callers drop them.
	 */
	private String resolveParam(String paramName) {
        String result = null;
        if (paramName != null) {
            if ("lat".equals(paramName)) {
                Location location = PlayerConfig.getInstance().getLocationProvider().getCurrentLocation();
                if (location != null) {
                    result = Double.toString(location.getLatitude());
                }
            } else if ("lon".equals(paramName)) {
                Location location = PlayerConfig.getInstance().getLocationProvider().getCurrentLocation();
                if (location != null) {
                    result = Double.toString(location.getLongitude());
                }
            } else if ("alt".equals(paramName)) {
                Location location = PlayerConfig.getInstance().getLocationProvider().getCurrentLocation();
                if (location != null) {
                    result = Double.toString(location.getAltitude());
                }
            } else if ("lang".equals(paramName)) {
                result = language;
            } else if ("countryCode".equals(paramName)) {
                result = countryCode;
            } else if ("localCountryCode".equals(paramName)) {
                result = localCountryCode;
            } else if ("version".equals(paramName)) {
                result = "8.5";
            }
        }
        return result;
    }
	
	
	private synchronized String updateLanguage() {
		Locale locale = Locale.getDefault();
		String langString = locale.getLanguage().toUpperCase();
		// zh with the simplified-Chinese locale (zh_CN) becomes "ZH-CN"; any other Chinese locale,
		// such as zh_HK or plain zh, becomes "ZH-TW", while en_US gives "EN".
		if ("ZH".equals(langString)) {
			// For Chinese we'll have to tell apart Mainland from Taiwan using the locale country.
			if (Locale.SIMPLIFIED_CHINESE.equals(locale)) {
				langString = langString + "-CN";
			} else {
				// Use the Taiwan variant as the default.
				langString = langString + "-TW";
			}
		}
		// Notifies only when the value differs, which includes the first call while language is
		// still null.
		if(this.language==null || !langString.equals(this.language)) {
			this.language = langString;
			
			//Notify the app environment of the new language
	    	AppEnvironment.requireInstance().onLanguageChanged(language);
		}
		return this.language;
	}
	
	 /**
	  * params is a JSON array of parameter names, and each one that resolves becomes a query
	  * parameter on baseUrl; ["lang","foo"] adds only lang.
	  */
	 public String buildUrl(String baseUrl, String params) {
        Map<?, ?> actionParams = parseActionParams(params);
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<?, ?> entry : actionParams.entrySet()) {
            builder.appendQueryParameter((String) entry.getKey(),
                    (String) entry.getValue());
        }
        return appendParams(baseUrl, builder);
    }
	 
	 public Map parseActionParams(String params) {
        Map<String, String> result = new HashMap<String, String>();
        try {
            // Null, empty or "[]" input returns an empty map.
            if (params != null && !"".equals(params)) {
                JSONArray paramsArray = new JSONArray(params);
                int length = paramsArray.length();
                if (length != 0) {
                    for (int i = 0; i < length; i++) {
                        String paramName = paramsArray.getString(i);
                        if (paramName != null) {
                            String value = resolveParam(paramName);
                            if (value != null) {
                                result.put(paramName, value);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and the map built so far is returned, which is empty when
            // the array itself fails to parse.
            Logger.warn(TAG, "Action params could not be parsed");
        }
        return result;
    }
	 
	 /**
	  * version, countryCode and lang are always present; localCountryCode and the stored login
	  * token appear only when set. Each call re-reads the language and may notify the app
	  * environment.
	  */
	 public Map getCommonParams(boolean isFromOriginator) {
		 Map result=new HashMap();
		 result.put("version","8.5");
		 result.put("countryCode", getCountryCode(isFromOriginator));
		 result.put("lang", updateLanguage());
        if (localCountryCode != null) {
            result.put("localCountryCode", localCountryCode);
        }
        String loginToken = AppEnvironment.requireInstance().getPreferences().getString("settings.user.logintoken", null);
        if (loginToken != null) {
			result.put("token", loginToken);
        }
		return result;
	 }
	 
	 /**
	  * Takes a new non-null country code from a resolved address as localCountryCode and, unless
	  * the country came from the SIM, as countryCode too; with SIM NL and address DE,
	  * localCountryCode becomes DE and countryCode stays NL.
	  */
	 @Override
	 public void onAddressResolved(Address address) {
	        // The country code here may be null, and it is then ignored.
	        String code = address.getCountryCode();
	        if (code != null && (localCountryCode == null || !localCountryCode.equals(code))) {
	            localCountryCode = code;
	            if (!countryFromSim) {
	                countryCode = code;
	            }
	            countryName = address.getCountryName();
	       }
	        // Covers the case where the code is unchanged or null but no name has been stored yet.
	        if (countryName == null) {
	            countryName = address.getCountryName();
	        }
	        Logger.debug(TAG, "================ Location updated: "+ localCountryCode + " - " + countryName);
	        Logger.debug(TAG, "Country code: "+ countryCode);
	 }
	 
	    /**
	     * Uses the detected countryCode and ignores the stored override.
	     */
	    public void appendCommonParams(Uri.Builder uriBuilder) {
	    	appendCommonParams(uriBuilder,false);
	    }
	    
	    public void appendCommonParams(Uri.Builder uriBuilder, boolean isFromOriginator) {
	        Map m = getCommonParams(isFromOriginator);
	        for (Iterator<String> it = m.keySet().iterator(); it.hasNext();){
	        	String key = it.next();
	        	uriBuilder.appendQueryParameter(key, (String)m.get(key));
	        }
	    }
	    
	    public Uri buildAboutUri() {
	        Uri.Builder uriBuilder = new Uri.Builder().scheme("https")
	                .authority(PlayerConfig.getInstance().getApiHost()).path("/resources/documents/aboutlayar");
	        appendCommonParams(uriBuilder);
	        return uriBuilder.build();
	    }
	    
	    /**
	     * With isFromOriginator, a country code stored under "prefs.location.countrycode" takes
	     * precedence over the detected one; otherwise the detected code is returned.
	     */
	    public String getCountryCode(boolean isFromOriginator) {
	    	if(isFromOriginator) {
	    		String overrideCountry = preferences.getString("prefs.location.countrycode", null);
	    		return overrideCountry != null ? overrideCountry : countryCode;
	    	}
	    	else {
	    		return countryCode;
	    	}
	    }
	

	

}
