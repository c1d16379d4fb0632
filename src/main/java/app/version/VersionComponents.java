package app.version;

import android.content.Context;

import r5.c_2;
import r5.d_2;
import r5.q_2;

public abstract class VersionComponents {

   public static c_2 libraryVersion(String libraryName, String versionName) {
      // Version is fixed when the component is declared.
      return c_2.l(LibraryVersion.create(libraryName, versionName), LibraryVersion.class);
   }

   public static c_2 libraryVersionWith(final String libraryName, final VersionExtractor extractor) {
      // Version is computed from the Context only when the container runs the factory.
      return c_2.m(LibraryVersion.class).b(q_2.i(Context.class)).e((container)-> createVersion(libraryName, extractor, container)).c();
   }

   private static LibraryVersion createVersion(String libraryName, VersionExtractor extractor, d_2 container) {
      return LibraryVersion.create(libraryName, extractor.extract((Context) container.a(Context.class)));
   }

   /**
    * Used with a Context argument, so an extractor's type parameter must accept a Context.
    */
   public interface VersionExtractor<T> {

      String extract(T t);
   }
}
