/*
 * Rejects every character except '+' and the digits 0 to 9; a space or '-' is rejected.
 */
package ir.belvovik.toolkit;

import unnamed.CharFilter;

final class NonDigitFilter implements CharFilter {

    NonDigitFilter(ToolkitForm owner) {
    }

    @Override
    final public boolean rejects(int ch) {
        return "+0123456789".indexOf(ch) == -1;
    }
}
