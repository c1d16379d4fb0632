package app.coroutines.internal;

import z8.d_2;

/**
 * Two abstract operations: matches tests an object, and split turns one into an array.
 */
public abstract class ElementSplitter {
   public abstract boolean matches(Object paramObject);
   public abstract d_2[] split(Object paramObject);
}
