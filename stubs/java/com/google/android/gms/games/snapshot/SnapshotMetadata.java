/* Stand-in for a Play Games saved game's metadata (see com.google.android.gms.games.Games): none is read. */
package com.google.android.gms.games.snapshot;

public interface SnapshotMetadata {
}
