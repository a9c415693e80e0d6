package unnamed;

import java.util.Calendar;

public abstract class StampedText {


	private String text;


	/** Combined Date and Time */
	private Calendar timestamp = Calendar.getInstance();


	


	public final String getText() {
		return this.text;
	}


	/** Combined Date and Time */
	public final Calendar getTimestamp() {
		// Returns the stored Calendar itself, so callers changing it change this object's
		// timestamp.
		return this.timestamp;
	}


	public final void setText(String text) {
		this.text = text;
	}


}
