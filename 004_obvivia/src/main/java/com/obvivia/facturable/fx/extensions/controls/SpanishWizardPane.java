/*
 * A wizard page that shows Spanish labels on its back, next, cancel and finish buttons and adds a
 * style class to its button bar. Each time the wizard enters the page, the base class runs its own
 * entry logic first, then the labels are set.
 */
package com.obvivia.facturable.fx.extensions.controls;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;

import org.controlsfx.dialog.Wizard;
import org.controlsfx.dialog.WizardPane;

public class SpanishWizardPane extends WizardPane {

    @Override
    public void onEnteringPage(Wizard wizard) {
        // The labels are set after this call, so the Spanish text is the last value written on
        // each page entry.
        super.onEnteringPage(wizard);

        // A button whose data matches none of the four checked types keeps its text.
        for (ButtonType buttonType: getButtonTypes()){
            if(buttonType.getButtonData().equals(ButtonBar.ButtonData.BACK_PREVIOUS))
                ((Button)lookupButton(buttonType)).setText("Anterior");

            if(buttonType.getButtonData().equals(ButtonBar.ButtonData.NEXT_FORWARD))
                ((Button)lookupButton(buttonType)).setText("Siguiente");

            if(buttonType.getButtonData().equals(ButtonBar.ButtonData.CANCEL_CLOSE))
                ((Button)lookupButton(buttonType)).setText("Cancelar");

            if(buttonType.getButtonData().equals(ButtonBar.ButtonData.FINISH))
                ((Button)lookupButton(buttonType)).setText("Terminar");
        }


    }

    @Override
    protected Node createButtonBar() {
        Node n = super.createButtonBar();
        // Adding the "mpane" class lets a stylesheet target this bar.
        n.getStyleClass().add("mpane");
        return n;
    }
}
