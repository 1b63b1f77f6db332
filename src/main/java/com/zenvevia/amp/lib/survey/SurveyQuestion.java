package com.zenvevia.amp.lib.survey;

import com.zenvevia.amp.lib.item.Item;

import java.util.List;

/**
 * One question of a survey with its answers, in rank order, as rows of the answer list.
 */
public class SurveyQuestion {
	private int id;
	private String text;
	private List<Item> answers;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public List<Item> getAnswers() {
		return answers;
	}

	public void setAnswers(List<Item> answers) {
		this.answers = answers;
	}
}
