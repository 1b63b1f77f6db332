/*
 * Returns one page's SurveyAnswerTO list, null until set, and gets the revision column name from a
 * blank SurveyAnswerTO so both stay in step.
 */
package com.zenvevia.amp.lib.transfer;

import java.util.List;

/**
 * One page of SurveyAnswer records.
 */
public class SurveyAnswerResponseTO extends AbstractResponseTO {

	private List<SurveyAnswerTO> addedOrUpdated;

	@Override
	public String getRevisionName() {
		return new SurveyAnswerTO().getRevisionName();
	}

	@Override
	public List<SurveyAnswerTO> getAddedOrUpdated() {
		return addedOrUpdated;
	}
}
