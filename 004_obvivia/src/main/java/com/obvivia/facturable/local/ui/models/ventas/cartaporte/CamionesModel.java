/*
 * Backs a form for editing, searching and deleting truck records, with the truck's linked
 * trailers, through JavaFX properties that a view binds to. initialize() must run first: it loads
 * the catalog lists, builds the validators, wires the listeners, runs an initial search and
 * creates the save, search and delete commands. Save turns the form properties into a CamionTO
 * with getEntidad(), sends it to the service, stores the returned id and then saves one link row
 * per selected trailer. setEntidad() runs the other way, resolving stored keys and ids against the
 * loaded catalog lists. Separate f-prefixed properties hold the search filters that
 * getSearchEntidad() reads.
 */
package com.obvivia.facturable.local.ui.models.ventas.cartaporte;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte.CConfigAutotransporte;
import com.obvivia.facturable.comprobantesFiscales.to.CamionRemolqueTO;
import com.obvivia.facturable.comprobantesFiscales.to.CamionTO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemolqueTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComExtService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.ObservableRuleBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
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

public class CamionesModel extends SimpleFormModel<CamionTO> {
	/**
	 * Both services are looked up once in the instance initializer and are used for every catalog
	 * load, search, save and delete.
	 */
	private final ICatalogosService catalogosService;
	private final IComExtService comExtService;

	/* Camiones */
	private final IntegerProperty id;
	/**
	 * Holds the selected vehicle configuration entry; its clave becomes the CConfigAutotransporte
	 * value on save, and its valor and clave decide whether trailers can be used.
	 */
	private final ObjectProperty<Tupla> confV;
	private final StringProperty placa;
	private final StringProperty modelo;
	private final ObjectProperty<OperadorTO> operador;
	/**
	 * Weight as typed text; getEntidad parses it into a BigDecimal, so it must be numeric when
	 * non-empty.
	 */
	private final StringProperty pesoBruto;
	private final ObjectProperty<Tupla> permisoSCT;
	private final StringProperty noPermisoSCT;
	private final StringProperty aseguradoraRC;
	private final StringProperty noPolizaRC;
	private final StringProperty aseguradoraMA;
	private final StringProperty noPolizaMA;
	private final StringProperty aseguradoraC;
	private final StringProperty noPolizaC;
	private final ObjectProperty<RemolqueTO> remolque;

	/* Camiones filtros */
	private final IntegerProperty fid;
	private final ObjectProperty<OperadorTO> foperador;
	private final ObjectProperty<Tupla> fconfV;
	private final StringProperty fplaca;
	private final StringProperty fnoPermisoSCT;
	private final StringProperty fmodelo;

	/**
	 * Catalogs filled once in initialize; setEntidad finds combo values by matching keys against
	 * these lists, so they must be loaded before any record is shown.
	 */
	private final ObservableList<Tupla> tiposConfV;
	private final ObservableList<OperadorTO> tiposOperador;
	private final ObservableList<Tupla> tiposPermisoSCT;
	private final ObservableList<RemolqueTO> remolques;
	/**
	 * Trailers chosen for the current truck; save turns each one into a link row, and setEntidad
	 * rebuilds the list from the stored links.
	 */
	private final ObservableList<RemolqueTO> remolqueSel;

	private Validator confValidator;
	private Validator placaValidator;
	private Validator modeloValidator;
	private Validator operadorValidator;

	/**
	 * View enable flags; only actualizarVistas changes them, and it recomputes all five from the
	 * current form values each time.
	 */
	private BooleanProperty noPolizaRCEnabled = new SimpleBooleanProperty(false);
	private BooleanProperty noPolizaMAEnabled = new SimpleBooleanProperty(false);
	private BooleanProperty noPolizaCEnabled = new SimpleBooleanProperty(false);
	private BooleanProperty permSCTEnabled = new SimpleBooleanProperty(false);
	private BooleanProperty usoRemolqueEnabled = new SimpleBooleanProperty(false);

	/**
	 * Conditional rules: each one passes unless its main field is set, and then requires the
	 * matching number field too.
	 */
	private ObservableRuleBasedValidator guardarRCValidator;
	private ObservableRuleBasedValidator guardarMAValidator;
	private ObservableRuleBasedValidator guardarCValidator;
	private ObservableRuleBasedValidator guardarSCTValidator;

	{
		// The instance initializer runs before any constructor body, so the services and every
		// property exist before initialize() is called.
		this.catalogosService = BeanUtil.getBean(ICatalogosService.class);
		this.comExtService = BeanUtil.getBean(IComExtService.class);

		/* Camiones */
		this.id = new SimpleIntegerProperty(0);
		this.confV = new SimpleObjectProperty<>();
		this.placa = new SimpleStringProperty();
		this.modelo = new SimpleStringProperty();
		this.operador = new SimpleObjectProperty<>();
		this.pesoBruto = new SimpleStringProperty();
		this.permisoSCT = new SimpleObjectProperty<>();
		this.noPermisoSCT = new SimpleStringProperty();
		this.aseguradoraRC = new SimpleStringProperty();
		this.noPolizaRC = new SimpleStringProperty();
		this.aseguradoraMA = new SimpleStringProperty();
		this.noPolizaMA = new SimpleStringProperty();
		this.aseguradoraC = new SimpleStringProperty();
		this.noPolizaC = new SimpleStringProperty();
		this.remolque = new SimpleObjectProperty<>();

		/* Camiones filtros */
		this.fid = new SimpleIntegerProperty(0);
		this.foperador = new SimpleObjectProperty<>();
		this.fconfV = new SimpleObjectProperty<>();
		this.fplaca = new SimpleStringProperty();
		this.fnoPermisoSCT = new SimpleStringProperty();
		this.fmodelo = new SimpleStringProperty();

		this.tiposConfV = FXCollections.observableArrayList();
		this.tiposOperador = FXCollections.observableArrayList();
		this.tiposPermisoSCT = FXCollections.observableArrayList();
		this.remolques = FXCollections.observableArrayList();
		this.remolqueSel = FXCollections.observableArrayList();

	}

	/**
	 * Resets all five flags to false and then turns each one back on from the current values, so a
	 * flag that no longer applies goes off.
	 */
	private void actualizarVistas() {
		noPolizaRCEnabled.set(false);
		noPolizaMAEnabled.set(false);
		noPolizaCEnabled.set(false);
		permSCTEnabled.set(false);
		usoRemolqueEnabled.set(false);
		// A policy number is enabled only for a non-null, non-empty insurer name; a name of ""
		// leaves it disabled.
		if (aseguradoraRC.get() != null && aseguradoraRC.get().length() > 0) {
			noPolizaRCEnabled.set(true);
		}
		if (aseguradoraMA.get() != null && aseguradoraMA.get().length() > 0) {
			noPolizaMAEnabled.set(true);
		}
		if (aseguradoraC.get() != null && aseguradoraC.get().length() > 0) {
			noPolizaCEnabled.set(true);
		}
		if (permisoSCT.get() != null) {
			permSCTEnabled.set(true);
		}
		// Trailer use is enabled when the configuration description contains "remolque" in any
		// letter case, or when its clave contains "VL" or "OTROEVGP"; those clave checks are
		// case-sensitive.
		if (confV.get() != null) {
			if (confV.get().getValor().toLowerCase().contains("remolque") ||
					confV.get().getClave().contains("VL") ||
					confV.get().getClave().contains("OTROEVGP")) {
				usoRemolqueEnabled.set(true);
			}
		}
	}

	public void initialize() {
		// Catalogs load synchronously here, before the validators and listeners that depend on
		// them are created.
		tiposConfV.addAll(comExtService.getConfiguracionAutoTransporte());
		tiposOperador.addAll(comExtService.getOperadores());
		tiposPermisoSCT.addAll(comExtService.getTipoPermisoSCT());
		remolques.addAll(comExtService.getRemolques(new RemolqueTO()));

		// Required-field validators; getEntidad reads operador and confV without null checks, so
		// both must be set before save.
		confValidator = ValidationUtils.createNotNullValidator(confV, "Configuracion Vehicular es requerida");
		placaValidator = ValidationUtils.createNotEmptyValidator(placa, "La placa es requerida");
		modeloValidator = ValidationUtils.createNotEmptyValidator(modelo, "El modelo es requerido");
		operadorValidator = ValidationUtils.createNotNullValidator(operador, "El operador es requerido");

		// Listeners are attached before any form value is set, so later changes made by setEntidad
		// or clearForm update the enable flags.
		liteListeners();

		guardarRCValidator = new ObservableRuleBasedValidator();
		// Example: aseguradoraRC "X" with an empty noPolizaRC gives an error, while an empty
		// aseguradoraRC passes whatever noPolizaRC holds.
		guardarRCValidator.addRule(
			Bindings.when(aseguradoraRC.isNotEmpty()).then(Bindings.isNotEmpty(noPolizaRC)).otherwise(true),
			ValidationMessage.error("Aseguradora Resp. Civil registrada, noPoliza es Requerido.")
		);
		guardarMAValidator = new ObservableRuleBasedValidator();
		guardarMAValidator.addRule(
			Bindings.when(aseguradoraMA.isNotEmpty()).then(Bindings.isNotEmpty(noPolizaMA)).otherwise(true),
			ValidationMessage.error("Aseguradora Med. Ambiente registrada, noPoliza es Requerido.")
		);
		guardarCValidator = new ObservableRuleBasedValidator();
		guardarCValidator.addRule(
			Bindings.when(aseguradoraC.isNotEmpty()).then(Bindings.isNotEmpty(noPolizaC)).otherwise(true),
			ValidationMessage.error("Aseguradora Carga registrada, noPoliza es Requerido.")
		);
		guardarSCTValidator = new ObservableRuleBasedValidator();
		// The permit rule tests for a non-null selection rather than a non-empty string, because
		// permisoSCT holds a catalog entry.
		guardarSCTValidator.addRule(
			Bindings.when(permisoSCT.isNotNull()).then(Bindings.isNotEmpty(noPermisoSCT)).otherwise(true),
			ValidationMessage.error("Permiso SCT registrado, noPermiso es Requerido.")
		);
		// All eight validators feed the inherited formValidator, so the form is valid only when
		// the required fields and every conditional rule pass.
		formValidator.addValidators(confValidator, placaValidator, modeloValidator, operadorValidator,
				guardarRCValidator, guardarMAValidator, guardarCValidator, guardarSCTValidator);

		// Fills searchResult at start-up using the filters as they are, which are all empty, so
		// this also runs before the commands exist.
		refreshSearch();

		// The true argument runs the action in the background, which is why every UI change inside
		// it goes through Platform.runLater.
		saveCommand = new DelegateCommand(
				() -> new Action() {
					@Override
					protected void action() {
						CamionTO entidad = getEntidad();
						ResultadoWS rw1 = comExtService.saveCamion(entidad);
						// A resultado of 1 means success; a non-zero valor carries the stored id,
						// and that id is kept so the trailer links and later saves refer to the
						// same record.
						if (rw1.getResultado() == 1) {
							if (rw1.getValor() != 0) {
								id.set(rw1.getValor());
							}
							Platform.runLater(() -> {
								NotificationHelper.showConformationNotif("Camiones", "El camion fue guardado exitosamente", null);
							});
							// Example: with id 17 and trailers 3 and 5 selected, this sends two
							// link rows, (17,3) and (17,5); with nothing selected no link call is
							// made and the form keeps its values.
							List<CamionRemolqueTO> remolques = addRemolques(id.get());
							if (remolques != null && remolques.size() > 0) {
								// Agregar Remolques a camion
								ResultadoWS rw2 = comExtService.saveRemolquesCamion(id.get(), remolques);
								if (rw2.getResultado() == 1) {
									Platform.runLater(() -> {
										// The form is cleared only after both the truck and its
										// trailer links have been saved.
										clearForm();
										NotificationHelper.showConformationNotif("Camion/Remolques", "Remolques del camion fueron guardados exitosamente", null);
									});
								} else {
									Platform.runLater(() -> {
										NotificationHelper.showErrorNotif("Camion/Remolques", rw2.getMensaje(), null);
									});
								}
							}
						} else {
							Platform.runLater(() -> {
								NotificationHelper.showErrorNotif("Camiones", rw1.getMensaje(), null);
							});
						}
					}
				}, true);
		searchCommand = new DelegateCommand(
				() -> new Action() {
					@Override
					protected void action() {
						// The service query runs off the FX thread; only the replacement of
						// searchResult is queued onto it.
						List<CamionTO> camiones = comExtService.getCamiones(getSearchEntidad());
						Platform.runLater(() -> {
							searchResult.clear();
							searchResult.addAll(camiones);
						});
					}
				}, true);
		// Unlike save and search, this command has no background flag, and success is read through
		// isSuccess rather than a resultado code.
		deleteCommand = new DelegateCommand(
				() -> new Action() {
					@Override
					protected void action() {
						ResultadoWS rw = comExtService.deleteCamion(getEntidad());
						if (rw.isSuccess()) {
							// The list is reloaded after a successful delete so the removed record
							// disappears from the results.
							refreshSearch();
							Platform.runLater(() -> {
								NotificationHelper.showConformationNotif("Camiones",
										"El camion fue desactivado exitosamente", null);
							});
						} else {
							Platform.runLater(() -> {
								NotificationHelper.showErrorNotif("Camiones", rw.getMensaje(), null);
							});
						}
					}
				});
	}

	/**
	 * Resets every filter and then reloads the list, so the search returns what an unfiltered
	 * query gives.
	 */
	public void clearSearch() {
		fid.set(0);
		foperador.set(null);
		fconfV.set(null);
		fplaca.set("");
		fnoPermisoSCT.set("");
		fmodelo.set(null);
		searchResult.clear();
		refreshSearch();
	}

	/**
	 * Synchronous reload used at start-up, after a delete and by clearSearch; it queries the
	 * service with the current filters.
	 */
	private void refreshSearch() {
		searchResult.clear();
		searchResult.addAll(comExtService.getCamiones(getSearchEntidad()));
	}

	/**
	 * Builds the query object from the filters. Each null filter is left unset on the query.
	 * fmodelo must hold an integer string whenever it is non-empty; for example "2020" sets the
	 * model year to 2020. Placa and permit number are passed as they are, even when empty or null.
	 */
	private CamionTO getSearchEntidad() {
		CamionTO to = new CamionTO();
		if (foperador.get() != null) {
			to.setIdOperador(foperador.get().getIdOperador());
		}
		if (fconfV.get() != null) {
			to.setConfigVehicular(CConfigAutotransporte.fromValue(fconfV.get().getClave()));
		}
		to.setPlacaVM(fplaca.get());
		if (fmodelo.get() != null && !fmodelo.get().isEmpty()) {
			to.setAnioModeloVM(Integer.parseInt(fmodelo.get()));
		}
		to.setNumPermisoSCT(fnoPermisoSCT.get());
		return to;
	}

	/**
	 * Returns an empty list, never null, when no trailers are selected; each entry carries both
	 * the trailer id and the trailer object itself.
	 */
	public List<CamionRemolqueTO> addRemolques(int idCamion) {
		List<CamionRemolqueTO> resultado = new ArrayList<>();
		if (remolqueSel != null && remolqueSel.size() > 0) {
			for (RemolqueTO remolqueTO : remolqueSel) {
				CamionRemolqueTO camionRemolqueTO = new CamionRemolqueTO();
				camionRemolqueTO.setIdCamion(idCamion);
				camionRemolqueTO.setIdRemolque(remolqueTO.getId());
				camionRemolqueTO.setRemolque(remolqueTO);
				resultado.add(camionRemolqueTO);
			}
		}
		return resultado;
	}

	@Override
	public CamionTO getEntidad() {
		CamionTO entidad = new CamionTO();
		// An id of zero or below is sent without an id and normalized back to 0 in the form, so
		// the service treats the record as a new one.
		if (this.id.get() > 0) {
			entidad.setId(this.id.get());
		} else {
			this.id.set(0);
		}
		// Requires operador and confV to be set; their validators enforce this before save can
		// run.
		entidad.setIdOperador(this.operador.get().getIdOperador());
		entidad.setConfigVehicular(CConfigAutotransporte.fromValue(this.confV.get().getClave()));
		entidad.setPlacaVM(this.placa.get());
		// modelo must hold an integer string when it is non-null, for example "2020" becomes model
		// year 2020.
		if (this.modelo.get() != null) {
			entidad.setAnioModeloVM(Integer.parseInt(this.modelo.get()));
		}
		// Every optional text or key is sent as "" instead of null, so the service never sees a
		// null for these fields.
		entidad.setPermSCT(this.permisoSCT.get() != null ? this.permisoSCT.get().getClave() : "");
		entidad.setNumPermisoSCT(this.noPermisoSCT.get() != null ? this.noPermisoSCT.get() : "");
		entidad.setNombreAseg(this.aseguradoraRC.get() != null ? this.aseguradoraRC.get() : "");
		entidad.setNumPolizaSeguro(this.noPolizaRC.get() != null ? this.noPolizaRC.get() : "");
		entidad.setNombreAsegMA(this.aseguradoraMA.get() != null ? this.aseguradoraMA.get() : "");
		entidad.setNumPolizaSeguroMA(this.noPolizaMA.get() != null ? this.noPolizaMA.get() : "");
		entidad.setNombreAsegC(this.aseguradoraC.get() != null ? this.aseguradoraC.get() : "");
		entidad.setNumPolizaSeguroC(this.noPolizaC.get() != null ? this.noPolizaC.get() : "");
		// Example: "12500.5" becomes 12500.5, and null or "" becomes zero; setEntidad shows zero
		// as an empty field.
		entidad.setPesoBrutoVehicular(this.pesoBruto.get() != null && !this.pesoBruto.get().isEmpty() ? new BigDecimal(this.pesoBruto.get()) : BigDecimal.ZERO);
		return entidad;
	}

	@Override
	public void setEntidad(CamionTO camionTO) {
		// Only stored records, those with a positive id, have trailer links to load; for id 0 the
		// current trailer selection is left untouched.
		if (camionTO.getId() > 0) {
			this.id.set(camionTO.getId());
			remolqueSel.clear();
			List<CamionRemolqueTO> remolquesCamion = comExtService.getRemolquesCamion(camionTO.getId());
			if (remolquesCamion != null && remolquesCamion.size() > 0) {
				remolqueSel.clear();
				// Each stored link is resolved to the entry in the loaded remolques catalog with
				// the same id; links with no match are dropped, so the selection holds only
				// catalog objects.
				remolqueSel.addAll(
					remolquesCamion.stream()
						.map(asignados -> 
							remolques.stream()
								.filter(remolque -> remolque.getId() == asignados.getIdRemolque())
								.findFirst().orElse(null))
						.filter(remolqueTO -> remolqueTO != null)
						.collect(Collectors.toList()));
			}
		} else {
			this.id.set(0);
		}
		// Requires a non-null configuration on the record; if no catalog entry has its value as
		// clave, confV becomes null and its validator then fails.
		this.confV.set(tiposConfV.stream().filter(e -> camionTO.getConfigVehicular().value().equals(e.getClave())).findFirst().orElse(null));
		// Matches the operator by id against the loaded list; an operator that is not in the list
		// leaves the field null.
		this.operador.set(tiposOperador.stream().filter(e -> camionTO.getIdOperador() == e.getIdOperador()).findFirst().orElse(null));
		// Modelo is written only for a positive year, and pesoBruto only for a positive weight.
		// Otherwise these two fields are reset to an empty string.
		if (camionTO.getAnioModeloVM() > 0) {
			this.modelo.set("" +camionTO.getAnioModeloVM());
		} else {
			this.modelo.set("");
		}
		this.placa.set(camionTO.getPlacaVM());
		// The stored permit key must be non-null; a key that is not in the catalog clears the
		// selection, and that null does not trigger the enable flag listener.
		this.permisoSCT.set(tiposPermisoSCT.stream().filter(e -> camionTO.getPermSCT().equals(e.getClave())).findFirst().orElse(null));
		this.noPermisoSCT.set(camionTO.getNumPermisoSCT());
		this.aseguradoraRC.set(camionTO.getNombreAseg());
		this.noPolizaRC.set(camionTO.getNumPolizaSeguro());
		this.aseguradoraMA.set(camionTO.getNombreAsegMA());
		this.noPolizaMA.set(camionTO.getNumPolizaSeguroMA());
		this.aseguradoraC.set(camionTO.getNombreAsegC());
		this.noPolizaC.set(camionTO.getNumPolizaSeguroC());
		if (camionTO.getPesoBrutoVehicular() != null &&
				camionTO.getPesoBrutoVehicular().compareTo(BigDecimal.ZERO) > 0) {
			this.pesoBruto.set("" + camionTO.getPesoBrutoVehicular());
		} else {
			this.pesoBruto.set("");
		}
	}

	@Override
	public void editEntidad(CamionTO busquedaVO) {
		setEntidad(busquedaVO);
	}

	/**
	 * Resets the inherited editing index to -1 and every field to its empty state; text fields
	 * become "" so their listeners recompute the enable flags.
	 */
	public void clearForm() {
		setEditingIndex(-1);
		this.id.set(0);
		this.confV.set(null);
		this.placa.set("");
		this.modelo.set("");
		this.operador.set(null);
		// Setting confV and permisoSCT to null does not fire their listeners, so their enable
		// flags keep their last values until another watched field changes.
		this.permisoSCT.set(null);
		this.noPermisoSCT.set("");
		this.aseguradoraRC.set("");
		this.noPolizaRC.set("");
		this.aseguradoraMA.set("");
		this.noPolizaMA.set("");
		this.aseguradoraC.set("");
		this.noPolizaC.set("");
		this.pesoBruto.set("");
		remolqueSel.clear();
	}

	/**
	 * Each listener ignores changes to null and compares old and new values by reference before
	 * recomputing all flags through actualizarVistas.
	 */
	private void liteListeners() {
		aseguradoraRC.addListener((observable, oldValue, newValue) -> {
			if (newValue != null && oldValue != newValue) {
				actualizarVistas();
			}
		});
		aseguradoraMA.addListener((observable, oldValue, newValue) -> {
			if (newValue != null && oldValue != newValue) {
				actualizarVistas();
			}
		});
		aseguradoraC.addListener((observable, oldValue, newValue) -> {
			if (newValue != null && oldValue != newValue) {
				actualizarVistas();
			}
		});
		permisoSCT.addListener((observable, oldValue, newValue) -> {
			if (newValue != null && oldValue != newValue) {
				actualizarVistas();
			}
		});
		confV.addListener((observable, oldValue, newValue) -> {
			if (newValue != null && oldValue != newValue) {
				actualizarVistas();
			}
		});
	}

	/**
	 * Property accessors let the view bind two ways; the getters and setters read and write the
	 * same property objects.
	 */
	public Tupla getConfV() {
		return confV.get();
	}

	public ObjectProperty<Tupla> confVProperty() {
		return confV;
	}

	public void setConfV(Tupla confV) {
		this.confV.set(confV);
	}

	public String getPlaca() {
		return placa.get();
	}

	public StringProperty placaProperty() {
		return placa;
	}

	public void setPlaca(String placa) {
		this.placa.set(placa);
	}

	public String getModelo() {
		return modelo.get();
	}

	public StringProperty modeloProperty() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo.set(modelo);
	}

	public OperadorTO getOperador() {
		return operador.get();
	}

	public ObjectProperty<OperadorTO> operadorProperty() {
		return operador;
	}

	public void setOperador(OperadorTO operador) {
		this.operador.set(operador);
	}

	public String getPesoBruto() {
		return pesoBruto.get();
	}

	public StringProperty pesoBrutoProperty() {
		return pesoBruto;
	}

	public void setPesoBruto(String pesoBruto) {
		this.pesoBruto.set(pesoBruto);
	}

	public Tupla getPermisoSCT() {
		return permisoSCT.get();
	}

	public ObjectProperty<Tupla> permisoSCTProperty() {
		return permisoSCT;
	}

	public void setPermisoSCT(Tupla permisoSCT) {
		this.permisoSCT.set(permisoSCT);
	}

	public String getNoPermisoSCT() {
		return noPermisoSCT.get();
	}

	public StringProperty noPermisoSCTProperty() {
		return noPermisoSCT;
	}

	public void setNoPermisoSCT(String noPermisoSCT) {
		this.noPermisoSCT.set(noPermisoSCT);
	}

	public String getAseguradoraRC() {
		return aseguradoraRC.get();
	}

	public StringProperty aseguradoraRCProperty() {
		return aseguradoraRC;
	}

	public void setAseguradoraRC(String aseguradoraRC) {
		this.aseguradoraRC.set(aseguradoraRC);
	}

	public String getNoPolizaRC() {
		return noPolizaRC.get();
	}

	public StringProperty noPolizaRCProperty() {
		return noPolizaRC;
	}

	public void setNoPolizaRC(String noPolizaRC) {
		this.noPolizaRC.set(noPolizaRC);
	}

	public String getAseguradoraMA() {
		return aseguradoraMA.get();
	}

	public StringProperty aseguradoraMAProperty() {
		return aseguradoraMA;
	}

	public void setAseguradoraMA(String aseguradoraMA) {
		this.aseguradoraMA.set(aseguradoraMA);
	}

	public String getNoPolizaMA() {
		return noPolizaMA.get();
	}

	public StringProperty noPolizaMAProperty() {
		return noPolizaMA;
	}

	public void setNoPolizaMA(String noPolizaMA) {
		this.noPolizaMA.set(noPolizaMA);
	}

	public String getAseguradoraC() {
		return aseguradoraC.get();
	}

	public StringProperty aseguradoraCProperty() {
		return aseguradoraC;
	}

	public void setAseguradoraC(String aseguradoraC) {
		this.aseguradoraC.set(aseguradoraC);
	}

	public String getNoPolizaC() {
		return noPolizaC.get();
	}

	public StringProperty noPolizaCProperty() {
		return noPolizaC;
	}

	public void setNoPolizaC(String noPolizaC) {
		this.noPolizaC.set(noPolizaC);
	}

	/**
	 * The single trailer property is exposed only through these accessors; the save path reads
	 * remolqueSel instead.
	 */
	public RemolqueTO getRemolque() {
		return remolque.get();
	}

	public ObjectProperty<RemolqueTO> remolqueProperty() {
		return remolque;
	}

	public void setRemolque(RemolqueTO remolque) {
		this.remolque.set(remolque);
	}

	/**
	 * Filter accessors; values set here take effect on the next search or refresh.
	 */
	public OperadorTO getFoperador() {
		return foperador.get();
	}

	public ObjectProperty<OperadorTO> foperadorProperty() {
		return foperador;
	}

	public void setFoperador(OperadorTO foperador) {
		this.foperador.set(foperador);
	}

	public Tupla getFconfV() {
		return fconfV.get();
	}

	public ObjectProperty<Tupla> fconfVProperty() {
		return fconfV;
	}

	public void setFconfV(Tupla fconfV) {
		this.fconfV.set(fconfV);
	}

	public String getFplaca() {
		return fplaca.get();
	}

	public StringProperty fplacaProperty() {
		return fplaca;
	}

	public void setFplaca(String fplaca) {
		this.fplaca.set(fplaca);
	}

	public String getFnoPermisoSCT() {
		return fnoPermisoSCT.get();
	}

	public StringProperty fnoPermisoSCTProperty() {
		return fnoPermisoSCT;
	}

	public void setFnoPermisoSCT(String fnoPermisoSCT) {
		this.fnoPermisoSCT.set(fnoPermisoSCT);
	}

	public String getFmodelo() {
		return fmodelo.get();
	}

	public StringProperty fmodeloProperty() {
		return fmodelo;
	}

	public void setFmodelo(String fmodelo) {
		this.fmodelo.set(fmodelo);
	}

	/**
	 * Returns the live observable list, so the view sees the catalog filled in initialize and any
	 * later changes.
	 */
	public ObservableList<Tupla> getTiposConfV() {
		return tiposConfV;
	}

	public ObservableList<OperadorTO> getTiposOperador() {
		return tiposOperador;
	}

	public ObservableList<Tupla> getTiposPermisoSCT() {
		return tiposPermisoSCT;
	}

	public ObservableList<RemolqueTO> getRemolques() {
		return remolques;
	}

	/**
	 * The view edits this list directly to choose trailers; save and setEntidad read and replace
	 * its contents.
	 */
	public ObservableList<RemolqueTO> getRemolqueSel() {
		return remolqueSel;
	}

	/**
	 * These validators are null until initialize() has run.
	 */
	public Validator getConfValidator() {
		return confValidator;
	}

	public Validator getPlacaValidator() {
		return placaValidator;
	}

	public Validator getModeloValidator() {
		return modeloValidator;
	}

	public Validator getOperadorValidator() {
		return operadorValidator;
	}

	/**
	 * Flags meant for view bindings; they change only when actualizarVistas runs from a listener.
	 */
	public BooleanProperty noPolizaRCEnabledProperty() {
		return noPolizaRCEnabled;
	}

	public BooleanProperty noPolizaMAEnabledProperty() {
		return noPolizaMAEnabled;
	}

	public BooleanProperty noPolizaCEnabledProperty() {
		return noPolizaCEnabled;
	}

	public BooleanProperty permSCTEnabledProperty() {
		return permSCTEnabled;
	}

	public BooleanProperty usoRemolqueEnabledProperty() {
		return usoRemolqueEnabled;
	}
}
