/*
 * Declares a single source of an identifier delivered as a Play services Task.
 */
package identity;

import com.google.android.gms.tasks.Task;

public interface IdentityProvider {
    Task getId();
}
