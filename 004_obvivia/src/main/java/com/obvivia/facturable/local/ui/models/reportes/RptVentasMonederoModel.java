/*
 * Backs a JavaFX report screen that lists point-of-sale sales fetched through
 * searchVentasMonedero, filtered by a date range and optionally by cash register, customer and
 * sale status. initialize fills the three choice lists once and builds the search command. The
 * view binds to the filter properties. Running the command turns their current values into a
 * PosVentaSearchEstatusRequest, and its results replace the rows in the inherited searchResult
 * list. clearSearch restores the defaults the fields start with, and getVentaCompleta loads one
 * sale's full history record by id.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.extra.pos.domain.cajas.Caja;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchEstatusRequest;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoConPagoVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaHistoricoVO;
import com.obvivia.facturable.fservices.api.IPosService;
import com.obvivia.facturable.fservices.api.IPosVentaService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.AbstractReportModel;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RptVentasMonederoModel extends AbstractReportModel<PosVentaEncabezadoConPagoVO> {

	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
	private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
	private final IPosVentaService posVentaService = BeanUtil.getBean(IPosVentaService.class);
	private final IPosService posService = BeanUtil.getBean(IPosService.class);

	/**
	 * Starts at the Monday of the current ISO week. On a Thursday that is three days back, and on
	 * a Sunday it is the preceding Monday, six days back, so the default range is the week so far
	 * including today.
	 */
	private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now().with(DayOfWeek.MONDAY));
	private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());

	/**
	 * These three selections are optional filters: null means the request leaves that criterion
	 * unset.
	 */
	private final ObjectProperty<Caja> caja = new SimpleObjectProperty<>();
	private final ObjectProperty<ClienteEdicionVO> cliente = new SimpleObjectProperty<>();
	private final ObjectProperty<EstatusVenta> estatus = new SimpleObjectProperty<>();

	private final ObservableList<Caja> cajas = FXCollections.observableArrayList();
	private final ObservableList<ClienteEdicionVO> clientes = FXCollections.observableArrayList();
	private final ObservableList<EstatusVenta> estatuses = FXCollections.observableArrayList();

	/**
	 * searchCommand is only assigned here, so this must run before the command is used. The three
	 * lists are loaded synchronously on the calling thread.
	 */
	@Override
	public void initialize() {
		this.cajas.addAll(posService.getCajas(0));
		// The customer filter handed to searchClientes carries id 0 and an explicitly null blocked
		// flag; what those values match is decided by the service.
		ClienteTO sc = new ClienteTO();
		sc.setIdCliente(0);
		sc.setBloqueado(null);
		this.clientes.addAll(ventasService.searchClientes(sc));
		this.estatuses.addAll(EstatusVenta.values());

		// The true argument makes DelegateCommand run the action on a background thread, which is
		// why every change to searchResult is wrapped in Platform.runLater.
		this.searchCommand = new DelegateCommand(()-> new Action() {
			@Override
			protected void action() throws Exception {
				// runLater executes runnables in the order they are submitted, so this clear
				// always lands before the rows queued at the end of the action.
				Platform.runLater(searchResult::clear);
				PosVentaSearchEstatusRequest request = new PosVentaSearchEstatusRequest();
				// Unlike the two product reports, the plain LocalDate values go into the range
				// without start-of-day or end-of-day times.
				request.setRangoFecha(new RangoFechasVO(fechaIni.get(), fechaFin.get()));
				if(caja.get() != null) request.setCajaId(caja.get().getId());
				if(cliente.get() != null) request.setClienteId(cliente.get().getIdCliente());
				if(estatus.get() != null) request.setEstatus(estatus.get());
				// Blocks the background thread until the service returns. datos is effectively
				// final, so the lambda below can capture it.
				List<PosVentaEncabezadoConPagoVO> datos = posVentaService.searchVentasMonedero(request);
				Platform.runLater(() -> searchResult.addAll(datos));
			}
		}, true);
	}

	@Override
	public void clearSearch() {
		// The defaults are recomputed from today's date rather than reusing the values computed at
		// construction, so they follow the calendar after midnight.
		this.fechaIni.set(LocalDate.now().with(DayOfWeek.MONDAY));
		this.fechaFin.set(LocalDate.now());
		this.caja.set(null);
		this.cliente.set(null);
		this.estatus.set(null);
		// The list is cleared directly, not through runLater, so this touches it on whatever
		// thread calls clearSearch.
		this.searchResult.clear();
	}

	public LocalDate getFechaIni() {
		return fechaIni.get();
	}

	public ObjectProperty<LocalDate> fechaIniProperty() {
		return fechaIni;
	}

	public void setFechaIni(LocalDate fechaIni) {
		this.fechaIni.set(fechaIni);
	}

	public LocalDate getFechaFin() {
		return fechaFin.get();
	}

	public ObjectProperty<LocalDate> fechaFinProperty() {
		return fechaFin;
	}

	public void setFechaFin(LocalDate fechaFin) {
		this.fechaFin.set(fechaFin);
	}

	public Caja getCaja() {
		return caja.get();
	}

	public ObjectProperty<Caja> cajaProperty() {
		return caja;
	}

	public void setCaja(Caja caja) {
		this.caja.set(caja);
	}

	public ClienteEdicionVO getCliente() {
		return cliente.get();
	}

	public ObjectProperty<ClienteEdicionVO> clienteProperty() {
		return cliente;
	}

	public void setCliente(ClienteEdicionVO cliente) {
		this.cliente.set(cliente);
	}

	public EstatusVenta getEstatus() {
		return estatus.get();
	}

	public ObjectProperty<EstatusVenta> estatusProperty() {
		return estatus;
	}

	public void setEstatus(EstatusVenta estatus) {
		this.estatus.set(estatus);
	}

	public ObservableList<Caja> getCajas() {
		return cajas;
	}

	public ObservableList<ClienteEdicionVO> getClientes() {
		return clientes;
	}

	public ObservableList<EstatusVenta> getEstatuses() {
		return estatuses;
	}
	
	/**
	 * Makes a fresh service call for each id; the model keeps no copy of the returned record.
	 */
	public PosVentaHistoricoVO getVentaCompleta(long id) {
		return this.posVentaService.getVentaHistoricoById(id);
	}

}
