/*
 * Lets the user match a client's unpaid invoices against the total of a captured document.
 * loadCommand fills facturas for the chosen client, currency and exchange rate. totalBinding sums
 * the pagar amounts of the selected rows, and diferencia is derived from montoNC and that total;
 * the form validator requires diferencia to be zero. vistaPreviaCommand copies the selected rows
 * into lista, writes one compensation per row into captura and asks the service for a preview.
 * setCaptura must be called before a preview, and initialize before any command or binding is
 * used.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.domain.ventas.CobranzaVO;
import com.obvivia.facturable.fservices.domain.ventas.FiltroFacturasPorCobrar;
import com.obvivia.facturable.fservices.domain.ventas.TiposRelacionCfdi;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.BindingUtils;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.io.CompensacionVO;
import com.obvivia.facturable.local.domain.ventas.CobranzaMO;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.Observable;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class CapturarCompensacionesModel implements PaneModel<ObservableList<CobranzaMO>> {
	
	private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
	
	private final  ObservableList<CobranzaMO> lista = FXCollections.observableArrayList();
	private final IntegerProperty clienteId = new SimpleIntegerProperty();
	private final ObjectProperty<Moneda> moneda = new SimpleObjectProperty<>();
	private final ObjectProperty<BigDecimal> tipoCambio = new SimpleObjectProperty<>();
	private final ObjectProperty<ComprobanteCapturaVO> captura = new SimpleObjectProperty<>();
	/**
	 * Starts at zero and is replaced by the captured document's total in setCaptura.
	 */
	private final ObjectProperty<BigDecimal> montoNC = new SimpleObjectProperty<>(BigDecimal.ZERO);
	/**
	 * Bound to diferenciaBinding in initialize; from then on setDiferencia throws, as JavaFX
	 * rejects setting a bound property.
	 */
	private final ObjectProperty<BigDecimal> diferencia = new SimpleObjectProperty<>(BigDecimal.ZERO);
	/**
	 * Bound to totalBinding in initialize; from then on setTotal throws for the same reason.
	 */
	private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty<>(BigDecimal.ZERO);
	
	
	private final  ObservableList<Moneda> monedas = FXCollections.observableArrayList();
	/**
	 * The extractor makes the list report an update whenever a row's selected or pagar value
	 * changes, so the sum is recomputed on a checkbox or amount edit, not only when rows are added
	 * or removed.
	 */
	private final  ObservableList<CobranzaMO> facturas = FXCollections.observableArrayList(mo -> new Observable[] {mo.selectedProperty(),mo.pagarProperty()});
	
	private Validator totalValidator;
	
	ObjectBinding<BigDecimal> totalBinding;
	ObjectBinding<BigDecimal> diferenciaBinding;
	
	private Command saveCommand;
	private Command loadCommand;
	private Command vistaPreviaCommand;
	
	private CompositeValidator formValidator =  new CompositeValidator();
	
	
	public void initialize() {
		monedas.addAll(Moneda.aplicables());
		// Per its message, the form is valid only when diferencia is zero.
		totalValidator = ValidationUtils.createCeroValidator(diferencia,"La direfecia debe ser cero");
		
		// Only selected rows count; for example, selected rows paying 100 and 50 plus an
		// unselected row of 30 give a total of 150, which makes diferencia zero only if montoNC is
		// also 150.
		totalBinding = BindingUtils.sumarizeFiltered(facturas, CobranzaMO::isSelected, CobranzaMO::getPagar);
		diferenciaBinding = BindingUtils.subtractBigDecimals(montoNC, totalBinding);
		
		total.bind(totalBinding);
		diferencia.bind(diferenciaBinding);
		
		formValidator.addValidators(totalValidator);
		
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
			}

		});
		
		// Runs in the background; notifications are posted with Platform.runLater because the
		// action is not on the FX thread.
		vistaPreviaCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// Rebuilds lista from the current selection first, so the preview matches what is
				// checked.
				agregarCompensaciones();
				// The compensation list is reset before filling, so repeated previews do not pile
				// up entries. A null captura here throws NullPointerException.
				captura.get().setCompensaciones(new ArrayList<>());
				if(lista.size() >0) {
					for(CobranzaMO cobranza: lista) {
						CompensacionVO compensacion = new CompensacionVO();
						compensacion.setIdDocumento(cobranza.getCfd().getIdDocumento());
						compensacion.setImporte(cobranza.getPagar());
						// Every compensation is tagged with the NOTA_CREDITO relation key.
						compensacion.setTipoRelacion(TiposRelacionCfdi.NOTA_CREDITO.getClave());
						captura.get().getCompensaciones().add(compensacion);
					}
					ResultadoWS rw = facturacionService.vistaPreviaFactura(captura.get());
					// A result code of 1 makes the message go to DownloadHelper.downlowadTmp, and
					// clicking the notification opens that file; any other code shows an error.
					if(rw.getResultado() == 1) {
						Platform.runLater(() -> NotificationHelper.showConformationNotif("Compensaciones", "Vista previa generada.\nDa click para abrir", FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
					}else {
						Platform.runLater(() -> NotificationHelper.showErrorNotif("Compensaciones", "Hubo un error al generar la vista previa",null));
					}
				}else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Compensaciones", "No hay facturas a compensar seleccionadas",null));
				}
			}
		},true);
		
		loadCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// With clienteId 0 nothing loads, and facturas keeps its previous rows.
				if(clienteId.get() > 0) {
					FiltroFacturasPorCobrar filtro = new FiltroFacturasPorCobrar(clienteId.get(), null, moneda.get(), tipoCambio.get(), null);
					List<CobranzaVO> cfds = facturacionService.getFacturasACobrar(filtro);
					// The loaded invoices replace the previous rows, so reloading does not
					// duplicate them.
					facturas.setAll(cfds.stream().map(cfd -> {
						final CobranzaMO mo = new CobranzaMO(cfd, SessionHelper.getDbSession());
						// Every loaded row is bound to the model's exchange rate and currency, so
						// later changes to them reach all rows.
						mo.tipoCambioProperty().bind(tipoCambio);
						mo.monedaProperty().bind(moneda);
						return mo;
					}).collect(Collectors.toList()));
				}
			}
		}, true);
	}

	@Override
	public ObservableList<CobranzaMO> getEntidad() {
		return lista;
	}

	@Override
	public void setEntidad(ObservableList<CobranzaMO> entidad) {
		// Passing the list returned by getEntidad empties it, because clear() runs before the
		// copy.
		lista.clear();
		lista.addAll(entidad);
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

	public Moneda getMoneda() {
		return moneda.get();
	}

	public ObjectProperty<Moneda> monedaProperty() {
		return moneda;
	}

	public void setMoneda(Moneda moneda) {
		this.moneda.set(moneda);
	}

	public BigDecimal getTipoCambio() {
		return tipoCambio.get();
	}

	public ObjectProperty<BigDecimal> tipoCambioProperty() {
		return tipoCambio;
	}

	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio.set(tipoCambio);
	}

	public BigDecimal getDiferencia() {
		return diferencia.get();
	}

	public ObjectProperty<BigDecimal> diferenciaProperty() {
		return diferencia;
	}

	public void setDiferencia(BigDecimal diferencia) {
		this.diferencia.set(diferencia);
	}

	public BigDecimal getTotal() {
		return total.get();
	}

	public ObjectProperty<BigDecimal> totalProperty() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total.set(total);
	}

	public BigDecimal getMontoNC() {
		return montoNC.get();
	}

	public ObjectProperty<BigDecimal> montoNCProperty() {
		return montoNC;
	}

	public void setMontoNC(BigDecimal montoNC) {
		this.montoNC.set(montoNC);
	}

	public ObservableList<CobranzaMO> getFacturas() {
		return facturas;
	}

	public ObservableList<Moneda> getMonedas() {
		return monedas;
	}

	public Command getSaveCommand() {
		return saveCommand;
	}

	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}


	public CompositeValidator getFormValidator() {
		return formValidator;
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		return loadCommand.runningProperty();
	}

	public Command getLoadCommand() {
		return loadCommand;
	}

	public Command getVistaPreviaCommand() {
		return vistaPreviaCommand;
	}

	
	/**
	 * Also sets montoNC from the document's total; a null argument throws NullPointerException.
	 */
	public void setCaptura(ComprobanteCapturaVO captura) {
		this.captura.set(captura);
		montoNC.set(captura.getTotal());
	}
	
	
	/**
	 * Keeps the selected invoices in the same order they have in facturas.
	 */
	public void agregarCompensaciones() {
		lista.clear();
		lista.addAll(facturas.stream().filter(s -> s.isSelected()).collect(Collectors.toList()));
		
	}
}
