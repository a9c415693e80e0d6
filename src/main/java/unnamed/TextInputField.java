/*
 * Editable text widget with an optional multi-line mode and multi-tap digit entry through
 * Localizer key maps. Key input flows through onKey into insertChar or setTextInternal. In
 * multi-line mode setTextInternal rewraps the text into lines. caretPosition is a character index,
 * and computeCaret turns it into a row and column. updateScrollPosition then shifts the scroll
 * offsets to keep the caret visible. Two TaskRunners drive the multi-tap reset and caret blinking.
 * The TextInputView child draws the text and caret through the static accessors, while
 * paintContent draws only the style background.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A text input field with optional multi-line editing and multi-tap
 * key maps.
 */
public final class TextInputField
  extends Widget {


	/**
	 * Set for multiline text inputs.
	 */
	private String[] lines;
	

	/**
	 * When set, rejected characters are dropped from typed characters, from key-map candidates and
	 * from filtered setText calls.
	 */
	private CharFilter filter;


	/**
	 * The optional text input options.
	 */
	private Vector options = new Vector();


	/**
	 * Style names that setTheme looks up for the unfocused and focused backgrounds.
	 */
	private String inputStyleName = "INPUT";


	private String selectedStyleName = "INPUT-SELECTED";


	/**
	 * The current input option index.
	 */
	private int optionIndex;


	/**
	 * When false, forwardKey returns false and onKey ignores all input.
	 */
	private boolean enabled = true;
	
	
	/**
	 * Only stored here; the view reads it through isHidden.
	 */
	private boolean hidden = false;


	/**
	 * The text value that was set.
	 */
	private String text = "";


	/**
	 * The character offset of the current caret position.
	 */
	private int caretPosition = 0;


	/**
	 * The most recently entered digit.
	 */
	private int lastDigit = 0;


	/**
	 * The current digit cycle position.
	 */
	private int digitCycle = 0;


	/**
	 * The time of the last editing event.
	 */
	private long lastEditTime;


	/**
	 * The style to use for the element when unselected.
	 */
	private BorderedElement normalStyle = Margin.EMPTY;


	/**
	 * The style to use for the element when focused.
	 */
	private BorderedElement activeStyle = Margin.EMPTY;


	/**
	 * Set for multiline fields.
	 */
	private boolean multiline;


	/**
	 * The current vertical scrolling offset.
	 */
	private int scrollX;
	
	
	/**
	 * The current horizontal scrolling offset (single row).
	 */
	private int scrollY;


	/**
	 * The color of the highlight bar.
	 */
	private int highlightColor;


	/**
	 * Read from the INPUT-HIGHLIGHT-INACTIVE theme integer when present.
	 */
	private int inactiveHighlightColor;


	/**
	 * Only the static accessors read and write this.
	 */
	private int dragY;


	/**
	 * Draws the text and the caret.
	 */
	private TextInputView view = new TextInputView(this);


	/**
	 * While set, the next typed character replaces the whole text and a delete key clears it.
	 */
	private boolean selectAll;


	/**
	 * Shown when focus is gained and hidden when it is lost. Caret moves set it to the current
	 * focus.
	 */
	private boolean cursorVisible;


	/**
	 * Runs a ResetTask with 1500. It is activated on each edit and on focus gain.
	 */
	private TaskRunner multiTapTimer;


	/**
	 * Runs a CaretBlinkTask with 500.
	 */
	private TaskRunner caretTimer;


	/**
	 * Construct a new single-line text input field.
	 */
	public TextInputField() {
		this(null);
	}


	/**
	 * Construct a new single-line text input field.
	 */
	public TextInputField(String value) {
	
	  // The view is added first so that it exists before any text is set.
	  this.add(view);
	  this.multiTapTimer = new TaskRunner(new ResetTask(this), 1500);
	  this.caretTimer = new TaskRunner(new CaretBlinkTask(this), 500);
	 
		if (value != null) {
			// An initial value is filtered and fires "Text", and the caret goes to its end.
			this.setTextWithCaret(value, true);
		}

		this.updateTheme();
		
	}


	
	/**
	 * Walks the wrapped lines, taking each line's length off the index until the caret falls
	 * inside one. For lines "ab\n" and "cd", index 3 sits at the end of a line ending in '\n', so
	 * it maps to (0,1). Index 4 maps to (1,1). Single-line mode always gives (0,0).
	 */
	private Point computeCaret() {
	  
	  Point p;
	  
		if (this.lines != null) {
		  
			p = new Point();
			
			int pos = this.caretPosition;
			
			for (int n = 0; n < this.lines.length; n++) {
				
				if (pos > this.lines[n].length()) {
					pos -= this.lines[n].length();
				}
				else if (pos == this.lines[n].length()
				   && pos > 0
				   && (this.lines[n].charAt(pos-1)) == '\n') {
				   p.setX(0);
					p.setY(n+1);
					break;
				}
				else {
				  p.setX(pos);
					p.setY(n);
					break;
				}
			}
			
		} 
		else {
			p = new Point(0, 0);
		}
		
		return p;
		
	}


	/**
	 * Adjusts the scroll offsets so that the caret stays visible.
	 */
	private void updateScrollPosition() {
    
		Rectangle r = this.getContentBounds();
		Rectangle p = this.normalStyle.insetBounds(r);
		
		int h = this.getFont().getLineHeight();
		
		if (this.multiline) {
		  
			// In multi-line mode scrollX holds the vertical offset. With 12-pixel lines, the caret
			// on row 5, scrollX 0 and a height of 48, scrollX becomes 60 + 12 - 48 = 24.
			int pos = this.computeCaret().getY() * h - this.scrollX;
			
			if (pos < 0) {
				this.scrollX += pos;
			}
			else if (pos + h > p.getHeight()) {
				this.scrollX += pos + h - p.getHeight();
			}
			
		}
		else {
			// In single-line mode scrollY holds the horizontal pixel offset of the caret, measured
			// by the font.
			this.lines = null;
			
			int pos = this.getFont().getCaretOffset(this.text, this.caretPosition, this.isRightToLeft());
			
			// is it scrolling too far?
			if (this.scrollY > pos) {
				this.scrollY = pos;
			}
			// has it scrolled too far?
			else if (pos - this.scrollY > this.getContentBounds().getWidth()) {
				// This limit uses the full content width, not the inset width used for wrapping.
				this.scrollY = pos - this.getContentBounds().getWidth();
			}
		}
	}


	private void insertChar(char c) {
    
    // The edit time is stamped even when the filter then rejects the character.
    this.lastEditTime = System.currentTimeMillis();
    
		if (this.filter != null && this.filter.rejects(c)) {
			return;
		}
		
		this.multiTapTimer.setActive(true);
		this.caretTimer.setActive(true);
		
		StringBuffer sb = new StringBuffer();
		
		if (this.selectAll) {
		
		  // With select-all, the character replaces the whole text. The caret is set to 1, and the
		  // moveCaret below clamps it back to 1.
		  this.caretPosition = 1;
		  
			sb.append(c);
			this.selectAll = false;
		}
		else {
			
			// Clamping keeps substring in range when the caret is past the text.
			this.caretPosition = Math.min(this.caretPosition, this.text.length());
			
			sb.append(this.text.substring(0, this.caretPosition));
			sb.append(c);
			sb.append(this.text.substring(this.caretPosition));
		
		}
		
		// Filtering is off here because the character was already checked. moveCaret then steps
		// past the inserted character, so inserting b into "ac" at 1 gives "abc" with the caret at
		// 2.
		this.setTextInternal(sb.toString(), false, true);
		this.moveCaret(true);
    
	}


	/**
	 * Moves the caret to the given column of the given line.
	 */
	private void moveCaretToLine(int targetLineNo, int lineOffset) {
		
		this.cursorVisible = this.hasFocus();
		this.digitCycle = 0;
		this.caretTimer.setActive(true);
		
		// The column stays within the target line, before the '\n' that may end it.
		String line = this.lines[targetLineNo];
		this.caretPosition = Math.min(lineOffset, line.endsWith("\n") ? line.length() - 1 : line.length());
		
		for (int n = 0; n < targetLineNo; n++) {
			this.caretPosition += this.lines[n].length();
		}
		
		this.updateScrollPosition();
		this.repaint();
		
	}


	/**
	 * Candidate characters for a key come from the current key map's translateString, minus any
	 * the filter rejects. Callers must first check that optionIndex is within options.
	 */
	private char[] getOptionChars(int c) {
    
		char[] buf = ((Localizer) this.options.elementAt(this.optionIndex)).translateString(c).toCharArray();
		
		if (this.filter != null) {
    
			StringBuffer tmp = new StringBuffer();
			
			for (int n = 0; n < buf.length; n++) {
				if (!this.filter.rejects(buf[n])) {
					tmp.append(buf[n]);
				}
			}
			
			buf = tmp.toString().toCharArray();
		
		}
		
		return buf;
		
	}


	/**
	 * Sets the text, filtering it first if requested, and fires "Text"
	 * when it changed and changes are to be reported.
	 */
	private void setTextInternal(String s, boolean filter, boolean changed) {
    
		if (s == null) {
			throw new IllegalArgumentException("null");
		}
		
		if (this.filter != null && filter) {
    
			StringBuffer tmp = new StringBuffer();
			char buf[] = s.toCharArray();
			
			for (int n = 0; n < buf.length; n++) {
				if (!this.filter.rejects(buf[n])) {
					tmp.append(buf[n]);
				}
			}
			
			s = tmp.toString();
		
		}
		
		// "Text" fires only when the caller asks and the value really differs.
		changed = changed && !s.equals(this.text);
		this.text = s;
		
		if (this.multiline) {
      
			Rectangle r = this.getContentBounds();
			r = this.normalStyle.insetBounds(r);
			
			// Each set rewraps to the inset content width, so the lines always follow the current
			// text.
			this.lines = this.getFont().wrapTextWithFlag(
			   this.text, r.getWidth(), this.isRightToLeft(), null, false, false);
		
		} 
		else {
			
			this.lines = null;
		}
		
		if (changed) {
			this.fireStateChanged("Text");
		}
		
		this.repaint();
		
	}


	/**
	 * Moves the caret one character forward or back, kept within the text.
	 */
	private void moveCaret(boolean forward) {
		
		this.cursorVisible = this.hasFocus();
		// Any caret move ends the multi-tap cycle, so the next digit starts a new character.
		this.digitCycle = 0;
		this.caretTimer.setActive(true);
		
		this.caretPosition += !forward ? -1 : 1;
		this.caretPosition = Math.max(this.caretPosition, 0);
		this.caretPosition = Math.min(this.caretPosition, this.text.length());
		
		this.updateScrollPosition();
		
	}


	@Override
	public final int getPreferredHeight(int width) {
	
	  // Multi-line fields ask for seven text lines; single-line fields ask for one.
	  return 
	  
	      // Parent's
		this.getSkin().getInsets().top
		   + this.getSkin().getInsets().bottom +
		   
		// My own
		(this.normalStyle.getInsets().top
		   + this.normalStyle.getInsets().bottom) +
       
		// My text's
		(this.multiline
		   ? this.getFont().getLineHeight() * 7
		   : this.getFont().getLineHeight());
				   
	}


	@Override
	public final Size getPreferredSize() {
    
		Insets p = this.getSkin().getInsets();
		Insets ps = this.normalStyle.getInsets();
		int h = this.getFont().getLineHeight();
		
		int w = p.top + p.bottom + h;
		w += ps.top + ps.bottom;
    
		return new Size(3 * w, w);
		
	}


	public final String getText() {
		return this.text;
	}


	/**
	 * Adds a key map; '#' cycles through the added ones.
	 */
	public final void addOption(Localizer option) {
		// Options are only appended; duplicates stay in the cycle.
		this.options.addElement(option);
	}


	public final void addOptions(Localizer[] options) {
		for (int n = 0; n < options.length; n++) {
			this.options.addElement(options[n]);
		}
	}


	public final void setFilter(CharFilter filter) {
		this.filter = filter;
	}
	
	
  public final void setMultiline(boolean multiline) {
    this.multiline = multiline;
    relayout();
  }

	
	public final void setHidden(boolean h) {
	  
		this.hidden = h;
		
	}


	@Override
	public final void onEvent(int type, Object source) {
	  
		// Type 8 fits the text view inside the style insets and rewraps without firing "Text".
		if (type == 8) {
		  
			Rectangle r = this.getContentBounds();
			int inset_x = r.getX();
			int inset_y = r.getY();
			
			r = this.normalStyle.insetBounds(r);
			
			this.view.setBounds(inset_x + r.getX(),
			   inset_y + r.getY(), r.getWidth(), r.getHeight());
			this.setTextInternal(this.text, false, false);
			
		} 
		else if (type == 11) {

			// Type 11 starts both timers and shows the caret, and type 12 stops them and hides it.
			this.cursorVisible = true;
			this.multiTapTimer.setActive(true);
			this.caretTimer.setActive(true);

		} 
		else if (type == 12) {
			
			this.multiTapTimer.setActive(false);
			this.caretTimer.setActive(false);
			this.cursorVisible = false;
			
		}
		
	}


	@Override
	public final void setTheme(ResourceManager factory) {
	  
		this.normalStyle = factory.getFont(this.inputStyleName);
		this.activeStyle = factory.getFont(this.selectedStyleName);
		
		// A missing theme key leaves the previous colour in place.
		if (factory.getInteger("INPUT-HIGHLIGHT") != null) {
			this.highlightColor = factory.getInteger("INPUT-HIGHLIGHT").intValue();
		}
		
		if (factory.getInteger("INPUT-HIGHLIGHT-INACTIVE") != null) {
			this.inactiveHighlightColor = factory.getInteger("INPUT-HIGHLIGHT-INACTIVE").intValue();
		}
		
		super.setTheme(factory);
		
	}


	public final void setText(String s) {
		this.setTextWithCaret(s, true);
	}


	public final void setTextWithCaret(String s, boolean fire) {
    
		this.setTextInternal(s, true, fire);
		// The caret goes to the end of the stored text, which the filter may have shortened.
		this.caretPosition = this.text.length();
		
	}


	/**
	 * For negative actions, the return value is whether the caret can still move in the phase's
	 * direction. With select-all, left and right are always kept. Non-negative actions return
	 * true, and a disabled field returns false.
	 */
	@Override
	public final boolean forwardKey(int action, int phase) {
		
		if (!this.enabled) {
			return false;
		}
		else if (action < 0) {
			
			if (selectAll
			     && (phase == 2 || phase == 5)) {
				return true;
			} 
			else if (phase == 1) {
				
				// move caret up
				return this.multiline && this.computeCaret().getY() > 0;
				
			} 
			else if (phase == 6) {
				// move caret down
				return this.multiline && lines != null && computeCaret().getY() < lines.length - 1;
			} 
			else if (phase == 2) {
				// move caret left
				return isRightToLeft() ? text.length() != caretPosition : caretPosition != 0;
			} 
			else if (phase == 5) {
				
				// move caret right
				return isRightToLeft() ? caretPosition != 0 : text.length() != caretPosition;
				
			}
		}
		
		return true;
		
	}


	/**
	 * Handle special events like moving the cursor, etc.
	 */
	@Override
	public final void onKey(int type, int keyCode, int keyChar,
	                          boolean repeat) {
    
		// Only types 1 and 3 are handled.
		switch (type) {
			
			case 3:
			case 1:
				
		if (this.enabled)
		{
		
				// Delete is key code 8 or -8, code -16, or a non-repeated '*'.
				if (-(keyCode < 0 ? -keyCode : keyCode) == -8
				    || keyCode == -16
				    || !repeat && keyCode == '*') {
					
					if (this.selectAll) {
						this.setTextInternal("", false, true);
						this.caretPosition = 0;
						this.selectAll = false;
					}
					else if (this.caretPosition > 0 && this.caretPosition <= this.text.length()) {
						
						// The character before the caret is removed, and the caret steps back over
						// it.
						this.setTextInternal(this.text.substring(0, this.caretPosition - 1) + this.text.substring(this.caretPosition), false, true);
						this.moveCaret(false);
						
					}
					
				} 
				else if (!repeat && keyCode == '#') {
					
					// '#' cycles to the next key map and wraps to the first.
					if (this.options.size() > 0) {
						this.optionIndex++;
						if (this.optionIndex >= this.options.size()) this.optionIndex = 0;
					}
					// The next digit starts a new character in the new key map.
					this.digitCycle = 0;
					
				} 
				else if ('0' <= keyCode && keyCode <= '9' && !repeat) {
					
					// Multi-tap works like this with candidates "abc". The first press inserts a,
					// and digitCycle ends at 1. Each further press of the same key replaces the
					// character before the caret with b, then c. Once the cycle reaches 3 it wraps
					// to a. A different key inserts its own first candidate.
					if (this.optionIndex < this.options.size()) {
						
						char[] charz = this.getOptionChars(keyCode);
						
						if (charz.length > 0) {
							
							if (charz.length == 1) {
								this.insertChar(charz[0]);
								this.digitCycle = 0;
							}
							else {

								if (digitCycle == 0) {
									insertChar(charz[0]);
									lastDigit = keyCode;
								}
								else if (lastDigit != keyCode) {
									insertChar(charz[0]);
									lastDigit = keyCode;
									digitCycle = 0;
								}
								else {
								
									if (digitCycle >= charz.length) {
										digitCycle = 0;
									}

									char ch = charz[digitCycle];
									
									// replace the last char
									int pos = caretPosition;
									
									lastEditTime = System.currentTimeMillis();
									
									if (pos > 0) {
									
										if (pos <= text.length()) {
										
											multiTapTimer.setActive(true);
											caretTimer.setActive(true);
	
											setTextInternal(text.substring(0, pos - 1)
												+ ch + text.substring(pos), false, true);
																					
										}
									}
								}
								
								digitCycle++;
								
							}
						
						}
						
					} 
					else {
						// With no key map selected, the digit itself is inserted.
						this.insertChar((char) keyCode);
					}
					
				} 
				else if (keyCode < 0 && (keyChar == 8 || keyCode == -20)) {
					
					if (this.multiline) {
						this.insertChar('\n');
					}
					
				} 
				else if (keyCode < 0) {
					
					if (keyChar == 2) {
					
						this.selectAll = false;
						// Left moves back in left-to-right text and forward in right-to-left text.
						this.moveCaret(this.isRightToLeft());
						this.repaint();
						
					} 
					else if (keyChar == 5) {
						
						this.selectAll = false;
						this.moveCaret(!this.isRightToLeft());
						this.repaint();
						
					}
					else if (this.multiline && lines != null) {
						
						// Up and down keep the column through moveCaretToLine, which caps it at
						// the target line's end.
						if (keyChar == 1) {
							
							Point p = this.computeCaret();
							if (p.getY() > 0) {
								this.moveCaretToLine(p.getY() - 1, p.getX());
							}
							
						} 
						else if (keyChar == 6) {
							
							Point p = this.computeCaret();
							if (p.getY() < this.lines.length - 1) {
								this.moveCaretToLine(p.getY() + 1, p.getX());
							}
							
						}
					}
				} 
				else if (keyCode > 0) {
					
					// Other positive codes go through the current key map unless repeated or no
					// map is selected.
					if (!repeat && this.optionIndex < this.options.size()) {
						this.insertChar(((Localizer) this.options.elementAt(this.optionIndex)).translateChar(keyCode));
					} 
					else {
						this.insertChar((char) keyCode);
					}
					
				}   
    
		}
			break;
	}


}


/**
 * Only the style background is painted here; the view child draws the text and caret.
 */
@Override
protected final void paintContent(Graphics g) {
    
		BorderedElement ps = this.hasFocus()
			? this.activeStyle
			: this.normalStyle;
			
		Rectangle bounds = this.getContentBounds();
		
		ps.paint(g, bounds.getX(), bounds.getY(),
			   bounds.getWidth(), bounds.getHeight());
			
	}


	/**
	 * Sets whether the whole text is selected; stays off while the text
	 * is empty.
	 */
	public final void setSelectAll(boolean selectAll) {
		if (this.selectAll != selectAll) {
			// Select-all cannot be turned on while the text is empty, and a repaint follows any
			// requested change.
			if (text == null || text.length() <= 0) this.selectAll = false;
			else this.selectAll = selectAll;
			repaint();
		}
	}


	/**
	 * Static accessors for the text view (TextInputView) and the timer tasks.
	 */
	static void setDragY(TextInputField f, int v) {
		f.dragY = v;
	}

	static int getDragY(TextInputField f) {
		return f.dragY;
	}

	static int getScrollX(TextInputField f) {
		return f.scrollX;
	}

	static void addScrollX(TextInputField f, int d) {
		f.scrollX += d;
	}

	static void setScrollX(TextInputField f, int v) {
		f.scrollX = v;
	}

	static int getScrollY(TextInputField f) {
		return f.scrollY;
	}

	static String[] getLines(TextInputField f) {
		return f.lines;
	}

	static void moveCaretTo(TextInputField f, int line, int column) {
		f.moveCaretToLine(line, column);
	}

	static boolean isMultiline(TextInputField f) {
		return f.multiline;
	}

	static boolean isCursorVisible(TextInputField f) {
		return f.cursorVisible;
	}

	static void setCursorVisible(TextInputField f, boolean b) {
		f.cursorVisible = b;
	}

	static boolean isEnabled(TextInputField f) {
		return f.enabled;
	}

	static Point getCaretLocation(TextInputField f) {
		return f.computeCaret();
	}

	static String readText(TextInputField f) {
		return f.text;
	}

	static boolean isHidden(TextInputField f) {
		return f.hidden;
	}

	static long getLastEditTime(TextInputField f) {
		return f.lastEditTime;
	}

	static boolean isSelectAll(TextInputField f) {
		return f.selectAll;
	}

	static int getHighlightColor(TextInputField f) {
		return f.highlightColor;
	}

	static int getInactiveHighlightColor(TextInputField f) {
		return f.inactiveHighlightColor;
	}

	static int getCaretPosition(TextInputField f) {
		return f.caretPosition;
	}

	static void clearLastDigit(TextInputField f, int v) {
		f.lastDigit = v;
	}

	static void clearDigitCycle(TextInputField f, int v) {
		f.digitCycle = v;
	}

	static TaskRunner getMultiTapTimer(TextInputField f) {
		return f.multiTapTimer;
	}

	static void refresh(TextInputField f) {
		f.view.repaint();
	}

}
