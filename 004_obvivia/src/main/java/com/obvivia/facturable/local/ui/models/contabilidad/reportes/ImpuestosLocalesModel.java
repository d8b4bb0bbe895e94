/*
 * Backs a form for creating, editing, deleting and searching local taxes, holding both the edited
 * record's fields and a separate pair of search filters as JavaFX properties. initialize fills the
 * choice lists from enums, registers not-null validators, and builds the search, delete and save
 * commands, which call the product service off the UI thread. getEntidad turns the form fields
 * into an ImpuestoTO for saving, and setEntidad copies a loaded ImpuestoTO back into them.
 * getSearchEntidad builds the query from the filter fields. The id property decides whether save
 * clears the form and whether delete does anything.
 */
package com.obvivia.facturable.local.ui.models.contabilidad.reportes;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoFactorImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoRangoOFijoSAT;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ImpuestosLocalesModel extends SimpleFormModel<ImpuestoTO> {

	/**
	 * Holds the loaded record's id, or 0 for a new one; save and delete branch on whether it is
	 * positive.
	 */
	private final IntegerProperty id;
	private final ObjectProperty<TipoImpuesto> tipoImpuesto;
	private final ObjectProperty<TipoFactorImpuesto> tipoFactor;
	private final ObjectProperty<TipoImpuestoRangoOFijoSAT> tipoFijo;
	private final StringProperty descripcion;
	private final ObjectProperty<BigDecimal> tasa;
	
	/**
	 * Search filters kept apart from the form fields, so changing a filter never alters the record
	 * being edited.
	 */
	private final ObjectProperty<TipoImpuesto> ftipoImpuesto;
	private final StringProperty fdescripcion;
	

	/**
	 * Choice lists for the form's selectors; they stay empty until initialize copies every enum
	 * value into them.
	 */
	private final ObservableList<TipoImpuesto> impuestos;
	private final ObservableList<TipoFactorImpuesto> factores;
	private final ObservableList<TipoImpuestoRangoOFijoSAT> rangos;

	/**
	 * Created in initialize, so these getters return null if called earlier.
	 */
	private Validator tipoImpuestoValidator;
	private Validator tipoFactorValidator;
	private Validator tipoFijoValidator;
	private Validator descripcionValidator;
	private Validator tasaValidator;

	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);

	public ImpuestosLocalesModel() {
		super();
		id = new SimpleIntegerProperty();
		tipoImpuesto = new SimpleObjectProperty<>();
		tipoFactor = new SimpleObjectProperty<>();
		tipoFijo = new SimpleObjectProperty<>();
		descripcion = new SimpleStringProperty();
		tasa = new SimpleObjectProperty<>();
		
		ftipoImpuesto = new SimpleObjectProperty<>();
		fdescripcion = new SimpleStringProperty();
		

		impuestos = FXCollections.observableArrayList();
		factores = FXCollections.observableArrayList();
		rangos = FXCollections.observableArrayList();

	}

	@Override
	public void initialize() {
		impuestos.addAll(TipoImpuesto.values());
		factores.addAll(TipoFactorImpuesto.values());
		rangos.addAll(TipoImpuestoRangoOFijoSAT.values());

		// These are the checks the form must pass before saving; getEntidad dereferences
		// tipoImpuesto and tipoFijo directly, so it needs them non-null.
		tipoImpuestoValidator = ValidationUtils.createNotNullValidator(tipoImpuesto, "Tipo impuesto requerido");
		tipoFactorValidator = ValidationUtils.createNotNullValidator(tipoFactor, "Tipo factor requerido");
		tipoFijoValidator = ValidationUtils.createNotNullValidator(tipoFijo, "Tipo fijo requerido");
		descripcionValidator = ValidationUtils.createNotNullValidator(descripcion, "Descripcion requerida");
		tasaValidator = ValidationUtils.createNotNullValidator(tasa, "Tasa requerida");

		formValidator.addValidators(tipoImpuestoValidator, tipoFactorValidator, tipoFijoValidator, descripcionValidator,
				tasaValidator);

		// The true flag makes mvvmFX run the action on a background thread, which is why every UI
		// notification below goes through Platform.runLater.
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				ImpuestosLocalesModel.this.searchResult.clear();
				ImpuestosLocalesModel.this.searchResult
						.addAll(productoService.searchImpuestosLocales(getSearchEntidad()));
			}
		}, true);

		deleteCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// With id 0 no record is loaded, so the command returns without calling the
				// service or notifying.
				if (id.get() > 0) {
					ResultadoWS rw = productoService.deleteImpuestoLocal(getEntidad().getIdImpuesto());
					if (rw.isSuccess()) {
						Platform.runLater(() -> NotificationHelper.showConformationNotif("Impuestos Locales",
								"El impuesto fue eliminado correctamente", null));
						// Re-runs the search with the current filters, so the deleted row drops
						// out of the results.
						refreshSearch();
					} else {
						Platform.runLater(
								() -> NotificationHelper.showErrorNotif("Impuestos Locales", rw.getMensaje(), null));
					}
				}
			}
		}, true);

		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				ResultadoWS rw = productoService.saveImpuestoLocal(getEntidad());
				if (rw.isSuccess()) {
					// Only a newly created record (id 0) resets the form to defaults for the next
					// entry; an edited record stays on screen.
					if (id.get() == 0) {
						Platform.runLater(() -> clearForm());
					}
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Impuestos Locales",
							"La operacion se realizo correctamente", null));
				} else {
					Platform.runLater(
							() -> NotificationHelper.showErrorNotif("Impuestos Locales", rw.getMensaje(), null));
				}
			}
		}, true);

	}
	
	public void clearSearch() {
		this.ftipoImpuesto.set(null);
		this.fdescripcion.set("");
	}

	@Override
	public ImpuestoTO getEntidad() {
		ImpuestoTO impuestoTO = new ImpuestoTO();

		// Any non-positive id is sent as 0, marking the record as new.
		if (this.id.get() > 0) {
			impuestoTO.setIdImpuesto(id.get());
		} else {
			impuestoTO.setIdImpuesto(0);
		}
		// Every record saved from this form is tagged as a local tax.
		impuestoTO.setImpuesto("LOCAL");
		impuestoTO.setTipoImpuesto(tipoImpuesto.get().getString());
		impuestoTO.setIdTipoImpuesto(tipoImpuesto.get().getTipo());
		impuestoTO.setTipoFactor(tipoFactor.get());
		impuestoTO.setDescripcion(descripcion.get());
		impuestoTO.setTasa(tasa.get());
		impuestoTO.setIdRangoFijo(tipoFijo.get().getId());
		return impuestoTO;
	}
	
	/**
	 * Builds the query from the filter fields only; with no type chosen the type id is sent as 0.
	 */
	public ImpuestoTO getSearchEntidad() {
		ImpuestoTO entidad = new ImpuestoTO();
		entidad.setIdImpuesto(0);
		entidad.setDescripcion(this.fdescripcion.get());
		if(this.ftipoImpuesto.get() !=null) {
			entidad.setIdTipoImpuesto(this.ftipoImpuesto.get().getTipo());
		}else {
			entidad.setIdTipoImpuesto(0);
		}
		return entidad;
	}
	
	/**
	 * Unlike the search command, results are added only when the service returns a non-null,
	 * non-empty list.
	 */
	private void refreshSearch() {
		searchResult.clear();
		ImpuestoTO find = getSearchEntidad();
		List<ImpuestoTO> resultados = productoService.searchImpuestosLocales(find);
		if(resultados !=null && resultados.size()>0) {
			searchResult.addAll(resultados);
		}
	}

	@Override
	public void setEntidad(ImpuestoTO entidad) {
		// A null or non-positive id becomes 0, so the model treats the record as new.
		if (entidad.getIdImpuesto() != null && entidad.getIdImpuesto().intValue() > 0) {
			this.id.set(entidad.getIdImpuesto());
		} else {
			this.id.set(0);
		}
		// The three selectors are replaced only when the entity carries a usable value; otherwise
		// the previous selection stays.
		if (entidad.getIdTipoImpuesto() != null && entidad.getIdTipoImpuesto().intValue() > 0) {
			this.tipoImpuesto.set(TipoImpuesto.getById(entidad.getIdTipoImpuesto()));
		}
		if (entidad.getTipoFactor() != null) {
			this.tipoFactor.set(entidad.getTipoFactor());
		}
		if (entidad.getIdRangoFijo() != null && entidad.getIdRangoFijo().intValue() > 0) {
			this.tipoFijo.set(TipoImpuestoRangoOFijoSAT.getById(entidad.getIdRangoFijo()));
		}
		// Description and rate are always overwritten, even with null.
		this.descripcion.set(entidad.getDescripcion());
		this.tasa.set(entidad.getTasa());
	}

	@Override
	public void editEntidad(ImpuestoTO entidad) {
		// Reloads the record from the service by its id rather than using the passed row, so the
		// form shows the stored data.
		ImpuestoTO impuesto = findEntidad(entidad);
		setEntidad(impuesto);
	}

	public ImpuestoTO findEntidad(ImpuestoTO impuesto) {
		return productoService.getImpuestoById(impuesto.getIdImpuesto());
	}

	public void clearForm() {
		// An editing index of -1 marks that no row is being edited.
		this.setEditingIndex(-1);
		this.setEntidad(new ImpuestoTO());
		
		// Defaults are assigned here because setEntidad keeps the old selector values when the
		// empty entity has none.
		this.tipoImpuesto.set(TipoImpuesto.RETENCION);
		this.tipoFactor.set(TipoFactorImpuesto.CUOTA);
		this.tipoFijo.set(TipoImpuestoRangoOFijoSAT.FIJO);
	}

	public CompositeValidator getFormValidator() {
		return formValidator;
	}
	
	

	public Validator getTipoImpuestoValidator() {
		return tipoImpuestoValidator;
	}

	public Validator getTipoFactorValidator() {
		return tipoFactorValidator;
	}

	public Validator getTipoFijoValidator() {
		return tipoFijoValidator;
	}

	public Validator getDescripcionValidator() {
		return descripcionValidator;
	}

	public Validator getTasaValidator() {
		return tasaValidator;
	}	

	public TipoImpuesto getTipoImpuesto() {
		return tipoImpuesto.get();
	}

	public void setTipoImpuesto(TipoImpuesto impuesto) {
		this.tipoImpuesto.set(impuesto);
	}

	public ObjectProperty<TipoImpuesto> tipoImpuestoProperty() {
		return tipoImpuesto;
	}

	public TipoFactorImpuesto getTipoFactor() {
		return tipoFactor.get();
	}

	public void setTipoFactor(TipoFactorImpuesto factor) {
		this.tipoFactor.set(factor);
	}

	public ObjectProperty<TipoFactorImpuesto> tipoFactorProperty() {
		return tipoFactor;
	}

	public TipoImpuestoRangoOFijoSAT getTipoFijo() {
		return tipoFijo.get();
	}

	public void setTipoFijo(TipoImpuestoRangoOFijoSAT fijo) {
		this.tipoFijo.set(fijo);
	}

	public ObjectProperty<TipoImpuestoRangoOFijoSAT> tipoFijoProperty() {
		return tipoFijo;
	}

	public String getDescripcion() {
		return descripcion.get();
	}

	public StringProperty descripcionProperty() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion.set(descripcion);
	}

	public BigDecimal getTasa() {
		return tasa.get();
	}

	public ObjectProperty<BigDecimal> tasaProperty() {
		return tasa;
	}
	
	public void setTasa(BigDecimal tasa) {
		this.tasa.set(tasa);
	}
	
	public String getFDescripcion() {
		return fdescripcion.get();
	}


	public StringProperty fDescripcionProperty() {
		return fdescripcion;
	}
	
	public void setFdescripcion(String Fdesc) {
		this.fdescripcion.set(Fdesc);
	}

	public TipoImpuesto getFtipoImpuesto() {
		return ftipoImpuesto.get();
	}

	public ObjectProperty<TipoImpuesto> ftipoImpuestoProperty() {
		return ftipoImpuesto;
	}
	
	public void setFtipoImpuesto(TipoImpuesto ftipoImpuesto) {
		this.ftipoImpuesto.set(ftipoImpuesto);
	}

	public ObservableList<TipoImpuesto> getImpuestos() {
		return impuestos;
	}

	public ObservableList<TipoFactorImpuesto> getFactores() {
		return factores;
	}

	public ObservableList<TipoImpuestoRangoOFijoSAT> getRangos() {
		return rangos;
	}

}
