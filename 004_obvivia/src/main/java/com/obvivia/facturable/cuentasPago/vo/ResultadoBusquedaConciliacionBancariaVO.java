/*
 * Holds one reconciliation as a search returns it: the header values, the account name, a date
 * range, and the detail rows split into income and expense lists. Two methods turn this into the
 * transfer objects used for saving. getConciliacionBancariaTo builds the header, and getDetalles
 * builds one flat detail list. Because getDetalles returns an ArrayList, both results fit
 * ConciliacionBancariaVO's two-argument constructor. fecha, nombreCuentaPago, fechaInicio and
 * fechaFin are not carried into either transfer object.
 */
package com.obvivia.facturable.cuentasPago.vo;

import com.obvivia.facturable.cuentasPago.to.ConciliacionBancariaDetalleTO;
import com.obvivia.facturable.cuentasPago.to.ConciliacionBancariaTO;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class ResultadoBusquedaConciliacionBancariaVO implements Serializable {
	
	private static final long serialVersionUID = 2529875229000868452L;
	private Integer idConciliacionBancaria;
	private Integer idCuentaPago;
	private LocalDateTime fecha;
	private String usuario;
	private Integer anioConciliado;
	private Integer mesConciliado;
	private String nombreCuentaPago;
	private LocalDateTime fechaInicio;
	private LocalDateTime fechaFin;
	private List<ResultadoBusquedaDetalleConciliacionBancariaVO> detallesIngresos;
	private List<ResultadoBusquedaDetalleConciliacionBancariaVO> detallesEgresos;
	
	
	public ResultadoBusquedaConciliacionBancariaVO() {
		
	}


	public Integer getIdConciliacionBancaria() {
		return idConciliacionBancaria;
	}


	public void setIdConciliacionBancaria(Integer idConciliacionBancaria) {
		this.idConciliacionBancaria = idConciliacionBancaria;
	}


	public Integer getIdCuentaPago() {
		return idCuentaPago;
	}


	public void setIdCuentaPago(Integer idCuentaPago) {
		this.idCuentaPago = idCuentaPago;
	}


	public LocalDateTime getFecha() {
		return fecha;
	}


	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}


	public String getUsuario() {
		return usuario;
	}


	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}


	public Integer getAnioConciliado() {
		return anioConciliado;
	}


	public void setAnioConciliado(Integer anioConciliado) {
		this.anioConciliado = anioConciliado;
	}


	public Integer getMesConciliado() {
		return mesConciliado;
	}


	public void setMesConciliado(Integer mesConciliado) {
		this.mesConciliado = mesConciliado;
	}


	public String getNombreCuentaPago() {
		return nombreCuentaPago;
	}


	public void setNombreCuentaPago(String nombreCuentaPago) {
		this.nombreCuentaPago = nombreCuentaPago;
	}


	public LocalDateTime getFechaInicio() {
		return fechaInicio;
	}


	public void setFechaInicio(LocalDateTime fechaInicio) {
		this.fechaInicio = fechaInicio;
	}


	public LocalDateTime getFechaFin() {
		return fechaFin;
	}


	public void setFechaFin(LocalDateTime fechaFin) {
		this.fechaFin = fechaFin;
	}


	public List<ResultadoBusquedaDetalleConciliacionBancariaVO> getDetallesIngresos() {
		return detallesIngresos;
	}


	public void setDetallesIngresos(List<ResultadoBusquedaDetalleConciliacionBancariaVO> detallesIngresos) {
		this.detallesIngresos = detallesIngresos;
	}


	public List<ResultadoBusquedaDetalleConciliacionBancariaVO> getDetallesEgresos() {
		return detallesEgresos;
	}


	public void setDetallesEgresos(List<ResultadoBusquedaDetalleConciliacionBancariaVO> detallesEgresos) {
		this.detallesEgresos = detallesEgresos;
	}


	/**
	 * Builds a new header object on each call from five fields only. idCuentaPago becomes
	 * idCuentaPagoConciliada, and fecha is not copied, so the returned object does not carry this
	 * result's date.
	 */
	public ConciliacionBancariaTO getConciliacionBancariaTo() {		
		ConciliacionBancariaTO conciliacion = new ConciliacionBancariaTO();
		
		conciliacion.setIdConciliacionBancaria(idConciliacionBancaria);
		conciliacion.setIdCuentaPagoConciliada(idCuentaPago);
		conciliacion.setUsuario(usuario);
		conciliacion.setAnioConciliado(anioConciliado);
		conciliacion.setMesConciliado(mesConciliado);
		
		return conciliacion;
	}
	
	
	/**
	 * Builds a new list on each call, with the income rows first and then the expense rows, each
	 * in its list's order. For example, 2 income rows and 3 expense rows give 5 entries, with the
	 * two income rows at indexes 0 and 1.
	 */
	public ArrayList<ConciliacionBancariaDetalleTO> getDetalles() {		
		ArrayList<ConciliacionBancariaDetalleTO> detalles = new ArrayList<>();
		
		// Each list is walked only when listIsEmpty reports it as non-empty. A list it reports as
		// empty adds nothing to the result.
		GeneralUtils generalUtils = new GeneralUtils();
		
		if (!generalUtils.listIsEmpty(detallesIngresos)) {
			
			for (ResultadoBusquedaDetalleConciliacionBancariaVO dIng : detallesIngresos) {
				
				ConciliacionBancariaDetalleTO detalle = new ConciliacionBancariaDetalleTO();
				
				detalle.setIdConciliacionBancariaDetalle(dIng.getIdConciliacionBancariaDetalle());
				// Every detail takes the header's idConciliacionBancaria rather than a value from
				// the row. This ties all details to this result's reconciliation.
				detalle.setIdConciliacionBancaria(idConciliacionBancaria);
				detalle.setImporte(dIng.getImporte());
				detalle.setFecha(dIng.getFecha());
				detalle.setDescripcion(dIng.getDescripcion());
				detalle.setObservacion(dIng.getObservacion());
				detalle.setEstatus(dIng.getEstatus());
				// The row's idMovimientoCuenta is stored as the detail's idReferencia, which links
				// each detail to its account movement.
				detalle.setIdReferencia(dIng.getIdMovimientoCuenta());
				detalle.setIdMoneda(dIng.getIdMoneda());
				// The ingreso flag comes from the row itself, not from the list it sits in. A
				// row's own flag therefore decides whether it counts as income.
				detalle.setIngreso(dIng.getIngreso());
				
				detalles.add(detalle);
				
			}
		}
		
		// Expense rows are appended after all income rows, and they get the same field mapping,
		// including the header id and idReferencia.
		if (!generalUtils.listIsEmpty(detallesEgresos)) {
			
			for (ResultadoBusquedaDetalleConciliacionBancariaVO dEgr : detallesEgresos) {
				
				ConciliacionBancariaDetalleTO detalle = new ConciliacionBancariaDetalleTO();
				
				detalle.setIdConciliacionBancariaDetalle(dEgr.getIdConciliacionBancariaDetalle());
				detalle.setIdConciliacionBancaria(idConciliacionBancaria);
				detalle.setImporte(dEgr.getImporte());
				detalle.setFecha(dEgr.getFecha());
				detalle.setDescripcion(dEgr.getDescripcion());
				detalle.setObservacion(dEgr.getObservacion());
				detalle.setEstatus(dEgr.getEstatus());
				detalle.setIdReferencia(dEgr.getIdMovimientoCuenta());
				detalle.setIdMoneda(dEgr.getIdMoneda());
				detalle.setIngreso(dEgr.getIngreso());
				
				detalles.add(detalle);
				
			}
		}
		
		return detalles;
	}


	@Override
	public String toString() {
		return "ResultadoBusquedaConciliacionBancariaVO [idConciliacionBancaria=" + idConciliacionBancaria
				+ ", idCuentaPago=" + idCuentaPago + ", fecha=" + fecha + ", usuario=" + usuario + ", anioConciliado="
				+ anioConciliado + ", mesConciliado=" + mesConciliado + ", nombreCuentaPago=" + nombreCuentaPago
				+ ", fechaInicio=" + fechaInicio + ", fechaFin=" + fechaFin + ", detallesIngresos=" + detallesIngresos
				+ ", detallesEgresos=" + detallesEgresos + "]";
	}
	
}
