package app.crash.bridge;

import java.io.File;

import z5.b0_2;

public interface NativeComponent {
   File getAppFilesDir();

   File getCacheDir();

   File getDumpDir();

   b0_2.a_2 getSessionMetadata();

   File getMinidumpDir();

   File getLogDir();

   File getTempDir();
}
