package com.obvivia.facturable.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.obvivia.facturable.fx.utilis.KeyUtils;

import javafx.scene.Scene;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

/**
 * In the text areas of the forms Tab leaves the area for the next field and Ctrl+Tab writes a tab.
 */
class KeyUtilsTest {

    /**
     * The flags after the key code are shift, control, alt and meta; only control varies.
     */
    private static KeyEvent tab(boolean control) {
        return new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.TAB, false, control, false, false);
    }

    @Test
    void tabPasaAlSiguienteCampoYCtrlTabEscribeTabulador() throws Exception {
        Object[] r = Fx.call(() -> {
            TextArea area = new TextArea();
            TextField siguiente = new TextField();
            area.addEventFilter(KeyEvent.KEY_PRESSED, KeyUtils.tabHandler(area));
            // The area sits in a shown stage so it can take focus and Tab has a next field to move
            // to.
            Stage stage = new Stage();
            stage.setScene(new Scene(new VBox(area, siguiente)));
            stage.show();
            area.requestFocus();

            area.fireEvent(tab(true));
            String texto = area.getText();
            // The text is read before the plain Tab moves focus, and the focus owner is read
            // before the stage closes.
            area.fireEvent(tab(false));
            Object foco = stage.getScene().getFocusOwner();
            stage.close();
            return new Object[] {texto, foco, siguiente};
        });
        assertEquals("\t", r[0]);
        assertSame(r[2], r[1]);
    }
}
