package ir.belvovik.toolkit.parser;

import unnamed.CharFilter;

class AlphanumericFilter implements CharFilter {
	// true for any character outside a-z, A-Z and 0-9
	@Override
	public final boolean rejects(int c) {
		// For example, '-' gives true and 'a' gives false.
		return ('a' > c || c > 'z') && ('A' > c || c > 'Z') && ('0' > c || c > '9');
	}
}
