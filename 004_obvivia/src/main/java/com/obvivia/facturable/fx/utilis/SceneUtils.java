package com.obvivia.facturable.fx.utilis;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.stage.Stage;

/**
 * The window a control or an event belongs to.
 */
public final class SceneUtils {

	private SceneUtils() {
	}

	public static Stage getParentWindow(Node node) {
		// The node must already be in a scene whose window is a Stage.
		return (Stage) node.getScene().getWindow();
	}

	public static Stage getParentWindow(Event event) {
		// The event source must be a Node; a source that is not throws ClassCastException.
		return getParentWindow((Node) event.getSource());
	}

	public static void closeWindow(Event event) {
		getParentWindow(event).close();
	}
}
