package unnamed;

import ir.belvovik.net.URL;

import java.io.IOException;
import java.io.Reader;

/**
  * Class that allows consumers to traverse a dictionary file in both
  * directions relative to a 'current' record, with the ability to randomly
  * access a particular record. It is initialized with the amount of records
  * to be buffered anterior to the current one; the cache holds double that
  * amount of records.
  */
public final class DictionaryCursor {
    private int currentRecord;
    private ListNode cursorNode;
    private int viewStart;
    private int position;
    private ListNode viewNode;
    private String lastKey;
    private int bufferedCount;
    /**
     * Circular doubly linked ring of cacheSize record slots. nodeRing.head is the slot the next
     * read fills, and each read moves it one step along prev.
     */
    private NodeRing nodeRing;
    private Reader pageReader;
    private int cacheSize;
    private int currentPage;
    private PagePolicy callback;
    private int recordCount;
    private int maxRecordSize;
    private int[] pageOffsets;
    private String[] pageKeys;
    private int pageCount;
    private URL baseUrl;
    private String basePath;
    private String encoding;
    private String chars = new String();

    /*
      * Arguments:
      * <ul>
      * <li><b>baseUrl</b> base url by which to access the dictionary pages and necessary bookkeeping files.
      * <li><b>bufferedCount</b> amount of records to preserve anterior to the
      * 'current' record.
      * <li><b>cacheSize</b> allocated cache size.
      * <li><b>callback</b> page callback. May be null.
      * <li><b>encoding</b> encoding of the dictionary files.
      */
    private DictionaryCursor(URL baseUrl, int bufferedCount, int cacheSize, PagePolicy callback, String encoding) {
        this.baseUrl = baseUrl;
        this.encoding = encoding;
        this.basePath = baseUrl.toString();
        // A trailing slash lets the file names ("INDEX", "i", "CHARS" and page numbers) be
        // appended directly.
        if (!this.basePath.endsWith("/")) {
            this.basePath += "/";
        }

        try {
            initialize(bufferedCount, cacheSize, callback);
        } catch (IOException exception) {
            throw new WrappedException(exception);
        }
    }

    public DictionaryCursor(URL baseUrl, int bufferedCount,
    PagePolicy callback, String encoding) {
        // The cache is twice bufferedCount, which meets the cacheSize > bufferedCount rule in
        // initialize.
        this(baseUrl, bufferedCount, bufferedCount * 2, callback, encoding);
    }

    /**
     * Compares two keys of two records from the same dictionary. Characters
     * that are not part of the dictionary alphabet are ignored.
     * 
     * @return a negative value iff first is strictly less than second, a
     *         positive value iff first is strictly greater than second, and
     *         0 iff first equals second.
     */
    private int compareKeys(String first, String second) {
        // Characters missing from chars are skipped on either side, and each skip shortens that
        // key's length for the final comparison. With chars "ab", "a-b" vs "ab" matches a, skips
        // '-' (length 2), matches b, and returns 2 - 2 = 0.
        char[] firstRemaining = first.toCharArray();
        char[] secondRemaining = second.toCharArray();
        int firstLength = firstRemaining.length;
        int secondLength = secondRemaining.length;
        int firstOffset = 0;
        int secondOffset = 0;
        int firstCmp;
        int secondCmp;

        while ((firstOffset < firstRemaining.length) &&
        (secondOffset < secondRemaining.length)) {
            // Order is a character's position in the dictionary alphabet, not its Unicode value.
            firstCmp = chars.indexOf(firstRemaining[firstOffset]);
            if (firstCmp < 0) {
                firstOffset++;
                firstLength--;
            } else {
                secondCmp = chars.indexOf(secondRemaining[secondOffset]);
                if (secondCmp < 0) {
                    secondOffset++;
                    secondLength--;
                } else {
                    if (firstCmp != secondCmp) {
                        return firstCmp - secondCmp;
                    } else {
                        firstOffset++;
                        secondOffset++;
                    }
                }
            }
        }

        return firstLength - secondLength;
    }

    /**
     * Reads count records into successive ring slots and returns the reader of the last one. A
     * record the callback skips is read but not counted. With count 0 it returns null.
     */
    private CharLineReader readRecords(int count) {
        CharLineReader reader = null;

        while (count > 0) {
            try {
                System.out.println("222222222222222222");
                reader = nodeRing.head.record;
                if (!reader.readLine(pageReader)) {
                    // At the end of a page, reading continues on the next page, wrapping from the
                    // last page to page 0.
                    openPage((currentPage + 1) % pageCount);
                    reader.readLine(pageReader);
                }

                if (callback != null) {
                    reader.getLine();
                    reader.getValue();
                    // a skipped record does not count towards the requested amount
                    if (callback.shouldSkip()) {
                        count++;
                    }
                }

                // openPage sets currentRecord to the page offset minus one, so the page's first
                // record gets its offset as its number.
                reader.recordNumber = ++currentRecord;
                count--;
                nodeRing.head = nodeRing.head.prev;
            } catch (IOException exception) {
                throw new WrappedException(exception);
            }
        }

        return reader;
    }

    private void initialize(int bufferedCount, int cacheSize, PagePolicy callback)
        throws IOException {
        // Requires bufferedCount >= 1 and cacheSize strictly greater than bufferedCount.
        if ((bufferedCount <= 0) || (cacheSize <= bufferedCount)) {
            throw new IllegalArgumentException();
        }

        this.callback = callback;

        String line;
        PropertiesStore indexProperties = new PropertiesStore();
        try {
            indexProperties.load(baseUrl.open(basePath + "INDEX"), encoding);
        } catch (Exception e) {
        	e.printStackTrace();
        	System.out.println("Index not found: "+baseUrl.toString());
        }

        recordCount = Integer.parseInt(indexProperties.get("record_count"));
        maxRecordSize = Integer.parseInt(indexProperties.get("max_record_size"));
        pageCount = Integer.parseInt(indexProperties.get("page_number"));
        // Both are clamped so the ring never has more slots than the dictionary has records.
        this.cacheSize = Math.min(cacheSize, recordCount);
        this.bufferedCount = Math.min(bufferedCount, recordCount);
        pageKeys = new String[pageCount];
        pageOffsets = new int[pageCount];

        // "i" holds pageCount lines of "firstKey<TAB>startRecord", then one line with the
        // dictionary's last key.
        EncodedLineReader indexReader = new EncodedLineReader(baseUrl.open(basePath + "i"), encoding);
        int tabIndex;
        for (int i = 0; i < pageCount; i++) {
            line = indexReader.readLine();
            tabIndex = line.indexOf("\t");
            pageKeys[i] = new String(line.substring(0, tabIndex));
            pageOffsets[i] = Integer.parseInt(line.substring(tabIndex + 1));
        }
        lastKey = new String(indexReader.readLine());
        try {
            indexReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        EncodedLineReader charsReader = new EncodedLineReader(baseUrl.open(basePath + "CHARS"), encoding);
        // The first line of CHARS is the alphabet that defines key order for compareKeys.
        chars = charsReader.readLine();
        try {
            charsReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        nodeRing = new NodeRing();
        ListNode node;
        // Each new node is linked between the head and its prev, then becomes the head, closing a
        // ring of cacheSize nodes.
        for (int i = 0; i < this.cacheSize; i++) {
            node = new ListNode(nodeRing,
                    new CharLineReader(maxRecordSize));
            if (nodeRing.head == null) {
                node.prev = node;
                node.next = node;
            } else {
                nodeRing.head.prev.next = node;
                node.prev = nodeRing.head.prev;
                nodeRing.head.prev = node;
                node.next = nodeRing.head;
            }
            nodeRing.head = node;
        }

        // position engine at the first record
        seekRecord(1);
    }

    private void openPage(int page) {
        try {
            if (pageReader != null) {
                pageReader.close();
            }
            // Page files are named by their zero-based index.
            pageReader = new EncodedLineReader(baseUrl.open(basePath + page), encoding);
            currentPage = page;
            currentRecord = pageOffsets[currentPage] - 1;
        } catch (IOException exception) {
            throw new WrappedException(exception);
        }
    }

    private void seekRecord(int recordNumber) {
        try {
            // Reading starts cacheSize - bufferedCount records early so records before the target
            // are cached too. Starts below 1 wrap to the end. With cacheSize 20, bufferedCount 10
            // and 100 records, seekRecord(1) starts at 91.
            int record = recordNumber - (cacheSize - bufferedCount);
            if (record <= 0) {
                record += recordCount;
            }

            // do binary search in order to figure out in which page 'record' is situated.
            boolean found = false;
            int pageNumber = 0;
            int low = 0;
            int high = pageOffsets.length - 1;
            // Binary search over the ascending start record of each page.
            while (low <= high) {
                int middle = (low + high) >> 1;
                int cmp = record - pageOffsets[middle];

                if (cmp > 0)
                    low = middle + 1;
                else if (cmp < 0)
                    high = middle - 1;
                else {
                    pageNumber = middle; // key found
                    found = true;
                    break;
                }
            }

            if (!found) {
                pageNumber = -(low + 1); // key not found
            }

            // when no page starts exactly at 'record', take the page before
            // the insertion point, as that page contains the record.
            if (pageNumber < 0) {
                // Takes the page before the insertion point. With offsets {1, 50, 120} and record
                // 75, low ends at 2, giving page 1.
                pageNumber = -pageNumber - 2;
            }

            openPage(pageNumber);

            // Skips delta lines by counting '\n' characters to reach the record inside the page.
            int delta = record - this.pageOffsets[pageNumber];
            if (delta > 0) {
                int c;
                while (true) {
                    c = pageReader.read();
                    if (c == -1) {
                        break;
                    } else if (c == 0xa) {
                        delta--;
                        if (delta == 0) {
                            break;
                        }
                    }
                }
            }

            currentRecord = record - 1;
            readRecords(cacheSize - bufferedCount);
            // View and window start both sit where the earlier records end, so getOffset() is 0.
            viewStart = position = cacheSize - bufferedCount;
            // This slot receives recordNumber itself. In the example above, records 91–100 fill
            // the earlier slots and records 1–10 follow from here.
            cursorNode = viewNode = nodeRing.head;
            readRecords(bufferedCount);
        } catch (IOException exception) {
        	exception.printStackTrace();
            throw new WrappedException(exception);
        }
    }

    /**
     * Returns the number of the record that was read last.
     */
    public final int getCurrentRecord() {
        return currentRecord;
    }

    /**
     * Fills the given array with the keys of the buffered records, starting
     * at index 0. Returns the offset of the 'view' position within these
     * records.
     */
    public final int fillStrings(String[] array) {
        // array needs at least bufferedCount entries. Walking prev from cursorNode yields the
        // records in read order.
        int index = 0;
        for (ListNode ref = cursorNode; index < bufferedCount;
                ref = ref.prev, index++) {
            array[index] = ref.record.getLine();
        }

        return getOffset();
    }

    /**
     * Returns the value of the record at the 'view' position.
     */
    public final String getCurrentText() {
        return viewNode.record.getValue();
    }

    /**
     * Moves the 'view' position of the reader relative to the current one.
     * Positive values move the 'view' position down while negative values
     * return it up.
     */
    public final void move(int distance) {
        if (distance < 0) {
            distance = -distance;
            // The view first moves inside the buffered window, never further than its current
            // offset.
            int recordsToMove = Math.min(getOffset(), distance);

            position -= recordsToMove;

            for (int i = 0; i < recordsToMove; i++) {
                viewNode = viewNode.next;
            }

            if (distance > recordsToMove) {
                distance -= recordsToMove;

                // If the earlier records already cached are not enough, the cursor is moved by a
                // fresh seek. Otherwise the cursor and view step back through the ring.
                if (viewStart < distance) {
                    int offset = getOffset(); // save this as seekRecord() touches this value.

                    // Record number at the cursor minus the remaining distance, wrapped to the end
                    // when it drops below 1.
                    int newRecord = cursorNode.record.recordNumber - distance;
                    if (newRecord <= 0) {
                        newRecord += recordCount;
                    }
                    seekRecord(newRecord);

                    // Restores the view's offset inside the newly loaded window.
                    position += offset;

                    for (int i = 0; i < offset; i++) {
                        viewNode = viewNode.prev;
                    }
                } else {
                    viewStart -= distance;
                    position -= distance;

                    for (int i = 0; i < distance; i++) {
                        // In the ring, next leads toward earlier records.
                        cursorNode = cursorNode.next;
                        viewNode = viewNode.next;
                    }
                }
            }
        } else {
            // The view can advance at most to the last buffered slot, offset bufferedCount - 1.
            int recordsToMove = Math.min((bufferedCount - getOffset()) - 1, distance);

            position += recordsToMove;

            for (int i = 0; i < recordsToMove; i++) {
                viewNode = viewNode.prev;
            }

            if (distance > recordsToMove) {
                distance -= recordsToMove;

                // Slots by which the cursor shift would overrun the ring. Those records are read,
                // overwriting the oldest ones. With cacheSize 20, bufferedCount 10, viewStart 10
                // and distance 3, three records are read and viewStart stays 10.
                int additionalRecords = (viewStart + distance + bufferedCount) -
                    cacheSize;

                if (additionalRecords > 0) {
                    readRecords(additionalRecords);

                    viewStart += distance - additionalRecords;
                    position += distance - additionalRecords;
                } else {
                    viewStart += distance;
                    position += distance;
                }

                for (int i = 0; i < distance; i++) {
                    cursorNode = cursorNode.prev;
                    viewNode = viewNode.prev;
                }
            }
        }
    }

    /**
     * Seeks to the given key.
     */
    public final void seek(String key) {
        // Keys sorting after the dictionary's last key leave the cursor unchanged.
        if (compareKeys(key, lastKey) <= 0) {
            boolean found = false;
            int pageNumber = 0;
            int low = 0;
            int high = pageKeys.length - 1;

            while (low <= high) {
                int middle = (low + high) >> 1;
                int cmp = compareKeys(key, pageKeys[middle]);

                if ((middle < 0) || (middle > high)) {
                    found = false;
                    break;
                }

                if (cmp > 0)
                    low = middle + 1;
                else if (cmp < 0)
                    high = middle - 1;
                else {
                    pageNumber = middle; // key found
                    found = true;
                    break;
                }
            }

            if (!found) {
                pageNumber = -(low + 1); // key not found
            }

            if (pageNumber < 0) {
                if (pageNumber == -1) {
                    // -1 means the key sorts before the first page key. Other values take the page
                    // before the insertion point.
                    pageNumber = 0; // key sorts before the first page key: search in the first page
                } else {
                    pageNumber = -pageNumber - 2;
                }
            }

            openPage(pageNumber);
            // Reads forward until the first record whose key is not less than the search key.
            while (compareKeys(readRecords(1).getLine(),
                        key) < 0)
                ;

            // Near the page start, a full seek reloads the preceding context. Otherwise the last
            // cacheSize records read are already in the ring, and head.next is the matched
            // record.
            if ((currentRecord - pageOffsets[currentPage]) < (cacheSize - 1)) {
                seekRecord(currentRecord);
            } else {
                cursorNode = nodeRing.head.next;
                viewNode = cursorNode;
                position = cacheSize - bufferedCount;
                viewStart = position;
                readRecords(bufferedCount - 1);
            }
        }
    }

    public final int getRecordCount() {
        return recordCount;
    }

    public final String getCurrentKey() {
        return viewNode.record.getLine();
    }

    /**
     * View position within the buffered window, from 0 to bufferedCount - 1.
     */
    public final int getOffset() {
        return position - viewStart;
    }

    public final int getBufferedCount() {
        return bufferedCount;
    }
}
