/*
 * Shows a saved inventory count read-only: labels for date, status, reference, person in charge
 * and folio, and a table of count lines. The table puts theoretical beside counted quantities and
 * highlights the counted cell wherever the two differ. Save, validation and audit actions are
 * forwarded to ConteoDetailModel.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.inventarios.to.ConteoPartidaTO;
import com.obvivia.facturable.local.ui.models.inventarios.ConteoDetailModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.function.Predicate;

import javafx.beans.property.SimpleListProperty;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class ConteoDetailController extends PaneController<ConteoDetailModel> {
  @FXML
  private LabeledLabel fecha;

  @FXML
  private LabeledLabel estatus;

  @FXML
  private LabeledLabel referencia;

  @FXML
  private LabeledLabel encargado;

  @FXML
  private LabeledLabel folio;

  @FXML
  private FTableView<ConteoPartidaTO> ocConceptos;

  public ConteoDetailController() {
    super(new ConteoDetailModel());
  }

  @FXML
  public void initialize() {
    // The raw value is cast to LocalDate, and the one-way converters only format values, since the
    // labels never write back.
    fecha.bind(model.fechaProperty(), StringConverterUtil.oneWayConverter(e -> Formatter.DATE_FORMAT.format((LocalDate) e)));
    estatus.bind(model.estatusProperty(), StringConverterUtil.oneWayConverter(EstatusDocumentoAdmin::getNombre));
    referencia.bind(model.referenciaProperty());
    encargado.bind(model.encargadoProperty());
    folio.bind(model.folioProperty());

    initConceptos();
  }

  private void initConceptos() {
    // These columns read ConteoPartidaTO properties by name.
    TableColumn alCol = new ColumnBuilder("Almacén", "almacen").width(150).build();
    TableColumn codCol = new ColumnBuilder("Código", "codigo").width(100).build();
    TableColumn prdCol = new ColumnBuilder("Producto", "producto").width(350).build();
    TableColumn uomCol = new ColumnBuilder("Unidad", "unidadadMedida").width(150).build();
    // A missing theoretical quantity is displayed as zero rather than left empty.
    TableColumn ctCol = new ColumnBuilder<ConteoPartidaTO, String>("Teórico")
      .getter(x -> (x.getCantidadTeorica() != null ? Formatter.DECIMAL_FORMAT.format(x.getCantidadTeorica()) : Formatter.DECIMAL_FORMAT.format(BigDecimal.ZERO)))
      .width(100).build();

    TableColumn ccCol = new ColumnBuilder<ConteoPartidaTO, String>("Contado")
      .getter(x -> (x.getCantidadConteo() != null ? Formatter.DECIMAL_FORMAT.format(x.getCantidadConteo()) : Formatter.DECIMAL_FORMAT.format(BigDecimal.ZERO)))
      .width(100)
      .conditionalStyle(new Predicate<ConteoPartidaTO>() {
        @Override
        public boolean test(ConteoPartidaTO o) {
          // missing quantities count as zero, as in the displayed columns
          BigDecimal conteo = o.getCantidadConteo() != null ? o.getCantidadConteo() : BigDecimal.ZERO;
          BigDecimal teorica = o.getCantidadTeorica() != null ? o.getCantidadTeorica() : BigDecimal.ZERO;
          // compareTo ignores scale, so 5 and 5.00 count as equal and are not highlighted. A null
          // count against a theoretical quantity of 3 compares 0 with 3, so that cell is
          // highlighted.
          return conteo.compareTo(teorica) != 0;
        }
      }, "-fx-background-color:lightcoral")
      .build();

    ocConceptos.getColumns().addAll(alCol, codCol, prdCol, uomCol, ctCol, ccCol);
    // The table shows the model's own list of lines.
    ocConceptos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getConceptos()));
  }

  public void save() {
    model.getSaveCommand().execute();
  }

  public ValidationStatus formValidation() {
    return model.formValidation();
  }

  public void auditoriaClick(Event event) {
    // Runs the model's audit command; nothing else in this controller is involved.
    model.getAuditoriaCommand().execute();
  }
}
