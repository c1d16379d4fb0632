package app.coroutines.internal;

import h9.p_2;
import z8.g_2;

// Keeps the failure cause and forwards everything else to the wrapped context
public final class ThrowableContext implements g_2 {
   private final g_2 delegate;
   /**
    * Only carried along. No method below reads it, so all context operations behave exactly as the
    * delegate's.
    */
   public final Throwable cause;

   public ThrowableContext(Throwable cause, g_2 delegate) {
      this.cause = cause;
      this.delegate = delegate;
   }

   @Override
   public Object F(Object initial, p_2 operation) {
      return this.delegate.F(initial, operation);
   }

   @Override
   public g_2 O(g_2 context) {
      return delegate.O(context);
   }

   @Override
   public g_2.b_2 b(g_2.c_2 key) {
      return delegate.b(key);
   }

   @Override
   public g_2 e(g_2.c_2 key) {
      return delegate.e(key);
   }
}
