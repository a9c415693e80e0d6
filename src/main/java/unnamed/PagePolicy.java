package unnamed;

/**
 * Decides whether the record just read by a DictionaryCursor is skipped.
 */
public interface PagePolicy {

    /**
     * Checks if the record just read should not be counted
     * @return true to skip the record
     */
    boolean shouldSkip();
}
