/*
 * Reports support only for model strings containing "p990", "m600" or "w950" in any letter case;
 * null gives false.
 */
package unnamed;

final class ModelMatcher extends FullScreenHost {

    @Override
    public final boolean supports(String model) {
        if (model != null) {
            if (model.toLowerCase().indexOf("p990") >= 0
                    || model.toLowerCase().indexOf("m600") >= 0
                    || model.toLowerCase().indexOf("w950") >= 0) {
                return true;
            }
        }
        return false;
    }
}
