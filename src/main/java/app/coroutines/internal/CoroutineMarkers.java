/*
 * Shared Symbol sentinels for null, uninitialized and done states, each a single fixed instance
 * that callers can compare by reference.
 */
package app.coroutines.internal;

import kotlinx.coroutines.internal.Symbol;

public abstract class CoroutineMarkers {
   public final static Symbol NULL_MARKER = new Symbol("NULL");
   public final static Symbol UNINITIALIZED_MARKER = new Symbol("UNINITIALIZED");
   public final static Symbol DONE_MARKER = new Symbol("DONE");
}
