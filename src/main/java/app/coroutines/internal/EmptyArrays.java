package app.coroutines.internal;

import z8.d_2;

public abstract class EmptyArrays {
   /**
    * Shared zero-length array. It has no elements, so one instance serves every caller.
    */
   public static final d_2[] EMPTY = new d_2[0];
}
