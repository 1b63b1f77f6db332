/*
 * Wraps the list of survey questions that a response added or updated. Equality and the hash
 * depend on that list alone, and a null list counts as its own value.
 */
package com.zenvevia.amp.lib.transfer;

import java.util.List;

public class SurveyQuestionResponseTO extends AbstractResponseTO {
	private List<SurveyQuestionTO> addedOrUpdated;

	@Override
	public List<SurveyQuestionTO> getAddedOrUpdated() {
		return addedOrUpdated;
	}

	@Override
	public String getRevisionName() {
		// Builds a throwaway question so the revision column name comes from the one place
		// SurveyQuestionTO defines it, "Revision".
		return new SurveyQuestionTO().getRevisionName();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((addedOrUpdated == null) ? 0 : addedOrUpdated.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SurveyQuestionResponseTO other = (SurveyQuestionResponseTO) obj;
		if (addedOrUpdated == null) {
			if (other.addedOrUpdated != null)
				return false;
		} else if (!addedOrUpdated.equals(other.addedOrUpdated))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "SurveyQuestionResponseTO [addedOrUpdated=" + addedOrUpdated
				+ "]";
	}

}
