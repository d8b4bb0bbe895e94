/*
 * Connects the filter form of a comparative sales-by-seller report to its own model for the export
 * base class. The constructor supplies the model to the superclass, and initialize first runs the
 * inherited setup, then binds the date range, client, currency, seller, series and grouping
 * selectors to lists and properties on that model. The search button follows the model's form
 * validation and stays disabled until the validation reports valid.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.reportes.TipoComparativo;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fx.ui.controllers.ReportExportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.reportes.RptVentasComparativoVendedorModel;
import com.obvivia.facturable.toolkit.export.ReporteExcelVO;

import javafx.fxml.FXML;

public class RptVentasComparativoVendedorController
        extends ReportExportController<RptVentasComparativoVendedorModel, ReporteExcelVO> {


    @FXML
    private LabeledAutoComplete<ClienteBase> cliente;
    @FXML
    private LabeledChoice<MonedaTO> moneda;
    @FXML
    private LabeledDateRangePicker rango;
    @FXML
    private LabeledAutoComplete<VendedorTO> vendedor;
    @FXML
    private LabeledChoice<FolioTO> serie;
    @FXML
    private LabeledChoice<EstatusDocumento> estatus;
    @FXML
    private LabeledChoice<TipoComparativo> agrupador;

    public RptVentasComparativoVendedorController() {
        // This controller always works on a fresh model instance, which the superclass stores and
        // exposes as model.
        super(new RptVentasComparativoVendedorModel());
    }

    @Override
    public void initialize() {
        // Inherited initialization must run first, since base is used below to reach the search
        // button.
        super.initialize();
        // Changes in either direction keep the picker and the model's fechaIni and fechaFin in
        // step.
        rango.bindBidirectional(
                model.fechaIniProperty(),
                model.fechaFinProperty()
        );

        // Toggling date filtering in the model enables or disables the range picker, and the
        // reverse also holds.
        rango.enabledProperty().bindBidirectional(
                model.filtraFechasProperty()
        );
        CommonSelectors.configureClientesFacturacionAutocomplete(
                this.cliente,
                model.getClientes(),
                model.clienteProperty());

        // Each currency shows its code in brackets followed by its description.
        this.moneda.bind(
                model.getMonedas(),
                model.monedaProperty(),
                x->String.format("[%s] %s", x.getmoneda(), x.getdescripcion())
        );

        CommonSelectors.configureVendedorAutocomplete(
                this.vendedor,
                model.getVendedores(),
                model.vendedorProperty()
        );

        // Series entries are labeled only by their getserie value.
        this.serie.bind(
                model.getSeries(),
                model.serieProperty(),
                FolioTO::getserie
        );

        this.agrupador.bind(
                model.getAgrupadores(),
                model.agrupadorProperty(),
                x->String.format("%s", x.getComparativo())
        );

        // The disable state is bound to the negation of validity, so it updates as soon as the
        // model's validation changes.
        base.getSeachButton().disableProperty().bind(
                model.formValidation().validProperty().not()
        );

    }


}
