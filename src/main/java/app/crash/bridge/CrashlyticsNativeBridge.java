/*
 * Stands in for a native crash component that is delivered later through a Deferred provider. When
 * the provider becomes available, the component is stored in an atomic reference; until then,
 * queries answer false or return a no-op component. Opening a session is not dropped before
 * availability: the request is registered on the Deferred and runs against the provider once it is
 * ready.
 */
package app.crash.bridge;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.model.StaticSessionData;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

public final class CrashlyticsNativeBridge implements NativeCrashApi {

   /**
    * Null until the provider arrives; every query method reads it without locking and must handle
    * null.
    */
   private final AtomicReference nativeComponent = new AtomicReference<>();
   private final Deferred provider;
   // Returned while the native component has not been provided yet
   private static final NativeComponent noOpComponent = new NullNativeComponent();

   public CrashlyticsNativeBridge(Deferred deferredProvider) {
      this.provider = deferredProvider;
      // Registering in the constructor lets the reference fill as soon as the component appears.
      deferredProvider.whenAvailable(provider ->
            onNativeComponentAvailable(provider));
   }

   private void onNativeComponentAvailable(Provider provider) {
      Logger.getLogger().debug("Crashlytics native component now available.");
      nativeComponent.set((NativeCrashApi) provider.get());
   }


   private static void openSessionNow(
      final String sessionId, final String appKey, final long time, StaticSessionData report, Provider provider) {
      NativeCrashApi component = (NativeCrashApi) provider.get();
      component.openSession(sessionId, appKey, time, report);
   }


   @Override
   public NativeComponent getNativeFiles(String sessionId) {
      final NativeCrashApi comp = (NativeCrashApi) nativeComponent.get();
      // Before the component arrives, callers get a NativeComponent whose directory and metadata
      // getters all return null, never a null component.
      return comp == null ? noOpComponent : comp.getNativeFiles(sessionId);
   }


   @Override
   public boolean isAvailable() {
      final NativeCrashApi comp = (NativeCrashApi) nativeComponent.get();
      return comp != null && comp.isAvailable();
   }


   @Override
   public void openSession(String sessionId, String appKey, long startedAtSeconds, StaticSessionData report) {
      Logger.getLogger().info("Deferring native open session: " + sessionId);
      // Captures the arguments in a callback instead of reading nativeComponent, so a session
      // opened before the component exists still reaches it later.
      this.provider.whenAvailable((Provider nativeProvider) -> openSessionNow(sessionId, appKey, startedAtSeconds, report, nativeProvider));
   }


   @Override
   public boolean hasNativeCrashData(String sessionId) {
      final NativeCrashApi comp = (NativeCrashApi) nativeComponent.get();
      return comp != null && comp.hasNativeCrashData(sessionId);
   }


   private static final class NullNativeComponent implements NativeComponent {


      @Override
      public File getAppFilesDir() {
         return null;
      }

      @Override
      public File getCacheDir() {
         return null;
      }

      @Override
      public File getDumpDir() {
         return null;
      }

      @Override
      public CrashlyticsReport.ApplicationExitInfo getSessionMetadata() {
         return null;
      }


      @Override
      public File getMinidumpDir() {
         return null;
      }


      @Override
      public File getLogDir() {
         return null;
      }


      @Override
      public File getTempDir() {
         return null;
      }

   }

}
