/* Stand-in for a Play Games saved game's metadata change (see com.google.android.gms.games.Games). */
package com.google.android.gms.games.snapshot;

public abstract class SnapshotMetadataChange {

    public static final SnapshotMetadataChange EMPTY_CHANGE = new SnapshotMetadataChange() {};
}
