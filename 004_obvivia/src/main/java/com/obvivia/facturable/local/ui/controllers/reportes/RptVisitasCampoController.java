/*
 * Runs a field-visit report screen. Date pickers and salesperson and client selectors are bound to
 * RptVisitasCampoModel filters, and the results grid lists Visita rows. Salesperson and client
 * names are resolved inside cell getters by searching the model's loaded lists by id.
 */
package com.obvivia.facturable.local.ui.controllers.reportes;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.reportes.RptVisitasCampoModel;
import com.obvivia.facturable.movil.tos.Visita;

import javafx.fxml.FXML;

public class RptVisitasCampoController extends ReportController<RptVisitasCampoModel, Visita> {

    @FXML
    private LabeledDatePicker ffechaIni;

    @FXML
    private LabeledDatePicker ffechaFin;

    @FXML
    private LabeledAutoComplete<VendedorTO> fvendedor;

    @FXML
    private LabeledAutoComplete<ClienteBase> fcliente;

    public RptVisitasCampoController() {
        super(new RptVisitasCampoModel());
    }

    @Override
    public void initialize() {
        // The base class initialises model and base before they are used here.
        super.initialize();
        this.ffechaIni.bindBidirectional(model.fechaIniProperty());
        this.ffechaFin.bindBidirectional(model.fechaFinProperty());
        CommonSelectors.configureVendedorAutocomplete(fvendedor, model.getVendedores(), model.vendedorProperty());
        // Clients are displayed by razón social, with the invoice-client popup columns.
        fcliente.bind(model.getClientes(), model.clienteProperty(), ClienteBase::getRazonSocial, CommonSelectors.buildClienteFacturaColumns());
        // The Vendedor cell scans the vendor list for the first matching id on every render. When
        // no vendor matches, a freshly constructed VendedorTO supplies the name, so the cell shows
        // that default instead of failing.
        base.getResultados().getColumns().addAll(
                new ColumnBuilder<Visita, String>("Fecha", "fecha").width(200).build(),
                new ColumnBuilder<Visita, String>("Tipo").getter(x -> x.getTipo().name()).width(150).build(),
                new ColumnBuilder<Visita, String>("Vendedor").getter(x -> model.getVendedores().stream().filter(y -> y.getIdVendedor() == x.getVendedorId()).findFirst().orElse(new VendedorTO()).getNombreCompleto()).width(250).build(),
                new ColumnBuilder<Visita, String>("Cliente").getter(x -> {
                   // Only a positive client id is looked up. An id of zero or below is shown as
                   // the general public, and an id with no match falls back to a new ClienteBase's
                   // razón social.
                   if(x.getClienteId() > 0) {
                       return model.getClientes().stream().filter(z -> z.getIdCliente() == x.getClienteId()).findFirst().orElse(new ClienteBase()).getRazonSocial();
                   } else {
                       return "Público en General";
                   }
                }).width(300).build()
        );
    }


}
