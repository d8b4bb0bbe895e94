/*
 * Holds the loyalty details of one customer for display: the customer record, its available points
 * and money, and up to fifteen of its loyalty sales fetched from the POS sale service. setEntidad
 * fills all of these from a ClienteLealVO, and the view binds to the exposed properties and list.
 * initialize must be called before getSaveCommand or busyProperty are used, since the command is
 * only created there.
 */
package com.obvivia.facturable.local.extra.pos.ui.models;

import com.obvivia.facturable.cliente.vo.ClienteLealVO;
import com.obvivia.facturable.extra.pos.domain.reportes.VentaLealtadSearchRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.VentasLealtadResult;
import com.obvivia.facturable.fservices.api.IPosVentaService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.PaneModel;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;
import java.util.stream.Collectors;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ClienteLealInfoModel implements PaneModel<ClienteLealVO> {
	
	private final IPosVentaService posService =
			BeanUtil.getBean(IPosVentaService.class);
		
	private final ObjectProperty<ClienteLealVO> cliente =
			new SimpleObjectProperty<ClienteLealVO>();
	private final ObjectProperty<BigDecimal> valor = 
			new SimpleObjectProperty<BigDecimal>(BigDecimal.ZERO);
	private final IntegerProperty puntos =
			new SimpleIntegerProperty(0);
	/**
	 * Replaced wholesale on each setEntidad call, so it only ever holds the sales of the current
	 * customer.
	 */
	private final ObservableList<VentasLealtadResult> ventas =
			FXCollections.observableArrayList();
	private Command saveCommand;
	private final CompositeValidator formValidator = new CompositeValidator();
	
	public void initialize() {
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
			}
		});
	}

	@Override
	public ClienteLealVO getEntidad() {
		return cliente.get();
	}

	/**
	 * Copies points and available money from cte, then queries loyalty sales by the id of the
	 * customer wrapped in cte, so cte and its customer must not be null. The list is cleared first
	 * so that results from a previous customer do not mix in. limit(15) keeps only the first
	 * fifteen results in the order the service returns them; for example, 40 results leave 15
	 * rows.
	 */
	@Override
	public void setEntidad(ClienteLealVO cte) {
		cliente.set(cte);
		puntos.set(cte.getPuntosDisponibles());
		valor.set(cte.getDineroDisponible());
		
		VentaLealtadSearchRequest req = new VentaLealtadSearchRequest();
		req.setClienteId(cte.getCliente().getIdCliente());
		
		ventas.clear();
		ventas.addAll(this.posService.searchVentasLealtad(req)
				.stream()
				.limit(15L)
				.collect(Collectors.toList()));
	}
	
	//<editor-fold defaultstate="collapsed" desc="PROPIEDADES">
	public ClienteLealVO getCliente() {
		return cliente.get();
	}
	public ObjectProperty<ClienteLealVO> clienteProperty() {
		return cliente;
	}
	public void setCliente(ClienteLealVO cliente) {
		this.cliente.set(cliente);;
	}
	public BigDecimal getValor() {
		return valor.get();
	}
	public ObjectProperty<BigDecimal> valorProperty() {
		return valor;
	}
	public void setValor(BigDecimal valor) {
		this.valor.set(valor);
	}
	public int getPuntos() {
		return puntos.get();
	}
	public IntegerProperty puntosProperty() {
		return puntos;
	}
	public void setPuntos(int puntos) {
		this.puntos.set(puntos);
	}
	
	public Command getSaveCommand() {
		return saveCommand;
	}

	public ValidationStatus formValidation() {
		return this.formValidator.getValidationStatus();
	}
	
	public CompositeValidator getFormValidator() {
		return this.formValidator;
	}

	/**
	 * Reports true while the save command runs, and throws if initialize has not yet created
	 * saveCommand.
	 */
	public ObservableValue<Boolean> busyProperty() {
		return saveCommand.runningProperty();
	}

	public ObservableList<VentasLealtadResult> getVentas() {
		return ventas;
	}

	//</editor-fold>

	

}
