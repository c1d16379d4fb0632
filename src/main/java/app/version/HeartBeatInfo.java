/*
 * Process-wide singleton whose heartbeat set is always empty.
 */
package app.version;

import java.util.Collections;
import java.util.Set;

public class HeartBeatInfo {
   /**
    * Built once during class initialisation, so getInstance never returns null.
    */
   private static final HeartBeatInfo instance = new HeartBeatInfo();

   public static HeartBeatInfo getInstance() {
      return instance;
   }

   // Nothing registers library versions here, so there are no heartbeats.
   public Set<LibraryVersion> getHeartBeats() {
      return Collections.emptySet();
   }
}
