// Local stand-in for FancyShowCaseQueue under a renamed name (both add spellings callers use): delegates to
// aa.c_2 (the one implementation).
package overlay;

public class HelpOverlayQueue {
    private final aa.c_2 queue = new aa.c_2();

    public HelpOverlayQueue add(HelpOverlay overlay) {
        queue.b(overlay.overlay);
        return this;
    }

    public HelpOverlayQueue addOverlay(HelpOverlay overlay) {
        return add(overlay);
    }

    public void show() {
        queue.c();
    }
}
