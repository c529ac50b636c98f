package app.sdk;

/**
 * Stand-in for the ad policy client (an outside ad server that cannot be had here). There is no
 * server to ask, so every request gets no policy: an empty answer, which the app reads as "no
 * data".
 */
public class PolicyApi {

    public static String matchPolicy(AdRequest request) {
        return "";
    }
}
