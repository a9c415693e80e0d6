/*
 * Picks one FullScreenHost from the microedition.platform system property and caches it for later
 * calls. It takes a ModelMatcher if that supports the name, otherwise IntentPlatform if that does,
 * otherwise a plain FullScreenHost.
 */
package unnamed;

public final class PlatformFactory {
    private static FullScreenHost instance = null;

    public static String getPlatformName() {
        return System.getProperty("microedition.platform");
    }

    public static FullScreenHost getInstance() {
        if (instance == null) {
            String platform = System.getProperty("microedition.platform");
            FullScreenHost modelHost = new ModelMatcher();
            if (modelHost.supports(platform)) {
                instance = modelHost;
            } else {
                FullScreenHost intentHost = new IntentPlatform();
                if (intentHost.supports(platform)) {
                    instance = intentHost;
                } else {
                    instance = new FullScreenHost();
                }
            }
        }
        return instance;
    }
}
