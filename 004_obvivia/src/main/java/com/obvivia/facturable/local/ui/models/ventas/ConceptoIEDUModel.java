/*
 * Backs the view form for a student-education complement on a sale line: five observable fields
 * the view binds to, one validator per field combined into a composite, and conversion to and from
 * IEDUComplementoVO. initialize() creates the validators, fills the level list and creates the
 * save command, so it must run before any of those are read; until then their getters return null
 * and busyProperty fails. getEntidad builds a new VO from the current field values, setEntidad
 * copies only the non-empty values of a VO into the fields, and clearForm resets all five.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.IEDUComplementoVO;
import com.obvivia.facturable.fservices.domain.ventas.NivelEducativoIEDU;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ConceptoIEDUModel implements PaneModel<IEDUComplementoVO> {

	
	/**
	 * Starts as null, so nivelValidator reports "Nivel educativo es requerido" until a level is
	 * chosen or loaded by setEntidad.
	 */
	private final ObjectProperty<NivelEducativoIEDU> nivelEducativo = (ObjectProperty<NivelEducativoIEDU>) new SimpleObjectProperty<NivelEducativoIEDU>();
	private final StringProperty nombre = new SimpleStringProperty();
	private final StringProperty curp = new SimpleStringProperty( );
	private final StringProperty autRVOE = new SimpleStringProperty();
	private final StringProperty rfc = new SimpleStringProperty();	
	/**
	 * Choice list for the level selector; it is filled only in initialize, so calling initialize
	 * twice lists every level twice.
	 */
	private final ObservableList<NivelEducativoIEDU> niveles = FXCollections.observableArrayList();
	private Command saveCommand;
	
	private Validator nivelValidator;
	private Validator nombreValidator;
	private Validator autRVOEValidator;
	private Validator rfcValidator;
	private Validator curpValidator;
	/**
	 * Created empty at construction; initialize adds the five field validators, after which its
	 * status is valid only when all five are.
	 */
	private CompositeValidator formValidator =new CompositeValidator();
	
	

	public void initialize () {
		this.niveles.addAll ( NivelEducativoIEDU.values() );
		nombreValidator = ValidationUtils.createNotEmptyValidator(nombre, "Nombre Alumno es requerido");
		autRVOEValidator = ValidationUtils.createNotEmptyValidator(autRVOE, "No. Validez Oficial de estudios es requerido");
		curpValidator = ValidationUtils.createNotEmptyValidator(curp, "Curp es requerido");
		rfcValidator = ValidationUtils.createNotEmptyValidator(rfc, "rfc de pago es requerido");
		nivelValidator = ValidationUtils.createNotNullValidator(nivelEducativo, "Nivel educativo es requerido");
		// Every field validator is also exposed on its own so the view can mark individual
		// controls, while formValidation reports the combined result.
		formValidator.addValidators(nombreValidator,autRVOEValidator,curpValidator,rfcValidator,nivelValidator);
		// busyProperty reads this command's running state, so the command has to exist before the
		// view binds to busy.
		saveCommand = new DelegateCommand(()-> new  Action() {
			
			@Override
			protected void action() throws Exception {
				// no-op
			}
		});
		
	}
	
	

	@Override
	public IEDUComplementoVO getEntidad() {
		IEDUComplementoVO	entidad = new IEDUComplementoVO();
		// The concept id is always 0 here; this model has no id field to carry one.
		entidad.setIdConcepto(0);
		entidad.setAutRVOE(this.autRVOE.get());
		entidad.setCURP(this.curp.get());
		// Requires a selected level: with nivelEducativo null this line throws, so call it only
		// after formValidation is valid. The enum is stored by its name string, which setEntidad
		// turns back with fromString.
		entidad.setNivelEducativo(this.nivelEducativo.get().getNombre());
		entidad.setNombreAlumno(this.nombre.get());
		entidad.setRfcPago(this.rfc.get());
		return entidad;
	}

	@Override
	public void setEntidad(IEDUComplementoVO entidad) {
		// Each field is copied only when the VO value is non-null and non-empty, so a VO with a
		// blank CURP leaves the CURP already in the form unchanged; call clearForm first to load a
		// VO into an empty form.
		if (entidad.getAutRVOE() != null && entidad.getAutRVOE().length() > 0) {
			this.autRVOE.set(entidad.getAutRVOE());
		} 
		if (entidad.getCURP() != null && entidad.getCURP().length() > 0) {
			this.curp.set(entidad.getCURP());
		}
		if (entidad.getNivelEducativo() != null && entidad.getNivelEducativo().length() > 0) {
			this.nivelEducativo.set(NivelEducativoIEDU.fromString(entidad.getNivelEducativo()));
		}
		if (entidad.getNombreAlumno() != null && entidad.getNombreAlumno().length() > 0) {
			this.nombre.set(entidad.getNombreAlumno());
		}
		if (entidad.getRfcPago() != null && entidad.getRfcPago().length() > 0) {
			this.rfc.set(entidad.getRfcPago());
		}
		
	}

	/**
	 * Text fields go back to "" and the level to null, so nivelValidator reports the level as
	 * required again.
	 */
	public void clearForm() {
		this.nombre.set("");
		this.curp.set("");
		this.rfc.set("");
		this.autRVOE.set("");
		this.nivelEducativo.set(null);
	}
	


	public NivelEducativoIEDU getNivelEducativo() {
		return nivelEducativo.get();
	}

	public ObjectProperty<NivelEducativoIEDU> nivelEducativoProperty() {
		return nivelEducativo;
	}

	public void setNivelEducativo(NivelEducativoIEDU nivelEducativo) {
		this.nivelEducativo.set(nivelEducativo);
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

	public String getAduana() {
		return curp.get();
	}

	public StringProperty curpProperty() {
		return curp;
	}

	public void setCurp(String curp) {
		this.curp.set(curp);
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

	public String getAutRVOE() {
		return autRVOE.get();
	}

	public StringProperty autRVOEProperty() {
		return autRVOE;
	}

	public void setAutRVOE(String autRVOE) {
		this.autRVOE.set(autRVOE);
	}

	public ObservableList<NivelEducativoIEDU> getNiveles() {
		return niveles;
	}
	
	public Command getSaveCommand() {
		return saveCommand;
	}

	/**
	 * Status of the composite, recomputed from the current values of all five validators.
	 */
	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}
	
	public Validator getNombreValidator() {
		return nombreValidator;
	}

	public Validator getNivelValidator() {
		return nivelValidator;
	}


	public Validator getCurpValidator() {
		return curpValidator;
	}


	public Validator getAutRVOEValidator() {
		return autRVOEValidator;
	}

	public Validator getRfcValidator() {
		return rfcValidator;
	}
	public CompositeValidator getFormValidator() {
		return formValidator;
	}


	/**
	 * Busy exactly while the save command runs.
	 */
	@Override
	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty();
	}



	
}
