/*
 * Provides one shared continuation that carries the empty coroutine context and ignores whatever
 * it is resumed with, for places that need a Continuation but no completion handling.
 */
package app.coroutines.internal;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * Singleton continuation whose context is EmptyCoroutineContext.
 */
final class EmptyContinuation implements Continuation {
   public static final EmptyContinuation INSTANCE = new EmptyContinuation();
   private static final CoroutineContext emptyContext;

   private EmptyContinuation() {
   }

   @Override
   public CoroutineContext getContext() {
      return emptyContext;
   }

   /**
    * Any result, success or failure, is dropped and nothing is rethrown.
    */
   @Override
   public void resumeWith(Object result) {
   }

   static {
      emptyContext = EmptyCoroutineContext.INSTANCE;
   }
}
