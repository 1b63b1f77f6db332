/*
 * Holds one event's configuration read from a JSON object: a name, category, action and enabled
 * flag. AmpEvent.Builder can start from it, copying the name, category and action but not the
 * flag.
 */
package com.zenvevia.amp.lib.analytics.event;

import org.json.JSONException;
import org.json.JSONObject;

public class AmpEventConfig {

	private static final String PROPERTY_ACTION = "action";
	private static final String PROPERTY_CATEGORY = "category";
	private static final String PROPERTY_ENABLED = "enabled";
	private static final String PROPERTY_NAME = "name";

	private String action;
	private String category;
	private boolean enabled;
	private String name;

	@SuppressWarnings("unused")
	private AmpEventConfig() {
	}

	/**
	 * getString and getBoolean throw JSONException if any of the four keys is missing. In that
	 * case construction fails instead of leaving a field unset.
	 */
	public AmpEventConfig(JSONObject ampEventConfigJson) throws JSONException {
		this.name = ampEventConfigJson.getString(PROPERTY_NAME);
		this.category = ampEventConfigJson.getString(PROPERTY_CATEGORY);
		this.action = ampEventConfigJson.getString(PROPERTY_ACTION);
		this.enabled = ampEventConfigJson.getBoolean(PROPERTY_ENABLED);
	}

	// ================================================================================
	// Getters
	// ================================================================================

	public String getName() {
		return name;
	}

	public String getCategory() {
		return category;
	}

	public String getAction() {
		return action;
	}

	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public String toString() {
		return "AmpEventConfig{" +
				"name='" + name + '\'' +
				", category='" + category + '\'' +
				", action='" + action + '\'' +
				", enabled=" + enabled +
				'}';
	}
}
