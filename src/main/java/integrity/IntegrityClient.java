/*
 * Holds a per-instance project number, set only through the static setter, plus a fixed log tag.
 */
package integrity;

public class IntegrityClient {
    private static final String LOG_TAG = "IntegrityClient";
    private String projectNumber;

    public static String getLogTag() {
        return LOG_TAG;
    }

    public static void setProjectNumber(IntegrityClient client, String projectNumber) {
        client.projectNumber = projectNumber;
    }
}
