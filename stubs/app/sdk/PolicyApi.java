package app.sdk;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the ad policy client (an outside ad server that cannot be had here). It asks the
 * policy server at the address of the system property "advert.policy.server" (e.g.
 * http://127.0.0.1:8080): GET <server>/policy?posId=..&channel=..&adn=..&sdkType=.., and answers
 * the body. Without that property there is no server, and any failure gets no policy either: an
 * empty answer, which the app reads as "no data".
 */
public class PolicyApi {

    public static String matchPolicy(AdRequest request) {
        String server = System.getProperty("advert.policy.server");
        if (server == null) {
            return "";
        }
        try {
            URL url = new URL(server + "/policy?posId=" + URLEncoder.encode(request.getPosId(), "UTF-8")
                    + "&channel=" + URLEncoder.encode(request.getChannel(), "UTF-8")
                    + "&adn=" + request.getAdn() + "&sdkType=" + request.getSdkType());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return "";
        }
    }
}
