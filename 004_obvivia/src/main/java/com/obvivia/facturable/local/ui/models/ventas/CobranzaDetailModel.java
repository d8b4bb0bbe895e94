/*
 * JavaFX view model that shows one payment-receipt document read from a CfdTO and lets the view
 * bind to its fields. initialize loads the client and regime lookup lists and builds the commands.
 * setEntidad then copies the header fields into observable properties and resolves client and
 * regime against those lists. It fills the related-document list from the first entry of either
 * payment complement shape, and reloads audit entries for the document id. initialize must run
 * before setEntidad or busyProperty.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DoctoRelacionadoRecepcionPagoComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.RecepcionPago20ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.RecepcionPagoComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.stream.Collectors;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class CobranzaDetailModel implements PaneModel<CfdTO> {
	/**
	 * Both services come from BeanUtil when the model is built and are shared by every method
	 * here.
	 */
	private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);

	/**
	 * Zero means no document loaded; setEntidad fetches audit entries only when this is above
	 * zero.
	 */
	private final IntegerProperty idCfd = new SimpleIntegerProperty(0);
	private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();
	private final StringProperty folio = new SimpleStringProperty();
	private final ObjectProperty<LocalDateTime> fecha = new SimpleObjectProperty<>();
	private final ObjectProperty<RegimenFiscalTO> regimen = new SimpleObjectProperty<>();
	private final StringProperty moneda = new SimpleStringProperty();
	/**
	 * Defaults of ONE for tipoCambio and ZERO for total stay until a complement in setEntidad
	 * replaces them.
	 */
	private final ObjectProperty<BigDecimal> tipoCambio = new SimpleObjectProperty<>(BigDecimal.ONE);
	private final StringProperty fpago = new SimpleStringProperty();
	private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty<>(BigDecimal.ZERO);
	/**
	 * setEntidad sets this and complemento20 only when the matching complement has data, so
	 * otherwise they keep whatever they held before.
	 */
	private final ObjectProperty<RecepcionPagoComplementoVO> complemento  = new SimpleObjectProperty<>();
	/**
	 * Related documents for the view, kept in the older complement's type; 2.0 entries are
	 * converted into it in setEntidad.
	 */
	private final ObservableList<DoctoRelacionadoRecepcionPagoComplementoVO> pagos = FXCollections.observableArrayList();

	private final ObservableList<ProcesoAuditoria> auditoria = FXCollections.observableArrayList();
	private final ObjectProperty<RecepcionPago20ComplementoVO> complemento20 = new SimpleObjectProperty<>();

	/**
	 * clientes and regimenes are filled once in initialize and serve as the lookup source for
	 * setEntidad.
	 */
	private final ObservableList<ClienteBase> clientes = FXCollections.observableArrayList();
	private final ObservableList<RegimenFiscalTO> regimenes = FXCollections.observableArrayList();

	private Command saveCommand;
	private Command auditoriaCommand;

	private final CompositeValidator formValidator = new CompositeValidator();

	/**
	 * Each call appends to clientes and regimenes without clearing them, so a second call would
	 * add the same entries again.
	 */
	public void initialize() {
		clientes.addAll(facturacionService.getClientesFacturacion());
		regimenes.addAll(facturacionService.getRegimenesFacturacion());
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {

			}
		});

		// Loads audit entries lazily and only when the list is empty, so it does nothing after
		// setEntidad has already filled it.
		auditoriaCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				if (auditoria.size() == 0) {
					auditoria.addAll(catalogosService.getAuditoriaDocumento(TiposComprobante.CFDI_PAGO, idCfd.get()));
				}
			}
		});


	}


	@Override
	public CfdTO getEntidad() {
		return null;
	}

	@Override
	public void setEntidad(CfdTO vo) {
		// The id is stored first because the audit lookup at the end of this method reads it.
		idCfd.set(vo.getIdComprobante());
		// Serie and folio are joined with no separator, e.g. serie "A" and folio "123" give
		// "A123".
		folio.set(String.format("%s%s", vo.getSerie(), vo.getFolio()));
		// Picks the first list entry whose id equals the document's, or null if none match or
		// initialize has not run.
		cliente.set(clientes.stream().filter(c -> vo.getIdCliente().equals(c.getIdCliente())).findFirst().orElse(null));
		regimen.set(regimenes.stream().filter(c -> c.getIdRegimen().equals(vo.getIdRegimen())).findFirst().orElse(null));
		// Only the first complement entry is read; any later entries are ignored.
		if (vo.getRecepcionPagoComplementoVO() != null && vo.getRecepcionPagoComplementoVO().size() > 0) {
			RecepcionPagoComplementoVO comp = vo.getRecepcionPagoComplementoVO().get(0);
			moneda.set(comp.getMonedaP());
			tipoCambio.set(comp.getTipoCambioP());
			fecha.set(comp.getFechaPago());
			fpago.set(comp.getFormaDePagoP());
			total.set(comp.getMonto());
			pagos.clear();
			pagos.addAll(comp.getDoctosRelacionados());
			complemento.set(comp);

		}
		// This block runs after the older one, so when both complements hold data the 2.0 values
		// overwrite moneda, tipoCambio, fecha, fpago, total and pagos.
		if (vo.getPagos20ComplementoVO() != null && vo.getPagos20ComplementoVO().getPagos().size() > 0) {
			RecepcionPago20ComplementoVO comp = vo.getPagos20ComplementoVO().getPagos().get(0);
			moneda.set(comp.getMonedaP());
			tipoCambio.set(comp.getTipoCambioP());
			fecha.set(comp.getFechaPago());
			fpago.set(comp.getFormaDePagoP());
			total.set(comp.getMonto());
			pagos.clear();
			// Each 2.0 related document is copied field by field into a new older-type object so
			// the view handles one type; its EquivalenciaDR value goes into tipoCambioDr.
			pagos.addAll(comp.getDoctosRelacionados().stream().map(d -> {
				DoctoRelacionadoRecepcionPagoComplementoVO docto = new DoctoRelacionadoRecepcionPagoComplementoVO();
				docto.setSerie(d.getSerie());
				docto.setFolio(d.getFolio());
				docto.setIdDocumento(d.getIdDocumento());
				docto.setImpPagado(d.getImpPagado());
				docto.setImpSaldoAnt(d.getImpSaldoAnt());
				docto.setImpSaldoInsoluto(d.getImpSaldoInsoluto());
				docto.setMonedaDr(d.getMonedaDr());
				docto.setNumParcialidad(d.getNumParcialidad());
				docto.setTipoCambioDr(d.getEquivalenciaDR());
				return docto;
			}).collect(Collectors.toList()));
			complemento20.set(comp);

		}
		// The list is cleared so entries from the previous document never remain, then reloaded
		// only for a real id above zero.
		auditoria.clear();
		if (idCfd.get() > 0) {
			auditoria.addAll(catalogosService.getAuditoriaDocumento(TiposComprobante.CFDI_PAGO, idCfd.get()));
		}
	}

	public Command getSaveCommand() {
		return saveCommand;
	}

	/**
	 * Returns the composite validator's status, for the view to bind against.
	 */
	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	public ClienteBase getCliente() {
		return cliente.get();
	}

	public ObjectProperty<ClienteBase> clienteProperty() {
		return cliente;
	}

	public void setCliente(ClienteBase cliente) {
		this.cliente.set(cliente);
	}

	public RegimenFiscalTO getRegimen() {
		return regimen.get();
	}

	public ObjectProperty<RegimenFiscalTO> regimenProperty() {
		return regimen;
	}

	public void setRegimen(RegimenFiscalTO regimen) {
		this.regimen.set(regimen);
	}

	public String getMoneda() {
		return moneda.get();
	}

	public StringProperty monedaProperty() {
		return moneda;
	}

	public void setMoneda(String moneda) {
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

	public BigDecimal getTotal() {
		return total.get();
	}

	public ObjectProperty<BigDecimal> totalProperty() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total.set(total);
	}

	/**
	 * Busy reflects whether saveCommand is running, so this needs initialize to have created the
	 * command first.
	 */
	@Override
	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty();
	}

	public ObservableList<ProcesoAuditoria> getAuditoria() {
		return auditoria;
	}

	public Command getAuditoriaCommand() {
		return auditoriaCommand;
	}

	public String getFolio() {
		return folio.get();
	}

	public StringProperty folioProperty() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio.set(folio);
	}

	public LocalDateTime getFecha() {
		return fecha.get();
	}

	public ObjectProperty<LocalDateTime> fechaProperty() {
		return fecha;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha.set(fecha);
	}

	public String getFpago() {
		return fpago.get();
	}

	public StringProperty fpagoProperty() {
		return fpago;
	}

	public void setFpago(String fpago) {
		this.fpago.set(fpago);
	}

	public ObservableList<ClienteBase> getClientes() {
		return clientes;
	}

	public ObservableList<RegimenFiscalTO> getRegimenes() {
		return regimenes;
	}

	/**
	 * Returns the live list, so the view sees the clear and refill done by setEntidad.
	 */
	public ObservableList<DoctoRelacionadoRecepcionPagoComplementoVO> getPagos() {
		return pagos;
	}
}
