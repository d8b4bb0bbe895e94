package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.to.GiroComercial;
import com.obvivia.facturable.cliente.to.TipoClienteTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.to.addenda.AddendaTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.to.ZonaTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.domain.ventas.ClienteCobranza;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledCmdText;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.controls.LabeledWeekDaySelectorController;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.helpers.DomicilioHelper;
import com.obvivia.facturable.local.ui.models.ventas.ClientesModel;
import com.obvivia.facturable.toolkit.to.Catalogo;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

/**
 * Customers of the company (Ventas > Clientes): general, address, invoicing and sales data of each,
 * its credit terms, load addresses and visit and delivery days, a search by business name, RFC,
 * code, type and zone, and the export of the results.
 */
public class ClientesController extends FormController<ClientesModel, ClienteEdicionVO> {

    @FXML
    private LabeledText rsocial;
    @FXML
    private LabeledText rfc;
    @FXML
    private LabeledText nombre;
    @FXML
    private LabeledText codigo;
    @FXML
    private LabeledAutoComplete<TipoClienteTO> tipo;
    @FXML
    private LabeledAutoComplete<GiroComercial> giro;
    @FXML
    private LabeledCheckbox publico;
    @FXML
    private LabeledCheckbox extranjero;
    @FXML
    private LabeledCheckbox isCorporativo;
    @FXML
    private LabeledAutoComplete<ClienteBase> corporativo;
    @FXML
    private LabeledText calle;
    @FXML
    private LabeledText noext;
    @FXML
    private LabeledText noint;
    @FXML
    private LabeledText referencia;
    @FXML
    private LabeledCmdText cpostal;
    @FXML
    private LabeledText colonia;
    @FXML
    private LabeledText localidad;
    @FXML
    private LabeledChoice<PaisTO> pais;
    @FXML
    private LabeledChoice<EstadoTO> estado;
    @FXML
    private LabeledChoice<MunicipioTO> municipio;
    @FXML
    private LabeledText email;
    @FXML
    private LabeledText telefono;
    @FXML
    private LabeledText telefono2;
    @FXML
    private LabeledText rit;
    @FXML
    private LabeledText curp;
    @FXML
    private LabeledChoice<AddendaTO> adenda;
    @FXML
    private LabeledAutoComplete<ZonaTO> zona;
    @FXML
    private LabeledChoice<UsoCfdTO> uso;
    @FXML
    private LabeledChoice<MonedaTO> moneda;
    @FXML
    private LabeledAutoComplete<RegimenFiscalTO> regimen;
    @FXML
    private LabeledChoice<FolioTO> serie;
    @FXML
    private LabeledAutoComplete<VendedorTO> vendedor;
    @FXML
    private LabeledAutoComplete<VendedorTO> alterno;
    @FXML
    private LabeledWeekDaySelectorController visitasController;
    @FXML
    private LabeledWeekDaySelectorController entregasController;
    @FXML
    private LabeledText frazon;
    @FXML
    private LabeledText frfc;
    @FXML
    private LabeledText fcodigo;
    @FXML
    private LabeledAutoComplete<TipoClienteTO> ftipo;
    @FXML
    private LabeledAutoComplete<ZonaTO> fzona;

    public ClientesController() {
        super(new ClientesModel(), "mule", "cliente");
    }

    @Override
    public void initialize() {
        // The base form is initialized first so that `base` and `visualizer`, which are used
        // further down, are ready before the fields are bound.
        super.initialize();

        rsocial.bindBidirectional(model.razonSocialProperty());
        rfc.bindBidirectional(model.rfcProperty());
        // The general public and foreign customers take a fixed RFC (ClientesModel).
        rfc.enabledProperty().bind(model.rfcEditableProperty());
        nombre.bindBidirectional(model.nombreProperty());
        codigo.bindBidirectional(model.codigoProperty());
        // `tipo` and the `ftipo` filter share the model's `getTipos()` list, and `zona` and
        // `fzona` share `getZonas()`. Refilling one list changes both the edit field and the
        // search filter.
        tipo.bind(model.getTipos(), model.tipoProperty(), Catalogo::getNombre, new ColumnBuilder("Nombre", "nombre").width(200).build());
        giro.bind(model.getGiros(), model.giroProperty(), Catalogo::getNombre, new ColumnBuilder("Nombre", "nombre").width(200).build());
        publico.bindBidirectional(model.publicoProperty());
        extranjero.bindBidirectional(model.extranjeroProperty());
        isCorporativo.bindBidirectional(model.isCorporativoProperty());
        corporativo.bind(model.getCorporativos(), model.corporativoProperty(), ClienteBase::getRazonSocial, CommonSelectors.buildClienteFacturaColumns());
        // The corporate autocomplete is disabled while the customer itself is marked as corporate.
        corporativo.enabledProperty().bind(model.isCorporativoProperty().not());

        calle.bindBidirectional(model.calleProperty());
        noext.bindBidirectional(model.noExteriorProperty());
        noint.bindBidirectional(model.noInteriorProperty());
        referencia.bindBidirectional(model.referenciaProperty());
        cpostal.bindBidirectional(model.cPostalProperty());
        // The postal code field only accepts digits. The same numeric formatter is used on both
        // phone fields.
        cpostal.setTextFormatter(Formatter.getNumericFormatter());
        // Country, state and municipality of the postal code.
        cpostal.setContextGraphic(Glyph.create("FontAwesome|CIRCLE").color(Color.WHITE));
        cpostal.setContextAction(event -> model.asignaMunicipio());
        colonia.bindBidirectional(model.coloniaProperty());
        localidad.bindBidirectional(model.localidadProperty());
        pais.bind(model.getPaises(), model.paisProperty(), PaisTO::getpais);
        // The states of the country and the municipalities of the state are loaded as they are
        // chosen, before the model looks its address up in them.
        pais.addChangeListener((observable, oldValue, newValue) -> {
            // The states are reloaded only when a country is actually chosen. Clearing the country
            // keeps the current states. Choosing the same instance again does not reload them.
            if (newValue != null && newValue != oldValue) {
                DomicilioHelper.cambiaEstados(model.paisProperty(), model.getEstados());
            }
        });
        estado.bind(model.getEstados(), model.estadoProperty(), EstadoTO::getestado);
        estado.addChangeListener((observable, oldValue, newValue) -> {
            if (newValue != null && newValue != oldValue) {
                // Municipalities are looked up by both country and state, so the country must
                // already be set when the state changes.
                DomicilioHelper.cambiaMunicipios(model.paisProperty(), model.estadoProperty(), model.getMunicipios());
            }
        });
        municipio.bind(model.getMunicipios(), model.municipioProperty(), MunicipioTO::getmunicipio);
        email.bindBidirectional(model.emailProperty());
        telefono.bindBidirectional(model.telefonoProperty());
        telefono.setTextFormatter(Formatter.getNumericFormatter());
        telefono2.bindBidirectional(model.telefono2Property());
        telefono2.setTextFormatter(Formatter.getNumericFormatter());

        rit.bindBidirectional(model.ritProperty());
        curp.bindBidirectional(model.curpProperty());
        adenda.bind(model.getAddendas(), model.addendaProperty(), AddendaTO::getNombre);
        zona.bind(model.getZonas(), model.zonaProperty(), ZonaTO::getNombre, new ColumnBuilder("Nombre", "nombre").width(200).build());
        uso.bind(model.getUsosCfdi(), model.usoCfdiProperty(), x -> String.format("[%s] %s", x.getUsoCFDI(), x.getDescripcion()));
        moneda.bind(model.getMonedas(), model.monedaProperty(), x -> String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));
        CommonSelectors.configureRegimenAutocomplete(regimen, model.getRegimenes(), model.regimenProperty());
        serie.bind(model.getSeries(), model.serieProperty(), FolioTO::getserie);
        // The main and alternate sellers are picked from the same `getVendedores()` list. Each has
        // its own converter, built from that list, so typed names resolve to entries in it.
        vendedor.bind(model.getVendedores(), model.vendedorProperty(), StringConverterUtil.createConverter(VendedorTO::getNombreCompleto, model.getVendedores()),
                VendedorTO::getNombreCompleto, CommonSelectors.buildVendedorColumns());
        alterno.bind(model.getVendedores(), model.alternoProperty(), StringConverterUtil.createConverter(VendedorTO::getNombreCompleto, model.getVendedores()),
                VendedorTO::getNombreCompleto, CommonSelectors.buildVendedorColumns());
        visitasController.getModel().setLabelText("Días de visita");
        // The bidirectional binding lets the weekday checkboxes and the model's visit frequency
        // update each other. `LabeledWeekDaySelectorModel` keeps the two consistent.
        visitasController.getModel().frecuenciaProperty().bindBidirectional(model.visitasProperty());
        entregasController.getModel().setLabelText("Días de entrega");
        entregasController.getModel().frecuenciaProperty().bindBidirectional(model.entregasProperty());

        // The validators are attached in a later pass of the FX thread, after `initialize` has
        // returned and the bindings above are in place.
        Platform.runLater(() -> {
            rsocial.setValidator(model.getRazonValidator(), visualizer);
            rfc.setValidator(model.getRfcValidator(), visualizer);
            calle.setValidator(model.getCalleValidator(), visualizer);
            email.setValidator(model.getEmailValidator(), visualizer, false);
            cpostal.setValidator(model.getPostalValidator(), visualizer);
            colonia.setValidator(model.getColoniaValidator(), visualizer);
            municipio.setValidator(model.getMunicipioValidator(), visualizer);
        });

        // The `f` fields are the search filters (business name, RFC, code, type, zone). They are
        // separate from the fields of the customer being edited.
        frazon.bindBidirectional(model.frazonSocialProperty());
        frfc.bindBidirectional(model.frfcProperty());
        fcodigo.bindBidirectional(model.fcodigoProperty());
        ftipo.bind(model.getTipos(), model.ftipoProperty(), Catalogo::getNombre, new ColumnBuilder("Nombre", "nombre").width(200).build());
        fzona.bind(model.getZonas(), model.fzonaProperty(), ZonaTO::getNombre, new ColumnBuilder("Nombre", "nombre").width(200).build());
        // The search results show code, RFC and business name, 120, 150 and 400 px wide.
        base.getResultados().getColumns().addAll(
                new ColumnBuilder<ClienteEdicionVO, String>("Código").getter(ClienteEdicionVO::getCodigo).width(120).build(),
                new ColumnBuilder<ClienteEdicionVO, String>("RFC").getter(ClienteEdicionVO::getRfc).width(150).build(),
                new ColumnBuilder<ClienteEdicionVO, String>("Razón Social").getter(ClienteEdicionVO::getRazonSocial).width(400).build());
    }

    /** The customer's credit days, limit and blocking, in their dialog. */
    @FXML
    public void cobranzaClick(ActionEvent event) {
        // A customer with no credit terms yet gets a blank `ClienteCobranza` to edit. The model
        // changes only when the dialog returns a value, so cancelling leaves the terms as they
        // were.
        new DialogPop<>(model.getCobranza() == null ? new ClienteCobranza() : model.getCobranza(), Scenes.CLIENTE_COBRANZA, Configs.getInstance(), "Cobranza")
                .showAndWait().ifPresent(model::setCobranza);
    }

    /** The customer's load addresses (origin and delivery, which carta porte offers), in their pane. */
    @FXML
    public void direccionesClick(ActionEvent event) {
        // The dialog edits the model's own address list. On accept, `setAll` replaces its contents
        // in place, so anything bound to that list stays attached.
        new DialogPop<>(model.getDirecciones(), Scenes.DIRECCIONES, Configs.getInstance(), "Direcciones")
                .showAndWait().ifPresent(model.getDirecciones()::setAll);
    }

    @FXML
    public void exportarClick(ActionEvent event) {
        // Exporting runs the model's command over the current search results.
        model.getExportCommand().execute();
    }
}
