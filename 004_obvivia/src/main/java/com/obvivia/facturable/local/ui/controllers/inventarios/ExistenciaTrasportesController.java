/*
 * Lists the stock each transport holds and exports that list to a spreadsheet. The user picks a
 * transport in an autocomplete, and the search button stays disabled until the model's transport
 * validator passes. The inherited search fills the results table with the four columns added in
 * initialize. exportar then passes the model's current search result, with today's date, into an
 * XLS template, writes the file to temporary storage and offers to open it.
 */
package com.obvivia.facturable.local.ui.controllers.inventarios;

import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.config.XlsTemplates;
import com.obvivia.facturable.local.domain.ventas.ExistenciaTrasporteMO;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.inventarios.ExistenciaTrasportesModel;
import com.obvivia.facturable.reportes.ExportException;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.reportes.XlsExporter2;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.ventas.campo.Trasporte;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

public class ExistenciaTrasportesController extends ReportController<ExistenciaTrasportesModel, ExistenciaTrasporteMO> {

  @FXML
  private LabeledAutoComplete<Trasporte> fftrasporte;
  @FXML
  private LabeledCheckbox incluirZeros;


  /**
   * The model is created here and handed to ReportController, which keeps it in the inherited
   * model field that initialize reads.
   */
  public ExistenciaTrasportesController() {
    super(new ExistenciaTrasportesModel());

  }

  @Override
  public void initialize() {
    // The superclass must initialize first, because the base search pane and the visualizer used
    // below come from it.
    super.initialize();

    // Suggestions and the value converter share model.getTrasportes(), so typed text resolves by
    // name to a Trasporte in that same list, and the choice is stored in the model's trasporte
    // property.
    fftrasporte.bind(model.getTrasportes(), model.trasporteProperty()
      , StringConverterUtil.createConverter(Trasporte::getNombre, model.getTrasportes())
      , Trasporte::getNombre, CommonSelectors.buildTrasporteColumns());
    fftrasporte.setValidator(model.getTrasporteValidator(), this.visualizer);

    incluirZeros.bindBidirectional(model.incluirZerosProperty());

    // Tying the button to the validator's valid flag means a search can only start with a
    // transport that passes validation.
    base.getSeachButton().disableProperty().bind(model.getTrasporteValidator().getValidationStatus().validProperty().not());

    // dibujar columnas de la tabla
    base.getResultados().getColumns().addAll(
      new ColumnBuilder("Transporte", "trasporte").width(300).build(),
      new ColumnBuilder("Código", "codigo").width(450)
        .alphaNumericComparator().build(),
      new ColumnBuilder("Producto", "producto").width(450).build(),
      new ColumnBuilder("Existencia", "stock").width(150).build()
    );
  }

  /**
   * Reads model.getSearchResult() at call time, so the export shows the last search, not the
   * current form values.
   */
  public void exportar(ActionEvent actionEvent) {
    Map<String, Object> params = new HashMap<>();
    params.put("existencias", model.getSearchResult());
    // The date is the moment of export, written as day, short month name (default locale) and
    // four-digit year.
    params.put("fecha", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MMM-yyyy")));

    FReporte reporte = new FReporte();
    reporte
      .setParams(params)
      .setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP)
                    .setFileName(XlsTemplates.EXISTENCIAS_TRANSPORTE.getOutNameFormat()))
      .setLogo(SessionHelper.getLogo())
      .setTemplateXls(XlsTemplates.EXISTENCIAS_TRANSPORTE.getTemplate());
    try {
      // Export runs on the calling thread. On success, the notification's handler opens the
      // written file.
      NotificationHelper
        .showConformationNotif("", RB.getInstance("mule").get("reporte.descarga"), FileHelper.openFileHandler(XlsExporter2.export(reporte).getPathForFileSystem()));
    } catch (ExportException e) {
      // Only ExportException is caught, and its message is shown to the user. Other runtime
      // exceptions propagate to the caller.
      NotificationHelper.showErrorNotif("Error al exportar", e.getMessage(), null);
    }
  }
}
