// Stand-in for CipherClient of the cipher.so library, which keeps the app's server
// addresses hidden in a native library. Here they come from the system property
// "content.server" (default http://127.0.0.1:8080/).
package net.idik.lib.cipher.so;

/** The addresses of the content server. */
public final class CipherClient {

    private static final String SERVER_PROPERTY = "content.server";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8080/";

    private CipherClient() {
    }

    /** The URL of the category list (JSON). */
    public static String flag() {
        return server() + "api/categories.json";
    }

    /** The base URL of the template zips, ending with '/'. */
    public static String zip() {
        return server() + "zips/";
    }

    private static String server() {
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        return server.endsWith("/") ? server : server + "/";
    }
}
