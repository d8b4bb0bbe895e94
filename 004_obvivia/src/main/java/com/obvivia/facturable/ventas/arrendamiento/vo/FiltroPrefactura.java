package com.obvivia.facturable.ventas.arrendamiento.vo;

import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.arrendamiento.enums.EstatusPrefactura;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FiltroPrefactura {
	/**
	 * The int ids default to 0 when never set, and fecha defaults to null.
	 */
	private int arrendamientoId;
	private int clienteId;
	private int predioId;
	private RangoFechasVO fecha;
	/**
	 * Starts as an empty list so addEstatus can append without a null check; setEstatus can
	 * replace it with null or an immutable list, after which addEstatus fails.
	 */
	private List<EstatusPrefactura> estatus = new ArrayList<EstatusPrefactura>();
	private int cfdId;
	
	
	/**
	 * Filtra por el Id del arrendamiento
	 */
	public int getArrendamientoId() {
		return arrendamientoId;
	}
	public void setArrendamientoId(int arrendamientoId) {
		this.arrendamientoId = arrendamientoId;
	}
	
	/**
	 * Filtra por el Id del cliente
	 */
	public int getClienteId() {
		return clienteId;
	}
	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}
	
	/**
	 * Filtra por el Id del predio
	 */
	public int getPredioId() {
		return predioId;
	}
	public void setPredioId(int predioId) {
		this.predioId = predioId;
	}
	
	/**
	 * Filtra por un rango de fechas
	 */
	public RangoFechasVO getFecha() {
		return fecha;
	}
	public void setFecha(RangoFechasVO fecha) {
		this.fecha = fecha;

	}
	
	/**
	 * Filtra por el estatus de la prefactura 
	 * @see EstatusPrefactura
	 */
	public List<EstatusPrefactura> getEstatus() {
		return estatus;
	}
	public void setEstatus(List<EstatusPrefactura> estatus) {
		this.estatus = estatus;
	}
	/**
	 * Appends to the current list, keeping earlier entries and any duplicates.
	 */
	public void addEstatus(EstatusPrefactura ...estatus) {
		this.estatus.addAll(Arrays.asList(estatus));
	}
	public int getCfdId() {
		return cfdId;
	}
	public void setCfdId(int cfdId) {
		this.cfdId = cfdId;
	}
	
}
