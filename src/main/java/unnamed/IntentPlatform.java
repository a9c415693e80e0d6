/*
 * Matches any platform name that contains "intent", ignoring case. A null name never matches.
 */
package unnamed;

final class IntentPlatform extends FullScreenHost {

    @Override
    public final boolean supports(String platformName) {
        return platformName != null && platformName.toLowerCase().indexOf("intent") >= 0;
    }
}
