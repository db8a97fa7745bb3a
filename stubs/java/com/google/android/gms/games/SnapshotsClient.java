/* Stand-in for Play Games' saved games client (see Games): one device, so no conflicts; missing games are created. */
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.*;
import com.google.android.gms.tasks.*;

public class SnapshotsClient {

    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;

    public static class DataOrConflict<T> {
        private final T data;
        DataOrConflict(T data) { this.data = data; }
        public T getData() { return data; }
    }

    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
        // createIfNotFound and conflictPolicy are ignored: a missing game opens empty even when
        // creation was not asked for.
        return Tasks.call(() -> new DataOrConflict<>(new Games.SavedGame(fileName, Games.savedGames.getOrDefault(fileName, new byte[0]))));
    }

    public Task<Snapshot> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        return Tasks.call(() -> {
            Games.SavedGame game = (Games.SavedGame) snapshot;
            Games.savedGames.put(game.name, game.data);
            return game;
        });
    }
}
