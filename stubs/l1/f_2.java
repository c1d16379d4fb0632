// Stand-in (not served here) for FirebaseUI Auth's IdpResponse, under its obfuscated name. Local
// stand-in: i(Intent) (fromResultIntent) gives null without result data, otherwise an empty response.
package l1;

import android.content.Intent;

public class f_2 {
    f_2() {
    }

    public static f_2 i(Intent resultIntent) {
        return resultIntent == null ? null : new f_2();
    }
}
