package com.cymelia.mobileprint

/**
 * Passes a snapshot created inside [handle] to [collector] and returns that snapshot.
 */
suspend fun AsyncRequestHandler.collectWith(
    collector: suspend (SnapshotMap) -> Unit
): SnapshotMap = this.handle {
    // The collector receives the snapshot before handle returns it to the caller.
    val snap: SnapshotMap = it.createSnapshot()
    collector.invoke(snap)
    return@handle snap
}
