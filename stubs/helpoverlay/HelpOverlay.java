// Local stand-in for FancyShowCaseView under a renamed name: delegates to aa.d_2 (the one implementation).
package helpoverlay;

import android.app.Activity;
import android.view.View;

import helpcallback.HelpViewCallback;

public class HelpOverlay {
    final aa.d_2 overlay;

    private HelpOverlay(aa.d_2 overlay) {
        this.overlay = overlay;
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

        public HelpOverlayBuilder customView(int layoutRes, HelpViewCallback callback) {
            builder.b(layoutRes, callback::onViewInflated);
            return this;
        }

        public HelpOverlayBuilder closeOnTouch(boolean closeOnTouch) {
            builder.c(closeOnTouch);
            return this;
        }

        public HelpOverlayBuilder focusOn(View view) {
            builder.e(view);
            return this;
        }

        /** The stand-in draws no spotlight, so the factor is not used. */
        public HelpOverlayBuilder focusRadiusFactor(double factor) {
            return this;
        }

        public HelpOverlay build() {
            return new HelpOverlay(builder.a());
        }
    }
}
