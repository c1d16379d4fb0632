// Local stand-in for FancyShowCaseQueue: shows its overlays one after another.
package me.toptas.fancyshowcase;

import java.util.ArrayList;
import java.util.List;

public class FancyShowCaseQueue {
    private final List<FancyShowCaseView> queue = new ArrayList<>();

    public FancyShowCaseQueue add(FancyShowCaseView overlay) {
        queue.add(overlay);
        return this;
    }

    /** Shows the next overlay; each one shows the next when it is done. */
    public void show() {
        if (queue.isEmpty()) {
            return;
        }
        FancyShowCaseView next = queue.remove(0);
        next.onDone = this::show;
        next.show();
    }
}
