/*
 * Holds the editable state of an INE complement form for a JavaFX view: the chosen process,
 * committee, scope, accounting ids and a list of entity assignments, plus the choice lists that
 * feed the selectors. After initialize() wires listeners and validators, changes to proceso or
 * comite recompute four enabled flags that decide which sub-form the view enables. setEntidad
 * loads a complement VO into the properties, and getEntidad builds a fresh VO from them.
 * Validation is split into two field-level composites for the two entity sub-forms and a
 * form-level composite of three cross-field rules keyed on process and committee.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.EntidadINEComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.INEComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.AmbitoINEComplemento;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoComiteINEComplemento;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoProcesoINEComplemento;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.local.ui.helpers.DomicilioHelper;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ObservableRuleBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.util.ArrayList;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Implements PaneModel so the pane can read and write an INEComplementoVO and report its busy
 * state through the save command.
 */
public class INEModel implements PaneModel<INEComplementoVO> {

	private final ObjectProperty<TipoProcesoINEComplemento> proceso = new SimpleObjectProperty<>();
	private final ObjectProperty<TipoComiteINEComplemento> comite = new SimpleObjectProperty<>();
	private final ObjectProperty<AmbitoINEComplemento> ambito = new SimpleObjectProperty<>();
	private final StringProperty contabilidad = new SimpleStringProperty();
	private final StringProperty contabilidadE1 = new SimpleStringProperty();
	private final StringProperty contabilidadE2 = new SimpleStringProperty();
	private final ObjectProperty<EstadoTO> entidadE1 = new SimpleObjectProperty<>();
	private final ObjectProperty<EstadoTO> entidadE2 = new SimpleObjectProperty<>();
	private final ObjectProperty<PaisTO> pais = new SimpleObjectProperty<>();
	/**
	 * All four flags start false, so nothing beyond the selectors is enabled until a non-null
	 * proceso arrives; within this class only actualizarVistas writes them.
	 */
	private BooleanProperty comiteEnabled = new SimpleBooleanProperty(false);
	private BooleanProperty contabilidadEnabled = new SimpleBooleanProperty(false);
	private BooleanProperty entidad1Enabled = new SimpleBooleanProperty(false);
	private BooleanProperty entidad2Enabled = new SimpleBooleanProperty(false);
	
	/**
	 * Assignments shown to the user; both cantidad bindings follow its size, and getEntidad and
	 * setEntidad copy it out and in.
	 */
	private final ObservableList<EntidadINEComplementoVO> entidades = FXCollections.observableArrayList();
	private final ObservableList<TipoProcesoINEComplemento> procesos = FXCollections.observableArrayList();
	private final ObservableList<TipoComiteINEComplemento> comites = FXCollections.observableArrayList();
	private final ObservableList<AmbitoINEComplemento> ambitos = FXCollections.observableArrayList();
	private final ObservableList<EstadoTO> estados = FXCollections.observableArrayList();
	
	/**
	 * Every validator and the command stay null until initialize() runs, so their getters and
	 * busyProperty must not be used before it.
	 */
	private Command saveCommand;
	private Validator procesoAValidator;
	private Validator comiteEValidator;
	private Validator ambitoValidator;
	private Validator contabilidadValidator;
	private Validator contabiliadE1Validator;
	private Validator contabiliadE2Validator;
	private Validator entidadE1Validator;
	private Validator entidadE2Validator;
	private CompositeValidator formValidator = new CompositeValidator();
	private CompositeValidator campañaValidator = new CompositeValidator();
	private CompositeValidator estatalValidator = new CompositeValidator();
	private Validator cantidadE1Validator;
	private IntegerBinding cantidadE1;
	private Validator cantidadE2Validator;
	private IntegerBinding cantidadE2;

	private ObservableRuleBasedValidator guardar1Validator;
	private ObservableRuleBasedValidator guardar2Validator;
	private ObservableRuleBasedValidator guardar3Validator;

	public INEModel() {
	}

	/**
	 * Must run once before the model is used: it fills the choice lists that setEntidad searches
	 * and creates every validator. A second call would append the enum values again and register
	 * extra listeners.
	 */
	public void initialize() {

		procesos.addAll(TipoProcesoINEComplemento.values());
		comites.addAll(TipoComiteINEComplemento.values());
		ambitos.addAll(AmbitoINEComplemento.values());
		// A PaisTO with id 1 is set as the country before DomicilioHelper.cambiaEstados receives
		// it together with the estados list the view binds.
		PaisTO p = new PaisTO();
		p.setidPais(1);
		pais.set(p);
		DomicilioHelper.cambiaEstados(pais, estados);
		
		// Null values are skipped, so clearing proceso, as clearForm does, leaves the enabled
		// flags as they were.
		proceso.addListener((observable, oldValue, newValue) -> {
			if (newValue != null && oldValue != newValue) {
				actualizarVistas();
			}
		});
		
		comite.addListener((observable, oldValue, newValue) -> {
			if (newValue != null && oldValue != newValue) {
				actualizarVistas();
			}
		});
		
		procesoAValidator = ValidationUtils.createNotNullValidator(proceso, "Proceso requerido");
		comiteEValidator = ValidationUtils.createNotNullValidator(comite, "Ambito requerido");
		ambitoValidator = ValidationUtils.createNotNullValidator(ambito, "Calle es requerido");
		contabilidadValidator = ValidationUtils.createNotEmptyValidator(contabilidad, "Contabilidad es requerido");
		contabiliadE1Validator = ValidationUtils.createNotEmptyValidator(contabilidadE1, "Contabilidad es requerido");
		contabiliadE2Validator = ValidationUtils.createNotEmptyValidator(contabilidadE2, "Contabilidad es requerido");
		entidadE1Validator = ValidationUtils.createNotNullValidator(entidadE1, "Entidad es requerido");
		entidadE2Validator = ValidationUtils.createNotNullValidator(entidadE2, "Entidad es requerido");
		
		// cantidadE1 and cantidadE2 both follow the size of the same entidades list, so their
		// validators always agree; each is valid only when at least one assignment exists.
		cantidadE1 = Bindings.size(entidades);
		cantidadE1Validator = new FunctionBasedValidator<>(cantidadE1, value -> value.intValue() > 0,
				ValidationMessage.error("Debe haber una asignacion al menos."));
		
		cantidadE2 = Bindings.size(entidades);
		cantidadE2Validator = new FunctionBasedValidator<>(cantidadE2, value -> value.intValue() > 0,
				ValidationMessage.error("Debe haber una asignacion al menos."));
		
		
		// Each guardar rule yields true through otherwise(true) when its condition does not apply,
		// so only the rule matching the current process can fail. Example: ORDINARIO with
		// EJECUTIVO_NACIONAL and contabilidad empty fails rule 1, while rules 2 and 3 stay valid.
		guardar1Validator = new ObservableRuleBasedValidator();
		guardar1Validator.addRule(
		    Bindings.when(proceso.isEqualTo(TipoProcesoINEComplemento.ORDINARIO).and(comite.isEqualTo(TipoComiteINEComplemento.EJECUTIVO_NACIONAL)))
	        .then(Bindings.isNotEmpty(contabilidad)).otherwise(true),
		    ValidationMessage.error("Para proceso Ordinario Comité Ejecutivo Nacional Contabilidad es Requerido."));
		
		guardar2Validator = new ObservableRuleBasedValidator();
		guardar2Validator.addRule(
			    Bindings.when(proceso.isEqualTo(TipoProcesoINEComplemento.PRECAMPANIA).or(proceso.isEqualTo(TipoProcesoINEComplemento.CAMPANIA)))
		        .then(cantidadE1Validator.getValidationStatus().isValid()).otherwise(true),
			    ValidationMessage.error("Proceso Campaña o PreCampaña se requiere al menos una entidad."));
		
		// A null comite counts as not equal to EJECUTIVO_NACIONAL here, so ORDINARIO with no
		// committee chosen yet still demands at least one entity.
		guardar3Validator = new ObservableRuleBasedValidator();
		guardar3Validator.addRule(
			    Bindings.when(proceso.isEqualTo(TipoProcesoINEComplemento.ORDINARIO).and(comite.isNotEqualTo(TipoComiteINEComplemento.EJECUTIVO_NACIONAL)))
		        .then(cantidadE2Validator.getValidationStatus().isValid()).otherwise(true),
			    ValidationMessage.error("Proceso Ordinario Comité Ejecutivo Estatal o Directivo Estatal se requiere al menos una entidad."));
		
		// Field-level checks for the sub-form that entidad2Enabled turns on (any process other
		// than ORDINARIO); procesoAValidator is shared with estatalValidator.
		campañaValidator.addValidators(procesoAValidator, entidadE2Validator, ambitoValidator, contabiliadE2Validator);
		
		// Field-level checks for the sub-form that entidad1Enabled turns on, used with ORDINARIO
		// and a committee other than EJECUTIVO_NACIONAL.
		estatalValidator.addValidators(procesoAValidator, comiteEValidator, entidadE1Validator, contabiliadE1Validator);
		
		// formValidator holds only the three cross-field rules; the field validators and the two
		// composites above are not part of it.
		formValidator.addValidators(guardar1Validator, guardar2Validator, guardar3Validator);
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
			}
		});
		
	}
	
	/**
	 * Recomputes the flags from scratch: all four are cleared, then one branch re-enables.
	 * ORDINARIO enables the committee selector plus either contabilidad (EJECUTIVO_NACIONAL) or
	 * entity sub-form 1 (any other committee); a null committee leaves only the selector on. Any
	 * other process enables only sub-form 2, e.g. CAMPANIA gives entidad2Enabled true and the rest
	 * false.
	 */
	private void actualizarVistas() {
		comiteEnabled.set(false);
		contabilidadEnabled.set(false);
		entidad1Enabled.set(false);
		entidad2Enabled.set(false);
		if (proceso.get() != null && proceso.get().equals(TipoProcesoINEComplemento.ORDINARIO)) {
			comiteEnabled.set(true);
			if (comite.get() != null && comite.get().equals(TipoComiteINEComplemento.EJECUTIVO_NACIONAL)) {
				contabilidadEnabled.set(true);
			} else if(comite.get() != null && !comite.get().equals(TipoComiteINEComplemento.EJECUTIVO_NACIONAL)){
				entidad1Enabled.set(true);
			}
		} else {
			entidad2Enabled.set(true);
		}
	}

	@Override
	public INEComplementoVO getEntidad() {
		// Builds a new VO on each call; only proceso, comite, contabilidad and entidades are
		// copied, each only when set.
		INEComplementoVO entidad = new INEComplementoVO();
		if (proceso.get() != null)
			entidad.setTipoProceso(proceso.get().getTipo());
		if (comite.get() != null)
			entidad.setTipoComite(comite.get().getTipo());
		// An empty string still passes this check, so after clearForm the VO receives "" rather
		// than no id.
		if (contabilidad.get() != null)
			entidad.setIdContabilidad(contabilidad.get());
		// Entries go into a new ArrayList, so later adds or removes in entidades do not change the
		// returned VO's list; with no entries the VO's list is left as the VO created it.
		if (entidades.size() > 0) {
			entidad.setEntidadLista(new ArrayList<EntidadINEComplementoVO>());
			entidad.getEntidadLista().addAll(entidades);
		}
		return entidad;
	}

	@Override
	public void setEntidad(INEComplementoVO entidad) {
		// entidad must not be null. A code that is null or not positive leaves the current
		// selection unchanged rather than clearing it.
		if (entidad.getTipoProceso() != null && entidad.getTipoProceso() > 0) {
			// Finds the constant whose getTipo equals the code in procesos, which is empty before
			// initialize(); an unknown code sets null. A non-null change fires the listener and
			// refreshes the enabled flags.
			proceso.set(procesos.stream().filter(y -> entidad.getTipoProceso().intValue() == y.getTipo())
					.findFirst().orElse(null));
		}
		if (entidad.getTipoComite() != null && entidad.getTipoComite() > 0) {
			comite.set(comites.stream().filter(y -> entidad.getTipoComite().intValue() == y.getTipo())
					.findFirst().orElse(null));
		}

		// A null or empty id keeps the previous contabilidad.
		if (entidad.getIdContabilidad() != null && entidad.getIdContabilidad().length() > 0) {
			contabilidad.set(entidad.getIdContabilidad());
		}
		// A null or empty list leaves the current entidades in place.
		if (entidad.getEntidadLista() != null && entidad.getEntidadLista().size() > 0) {
			// Entries replace whatever entidades already holds, so loading twice does not
			// duplicate entries.
			entidades.setAll(entidad.getEntidadLista());
		}
	}
	
	/**
	 * Resets the selections and text fields but not the entidades list; text goes to "" rather
	 * than null. Because the listeners ignore null, the enabled flags keep their last state.
	 */
	public void clearForm() {
		proceso.set(null);
		comite.set(null);
		ambito.set(null);
		contabilidad.set("");
		contabilidadE1.set("");
		contabilidadE2.set("");
		entidadE1.set(null);
		entidadE2.set(null);
	}
	
	/**
	 * Resets only the two sub-form 1 fields that estatalValidator checks, leaving proceso and
	 * comite as they are.
	 */
	public void clearFormE1() {
		contabilidadE1.set("");
		entidadE1.set(null);
	}
	
	/**
	 * Resets the sub-form 2 fields that campañaValidator checks, leaving proceso as it is.
	 */
	public void clearFormE2() {
		entidadE2.set(null);
		contabilidadE2.set("");
		ambito.set(null);
	}

	public TipoProcesoINEComplemento getProceso() {
		return proceso.get();
	}

	public ObjectProperty<TipoProcesoINEComplemento> procesoProperty() {
		return proceso;
	}

	public void setProceso(TipoProcesoINEComplemento proceso) {
		this.proceso.set(proceso);
	}

	public TipoComiteINEComplemento getComite() {
		return comite.get();
	}

	public ObjectProperty<TipoComiteINEComplemento> comiteProperty() {
		return comite;
	}

	public void setComite(TipoComiteINEComplemento comite) {
		this.comite.set(comite);
	}

	public AmbitoINEComplemento getAmbito() {
		return ambito.get();
	}

	public ObjectProperty<AmbitoINEComplemento> ambitoProperty() {
		return ambito;
	}

	public void setAmbito(AmbitoINEComplemento ambito) {
		this.ambito.set(ambito);
	}

	public EstadoTO getEntidadE1() {
		return entidadE1.get();
	}

	public ObjectProperty<EstadoTO> entidadE1Property() {
		return entidadE1;
	}

	public void setEntidadE1(EstadoTO entidadE1) {
		this.entidadE1.set(entidadE1);
	}

	public EstadoTO getEntidadE2() {
		return entidadE2.get();
	}

	public ObjectProperty<EstadoTO> entidadE2Property() {
		return entidadE2;
	}

	public void setEntidadE2(EstadoTO entidadE2) {
		this.entidadE2.set(entidadE2);
	}

	public String getContabilidad() {
		return contabilidad.get();
	}

	public StringProperty contabilidadProperty() {
		return contabilidad;
	}

	public void setContabilidad(String contabilidad) {
		this.contabilidad.set(contabilidad);
	}
	
	public String getContabilidadE1() {
		return contabilidadE1.get();
	}

	public StringProperty contabilidadE1Property() {
		return contabilidadE1;
	}

	public void setContabilidadE2(String contabilidadE2) {
		this.contabilidadE2.set(contabilidadE2);
	}
	
	public String getContabilidadE2() {
		return contabilidadE2.get();
	}

	public StringProperty contabilidadE2Property() {
		return contabilidadE2;
	}

	public void setContabilidadE1(String contabilidadE1) {
		this.contabilidadE1.set(contabilidadE1);
	}
	
	public ObservableList<TipoProcesoINEComplemento> getProcesos() {
		return procesos;
	}

	public ObservableList<TipoComiteINEComplemento> getComites() {
		return comites;
	}

	public ObservableList<AmbitoINEComplemento> getAmbitos() {
		return ambitos;
	}

	public ObservableList<EstadoTO> getEstados() {
		return estados;
	}
	
	public ObservableList<EntidadINEComplementoVO> getEntidades() {
		return entidades;
	}
	
	public BooleanProperty comiteEnabledProperty() {
		return comiteEnabled;
	}
	
	public BooleanProperty contabilidadEnabledProperty() {
		return contabilidadEnabled;
	}
	
	public BooleanProperty entidad1EnabledProperty() {
		return entidad1Enabled;
	}
	
	public BooleanProperty entidad2EnabledProperty() {
		return entidad2Enabled;
	}

	public Command getSaveCommand() {
		return saveCommand;
	}
	
	/**
	 * Reflects only the three cross-field rules, not the field-level validators.
	 */
	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	public Validator getProcesoAValidator() {
		return procesoAValidator;
	}

	public Validator getComiteEValidator() {
		return comiteEValidator;
	}

	public Validator getAmbitoValidator() {
		return ambitoValidator;
	}

	public Validator getContabilidadValidator() {
		return contabilidadValidator;
	}

	public Validator getContabilidadE1Validator() {
		return contabiliadE1Validator;
	}
	
	public Validator getContabilidadE2Validator() {
		return contabiliadE2Validator;
	}
	
	public Validator getEntidadE1Validator() {
		return entidadE1Validator;
	}
	
	public Validator getEntidadE2Validator() {
		return entidadE2Validator;
	}
	
	public CompositeValidator getFormValidator() {
		return formValidator;
	}
	
	public CompositeValidator getCampañaValidator() {
		return campañaValidator;
	}
	
	public CompositeValidator getEstatalValidator() {
		return estatalValidator;
	}
	
	public Validator getCantidadE1Validator() {
		return cantidadE1Validator;
	}
	
	public Validator getCantidadE2Validator() {
		return cantidadE2Validator;
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Reports the save command's running state; saveCommand is null until initialize() runs,
		// so calling this earlier throws.
		return saveCommand.runningProperty();
	}

}
