/*
 * One search hit: dictionary name, file name, display title and position, read by SearchListener
 * when the hit is opened.
 */
package ir.belvovik.toolkit.parser;

final class SearchEntry {
	SearchEntry(SearchParser parser, String dictName, String fileName, String title, int position) {
		this.dictName = dictName;
		this.fileName = fileName;
		this.title = title;
		this.position = position;
	}
	String dictName;
	String fileName;
	String title;
	int position;
}
