/*
 * Manages the list of attachments for one parent document, identified by documentoId plus
 * tipoPadre, together with a small form for adding a new one. The save and delete commands call
 * the catalog service on a background thread. They then queue list and notification updates on the
 * JavaFX thread, and each finishes by reloading the whole list from the service. actualizarGrid
 * does the same reload synchronously on the calling thread. A parent document must be set before
 * either command runs, because both read tipoPadre to reload.
 */
package com.obvivia.facturable.local.ui.models.compartido;

import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.TipoAnexoGenerico;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.TipoPadreAnexoGenerico;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AnexoGenericoTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.time.LocalDate;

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

public class AnexoGenericoPaneModel implements PaneModel<AnexoGenericoTO> {
	private final ICatalogosService cataloService = BeanUtil.getBean(ICatalogosService.class);

	private final IntegerProperty documentoId = new SimpleIntegerProperty();
	private final ObjectProperty<TipoPadreAnexoGenerico> tipoPadre = new SimpleObjectProperty<>();
	/**
	 * Holds the attachment chosen for deletion. borrarAnexo sets it from a list index just before
	 * running deleteCommand.
	 */
	private final ObjectProperty<AnexoGenericoTO> deleteAnexo = new SimpleObjectProperty<>();

	/**
	 * Bound by the view's grid. Once the commands have started, it must only be changed on the
	 * JavaFX thread, which is why the commands never touch it directly.
	 */
	private final ObservableList<AnexoGenericoTO> anexos = FXCollections.observableArrayList();

	private final StringProperty comentario = new SimpleStringProperty();
	private final StringProperty archivo = new SimpleStringProperty();
	private final StringProperty archivoNombre = new SimpleStringProperty();

	private Command saveCommand;
	private Command deleteCommand;

	public void initialize() {
		// The second constructor argument true makes the command run its action in the background.
		// Every change to UI state inside it is therefore wrapped in Platform.runLater.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				
				AnexoGenericoTO entidad = getAnexo();
				
				// A null file path skips the save entirely, with no notification and no reload.
				if (entidad.getRuta() != null) {
					ResultadoWS rw = cataloService.saveAnexo(entidad);
					if (rw.isSuccess()) {
						// These runnables execute in the order they were queued: add, clear the
						// form, notify, and then the setAll from the reload below. The optimistic
						// add is therefore replaced by the server's list.
						Platform.runLater(() -> anexos.add(entidad));
						Platform.runLater(() -> clearForm());
						Platform.runLater(
								() -> NotificationHelper.showConformationNotif("Anexos Factura", "El anexo fue guardado exitosamente", null));
					} else {
						Platform.runLater(() -> NotificationHelper.showErrorNotif("Anexos Factura", rw.getMensaje(), null));
					}
					// The reload runs after both success and failure, so the grid always ends up
					// matching the service. tipoPadre must be non-null here or the call throws.
					final ObservableList<AnexoGenericoTO> recargados = FXCollections.observableArrayList(cataloService.getAnexos(documentoId.get(), tipoPadre.get().getTipo()));
					Platform.runLater(() -> anexos.setAll(recargados));
				}
			}
		}, true);

		deleteCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				boolean exito = false;
				ResultadoWS rw = cataloService.deleteAnexo(deleteAnexo.get());
				// Any nonzero result code is treated as a successful delete.
				if (rw.getResultado() != 0) {
					// The selected attachment is captured now, so a later change to deleteAnexo
					// cannot alter which item the queued removal takes out.
					final AnexoGenericoTO borrado = deleteAnexo.get();
					Platform.runLater(() -> anexos.remove(borrado));
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Anexos Factura",
							"El anexo de la factura fue eliminado exitosamente", null));
				} else {
					Platform.runLater(
							() -> NotificationHelper.showErrorNotif("Anexos Factura", "Hubo un error al borrar el anexo:\n" + rw.getMensaje(), null));
				}
				// As in save, the list is reloaded whatever the delete result was.
				final ObservableList<AnexoGenericoTO> recargados = FXCollections.observableArrayList(cataloService.getAnexos(documentoId.get(), tipoPadre.get().getTipo()));
				Platform.runLater(() -> anexos.setAll(recargados));
			}
		}, true);

	}

	private AnexoGenericoTO getAnexo() {
		AnexoGenericoTO entidad = new AnexoGenericoTO();
		entidad.setRuta(archivo.get());
		// The attachment date is today's date at the moment getAnexo is called, not a value taken
		// from the form.
		entidad.setFecha(LocalDate.now());
		entidad.setIdPadre(documentoId.get());
		entidad.setTipoPadre(tipoPadre.get());
		entidad.setTipoAnexo(TipoAnexoGenerico.ANEXO);
		entidad.setIdUsuario(SessionHelper.getUsuarioId());
		entidad.setComentario(comentario.get());
		entidad.setActivo(true);
		return entidad;
	}

	@Override
	public AnexoGenericoTO getEntidad() {
		return getAnexo();
	}

	@Override
	public void setEntidad(AnexoGenericoTO entidad) {
		actualizarGrid();
	}

	public void clearForm() {
		// Fields are reset to empty strings rather than null.
		archivo.set("");
		archivoNombre.set("");
		comentario.set("");
	}

	/**
	 * Runs on the caller's thread, so call it from the JavaFX thread. The list is always cleared,
	 * but it is refilled only when documentoId is positive and tipoPadre is set; with an id of 0
	 * the grid stays empty.
	 */
	public void actualizarGrid() {
		anexos.clear();
		if (documentoId.get() > 0 && tipoPadre.get() != null) {
			anexos.addAll(cataloService.getAnexos(documentoId.get(), tipoPadre.get().getTipo()));
		}
	}

	public Command getSaveCommand() {
		return saveCommand;
	}

	private final CompositeValidator formValidator = new CompositeValidator();

	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	 

	public Integer getDocumentoId() {
		return documentoId.get();
	}

	public IntegerProperty documentoIdProperty() {
		return documentoId;
	}

	public void setDocumentoId(Integer documentoId) {
		this.documentoId.set(documentoId);
	}

	public TipoPadreAnexoGenerico getTipoAnexoGenerico() {
		return tipoPadre.get();
	}

	public ObjectProperty<TipoPadreAnexoGenerico> tipoAnexoGenericoObjectProperty() {
		return tipoPadre;
	}

	public void setTipoPadre(TipoPadreAnexoGenerico tipoPadre) {
		this.tipoPadre.set(tipoPadre);
	}

	public AnexoGenericoTO getDeleteAnexo() {
		return deleteAnexo.get();
	}

	public ObjectProperty<AnexoGenericoTO> deleteAnexoProperty() {
		return deleteAnexo;
	}

	public void setDeleteAnexo(AnexoGenericoTO deleteAnexo) {
		this.deleteAnexo.set(deleteAnexo);
	}

	public String getArchivo() {
		return archivo.get();
	}

	public StringProperty archivoProperty() {
		return archivo;
	}

	public void setArchivo(String archivo) {
		this.archivo.set(archivo);
	}

	public String getComentario() {
		return comentario.get();
	}

	public StringProperty comentarioProperty() {
		return comentario;
	}

	public void setComentario(String comentario) {
		this.comentario.set(comentario);
	}

	public String getArchivoNombre() {
		return archivoNombre.get();
	}

	public StringProperty archivoNombreProperty() {
		return archivoNombre;
	}

	public void setArchivoNombre(String archivo) {
		this.archivoNombre.set(archivo);
	}

	public ObservableList<AnexoGenericoTO> getAnexos() {
		return anexos;
	}

	private Validator tipoValidator;

	public Validator getTipoValidator() {
		return tipoValidator;
	}

	public Command getSaveCmd() {
		return saveCommand;
	}

	/**
	 * The index refers to the current contents of anexos. An index outside the list throws before
	 * the delete starts.
	 */
	public void borrarAnexo(Integer index) {
		this.deleteAnexo.set(anexos.get(index));
		deleteCommand.execute();
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Reports busy while either command is running. Both are null until initialize has run.
		return saveCommand.runningProperty().or(deleteCommand.runningProperty());
	}

	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}
 

}
