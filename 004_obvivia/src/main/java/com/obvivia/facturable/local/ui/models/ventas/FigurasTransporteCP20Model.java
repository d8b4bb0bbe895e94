/*
 * Backs a form that builds a list of transport figures (OperadorTO). The user picks an operator
 * type, then a figure from a list that is reloaded for that type, then one or more transport
 * parts. agregarFigura stamps the type and the parts onto the chosen figure, appends it to lista
 * and resets the three selections. initialize must run first, because it fills the option lists
 * and creates the validators and the save command that busyProperty reads. lista is the entity
 * exchanged with the host pane through getEntidad and setEntidad.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoOperador;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.ParteTransporte;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComExtService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.io.Tupla;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.util.Arrays;
import java.util.stream.Collectors;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class FigurasTransporteCP20Model implements PaneModel<ObservableList<OperadorTO>> {
	
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	private final IComExtService comExtService = BeanUtil.getBean(IComExtService.class);
	
	/**
	 * These are the current selections of the add form. tipo drives the figure list through the
	 * listener registered in initialize.
	 */
	private final ObjectProperty<TipoOperador> tipo = new SimpleObjectProperty<>();
	private final ObjectProperty<OperadorTO> figura = new SimpleObjectProperty<>();
	/**
	 * Holds the transport parts chosen for the figure being added, exposed through
	 * parteTrasporteProperty. It is separate from partesTransporte, which holds the options
	 * offered.
	 */
	private final ObservableList<Tupla> parteTrasporte=FXCollections.observableArrayList();
	
	private final ObservableList<TipoOperador> tipos = FXCollections.observableArrayList();
	private final ObservableList<OperadorTO> figuras = FXCollections.observableArrayList();
	
	private final ObservableList<Tupla> partesTransporte = FXCollections.observableArrayList();
	/**
	 * Accumulates the figures added so far and is the value this pane model exposes as its entity.
	 */
	private final ObservableList<OperadorTO> lista = FXCollections.observableArrayList();
	
	private Command saveCommand;
	private Validator tipoValidator;
	private Validator figuraValidator;
	private Validator parteTransporteValidator;
	private CompositeValidator formValidator=new CompositeValidator();
	/**
	 * addValidator gates agregarFigura and combines the type, figure and transport-part checks
	 * once initialize has created them.
	 */
	private CompositeValidator addValidator=new CompositeValidator();
	
	
	public void initialize(){
		// Only these two operator types are offered. The figure list starts with owners, the same
		// list the listener loads for PROPIETARIO.
		tipos.addAll(Arrays.asList(TipoOperador.PROPIETARIO, TipoOperador.ARRENDATARIO));
		figuras.addAll(comExtService.getPropietarios());
		partesTransporte.addAll(comExtService.getParteTransporte());
		tipoValidator = ValidationUtils.createNotNullValidator(tipo, "El tipo figura es requerido");
		figuraValidator = ValidationUtils.createNotNullValidator(figura, "La figura es requerida");
		parteTransporteValidator = ValidationUtils.createNotEmptyValidator(parteTrasporte, "Parte de transporte es requerido");
		addValidator.addValidators(
				tipoValidator,figuraValidator,parteTransporteValidator);
		// reload the available figures whenever the operator type changes
		tipo.addListener((observable, oldValue, newValue)->{
			// A null type, as set by clearForm, leaves the current figure list in place instead of
			// emptying it.
			if(newValue!=null && oldValue!=newValue){
				if(newValue.equals(TipoOperador.PROPIETARIO)){
					// Clearing before adding replaces the options, so figures of the previous type
					// stop being selectable. For example, switching from PROPIETARIO to
					// ARRENDATARIO swaps the owners for lessees.
					figuras.clear();
					figuras.addAll(comExtService.getPropietarios());
				} else{
					figuras.clear();
					figuras.addAll(comExtService.getArrendatarios());
				}
			}
		});
		saveCommand=new DelegateCommand(()->new Action(){
			@Override
			protected void action() throws Exception {
				
			}
			
		});
	}
	

	@Override
	public ObservableList<OperadorTO> getEntidad() {
		return lista;
	}

	@Override
	public void setEntidad(ObservableList<OperadorTO> entidad) {
		// Copies the elements into the existing list instead of swapping the list, so anything
		// bound to lista keeps observing the same instance.
		lista.clear();
		lista.addAll(entidad);
	}
	
	public TipoOperador getTipoOperador() {
		return tipo.get();
	}

	public ObjectProperty<TipoOperador> tipoOperadorProperty() {
		return tipo;
	}

	public void setTipoOperador(TipoOperador tipo) {
		this.tipo.set(tipo);
	}

	public OperadorTO getFigura() {
		return figura.get();
	}

	public ObjectProperty<OperadorTO> figuraProperty() {
		return figura;
	}

	public void setFigura(OperadorTO figura) {
		this.figura.set(figura);
	}

	public Command getSaveCommand() {
		return saveCommand;
	}

	public ValidationStatus formValidation(){
		return formValidator.getValidationStatus();
	}

	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	public CompositeValidator getAddValidator() {
		return addValidator;
	}

	public ObservableList<OperadorTO> getLista() {
		return lista;
	}

	public ObservableList<TipoOperador> getTipos() {
		return tipos;
	}

	public ObservableList<Tupla> getPartesTransporte() {
		return partesTransporte;
	}

	public ObservableList<OperadorTO> getFiguras() {
		return figuras;
	}

	public ObservableList<Tupla> parteTrasporteProperty(){
		return parteTrasporte;
	}

	public Validator getTipoValidator() {
		return tipoValidator;
	}

	public Validator getFiguraValidator() {
		return figuraValidator;
	}

	public Validator getParteTransporteValidator() {
		return parteTransporteValidator;
	}
	
	public void agregarFigura(){
		// Nothing happens unless addValidator reports the type, figure and transport-part
		// selections as valid.
		if (addValidator.getValidationStatus().isValid()){
			OperadorTO to=new OperadorTO();
			// The selected figure instance itself receives the type id and the parts and is then
			// appended, so the entry in lista is the same object the figure list offered.
			to=figura.get();
			to.setIdTipoOperador(tipo.get().getTipo());
			to.setPartesTransporte(
					parteTrasporte.stream()
					.map(p-> ParteTransporte.fromClaveToParteTransporte(p.getClave()))
					.collect(Collectors.toList())
					);
			lista.add(to);
			// Resetting after the add empties all three selections, so the next add needs fresh
			// choices.
			clearForm();
		}
	}
	
	public void clearForm(){
		tipo.set(null);
		figura.set(null);
		parteTrasporte.clear();
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// saveCommand is created in initialize, so this can only be called after initialize has
		// run.
		return saveCommand.runningProperty();
	}

}
