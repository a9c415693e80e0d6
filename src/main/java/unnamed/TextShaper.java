package unnamed;

/**
 * Glyph shaper, used for right-to-left scripts.
 */
final class TextShaper {

    /**
     * Converts the characters of a text to their shaped glyphs, choosing the
     * connected forms of connectible symbols, and optionally reorders the
     * result.
     * @param font font whose glyph map is used.
     * @param text character array containing the text to be shaped.
     * @param result array to save the shaped glyphs; its length is the number
     * of characters that are shaped.
     * @param attrSrc attributes of the symbols (may be null).
     * @param attrDes array to save the reordered attributes (may be null).
     * @param rtl right-to-left base direction; selects the reordering mode, and also swaps the
     * parentheses.
     * @param reorder if true, the shaped glyphs are reordered.
     */
    public static void shapeText(final BitmapFont font,
            final char[] text, final CharSlot[] result, 
            final Attribute[] attrSrc, final Attribute[] attrDes,
            boolean rtl, boolean reorder) {

        // validate the parameter(s)
        if (font == null) {
            // The text is not checked here; it must hold at least result.length characters.
            throw new IllegalArgumentException("null");
        }
        if (result == null) {
            throw new IllegalArgumentException("null");
        }

        // read the text, and perform shaping operation
        KeyNode rnode, prev = null;
        // This is the distance back from i to the last glyph whose code is not 0, and each code-0
        // glyph in between adds one. With a base, two code-0 glyphs, then the current symbol, it
        // is 3, so result[i - 3] is the base that gets reshaped.
        int baseDistance = 1;
        // This is the last symbol before prev whose code is not 0. It decides which alternate form
        // prev takes.
        KeyNode lastNotCombining = null;
        for (int i = 0; i < result.length; i++) {
            rnode = (KeyNode) font.glyphMap.get(new Character(text[i]));
            if (rnode != null) {
                // check if further analysis is needed
                if (i == 0 || rnode.code == 0) {
                    // The first character and every code-0 glyph take the plain form, without
                    // connection analysis.
                    result[i] = rnode.isolatedForm;
                } else {
                    // check if current symbol can join the previous one
                    if (rnode.finalForm != null || rnode.medialForm != null) {
                        if (prev == null) {
                            // at the beginning of the word
                            if (rnode.finalForm != null) {
                                result[i] = rnode.finalForm;
                            } else {
                                result[i] = rnode.medialForm;
                            }
                        } else {
                            // -------- alteration of previous symbol ---------
                            // check if there is a need for alternation of previous symbol
                            if (i > 1 && prev.medialForm != null && lastNotCombining != null
                                    && (lastNotCombining.initialForm != null || lastNotCombining.medialForm != null)) {
                                // The previous symbol takes its medial form when the symbol before
                                // it is itself connectible. Otherwise it takes its initial form, if
                                // it has one.
                                result[i - baseDistance] = prev.medialForm;
                            } else if (prev.initialForm != null) {
                                result[i - baseDistance] = prev.initialForm;
                            }

                            // check if characters should be attached only normally
                            // (this won't allow any alternate looks)
                            if (prev.medialForm == null && prev.initialForm == null) {
                                // alternate connectibility not allowed
                                // to be used; use normal shape
                                result[i] = rnode.isolatedForm;
                            } else // alternate connectibilities are allowed
                            // first use alternate shapes if it is allowed to be used;
                            // otherwise, use normal shape
                            {
                                if (rnode.finalForm != null) {
                                    result[i] = rnode.finalForm;
                                } else {
                                    result[i] = rnode.medialForm;
                                }
                            }
                        }
                    } else // a single symbol view
                    {
                        result[i] = rnode.isolatedForm;
                    }
                }

                // check if current shape is a symbol, or a separator
                if (rnode.code == 0) {
                    ++baseDistance;
                    // prev stays on the last symbol with a non-zero code, so code-0 glyphs do not
                    // break the connection between their neighbours.
                    rnode = prev;
                } else {
                    baseDistance = 1;
                    lastNotCombining = prev;
                }
            } else {
                // A character missing from the glyph map falls back to the entry for character 1,
                // which must exist.
                rnode = (KeyNode) font.glyphMap.get(new Character((char) 1));
                result[i] = rnode.isolatedForm;
                baseDistance = 1;
                lastNotCombining = prev;
            }

            // shift variables up
            prev = rnode;
        }
        
        if (reorder == true) {
            // Reordering reads this copy while writing into result, so no source glyph is
            // overwritten during a run.
            CharSlot[] shapedText = new CharSlot[result.length];
            System.arraycopy(result, 0, shapedText, 0, result.length);
            // In this mode runs matching mask 1 are reversed; in the other mode, mask 2.
            if (rtl) {
                // 1. reorder the directional runs
                shapeRun(font, shapedText, result, attrSrc, attrDes, 0, result.length, 
                        1, -1, rtl);
                // 2. invert parentheses
                for (int i = 0; i < result.length; ++i) {
                    // Parentheses are mirrored only in this mode, and only after reordering, so a
                    // reversed run reads the right way round.
                    if (result[i].symbol == ')') {
                        // set an "open parenthesis" instead
                        result[i] = ((KeyNode) font.glyphMap.get(
                                new Character('('))).isolatedForm;
                    } else if (result[i].symbol == '(') {
                        // set a "close parenthesis" instead
                        result[i] = ((KeyNode) font.glyphMap.get(
                                new Character(')'))).isolatedForm;
                    }
                }
            } else {
                // reorder the directional runs
                shapeRun(font, shapedText, result, attrSrc, attrDes, 0, result.length, 
                        2, -1, rtl);
            }
        }
    }
    
    /**
     * Reorders the runs of a text, whose directionality index matches the
     * given mask, by reversing them.
     * @param font font of the text.
     * @param src source glyphs.
     * @param des array to save the reordered glyphs.
     * @param attrSrc source attributes (may be null).
     * @param attrDes array to save the reordered attributes (may be null).
     * @param start index of the first glyph.
     * @param end index after the last glyph.
     * @param mask directionality mask of the runs to be reversed.
     * @param shiftOffset not used.
     * @param rtl selects the initial directionality.
     */
    private static void shapeRun(final BitmapFont font, final CharSlot[] src, 
            final CharSlot[] des, final Attribute[] attrSrc, 
            final Attribute[] attrDes, final int start, int end, 
            final int mask, final int shiftOffset, final boolean rtl) {
        
        // st is the start of the open run, and stays -1 while no run is open.
        int atStart, st = -1;
        // The initial prevDir is always the opposite of the mask (2 with mask 1, 1 with mask 2),
        // so weak symbols at the very start never join a run.
        int prevDir = rtl ? 2 : 1;
        int copyStart = 0;
        int nextDir;
        int strongDir;
        int index;
        // The loop runs one step past the last glyph, so a run still open at the end gets
        // committed.
        for (atStart = start; atStart <= end; ++atStart) {
            
            // get the directionality index of the current symbol
            nextDir = 0;
            // Past the end nextDir stays 0, which matches no mask and closes any open run.
            // Direction 16 also always ends a run.
            if (atStart < end) {
                nextDir = src[atStart].glyph.code;
            }

            // get the next strong directionality index, from the current symbol on
            strongDir = nextDir;
            // This finds the first glyph from here on with bits 0xc clear; if there is none,
            // strongDir stays nextDir. A bit-8 symbol joins a run only when both prevDir and this
            // strong direction equal the mask exactly.
            for (index = atStart; index < end; ++index) {
                if ((src[index].glyph.code & 0xc) == 0) {
                    strongDir = src[index].glyph.code;
                    break;
                }
            }
            
            // extend the run iff the current directionality index matches the
            // mask, or at some cases, iff the last directionality index does
            if (atStart < end && nextDir != 16
                    && ((nextDir & mask) > 0
                    || (nextDir & 4) > 0 && (prevDir & mask) > 0
                    || (nextDir & 8) > 0 && prevDir == mask && strongDir == mask)) {
                
                // update analyzer pointer
                if (st == -1) {
                    st = atStart;
                }
            
                // commit the previous queue
            } else {
                if (st >= 0) {
                    // reverse the run, together with its attributes
                    index = atStart - 1;
                    while (st < atStart) {
                        // The run is written backwards. For st 2 and atStart 5, des[2], des[3] and
                        // des[4] get src[4], src[3] and src[2].
                        des[st] = src[index];
                        if (attrDes != null) {
                            attrDes[st] = attrSrc[index];
                        }
                        --index;
                        ++st;
                    }

                    // copy the current symbol, which ends the run
                    if (atStart < end) {
                        // The glyph that closed the run keeps its own position.
                        des[atStart] = src[atStart];
                        if (attrSrc != null) {
                            attrDes[atStart] = attrSrc[atStart];
                        }
                    }

                } else {
                    // At the end, with no open run, glyphs from the last commit onward are copied
                    // unchanged.
                    if (atStart == end) {
                        for (; copyStart < end; ++copyStart) {
                            // nothing to inverse
                            des[copyStart] = src[copyStart];

                            // copy original attributes as well
                            if (attrSrc != null) {
                                attrDes[copyStart] = attrSrc[copyStart];
                            }
                        }
                       
                    } else {
                        // current symbol is not part of a run
                        des[atStart] = src[atStart];
                        if (attrSrc != null) {
                            attrDes[atStart] = attrSrc[atStart];
                        }
                    }
                }

                // reset start index
                st = -1;
                copyStart = atStart;
            }
            
            // prevDir only follows strong symbols (bits 4 and 8 clear), so a weak symbol is judged
            // by the last strong direction before it.
            if ((nextDir & 0xc) == 0) {
                prevDir = nextDir;
            }
        }
    }
}
