/*
 * Builds Firebase components that add LibraryVersion entries to the shared set, either with a
 * fixed version or with one computed from the application Context.
 */
package app.version;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public abstract class VersionComponents {

   public static Component libraryVersion(String libraryName, String versionName) {
      return Component.intoSet(LibraryVersion.create(libraryName, versionName), LibraryVersion.class);
   }

   public static Component libraryVersionWith(final String libraryName, final VersionExtractor extractor) {
      // Declaring Context as a required dependency lets the factory fetch it from the container;
      // the extractor runs when the component is created, not here.
      return Component.intoSetBuilder(LibraryVersion.class).add(Dependency.required(Context.class)).factory((container)-> createVersion(libraryName, extractor, container)).build();
   }

   private static LibraryVersion createVersion(String libraryName, VersionExtractor extractor, ComponentContainer container) {
      return LibraryVersion.create(libraryName, extractor.extract((Context) container.get(Context.class)));
   }

   public interface VersionExtractor<T> {

      String extract(T t);
   }
}
