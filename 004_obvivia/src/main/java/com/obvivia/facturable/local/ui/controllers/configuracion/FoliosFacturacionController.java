/*
 * Sets up the folio maintenance form. The régimen fiscal autocomplete, folio type choice, serie
 * and folio number fields are bound to FoliosFacturacionModel, and a search field for serie plus
 * three columns are added to the base form's results table. super.initialize() runs first because
 * visualizer and base are inherited from FormController and are used here.
 */
package com.obvivia.facturable.local.ui.controllers.configuracion;

import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.IntegerConverter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.configuracion.FoliosFacturacionModel;

import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class FoliosFacturacionController extends FormController<FoliosFacturacionModel, FolioTO> {

    @FXML
    private LabeledAutoComplete<RegimenFiscalTO> regimen;
    @FXML
    private LabeledChoice<TipoFolio> tipoFolio;
    @FXML
    private LabeledText serie;
    @FXML
    private LabeledText folio;
    @FXML
    private LabeledText fserie;

    public FoliosFacturacionController() {
        super(new FoliosFacturacionModel(), "mule", "folio");
    }

    @Override
    public void initialize() {
        super.initialize();

        CommonSelectors.configureRegimenAutocomplete(regimen, model.getRegimenes(), model.regimenProperty());
        regimen.setValidator(model.getRegimenValidator(), visualizer);
        tipoFolio.bind(model.getTipoFolios(), model.tipoFolioProperty(), Enum::name);
        serie.bindBidirectional(model.serieProperty());
        // The folio text converts through IntegerConverter, so the model holds an Integer rather
        // than text.
        folio.bindBidirectional(model.folioProperty(), new IntegerConverter());
        folio.setTextFormatter(Formatter.getNumericFormatter());
        // The search setup is kept separate from the edit fields but runs in the same initialize
        // pass.
        initSearch();
    }

    private void initSearch() {
        fserie.bindBidirectional(model.fserieProperty());
        final TableColumn foColumn = new ColumnBuilder<FolioTO, String>("Serie").getter(FolioTO::getserie).width(200D).build();
        final TableColumn colColumn = new ColumnBuilder<FolioTO, String>("Folio").getter(x -> x.getfolioActual().toString()).width(200D).build();
        // Tipo treats idTipoFolio as 1-based and takes the TipoFolio constant at index id - 1. For
        // example, id 1 shows the name of the first declared constant and id 2 the second.
        final TableColumn emColumn = new ColumnBuilder<FolioTO, String>("Tipo").getter(x -> TipoFolio.values()[x.getIdTipoFolio().intValue() - 1 ].name()).width(200D).build();

        base.getResultados().getColumns().addAll(foColumn, colColumn, emColumn);
    }
}
