/*
 * One-method interface for whatever supplies the user agent string.
 */
package app.version;

public interface VersionInfoSource {
   String getUserAgent();
}
