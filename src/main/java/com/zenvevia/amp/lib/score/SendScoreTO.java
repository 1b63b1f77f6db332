package com.zenvevia.amp.lib.score;

/**
 * A score posted to the scoring server, with the registration id of the user who scored it.
 */
public class SendScoreTO {
    public double score;
    public String id;

    public SendScoreTO(double score, String registrationId) {
        this.score = score;
        this.id = registrationId;
    }
}
