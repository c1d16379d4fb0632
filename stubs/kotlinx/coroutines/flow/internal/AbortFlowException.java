// Stand-in (not served here) for kotlinx.coroutines' AbortFlowException; field a is its owner.
package kotlinx.coroutines.flow.internal;

import java.util.concurrent.CancellationException;

public final class AbortFlowException extends CancellationException {
    public Object a;
}
