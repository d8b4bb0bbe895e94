/*
 * Drives a pane that manages the attachments of a supplier invoice. setEntidad stores the invoice
 * and loads its attachments from the treasury service into anexos. The save command builds a new
 * attachment from the chosen file path and type and stores it. The delete command removes the
 * attachment picked through borrarAnexo. Both commands run in the background and afterwards refill
 * anexos with the service's current list for the invoice, so the list mirrors the server.
 * initialize must run before the commands, the validators or busyProperty are used, and an invoice
 * must be set before either command runs.
 */
package com.obvivia.facturable.local.ui.models.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AnexoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.fservices.api.ITesoreriaService;
import com.obvivia.facturable.fservices.domain.tesoreria.TipoAnexo;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.time.LocalDate;
import java.util.List;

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

public class AnexosCfdProveedorPaneModel implements PaneModel<CfdProveedorResultadoVO> {

	private final ITesoreriaService tesoreriaService;
	
	private final IntegerProperty documentoId;
	private final ObjectProperty<CfdProveedorResultadoVO> infoProv;
	/**
	 * This is the attachment the delete command acts on. borrarAnexo sets it from a list index
	 * just before executing.
	 */
	private final ObjectProperty<AnexoTO> deleteAnexo;
	private final ObjectProperty<TipoAnexo> tipoAnexo;
	private final ObservableList<AnexoTO> anexos;
    private final ObservableList<TipoAnexo>tipos;
    private final StringProperty archivo;
    /**
     * Held only for the view. getAnexo reads archivo, not this name.
     */
    private final StringProperty archivoNombre;

    private Command saveCommand;
    private Command deletePagoCommand;

    /**
     * Aggregates just tipoValidator. The view reads it through formValidation or getFormValidator.
     */
    private final CompositeValidator formValidator;
    private Validator tipoValidator;

    public AnexosCfdProveedorPaneModel() {
		this.tesoreriaService = BeanUtil.getBean(ITesoreriaService.class);
		this.documentoId = new SimpleIntegerProperty();
		this.infoProv = new SimpleObjectProperty<>();
		this.deleteAnexo = new SimpleObjectProperty<>();
		this.tipoAnexo = new SimpleObjectProperty<>();
		this.anexos = FXCollections.observableArrayList();
		this.tipos = FXCollections.observableArrayList();
		this.archivo = new SimpleStringProperty();
		this.archivoNombre = new SimpleStringProperty();
		this.formValidator = new CompositeValidator();
	}
	
	public void initialize() {
		// Every TipoAnexo constant is offered, in declaration order.
		tipos.addAll(TipoAnexo.values());
		
		tipoValidator = ValidationUtils.createNotNullValidator(tipoAnexo, "Seleccionar un Tipo de Anexo");

		formValidator.addValidators(tipoValidator);
		
		// The second argument, true, makes DelegateCommand run the action on a background thread.
		// That is why this action posts its list changes and notifications through
		// Platform.runLater.
		saveCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() {

                // getAnexo needs both infoProv and tipoAnexo set. With no type chosen it throws a
                // NullPointerException on getId before the service is called.
                AnexoTO entidad = getAnexo();
                ResultadoWS rw = tesoreriaService.saveAnexoCfdProveedor(entidad);
                
                // Save judges success by isSuccess, while delete judges it by a nonzero
                // getResultado.
                if(rw.isSuccess()) {
                    Platform.runLater(() -> {
                        // entidad was captured before the lambda, so the item added is the exact
                        // object that was sent. The reload further down then replaces it.
                        anexos.add(entidad);
                        NotificationHelper.showConformationNotif("Anexos Factura", "El anexo fue guardado exitosamente", null);
                    });
                }

                else {
                    Platform.runLater(() -> {
                        NotificationHelper.showErrorNotif("Anexos Factura", rw.getMensaje(), null);
                    });
                }
                
                // After either outcome the list is reloaded from the service, so what it ends up
                // holding is whatever the server returns, not the local add.
                // Requires an invoice to have been set through setEntidad; with none, infoProv is
                // null and this throws.
                List<AnexoTO> guardados = tesoreriaService.getAnexosCfdProveedor(infoProv.get().getIdCfd());
                Platform.runLater(() -> {
                    anexos.clear();
                    anexos.addAll(guardados);
                });
            }
        }, true);
		
		// Also runs in the background. It reads deleteAnexo, so that must be set first, which
		// borrarAnexo does.
		deletePagoCommand = new DelegateCommand(() -> new Action() {
            @Override
            protected void action() throws Exception {

            	boolean exito = false;
                ResultadoWS rw = tesoreriaService.deleteAnexoCfdProveedor(deleteAnexo.get());
                
                // Any nonzero resultado counts as success. Zero shows the service message as an
                // error.
                if( rw.getResultado() != 0) {
                	anexos.remove(deleteAnexo.get());
                	Platform.runLater(() -> { NotificationHelper.showConformationNotif("Anexos Factura", "El anexo de la factura fue eliminado exitosamente", null); });
                }else {
                    Platform.runLater(() -> { NotificationHelper.showErrorNotif("Anexos Factura", "Hubo un error al borrar el anexo:\n" + rw.getMensaje(), null); });
                }
                

                // As with save, anexos ends up as the service's list for the invoice whatever the
                // outcome.
                anexos.clear();
                anexos.addAll(tesoreriaService.getAnexosCfdProveedor(infoProv.get().getIdCfd()));
            }
        }, true);
		
	}
	
	/**
	 * Builds the attachment to save from the form. archivo becomes the directory, today's date is
	 * stamped on it, the invoice id comes from infoProv, the type is stored by its id, and it is
	 * marked active. It throws a NullPointerException if no invoice or no type is set.
	 */
	private AnexoTO getAnexo() {
		AnexoTO entidad = new AnexoTO();
        entidad.setDirectorio(archivo.get());
        entidad.setFecha(LocalDate.now());
        entidad.setIdCfdProveedor(infoProv.get().getIdCfd());
        entidad.setTipoAnexo(tipoAnexo.get().getId());
        entidad.setActivo(true);
        return entidad;
	}
	
	@Override
	public CfdProveedorResultadoVO getEntidad() {
		return infoProv.get();
	}

	/**
	 * The service call runs on the calling thread and the result replaces anexos. entidad must not
	 * be null, since its id is read at once.
	 */
	@Override
	public void setEntidad(CfdProveedorResultadoVO entidad) {
		this.infoProv.set(entidad);
		this.anexos.clear();
        this.anexos.addAll(tesoreriaService.getAnexosCfdProveedor(entidad.getIdCfd()));
	}

	public Command getSaveCommand() {
		return saveCommand;
	}

	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	public AnexoTO getDeleteAnexo() {
		return deleteAnexo.get();
	}

	public ObjectProperty<AnexoTO> deleteAnexoProperty() {
		return deleteAnexo;
	}

	public void setDeleteAnexo(AnexoTO deleteAnexo) {
		this.deleteAnexo.set(deleteAnexo);
	}

	public TipoAnexo getTipoAnexo() {
		return tipoAnexo.get();
	}

	public ObjectProperty<TipoAnexo> tipoAnexoProperty() {
		return tipoAnexo;
	}

	public void setTipoAnexo(TipoAnexo tipoAnexo) {
		this.tipoAnexo.set(tipoAnexo);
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

	public String getArchivoNombre() {
		return archivoNombre.get();
	}

	public StringProperty archivoNombreProperty() {
		return archivoNombre;
	}

	public void setArchivoNombre(String archivo) {
		this.archivoNombre.set(archivo);
	}
	
	public ObservableList<AnexoTO> getAnexos() {
		return anexos;
	}
	
	public ObservableList<TipoAnexo> getTipos() {
		return tipos;
	}

	public Validator getTipoValidator() {
		return tipoValidator;
	}
	
	/**
	 * Returns the same command as getSaveCommand.
	 */
	public Command getSaveCmd() {
		return saveCommand;
	}

	/**
	 * index must lie within anexos, or get throws IndexOutOfBoundsException before anything is
	 * deleted. For example, index 0 deletes the first attachment shown. A null index fails on
	 * unboxing.
	 */
	public void borrarAnexo(Integer index) {
		deleteAnexo.set(anexos.get(index));
		deletePagoCommand.execute();
	}
	
	/**
	 * True while either command runs. A new binding is built on each call, and it must come after
	 * initialize because both commands are null until then.
	 */
	@Override
	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty().or(deletePagoCommand.runningProperty());
	}
	
	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

}
