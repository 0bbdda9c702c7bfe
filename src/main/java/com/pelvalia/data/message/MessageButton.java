package com.pelvalia.data.message;

/**
 * Represents an optional button for a {@link Message}.
 *
 */
public class MessageButton {

	public String title;
	public String action;

}
