package app.coroutines.internal;

import z8.d_2;
import z8.g_2;
import z8.h_2;

/**
 * Singleton continuation whose context is h_2.a.
 */
final class EmptyContinuation implements d_2 {
   public static final EmptyContinuation INSTANCE = new EmptyContinuation();
   private static final g_2 emptyContext;

   private EmptyContinuation() {
   }

   @Override
   public g_2 getContext() {
      return emptyContext;
   }

   /**
    * Every result, including a failure, is dropped.
    */
   @Override
   public void resumeWith(Object result) {
   }

   static {
      g_2 empty = h_2.a;
      emptyContext = empty;
   }
}
