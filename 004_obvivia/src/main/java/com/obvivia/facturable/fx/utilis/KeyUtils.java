package com.obvivia.facturable.fx.utilis;

import com.sun.javafx.scene.control.behavior.TextAreaBehavior;
import com.sun.javafx.scene.control.skin.TextAreaSkin;

import javafx.event.EventHandler;
import javafx.scene.control.TextArea;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/**
 * Keyboard helpers for text areas.
 */
public class KeyUtils {

	/**
	 * Tab moves focus forward and Shift+Tab moves it back instead of inserting a tab character.
	 * Ctrl+Tab inserts a tab.
	 */
	public static EventHandler<KeyEvent> tabHandler(TextArea textArea) {
		return event -> {
			if (event.getCode() == KeyCode.TAB) {
				// Depends on the skin being TextAreaSkin from the internal com.sun package.
				// Another skin type fails with a ClassCastException.
				final TextAreaSkin skin = (TextAreaSkin) textArea.getSkin();
				if (skin.getBehavior() != null) {
					final TextAreaBehavior behavior = (TextAreaBehavior) skin.getBehavior();

					if (event.isControlDown()) {
						behavior.callAction("InsertTab");
					} else if (event.isShiftDown()) {
						behavior.traversePrevious();
					} else {
						behavior.traverseNext();
					}

					// The event is consumed only when a behavior exists. Otherwise the text area
					// handles Tab the default way.
					event.consume();
				}
			}
		};
	}

}
