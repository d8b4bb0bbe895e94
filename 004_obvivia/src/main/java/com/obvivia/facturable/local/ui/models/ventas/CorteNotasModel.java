/*
 * Backs a JavaFX screen that records a cash cut for a sales transport and searches previous cuts,
 * both through the ventas service. initialize has to run before anything else: it loads the caja
 * and transport choices, adds the listeners, and creates the save, search and delete commands.
 * Picking a transport fetches it again and, when no inspection is pending, fills seller, total,
 * collected and delivered, keeping faltante as collected minus delivered. The save command posts a
 * new CampoCorte assembled from the form and resets the form on the FX thread when the service
 * reports success.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.extra.pos.domain.cajas.Caja;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.inventarios.to.CampoCorte;
import com.obvivia.facturable.inventarios.vo.FiltroCorteCampoVO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.campo.Trasporte;
import com.obvivia.facturable.ventas.campo.enums.TipoTrasporte;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class CorteNotasModel extends SimpleFormModel<CampoCorte> {

	/**
	 * Obtained once per instance and used by all listeners and commands.
	 */
	private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);

	/**
	 * Estas propiedades corresponden al formulario para registrar un corte
	 */
	private final ObjectProperty<Caja> caja = new SimpleObjectProperty<>();
	/**
	 * Changing this triggers the listener from initialize; getEntidad needs its id, so saving
	 * without a selected transport fails.
	 */
	private final ObjectProperty<Trasporte> trasporte = new SimpleObjectProperty<>();
	/**
	 * Holds zero when the prepared cut has no seller; initCorte warns but keeps it.
	 */
	private final IntegerProperty vendedorId = new SimpleIntegerProperty();
	private final ObjectProperty<BigDecimal> total = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> cobrado = new SimpleObjectProperty<>(BigDecimal.ZERO);
	private final ObjectProperty<BigDecimal> entregado = new SimpleObjectProperty<>(BigDecimal.ZERO);
	/**
	 * Kept as collected minus delivered by the entregado listener and by initCorte; it is not part
	 * of the entity sent on save.
	 */
	private final ObjectProperty<BigDecimal> faltante = new SimpleObjectProperty<>(BigDecimal.ZERO);
	/**
	 * Loaded once in initialize; a single caja is selected automatically there and after
	 * clearForm.
	 */
	private final ObservableList<Caja> cajas = FXCollections.observableArrayList();
	private final ObservableList<Trasporte> trasportes = FXCollections.observableArrayList();

	/**
	 * Estas propiedades corresponden al filtro para realizar la busqueda y 
	 * mostrar los cortes anteriores.
	 */
	private final ObjectProperty<LocalDate> finicial = new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
	/**
	 * With finicial starting at the first of this month, an untouched filter searches from month
	 * start to today.
	 */
	private final ObjectProperty<LocalDate> ffinal = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<Caja> fcaja = new SimpleObjectProperty<>();
	private final ObjectProperty<Trasporte> ftrasporte = new SimpleObjectProperty<>();

	/**
	 * Call exactly once before using the commands; repeating it duplicates the caja and transport
	 * entries and adds another pair of listeners.
	 */
	public void initialize() {
		// Choices are limited to the cajas of the session's branch.
		cajas.addAll(ventasService.getCajas(SessionHelper.getSucursal().getIdSucursal()));
		if (cajas.size() == 1) {
			this.caja.set(cajas.get(0));
		}
		trasportes.addAll(ventasService.getTrasportesByTipo(TipoTrasporte.VENTA));

		trasporte.addListener((observable, oldValue, newValue) -> {
			if (newValue != null) {
				// Reloading by id makes the inspection check use the service's current data, not
				// the list item.
				Trasporte t = ventasService.getTrasporte((int) newValue.getId());
				if (!t.isNecesitaInspeccion()) {
					initCorte(newValue);
				}else {
					// The reset runs later on the FX thread; the null it assigns fails the null
					// check above, so no loop occurs.
					Platform.runLater(() -> {
						NotificationHelper.showErrorNotif("Cortes", "El transporte necesita inpección antes de hacer el corte", null);
						trasporte.set(null);
					});
				}
			}
		});
		entregado.addListener((observable, oldValue, newValue) -> {
			if (newValue != null) {
				// The shortfall follows the delivered amount as collected minus delivered, e.g.
				// collected 1500 and delivered 1200 give 300. Collected must not be null here.
				this.faltante.set(this.cobrado.get().subtract(newValue));
			}
		});

		// comandos
		this.saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// Because the command below is created with the true flag, this runs in the
				// background and UI updates go through Platform.runLater.
				ResultadoWS rw = ventasService.altaCorteCampo(getEntidad());
				if (rw.isSuccess()) {
					Platform.runLater(() -> {
						// Clearing happens only on success; on failure the user keeps the values
						// and sees the service message.
						clearForm();
						NotificationHelper.showConformationNotif("Cortes", "El corte fue registrado exitosamente", null);
					});
				} else {
					Platform.runLater(() -> {
						NotificationHelper.showErrorNotif("Cortes", rw.getMensaje(), null);
					});
				}
			}
		}, true);
		this.searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				FiltroCorteCampoVO request = new FiltroCorteCampoVO();
				// Both dates are required for a range; e.g. the 3rd to the 10th becomes the 3rd at
				// 00:00:00 through the 10th at 23:59:59.
				if (finicial.get() != null && ffinal.get() != null) {
					request.setFechas(new RangoFechasVO(finicial.get().atStartOfDay(), ffinal.get().atTime(23, 59, 59)));
				}
				if (fcaja.get() != null) {
					request.setAprobadosId(fcaja.get().getId());
				}
				if (ftrasporte.get() != null) {
					request.setTrasporteId((int) ftrasporte.get().getId());
				}
				// This command has no background flag, so it runs on the calling thread; the list
				// is replaced, not appended to.
				searchResult.clear();
				searchResult.addAll(ventasService.searchCortesCampo(request));
			}
		});
		this.deleteCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
			}
		});
	}

	private void initCorte(Trasporte trasporte) {
		CampoCorte c = ventasService.preparaCorteCampo((int) trasporte.getId());
		// The warning does not stop the flow: the fields are filled and a cut with seller zero can
		// still be saved.
		if (c.getVendedorId() == 0) {
			NotificationHelper.showWarningNotif("Vendedor", "El trasporte no tiene un vendedor relacionado", null);
		}
		vendedorId.set(c.getVendedorId());
		total.set(c.getVenta());
		// Collected must be set before delivered, since the entregado listener reads collected
		// when it recomputes faltante.
		cobrado.set(c.getCobrado());
		entregado.set(c.getEntregado());
		// Runs after entregado is set and gives the same value as the listener: cobrado 1000 and
		// entregado 800 leave 200, even if total is 1500.
		faltante.set(c.getCobrado().subtract(c.getEntregado()));
	}

	/**
	 * The transport listener ignores the null set here; the filter fields and results are not
	 * touched.
	 */
	public void clearForm() {
		caja.set(null);
		trasporte.set(null);
		vendedorId.set(0);
		total.set(BigDecimal.ZERO);
		cobrado.set(BigDecimal.ZERO);
		entregado.set(BigDecimal.ZERO);
		faltante.set(BigDecimal.ZERO);
		if (cajas.size() == 1) {
			this.caja.set(cajas.get(0));
		}
	}

	/**
	 * The start and end dates are not reset; caja, transport and results are.
	 */
	public void clearSearch() {
		ftrasporte.set(null);
		fcaja.set(null);
		searchResult.clear();
	}

	@Override
	public void setEntidad(CampoCorte corteCaja) {
	}

	@Override
	public CampoCorte getEntidad() {
		// Builds a fresh entity per call with the current time and the session user as approver,
		// leaving out caja and faltante; with no transport selected the id read throws
		// NullPointerException.
		CampoCorte corte = new CampoCorte();
		corte.setFecha(LocalDateTime.now());
		corte.setTrasporteId((int) trasporte.get().getId());
		corte.setVendedorId(vendedorId.get());
		corte.setAprobadorId(SessionHelper.getUsuarioId());
		corte.setVenta(total.get());
		corte.setCobrado(cobrado.get());
		corte.setEntregado(entregado.get());
		return corte;
	}

	@Override
	public void editEntidad(CampoCorte corteCaja) {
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

	@Override
	public Command getSaveCommand() {
		// Null until initialize has created the command.
		return this.saveCommand;
	}

	public Trasporte getTrasporte() {
		return trasporte.get();
	}

	public ObjectProperty<Trasporte> trasporteProperty() {
		return trasporte;
	}

	public void setTrasporte(Trasporte trasporte) {
		this.trasporte.set(trasporte);
	}

	public ObservableList<Caja> getCajas() {
		return cajas;
	}

	public LocalDate getFinicial() {
		return finicial.get();
	}

	public ObjectProperty<LocalDate> finicialProperty() {
		return finicial;
	}

	public void setFinicial(LocalDate finicial) {
		this.finicial.set(finicial);
	}

	public LocalDate getFfinal() {
		return ffinal.get();
	}

	public ObjectProperty<LocalDate> ffinalProperty() {
		return ffinal;
	}

	public void setFfinal(LocalDate ffinal) {
		this.ffinal.set(ffinal);
	}

	public Caja getFcaja() {
		return fcaja.get();
	}

	public ObjectProperty<Caja> fcajaProperty() {
		return fcaja;
	}

	public void setFcaja(Caja fcaja) {
		this.fcaja.set(fcaja);
	}

	public Trasporte getFtrasporte() {
		return ftrasporte.get();
	}

	public ObjectProperty<Trasporte> ftrasporteProperty() {
		return ftrasporte;
	}

	public void setFtrasporte(Trasporte ftrasporte) {
		this.ftrasporte.set(ftrasporte);
	}

	public ObservableList<Trasporte> getTrasportes() {
		return trasportes;
	}

	public IVentasService getVentasService() {
		return ventasService;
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

	public BigDecimal getCobrado() {
		return cobrado.get();
	}

	public ObjectProperty<BigDecimal> cobradoProperty() {
		return cobrado;
	}

	public void setCobrado(BigDecimal cobrado) {
		this.cobrado.set(cobrado);
	}

	public BigDecimal getEntregado() {
		return entregado.get();
	}

	public ObjectProperty<BigDecimal> entregadoProperty() {
		return entregado;
	}

	public void setEntregado(BigDecimal entregado) {
		this.entregado.set(entregado);
	}

	public BigDecimal getFaltante() {
		return faltante.get();
	}

	public ObjectProperty<BigDecimal> faltanteProperty() {
		return faltante;
	}

	public void setFaltante(BigDecimal faltante) {
		// Overwritten by the next change to entregado or the next transport selection.
		this.faltante.set(faltante);
	}

}
