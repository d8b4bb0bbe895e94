/*
 * Edits a vendor's visit route for one weekday. Once both a vendor and a day are chosen, that
 * day's clients and their visit order are loaded into `clientes`. Choosing a copy day overlays
 * that day's visit order onto the same clients. Saving builds a `RutaVendedor` from the selected
 * vendor and day and the live `clientes` list, then sends it to the sales service. `initialize`
 * must run first, because it fills the lists, creates the not-null validators for vendor and day,
 * and registers the listeners.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.OrdenVisita;
import com.obvivia.facturable.cliente.vo.RutaVendedor;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.SimpleFormModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.time.DayOfWeek;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RutasModel extends SimpleFormModel<RutaVendedor> {

	private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
	
	/**
	 * Nothing in this class changes `id`, so it stays 0 and every successful save also clears the
	 * form.
	 */
	private final IntegerProperty id = new SimpleIntegerProperty(0);
	
	private final ObjectProperty<VendedorTO> vendedor = new SimpleObjectProperty<>();
	
	private final ObjectProperty<DayOfWeek> dia = new SimpleObjectProperty<>();
	
	private final IntegerProperty orden = new SimpleIntegerProperty(999);
	
	private final ObjectProperty<ClienteBase> cliente = new SimpleObjectProperty<>();
	
	/**
	 * Choosing a day here triggers the listener that copies that day's visit order onto the
	 * current day's clients.
	 */
	private final ObjectProperty<DayOfWeek> copiar = new SimpleObjectProperty<>();
	
	private final ObservableList<VendedorTO> vendedores = FXCollections.observableArrayList();
	
	/**
	 * Holds the `OrdenVisita` entries of the loaded route. `getEntidad` passes this list to the
	 * saved route, so its current order is what gets saved.
	 */
	private final ObservableList<OrdenVisita> clientes = FXCollections.observableArrayList();
	
	private final ObservableList<DayOfWeek> dias = FXCollections.observableArrayList();
	
	private Validator vendedorValidator;
	
	private Validator diaValidator;
	
	@Override
	public void initialize() {
		vendedores.addAll(ventasService.getAllVendedores());
		dias.addAll(DayOfWeek.values());
		
		vendedorValidator = ValidationUtils.createNotNullValidator(vendedor, "Debe seleccionar el vendedor");
		diaValidator = ValidationUtils.createNotNullValidator(dia, "Debe seleccionar un dia");
		
		// The validators join the inherited `formValidator`, so the form is valid only once both a
		// vendor and a day are set.
		formValidator.addValidators(vendedorValidator, diaValidator);
		
		// The list reloads only when a day is also chosen. Setting the vendor back to null leaves
		// the current list as it is.
		vendedor.addListener((observable, oldValue, newValue) -> {
			if ((newValue != null) && (newValue != oldValue)) {
				if (dia.get() != null) {
					clientes.clear();
					RutaVendedor rv = ventasService.getClientesRuta(newValue.getIdVendedor(),dia.get());
					if (rv!=null)
						clientes.addAll(rv.getClientes());
				}
			}
		});
		
		// Mirrors the vendor listener: a new day reloads the list only when a vendor is already
		// chosen.
		dia.addListener((observable, oldValue, newValue) -> {
			if ((newValue != null) && (newValue != oldValue)) {
				if (vendedor.get() != null) {
					clientes.clear();
					RutaVendedor rv = ventasService.getClientesRuta(vendedor.get().getIdVendedor(),newValue);
					if (rv!=null)
						clientes.addAll(rv.getClientes());
				}
			}
		});
		
		// Aplica a los clientes del dia actual el orden de visita del dia a copiar
		copiar.addListener((observable, oldValue, newValue) -> {
			// A missing route for the current day leaves the list empty; a missing route for the
			// copied day keeps the current order.
			if ((newValue != null) && (newValue != oldValue)) {
				// Without both a vendor and a day, a copy choice does nothing and the list is not
				// cleared.
				if (vendedor.get() != null && dia.get()!=null) {
					clientes.clear();
					RutaVendedor diaria = ventasService.getClientesRuta(vendedor.get().getIdVendedor(), dia.get());
					RutaVendedor copia = ventasService.getClientesRuta(vendedor.get().getIdVendedor(),newValue);
					
					if (diaria != null && copia != null) {
						// Clients are matched by client id. For example, if client 7 has order 3
						// today and order 1 on the copied day, its order becomes 1. Clients
						// missing from the copied day keep their order.
						for (OrdenVisita entry:diaria.getClientes()) {
							copia.getClientes()
							.stream()
							.filter(x -> x.getCliente().getIdCliente() == entry.getCliente().getIdCliente())
							.findFirst()
							.ifPresent(z -> {
								// This changes the entries fetched for the current day in memory
								// only. The new order reaches the service only when the route is
								// saved.
								entry.setOrden(z.getOrden());
							});
						}
					}
					if (diaria != null)
						clientes.addAll(diaria.getClientes());
				}
			}
		});
		
		// Runs on a background thread. Only a result code of 1 clears the form and shows the
		// confirmation; any other code produces no message here.
		saveCommand = new DelegateCommand(() -> new Action() {
			
			@Override
			protected void action() {
				ResultadoWS rw = ventasService.saveRuta(getEntidad());
				if (rw.getResultado() == 1) {
					if (id.get() == 0) {
						Platform.runLater(() -> clearForm());
					} 
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Rutas", "La ruta fue guardada exitosamente" ,null));
				}
			}
		}, true);
	}

	@Override
	public void clearForm() {
		// Resets only the editing index; the selected vendor, day and client list keep their
		// values.
		setEditingIndex(-1);
	}

	@Override
	public void clearSearch() {

	}

	@Override
	public RutaVendedor getEntidad() {
		// The route is built from the current selections, which the validators require to be
		// non-null.
		RutaVendedor ruta = new RutaVendedor(vendedor.get(), dia.get());
		ruta.setClientes(clientes);
		return ruta;
	}

	@Override
	public void setEntidad(RutaVendedor entidad) {

	}

	@Override
	public void editEntidad(RutaVendedor to) {

	}

	public VendedorTO getVendedor() {
		return vendedor.get();
	}

	public ObjectProperty<VendedorTO> vendedorProperty() {
		return vendedor;
	}

	public void setVendedor(VendedorTO vendedor) {
		this.vendedor.set(vendedor);
	}

	public DayOfWeek getDia() {
		return dia.get();
	}

	public ObjectProperty<DayOfWeek> diaProperty() {
		return dia;
	}

	public void setDia(DayOfWeek dia) {
		this.dia.set(dia);
	}

	public int getOrden() {
		return orden.get();
	}

	public IntegerProperty ordenProperty() {
		return orden;
	}

	public void setOrden(int orden) {
		this.orden.set(orden);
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

	public ObservableList<VendedorTO> getVendedores() {
		return vendedores;
	}

	public ObservableList<OrdenVisita> getClientes() {
		return clientes;
	}

	public ObservableList<DayOfWeek> getDias() {
		return dias;
	}

	public Validator getVendedorValidator() {
		return vendedorValidator;
	}

	public Validator getDiaValidator() {
		return diaValidator;
	}

	public DayOfWeek getCopiar() {
		return copiar.get();
	}

	public ObjectProperty<DayOfWeek> copiarProperty() {
		return copiar;
	}

	public void setCopiar(DayOfWeek copiar) {
		this.copiar.set(copiar);
	}

	

}
