/*
 * Transfer object for one survey question, holding its id, rank, revision, owning survey id and
 * text. asContentValues turns it into a row keyed by bracketed column names. Equality, hash and
 * string form all cover all five fields.
 */
package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

public class SurveyQuestionTO implements ObjectTO {
	private long id;
	private int rank;
	private int revision;
	private long surveyId;
	private String text;

	@Override
	public long getId() {
		return id;
	}

	@Override
	public int getRevision() {
		return revision;
	}

	@Override
	public void canonicalize() {

	}

	@Override
	public void doExtraDbWork() {

	}

	@Override
	public ContentValues asContentValues() {
		ContentValues values = new ContentValues();
		// The square brackets are part of each key. When the map is inserted, SQLite reads them as
		// quoted identifiers, so the id goes to the `_id` column.
		values.put("[_id]", id);
		values.put("[Rank]", rank);
		values.put("[Revision]", revision);
		values.put("[SurveyId]", surveyId);
		values.put("[Text]", text);
		return values;
	}

	@Override
	public String getRevisionName() {
		return "Revision";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each long is folded to an int by XORing its high and low 32-bit halves, the same mix
		// Long.hashCode uses. For example, id 1 gives 1, and id 2^32 also gives 1.
		result = prime * result + (int) (id ^ (id >>> 32));
		result = prime * result + rank;
		result = prime * result + revision;
		result = prime * result + (int) (surveyId ^ (surveyId >>> 32));
		result = prime * result + ((text == null) ? 0 : text.hashCode());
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
		SurveyQuestionTO other = (SurveyQuestionTO) obj;
		if (id != other.id)
			return false;
		if (rank != other.rank)
			return false;
		if (revision != other.revision)
			return false;
		if (surveyId != other.surveyId)
			return false;
		if (text == null) {
			if (other.text != null)
				return false;
		} else if (!text.equals(other.text))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "SurveyQuestionTO [id=" + id + ", rank=" + rank + ", revision="
				+ revision + ", surveyId=" + surveyId + ", text=" + text + "]";
	}

}
