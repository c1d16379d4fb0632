/*
 * Pairs a Throwable with another coroutine context, so code handed this context can read the cause
 * from the public field while lookups, folds and merges behave as on the wrapped context.
 */
package app.coroutines.internal;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

// Keeps the failure cause and forwards everything else to the wrapped context
public final class ThrowableContext implements CoroutineContext {
   private final CoroutineContext delegate;
   public final Throwable cause;

   public ThrowableContext(Throwable cause, CoroutineContext delegate) {
      this.cause = cause;
      this.delegate = delegate;
   }

   @Override
   public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
      return this.delegate.fold(initial, operation);
   }

   @Override
   public CoroutineContext plus(CoroutineContext context) {
      // plus and minusKey return the delegate's own result, so the returned context no longer
      // carries the cause.
      return delegate.plus(context);
   }

   @Override
   public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
      return delegate.get(key);
   }

   @Override
   public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
      return delegate.minusKey(key);
   }
}
