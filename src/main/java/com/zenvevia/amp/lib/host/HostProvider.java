package com.zenvevia.amp.lib.host;

import android.util.Log;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;

import javax.inject.Inject;

public class HostProvider {
	private static String TAG = "HostProvider";
	
    private static final String DATA_PREFIX = "data";
    private static final String FF_PREFIX = "ff";
	private static final String SCORING_PREFIX = "scoring";    
	private static final String TOPICS_PUSH = "PushNotifications.svc/topic/";
	private static final String TOPICS_SUBSCRIBE_PREFIX = "subscribe";
	private static final String TOPICS_UNSUBSCRIBE_PREFIX = "unsubscribe";
	private static final String STAGING_PREFIX = "staging";
	private static final String STAGING_PREFIX_ALT = "stg";
	private static final String UAT_PREFIX = "uat";
	private static final String DEV_PREFIX = "dev";
	
	private String currEnviroPrefix;	
	private String baseHostName;
	/**
	 * Replaced in the constructor by setupDefaultEnvironment.
	 */
	private Environment currentEnvironment = Environment.PRODUCTION;
	
	private enum Environment {
		DEVELOPMENT, STAGING, UAT, PRODUCTION
	}

	/**
	 * Both calls read LibraryApplication.context, so that context must be set before an instance
	 * is built.
	 */
	@Inject
	public HostProvider() {
		setupDefaultEnvironment();
		setupBaseHostName();
	}
	
	public void setupDefaultEnvironment()
	{		
		setEnvironment(LibraryApplication.context.getString(R.string.host_environment_prefix));
	}
	
	public void setEnvironment(String environmentPrefix) {
		Log.d(TAG + "-setEnvironment():","prefix="+environmentPrefix);
		currEnviroPrefix = environmentPrefix;
		// A null or blank prefix means production, with the stored prefix cleared so no URL gets a
		// leading dash.
		if ((currEnviroPrefix == null) || (currEnviroPrefix.trim().length() == 0)) {
			currentEnvironment = Environment.PRODUCTION;
			currEnviroPrefix = "";
		} else if (currEnviroPrefix.equals(UAT_PREFIX)) {
			currentEnvironment = Environment.UAT;
		}  else if (currEnviroPrefix.equals(STAGING_PREFIX) || currEnviroPrefix.equals(STAGING_PREFIX_ALT)) {
			currentEnvironment = Environment.STAGING;
			// Turns "stg" into "staging", so both spellings give the same host, such as
			// "staging-data".
			currEnviroPrefix = STAGING_PREFIX;
		} else if (currEnviroPrefix.equals(DEV_PREFIX)) {
			currentEnvironment = Environment.DEVELOPMENT;
		} else {
			// Any prefix not recognized also falls back to production with an empty prefix.
			currentEnvironment = Environment.PRODUCTION;
			currEnviroPrefix = "";
		}
		Log.d(TAG + "-setEnvironment():","currEnviroPrefix="+ currEnviroPrefix);
		Log.d(TAG + "-setEnvironment():","currentEnvironment="+ currentEnvironment);
	}
	
	public void setupBaseHostName()
	{
		baseHostName = LibraryApplication.context.getString(R.string.base_host_name);
	}
	
	public String getDataServiceUrl() {
		return getUrl(DATA_PREFIX);
	}
	
	public String getFFServiceUrl() {
		return getUrl(FF_PREFIX);
	}
	
	public String getScoringServiceUrl() {
		return getUrl(SCORING_PREFIX);
	}
	
	public String getTopicSubscribe()
	{		
		// Appends the push-topic path straight after the data host, with no separator added here.
		return getDataServiceUrl() + TOPICS_PUSH + TOPICS_SUBSCRIBE_PREFIX;
	}
	
	public String getTopicUnSubscribe()
	{		
		return getDataServiceUrl() + TOPICS_PUSH + TOPICS_UNSUBSCRIBE_PREFIX;
	}
    
	public String getTopicRSSUrl() {
        String rssPrefix = "rss";
        String tempEnviroPrefix = rssPrefix;
        if (currentEnvironment != Environment.PRODUCTION) {
            tempEnviroPrefix = currEnviroPrefix + "-" + rssPrefix;
        }
        
        tempEnviroPrefix += "." + baseHostName;
        // The same host rules as getUrl, using "rss" as the service prefix, followed by an app
        // path built from the app domain id and ending in "?".
        return "https://" + tempEnviroPrefix + "app/" + AppDomain.getAppDomainID() + "/rss/feeds/" + "?";
    }
	
	public String getUrl(String aPrefix) {		
        String tempEnviroPrefix = aPrefix;
        if (currentEnvironment != Environment.PRODUCTION) {
        	tempEnviroPrefix = currEnviroPrefix + "-" + aPrefix;
        }
        
        tempEnviroPrefix += "." + baseHostName;
        return "https://" + tempEnviroPrefix;
    }

	public Environment getEnvironment() {
		return currentEnvironment;
	}
	
	public boolean isProduction() {
		return (currentEnvironment == Environment.PRODUCTION);
	}
	
	
}
