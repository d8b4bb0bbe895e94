package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdConceptoProveedorTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Imported comprobante data with its concept lines, read through getters only. idTipoComprobante
 * is an int and reads 0 when unset.
 */
public class ImportacionAvanzadaVO {
	private List<CfdConceptoProveedorTO> conceptos;
	private String descuento;
	private Integer esquema;
	private LocalDateTime fecha;
	private String folio;
	private Integer idProveedor;
	private Integer idSucursal;
	private int idTipoComprobante;
	private MonedaTO moneda;
	private String serie;
	/**
	 * subtotal, total, descuento and both tax totals are text, not BigDecimal, so any arithmetic
	 * on them needs parsing first.
	 */
	private String subtotal;
	private String total;
	private String totalImpuestosRetenidos;
	private String totalImpuestosTrasladados;
	private String usuario;
	/**
	 * vencimiento is a LocalDate with no time of day, unlike fecha.
	 */
	private LocalDate vencimiento;

	public List<CfdConceptoProveedorTO> getConceptos() {
		return conceptos;
	}

	public String getDescuento() {
		return descuento;
	}

	public Integer getEsquema() {
		return esquema;
	}

	public LocalDateTime getFecha() {
		return fecha;
	}

	public String getFolio() {
		return folio;
	}

	public Integer getIdProveedor() {
		return idProveedor;
	}

	public Integer getIdSucursal() {
		return idSucursal;
	}

	public int getIdTipoComprobante() {
		return idTipoComprobante;
	}

	public MonedaTO getMoneda() {
		return moneda;
	}

	public String getSerie() {
		return serie;
	}

	public String getSubtotal() {
		return subtotal;
	}

	public String getTotal() {
		return total;
	}

	public String getTotalImpuestosRetenidos() {
		return totalImpuestosRetenidos;
	}

	public String getTotalImpuestosTrasladados() {
		return totalImpuestosTrasladados;
	}

	public String getUsuario() {
		return usuario;
	}

	public LocalDate getVencimiento() {
		return vencimiento;
	}
}
