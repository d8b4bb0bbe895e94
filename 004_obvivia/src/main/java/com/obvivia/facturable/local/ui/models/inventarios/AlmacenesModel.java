/*
 * Drives the warehouse maintenance form: it creates, edits, searches and deactivates warehouses
 * through IAlmacenesService, with account relations from IContabilidadService. The commands,
 * formValidator, searchResult, entidad and editing index come from ComplexFormModel and are wired
 * up in initialize, which must run before any command or busyProperty is used. setEntidad loads an
 * AlmacenTO into the properties and also fetches its transfer, workshop and production warehouses
 * plus the account relations of each. getEntidad goes the other way and builds a new AlmacenTO
 * from the properties on every call. Saving sends the entity and those related pieces together as
 * a ConjuntoAlmacen.
 */
package com.obvivia.facturable.local.ui.models.inventarios;

import com.obvivia.facturable.contabilidad.enums.TipoCuentaContableRelacionada;
import com.obvivia.facturable.contabilidad.to.CuentaContableRelacionTO;
import com.obvivia.facturable.empresa.vo.Locacion;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fservices.api.IContabilidadService;
import com.obvivia.facturable.fservices.domain.inventarios.ConjuntoAlmacen;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.ComplexFormModel;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.inventarios.enums.TipoAlmacen;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.inventarios.vo.AlmacenVO;
import com.obvivia.facturable.inventarios.vo.FiltroAlmacen;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class AlmacenesModel extends ComplexFormModel<AlmacenTO, AlmacenVO> implements PaneModel<AlmacenTO> {

	private final IAlmacenesService almacenesService = BeanUtil.getBean(IAlmacenesService.class);
	private final IContabilidadService contabilidadService = BeanUtil.getBean(IContabilidadService.class);
	
	/**
	 * 0 means the form holds an unsaved warehouse; getEntidad copies only positive ids, and
	 * setEntidad turns any non-positive id into 0.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final BooleanProperty isTraslado = new SimpleBooleanProperty(false);
	private final BooleanProperty isTaller = new SimpleBooleanProperty(false);
	private final BooleanProperty isProduccion = new SimpleBooleanProperty(false);
	private final StringProperty codigo = new SimpleStringProperty();
	private final StringProperty nombre = new SimpleStringProperty();
	private final StringProperty direccion = new SimpleStringProperty();
	private final IntegerProperty tipo = new SimpleIntegerProperty(TipoAlmacen.ALMACEN_FISICO.getId());
	
	/**
	 * 0 stands for no related warehouse; in that case getEntidad leaves the TO's related id unset.
	 */
	private final IntegerProperty almacenRelacionadoId = new SimpleIntegerProperty(0);
	
	/**
	 * Related warehouses are looked up per type in setEntidad; each is null when the warehouse has
	 * no id or the service returns none.
	 */
	private final ObjectProperty<AlmacenTO> almacenTraspaso = new SimpleObjectProperty<>();
	private final ObjectProperty<AlmacenTO> almacenTaller = new SimpleObjectProperty<>();
	private final ObjectProperty<AlmacenTO> almacenProduccion = new SimpleObjectProperty<>();
	private final ObjectProperty<Locacion> locacion =  new SimpleObjectProperty<>();
	
	/**
	 * Rebuilt on each setEntidad and sent as-is with every save, so changes made to it through
	 * getCuentasRelacionadas are saved too.
	 */
	private final ObservableList<CuentaContableRelacionTO> relacionesCC = FXCollections.observableArrayList();
	
	final private StringProperty searchCodigo = new SimpleStringProperty();
	final private StringProperty searchNombre = new SimpleStringProperty();
	
	private Validator nombreValidator;
	
	public void initialize()  {
		
		// Registered with the inherited formValidator, so an empty name makes the form status
		// invalid.
		nombreValidator = ValidationUtils.createNotEmptyValidator(nombre, "El nombre del almacen es obligatorio");
		
		formValidator.addValidators(nombreValidator);

		// Runs in the background because of the true flag, which is why every UI update below goes
		// through Platform.runLater.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				ResultadoWS rw = almacenesService.saveAlmacen(new ConjuntoAlmacen(getEntidad(), almacenTraspaso.get(), 
						almacenTaller.get(), almacenProduccion.get(), relacionesCC));
				// Only a result code of exactly 1 counts as success. id is read before clearForm
				// resets it, which tells a new warehouse (fixed message) from an edited one
				// (server message); both paths clear the form.
				if (rw.getResultado() == 1) {
					if (id.get() == 0) {
						Platform.runLater(() -> {
							clearForm();
							NotificationHelper.showConformationNotif("Almacenes","El almacén fue guardado exitosamente", null);
						});
					} else {
						Platform.runLater(() -> {
							clearForm();
							NotificationHelper.showConformationNotif("Almacenes", rw.getMensaje(), null);
						});
					}

				} else {
					// On failure the form keeps its values and only the server message is shown.
					Platform.runLater(() ->
						NotificationHelper.showErrorNotif("Almacenes", rw.getMensaje(), null)
					);
				}
			}
		}, true);

		// Without the background flag this runs synchronously; the results replace the previous
		// list, and the filter always carries setSoloPermitidos(true).
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				searchResult.clear();

				FiltroAlmacen filtro = new FiltroAlmacen();
				filtro.setNombre(searchNombre.get());
				filtro.setCodigo(searchCodigo.get());
				filtro.setSoloPermitidos(true);
				
				searchResult.addAll(almacenesService.searchAlmacenes(filtro));
			}
		});

		// Does nothing for an unsaved warehouse (id 0). Unlike save, any result above 0 counts as
		// success, and the form is not cleared afterwards.
		deleteCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				ResultadoWS resultado = new ResultadoWS();
				if(id.get() > 0) {
					resultado = almacenesService.deleteAlmacen(getEntidad());
					if(resultado.getResultado() > 0) {
						Platform.runLater(() ->
							NotificationHelper.showConformationNotif("Almacenes", "El almacén fue desactivado exitosamente", null)
						);
					}else {
						// Copied to a local because resultado is reassigned above and so cannot be
						// captured by the lambda.
						String msj = resultado.getMensaje();
						Platform.runLater(() ->
							NotificationHelper.showErrorNotif("Almacenes", msj, null)
						);
					}
				}
			}
		});
	}
	
	/**
	 * The flags come from the search row, while everything else is reloaded by id through
	 * findEntidad, so the form shows the stored warehouse rather than the row's copy.
	 */
	@Override
	public void editEntidad(AlmacenVO busquedaVo) {
		this.isTraslado.set(busquedaVo.isAlmacenTransito());
		this.isTaller.set(busquedaVo.isAlmacenTaller());
		this.isProduccion.set(busquedaVo.isAlmacenProduccion());
		this.setEntidad(this.findEntidad(busquedaVo));
	}

	
	/**
	 * Calls setEntidad with an empty physical AlmacenTO, which clears the related warehouses and
	 * location because its id is not positive and its coordinates are zero.
	 */
	public void clearForm() {
		
		this.setEditingIndex(-1);
		AlmacenTO vacio = new AlmacenTO();
		// setEntidad reads getTipo().getId(), so the empty TO needs a type or it would throw.
		vacio.setTipo(TipoAlmacen.ALMACEN_FISICO);
		this.setEntidad(vacio);
		// Text fields are forced to empty strings after setEntidad, whatever the empty TO held.
		this.nombre.set("");
		this.codigo.set("");
		this.direccion.set("");
		this.tipo.set(TipoAlmacen.ALMACEN_FISICO.getId());
		this.almacenRelacionadoId.set(0);
		this.isProduccion.set(false);
		this.isTaller.set(false);
		this.isTraslado.set(false);
	}

	public void clearSearch() {
		this.searchCodigo.set("");
		this.searchNombre.set("");
		this.searchResult.clear();
	}

	

	/**
	 * Replaces the inherited entidad with a fresh TO on every call, so previously returned
	 * instances are not updated. The type is always ALMACEN_FISICO, whatever the tipo property
	 * holds.
	 */
	@Override
	public AlmacenTO getEntidad() {
		this.entidad = new AlmacenTO();

		if (this.id.get() > 0)
			this.entidad.setIdAlmacen(id.get());

		this.entidad.setNombre(nombre.get());

		// A null code is sent as an empty string; the name and address go through unchanged.
		if (this.codigo.get() != null)
			this.entidad.setCodigo(codigo.get());
		else
			this.entidad.setCodigo("");

		this.entidad.setDireccion(direccion.get());
		this.entidad.setTipo(TipoAlmacen.ALMACEN_FISICO);

		if (this.almacenRelacionadoId.get() > 0)
			this.entidad.setIdAlmacenRelacionado(almacenRelacionadoId.get());

		// Without a location, the coordinates keep whatever a new AlmacenTO defaults to.
		if (this.locacion.get() != null) {
			this.entidad.setLongitud(this.locacion.get().getLongitud());
			this.entidad.setLatitud(this.locacion.get().getLatitud());
		}
		

		return this.entidad;
	}

	@Override
	public void setEntidad(AlmacenTO entidad) {

		if(entidad.getIdAlmacen() > 0) {
			this.id.set(entidad.getIdAlmacen());
		}else {
			this.id.set(0);
		}
		
		this.nombre.set(entidad.getNombre());
		this.codigo.set(entidad.getCodigo());

		this.direccion.set(entidad.getDireccion());
		// Requires a non-null type on the TO, which is why clearForm sets one.
		this.tipo.set(entidad.getTipo().getId());

		// Three service lookups, made only for a saved warehouse; for a new one the related
		// warehouses are cleared.
		if(entidad.getIdAlmacen() > 0) {
			this.almacenTraspaso.set(findAlmacenRelacionado(entidad.getIdAlmacen(), TipoAlmacen.ALMACEN_TRASPASO));
			this.almacenTaller.set(findAlmacenRelacionado(entidad.getIdAlmacen(), TipoAlmacen.ALMACEN_TALLER));
			this.almacenProduccion.set(findAlmacenRelacionado(entidad.getIdAlmacen(), TipoAlmacen.ALMACEN_PRODUCCION));
		} else {
			this.almacenTraspaso.set(null);
			this.almacenTaller.set(null);
			this.almacenProduccion.set(null);
		}

		if (entidad.getIdAlmacenRelacionado() != null)
			this.almacenRelacionadoId.set(entidad.getIdAlmacenRelacionado());
		else
			this.almacenRelacionadoId.set(0);
		
		// A location is set only when both coordinates are non-zero; otherwise the location is
		// cleared.
		if(entidad.getLongitud() != 0.0 && entidad.getLatitud() != 0.0) {
			this.locacion.set(new Locacion(entidad.getLongitud(), entidad.getLatitud()));
		} else {
			this.locacion.set(null);
		}
		
		// Relations are gathered in a fixed order: transfer, workshop, production, then the
		// warehouse itself, each only when its id is positive. For warehouse 7 with only workshop
		// 12, the list holds 12's relations followed by 7's.
		relacionesCC.clear();
		
		if(almacenTraspaso.get() != null && almacenTraspaso.get().getIdAlmacen() > 0) {
			relacionesCC.addAll(contabilidadService.getCuentasContablesRelacionadas(TipoCuentaContableRelacionada.RELACIONADA_ALMACEN, almacenTraspaso.get().getIdAlmacen()));
		}
		
		if(almacenTaller.get() != null && almacenTaller.get().getIdAlmacen() > 0) {
			relacionesCC.addAll(contabilidadService.getCuentasContablesRelacionadas(TipoCuentaContableRelacionada.RELACIONADA_ALMACEN, almacenTaller.get().getIdAlmacen()));
		}
		
		if(almacenProduccion.get() != null && almacenProduccion.get().getIdAlmacen() > 0) {
			relacionesCC.addAll(contabilidadService.getCuentasContablesRelacionadas(TipoCuentaContableRelacionada.RELACIONADA_ALMACEN, almacenProduccion.get().getIdAlmacen()));
		}
		
		if(entidad.getIdAlmacen() > 0) {
			relacionesCC.addAll(contabilidadService.getCuentasContablesRelacionadas(TipoCuentaContableRelacionada.RELACIONADA_ALMACEN, entidad.getIdAlmacen()));
		}
	}

	@Override
	public AlmacenTO findEntidad(AlmacenVO almacen) {
		
		return almacenesService.getAlmacenById(almacen.getAlmacenId());
	}
	
	private AlmacenTO findAlmacenRelacionado(Integer idAlmacen, TipoAlmacen tipo) {
		return almacenesService.getAlmacenRelacionadoByTipo(idAlmacen, tipo);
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

	public String getNombre() {
		return nombre.get();
	}

	public StringProperty nombreProperty() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre.set(nombre);
	}

	public String getDireccion() {
		return direccion.get();
	}

	public StringProperty direccionProperty() {
		return direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion.set(direccion);
	}

	public Validator getNombreValidator() {
		return nombreValidator;
	}

	public String getSearchCodigo() {
		return searchCodigo.get();
	}

	public StringProperty searchCodigoProperty() {
		return searchCodigo;
	}

	public void setSearchCodigo(String searchCodigo) {
		this.searchCodigo.set(searchCodigo);
	}

	public String getSearchNombre() {
		return searchNombre.get();
	}

	public StringProperty searchNombreProperty() {
		return searchNombre;
	}

	public void setSearchNombre(String searchNombre) {
		this.searchNombre.set(searchNombre);
	}
	
	/**
	 * Reflects only the save command; searches and deletes do not mark the form busy.
	 */
	@Override
	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty();
	}
	
	public int getId() {
		return id.get();
	}
	public IntegerProperty idProperty() {
		return id;
	}
	public void setId(int id) {
		this.id.set(id);
	}
	public Locacion getLocacion() {
		return locacion.get();
	}
	public ObjectProperty<Locacion> locacionProperty() {
		return locacion;
	}
	public void setLocacion(Locacion locacion) {
		this.locacion.set(locacion);
	}
	
	/**
	 * Checks isSuccess instead of a numeric code and shows its notification directly, without
	 * Platform.runLater, unlike the commands.
	 */
	public void activarAlmacenRelacionado(int almacenId, TipoAlmacen tipo) {
		ResultadoWS rw = almacenesService.generaAlmacenRelacionado(almacenId, tipo);
		
		if(rw.isSuccess()) {
			NotificationHelper.showConformationNotif("Almacenes","El almacén virtual fue activado exitosamente", null);
		}else {
			NotificationHelper.showErrorNotif("Almacenes",rw.getMensaje(), null);
		}
	}

	public BooleanProperty isTrasladoProperty() {
		return isTraslado;
	}

	public BooleanProperty isTallerProperty() {
		return isTaller;
	}

	public BooleanProperty isProduccionProperty() {
		return isProduccion;
	}
	
	/**
	 * Returns 0 when no related warehouse is loaded, matching the 0-means-none convention of
	 * almacenRelacionadoId.
	 */
	public int getIdAlmacenTraspaso() {		
		if(almacenTraspaso.get() != null) return almacenTraspaso.get().getIdAlmacen();		
		return 0;
	}
	
	public int getIdAlmacenTaller() {		
		if(almacenTaller.get() != null) return almacenTaller.get().getIdAlmacen();		
		return 0;
	}
	
	public int getIdAlmacenProduccion() {		
		if(almacenProduccion.get() != null) return almacenProduccion.get().getIdAlmacen();		
		return 0;
	}

	/**
	 * Returns the live list that save sends, not a copy.
	 */
	public ObservableList<CuentaContableRelacionTO> getCuentasRelacionadas() {
		return relacionesCC;
	}
	
	

}
