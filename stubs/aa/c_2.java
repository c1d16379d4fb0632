// Local stand-in for FancyShowCaseQueue (obfuscated names as called): shows its overlays one after another.
package aa;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    private final List<d_2> queue = new ArrayList<>();

    /** add */
    public c_2 b(d_2 overlay) {
        queue.add(overlay);
        return this;
    }

    /** show: shows the next overlay; each one shows the next when it is done. */
    public void c() {
        if (queue.isEmpty()) {
            return;
        }
        d_2 next = queue.remove(0);
        next.onDone = this::c;
        next.V();
    }
}
