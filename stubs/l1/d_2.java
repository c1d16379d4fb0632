// Stand-in (not served here) for FirebaseUI Auth's AuthUI, under its obfuscated name. Local
// stand-in: every call goes to authui.SignInUi (k = getInstance, r = signOut, d =
// createSignInIntentBuilder; c_2 = IdpConfig, c_2.e_2 = its builder, d_3 = SignInIntentBuilder).
package l1;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import authui.SignInUi;

public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    public static d_2 k() {
        return INSTANCE;
    }

    public Task<Void> r(Context context) {
        return SignInUi.getInstance().signOut(context);
    }

    public d_3 d() {
        return new d_3(SignInUi.getInstance().createSignInIntentBuilder());
    }

    public static class c_2 {
        final SignInUi.ProviderConfig config;

        c_2(SignInUi.ProviderConfig config) {
            this.config = config;
        }

        public static class e_2 {
            public c_2 b() {
                return new c_2(new SignInUi.ProviderConfig.ProviderBuilder().build());
            }
        }
    }

    public static class d_3 {
        private final SignInUi.SignInIntentBuilder builder;

        d_3(SignInUi.SignInIntentBuilder builder) {
            this.builder = builder;
        }

        public d_3 c(List<c_2> providers) {
            List<SignInUi.ProviderConfig> configs = new ArrayList<>();
            for (c_2 provider : providers) {
                configs.add(provider.config);
            }
            builder.setAvailableProviders(configs);
            return this;
        }

        public Intent a() {
            return builder.build();
        }
    }
}
