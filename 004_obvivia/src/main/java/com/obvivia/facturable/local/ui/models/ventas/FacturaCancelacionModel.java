/*
 * View model for a form that cancels a fiscal receipt. It holds the form state as JavaFX
 * properties, validates it, and sends the cancellation to the invoicing service. setEntidad loads
 * the document's ids and decides whether the inventory-reversal choice may change. initialize must
 * run before the model is used, since it creates the validators and both commands and busyProperty
 * reads saveCommand. Choosing the SAT motive for errors with relation turns on the related-receipt
 * picker and runs loadCommand to fill posibles; any other motive turns it off and clears the list.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.vo.CancelacionComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ReferenciaDocumentoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.inventarios.enums.TipoOrigenSalida;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasTO;
import com.obvivia.facturable.io.MotivoCancelacion;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ObservableRuleBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.util.ArrayList;
import java.util.List;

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
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class FacturaCancelacionModel implements PaneModel<ResultadoBusquedaComprobanteVO> {
	
	private final IFacturacionService facturacionService;
	private final IComprasService comprasService;

	/**
	 * Starts at 0 and is set by setEntidad; saveCommand sends it as the document id.
	 */
	private final IntegerProperty id;
	/**
	 * clienteId and idTipoComprobante also start at 0, and loadCommand queries candidates only
	 * when both are positive.
	 */
	private final IntegerProperty clienteId;
	private final IntegerProperty idTipoComprobante;
	private final StringProperty motivo;
	private final ObjectProperty<MotivoCancelacion> motivoSAT;
	private final ObjectProperty<ReferenciaDocumentoVO> folioRelacionado;
	/**
	 * Whether the user may change revertirSalida; setEntidad turns it off for credit notes and
	 * when a goods exit already exists for the sale.
	 */
	private final BooleanProperty revertirSalidaEditable;
	private final BooleanProperty revertirSalida;
	private final BooleanProperty comprobanteEditable;
	

	/**
	 * Filled with every MotivoCancelacion value in initialize, so each call to initialize appends
	 * the full set again.
	 */
	private final ObservableList<MotivoCancelacion> motivos;
	/**
	 * Candidate receipts for folioRelacionado; loadCommand replaces them and the motive listener
	 * clears them.
	 */
	private final ObservableList<ReferenciaDocumentoVO> posibles;
	

	private Command saveCommand;
	private Command loadCommand;

	private Validator motivoValidator;
	private Validator motivoSATValidator;
	private Validator comprobanteValidator;
	

	/**
	 * The form is valid only when the SAT motive is set, the motive text is filled, and the
	 * related-receipt rule holds.
	 */
	private final CompositeValidator formValidator;

	public FacturaCancelacionModel() {
		this.facturacionService  = BeanUtil.getBean(IFacturacionService.class);
		this.comprasService  = BeanUtil.getBean(IComprasService.class);
		this.id = new SimpleIntegerProperty(0);
		this.clienteId = new SimpleIntegerProperty();
		this.idTipoComprobante = new SimpleIntegerProperty();
		this.motivo = new SimpleStringProperty();
		this.motivoSAT = new SimpleObjectProperty<>();
		this.folioRelacionado = new SimpleObjectProperty<>();
		this.revertirSalidaEditable = new SimpleBooleanProperty(true);
		this.revertirSalida = new SimpleBooleanProperty(true);
		this.comprobanteEditable = new SimpleBooleanProperty(true);
		this.motivos = FXCollections.observableArrayList();
		this.posibles = FXCollections.observableArrayList();
		this.formValidator = new CompositeValidator();
	}

	public void initialize() {
		// The rule fails only when the SAT motive is the related-error one and no folio is
		// selected. It is re-evaluated when either the motive or the folio changes.
		ObservableRuleBasedValidator comprobanteRule = new ObservableRuleBasedValidator();
		comprobanteRule.addRule(Bindings.createBooleanBinding(() ->
				!MotivoCancelacion.EMITIDO_CON_ERRORES_CON_RELACION.equals(this.motivoSAT.get())
				|| this.folioRelacionado.get() != null, this.folioRelacionado, this.motivoSAT),
				ValidationMessage.error("Comprobante requerido con clave motivo SAT 01."));
		this.comprobanteValidator = comprobanteRule;
		this.motivoValidator = ValidationUtils.createNotEmptyValidator(this.motivo, "Motivo requerido.");
		this.motivoSATValidator = ValidationUtils.createNotNullValidator(this.motivoSAT, "Debe haber un motivoSAT seleccionado");
		this.motivos.addAll(MotivoCancelacion.values());
		this.formValidator.addValidators(motivoSATValidator, motivoValidator, comprobanteValidator);
		this.motivoSAT.addListener((obs, oldValue, newValue) -> {
            // A null selection or the same value is ignored, so clearing the motive leaves
            // comprobanteEditable and posibles as they were.
            if(newValue != null && newValue != oldValue) {
                if(newValue.equals(MotivoCancelacion.EMITIDO_CON_ERRORES_CON_RELACION)) {
                	this.comprobanteEditable.set(true);
                    // loadCommand is assigned further down this method; this works because the
                    // listener only fires on later changes, after initialize has finished.
                    this.loadCommand.execute();
                } else {
                	this.comprobanteEditable.set(false);
                	this.posibles.clear();
                }
            }
        });
		
		
		// The true flag makes mvvmfx run the action on a background thread, which is why the
		// notifications below go through Platform.runLater.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				CancelacionComprobanteVO vo = new CancelacionComprobanteVO();
				vo.setIdDocumento(id.get());
				vo.setMotivo(motivo.get());
				// motivoSAT is read without a null check, so a null SAT motive throws here before
				// the service is called.
				vo.setMotivoSAT(motivoSAT.get().getCodigo());
				vo.setRevertirInventario(revertirSalida.get());
				// The UUID of the substitute receipt is sent only when one was picked; with any
				// motive other than 01 the field stays unset.
				if(folioRelacionado.get() != null)
					vo.setFolioSustitucion(folioRelacionado.get().getUUID());				
				ResultadoWS rw = facturacionService.cancelarFactura(vo);
				// A result of 1 counts as success; any other value shows the error notification
				// with the service's message.
				if(rw.getResultado() == 1) {
					Platform.runLater(()->NotificationHelper.showConformationNotif("Cancelacion",
							"La solicitud de cancelación fue generada exitosamente", null));
				}else {
					Platform.runLater(()->NotificationHelper.showErrorNotif("Cancelacion",
							"Hubo un error al cancelar el comprobante:\n" +rw.getMensaje(), null));
				}
					
			}

		}, true);
		
		loadCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// The list is replaced on the JavaFX thread after the lookup so earlier candidates
				// never linger. If the ids are not both positive, it ends empty.
				final List<ReferenciaDocumentoVO> cargados = new ArrayList<>();
				// Example: with clienteId 0 the service is not called and posibles ends up empty.
				if(clienteId.get()>0 && idTipoComprobante.get() > 0) 
					cargados.addAll(facturacionService.getComprobantesARelacionar(null, clienteId.get(), idTipoComprobante.get()));
				Platform.runLater(() -> posibles.setAll(cargados));
			}
		}, true);
	}
	

	/**
	 * Always returns null; the form's values are read only through the properties and commands.
	 */
	@Override
	public ResultadoBusquedaComprobanteVO getEntidad() {
		return null;
	}

	@Override
	public void setEntidad(ResultadoBusquedaComprobanteVO entidad) {
		// entidad must not be null, since its getters are called directly.
		this.id.set(entidad.getIdDocumento());
		this.clienteId.set(entidad.getIdReceptor());
		this.idTipoComprobante.set(entidad.getIdTipoComprobante());
		// The goods-exit lookup uses the receipt id from getIdComprobante, not the document id
		// stored in id above.
		SalidaMercanciasTO salidaTO = comprasService.getSalidaMercanciaByIdVenta(entidad.getIdComprobante(), TipoOrigenSalida.FACTURACION);
				
		// For a credit note, inventory reversal is forced off and locked. Otherwise it defaults to
		// on and stays editable only when no goods exit was found. For example, a sale with an
		// existing exit keeps reversal on and locked.
		if(TiposComprobante.isNotaCredito(this.idTipoComprobante.get())) {
			this.revertirSalidaEditable.set(false);
			this.revertirSalida.set(false);			
		}
		else {
			this.revertirSalidaEditable.set(salidaTO==null);
			this.revertirSalida.set(true);
		}
	}
	
	public Command getSaveCommand() {
		return saveCommand;
	}

	public Command getLoadCommand() {
		return loadCommand;
	}
	
	// ----------------- DATA PROPERTIES ----------------------
	
	public ValidationStatus formValidation() {
		return this.formValidator.getValidationStatus();
	}

	public int getClienteId() {
		return clienteId.get();
	}

	public IntegerProperty clienteIdProperty() {
		return clienteId;
	}

	public void setClienteId(int clienteId) {
		this.clienteId.set(clienteId);
	}

	public int getIdTipoComprobante() {
		return idTipoComprobante.get();
	}

	public IntegerProperty idTipoComprobanteProperty() {
		return idTipoComprobante;
	}

	public void setIdTipoComprobante(int idTipoComprobante) {
		this.idTipoComprobante.set(idTipoComprobante);
	}

	public String getMotivo() {
		return motivo.get();
	}

	public StringProperty motivoProperty() {
		return motivo;
	}

	public void setMotivo(String motivo) {
		this.motivo.set(motivo);
	}

	public MotivoCancelacion getMotivoSAT() {
		return motivoSAT.get();
	}

	public ObjectProperty<MotivoCancelacion> motivoSATProperty() {
		return motivoSAT;
	}

	public void setMotivoSAT(MotivoCancelacion motivo) {
		this.motivoSAT.set(motivo);
	}
	
	public ReferenciaDocumentoVO getFolioRelacionado() {
		return folioRelacionado.get();
	}

	public ObjectProperty<ReferenciaDocumentoVO> folioRelacionadoProperty() {
		return folioRelacionado;
	}

	public void setFolioRelacionado(ReferenciaDocumentoVO folioRelacionado) {
		this.folioRelacionado.set(folioRelacionado);
	}

	public ObservableList<MotivoCancelacion> getMotivos() {
		return motivos;
	}

	public ObservableList<ReferenciaDocumentoVO> getPosibles() {
		return posibles;
	}

	public boolean isComprobanteEditable() {
		return comprobanteEditable.get();
	}

	public BooleanProperty comprobanteEditableProperty() {
		return comprobanteEditable;
	}

	public void setComprobanteEditable(boolean comprobanteEditable) {
		this.comprobanteEditable.set(comprobanteEditable);
	}

	public boolean isRevetirSalida() {
		return revertirSalida.get();
	}

	public BooleanProperty revertirSalidaProperty() {
		return revertirSalida;
	}

	public void setRevertirSalida(boolean revertirSalida) {
		this.revertirSalida.set(revertirSalida);
	}
	

	public boolean isRevertirSalidaEditable() {
		return revertirSalidaEditable.get();
	}

	public BooleanProperty revertirSalidaEditableProperty() {
		return revertirSalidaEditable;
	}

	public void setRevertirSalidaEditable(boolean revertirSalidaEditable) {
		this.revertirSalidaEditable.set(revertirSalidaEditable);
	}

	/**
	 * Only a running save counts as busy; loading candidates through loadCommand does not set
	 * this.
	 */
	@Override
	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty();
	}
}
