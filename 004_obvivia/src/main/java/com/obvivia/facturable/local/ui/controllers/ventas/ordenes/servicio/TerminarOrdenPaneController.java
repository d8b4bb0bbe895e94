/*
 * Handles the pane for finishing a service order: the delivery date, the collaborator and the
 * commission are bound two-way to the model. Validators and the initial focus are attached in a
 * deferred task, once initialize has returned. Validity is checked through formValidation, which
 * leaves the decision to the model, and save does nothing.
 */
package com.obvivia.facturable.local.ui.controllers.ventas.ordenes.servicio;

import com.obvivia.facturable.empresa.to.Colaborador;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledDateTimePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.helpers.ColaboradoresHelper;
import com.obvivia.facturable.local.ui.models.ventas.orden.servicio.TerminarOrdenPaneModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.MenuItem;

public class TerminarOrdenPaneController extends PaneController<TerminarOrdenPaneModel> {

  @FXML
  private LabeledDateTimePicker fechaEntrega;

  @FXML
  private LabeledAutoComplete<Colaborador> colaborador;

  @FXML
  private LabeledText comision;

  public TerminarOrdenPaneController() {
    super(new TerminarOrdenPaneModel());
  }

  @FXML
  public void initialize() {
    fechaEntrega.bindBidirectional(model.fentregaProperty());
    // The label is "nombre apellidoPaterno apellidoMaterno", with null surnames printed as empty
    // text. For example, "A", null, "C" gives "A  C" with two spaces. A null or empty nombre gives
    // an empty label even if surnames exist.
    colaborador.bind(model.getColaboradores(), model.colaboradorProperty(), c -> {
      if (c.getNombre() != null && c.getNombre().length() > 0) {
        return String.format("%s %s %s", c.getNombre(),
            c.getApellidoPaterno() != null ? c.getApellidoPaterno() : "",
            c.getApellidoMaterno() != null ? c.getApellidoMaterno() : "");
      }
      return "";
    }, CommonSelectors.buildColaboradorColumns());

		// The context menu offers one item that adds a collaborator through ColaboradoresHelper,
		// which receives the model's list and selection property.
		colaborador.setContextOptions(new MenuItem[] { ColaboradoresHelper.createAgregarColaboradorMenu(model.getColaboradores(), model.colaboradorProperty()) });
    // The commission text is converted to and from BigDecimal with DECIMAL_FORMAT.
    comision.bindBidirectional(model.comisionProperty(),
        new BigDecimalConverter(Formatter.DECIMAL_FORMAT));
    
    // Platform.runLater queues this on the FX thread to run after the current event, so the
    // validators and focus are applied after initialize has finished. `visualizer` comes from the
    // base class.
    Platform.runLater(() -> {
      colaborador.setValidator(model.getMecanicoValidator(),visualizer);
      comision.setValidator(model.getComisionValidator(),visualizer);
      fechaEntrega.setValidator(model.getFechaValidator(),visualizer);
      fechaEntrega.requestFocus();
    });
  }

  public void save() {
    // do nothing
  }

  /**
   * Returns the model's combined status for the whole form, so callers learn about invalid input
   * here rather than from save.
   */
  public ValidationStatus formValidation() {
    return model.formValidation();
  }
}
