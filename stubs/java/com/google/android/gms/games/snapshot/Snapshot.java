/* Stand-in for a Play Games saved game (see com.google.android.gms.games.Games). */
package com.google.android.gms.games.snapshot;

public interface Snapshot {
    SnapshotContents getSnapshotContents();
}
