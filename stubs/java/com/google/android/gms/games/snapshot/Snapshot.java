/* Stand-in for a Play Games saved game (see Games). */
package com.google.android.gms.games.snapshot;

public interface Snapshot {
    SnapshotContents getSnapshotContents();
}
