/*
 * Builds a key handler for a text area in which Ctrl+Tab inserts a tab character and plain Tab is
 * re-fired as a Ctrl+Tab event.
 */
package com.obvivia.facturable.fx.utilis;

import javafx.event.EventHandler;
import javafx.scene.control.TextArea;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public class KeyUtils {

	/**
	 * This key marks the area's properties, set before re-firing and removed by the next Tab, so
	 * the copy passes through once.
	 */
	private static final String REFIRED = "KeyUtils.refired";

	public static EventHandler<KeyEvent> tabHandler(TextArea textArea) {
		return event -> {
			if (event.getCode() == KeyCode.TAB) {
				// A re-fired event passes on to the text area, whose own Ctrl+Tab and
				// Ctrl+Shift+Tab move the focus.
				if (textArea.getProperties().remove(REFIRED) != null) {
					return;
				}
				if (event.isControlDown()) {
					textArea.replaceSelection("\t");
				} else {
					textArea.getProperties().put(REFIRED, Boolean.TRUE);
					// The copy keeps Shift from the original, so Shift+Tab goes through as
					// Ctrl+Shift+Tab.
					textArea.fireEvent(new KeyEvent(event.getSource(), event.getTarget(), event.getEventType(),
							event.getCharacter(), event.getText(), KeyCode.TAB, event.isShiftDown(), true, false, false));
				}
				// Consuming keeps the original event from reaching the area.
				event.consume();
			}
		};
	}

}
