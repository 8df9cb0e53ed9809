/* Stand-in for Google Play Games' Leaderboards (not part of this project): keeps submitted scores in memory. */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leaderboards {
    public interface LoadScoresResult extends Result {
        LeaderboardScoreBuffer getScores();
    }

    public interface SubmitScoreResult extends Result {
        Object getScoreData();
    }

    private static class Answer implements LoadScoresResult, SubmitScoreResult {
        private final LeaderboardScoreBuffer scores;
        private final Object scoreData;

        Answer(LeaderboardScoreBuffer scores, Object scoreData) {
            this.scores = scores;
            this.scoreData = scoreData;
        }

        public Status getStatus() {
            return new Status(0, "OK");
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }

        public Object getScoreData() {
            return scoreData;
        }
    }

    private final Map<String, List<Long>> scores = new HashMap<>();

    public synchronized PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client,
            String leaderboardId, long score) {
        if (!scores.containsKey(leaderboardId)) {
            scores.put(leaderboardId, new ArrayList<Long>());
        }
        // Every submission is kept, duplicates included, whereas Play Games keeps only each
        // player's best score per leaderboard.
        scores.get(leaderboardId).add(score);
        return new PendingResult<SubmitScoreResult>(new Answer(null, leaderboardId + "=" + score));
    }

    public synchronized PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId,
            int timeSpan, int collection, int maxResults) {
        // timeSpan and collection are ignored, and results run highest first up to maxResults, so
        // one player may fill several places.
        List<Long> sorted = new ArrayList<>(scores.getOrDefault(leaderboardId, Collections.emptyList()));
        sorted.sort(Collections.reverseOrder());
        List<LeaderboardScore> top = new ArrayList<>();
        for (int i = 0; i < sorted.size() && i < maxResults; i++) {
            top.add(new LeaderboardScore(sorted.get(i)));
        }
        return new PendingResult<LoadScoresResult>(new Answer(new LeaderboardScoreBuffer(top), null));
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
    }
}
