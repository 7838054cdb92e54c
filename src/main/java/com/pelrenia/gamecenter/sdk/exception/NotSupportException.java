/*
 * Checked exception holding a description; serialVersionUID pins its serialized form.
 */
package com.pelrenia.gamecenter.sdk.exception;

public class NotSupportException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public NotSupportException(String desc) {
		super(desc);
	}
}
