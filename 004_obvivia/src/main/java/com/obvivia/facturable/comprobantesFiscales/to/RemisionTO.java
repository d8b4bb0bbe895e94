/*
 * Represents a remision as a sale document: client, status, branch, delivery data and a list of
 * RemisionConceptoTO items, with totals kept by the inherited IVenta logic. Items enter through
 * add methods that differ in follow-up work. addPartidas runs sales policies and then
 * recalculates, addPartidasSinAplicarPoliticas only recalculates, and addPartidasSinRecalculos
 * only appends. aplicarPoliticas hands the document to a PoliticasEngine when policy parameters
 * are present and then recalculates base totals. getMapImpuestos groups item taxes by tax id. JSON
 * reading goes through RemisionTODeserializer.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2.PoliticasEngine;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2.PoliticasVenta;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.utilities.RemisionTODeserializer;
import com.obvivia.facturable.comprobantesFiscales.vo.IVPartida;
import com.obvivia.facturable.comprobantesFiscales.vo.IVenta;
import com.obvivia.facturable.comprobantesFiscales.vo.IVenta2;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.Totalizado;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonDeserialize(using = RemisionTODeserializer.class)
public class RemisionTO extends IVenta  implements IDocumentoConPartidas, IVenta2, Totalizado {

	private int idRemision;
	private int idCliente;
	private String cliente;
	private EstatusDocumentoAdmin estatus;
	private String comentarios;
	private String referencia;
	private SucursalTO sucursal;
	private LocalDateTime fechaEntrega;
	private boolean facturada = false;
	private int idCfd;
	private List<RemisionConceptoTO> partidas;
	private ReferenciaFacturacion relaciones;
	private int idDireccionEntrega;
	private int idOperador;
	private int idTrasporte;
	private int idVendedor;
	private int idVendedorCuenta;

	/**
	 * Both constructors start with folio "0" and an empty, mutable item list. Only this one sets
	 * the branch, which aplicarPoliticas needs for the warehouse id.
	 */
	public RemisionTO(SucursalTO sucursal) {
		super();
		this.setFolio("0");
		this.partidas = new ArrayList<>();
		this.sucursal= sucursal;
	}
	public RemisionTO() {
		super();
		this.setFolio("0");
		this.partidas = new ArrayList<>();
	}

	@Override
	@JsonIgnore
	public BigDecimal getSubTotal() {
		return this.getSubtotal();
	}


	/**
	 * The payment form id is fixed at 0.
	 */
	@Override
	@JsonIgnore
	public int getFormaPagoId() {
		return 0;
	}

	@Override
	@JsonIgnore
	public Map<Integer, ImpuestoConceptoDTO> getMapImpuestos() {
		// Entries are keyed by tax id. The first item carrying a tax supplies the stored entry as
		// created, and each later item with the same tax adds its importe to that entry's base.
		// For example, items with importe 100 and 50 both taxed with id 1 yield one entry whose
		// base grew by 50. The map is rebuilt on every call and keeps no order.
		Map<Integer, ImpuestoConceptoDTO> impuestos = new HashMap<>();
		
		for (RemisionConceptoTO partida: this.getPartidas()) {
			for (ImpuestoConceptoDTO im: partida.getImpuestos()) {
				if (impuestos.containsKey(im.getIdImpuesto())) {
					ImpuestoConceptoDTO ic = impuestos.get(im.getIdImpuesto());
					ic.setBase(ic.getBase().add(partida.getImporte()));
				} else {
					impuestos.put(im.getIdImpuesto(), im);
				}
			}
		}
		
		return impuestos;

	}

	/**
	 * getId and getComprobanteId both return idRemision widened to long.
	 */
	@Override
	public long getId() {
		return idRemision;
	}

	@Override
	public List<RemisionConceptoTO> getPartidas() {
		return this.partidas;
	}

	@Override
	@JsonIgnore
	public int getClienteId() {
		return idCliente;
	}

	@Override
	@JsonIgnore
	public long getComprobanteId() {
		return this.idRemision;
	}

	/**
	 * The serie is fixed as an empty string.
	 */
	@Override
	@JsonIgnore
	public String getSerie() {
		return "";
	}

	@Override
	@JsonIgnore
	public void addPartida(IVPartida partida) {
		this.partidas.add((RemisionConceptoTO) partida);
		recalcularTotalesBasePartidas();
	}

	@Override
	protected void aplicarPoliticas() {
		// Policies run only when politicasVentaParams is set. In that case the branch must be
		// present for its warehouse id, and the engine works on this document and its client id.
		if (this.politicasVentaParams != null) {
			PoliticasEngine engine = new PoliticasEngine();
			PoliticasVenta ppv = new PoliticasVenta(this.politicasVentaParams);
			ppv.setVenta(this);
			ppv.setIdAlmacen(this.sucursal.getIdAlmacen());
			ppv.setIdCliente(this.idCliente);
			engine.aplicaPoliticas(ppv);
		}
		// Runs whether or not policies were applied, so callers of aplicarPoliticas get fresh base
		// totals.
		recalcularTotalesBasePartidas();
	}

	public int getIdRemision() {
		return idRemision;
	}
	public void setIdRemision(int idRemision) {
		this.idRemision = idRemision;
	}
	public int getIdCliente() {
		return idCliente;
	}
	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}
	public String getCliente() {
		return cliente;
	}
	public void setCliente(String cliente) {
		this.cliente = cliente;
	}
	public EstatusDocumentoAdmin getEstatus() {
		return estatus;
	}
	public void setEstatus(EstatusDocumentoAdmin estatus) {
		this.estatus = estatus;
	}
	public String getComentarios() {
		return comentarios;
	}
	public void setComentarios(String comentarios) {
		this.comentarios = comentarios;
	}
	public String getReferencia() {
		return referencia;
	}
	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}
	public SucursalTO getSucursal() {
		return sucursal;
	}
	public void setSucursal(SucursalTO sucursal) {
		this.sucursal = sucursal;
	}
	public LocalDateTime getFechaEntrega() {
		return fechaEntrega;
	}
	public void setFechaEntrega(LocalDateTime fechaEntrega) {
		this.fechaEntrega = fechaEntrega;
	}



	@JsonIgnore
	public void addPartidas(Collection<RemisionConceptoTO> partida) {
		this.partidas.addAll(partida);
		aplicarPoliticas();
	}

	@JsonIgnore
	public void addPartidasSinAplicarPoliticas(Collection<RemisionConceptoTO> partida) {
		this.partidas.addAll(partida);
		recalcularTotalesBasePartidas();
	}
	@JsonIgnore
	public void addPartidasSinRecalculos(List<RemisionConceptoTO> partidas) {
		this.partidas.addAll(partidas);
	}

	public boolean isFacturada() {
		return facturada;
	}
	public void setFacturada(boolean facturada) {
		this.facturada = facturada;
	}
	public int getIdCfd() {
		return idCfd;
	}
	public void setIdCfd(int idCfd) {
		this.idCfd = idCfd;
	}


	@JsonIgnore
	public void addPartida(RemisionConceptoTO partida, DBSessionTO session) {
		this.partidas.add(partida);
		aplicarPoliticas();
		recalcularTotalesBasePartidas();
	}


public ReferenciaFacturacion getRelaciones() {
	return relaciones;
}
public void setRelaciones(ReferenciaFacturacion relaciones) {
	this.relaciones = relaciones;
}
public int getIdDireccionEntrega() {
	return idDireccionEntrega;
}
public void setIdDireccionEntrega(int idDireccionEntrega) {
	this.idDireccionEntrega = idDireccionEntrega;
}
public int getIdOperador() {
	return idOperador;
}
public void setIdOperador(int idOperador) {
	this.idOperador = idOperador;
}
public int getIdTrasporte() {
	return idTrasporte;
}
public void setIdTrasporte(int idTrasporte) {
	this.idTrasporte = idTrasporte;
}
public int getIdVendedor() {
	return idVendedor;
}
public void setIdVendedor(int idVendedor) {
	this.idVendedor = idVendedor;
}
public int getIdVendedorCuenta() {
	return idVendedorCuenta;
}
public void setIdVendedorCuenta(int idVendedorCuenta) {
	this.idVendedorCuenta = idVendedorCuenta;
}

}
