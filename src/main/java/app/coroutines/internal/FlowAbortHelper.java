package app.coroutines.internal;

import kotlinx.coroutines.flow.c_2;
import kotlinx.coroutines.flow.internal.AbortFlowException;

public abstract class FlowAbortHelper {
   // Rethrows unless the abort was raised for this collector
   public static final void ensureOwnAbort(AbortFlowException exception, c_2 collector) {
      // Compared by identity, so only the very same collector instance is accepted.
      if (exception.a != collector) {
         throw exception;
      }
   }
}
