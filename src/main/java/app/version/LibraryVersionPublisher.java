/*
 * Registers a Firebase component that builds a user-agent string from every registered
 * LibraryVersion. The library list is joined once at construction, while getUserAgent appends the
 * current heartbeat entries, joined the same way, on each call.
 */
package app.version;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class LibraryVersionPublisher implements VersionInfoSource {
   private final String versionString;
   private final HeartBeatInfo heartBeatInfo;

   LibraryVersionPublisher(Set libraries, HeartBeatInfo heartInfo) {
      // Libraries "a" 1.0 and "b" 2.1 give "a/1.0 b/2.1", in the set's iteration order.
      this.versionString = buildVersionList(libraries);
      this.heartBeatInfo = heartInfo;
   }

   public static Component component() {
      return Component.builder(VersionInfoSource.class).add(Dependency.setOf(LibraryVersion.class)).factory((container)-> create(container)).build();
   }

   private static VersionInfoSource create(ComponentContainer container) {
      return new LibraryVersionPublisher(container.setOf(LibraryVersion.class), HeartBeatInfo.getInstance());
   }

   // Joins entries as "name/version" separated by spaces
   private static String buildVersionList(Set libraries) {
      StringBuilder sb = new StringBuilder();
      Iterator<LibraryVersion> it = libraries.iterator();
      while (it.hasNext()) {
         LibraryVersion library = it.next();
         sb.append(library.getLibraryName());
         sb.append('/');
         sb.append(library.getVersion());

         // The separator goes only between entries, so an empty set yields an empty string.
         if (it.hasNext()) {
            sb.append(' ');
         }
      }
      return sb.toString();
   }


   @Override
   public String getUserAgent() {
      if (heartBeatInfo.getHeartBeats().isEmpty()) {
         return versionString;
      }
      // Base "a/1.0" plus one heartbeat entry "h"/"3" gives "a/1.0 h/3".
      return versionString + ' ' + buildVersionList(heartBeatInfo.getHeartBeats());
   }
}
