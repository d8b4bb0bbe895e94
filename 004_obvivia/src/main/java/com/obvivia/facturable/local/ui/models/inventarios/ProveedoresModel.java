/*
 * Holds the state of a supplier edit form and its search panel as JavaFX properties and observable
 * lists, and moves that state to and from a ProveedorVO. initialize() fills the catalog lists from
 * the services, builds the validators and the save, search, delete and export commands, then
 * resets the form. It has to run before any command or validator getter is used. setEntidad copies
 * a VO into the properties and resolves stored catalog values to items of the loaded lists, while
 * getEntidad builds a fresh VO from the current properties for saving. The lazy load methods fill
 * per-supplier lists from the purchasing service only for a saved supplier whose list is still
 * empty, and setEntidad empties those lists so they are fetched again for the next supplier.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoProveedorAcreedorAmbos;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.DescuentoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProductoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.TipoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.contabilidad.to.CuentaContableRelacionTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.to.ProveedorCentroCostoTO;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.enums.TipoAsignacionPolitica;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.empresa.to.PoliticaGrupoAsignacionTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.domain.compras.ProductoProveedor;
import com.obvivia.facturable.fservices.domain.compras.ProveedorCompleto;
import com.obvivia.facturable.fservices.domain.compras.ProveedorEquivalencia;
import com.obvivia.facturable.fservices.domain.wrapers.ProveedorProductoWO;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.RfcPublicos;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ProveedoresModel extends SimpleFormModel<ProveedorVO> {

	/**
	 * The services are looked up from the bean container once per model instance and shared by
	 * every command and loader below.
	 */
	private final IComprasService compraService = BeanUtil.getBean(IComprasService.class);
	private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
	private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	
	/**
	 * An id of 0 marks a new, unsaved supplier: getEntidad sends an id only when it is positive,
	 * the save command clears the form only at 0, and every lazy loader does nothing at 0.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final StringProperty razonSocial = new SimpleStringProperty();
	private final StringProperty rfc = new SimpleStringProperty();
	private final StringProperty nombre = new SimpleStringProperty();
	private final StringProperty codigo = new SimpleStringProperty();
	/**
	 * setEntidad restores this selection only when categorias holds an item with the stored id;
	 * otherwise it becomes null.
	 */
	private final ObjectProperty<TipoProveedorTO> categoria = new SimpleObjectProperty<>();
	private final StringProperty calle = new SimpleStringProperty();
	private final StringProperty noExterior = new SimpleStringProperty();
	private final StringProperty noInterior = new SimpleStringProperty();
	private final StringProperty referencia = new SimpleStringProperty();
	private final StringProperty email = new SimpleStringProperty();
	private final StringProperty telefono = new SimpleStringProperty();
	private final StringProperty telefono2 = new SimpleStringProperty();
	private final ObjectProperty<PaisTO> pais = new SimpleObjectProperty<>();
	private final ObjectProperty<EstadoTO> estado = new SimpleObjectProperty<>();
	private final ObjectProperty<MunicipioTO> municipio = new SimpleObjectProperty<>();
	private final StringProperty cPostal = new SimpleStringProperty();
	private final StringProperty colonia = new SimpleStringProperty();
	private final StringProperty localidad = new SimpleStringProperty();
	private final IntegerProperty diasCredito = new SimpleIntegerProperty(0);
	private final ObjectProperty<BigDecimal> limiteCredito = new SimpleObjectProperty<>(BigDecimal.ZERO);
	/**
	 * The types cross over: metodoPago holds a FormaDePagoTO and is saved as idFormaDePago, while
	 * formaPago holds a MetodoDePagoTO and is saved as idMetodoPago.
	 */
	private final ObjectProperty<FormaDePagoTO> metodoPago = new SimpleObjectProperty<>();
	private final ObjectProperty<MetodoDePagoTO> formaPago = new SimpleObjectProperty<>();
	/**
	 * getEntidad calls getTipo() on this value without a null check, so it is kept non-null by
	 * this NINGUNO default and by the NINGUNO fallback in setEntidad.
	 */
	private final ObjectProperty<TipoProveedorAcreedorAmbos> tipo = new SimpleObjectProperty<>(TipoProveedorAcreedorAmbos.NINGUNO);
	
	/**
	 * getEntidad copies relacionesCC and politicas into the VO, and the save command sends
	 * centrosCostos and descuentosPP next to it.
	 */
	private final ObservableList<CuentaContableRelacionTO> relacionesCC = FXCollections.observableArrayList();
	private final ObservableList<PoliticaGrupoAsignacionTO> politicas = FXCollections.observableArrayList();
	private final ObservableList<ProveedorCentroCostoTO> centrosCostos = FXCollections.observableArrayList();
	private final ObservableList<DescuentoProveedorTO> descuentosPP = FXCollections.observableArrayList();
	
	/**
	 * These catalogs are both choice sources for the view and lookup tables: setEntidad and
	 * asignaMunicipio select items from them rather than keeping the objects found in the VO.
	 */
	private final ObservableList<PaisTO> paises = FXCollections.observableArrayList();
	private final ObservableList<EstadoTO> estados = FXCollections.observableArrayList();
	private final ObservableList<MunicipioTO> municipios = FXCollections.observableArrayList();
	private final ObservableList<CuentaContableTO> cuentasContables = FXCollections.observableArrayList();
	private final ObservableList<CuentaPagoTO> cuentas = FXCollections.observableArrayList();
	private final ObservableList<ContactoTO> contactos = FXCollections.observableArrayList();
	private final ObservableList<TipoProveedorAcreedorAmbos> tipos = FXCollections.observableArrayList();
	private final ObservableList<FormaDePagoTO> metodosPago = FXCollections.observableArrayList();
	private final ObservableList<MetodoDePagoTO> formasPago = FXCollections.observableArrayList();
	private final ObservableList<TipoProveedorTO> categorias= FXCollections.observableArrayList();
	/**
	 * productosEquivalencias holds whole ProductoProveedor records, and relacionProductos flattens
	 * them into productos and equivalencias, the two lists the save command sends.
	 */
	private final ObservableList<ProductoProveedor> productosEquivalencias = FXCollections.observableArrayList();
	private final ObservableList<ProveedorEquivalencia> equivalencias = FXCollections.observableArrayList();
	private final ObservableList<ProductoProveedorTO> productos = FXCollections.observableArrayList();
	private final ObservableList<TipoProductoTO> categoriasSel = FXCollections.observableArrayList();
	/**
	 * Receives each search result list as one value and is set to null while a search runs, so
	 * listeners see one change per finished search.
	 */
	private final ObjectProperty<List<ProveedorVO>> resultado = new SimpleObjectProperty<>();
	/**
	 * Column headers from the purchasing service for the spreadsheet of related accounts.
	 */
	private final ObservableList<CuentaContableRelacionTO> encabezados = FXCollections.observableArrayList();
	/**
	 * Passed to the export report through the filter VO's selected flag.
	 */
	private final BooleanProperty desgloseCuentas = new SimpleBooleanProperty(false);
	
	/**
	 * Built in initialize. Of these, only razonValidator is added to the form validator; the
	 * others are reached through their getters.
	 */
	private Validator razonValidator;
	private Validator rfcValidator;
	private Validator calleValidator;
	private Validator municipioValidator;
	private Validator postalValidator;
	private Validator coloniaValidator;
	
	/**
	 * The search filters are kept apart from the form fields, so a search never changes the
	 * supplier being edited.
	 */
	private final StringProperty frazonSocial = new SimpleStringProperty();
	private final StringProperty frfc = new SimpleStringProperty();
	private final StringProperty fcodigo = new SimpleStringProperty();
	private final ObjectProperty<TipoProveedorTO> ftipo = new SimpleObjectProperty<>();
	private final ObjectProperty<TipoProveedorAcreedorAmbos> ftipoPA = new SimpleObjectProperty<>();
	private final ObjectProperty<CuentaContableTO> fCuentaC = new SimpleObjectProperty<>();
	private Command exportarCommand;
	private Command zipCommand;
	
	/**
	 * Call this once: every catalog list is filled with addAll, so a second call would duplicate
	 * each entry and rebuild the commands.
	 */
	public void initialize() {
		this.paises.addAll(catalogosService.getPaises());
		this.cuentasContables.addAll(contabilidadService.getCuentasContablesAfectables());
		this.tipos.addAll(TipoProveedorAcreedorAmbos.estatusProveedor());
		this.metodosPago.addAll(this.catalogosService.getFormasPago());
		this.formasPago.addAll(this.facturacionService.getMetodosPagoFacturacion());
		this.categorias.addAll(compraService.getTiposProveedor());
		this.encabezados.addAll(compraService.getColumnasExcelProveedoresCuentasRelacionadas());
		
		this.razonValidator = ValidationUtils.createNotEmptyValidator( this.razonSocial, "La razon social es requerida");
		this.rfcValidator = ValidationUtils.createNotEmptyValidator(this.rfc, "El rfc es requerido");
		this.calleValidator = ValidationUtils.createNotEmptyValidator(this.calle, "La calle es requerida");
		this.municipioValidator = ValidationUtils.createNotNullValidator(this.municipio, "El municipio es requerido");
		this.postalValidator = ValidationUtils.createNotEmptyValidator(this.cPostal, "El código postal es requerido");
		this.coloniaValidator = ValidationUtils.createNotEmptyValidator(this.colonia, "La colonia es requerida");
		
		// Only the business-name rule is checked through the inherited form validator.
		this.formValidator.addValidators(this.razonValidator);
		
		// The true argument makes DelegateCommand run the action on a background thread, so the
		// service call does not block the UI and each UI change inside is posted with
		// Platform.runLater.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// The VO is built from the current properties at save time, and the related lists
				// are passed to the constructor as they are.
				ResultadoWS rw = compraService.saveProveedor(new ProveedorCompleto(getEntidad(),  contactos, 
						equivalencias, productos, centrosCostos, descuentosPP, categoriasSel));
	    		// Result code 1 means success. Any other code shows the service's own message in
	    		// the same confirmation notification.
	    		if(rw.getResultado() == 1){
	    			// Only a new supplier (id 0) gets an empty form after saving; an edited
	    			// supplier stays on screen.
	    			if(id.get() == 0) {
	    				Platform.runLater(() -> clearForm());
	    			}
	    			Platform.runLater(() -> NotificationHelper.showConformationNotif("Proveedores", "El proveedor fue guardado exitosamente", null));
				}else {
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Proveedores", rw.getMensaje() , null));
				}
			}
		} , true);
		
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// Text filters are copied as they are, even when null or empty, while each
				// selection filter is copied only when something is selected.
				ProveedorVO search = new ProveedorVO();
	    		search.setCodigo(fcodigo.get());
	    		search.setRfc(frfc.get());
	    		search.setRazonSocial(frazonSocial.get());
	    		if(ftipo.get() != null ) {
	    			search.setIdTipoProveedor(ftipo.get().getIdTipoProveedor());
	    		}
	    		if(ftipoPA.get() != null ) {
	    			search.setTipoProveedor(ftipoPA.get().getTipo());
	    		}
	    		if(fCuentaC.get() != null) {
	    			search.setIdCuentaContable(fCuentaC.get().getIdCuenta());
	    		}
	    		// Both runLater blocks go to the FX thread in order, so the old rows are cleared
	    		// before the new ones arrive, and the table stays empty while the query runs.
	    		Platform.runLater(() -> {
	    			searchResult.clear();
	    			resultado.set(null);
	    		});
	    		List<ProveedorVO> vos = compraService.searchProveedor(search);
	    		Platform.runLater(() -> {
	    			resultado.set(vos);
	    			searchResult.addAll(vos);
	    		});
	    		
			}
		} , true);
		
		// This command has no background flag, so the delete call runs on the thread that executes
		// the command. For a new supplier (id 0) no call is made and nothing is shown.
		deleteCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				ResultadoWS rw = null;
	    		if(id.get() > 0) {
	    			rw = compraService.deleteProveedor(id.get());
	    		}
	    		// rw stays null when there is no id, and this check also handles that case. An
	    		// unsuccessful result shows no message.
	    		if(rw != null && rw.isSuccess()){
	    			Platform.runLater(() -> NotificationHelper.showConformationNotif("Proveedores", "El proveedor fue desactivado exitosamente", null));
				}
			}
		} );
		
		// This command also runs without the background flag, which is why the error notification
		// below is called directly and not through Platform.runLater.
		this.exportarCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// Export runs only when the last search returned rows. The report filter is
				// rebuilt from the code, RFC and name fields only.
				if(searchResult.size() > 0) {
					ProveedorVO search = new ProveedorVO();
		    		search.setCodigo(fcodigo.get());
		    		search.setRfc(frfc.get());
		    		search.setRazonSocial(frazonSocial.get());
		    		// The selected flag carries the account breakdown option to the report.
		    		search.setSelected(desgloseCuentas.get());
		    		ResultadoWS rw = compraService.reporteProveedor(search);
		    		if(rw.isSuccess()) {
		    			try {
		    				// The service returns a file reference in its message. DownloadHelper
		    				// turns it into a local path, and the desktop opens that path with its
		    				// default application. An unsuccessful result does nothing.
		    				Desktop.getDesktop().open(new File(DownloadHelper.armaTmpRequest(rw.getMensaje()).getPathForFileSystem()));
		    			} catch (IOException e) {
		    				NotificationHelper.showErrorNotif("Proveedores", "No se pudo abril el archivo", null);
		    			}
		    		}
				}
			}
		});
		
		// An empty VO resets every field, sets id to 0 and tipo to NINGUNO, and empties every
		// per-supplier list.
		setEntidad(new ProveedorVO());
	}
	
	/**
	 * Drops the table selection index and reloads an empty VO, so the next save creates a new
	 * supplier.
	 */
	public void clearForm() {
		setEditingIndex(-1);
		setEntidad(new ProveedorVO());
	}
	
	/**
	 * Text filters become empty strings and the two type filters become null. The result table and
	 * resultado are cleared without a new search.
	 */
	public void clearSearch() {
		frazonSocial.set("");
		frfc.set("");
		fcodigo.set("");
		this.searchResult.clear();
		ftipo.set(null);
		ftipoPA.set(null);
		resultado.set(null);
	}	
	
	/**
	 * Each call builds a new VO and replaces the inherited entidad field, so the result reflects
	 * the properties at the moment of the call.
	 */
	@Override
	public ProveedorVO getEntidad() {
		this.entidad = new ProveedorVO();
		if(this.id.get() > 0) {
			this.entidad.setIdProveedor(this.id.get());
		}
		this.entidad.setRazonSocial(razonSocial.get());
		this.entidad.setRfc(rfc.get());
		// Only a null RFC is replaced by the public general RFC constant; an empty string is sent
		// as it is.
		if(this.entidad.getRfc() == null){
			this.entidad.setRfc(RfcPublicos.PUBLICO_GENERAL.getRfc());
		}
		this.entidad.setNombreComercial(nombre.get());
		this.entidad.setCodigo(codigo.get());
		if(categoria.get() != null) {
			this.entidad.setIdTipoProveedor(categoria.get().getIdTipoProveedor());
		}
		this.entidad.setTipoProveedor(tipo.get().getTipo());
		// The address is always built and attached, even when every field in it is empty.
		DireccionDTO direccion = new DireccionDTO();
		direccion.setCalle(calle.get());
		direccion.setNumExterior(noExterior.get());
		direccion.setNumInterior(noInterior.get());
		direccion.setReferencia(referencia.get());
		direccion.setEmail(email.get());
		direccion.setTelefono1(telefono.get());
		direccion.setTelefono2(telefono2.get());
		direccion.setCodigoPostal(cPostal.get());
		direccion.setColonia(colonia.get());
		direccion.setLocalidad(localidad.get());
		direccion.setPais(pais.get());
		direccion.setEstado(estado.get());
		direccion.setMunicipio(municipio.get());
		this.entidad.setDireccionFiscal(direccion);
		this.entidad.setDiasCredito(diasCredito.get());
		this.entidad.setLimiteCredito(limiteCredito.get());
		
		if(metodoPago.get() != null) {
			entidad.setIdFormaDePago(metodoPago.get().getIdFormaDePago());
		}
		
		if(this.formaPago.get() != null) {
			entidad.setIdMetodoPago(this.formaPago.get().getIdMetodoDePago());
		}
		
		// Every payment account is stamped with type PROVEEDOR before it is wrapped. The new list
		// is created only when there is at least one account, so with none this method does not
		// set the VO's accounts.
		if(cuentas.size() > 0) {
			entidad.setCuentasPago(new ArrayList<>());
			cuentas.forEach(x -> {
				x.setTipo(TipoCuentaPago.PROVEEDOR);
				entidad.getCuentasPago().add(new CuentaPagoVO(x));
			});
		}
		
		// These writes change the policy objects held in the list itself. For a new supplier the
		// id written is whatever the fresh VO returns, because no id was set above.
		politicas.forEach(z -> {
			z.setIdEntidad(entidad.getIdProveedor());
			z.setTipoEntidad(TipoAsignacionPolitica.ASIGNACION_POLITICA_PROVEEDOR);
		});
		
		// The observable list itself goes into the VO, while relations and contacts are copied
		// into new ArrayLists below.
		this.entidad.setProveedorPoliticas(politicas);
		
		this.entidad.setCuentasRelacionadas(new ArrayList<>());
		if(!relacionesCC.isEmpty()) {
			this.entidad.getCuentasRelacionadas().addAll(relacionesCC);
		}
		
		this.entidad.setContactos(new ArrayList<>());
		if(!contactos.isEmpty()) {
			this.entidad.getContactos().addAll(contactos);
		}

		return this.entidad;
	}

	/**
	 * Fills every property from the VO and resets every list, so it serves both to load a supplier
	 * and to clear the form.
	 */
	@Override
	public void setEntidad(ProveedorVO entidad) {
		// A null, zero or negative id becomes 0, which marks the form as a new supplier.
		if(entidad.getIdProveedor() != null && entidad.getIdProveedor() > 0) {
			this.id.set(entidad.getIdProveedor());
		}else {
			this.id.set(0);
		}
		this.razonSocial.set(entidad.getRazonSocial());
		this.rfc.set(entidad.getRfc());
		this.nombre.set(entidad.getNombreComercial());
		this.codigo.set(entidad.getCodigo());
		
		// Example: a stored type id of 3 selects the categorias item whose id equals 3. If no item
		// matches, findFirst gives null and the selection is cleared.
		if(entidad.getIdTipoProveedor() != null && entidad.getIdTipoProveedor() > 0) {
			this.categoria.set(this.categorias.stream().filter(x -> x.getIdTipoProveedor().equals(entidad.getIdTipoProveedor()))
					.findFirst().orElse(null));
		}else {
			this.categoria.set(null);
		}
		
		// fromInt turns the stored int code into the enum. Null or non-positive codes fall back to
		// NINGUNO.
		if(entidad.getTipoProveedor() != null && entidad.getTipoProveedor() > 0) {
			this.tipo.set(TipoProveedorAcreedorAmbos.fromInt(entidad.getTipoProveedor()));
		}else {
			this.tipo.set(TipoProveedorAcreedorAmbos.NINGUNO);
		}
		
		// When an address is present, getPais(), getEstado() and getMunicipio() are dereferenced
		// directly, so the address must carry all three objects even when their names are empty.
		if(entidad.getDireccionFiscal() != null) {
			this.calle.set(entidad.getDireccionFiscal().getCalle());
			this.noExterior.set(entidad.getDireccionFiscal().getNumExterior());
			this.noInterior.set(entidad.getDireccionFiscal().getNumInterior());
			this.referencia.set(entidad.getDireccionFiscal().getReferencia());
			this.email.set(entidad.getDireccionFiscal().getEmail());
			this.telefono.set(entidad.getDireccionFiscal().getTelefono1());
			this.telefono2.set(entidad.getDireccionFiscal().getTelefono2());
			this.cPostal.set(entidad.getDireccionFiscal().getCodigoPostal());
			this.colonia.set(entidad.getDireccionFiscal().getColonia());
			this.localidad.set(entidad.getDireccionFiscal().getLocalidad());
			// Country, state and municipality are matched by name string, not by id, against the
			// loaded lists. A null or empty name clears the selection, and an unmatched name also
			// leaves null.
			if (entidad.getDireccionFiscal().getPais().getpais() != null
					&& entidad.getDireccionFiscal().getPais().getpais().length() > 0) {
				this.pais.set(paises
						.stream().filter(c -> c.getpais()
								.equals(entidad.getDireccionFiscal().getPais().getpais()))
						.findFirst().orElse(null));
			} else {
				this.pais.set(null);
			}
			
			if (entidad.getDireccionFiscal().getEstado().getestado() != null
					&& entidad.getDireccionFiscal().getEstado().getestado().length() > 0) {
				this.estado.set(estados
						.stream().filter(c -> c.getestado()
								.equals(entidad.getDireccionFiscal().getEstado().getestado()))
						.findFirst().orElse(null));
			} else {
				this.estado.set(null);
			}
			
			if (entidad.getDireccionFiscal().getMunicipio().getmunicipio() != null
					&& entidad.getDireccionFiscal().getMunicipio().getmunicipio().length() > 0) {
				this.municipio.set(municipios
						.stream().filter(c -> c.getmunicipio()
								.equals(entidad.getDireccionFiscal().getMunicipio().getmunicipio()))
						.findFirst().orElse(null));
			} else {
				this.municipio.set(null);
			}
		}else {
			this.calle.set("");
			this.noExterior.set("");
			this.noInterior.set("");
			this.referencia.set("");
			this.email.set("");
			this.telefono.set("");
			this.telefono2.set("");
			this.cPostal.set("");
			this.colonia.set("");
			this.localidad.set("");
			this.pais.set(null);
			this.estado.set(null);
			this.municipio.set(null);
		}
		
		// Null credit values fall back to 0 days and a zero limit, the same defaults the
		// properties start with.
		if(entidad.getDiasCredito() != null) {
			this.diasCredito.set(entidad.getDiasCredito());
		}else {
			this.diasCredito.set(0);
		}
		
		if(entidad.getLimiteCredito() != null) {
			this.limiteCredito.set(entidad.getLimiteCredito());
		}else {
			this.limiteCredito.set(BigDecimal.ZERO);
		}
		
		// Both payment selections are matched by id against their catalogs. A missing or
		// non-positive id clears the selection.
		if(entidad.getIdFormaDePago() != null && entidad.getIdFormaDePago() > 0) {
			this.metodoPago.set(this.metodosPago.stream().filter(x -> x.getIdFormaDePago().equals(entidad.getIdFormaDePago()))
					.findFirst().orElse(null));
		}else {
			this.metodoPago.set(null);
		}
		
		if(entidad.getIdMetodoPago() != null && entidad.getIdMetodoPago() > 0) {
			this.formaPago.set(this.formasPago.stream().filter(x -> x.getIdMetodoDePago().equals(entidad.getIdMetodoPago()))
					.findFirst().orElse(null));
		}else {
			this.formaPago.set(null);
		}
		
		// Each list is cleared before it is refilled, so entries from the previous supplier never
		// carry over.
		this.relacionesCC.clear();
		if(entidad.getCuentasRelacionadas() != null && entidad.getCuentasRelacionadas().size() > 0) {
			this.relacionesCC.addAll(entidad.getCuentasRelacionadas());
		}
		
		this.politicas.clear();
		if(entidad.getProveedorPoliticas() != null) {
			this.politicas.addAll(entidad.getProveedorPoliticas());
		}
		
		this.contactos.clear();
		if(entidad.getContactos() != null) {
			this.contactos.addAll(entidad.getContactos());
		}
		
		this.cuentas.clear();
		if(entidad.getCuentasPago() != null) {
			this.cuentas.addAll(entidad.getCuentasPago());
		}
		
		// These lists are not read from the VO; they are only emptied, so the lazy loaders and
		// relacionProductos fetch them again for the new supplier.
		this.descuentosPP.clear();
		this.centrosCostos.clear();
		this.equivalencias.clear();
		this.productos.clear();
		this.productosEquivalencias.clear();
		this.categoriasSel.clear();
	}
	
	/**
	 * Replaces all product data with the wrapper's contents. Example: if one product has a null TO
	 * and 3 equivalences and another has a TO and none, productos ends with 1 item and
	 * equivalencias with 3.
	 */
	public void relacionProductos(ProveedorProductoWO data) {
		this.productosEquivalencias.clear();
		this.productos.clear();
		this.equivalencias.clear();
		this.categoriasSel.clear();
		
		this.productosEquivalencias.addAll(data.getProductos());
		this.categoriasSel.addAll(data.getCategorias());
		for(ProductoProveedor vo : data.getProductos()) {
			// A product without a TO is skipped in productos but still kept in
			// productosEquivalencias.
			if(vo.getTo() != null) {
				this.productos.add(vo.getTo());
			}
			if(vo.getEquivalencias() != null && !vo.getEquivalencias().isEmpty()) {
				this.equivalencias.addAll(vo.getEquivalencias());
			}
		}
	}
	
	/**
	 * Fetches only for a saved supplier whose list is still empty. If the service returns nothing,
	 * the list stays empty and the next call queries again.
	 */
	public void loadPoliticas() {
		if(this.id.get() > 0 && this.politicas.isEmpty()) {
			this.politicas.addAll(this.compraService.getPoliticasRelacionadasProveedor(this.id.get()));
		}
	}
	
	/**
	 * Fills only productosEquivalencias; productos and equivalencias are filled through
	 * relacionProductos.
	 */
	public void loadProductos() {
		if(this.id.get() > 0 && this.productosEquivalencias.size() == 0) {
			this.productosEquivalencias.addAll(this.compraService.getProductosRelacionadosProveedor(this.id.get()));
		}
	}
	
	/**
	 * After the fetch, a saved supplier with no cost centers gets one blank row that carries its
	 * id. The list is then not empty, so later calls do not query again until setEntidad clears
	 * it.
	 */
	public void loadCentrosCostos() {
		if(this.id.get() > 0 && this.centrosCostos.size() == 0) {
			this.centrosCostos.addAll(this.compraService.getCentrosCostosProveedor(this.id.get()));
		}
		
		if(this.id.get() > 0 && this.centrosCostos.size() == 0) {
			ProveedorCentroCostoTO vo = new ProveedorCentroCostoTO();
			vo.setIdProveedor(this.id.get());
			this.centrosCostos.add(vo);
		}
	}
	
	public void loadDescuentosProntoPago() {
		if(this.id.get() > 0 && this.descuentosPP.size() == 0) {
			this.descuentosPP.addAll(this.compraService.getDescuentosProntoPagoProveedor(this.id.get()));
		}
	}
	
	/**
	 * Looks up the municipality for the current postal code and selects the country, state and
	 * municipality whose ids match. A null result leaves the current selection unchanged; an id
	 * missing from its list sets that selection to null.
	 */
	public void asignaMunicipio() {
		MunicipioTO to = this.catalogosService.searchMunicipioByCodigoPostal(getcPostal());
		if(to != null) {
			pais.set(paises.stream().filter(y -> y.getidPais().equals(to.getidPais())).findFirst().orElse(null));
			estado.set(estados.stream().filter(x -> x.getidEstado().equals(to.getidEstado())).findFirst().orElse(null));
			municipio.set(municipios.stream().filter(c -> c.getidMunicipio().equals(to.getidMunicipio())).findFirst().orElse(null));
		}
	}
	
	/**
	 * Reloads the full supplier from the service by the search row's id instead of loading the row
	 * itself.
	 */
	@Override
	public void editEntidad(ProveedorVO busquedaVo) {
		this.setEntidad(this.compraService.getProveedorById(busquedaVo.getIdProveedor()));
	}

	/**
	 * Returns the boxed value of an int property, so the result is never null and is 0 for a new
	 * supplier.
	 */
	public Integer getId() {
		return id.get();
	}

	public String getRazonSocial() {
		return razonSocial.get();
	}

	public StringProperty razonSocialProperty() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial.set(razonSocial);
	}

	public String getRfc() {
		return rfc.get();
	}

	public StringProperty rfcProperty() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc.set(rfc);
	}

	public String getNombre() {
		return nombre.get();
	}

	public StringProperty nombreProperty() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre.set(nombre);
	}

	public String getCodigo() {
		return codigo.get();
	}

	public StringProperty codigoProperty() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo.set(codigo);
	}

	public String getCalle() {
		return calle.get();
	}

	public StringProperty calleProperty() {
		return calle;
	}

	public void setCalle(String calle) {
		this.calle.set(calle);
	}

	public String getNoExterior() {
		return noExterior.get();
	}

	public StringProperty noExteriorProperty() {
		return noExterior;
	}

	public void setNoExterior(String noExterior) {
		this.noExterior.set(noExterior);
	}

	public String getNoInterior() {
		return noInterior.get();
	}

	public StringProperty noInteriorProperty() {
		return noInterior;
	}

	public void setNoInterior(String noInterior) {
		this.noInterior.set(noInterior);
	}

	public String getReferencia() {
		return referencia.get();
	}

	public StringProperty referenciaProperty() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia.set(referencia);
	}

	public String getEmail() {
		return email.get();
	}

	public StringProperty emailProperty() {
		return email;
	}

	public void setEmail(String email) {
		this.email.set(email);
	}

	public String getTelefono() {
		return telefono.get();
	}

	public StringProperty telefonoProperty() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono.set(telefono);
	}

	public String getTelefono2() {
		return telefono2.get();
	}

	public StringProperty telefono2Property() {
		return telefono2;
	}

	public void setTelefono2(String telefono2) {
		this.telefono2.set(telefono2);
	}

	public PaisTO getPais() {
		return pais.get();
	}

	public ObjectProperty<PaisTO> paisProperty() {
		return pais;
	}

	public void setPais(PaisTO pais) {
		this.pais.set(pais);
	}

	public EstadoTO getEstado() {
		return estado.get();
	}

	public ObjectProperty<EstadoTO> estadoProperty() {
		return estado;
	}

	public void setEstado(EstadoTO estado) {
		this.estado.set(estado);
	}

	public MunicipioTO getMunicipio() {
		return municipio.get();
	}

	public ObjectProperty<MunicipioTO> municipioProperty() {
		return municipio;
	}

	public void setMunicipio(MunicipioTO municipio) {
		this.municipio.set(municipio);
	}

	public String getcPostal() {
		return cPostal.get();
	}

	public StringProperty cPostalProperty() {
		return cPostal;
	}

	public void setcPostal(String cPostal) {
		this.cPostal.set(cPostal);
	}

	public String getColonia() {
		return colonia.get();
	}

	public StringProperty coloniaProperty() {
		return colonia;
	}

	public void setColonia(String colonia) {
		this.colonia.set(colonia);
	}

	public String getLocalidad() {
		return localidad.get();
	}

	public StringProperty localidadProperty() {
		return localidad;
	}

	public void setLocalidad(String localidad) {
		this.localidad.set(localidad);
	}

	public int getDiasCredito() {
		return diasCredito.get();
	}

	public IntegerProperty diasCreditoProperty() {
		return diasCredito;
	}

	public void setDiasCredito(int diasCredito) {
		this.diasCredito.set(diasCredito);
	}

	public BigDecimal getLimiteCredito() {
		return limiteCredito.get();
	}

	public ObjectProperty<BigDecimal> limiteCreditoProperty() {
		return limiteCredito;
	}

	public void setLimiteCredito(BigDecimal limiteCredito) {
		this.limiteCredito.set(limiteCredito);
	}

	public TipoProveedorAcreedorAmbos getTipo() {
		return tipo.get();
	}

	public ObjectProperty<TipoProveedorAcreedorAmbos> tipoProperty() {
		return tipo;
	}

	public void setTipo(TipoProveedorAcreedorAmbos tipo) {
		this.tipo.set(tipo);
	}

	public ObservableList<TipoProveedorAcreedorAmbos> getTipos() {
		return tipos;
	}

	public ObservableList<PaisTO> getPaises() {
		return paises;
	}

	public ObservableList<EstadoTO> getEstados() {
		return estados;
	}

	public ObservableList<MunicipioTO> getMunicipios() {
		return municipios;
	}

	public ObservableList<CuentaContableTO> getCuentasContables() {
		return cuentasContables;
	}

	/**
	 * Exposes relacionesCC, the list that getEntidad copies into the VO's related accounts.
	 */
	public ObservableList<CuentaContableRelacionTO> getCuentasRelacionadas() {
		return relacionesCC;
	}

	public Validator getRazonValidator() {
		return razonValidator;
	}

	public Validator getRfcValidator() {
		return rfcValidator;
	}

	public Validator getCalleValidator() {
		return calleValidator;
	}

	public Validator getMunicipioValidator() {
		return municipioValidator;
	}

	public Validator getPostalValidator() {
		return postalValidator;
	}

	public Validator getColoniaValidator() {
		return coloniaValidator;
	}

	public String getFrazonSocial() {
		return frazonSocial.get();
	}

	public StringProperty frazonSocialProperty() {
		return frazonSocial;
	}

	public void setFrazonSocial(String frazonSocial) {
		this.frazonSocial.set(frazonSocial);
	}

	public String getFrfc() {
		return frfc.get();
	}

	public StringProperty frfcProperty() {
		return frfc;
	}

	public void setFrfc(String frfc) {
		this.frfc.set(frfc);
	}

	public String getFcodigo() {
		return fcodigo.get();
	}

	public StringProperty fcodigoProperty() {
		return fcodigo;
	}

	public void setFcodigo(String fcodigo) {
		this.fcodigo.set(fcodigo);
	}

	public TipoProveedorTO getFtipo() {
		return ftipo.get();
	}

	public ObjectProperty<TipoProveedorTO> ftipoProperty() {
		return ftipo;
	}

	public void setFtipo(TipoProveedorTO ftipo) {
		this.ftipo.set(ftipo);
	}
	
	public TipoProveedorAcreedorAmbos getFtipoPA() {
		return ftipoPA.get();
	}

	/**
	 * The accessor name uses a capital T, unlike the field and its getter and setter.
	 */
	public ObjectProperty<TipoProveedorAcreedorAmbos> fTipoPAProperty() {
		return ftipoPA;
	}

	public void setFtipoPA(TipoProveedorAcreedorAmbos ftipoPA) {
		this.ftipoPA.set(ftipoPA);
	}
	
	public CuentaContableTO getFCuentaC() {
		return fCuentaC.get();
	}

	public ObjectProperty<CuentaContableTO> fCuentaCProperty() {
		return fCuentaC;
	}

	public void setFCuentaC(CuentaContableTO fCuentaC) {
		this.fCuentaC.set(fCuentaC);
	}

	/**
	 * The accounts edited here are retyped as PROVEEDOR when getEntidad wraps them.
	 */
	public ObservableList<CuentaPagoTO> getCuentas() {
		return cuentas;
	}

	public TipoProveedorTO getCategoria() {
		return categoria.get();
	}

	public ObjectProperty<TipoProveedorTO> categoriaProperty() {
		return categoria;
	}

	public void setCategoria(TipoProveedorTO categoria) {
		this.categoria.set(categoria);
	}

	/**
	 * Edits to this list reach the VO only through the copy made in getEntidad.
	 */
	public ObservableList<ContactoTO> getContactos() {
		return contactos;
	}

	public ObservableList<PoliticaGrupoAsignacionTO> getPoliticas() {
		return politicas;
	}

	public ObservableList<ProveedorEquivalencia> getEquivalencias() {
		return equivalencias;
	}

	public ObservableList<ProductoProveedorTO> getProductos() {
		return productos;
	}

	public ObservableList<ProductoProveedor> getProductosEquivalencias() {
		return productosEquivalencias;
	}

	public ObservableList<ProveedorCentroCostoTO> getCentrosCostos() {
		return centrosCostos;
	}

	public ObservableList<DescuentoProveedorTO> getDescuentosPP() {
		return descuentosPP;
	}

	public ObservableList<TipoProveedorTO> getCategorias() {
		return categorias;
	}

	/**
	 * This list holds the catalog from getFormasPago, typed FormaDePagoTO, and feeds the
	 * metodoPago selection.
	 */
	public ObservableList<FormaDePagoTO> getMetodosPago() {
		return metodosPago;
	}

	/**
	 * This list holds the billing service's payment methods, typed MetodoDePagoTO, and feeds the
	 * formaPago selection.
	 */
	public ObservableList<MetodoDePagoTO> getFormasPago() {
		return formasPago;
	}

	/**
	 * Filled by relacionProductos and sent by the save command; setEntidad empties it for each
	 * supplier.
	 */
	public ObservableList<TipoProductoTO> getCategoriasSel() {
		return categoriasSel;
	}

	public FormaDePagoTO getMetodoPago() {
		return metodoPago.get();
	}

	public ObjectProperty<FormaDePagoTO> metodoPagoProperty() {
		return metodoPago;
	}

	public void setMetodoPago(FormaDePagoTO metodoPago) {
		this.metodoPago.set(metodoPago);
	}

	public MetodoDePagoTO getFormaPago() {
		return formaPago.get();
	}

	public ObjectProperty<MetodoDePagoTO> formaPagoProperty() {
		return formaPago;
	}

	public void setFormaPago(MetodoDePagoTO formaPago) {
		this.formaPago.set(formaPago);
	}

	/**
	 * Set in initialize, so it is null before that call.
	 */
	public Command getExportarCommand() {
		return exportarCommand;
	}
	
	/**
	 * Holds null while a search is running and the full result list after it ends.
	 */
	public ObjectProperty<List<ProveedorVO>> resultadoProperty() {
		return resultado;
	}
	
	public boolean isDesgloseCuentas() {
		return desgloseCuentas.get();
	}

	public BooleanProperty desgloseCuentasProperty() {
		return desgloseCuentas;
	}

	public void setDesgloseCuentas(boolean desgloseCuentas) {
		this.desgloseCuentas.set(desgloseCuentas);
	}

	public ObservableList<CuentaContableRelacionTO> getEncabezados() {
		return encabezados;
	}

}
