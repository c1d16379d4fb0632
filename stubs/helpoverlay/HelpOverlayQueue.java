// Local stand-in for FancyShowCaseQueue under a renamed name: delegates to aa.c_2 (the one implementation).
package helpoverlay;

public class HelpOverlayQueue {
    private final aa.c_2 queue = new aa.c_2();

    public HelpOverlayQueue add(HelpOverlay overlay) {
        queue.b(overlay.overlay);
        return this;
    }

    public void show() {
        queue.c();
    }
}
