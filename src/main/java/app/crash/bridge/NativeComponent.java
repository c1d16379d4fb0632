/*
 * Gives the directories of one native crash session and the application exit info recorded for it.
 */
package app.crash.bridge;

import java.io.File;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

public interface NativeComponent {
   File getAppFilesDir();

   File getCacheDir();

   File getDumpDir();

   CrashlyticsReport.ApplicationExitInfo getSessionMetadata();

   File getMinidumpDir();

   File getLogDir();

   File getTempDir();
}
