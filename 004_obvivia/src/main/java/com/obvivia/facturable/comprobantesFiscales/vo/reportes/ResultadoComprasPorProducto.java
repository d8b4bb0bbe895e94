/*
 * Holds one line of a purchases-by-product report together with HTML fragments ready for display.
 * Each numeric setter stores its BigDecimal and, in the same call, rebuilds the matching formatted
 * string wrapped in a size-1 font tag. The formatted getters only read those strings, so they stay
 * in step with the numbers as long as every change goes through the setters. Until a setter runs,
 * the numbers are zero, the formatted strings are empty, and proyectoNombre, unidadNombre and
 * proveedorNombre are empty strings.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.reportes;

import com.obvivia.facturable.toolkit.utilities.FormatUtilities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class ResultadoComprasPorProducto implements Serializable{

	
	private static final String BR = "<br>";
	private static final String FONT_SIZE_ABRIR = "<font size='";
	private static final String TAG_CERRAR = "'>";
	private static final String FONT_SIZE_CERRAR = "</font>";
	private static final String FONT_SIZE_1 = "<font size='1'>";
	private static final DecimalFormat FORMATO_DINERO = new DecimalFormat("#,##0.00;(#,##0.00)");
	private static final String tamanioLetra = "1";
	private String serie;
	private String folio;
	/**
	 * The numbers start at zero, but their formatted strings start empty. So a row whose setters
	 * never ran reads 0 from getImporte and "" from getImporteFormateado.
	 */
	private BigDecimal cantidad=BigDecimal.ZERO;
	private String tipoProducto;
	private String unidad;
	private String descripcion;
	private String codigoProducto;
	private BigDecimal   valorUnitario=BigDecimal.ZERO;
	private BigDecimal   importe=BigDecimal.ZERO;
	private BigDecimal   descuento=BigDecimal.ZERO;
	private BigDecimal   importeNeto=BigDecimal.ZERO;
	private String  fecha;
	private Integer idProyecto;
	private Integer idUnidad;
	private String referencia;
	
	// formateados
	private String cantidadFormateado;
	/**
	 * These strings change only inside the matching numeric setter; there are no setters for them.
	 */
	private String valorUnitarioFormateado;
	private String descuentoFormateado;
	private String importeFormateado;
	private String netoFormateado;
    
    
	/**
	 * Default to "" rather than null, so concatenating or displaying them never yields the text
	 * null unless a caller sets null.
	 */
	private String proyectoNombre="";
	private String unidadNombre="";
	private String proveedorNombre="";

	
	
	/**
	 * Sets every formatted string to "", so its getter never returns null before the numeric
	 * setter runs.
	 */
	public ResultadoComprasPorProducto() {
		this.cantidadFormateado="";
		this.valorUnitarioFormateado="";
		this.descuentoFormateado="";
		this.importeFormateado="";
		this.netoFormateado="";
}
	
	public String getUnidad() {
		return unidad;
	}
	public void setUnidad(String unidad) {
		this.unidad = unidad;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public String getCodigoProducto() {
		return codigoProducto;
	}
	public void setCodigoProducto(String codigoProducto) {
		this.codigoProducto = codigoProducto;
	}
	
	public BigDecimal getValorUnitario() {
		return   valorUnitario;
	}
	public void setValorUnitario(BigDecimal valor) {
		// this.valorUnitario is the BigDecimal field. On the next line the bare name is a local
		// String that shadows the field and holds the formatted text; the other money setters
		// repeat this pattern.
		this. valorUnitario = valor;
		String valorUnitario=FormatUtilities.FORMATO_DINERO.format(valor);
		// The result is "<font size='1'> " plus the formatted text plus "</font>", with one space
		// after the opening tag.
		this.valorUnitarioFormateado = FONT_SIZE_1 +" "+valorUnitario+FONT_SIZE_CERRAR;

	}
	
	
	public BigDecimal getImporte() {
		return   importe;
	}
	public void setImporte(BigDecimal valor) {
		this.  importe= valor;
		String importe=FormatUtilities.FORMATO_DINERO.format(valor);
		// Rebuilds importeFormateado in the same call that stores importe, so the two always
		// describe the same value.
		this.importeFormateado = FONT_SIZE_1 +" "+importe+FONT_SIZE_CERRAR;

	}
	
	public BigDecimal getDescuento() {
		return   descuento;
	}
	public void setDescuento(BigDecimal valor) {
		this.   descuento= valor;
		String descuento=FormatUtilities.FORMATO_DINERO.format(valor);
		// The same wrapping as the other money setters, written into descuentoFormateado.
		this.descuentoFormateado = FONT_SIZE_1 +" "+descuento+FONT_SIZE_CERRAR;
  
	}
	
	

	public BigDecimal getImporteNeto() {
		return   importeNeto;
	}
	public void setImporteNeto(BigDecimal valor) {
		this. importeNeto = valor;
		String importeNeto=FormatUtilities.FORMATO_DINERO.format(valor);
		// The result goes into netoFormateado, which is the display form of importeNeto.
		this.netoFormateado = FONT_SIZE_1 +" "+importeNeto+FONT_SIZE_CERRAR;

	}


	public BigDecimal getCantidad() {
		return cantidad;
	}
	public void setCantidad(BigDecimal cantidad) {
		this.cantidad = cantidad;
		// Unlike the money setters, this skips the formatter and adds no space: 3.50 gives "<font
		// size='1'>3.50</font>". A value that BigDecimal.toString writes in exponent form keeps
		// it, such as 1E+3. A null cantidad gives the text null inside the tags.
		this.cantidadFormateado = FONT_SIZE_1+cantidad+FONT_SIZE_CERRAR;
  
	}
	
	
	public String getFolio() {
		return folio;
	}
	public void setFolio(String folio) {
		this.folio = folio;
	}
	public String getSerie() {
		return serie;
	}
	public void setSerie(String serie) {
		this.serie = serie;
	}
	public String getFecha() {
		return fecha;
	}
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	
	public String getTipoProducto() {
		return tipoProducto;
	}

	public void setTipoProducto(String tipoProducto) {
		this.tipoProducto = tipoProducto;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}
	

	public Integer getIdProyecto() {
		return idProyecto;
	}

	public void setIdProyecto(Integer idProyecto) {
		this.idProyecto = idProyecto;
	}

	public Integer getIdUnidad() {
		return idUnidad;
	}

	public void setIdUnidad(Integer idUnidad) {
		this.idUnidad = idUnidad;
	}

	public String getProyectoNombre() {
		return this.proyectoNombre;
	}

	public void setProyectoNombre(String proyectoNombre) {
		this.proyectoNombre = proyectoNombre;
	}

	public String getUnidadNombre() {
		return this.unidadNombre;
	}

	public void setUnidadNombre(String unidadNombre) {
		this.unidadNombre = unidadNombre;
	}
	
	public String getProveedorNombre() {
		return this.proveedorNombre;
	}

	public void setProveedorNombre(String proveedorNombre) {
		this.proveedorNombre = proveedorNombre;
	}

	public String getCantidadFormateado() {
		return cantidadFormateado;
	}

	public String getValorUnitarioFormateado() {
		return valorUnitarioFormateado;
	}

	public String getDescuentoFormateado() {
		return descuentoFormateado;
	}

	public String getImporteFormateado() {
		return importeFormateado;
	}

	public String getNetoFormateado() {
		return netoFormateado;
	}
	
	
	
	
}
