// Local stand-in for FancyShowCaseView under a renamed name (with each builder spelling callers use):
// delegates to aa.d_2 (the one implementation).
package overlay;

import android.app.Activity;
import android.view.View;

public class HelpOverlay {
    final aa.d_2 overlay;

    private HelpOverlay(aa.d_2 overlay) {
        this.overlay = overlay;
    }

    public void show() {
        overlay.V();
    }

    public static class HelpOverlayBuilder {
        private final aa.d_2.a_2 builder;

        public HelpOverlayBuilder(Activity activity) {
            builder = new aa.d_2.a_2(activity);
        }

        public HelpOverlayBuilder showOnce(String id) {
            builder.f(id);
            return this;
        }

        public HelpOverlayBuilder setId(String id) {
            return showOnce(id);
        }

        public HelpOverlayBuilder setOverlayId(String id) {
            return showOnce(id);
        }

        public HelpOverlayBuilder customView(int layoutRes, overlaycallbacks.HelpViewCallback callback) {
            builder.b(layoutRes, callback::onViewInflated);
            return this;
        }

        public HelpOverlayBuilder setCustomView(int layoutRes, overlaycallback.HelpViewCallback callback) {
            builder.b(layoutRes, view -> {
                callback.fillView(view);
                callback.onViewReady(view);
            });
            return this;
        }

        public HelpOverlayBuilder closeOnTouch(boolean closeOnTouch) {
            builder.c(closeOnTouch);
            return this;
        }

        public HelpOverlayBuilder setDismissable(boolean dismissable) {
            return closeOnTouch(dismissable);
        }

        public HelpOverlayBuilder setDismissible(boolean dismissible) {
            return closeOnTouch(dismissible);
        }

        public HelpOverlayBuilder setAnchorView(View view) {
            builder.e(view);
            return this;
        }

        public HelpOverlayBuilder setTarget(View view) {
            builder.e(view);
            return this;
        }

        public HelpOverlay build() {
            return new HelpOverlay(builder.a());
        }
    }
}
