/*
 * Contract for testing an element and splitting a matching one into continuations.
 */
package app.coroutines.internal;

import kotlin.coroutines.Continuation;

public abstract class ElementSplitter {
   public abstract boolean matches(Object element);
   public abstract Continuation[] split(Object element);
}
