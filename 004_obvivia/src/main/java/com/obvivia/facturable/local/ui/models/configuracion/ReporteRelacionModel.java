/*
 * Keeps the form state for linking catalog reports to a parent record, and collects the resulting
 * relations in an observable list. initialize must run first: it loads the report catalog into
 * lista, builds the validators and creates saveCommand, which busyProperty reads. The view fills
 * reporte, nombre, idPadre and tipoRelacion through their properties. relacionarCentro then turns
 * them into a ReporteRelacionTO, adds it to reportes and resets the form. getEntidad and
 * setEntidad share that one reportes list.
 */
package com.obvivia.facturable.local.ui.models.configuracion;

import com.obvivia.facturable.comprobantesFiscales.to.ReporteTO;
import com.obvivia.facturable.empresa.enums.TipoReporteRelacion;
import com.obvivia.facturable.empresa.to.ReporteAgregadosTO;
import com.obvivia.facturable.empresa.to.ReporteRelacionTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ReporteRelacionModel implements PaneModel<ObservableList<ReporteRelacionTO>> {
	
	 /**
	  * Resolved through BeanUtil when the model is constructed, which happens before initialize
	  * runs.
	  */
	 private ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

	    private final IntegerProperty id = new SimpleIntegerProperty(0);
	    private final ObjectProperty<Integer> idPadre = new SimpleObjectProperty<>(0);
	    private final ObjectProperty<TipoReporteRelacion> tipoRelacion = new SimpleObjectProperty<>();
	    private final ObjectProperty<ReporteTO> reporte = new SimpleObjectProperty<>();
	    /**
	     * Starts as "" rather than null, and clearForm resets it to "". relacionarCentro only
	     * checks for null, so an empty name still produces a title aggregate.
	     */
	    private final ObjectProperty<String> nombre = new SimpleObjectProperty<>("");
	    private final ObservableList<ReporteTO> lista = FXCollections.observableArrayList();
	    private final ObservableList<ReporteRelacionTO> reportes = FXCollections.observableArrayList();
	    
	    private Command saveCommand;

	    private CompositeValidator formValidator = new CompositeValidator();
	    private Validator nombreValidator;
	    private Validator reporteValidator;

	    /**
	     * Clearing first lets initialize run again without duplicating catalog entries.
	     */
	    public void initialize() {
	    	lista.clear();
	    	lista.addAll(catalogosService.getCatalogoReportes());
	    	// Neither validator is added to formValidator here. getReporteVal exposes the report
	    	// validator to the view.
	    	this.nombreValidator = ValidationUtils.createNotEmptyValidator(
	                this.nombre,
	                "Debe configurar un nombre.");
	    	this.reporteValidator = ValidationUtils.createNotNullValidator(
	    			this.reporte,
	                "Debe seleccionar un reporte.");
	        this.saveCommand = new DelegateCommand(() -> new Action(){
	            @Override
	            protected void action() {
	            };
	        });
	    }

		@Override
		public ObservableList<ReporteRelacionTO> getEntidad() {
			return reportes;
		}

		@Override
		public void setEntidad(ObservableList<ReporteRelacionTO> entidad) {
			// Copies into the existing list so bindings to reportes stay attached. Passing
			// reportes itself empties it.
			reportes.clear();
			reportes.addAll(entidad);
		}
		
		/**
		 * With no report selected it only resets the form. Otherwise, report 7 under padre 3 gives
		 * a relation with idReporte 7 and idPadre 3, and any non-null nombre adds a String
		 * aggregate named Titulo holding that text.
		 */
		public void relacionarCentro() {
			if(reporte.get() != null) {
				ReporteRelacionTO entidad = new ReporteRelacionTO();
				entidad.setIdReporte(reporte.get().getidReporte());
				entidad.setIdPadre(idPadre.get());
				entidad.setIdComprobante(reporte.get().getidComprobante());
				entidad.setTipoPadre(tipoRelacion.get());
				if(nombre.get() != null) {
					entidad.setReporteAgregado(new ReporteAgregadosTO());
					entidad.getReporteAgregado().setIdComprobante(reporte.get().getidComprobante());
					entidad.getReporteAgregado().setTipoDato("String");
					entidad.getReporteAgregado().setNombreCampo("Titulo");
					entidad.getReporteAgregado().setValor(nombre.get());
					entidad.getReporteAgregado().setIdReporte(reporte.get().getidReporte());
				}
				reportes.add(entidad);
			}			
			clearForm();
		}

		public Command getSaveCommand() {
			return saveCommand;
		}

		public ValidationStatus formValidation() {
			return this.formValidator.getValidationStatus();
		}

		public CompositeValidator getFormValidator() {
			return formValidator;
		}

		public ObservableList<ReporteTO> getLista() {
			return lista;
		}

		public ObservableList<ReporteRelacionTO> getReportes() {
			return reportes;
		}

		public ReporteTO getReporte() {
			return reporte.get();
		}

		public ObjectProperty<ReporteTO> reporteProperty() {
			return reporte;
		}

		public void setReporte(ReporteTO reporte) {
			this.reporte.set(reporte);
		}

		public String getNombre() {
			return nombre.get();
		}

		public ObjectProperty<String> nombreProperty() {
			return nombre;
		}

		public void setNombre(String nombre) {
			this.nombre.set(nombre);
		}

		public Integer getPadre() {
			return idPadre.get();
		}

		public ObjectProperty<Integer> padreProperty() {
			return idPadre;
		}

		public void setPadre(Integer idPadre) {
			this.idPadre.set(idPadre);
		}

		public TipoReporteRelacion getTipoRelacion() {
			return tipoRelacion.get();
		}

		public ObjectProperty<TipoReporteRelacion> tipoRelacionProperty() {
			return tipoRelacion;
		}

		public void setTipoRelacion(TipoReporteRelacion tipoRelacion) {
			this.tipoRelacion.set(tipoRelacion);
		}
		
		/**
		 * Puts the four form fields back to their initial values, leaving lista and reportes
		 * untouched.
		 */
		private void clearForm() {
			this.nombre.set("");
			this.idPadre.set(0);
			this.tipoRelacion.set(null);
			this.reporte.set(null);
		}

		public Validator getReporteVal() {
			return reporteValidator;
		}

		/**
		 * saveCommand is still null until initialize has run.
		 */
		@Override
		public ObservableValue<Boolean> busyProperty() {
			return saveCommand.runningProperty();
		}

}
