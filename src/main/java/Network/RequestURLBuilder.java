/*
 * Static helpers for request addresses. Two getters return fixed base addresses, and the other
 * methods return bare file names with no base prepended, so any caller has to join them to a
 * prefix itself.
 */
package Network;

import android.net.Uri;

public final class RequestURLBuilder {

    private static String norteRoPrefixAppcontent = "http://www.jobsite.example/appcontent/";
    private static String norteRoPrefix = "http://www.jobsite.example";
    private static String zoekPrefix = "rub-zoek.xml?q=";


    public static String getPrefix()
    {
        return norteRoPrefix;
    }

    public static String getPrefixAppcontent()
    {
        return norteRoPrefixAppcontent;
    }

    public static String getHomeUrl() {
        return "home.xml";
    }

    public static String GetNewVacatures() { return "rub-nieuw.xml"; }

    /**
     * Example: code "12" gives "rub-12.xml". The code is inserted without encoding.
     */
    public static String GetSubrubriek(String subrubriekcode) {
        return "rub-" + subrubriekcode + ".xml";
    }

    public static String GetVacature(String vacaturecode) {
        return vacaturecode + ".xml";
    }

    /**
     * Uri.encode percent-escapes reserved characters, so "java dev" becomes
     * "rub-zoek.xml?q=java%20dev".
     */
    public static String GetSearchLink(String query) {
        return zoekPrefix + Uri.encode(query);
    }


}
