package app.coroutines.internal;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.AbortFlowException;

public abstract class FlowAbortHelper {
   // Rethrows unless the abort was raised for this collector
   public static final void ensureOwnAbort(AbortFlowException exception, FlowCollector<?> collector) {
      // Compared by identity, so only the very same collector instance is accepted.
      if (exception.owner != collector) {
         throw exception;
      }
   }
}
