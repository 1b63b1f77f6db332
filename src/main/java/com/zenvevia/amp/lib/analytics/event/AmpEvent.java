/*
 * One analytics event: a name, a category, an action, a label and an optional map of extra string
 * fields. It is built through the nested Builder, which can start empty, from an AmpEventConfig or
 * from an EventDescription. The Builder stores values as given. getNormalizeEvent returns a copy
 * in which each non-null string has dashes turned into underscores and spaces removed. It is also
 * cut to 40 characters for the name and map keys, or 100 for the other values. The extras map is
 * always copied into a new HashMap, whether or not it is normalized.
 */
package com.zenvevia.amp.lib.analytics.event;

import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class AmpEvent {

	private static final String DASH = "-";
	private static final String EMPTY = "";
	/**
	 * Limit for the event name and for each extras key. Category, action, label and extras values
	 * use VALUE_MAX_LENGTH instead.
	 */
	private static final int NAME_MAX_LENGTH = 40;
	private static final String SPACE = " ";
	private static final String UNDERSCORE = "_";
	private static final int VALUE_MAX_LENGTH = 100;

	private String action;
	private String category;
	private String label;
	private String name;
	private Map<String, String> payloadExtraFields;

	/**
	 * Used by the Builder, so events built that way keep their strings exactly as supplied.
	 */
	protected AmpEvent(String name, String category, String action, String label,
					   @Nullable Map<String, String> payloadExtraFields) {
		this(name, category, action, label, payloadExtraFields, false);
	}

	protected AmpEvent(String name, String category, String action, String label,
					   @Nullable Map<String, String> payloadExtraFields, boolean normalize) {
		// Null arguments stay null, because normalizeString returns null before doing anything
		// else.
		this.name = normalizeString(name, NAME_MAX_LENGTH, normalize);
		this.category = normalizeString(category, VALUE_MAX_LENGTH, normalize);
		this.action = normalizeString(action, VALUE_MAX_LENGTH, normalize);
		this.label = normalizeString(label, VALUE_MAX_LENGTH, normalize);
		this.payloadExtraFields = normalizeMap(payloadExtraFields, normalize);
	}

	@Nullable
	protected String normalizeString(@Nullable String stringToNormalize, int lengthToTruncate, boolean shouldNormalize) {
		if (stringToNormalize == null) return null;

		if (shouldNormalize) {
			// replaceAll treats its first argument as a regex, but a dash and a space have no
			// special meaning there. For example, "Page View-Home" becomes "PageView_Home".
			stringToNormalize = stringToNormalize.replaceAll(DASH, UNDERSCORE).replaceAll(SPACE, EMPTY);

			// Truncation happens after the replacements, so it measures the cleaned string. A
			// 45-character name keeps only its first 40 characters.
			if (stringToNormalize.length() > lengthToTruncate) {
				stringToNormalize = stringToNormalize.substring(0, lengthToTruncate);
			}
		}

		return stringToNormalize;
	}

	@Nullable
	private Map<String, String> normalizeMap(@Nullable Map<String, String> mapToNormalize, boolean shouldNormalize) {
		if (mapToNormalize == null) return null;

		// A new map even when shouldNormalize is false, so later changes to the caller's map don't
		// reach the event. Two keys that normalize to the same text, such as "a-b" and "a_b",
		// collapse into one entry. The entry read last from the source map wins.
		Map<String, String> normalizedMap = new HashMap<>();

		for (Map.Entry<String, String> entry : mapToNormalize.entrySet()) {
			String normalizedKey = normalizeString(entry.getKey(), NAME_MAX_LENGTH, shouldNormalize);
			String normalizedValue = normalizeString(entry.getValue(), VALUE_MAX_LENGTH, shouldNormalize);
			normalizedMap.put(normalizedKey, normalizedValue);
		}

		return normalizedMap;
	}

	/**
	 * True for an empty map as well; it is false only when no map was given.
	 */
	public boolean hasExtras() {
		return payloadExtraFields != null;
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

	public String getLabel() {
		return label;
	}

	public Map<String, String> getPayloadExtraFields() {
		return payloadExtraFields;
	}

	/**
	 * Normalizing is idempotent, so calling this on an already normalized event yields equal
	 * values.
	 */
	public AmpEvent getNormalizeEvent() {
		return new AmpEvent(name, category, action, label, payloadExtraFields, true);
	}

	@Override
	public String toString() {
		return "AmpEvent{" +
				"name='" + name + '\'' +
				", category='" + category + '\'' +
				", action='" + action + '\'' +
				", label='" + label + '\'' +
				", payloadExtraFields=" + payloadExtraFields +
				'}';
	}

	// ================================================================================
	// Builder
	// ================================================================================

	public static class Builder {

		private String action;
		private String category;
		private String label;
		private Map<String, String> payloadExtraFields;
		private String name;

		public Builder() {
		}

		/**
		 * The config's enabled flag is not carried over, and the label stays unset until setLabel
		 * is called.
		 */
		public Builder(AmpEventConfig ampEventConfig) {
			name = ampEventConfig.getName();
			category = ampEventConfig.getCategory();
			action = ampEventConfig.getAction();
		}

		public Builder(EventDescription eventDescription) {
			name = eventDescription.getEventName();
			category = eventDescription.getCategory();
			action = eventDescription.getAction();
		}

		public Builder setName(String name) {
			this.name = name;
			return this;
		}

		public Builder setCategory(String category) {
			this.category = category;
			return this;
		}

		public Builder setAction(String action) {
			this.action = action;
			return this;
		}

		public Builder setLabel(String label) {
			this.label = label;
			return this;
		}

		public Builder setPayloadExtraFields(Map<String, String> payloadExtraFields) {
			this.payloadExtraFields = payloadExtraFields;
			return this;
		}

		/**
		 * Builds without normalizing; callers that need the length limits applied must call
		 * getNormalizeEvent.
		 */
		public AmpEvent build() {
			return new AmpEvent(name, category, action, label, payloadExtraFields);
		}
	}
}
