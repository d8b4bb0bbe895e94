/*
 * Builds an on-screen numeric keypad of four rows of three fixed-size buttons, with the digits
 * plus Del and Enter, and returns it from view(). Each press fires synthetic key events at a
 * target. The target is the node held by the given property, or the scene's focus owner when no
 * property is given. Each digit key sends its digit as typed text, while Del and Enter send only
 * key codes.
 */
package com.obvivia.facturable.fx.ui.controls;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.event.EventTarget;
import javafx.event.EventType;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class VirtualNumericKeyboard {

	private final VBox root;

    public VirtualNumericKeyboard(ReadOnlyObjectProperty<Node> target) {
        root = new VBox(5);
        root.setPadding(new Insets(10));
        root.setMinWidth(300);
        root.getStyleClass().add("virtual-keyboard");
      

        // Labels laid out row by row. The codes table below must keep the same shape, because a
        // button's label and key code are looked up by the same row and column.
        String[][] unshifted = {
                {"1", "2", "3"},
                {"4", "5", "6"},
                {"7", "8", "9"},
                {"Del", "0", "Enter"}
        };

        KeyCode[][] codes = {
                {javafx.scene.input.KeyCode.DIGIT1, javafx.scene.input.KeyCode.DIGIT2, javafx.scene.input.KeyCode.DIGIT3},
                {javafx.scene.input.KeyCode.DIGIT4, javafx.scene.input.KeyCode.DIGIT5, javafx.scene.input.KeyCode.DIGIT6},
                {javafx.scene.input.KeyCode.DIGIT7, javafx.scene.input.KeyCode.DIGIT8, javafx.scene.input.KeyCode.DIGIT9},
                { javafx.scene.input.KeyCode.BACK_SPACE, javafx.scene.input.KeyCode.DIGIT0, javafx.scene.input.KeyCode.ENTER}
        };
        for (int row = 0; row < unshifted.length; row++) {
            HBox hbox = new HBox(10);
            hbox.setAlignment(Pos.CENTER);
            root.getChildren().add(hbox);
            for (int k = 0; k < unshifted[row].length; k++) {
            	// Each label becomes a fixed text property that the button's text is bound to.
            	Button button = createShiftableButton(unshifted[row][k], unshifted[row][k], codes[row][k], target);
            	hbox.getChildren().add(button);
            }
        }
    }

    /**
     * With no target property, every key goes to whichever node has focus in the keypad's scene.
     */
    public VirtualNumericKeyboard() {
    	this(null);
    }

    public Node view() {
    	return root;
    }

    private Button createShiftableButton(String unshifted, String shifted, KeyCode code, ReadOnlyObjectProperty<Node> target) {
        StringProperty textProperty = new SimpleStringProperty(unshifted);
        return createButton(textProperty, code, target);
    }

    private Button createButton(ObservableStringValue text, KeyCode code, ReadOnlyObjectProperty<Node> target) {
        Button button = new Button();
        button.textProperty().bind(text);
        HBox.setHgrow(button, Priority.ALWAYS);
        button.setMinWidth(100);
        button.setMaxWidth(100);
        button.setMaxHeight(100);
        button.setMinHeight(100);
        // A button that cannot take focus leaves focus on the field that should receive the keys.
        button.setFocusTraversable(false);
        button.getStyleClass().add("virtual-keyboard-button");
        
        button.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
            	// Without an explicit target, keys go to the focused node of the scene
            	Node targetNode;
            	if(target != null) {
            		targetNode = target.get();
            	}else {
            		// This needs the keypad to be shown in a scene at the moment it is pressed.
            		targetNode = view().getScene().getFocusOwner();
            	}
            	
                if (targetNode != null) {
                    String character;
                    // Digit labels are one character long and are sent as that character. "Del"
                    // and "Enter" are longer, so they get CHAR_UNDEFINED. For example, "7" sends
                    // "7" while "Enter" sends no character.
                    if (text.get().length() == 1) {
                        character = text.get();
                    } else {
                        character = KeyEvent.CHAR_UNDEFINED;
                    }
                    
                    // Press and release carry the key code, and text controls insert text on the
                    // typed event. Del and Enter therefore act only through the pressed event.
                    KeyEvent keyPressEvent = createKeyEvent(button, targetNode, KeyEvent.KEY_PRESSED, character, code);
                    targetNode.fireEvent(keyPressEvent);
                    KeyEvent keyReleasedEvent = createKeyEvent(button, targetNode, KeyEvent.KEY_RELEASED, character, code); 
                    targetNode.fireEvent(keyReleasedEvent);
                    // A reference comparison is enough here because character holds the same
                    // CHAR_UNDEFINED constant it was given above.
                    if (character != KeyEvent.CHAR_UNDEFINED) {
                        KeyEvent keyTypedEvent = createKeyEvent(button, targetNode, KeyEvent.KEY_TYPED, character, code);
                        targetNode.fireEvent(keyTypedEvent);
                    }
                }
            }
        });

        return button;
    }

    /**
     * The event text is the key code's name, for example DIGIT7, with no shift, control, alt or
     * meta modifier.
     */
    private KeyEvent createKeyEvent(Object source, EventTarget target, EventType<KeyEvent> eventType, String character, KeyCode code) {
        return new KeyEvent(source, target, eventType, character,
                        code.toString(), code, false,
                        false, false, false);
    }
    	
}
