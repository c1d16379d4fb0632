package app.version;

public abstract class RuntimeVersionProvider {

   public static String getVersion() {
      try {
         return w8.d_2.j.toString();
      } catch (NoClassDefFoundError e) {
         return null;
      }
   }
}
