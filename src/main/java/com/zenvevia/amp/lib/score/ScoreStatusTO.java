package com.zenvevia.amp.lib.score;

/**
 * Scoring window of a contest as the scoring server gives it (keys IsOpen, RoundId, LowerBound,
 * UpperBound, ScoringPrompt, DecimalPlaces).
 */
public class ScoreStatusTO {
    private boolean isOpen;
    private String roundId;
    private float lowerBound;
    private float upperBound;
    private String scoringPrompt;
    private float decimalPlaces;

    public boolean isOpen() {
        return isOpen;
    }

    public String getRoundId() {
        return roundId;
    }

    public float getLowerBound() {
        return lowerBound;
    }

    public float getUpperBound() {
        return upperBound;
    }

    public String getScoringPrompt() {
        return scoringPrompt;
    }

    public float getDecimalPlaces() {
        return decimalPlaces;
    }
}
