/*
 * Rejects a character exactly when it occurs in the string given at construction; every other
 * character passes.
 */
package ir.belvovik.toolkit.parser;

import unnamed.CharFilter;

final class CharSetFilter implements CharFilter {
	private final String charSet;

	CharSetFilter(String s) {
		charSet = s;
	}

	@Override
	public final boolean rejects(int c) {
		return charSet.indexOf(c) >= 0;
	}
}
