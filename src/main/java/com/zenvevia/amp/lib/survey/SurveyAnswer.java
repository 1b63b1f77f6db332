package com.zenvevia.amp.lib.survey;

import com.zenvevia.amp.lib.item.Item;

/**
 * One answer of a survey question. It is an Item so that the menu adapter lists it: the id is the
 * answer's id that is sent to the survey service, the name its text.
 */
public class SurveyAnswer extends Item {
	private static final long serialVersionUID = 1L;
}
