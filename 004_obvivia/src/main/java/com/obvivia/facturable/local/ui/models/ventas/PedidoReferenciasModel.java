/*
 * Backs a pane that picks quotation folios to invoice. The user chooses a client, a currency and a
 * date range; searchFolio then fetches matching totals into folios, and the chosen ones go in
 * selectedFolios. formValidator stays invalid until at least one folio is selected and a currency
 * is set. getEntidad turns the selection into a ReferenciaFacturacion of type COTIZACION.
 * initialize must run before the command, validators or currency list are used.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBasicoVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.toolkit.to.Totalizado;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;
import com.obvivia.facturable.ventas.TipoReferenciaFacturacion;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.FunctionBasedValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationMessage;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.time.LocalDate;
import java.util.stream.Collectors;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class PedidoReferenciasModel implements PaneModel<ReferenciaFacturacion> {

	private final IVentasService ventasService;
	private final ICatalogosService catalogosService;

	private final ObjectProperty<ClienteBase> cliente;
	private final ObjectProperty<MonedaTO> moneda;
	/**
	 * fechaIni and fechaFin bound the search. inicio and fin below also start at today, but
	 * searchFolio does not read them.
	 */
	private final ObjectProperty<LocalDate> fechaIni;
	private final ObjectProperty<LocalDate> fechaFin;
	private final ObservableList<ClienteBase> clientes;
	private final ObservableList<Totalizado> folios;
	/**
	 * Subset of folios the user ticked; its size drives folioValidator, and its ids become the
	 * reference's folio list.
	 */
	private final ObservableList<Totalizado> selectedFolios;
	private final ObservableList<MonedaTO> monedas;
	private Command searchFolio;

	private Validator folioValidator;
	private IntegerBinding selected;
	private Validator monedaValidator;

	private final CompositeValidator formValidator;

	private final ObjectProperty<LocalDate> inicio;
	private final ObjectProperty<LocalDate> fin;

	public PedidoReferenciasModel() {
		this.ventasService = BeanUtil.getBean(IVentasService.class);
		this.catalogosService = BeanUtil.getBean(ICatalogosService.class);
		this.cliente = new SimpleObjectProperty<>();
		this.moneda = new SimpleObjectProperty<>();
		this.inicio = new SimpleObjectProperty<>(LocalDate.now());
		this.fin = new SimpleObjectProperty<>(LocalDate.now());
		this.fechaIni = new SimpleObjectProperty<>(LocalDate.now());
		this.fechaFin = new SimpleObjectProperty<>(LocalDate.now());
		this.clientes = FXCollections.observableArrayList();
		this.folios = FXCollections.observableArrayList();
		this.selectedFolios = FXCollections.observableArrayList();
		this.monedas = FXCollections.observableArrayList();
		this.formValidator = new CompositeValidator();
	}

	public void initialize() {
		monedas.addAll(catalogosService.getMonedas());
		// Passing true makes the mvvmFX command run this search on a background thread.
		this.searchFolio = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// Both lists are cleared first, so selections from an earlier search cannot refer
				// to rows no longer listed.
				folios.clear();
				selectedFolios.clear();
				FiltroBasicoVO filtro = new FiltroBasicoVO();
				// Needs a client chosen beforehand; both dates must also be non-null.
				filtro.setIdCliente(cliente.get().getIdCliente());
				// Covers whole days: choosing the same date for both ends searches from 00:00:00
				// to 23:59:59 of that day.
				filtro.setFechaInicial(fechaIni.get().atStartOfDay());
				filtro.setFechaFinal(fechaFin.get().atTime(23, 59, 59));
				// Currency is an optional filter for the search, even though the form validation
				// requires it.
				if (moneda.get() != null) {
					filtro.setIdMoneda(moneda.get().getidMoneda());
				}
				folios.addAll(ventasService.getCotizacionesAFacturar(filtro));
			}
		}, true);
		// Binding on the list size lets folioValidator re-evaluate whenever selectedFolios
		// changes.
		selected = Bindings.size(selectedFolios);
		// Valid only with one or more selected folios; an empty selection yields the error
		// message.
		folioValidator = new FunctionBasedValidator<>(selected, (input) -> {
			if (input.intValue() > 0) {
				return true;
			} else {
				return false;
			}
		}, ValidationMessage.error("Debe haber un folio seleccionado"));
		monedaValidator = ValidationUtils.createNotNullValidator(moneda, "Seleccionar una moneda");
		// Form status combines both rules, so moneda is non-null whenever the form is valid, as
		// getEntidad needs.
		formValidator.addValidators(folioValidator, monedaValidator);
	}

	@Override
	public void setEntidad(ReferenciaFacturacion referencia) {
		// Do nothing..
	}

	@Override
	public ReferenciaFacturacion getEntidad() {
		// Client id falls back to 0 when no client is chosen.
		int clienteId = 0;
		if (cliente.get() != null) {
			clienteId = cliente.get().getIdCliente();
		}

		// Each selected Totalizado contributes its id narrowed to int, in list order.
		ReferenciaFacturacion ref = new ReferenciaFacturacion(TipoReferenciaFacturacion.COTIZACION, clienteId,
				selectedFolios.stream().map(t -> (int) t.getId()).collect(Collectors.toList()));
		// Dereferences moneda, so call only after monedaValidator passes.
		ref.setMonedaId(moneda.get().getidMoneda());
		return ref;
	}

	public LocalDate getInicio() {
		return inicio.get();
	}

	public ObjectProperty<LocalDate> inicioProperty() {
		return inicio;
	}

	public void setInicio(LocalDate inicio) {
		this.inicio.set(inicio);
	}

	public LocalDate getFin() {
		return fin.get();
	}

	public ObjectProperty<LocalDate> finProperty() {
		return fin;
	}

	public void setFin(LocalDate fin) {
		this.fin.set(fin);
	}

	public ObservableList<Totalizado> getFolios() {
		return folios;
	}

	public Command getSearchFolio() {
		return searchFolio;
	}

	public ObservableList<Totalizado> getSelectedFolios() {
		return selectedFolios;
	}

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

	public ObservableList<ClienteBase> getClientes() {
		return clientes;
	}

	@Override
	public ObservableValue<Boolean> busyProperty() {
		// Returns a new property fixed at false on each call; it is not linked to searchFolio's
		// running state.
		return new SimpleBooleanProperty(false);
	}

	public MonedaTO getMoneda() {
		return moneda.get();
	}

	public ObjectProperty<MonedaTO> monedaProperty() {
		return moneda;
	}

	public void setMoneda(MonedaTO moneda) {
		this.moneda.set(moneda);
	}

	public ObservableList<MonedaTO> getMonedas() {
		return monedas;
	}

	public Validator getMonedaValidator() {
		return monedaValidator;
	}


}
