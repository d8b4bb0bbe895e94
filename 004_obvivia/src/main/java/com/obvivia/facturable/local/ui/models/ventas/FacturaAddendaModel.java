/*
 * Backs a JavaFX form that edits the addendas attached to one fiscal voucher (CFD) and saves the
 * selected one through IFacturacionService. initialize loads the catalog of available addendas and
 * builds the save command. setEntidad receives the voucher and preselects a catalog entry, and
 * setAddendaFromTO loads or creates the Addenda tree for a chosen entry. The observable maps
 * exposed by getters hold entered values, property metadata, validators and nodes, keyed by
 * property or detail name. Saving copies those values back into the Addenda tree before calling
 * the service, and clearForm resets all this shared state after a successful save.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.addenda.AddendaTO;
import com.obvivia.facturable.comprobantesFiscales.to.addenda.CfdAddendaTO;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Addenda;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.AddendaCampo;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.AddendaDetalle;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Opcion;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Propiedad;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Row;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.domain.ventas.AddendaDetalleRecordVO;
import com.obvivia.facturable.fservices.domain.ventas.CfdAddendaEdicionVO;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.scene.Node;

public class FacturaAddendaModel implements PaneModel<CfdAddendaEdicionVO> {
		
	/**
	 * Resolved from BeanUtil when the model is constructed, so the bean must already be available
	 * at that point.
	 */
	private IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);

	private final ObjectProperty<CfdAddendaEdicionVO> entity = new SimpleObjectProperty<>();
	
	private final ObjectProperty<AddendaTO> addendaObj = new SimpleObjectProperty<>();
	
	private final ObjectProperty<Addenda> addenda = new SimpleObjectProperty<>();

	private final ObservableList<AddendaTO> addendas = FXCollections.observableArrayList();
	
	/**
	 * Keyed by property name; the held type must match the property's tipo (Opcion for DROPDOWN,
	 * LocalDate for FECHA, String for LABEL and CAPTURA), because setCamposRow casts to that type
	 * and a mismatch throws ClassCastException.
	 */
	private final ObservableMap<String, ObjectProperty<?>> valores = FXCollections.observableHashMap();
	
	/**
	 * Maps a detail name to its table rows; both fillValuesDetalleAddenda and setDetalleValores
	 * call methods on the looked-up list without a null check, so every detail of the current
	 * addenda needs an entry here.
	 */
	private final ObservableMap<String, ObservableList<AddendaDetalleRecordVO>> propiedadesDetalle = FXCollections.observableHashMap();;
	
	private final ObservableMap<String, Propiedad> propiedades = FXCollections.observableHashMap();;

	private final ObservableMap<String, Validator> validators = FXCollections.observableHashMap();;
	
	private final ObservableMap<String, Node> campos = FXCollections.observableHashMap();;

	
	
	private Command saveCommand;
	
	private CompositeValidator formValidator = new CompositeValidator();
	
	private CompositeValidator detalleValidator = new CompositeValidator();
	
	/**
	 * Must run before busyProperty or getSaveCommand are used, since saveCommand stays null until
	 * this method assigns it.
	 */
	public void initialize() {

		addendas.addAll(facturacionService.getAddendas());
		
		saveCommand = new DelegateCommand(() -> new Action() {
	        @Override
	        protected void action() {
	        	// When the form is invalid the action does nothing and shows no notification.
	        	if(formValidator.getValidationStatus().isValid()) {
	        		// Runs first so the Addenda tree holds the latest form values before it is
	        		// sent to the service.
	        		setCamposAddenda();
	        		CfdAddendaTO to = new CfdAddendaTO();
	        		
	        		to.setIdAdenda(addendaObj.get().getIdAdenda());
	        		to.setIdCfd(entity.get().getIdCfd());
	        		to.setIdDocumento(0);
	        		
	        		ResultadoWS rws = facturacionService.agregaComprobanteAdenda(to, addenda.get());
	        		
	        		if(rws.isSuccess()) {
	        			// Notifications and clearForm are posted to the JavaFX application thread
	        			// with Platform.runLater.
	        			Platform.runLater(() -> {
	        				NotificationHelper.showConformationNotif("Addenda", "Addenda Generada exitosamente.", null);
	        				clearForm();
	        			});
	        		}
	        		else {
	        			Platform.runLater(() -> {
		        			NotificationHelper.showErrorNotif("Addenda", "Error al generar la addenda ." + rws.getMensaje(), null);
		            	});
	        		}
	        	}	        	
	        }
	    });

	}

	@Override
	public CfdAddendaEdicionVO getEntidad() {
		return entity.get();
	}

	@Override
	public void setEntidad(CfdAddendaEdicionVO e) {

		this.entity.set(e);
		
		// Only the first key yielded by the map's iterator is considered; if no catalog entry has
		// that id, addendaObj is set to null.
		if(e.getAddendasCfd()!=null && e.getAddendasCfd().size()>0) {
			int idAddenda = e.getAddendasCfd().keySet().iterator().next();
			addendaObj.set(addendas.stream().filter(x -> x.getIdAdenda() == idAddenda).findFirst().orElse(null));						
		}
		
		
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty();
	}

	/**
	 * Requires entity to be set. A key mapped to null is filled from the saved addenda, and a
	 * missing key gets a new addenda built from the catalog entry. An existing non-null value is
	 * reused, so edits survive switching between addendas.
	 */
	public void setAddendaFromTO(AddendaTO addenda) {
		
		if(entity.get().getAddendasCfd().containsKey(addenda.getIdAdenda())) {
			if(entity.get().getAddendasCfd().get(addenda.getIdAdenda())==null ) {
				entity.get().getAddendasCfd().put(addenda.getIdAdenda(), facturacionService.getAddendaCfd(entity.get().getIdCfd(), addenda.getIdAdenda()));				
			}
		}
		else {
			entity.get().getAddendasCfd().put(addenda.getIdAdenda(), facturacionService.getAddendaNueva(entity.get().getIdCfd(), addenda));
		}
		
		// Covers getAddendaCfd returning null; for example, id 5 mapped to null whose lookup
		// yields null falls through to getAddendaNueva here.
		if(entity.get().getAddendasCfd().get(addenda.getIdAdenda())==null) {
			entity.get().getAddendasCfd().put(addenda.getIdAdenda(), facturacionService.getAddendaNueva(entity.get().getIdCfd(), addenda));			
		}
		
		this.addenda.set(entity.get().getAddendasCfd().get(addenda.getIdAdenda()));
	}
	
	/**
	 * After this, methods that read entity or addenda will fail until setEntidad and
	 * setAddendaFromTO are called again.
	 */
	public void clearForm() {
		entity.set(null);
		addenda.set(null);
		addendaObj.set(null);
        valores.clear();
        propiedadesDetalle.clear();
		propiedades.clear();
		validators.clear();
		campos.clear();
	}

	/**
	 * Turns each stored detail value into a table row, cloning each property so that editing a row
	 * does not change the Addenda. Rows are appended to the existing list, so calling this twice
	 * duplicates them.
	 */
	public void fillValuesDetalleAddenda() {
		for(AddendaDetalle detalle : addenda.get().getDetalles()) {
			
			ObservableList<AddendaDetalleRecordVO> records = propiedadesDetalle.get(detalle.getName());
						
			for(AddendaCampo registro : detalle.getValores()) {
				AddendaDetalleRecordVO cRow = new AddendaDetalleRecordVO();
				cRow.setOrder(registro.getOrden());
				cRow.setDetalleNombre(detalle.getName());

				// Counts columns, not rows. Only the properties of the first Row are read; with
				// three properties, columns 1 to 3 are set, and any property past the tenth
				// matches no case and is dropped.
				int numRow = 1;
				for(Propiedad prop : registro.getRows().get(0).getPropiedades()) {
					switch (numRow) {
					case 1:
						cRow.setColumn1((Propiedad) prop.clone());
						break;
					case 2:
						cRow.setColumn2((Propiedad) prop.clone());
						break;
					case 3:
						cRow.setColumn3((Propiedad) prop.clone());
						break;
					case 4:
						cRow.setColumn4((Propiedad) prop.clone());
						break;
					case 5:
						cRow.setColumn5((Propiedad) prop.clone());
						break;
					case 6:
						cRow.setColumn6((Propiedad) prop.clone());
						break;
					case 7:
						cRow.setColumn7((Propiedad) prop.clone());
						break;
					case 8:
						cRow.setColumn8((Propiedad) prop.clone());
						break;
					case 9:
						cRow.setColumn9((Propiedad) prop.clone());
						break;
					case 10:
						cRow.setColumn10((Propiedad) prop.clone());
						break;
					}
					
					numRow++;
				}
				
				records.add(cRow);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private void setCamposAddenda(){
		for(AddendaCampo campo : addenda.get().getCampos()){
			setCampoAddeda(campo);
		}
		
		for(AddendaDetalle detalle : addenda.get().getDetalles()) {
			setDetalleValores(detalle);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void setCampoAddeda(AddendaCampo campo) {
		for(AddendaCampo subC : campo.getCampos()) {
			setCampoAddeda(subC);
		}

		for(Row row : campo.getRows()) {
			setCamposRow(row);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void setCamposRow(Row row) {		
		for(Propiedad prop : row.getPropiedades()) {
			if (valores.containsKey(prop.getName())) {
				switch(prop.getTipo()){
				case DROPDOWN:
					Opcion opcion = ((ObjectProperty<Opcion>)valores.get(prop.getName())).get();
					prop.setValue(opcion != null ? opcion.getValue() : null);
					break;
				case LABEL:
					prop.setValue(((ObjectProperty<String>)valores.get(prop.getName())).get());
					break;
				case FECHA:
					// The date is formatted with the property's mascara as a DateTimeFormatter
					// pattern; with no date or no mask, the previous value is kept.
					if(valores.get(prop.getName())!=null && ((ObjectProperty<LocalDate>)valores.get(prop.getName())).get()!=null && prop.getMascara()!=null) {
						prop.setValue(((ObjectProperty<LocalDate>)valores.get(prop.getName())).get().format(DateTimeFormatter.ofPattern(prop.getMascara())));
					}
					break;
				case CAPTURA:
					prop.setValue(((ObjectProperty<String>)valores.get(prop.getName())).get());
					break;
				}
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private void setDetalleValores(AddendaDetalle detalle) {
		detalle.getValores().clear();
		ObservableList<AddendaDetalleRecordVO> records = propiedadesDetalle.get(detalle.getName());
		if(records.size()>0) {
			for(AddendaDetalleRecordVO record : records) {
				AddendaCampo campo = new AddendaCampo();
				// Each rebuilt entry takes the detail's registro as its name and holds a single
				// Row.
				campo.setName(detalle.getRegistro());
				campo.setOrden(record.getOrder());
				campo.getRows().add(new Row());
				
				// Null columns are skipped, so positions close up; a record with only columns 1
				// and 3 set yields a row of two properties.
				if(record.getColumn1()!=null) {
					campo.getRows().get(0).getPropiedades().add((Propiedad) record.getColumn1().clone());
				}
				if(record.getColumn2()!=null) {
					campo.getRows().get(0).getPropiedades().add((Propiedad) record.getColumn2().clone());
				}
				if(record.getColumn3()!=null) {
					campo.getRows().get(0).getPropiedades().add((Propiedad) record.getColumn3().clone());
				}
				if(record.getColumn4()!=null) {
					campo.getRows().get(0).getPropiedades().add((Propiedad) record.getColumn4().clone());
				}
				if(record.getColumn5()!=null) {
					campo.getRows().get(0).getPropiedades().add((Propiedad) record.getColumn5().clone());
				}
				if(record.getColumn6()!=null) {
					campo.getRows().get(0).getPropiedades().add((Propiedad) record.getColumn6().clone());
				}
				if(record.getColumn7()!=null) {
					campo.getRows().get(0).getPropiedades().add((Propiedad) record.getColumn7().clone());
				}
				if(record.getColumn8()!=null) {
					campo.getRows().get(0).getPropiedades().add((Propiedad) record.getColumn8().clone());
				}
				if(record.getColumn9()!=null) {
					campo.getRows().get(0).getPropiedades().add((Propiedad) record.getColumn9().clone());
				}
				if(record.getColumn10()!=null) {
					campo.getRows().get(0).getPropiedades().add((Propiedad) record.getColumn10().clone());
				}
				
				detalle.getValores().add(campo);
			}
		}
	}	
	
	public Command getSaveCommand() {
		return saveCommand;
	}
	
	/**
	 * Returns the live status object of the composite form validator.
	 */
	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	/**
	 * The same validator the save action checks before saving.
	 */
	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	/**
	 * Exposed for the view; the save action checks only formValidator, never this one.
	 */
	public CompositeValidator getdetalleValidator() {
		return detalleValidator;
	}

	public Addenda getAddenda() {
		return addenda.get();
	}

	public ObjectProperty<Addenda> addendaProperty() {
		return addenda;
	}

	public void setAddenda(Addenda addenda) {
		this.addenda.set(addenda);
	}

	public AddendaTO getAddendaObj() {
		return addendaObj.get();
	}

	public ObjectProperty<AddendaTO> addendaObjProperty() {
		return addendaObj;
	}

	public void setAddendaObj(AddendaTO addendaObj) {
		this.addendaObj.set(addendaObj);
	}

	public ObservableList<AddendaTO> getAddendas() {
		return addendas;
	}

	/**
	 * The live map is returned, so the view and setCamposRow share one instance.
	 */
	public ObservableMap<String, ObjectProperty<?>> getValores() {
		return valores;
	}

	public ObservableMap<String, Propiedad> getPropiedades() {
		return propiedades;
	}

	/**
	 * Returned live; its lists are the ones setDetalleValores reads back on save.
	 */
	public ObservableMap<String, ObservableList<AddendaDetalleRecordVO>> getPropiedadesDetalle() {
		return propiedadesDetalle;
	}

	public ObservableMap<String, Validator> getValidators() {
		return validators;
	}

	public ObservableMap<String, Node> getCampos() {
		return campos;
	}

}
