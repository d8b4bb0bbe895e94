/*
 * Sales order: header data (client, status, branch, dates, sellers, billing relations, referenced
 * document, service order) plus a list of line items that the order owns. Items enter through the
 * add methods. These append to the list, optionally run the sales-policy engine through
 * aplicarPoliticas, then recalculate base totals from the items with the inherited
 * recalcularTotalesBasePartidas. getMapImpuestos sums item amounts into one tax base per tax id.
 * Deserialization goes through Pedido2ToDeserializer, and derived getters are marked @JsonIgnore.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2.PoliticasEngine;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2.PoliticasVenta;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.utilities.Pedido2ToDeserializer;
import com.obvivia.facturable.comprobantesFiscales.vo.IVPartida;
import com.obvivia.facturable.comprobantesFiscales.vo.IVenta;
import com.obvivia.facturable.comprobantesFiscales.vo.IVenta2;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.toolkit.to.Totalizado;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;
import com.obvivia.facturable.ventas.ordenes.servicio.OrdenServicio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The custom deserializer replaces default bean binding. partidas is final and has no setter, so
 * items cannot be bound through one.
 */
@JsonDeserialize(using = Pedido2ToDeserializer.class )
public class Pedido2TO extends IVenta implements IVenta2, IDocumentoConPartidas, Totalizado {
	
	
	private int idPedido;
	
	private int idCliente;
	
	private String cliente;
	/**
	 * Estatus actual del pedido
	 */
	private EstatusDocumentoAdmin estatus;
	
	private String comentarios;
	
	private String referencia;
	
	private LocalDateTime fechaEstimada;
	
	private SucursalTO sucursal;
	/**
	 * Relaciones de tipo de facturacion de las partidas del pedido
	 */
	private ReferenciaFacturacion relaciones;
	
	private Integer idDocumentoReferencia;
	
	private TiposComprobante tipoReferencia;
	
	private LocalDate fechaSurtido;
	
	private LocalDate fechaEntrega;
	
	/**
	 * Created once in each constructor. getPartidas returns this same list, so adding to it
	 * directly skips policy application and totals recalculation.
	 */
	private final List<PedidoPartidaTO> partidas;
	/**
	 * id de colaborador vendedor
	 */
	private int idVendedor;
	/**
	 * id de colaborador vendedor cuenta
	 */
	private int idVendedorCuenta;
	
	private boolean  incluirImpuestos;
	
	private boolean facturada;
	
	private OrdenServicio ordenServicio;

	
	
	/**
	 * Both constructors set folio to "0", start with no items and enable incluirImpuestos. This
	 * one leaves sucursal null, so call setSucursal before adding items through a path that runs
	 * aplicarPoliticas while politicasVentaParams is set.
	 */
	public Pedido2TO() {
		super();
        setFolio("0");
		this.partidas = new ArrayList<>();
		this.incluirImpuestos = true;
	}
	public Pedido2TO(SucursalTO sucursal) {
		super();
        setFolio("0");
		this.partidas = new ArrayList<>();
		this.sucursal = sucursal;
		this.incluirImpuestos = true;
	}
	/**
	 * getId and getComprobanteId both return idPedido widened to long.
	 */
	@Override
	public long getId() {
		return idPedido;
	}
	public int getIdPedido() {
		return idPedido;
	}
	public void setIdPedido(int idPedido) {
		this.idPedido = idPedido;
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
	@Override
	public List<PedidoPartidaTO> getPartidas() {
		return partidas;
	}
	public LocalDateTime getFechaEstimada() {
		return fechaEstimada;
	}
	public void setFechaEstimada(LocalDateTime fechaEstimada) {
		this.fechaEstimada = fechaEstimada;
	}
	public ReferenciaFacturacion getRelaciones() {
		return relaciones;
	}
	public void setRelaciones(ReferenciaFacturacion relaciones) {
		this.relaciones = relaciones;
	}
	public Integer getIdDocumentoReferencia() {
		return idDocumentoReferencia;
	}
	public void setIdDocumentoReferencia(Integer idDocumentoReferencia) {
		this.idDocumentoReferencia = idDocumentoReferencia;
	}
	public TiposComprobante getTipoReferencia() {
		return tipoReferencia;
	}
	public void setTipoReferencia(TiposComprobante tipoReferencia) {
		this.tipoReferencia = tipoReferencia;
	}
	/**
	 * Interface overload: it casts to PedidoPartidaTO, so any other IVPartida type throws
	 * ClassCastException. It recalculates totals but does not run policies. A call whose argument
	 * has the static type PedidoPartidaTO goes to the overload below instead.
	 */
	@Override
	@JsonIgnore
	public void addPartida(IVPartida partida) {
		this.partidas.add((PedidoPartidaTO) partida);
		recalcularTotalesBasePartidas();
	}
	/**
	 * Appends, applies policies (which already recalculate totals), then recalculates again.
	 */
	@JsonIgnore
	public void  addPartida(PedidoPartidaTO partida) {
		this.partidas.add(partida);
		aplicarPoliticas();
		recalcularTotalesBasePartidas();
	}
	@JsonIgnore
	public void  addPartidas(Collection<PedidoPartidaTO> partida) {
		this.partidas.addAll(partida);
		aplicarPoliticas();
		recalcularTotalesBasePartidas();
	}
	/**
	 * Same as addPartidas without the policy engine: the items are appended and only totals are
	 * recalculated.
	 */
	@JsonIgnore
	public void  addPartidasSinAplicarPoliticas(Collection<PedidoPartidaTO> partida) {
		this.partidas.addAll(partida);
		recalcularTotalesBasePartidas();
	}
	public SucursalTO getSucursal() {
		return sucursal;
	}
	/**
	 * Returns this, so calls can be chained, for example new Pedido2TO().setSucursal(s).
	 */
	public Pedido2TO setSucursal(SucursalTO sucursal) {
		this.sucursal = sucursal;
		return this;
	}
	/**
	 * Runs only when the inherited politicasVentaParams is non-null. It builds a new engine and
	 * passes this order, the branch's warehouse id and the client id, which needs sucursal to be
	 * non-null. Totals are recalculated in both cases.
	 */
	@Override
	protected void aplicarPoliticas() {
		if (politicasVentaParams != null) {
			PoliticasEngine engine = new PoliticasEngine();
			PoliticasVenta ppv = new PoliticasVenta(politicasVentaParams);
			
			ppv.setVenta(this);
			ppv.setIdAlmacen(this.sucursal.getIdAlmacen());
			ppv.setIdCliente(this.idCliente);
			engine.aplicaPoliticas(ppv);
		}
		recalcularTotalesBasePartidas();
	}
	/**
	 * getSerie always returns "", getFormaPagoId always returns 0, and getSubTotal delegates to
	 * the inherited getSubtotal.
	 */
	@Override
	@JsonIgnore
	public String getSerie() {
		return "";
	}
	@Override
	@JsonIgnore
	public BigDecimal getSubTotal() {
		return this.getSubtotal();
	}
	@Override
	@JsonIgnore
	public int getFormaPagoId() {
		return 0;
	}
	/**
	 * Builds a new map keyed by tax id on each call. For every item whose product has taxes, each
	 * tax with a non-null tasaSAT adds the item's monto to that tax's base. Example: items with
	 * monto 100 and 50, both carrying tax 2, give key 2 a base of 150. The entry is created by
	 * ImpuestoConceptoDTO.create(pi, 100), then 50 is added. With no taxed items the map is empty.
	 */
	@Override
	@JsonIgnore
	public Map<Integer, ImpuestoConceptoDTO> getMapImpuestos() {
		Map<Integer, ImpuestoConceptoDTO>impuestos = new HashMap<> ();
		
		for (PedidoPartidaTO partida : this.partidas) {
			if (partida.getProducto() != null && partida.getProducto().getImpuestos() != null && partida.getProducto().getImpuestos().size() > 0) {
				
				for (ProductoImpuestoTO pi: partida.getProducto().getImpuestos()) {
					
					if(pi.getImpuesto().getTasaSAT() != null) {
			
						ImpuestoConceptoDTO ic = null;
						
						if(impuestos.containsKey(pi.getidImpuesto())) {
							ic = impuestos.get(pi.getidImpuesto());
							// A null base is treated as zero so that the add below does not throw.
							if( ic.getBase()== null) ic.setBase(BigDecimal.ZERO);
							
							ic.setBase(ic.getBase().add(partida.getMonto()));
						} else {
							ic =  ImpuestoConceptoDTO.create(pi, partida.getMonto());
						}
						
						// Stores new entries. Existing entries were already updated in place, so
						// put re-stores the same object.
						impuestos.put(pi.getidImpuesto(), ic);
					}
				}
			}
		}
		return impuestos;
	}
	@Override
	public int getClienteId() {
		return this.idCliente;
	}

	public LocalDate getFechaSurtido() {
		return fechaSurtido;
	}

	public void setFechaSurtido(LocalDate fechaSurtido) {
		this.fechaSurtido = fechaSurtido;
	}

	public LocalDate getFechaEntrega() {
		return fechaEntrega;
	}

	public void setFechaEntrega(LocalDate fechaEntrega) {
		this.fechaEntrega = fechaEntrega;
	}
	@Override
	@JsonIgnore
	public long getComprobanteId() {
		return idPedido;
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
	public boolean isIncluirImpuestos() {
		return incluirImpuestos;
	}
	public void setIncluirImpuestos(boolean incluirImpuestos) {
		this.incluirImpuestos = incluirImpuestos;
	}
	public boolean isFacturada() {
		return facturada;
	}
	public void setFacturada(boolean facturada) {
		this.facturada = facturada;
	}
	public OrdenServicio getOrdenServicio() {
		return ordenServicio;
	}
	public void setOrdenServicio(OrdenServicio ordenServicio) {
		this.ordenServicio = ordenServicio;
	}
	
}
