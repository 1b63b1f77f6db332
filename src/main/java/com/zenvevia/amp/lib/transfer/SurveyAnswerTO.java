/*
 * Holds one SurveyAnswer record of rank, question id, text and revision, and maps it to a
 * ContentValues row under bracketed column names with the id under "[_id]", storing every value as
 * held since canonicalize and doExtraDbWork are empty.
 */
package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

/**
 * One row of SurveyAnswer.
 */
public class SurveyAnswerTO implements ObjectTO {

	private long id;
	private int rank;
	private int revision;
	private int surveyQuestionId;
	private String text;

	@Override
	public long getId() {
		return id;
	}

	@Override
	public String getRevisionName() {
		return "Revision";
	}

	@Override
	public int getRevision() {
		return revision;
	}

	@Override
	public ContentValues asContentValues() {
		ContentValues vals = new ContentValues();
		vals.put("[_id]", id);
		vals.put("[Rank]", rank);
		vals.put("[Revision]", revision);
		vals.put("[SurveyQuestionId]", surveyQuestionId);
		vals.put("[Text]", text);
		return vals;
	}

	@Override
	public void doExtraDbWork() {
	}

	@Override
	public void canonicalize() {
	}
}
