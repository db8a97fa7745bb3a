/* Stand-in for Play Games' saved games client (see Games): one device, so no conflicts. */
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

public class SnapshotsClient {

    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() { return data; }
    }

    SnapshotsClient() {}

    public Task<DataOrConflict<Snapshot>> open(final String fileName, final boolean createIfNotFound, int conflictPolicy) {
        return Games.later(() -> {
            byte[] data = Games.savedGames.get(fileName);
            if (data == null && !createIfNotFound) throw new ApiException(new Status(CommonStatusCodes.ERROR, "no saved game " + fileName));
            return new DataOrConflict<Snapshot>(new Games.SavedGame(fileName, data == null ? new byte[0] : data));
        });
    }

    public Task<SnapshotMetadata> commitAndClose(final Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        return Games.later(() -> {
            Games.SavedGame game = (Games.SavedGame) snapshot;
            Games.savedGames.put(game.name, game.data);
            return game;
        });
    }
}
