/*
 * Holds one requisition line: four quantities, a list of assignments and the inventory product it
 * refers to. Quantities start at zero and assignments as an empty list, so a new line can be read
 * without null checks on them. Description, SAT key, code, product id, unit, taxes and product
 * type are derived on each read from productoVO. Each falls back to an empty string, zero or null
 * while no product is set. Unit value, amount and both discounts are fixed at zero and the tax
 * object is null, so this line carries no price of its own.
 */
package com.obvivia.facturable.inventarios.to;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.to.IDocPartida;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class RequisicionPartidaTO implements Serializable, IDocPartida{
	private static final long serialVersionUID = 1L;
	
	private Integer idRequisicion;
	private Integer idPartida;
	/**
	 * The four quantities are independent fields: no method here keeps pending, original or
	 * ordered in step with cantidad, so a caller that changes one must update the others itself.
	 */
	private BigDecimal cantidad = BigDecimal.ZERO;
	private BigDecimal cantidadPendiente = BigDecimal.ZERO;
	private BigDecimal cantidadOriginal = BigDecimal.ZERO;
	private BigDecimal cantidadOrdenada= BigDecimal.ZERO;
	private Integer idUnidadMedida;
	private ProductoInventarioVO productoVO;
	private List<RequisicionAsignacionTO> asignaciones= new ArrayList<RequisicionAsignacionTO>();
	
	public Integer getIdRequisicion() {
		return idRequisicion;
	}

	public void setIdRequisicion(Integer idRequisicion) {
		this.idRequisicion = idRequisicion;
	}

	public Integer getIdPartida() {
		return idPartida;
	}

	public void setIdPartida(Integer idPartida) {
		this.idPartida = idPartida;
	}

	public BigDecimal getCantidad() {
		return cantidad;
	}

	public void setCantidad(BigDecimal cantidad) {
		this.cantidad = cantidad;
	}

	public BigDecimal getCantidadPendiente() {
		return cantidadPendiente;
	}

	public void setCantidadPendiente(BigDecimal cantidadPendiente) {
		this.cantidadPendiente = cantidadPendiente;
	}

	public BigDecimal getCantidadOriginal() {
		return cantidadOriginal;
	}

	public void setCantidadOriginal(BigDecimal cantidadOriginal) {
		this.cantidadOriginal = cantidadOriginal;
	}

	public BigDecimal getCantidadOrdenada() {
		return cantidadOrdenada;
	}

	public void setCantidadOrdenada(BigDecimal cantidadOrdenada) {
		this.cantidadOrdenada = cantidadOrdenada;
	}

	public Integer getIdUnidadMedida() {
		return idUnidadMedida;
	}

	public void setIdUnidadMedida(Integer idUnidadMedida) {
		this.idUnidadMedida = idUnidadMedida;
	}

	public ProductoInventarioVO getProductoVO() {
		return productoVO;
	}

	public void setProductoVO(ProductoInventarioVO productoVO) {
		this.productoVO = productoVO;
	}

	public List<RequisicionAsignacionTO> getAsignaciones() {
		return asignaciones;
	}

	public void setAsignaciones(List<RequisicionAsignacionTO> asignaciones) {
		this.asignaciones = asignaciones;
	}

	public String getDescripcion() {
		if(productoVO!=null) {
			return productoVO.getProducto();
		}else {
			return "";
		}
	}

	/**
	 * Always zero rather than null, so arithmetic on the returned value never meets a null,
	 * whatever the product.
	 */
	public BigDecimal getValorUnitario() {
		return BigDecimal.ZERO;
	}

	public BigDecimal getImporte() {
		return BigDecimal.ZERO;
	}

	public BigDecimal getDescuentoManual() {
		return BigDecimal.ZERO;
	}

	public BigDecimal getDescuentoPolitica() {
		return BigDecimal.ZERO;
	}

	public String getClaveSat() {
		if(productoVO!=null) {
			return productoVO.getClaveProdServ();
		}else {
			return "";
		}
	}

	public ObjetoDeImpuesto getObjetoImpuesto() {
		return null;
	}

	public String getNoIdentificacion() {
		if(productoVO!=null) {
			return productoVO.getCodigo();
		}else {
			return "";
		}
	}

	public int getProductoId() {
		if(productoVO!=null) {
			return productoVO.getIdProducto();
		}else {
			return 0;
		}
	}

	/**
	 * Unlike the string getters, this returns null when no product is set, so callers must check
	 * it before use.
	 */
	public UnidadTO getUnidadTO() {
		if(productoVO!=null) {
			return productoVO.getUnidad();
		}else {
			return null;
		}
	}


	@JsonIgnore
	public List<ImpuestoConceptoDTO> getImpuestos() {
		if(productoVO!=null) {
			return productoVO.getImpuestos().stream()
					.map(pi -> ImpuestoConceptoDTO.create(pi, productoVO.getCosto()))
					.collect(Collectors.toList());
		}
		
		return null;
	}
	
	
	/**
	 * Walks productoVO, its tipoProducto and that type's id, and returns 0 when any of the three
	 * is null; a present id is unboxed to int.
	 */
	public int getTipoProductoId() {
		if(productoVO!=null) {
			if(productoVO.getTipoProducto()!=null) {
				Integer idTipoProducto = productoVO.getTipoProducto().getidTipoProducto();
				if(idTipoProducto!=null) {
					return idTipoProducto;
				}
			}
		}
		
		return 0;
	}
	

}
