/*
 * Installs a Ctrl/Cmd+F4 key filter that closes a scene's window, either on the given scene or on
 * each scene a node is later placed in.
 */
package com.obvivia.facturable.fx.utils;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

public class FormUtil {
    /**
     * Adds the close shortcut to every scene the node is placed in.
     */
    public static void closeShortcut(Node node) {
        // The listener fires only on changes, so a scene the node already belongs to is not
        // covered; each new scene gets its own filter.
        node.sceneProperty().addListener((obs, oldScene, newScene) -> {
            if (newScene != null) {
                closeShortcut(newScene);
            }
        });
    }

    public static void closeShortcut(Scene scene) {        
    	// The filter is added on the FX application thread at a later pulse. SHORTCUT means Ctrl
    	// on Windows and Linux and Cmd on macOS, and the scene's window is closed as a Stage.
    	Platform.runLater(() -> {
    		if (scene != null) {
                scene.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
                    final KeyCombination keyComb = new KeyCodeCombination(KeyCode.F4, KeyCombination.SHORTCUT_DOWN);

                    @Override
                    public void handle(KeyEvent ke) {
                        if (keyComb.match(ke)) {
                            ke.consume(); // <-- stops passing the event to next node
                            ((Stage) scene.getWindow()).close();
                         }
                    }
                });
            }
        });          
    }
}
