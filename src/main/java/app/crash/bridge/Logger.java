/*
 * Writes debug and info messages to logcat under one fixed tag, through a single shared instance.
 */
package app.crash.bridge;

import android.util.Log;

public class Logger {
   private static final String TAG = "CrashlyticsNativeBridge";
   private static final Logger logger = new Logger();

   public static Logger getLogger() {
      return logger;
   }

   public void debug(String text) {
      Log.d(TAG, text);
   }

   public void info(String text) {
      Log.i(TAG, text);
   }
}
