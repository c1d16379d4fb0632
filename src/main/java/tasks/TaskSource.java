/*
 * Declares one method that returns a Task, given a boolean flag.
 */
package tasks;

import com.google.android.gms.tasks.Task;

public interface TaskSource {
   Task fetch(boolean z);
}
