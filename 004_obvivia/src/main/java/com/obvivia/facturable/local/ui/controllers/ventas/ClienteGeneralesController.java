/*
 * Wires the general-data form for a client to a ClienteGeneralesModel: identity, address,
 * invoicing defaults, sellers, price list, zone, fiscal regimes and visit days. initialize binds
 * each control to a model property or list, adds context menus that add to or edit the catalog
 * lists, and chains country → state → municipality so that each choice reloads the next list.
 * Field validators are attached one FX pulse later. save and formValidation only delegate to the
 * model, so all data flows through the properties bound here.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.to.EsquemaLealtad;
import com.obvivia.facturable.cliente.to.GiroComercial;
import com.obvivia.facturable.cliente.to.TipoClienteTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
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
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoCompleteMultiple;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledCmdText;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.controls.LabeledWeekDaySelectorController;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.dialogs.EstadoSatSelector;
import com.obvivia.facturable.local.ui.dialogs.MunicipioSelector;
import com.obvivia.facturable.local.ui.dialogs.PaisSatSelector;
import com.obvivia.facturable.local.ui.helpers.ContextMenuHelper;
import com.obvivia.facturable.local.ui.helpers.DomicilioHelper;
import com.obvivia.facturable.local.ui.models.ventas.ClienteGeneralesModel;
import com.obvivia.facturable.toolkit.to.Catalogo;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.MenuItem;
import javafx.scene.paint.Color;
import javafx.util.StringConverter;

import org.controlsfx.glyphfont.Glyph;

public class ClienteGeneralesController  extends PaneController<ClienteGeneralesModel>  {

    @FXML
    public LabeledText rsocial;
    @FXML
    public LabeledText rfc;
    @FXML
    public LabeledText nombre;
    @FXML
    public LabeledText codigo;
    @FXML
    public LabeledText codigoLealtad;    
    @FXML
    public LabeledText calle;
    @FXML
    public LabeledText noext;
    @FXML
    public LabeledText noint;
    @FXML
    public LabeledText referencia;
    @FXML
    public LabeledCmdText localidad;
    @FXML
    public LabeledText email;
    @FXML
    public LabeledText telefono;
    @FXML
    public LabeledText telefono2;
    @FXML
    public LabeledCmdText cpostal;
    @FXML
    public LabeledCmdText colonia;
    @FXML
    public LabeledText rit;
    @FXML
    public LabeledText curp;
    @FXML
    public LabeledAutoComplete<TipoClienteTO> tipo;
    @FXML
    public LabeledAutoComplete<GiroComercial> giro;   
    @FXML
    public LabeledAutoComplete<EsquemaLealtad> esquemaLealtad;      
    @FXML
    public LabeledCheckbox publico;    
    @FXML
    public LabeledCheckbox extranjero;
    @FXML
    public LabeledCheckbox isCorporativo;
    @FXML
    public LabeledAutoComplete<ClienteBase> corporativo;
    
    @FXML
    public LabeledChoice<PaisTO> pais;
    @FXML
    public LabeledChoice<EstadoTO> estado;
    @FXML
    public LabeledChoice<MunicipioTO> municipio;
    
    @FXML
    public LabeledChoice<AddendaTO> adenda;
    @FXML
    public LabeledAutoComplete<ZonaTO> zona;
    @FXML
    public LabeledChoice<UsoCfdTO> uso;
    @FXML
    public LabeledChoice<MonedaTO> moneda;
    @FXML
    public LabeledChoice<FolioTO> serie;
    @FXML
    public LabeledAutoComplete<RegimenFiscalTO> regimen;
    @FXML
    public LabeledAutoComplete<VendedorTO> vendedor;
    @FXML
    public LabeledAutoComplete<VendedorTO> alterno;
    @FXML
    public LabeledAutoComplete<ListaPrecioTO> lista;
    /**
     * Named by the FXML convention for an fx:include, so this is the nested week-day selector's
     * controller rather than a control.
     */
    @FXML
    public LabeledWeekDaySelectorController frecuenciaVisitaController;
    
    /**
     * Multi-select of the client's fiscal regimes, bound to model.getSelRegimenes() in initialize.
     */
    @FXML
    private LabeledAutoCompleteMultiple<RegimenFiscalTO> regimenes;
          
    public ClienteGeneralesController() { 
        super(new ClienteGeneralesModel());
    }
    
    @FXML   
    @Override
    public void initialize() {
        frecuenciaVisitaController.getModel().setLabelText("Dias Visita");
        isCorporativo.bindBidirectional(model.isCorporativoProperty());
        // Once a parent corporate client is set, the "is corporate" checkbox is locked, so a
        // client that already has a parent cannot be flagged as a corporate itself.
        isCorporativo.disableProperty().bind(model.corporativoProperty().isNotNull());
        
        corporativo.bind(model.getCorporativos(), model.corporativoProperty(),
                ClienteBase::getRazonSocial, CommonSelectors.buildClienteFacturaColumns());
        // The reverse rule: while the client is flagged as corporate, the parent-corporate picker
        // is not enabled.
        corporativo.enabledProperty().bind(model.isCorporativoProperty().not());
        
        rsocial.bindBidirectional(model.razonSocialProperty());
        rfc.bindBidirectional(model.rfcProperty());
        // Whether the RFC can be typed in is decided by the model's rfcEditable property, not by
        // this controller.
        rfc.enabledProperty().bind(model.rfcEditableProperty());
        nombre.bindBidirectional(model.nombreProperty());
        codigo.bindBidirectional(model.codigoProperty());
        codigoLealtad.bindBidirectional(model.codigoLealtadProperty());
        calle.bindBidirectional(model.calleProperty());
        noext.bindBidirectional(model.noExteriorProperty());
        noint.bindBidirectional(model.noInteriorProperty());
        referencia.bindBidirectional(model.referenciaProperty());
    
        email.bindBidirectional(model.emailProperty());
        telefono.bindBidirectional(model.telefonoProperty());
        // Both phone fields share the numeric formatter that credit days and the postal code also
        // use.
        telefono.setTextFormatter(Formatter.getNumericFormatter());
        telefono2.bindBidirectional(model.telefono2Property());
        telefono2.setTextFormatter(Formatter.getNumericFormatter());
        
        rit.bindBidirectional(model.ritProperty());
        curp.bindBidirectional(model.curpProperty());
        tipo.bind(model.getTipos(), model.tipoProperty(),
                Catalogo::getNombre,
                new ColumnBuilder("Clave", "clave").width(200).build(),
                new ColumnBuilder("Nombre", "nombre").width(200).build());
        // Add passes a fresh TipoClienteTO, the catalog scene, the list and the selected-value
        // property to the helper; edit works on whatever is currently selected. The giro and zona
        // menus follow the same pattern.
        tipo.setContextOptions( new MenuItem[] {
            ContextMenuHelper.createAgregarMenu(
                    new TipoClienteTO(),
                    Scenes.TIPOS_CLIENTE,"Tipos de Cliente",model.getTipos(),model.tipoProperty()),
            ContextMenuHelper.createEditarMenu(model.tipoProperty(), Scenes.TIPOS_CLIENTE, "Tipos de Cliente", model.getTipos())            
        });
        giro.bind(model.getGiros(), model.giroProperty(),
                Catalogo::getNombre,
                new ColumnBuilder("Nombre", "nombre").width(200).build());
        giro.setContextOptions( new MenuItem[] {
            ContextMenuHelper.createAgregarMenu(
                    new GiroComercial(),
                    Scenes.GIROS_COMERCIALES,"Giros Comerciales",model.getGiros(),model.giroProperty()),
            ContextMenuHelper.createEditarMenu(model.giroProperty(), Scenes.GIROS_COMERCIALES, "Giros Comerciales", model.getGiros())            
        });
        
        esquemaLealtad.bind(model.getLealtades(), model.lealtadProperty(),
                EsquemaLealtad::getNombre, new ColumnBuilder("Nombre", "nombre").width(200).build());
        
        publico.bindBidirectional(model.publicoProperty());
        extranjero.bindBidirectional(model.extranjeroProperty());
        cpostal.bindBidirectional(model.cPostalProperty());
        cpostal.setTextFormatter(Formatter.getNumericFormatter());
        cpostal.setContextGraphic(Glyph.create("FontAwesome|CIRCLE").color(Color.WHITE));
        // The circle button only calls model.asignaMunicipio(); any lookup from the postal code
        // happens inside the model.
        cpostal.setContextAction(event->{
            model.asignaMunicipio();
        });
        colonia.bindBidirectional(model.coloniaProperty());
   
        colonia.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));
        colonia.setContextAction(event ->{
            // The search uses the postal code currently in the model, and the chosen entry's name
            // is written into the colonia property.
            DomicilioHelper.getColoniaAction(model.getcPostal(), (vo)->{
                model.setColonia(vo.getNombre());
            });
        });
        localidad.bindBidirectional(model.localidadProperty());
        localidad.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));
        localidad.setContextAction(event ->{
            // The localidad search is scoped by the selected state, not by the postal code.
            DomicilioHelper.getLocalidadAction(model.getEstado(), (vo)->{
                model.setLocalidad(vo.getDescripcion());
            });
        });
        
        pais.bind(model.getPaises(), model.paisProperty(),PaisTO::getpais);
        // A country picked in the SAT selector is appended to the list before it is selected, so
        // the choice control can show it.
        pais.setContextOptions(new MenuItem[]{
            ContextMenuHelper.createGenericMenu("Agregar", (event)->{
                PaisSatSelector selector=new PaisSatSelector();
                selector.showAndWait().ifPresent(paisTO->{
                    model.getPaises().add(paisTO);
                    model.setPais(paisTO);
                });
            })
        });
        pais.addChangeListener((observable,oldValue,newValue)->{
            // Selecting a country reloads the state list. Clearing the country (null) or
            // re-setting the same instance leaves the current states as they are.
            if(newValue!= null && newValue!=oldValue){
                DomicilioHelper.cambiaEstados(model.paisProperty(), model.getEstados());
            }
        });
        
        estado.bind(model.getEstados(), model.estadoProperty(),EstadoTO::getestado);
        estado.addChangeListener((observable,oldValue,newValue)->{
            if(newValue!= null && newValue!=oldValue){
               // The municipality list is reloaded from both the country and the state, since the
               // helper is given both properties.
               DomicilioHelper.cambiaMunicipios(model.paisProperty(), model.estadoProperty(), model.getMunicipios());
            }
        });
        estado.setContextOptions(new MenuItem[]{
            ContextMenuHelper.createGenericMenu("Agregar", (event)->{
                if(model.getPais()!=null){
                    // Adding states is refused when the selected country's code equals "MXN"; any
                    // other country opens the SAT state selector for that country.
                    if(model.getPais().getCodigo().equals("MXN")){
                        NotificationHelper.showWarningNotif("No se puede agregar", "No se pueden agregar estados a México", null);
                        return;
                    }
                    EstadoSatSelector selector=new EstadoSatSelector(model.getPais());
                    selector.showAndWait().ifPresent(to->{
                        model.getEstados().add(to);
                        model.setEstado(to);
                    });                  
                }else{
                    // Without a country there is nothing to scope the selector by, so only a
                    // warning is shown.
                    NotificationHelper.showWarningNotif("Sin País", "Debe seleccionar un país para agregar un estado", null);
                }
            })
        });
        
        municipio.bind(model.getMunicipios(), model.municipioProperty(),MunicipioTO::getmunicipio);
        municipio.setContextOptions(new MenuItem[]{
            ContextMenuHelper.createGenericMenu("Agregar", (event)->{
                // The same guard applies one level down: a municipality can only be added under a
                // selected state.
                if(model.getEstado()!=null){
                    MunicipioSelector selector=new MunicipioSelector(model.getEstado());
                    selector.showAndWait().ifPresent(to->{
                        model.getMunicipios().add(to);
                        model.setMunicipio(to);
                    });                  
                }else{
                    NotificationHelper.showWarningNotif("Sin Estado", "Debe seleccionar un estado para agregar un municipio", null);
                }
            })
        });
                
        // Campos Comprobante
        adenda.bind(model.getAddendas(), model.addendaProperty(),AddendaTO::getNombre);
        
        // Each CFDI use is shown as its code in brackets followed by its description, for example
        // code X1 with description Ejemplo appears as "[X1] Ejemplo"; currencies use the same
        // layout.
        uso.bind(model.getUsosCfdi(),model.usoCfdiProperty(),(x)->{
            return String.format("[%s] %s", x.getUsoCFDI(),x.getDescripcion());
        });

        moneda.bind(model.getMonedas(), model.monedaProperty(),(x)->{
            return String.format("[%s] %s", x.getmoneda(),x.getdescripcion());
        });

        CommonSelectors.configureRegimenAutocomplete(regimen,
                model.getRegimenesEmpresa(), model.regimenProperty()
        );

        serie.bind(model.getSeries(), model.serieProperty(), FolioTO::getserie);

        // Main and alternate seller draw from the same seller list, and each gets its own
        // converter built over that list to turn typed text back into a VendedorTO by full name.
        vendedor.bind(model.getVendedores(), model.vendedorProperty(),
                StringConverterUtil.createConverter(VendedorTO::getNombreCompleto, model.getVendedores()),
                VendedorTO::getNombreCompleto,
                CommonSelectors.buildVendedorColumns()
        );
        alterno.bind(model.getVendedores(), model.alternoProperty(),
                StringConverterUtil.createConverter(VendedorTO::getNombreCompleto, model.getVendedores()),
                VendedorTO::getNombreCompleto,
                CommonSelectors.buildVendedorColumns()
        );

        CommonSelectors.configureListasPrecioAutoComplete(lista,
                model.getListasPrecio(),
                model.listaPrecioProperty()
        );
        // Two-way binding, so days picked in the nested selector reach the model's visitas
        // property and values loaded into the model show up in the selector.
        frecuenciaVisitaController.getModel().frecuenciaProperty().bindBidirectional(model.visitasProperty());

        // Campos Varios
        zona.bind(model.getZonas(), model.zonaProperty(),
                ZonaTO::getNombre, new ColumnBuilder("Nombre", "nombre").width(200).build());
        zona.setContextOptions(new MenuItem[]{
            ContextMenuHelper.createAgregarMenu(new ZonaTO(), Scenes.ZONAS, "Zonas", model.getZonas(), model.zonaProperty()),
            ContextMenuHelper.createEditarMenu(model.zonaProperty(), Scenes.ZONAS, "Zonas", model.getZonas())
        });

        // The choices come from model.getRegimenesCliente(), and the chosen items are kept in the
        // model's getSelRegimenes() collection.
        regimenes.bind(model.getRegimenesCliente(), model.getSelRegimenes(),
                new StringConverter<RegimenFiscalTO>() {
                    @Override
                    public String toString(RegimenFiscalTO object) {
                        return object.getLabel();
                    }

                    @Override
                    public RegimenFiscalTO fromString(String string) {
                        // Typed text is matched against each regime's descripcion, and the first
                        // match is taken; if nothing matches, the result is null.
                        return model.getRegimenesCliente().stream()
                                .filter(x -> x.getDescripcion().equals(string))
                                .findFirst()
                                .orElse(null);
                    }
                },
                new ColumnBuilder("Clave", "nombre").width(100).build(),
                new ColumnBuilder("Regimen Fiscal", "descripcion").width(400).build()
        );
		// Validators are attached on a later FX pulse rather than during FXML initialization; each
		// one pairs a model validator with the inherited visualizer.
		Platform.runLater(()->{
            rfc.setValidator(model.getRfcValidator(),visualizer);
            rsocial.setValidator(model.getRazonValidator(), visualizer);
            calle.setValidator(model.getCalleValidator(), visualizer);
            email.setValidator(model.getEmailValidator(), visualizer,false);
            cpostal.setValidator(model.getPostalValidator(), visualizer);
            colonia.setValidator(model.getColoniaValidator(), visualizer);
            municipio.setValidator(model.getMunicipioValidator(), visualizer);
        });
    }
    
    @Override
    @SuppressWarnings("Duplicates")
	public void save(){
        // Saving only runs the model's command, so the values must already sit in the model
        // properties through the bindings set up in initialize.
        model.getSaveCommand().execute();             
    }
        
    /**
     * Returns the model's aggregate validation status so a caller can check it before calling
     * save.
     */
    public ValidationStatus formValidation(){
        return model.formValidation();
    }
}
