/*
 * Reports the Kotlin runtime version, or null if the Kotlin library classes cannot be loaded.
 */
package app.version;

import kotlin.KotlinVersion;

public abstract class RuntimeVersionProvider {

   public static String getVersion() {
      try {
         return KotlinVersion.CURRENT.toString();
      } catch (NoClassDefFoundError e) {
         return null;
      }
   }
}
