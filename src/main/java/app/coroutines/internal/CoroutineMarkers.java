package app.coroutines.internal;

import kotlinx.coroutines.internal.a0_2;

/**
 * Each marker is one shared instance, so identity comparison tells them apart.
 */
public abstract class CoroutineMarkers {
   public final static a0_2 NULL_MARKER = new a0_2("NULL");
   public final static a0_2 UNINITIALIZED_MARKER = new a0_2("UNINITIALIZED");
   public final static a0_2 DONE_MARKER = new a0_2("DONE");
}
