package app.sdk;

/**
 * Stand-in for the ad policy client's request (an outside ad server that cannot be had here): it
 * holds what the app sets, which PolicyApi sends.
 */
public class AdRequest {

    private final String posId;
    private final String channel;
    private final int adn;
    private final int sdkType;

    private AdRequest(AdRequestBuilder builder) {
        posId = builder.posId;
        channel = builder.channel;
        adn = builder.adn;
        sdkType = builder.sdkType;
    }

    public String getPosId() {
        return posId;
    }

    public String getChannel() {
        return channel;
    }

    public int getAdn() {
        return adn;
    }

    public int getSdkType() {
        return sdkType;
    }

    public static class AdRequestBuilder {
        private String posId;
        private String channel;
        private int adn;
        private int sdkType;

        public void setPosId(String posId) {
            this.posId = posId;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setAdn(int adn) {
            this.adn = adn;
        }

        public void setSdkType(int sdkType) {
            this.sdkType = sdkType;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
