/*
 * Backs a configuration screen with bindable properties. The search command lists configurations
 * for the chosen module filter, setEntidad loads one into the properties, and the save command
 * sends id, parametro and valor back through the catalog service. When a configuration has
 * choices, setEntidad fills opciones either from an enum description (prefix "enum:") or from a
 * JSON array, and preselects the choice whose id matches the stored value. The opcion listener
 * writes the chosen id back into valor, so getEntidad picks up the selection. initialize must run
 * before any command is used, because it creates the commands and the listener.
 */
package com.obvivia.facturable.local.ui.models.compartido;

import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.enums.TipoCapturaInformacion;
import com.obvivia.facturable.empresa.to.ConfiguracionTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.JsonUtil;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.domain.config.ConfigEnumeracionVO;
import com.obvivia.facturable.local.domain.config.ConfigOptions;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.MvvmFX;
import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.util.Collection;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ConfiguracionesModel extends SimpleFormModel<ConfiguracionTO> {
	/**
	 * Looked up once when the model is built; the save and search commands both go through it.
	 */
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	/*
	 * Mensajes
	 */
	public static final String CONFIGURACION_LOADED = "CONFIGURACION_LOADED";

	/**
	 * Starts at 0 and is only overwritten by setEntidad with a positive id; getEntidad always
	 * sends it as idConfiguracion.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	private final StringProperty parametro = new SimpleStringProperty();
	private final StringProperty label = new SimpleStringProperty();
	private final StringProperty valor = new SimpleStringProperty();
	/**
	 * Display-only: label and tipo are filled by setEntidad but getEntidad does not copy them
	 * back.
	 */
	private final ObjectProperty<TipoCapturaInformacion> tipo = new SimpleObjectProperty<>();

	/**
	 * The selected choice; a listener turns each non-null selection into valor, for example a
	 * choice with id 3 sets valor to "3".
	 */
	private final ObjectProperty<ConfigEnumeracionVO> opcion = new SimpleObjectProperty<>();
	private final ObservableList<ConfigEnumeracionVO> opciones = FXCollections.observableArrayList();

	private final ObservableList<Modulo> modulos = FXCollections.observableArrayList();

	/**
	 * Search filter; when null, the search sends module id 0.
	 */
	private final ObjectProperty<Modulo> fmodulo = new SimpleObjectProperty<>();

	public void initialize() {
		// Adds every Modulo constant, once per call to initialize.
		modulos.addAll(Modulo.values());
		/*
		 * Comando para agregar configuracion.
		 */
		this.saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// getEntidad builds a fresh ConfiguracionTO from the current properties, so the
				// saved value is whatever valor holds now.
				ResultadoWS rw = catalogosService.saveConfiguracion(getEntidad());
				if (rw.isSuccess()) {
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("Configuraciones", "La configuracion fue guardada exitosamente", null);
					});
				} else {
					Platform.runLater(() -> {
						NotificationHelper.showErrorNotif("Configuraciones", rw.getMensaje(), null);
					});
				}
				// Runs after both outcomes, so the session configuration is reloaded even when the
				// save fails.
				SessionHelper.recargarConfiguracion();
			}

		}, true);

		this.searchCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() {
				// Clearing first makes each search replace the previous results instead of
				// appending to them.
				searchResult.clear();
				int moduloId = 0;
				if (fmodulo.get() != null)
					moduloId = fmodulo.get().getInt();
				searchResult.addAll(catalogosService.getConfiguraciones(moduloId));
			}

		}, true);
		this.deleteCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() {

			}
		}, true);

		// Null selections are ignored, so clearing the choice leaves valor as it was.
		this.opcionProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue != null && newValue != oldValue) {
				/*
				 * Si la opcion cambia establecer el valor de la entidad.
				 */
				this.valor.setValue(String.valueOf(newValue.getId()));
			}
		});

		// With null this override does nothing, so the properties keep their initial values.
		this.setEntidad(null);
	}

	/**
	 * Resets the edit index to -1 and blanks the form; the search filter is separate and is reset
	 * by clearSearch.
	 */
	public void clearForm() {
		this.setEditingIndex(-1);
		this.setEntidad(null);
		this.parametro.set(null);
		this.label.set(null);
		this.valor.set(null);
		this.tipo.set(null);
		// The listener ignores null, so valor stays null after the reset above.
		this.opcion.set(null);
		this.opciones.clear();
	}

	public void clearSearch() {
		this.fmodulo.set(null);
	}

	@Override
	public ConfiguracionTO getEntidad() {
		// Replaces the stored entidad on every call; only id, parametro and valor are carried.
		this.entidad = new ConfiguracionTO();
		this.entidad.setIdConfiguracion(this.id.get());
		this.entidad.setParametro(this.parametro.get());
		this.entidad.setValor(this.valor.get());

		return this.entidad;
	}

	@Override
	public void setEntidad(ConfiguracionTO entidad) {
		if (entidad != null) {
			if (entidad.getIdConfiguracion() != null && entidad.getIdConfiguracion() > 0) {
				this.id.set(entidad.getIdConfiguracion());
			}
			this.parametro.set(entidad.getParametro());
			this.label.set(entidad.getLabel());
			this.valor.set(entidad.getValor());
			this.tipo.set(entidad.getTipoCaptura());
			// Cleared on every load, so choices from the previous configuration never remain when
			// the new one has none.
			this.opciones.clear();
			if (entidad.getOpciones() != null && entidad.getOpciones().length() > 0) {
				String opt = entidad.getOpciones();
				// The "enum:" prefix selects the ConfigOptions path; any other text is parsed as a
				// JSON array of ConfigEnumeracionVO.
				if (opt.startsWith("enum:")) {
					/*
					 * Obtenemos las opciones en base a una enumeracion.
					 */
					opciones.addAll((Collection<ConfigEnumeracionVO>) ConfigOptions.fromString(opt).executeFuncion().get());
				} else {
					opciones.addAll(JsonUtil.getObject(opt, ConfigEnumeracionVO[].class));
				}

				// A null or "0" value leaves no selection. Otherwise valor "2" selects the choice
				// with id 2, or null if none matches; a non-numeric value makes Integer.parseInt
				// throw. Setting opcion fires the listener, which writes the same id back into
				// valor.
				if (entidad.getValor() != null && !entidad.getValor().equals("0")) {
					this.opcion.set(
							this.opciones.stream().filter(x -> x.getId() == Integer.parseInt(entidad.getValor()))
									.findFirst().orElse(null));
				}

			}
			// Published only after all properties are filled, with the loaded entity as the single
			// element of the payload array.
			MvvmFX.getNotificationCenter()
					.publish(CONFIGURACION_LOADED, new Object[] {entidad });
		}
	}

	@Override
	public void editEntidad(ConfiguracionTO busquedaVo) {
		this.setEntidad(busquedaVo);
	}

	/**
	 * @return the parametro
	 */
	public String getParametro() {
		return parametro.get();
	}

	public StringProperty parametroProperty() {
		return parametro;
	}

	public void setParametro(String parametro) {
		this.parametro.set(parametro);
	}

	/**
	 * @return the valor
	 */
	public String getValor() {
		return this.valor.get();
	}

	/**
	 * Also written by the opcion listener whenever a choice is picked.
	 */
	public StringProperty valorProperty() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor.set(valor);
	}

	/**
	 * @return the tipo
	 */
	public TipoCapturaInformacion getTipo() {
		return tipo.get();
	}

	public ObjectProperty<TipoCapturaInformacion> tipoProperty() {
		return tipo;
	}

	public void setTipo(TipoCapturaInformacion tipo) {
		this.tipo.set(tipo);
	}

	/**
	 * @return the opciones
	 */
	public ObservableList<ConfigEnumeracionVO> getOpciones() {
		return opciones;
	}

	/**
	 * @return the modulos
	 */
	public ObservableList<Modulo> getModulos() {
		return modulos;
	}

	/**
	 * @return the fmodulo
	 */
	public Modulo getFmodulo() {
		return fmodulo.get();
	}

	public ObjectProperty<Modulo> fmoduloProperty() {
		return fmodulo;
	}

	public void setFmodulo(Modulo fmodulo) {
		this.fmodulo.set(fmodulo);
	}

	/**
	 * @return the opcion
	 */
	public ConfigEnumeracionVO getOpcion() {
		return opcion.get();
	}

	public ObjectProperty<ConfigEnumeracionVO> opcionProperty() {
		return opcion;
	}

	/**
	 * Setting a non-null choice here also rewrites valor through the listener.
	 */
	public void setOpcion(ConfigEnumeracionVO opcion) {
		this.opcion.set(opcion);
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label.get();
	}

	public StringProperty labelProperty() {
		return label;
	}

	public void setLabel(String label) {
		this.label.set(label);
	}


}
