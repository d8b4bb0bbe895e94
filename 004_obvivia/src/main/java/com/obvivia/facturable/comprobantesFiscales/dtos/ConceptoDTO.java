/*
 * Models one line item of a fiscal document as a mutable bean: quantity, unit, description, unit
 * value, amounts, two kinds of discount, ids, and lists of taxes, customs entries and property
 * records. The two copy constructors first run the no-arg constructor and then overwrite only the
 * fields each one copies, so any field they skip keeps its default. getDescuentoTotal combines the
 * manual and policy discounts, and the global-discount accessors read and write the manual
 * discount. addImpuesto with a ProductoImpuestoTO reads importeNeto, so that amount has to be set
 * before taxes are added this way.
 */
package com.obvivia.facturable.comprobantesFiscales.dtos;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.IEDUComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.to.IDocPartida;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

@SuppressWarnings("serial")
public class ConceptoDTO implements IConceptoDTO, IDocPartida{
	/**
	 * Amount fields start at zero rather than null, but the setters accept null; getDescuentoTotal
	 * guards against null only for the three fields it uses.
	 */
	private BigDecimal cantidad = BigDecimal.ZERO;
	private String unidad;
	private String codigoUnidad;
	private String descripcion;
	private BigDecimal valorUnitario = BigDecimal.ZERO;
	private BigDecimal importe = BigDecimal.ZERO;
	/**
	 * Used as a line total: getDescuentoTotal adds it unchanged, while descuentoPolitica is
	 * multiplied by cantidad first. The global-discount accessors also read and write this field.
	 */
	private BigDecimal descuentoManual = BigDecimal.ZERO;
	private BigDecimal descuentoPolitica = BigDecimal.ZERO;
	private String motivoDescuento;
	private BigDecimal importeNeto = BigDecimal.ZERO;
	private String noIdentificacion;
	private Integer idConcepto;
	private Integer idDocumento;	
	private Integer idTipoProducto;	
	private Integer idProducto;
	private List<ImpuestoConceptoDTO> impuestos;
	private List<AduanaConceptoDTO> aduanas;
	private List<PredioTO> predios;
	private IEDUComplementoVO iedu;
	private BigDecimal precio;
	private Integer idUnidad;
	private Integer idComprobante;
	private UnidadTO unidadTO;
	private ObjetoDeImpuesto objetoImpuesto;
	private OperadorTO aCuentaTerceros;
	private String claveProdServ;
	
	/**
	 * Gives non-null defaults to the text, list and price fields that have no initializer, so
	 * callers can add to the lists at once. unidad, descripcion and the ids stay null.
	 */
	public ConceptoDTO(){
		this.motivoDescuento = "";
		this.impuestos = new ArrayList<ImpuestoConceptoDTO>();
		this.aduanas = new ArrayList<AduanaConceptoDTO>();
		this.predios = new ArrayList<PredioTO>();
		this.precio = BigDecimal.ZERO;	
		this.codigoUnidad = "";
	}

	/**
	 * Copies from any IConceptoDTO, reading only what the interface exposes. importe, importeNeto,
	 * motivoDescuento, unidad, aduanas, idComprobante and aCuentaTerceros are not copied and keep
	 * the no-arg defaults. When the argument's static type is ConceptoDTO, Java selects the other
	 * constructor, so this one receives a ConceptoDTO only through an interface-typed reference.
	 */
	public ConceptoDTO(IConceptoDTO conceptoDTO){
		this();
		this.setIdConcepto(conceptoDTO.getIdConcepto());
		this.setIdDocumento(conceptoDTO.getIdDocumento());
		this.setIdTipoProducto(conceptoDTO.getIdTipoProducto());
		this.setIdProducto(conceptoDTO.getIdProducto());
		this.setCantidad(conceptoDTO.getCantidad());
		this.setDescuentoPolitica(conceptoDTO.getDescuentoPolitica());
		this.setDescuentoManual(conceptoDTO.getDescuentoManual());
		// setDescuentoGlobal writes the same field as setDescuentoManual, so the value kept is the
		// source's getDescuentoGlobal, not its getDescuentoManual.
		this.setDescuentoGlobal(conceptoDTO.getDescuentoGlobal());
		// A null or empty description is skipped, which leaves descripcion null. Otherwise each
		// literal "<br>" becomes a newline; the pattern contains no regex metacharacters.
		if(conceptoDTO.getDescripcion() != null && conceptoDTO.getDescripcion().length() > 0) {
			this.setDescripcion(conceptoDTO.getDescripcion().replaceAll("<br>", "\n"));
		}
		// The lists are stored exactly as the source returns them, not copied, so an addition made
		// through either object can show up in both.
		this.setImpuestos(conceptoDTO.getImpuestos());
		this.setPredios(conceptoDTO.getPredios());
		this.setPrecio(conceptoDTO.getPrecio());
		this.setValorUnitario(conceptoDTO.getValorUnitario());
		this.setIdUnidad(conceptoDTO.getIdUnidad());
		this.setNoIdentificacion(conceptoDTO.getNoIdentificacion());
		this.setClaveProdServ(conceptoDTO.getClaveProdServ());
		this.setCodigoUnidad(conceptoDTO.getCodigoUnidad());
		// IConceptoDTO declares no getUnidadTO, so the unit object is copied only when the source
		// is a ConceptoDTO.
		if (conceptoDTO instanceof ConceptoDTO) {
			this.setUnidadTO(((ConceptoDTO) conceptoDTO).getUnidadTO());
		}
		this.setIedu(conceptoDTO.getIedu());
		this.setObjetoImpuesto(conceptoDTO.getObjetoImpuesto());
	}

	/**
	 * Copies a ConceptoDTO field by field, including importe, importeNeto, motivoDescuento and
	 * unidad. precio, idUnidad, idComprobante, predios, aduanas and aCuentaTerceros are not
	 * copied, so the copy gets zero, null or empty lists for them. The description is copied
	 * unchanged, without the "<br>" conversion.
	 */
	public ConceptoDTO(ConceptoDTO concepto){
		this();
		this.setIdConcepto(concepto.getIdConcepto());
		this.setIdDocumento(concepto.getIdDocumento());
		this.setIdTipoProducto(concepto.getIdTipoProducto());
		this.setIdProducto(concepto.getIdProducto());
		this.setCantidad(concepto.getCantidad());
		this.setDescripcion(concepto.getDescripcion());
		this.setValorUnitario(concepto.getValorUnitario());
		this.setImporte(concepto.getImporte());
		this.setDescuentoManual(concepto.getDescuentoManual());
		this.setDescuentoPolitica(concepto.getDescuentoPolitica());
		this.setMotivoDescuento(concepto.getMotivoDescuento());
		this.setImporteNeto(concepto.getImporteNeto());
		this.setNoIdentificacion(concepto.getNoIdentificacion());
		this.setClaveProdServ(concepto.getClaveProdServ());
		this.setCodigoUnidad(concepto.getCodigoUnidad());
		this.setUnidad(concepto.getUnidad());
		this.setUnidadTO(concepto.getUnidadTO());
		this.setIedu(concepto.getIedu());
		// Shares the source's impuestos list instead of copying it.
		this.setImpuestos(concepto.getImpuestos());
		this.setObjetoImpuesto(concepto.getObjetoImpuesto());
	}

	/**
	 * Integer view of idProducto for IDocPartida, where null becomes 0.
	 */
	@Override
	public int getProductoId() {
		return this.idProducto != null ? this.idProducto : 0;
	}	
	
	@Override
	public UnidadTO getUnidadTO() {
		return unidadTO;
	}

	public void setUnidadTO(UnidadTO unidadTO) {
		this.unidadTO = unidadTO;
	}

	@Override
	public BigDecimal getCantidad() {
		return cantidad;
	}

	@Override
	public void setCantidad(BigDecimal cantidad) {
		this.cantidad = cantidad;
	}

	public String getUnidad() {
		return unidad;
	}

	public void setUnidad(String unidad) {
		this.unidad = unidad;
	}

	@Override
	public String getDescripcion() {
		return descripcion;
	}

	@Override
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	@Override
	public BigDecimal getValorUnitario() {
		return valorUnitario;
	}

	@Override
	public void setValorUnitario(BigDecimal valorUnitario) {
		this.valorUnitario = valorUnitario;
	}

	@Override
	public BigDecimal getImporte() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}

	@Override
	public BigDecimal getDescuentoManual() {
		return descuentoManual;
	}

	public void setDescuentoManual(BigDecimal descuento) {
		this.descuentoManual = descuento;
	}

	@Override
	public BigDecimal getDescuentoPolitica() {
		return descuentoPolitica;
	}

	public void setDescuentoPolitica(BigDecimal descuentoPolitica) {
		this.descuentoPolitica = descuentoPolitica;
	}

	public String getMotivoDescuento() {
		return motivoDescuento;
	}

	public void setMotivoDescuento(String motivoDescuento) {
		this.motivoDescuento = motivoDescuento;
	}

	public BigDecimal getImporteNeto() {
		return importeNeto;
	}

	public void setImporteNeto(BigDecimal importeNeto) {
		this.importeNeto = importeNeto;
	}

	@Override
	public String getNoIdentificacion() {
		return noIdentificacion;
	}

	@Override
	public void setNoIdentificacion(String noIdentificacion) {
		this.noIdentificacion = noIdentificacion;
	}

	@Override
	public Integer getIdConcepto() {
		return idConcepto;
	}

	@Override
	public void setIdConcepto(Integer idConcepto) {
		this.idConcepto = idConcepto;
	}

	@Override
	public Integer getIdDocumento() {
		return idDocumento;
	}

	@Override
	public void setIdDocumento(Integer idDocumento) {
		this.idDocumento = idDocumento;
	}

	@Override
	public Integer getIdProducto() {
		return idProducto;
	}

	@Override
	public void setIdProducto(Integer idProducto) {
		this.idProducto = idProducto;
	}

	@Override
	public List<ImpuestoConceptoDTO> getImpuestos() {
		return impuestos;
	}

	@Override
	public void setImpuestos(List<ImpuestoConceptoDTO> impuestos) {
		this.impuestos = impuestos;
	}

	@Override
	public List<AduanaConceptoDTO> getAduanas() {
		return aduanas;
	}

	@Override
	public void setAduanas(List<AduanaConceptoDTO> aduanas) {
		this.aduanas = aduanas;
	}

	@Override
	public List<PredioTO> getPredios() {
		return this.predios;
	}

	@Override
	public void setPredios(List<PredioTO> predios) {
		this.predios = predios;
	}

	@Override
	public BigDecimal getPrecio() {
		return precio;
	}

	@Override
	public void setPrecio(BigDecimal precio) {
		this.precio = precio;
	}

	@Override
	public Integer getIdUnidad() {
		return idUnidad;
	}

	@Override
	public void setIdUnidad(Integer idUnidad) {
		this.idUnidad = idUnidad;
	}

	public Integer getIdComprobante() {
		return idComprobante;
	}

	public void setIdComprobante(Integer idComprobante) {
		this.idComprobante = idComprobante;
	}
	
	@Override
	public String getCodigoUnidad() {
		return this.codigoUnidad;
	}

	@Override
	public void setCodigoUnidad(String codigoUnidad) {
		this.codigoUnidad = codigoUnidad;
	}

	@Override
	public String getClaveProdServ() {
		return this.claveProdServ;
	}

	@Override
	public void setClaveProdServ(String claveProdServ) {
		this.claveProdServ = claveProdServ;
	}
	
	/**
	 * Returns the manual discount plus the policy discount times the quantity, rounded to 4
	 * decimals half-up. For example, manual 10, policy 2.5 and quantity 3 give 10 + 7.5 = 17.5000.
	 * Null inputs are replaced by zero in the fields themselves, so calling this method also
	 * changes the object's state.
	 */
	public BigDecimal getDescuentoTotal() {
		// se agrega validación en caso de ser nulos los valores se agregan a cero
		if(descuentoManual == null)
			descuentoManual = BigDecimal.ZERO;
		if(descuentoPolitica == null)
			descuentoPolitica = BigDecimal.ZERO;
		if(cantidad == null)
			cantidad = BigDecimal.ZERO;
		
		return descuentoManual.add(descuentoPolitica.multiply(cantidad)).setScale(4, RoundingMode.HALF_UP);
	}

	@Override
	public String toString() {
		// Prints predios as their numeroPredial values joined by commas, or as an empty string
		// when the list is null or empty. descuentoManual is labelled "descuento". unidadTO, iedu,
		// objetoImpuesto, idTipoProducto and aCuentaTerceros are not printed.
		return "ConceptoDTO [cantidad=" + cantidad + ", unidad=" + unidad + ", codigoUnidad=" + codigoUnidad
				+ ", descripcion=" + descripcion + ", valorUnitario=" + valorUnitario + ", importe=" + importe
				+ ", descuento=" + descuentoManual + ", descuentoPolitica=" + descuentoPolitica + ", motivoDescuento="
				+ motivoDescuento + ", importeNeto=" + importeNeto + ", noIdentificacion=" + noIdentificacion
				+ ", idConcepto=" + idConcepto + ", idDocumento=" + idDocumento + ", idProducto=" + idProducto
				+ ", impuestos=" + impuestos + ", aduanas=" + aduanas + ", predios="
				+ (predios != null && !predios.isEmpty()
						? String.join(",", predios.stream().map(predioTO -> predioTO.getNumeroPredial())
								.collect(Collectors.toList()))
						: "")
				+ ", precio=" + precio + ", idUnidad=" + idUnidad + ", idComprobante=" + idComprobante
				+ ", claveProdServ=" + claveProdServ + "]";
	}

	@Override
	public Integer getIdTipoProducto() {
		return this.idTipoProducto;
	}

	@Override
	public void setIdTipoProducto(Integer idTipoProducto) {
		this.idTipoProducto = idTipoProducto;
	}
	
	@Override
	public IEDUComplementoVO getIedu() {
		return this.iedu;
	}

	@Override
	public void setIedu(IEDUComplementoVO iedu) {
		this.iedu = iedu;
	}
	
	/**
	 * Adds a tax only when the product tax has a tasaSAT; other product taxes are skipped without
	 * notice. ImpuestoConceptoDTO.create receives importeNeto as it stands when this is called, so
	 * set importeNeto first.
	 */
	public void addImpuesto(ProductoImpuestoTO pi) {
		if(pi.getImpuesto().getTasaSAT() != null)
			this.getImpuestos().add(ImpuestoConceptoDTO.create(pi, this.getImporteNeto()));
	}
	
	/**
	 * This method and addImpuestos append to whatever list getImpuestos returns. After a copy
	 * constructor, that list may be shared with another concept. They also need a non-null list,
	 * so they cannot follow setImpuestos(null).
	 */
	public void addImpuesto(ImpuestoConceptoDTO ic) {
		this.getImpuestos().add(ic);
	}
	
	public void addImpuestos(Collection<ImpuestoConceptoDTO> ic) {
		this.getImpuestos().addAll(ic);
	}

	/**
	 * The interface's discount is the computed total from getDescuentoTotal, not a stored field.
	 */
	@Override
	public BigDecimal getDescuento() {
		return getDescuentoTotal();
	}

	/**
	 * The global discount is the manual discount: reading or writing one reads or writes the
	 * other.
	 */
	@Override
	public BigDecimal getDescuentoGlobal() {
		return this.descuentoManual;
	}

	@Override
	public void setDescuentoGlobal(BigDecimal descuentoGlobal) {
		this.descuentoManual = descuentoGlobal;
	}

	/**
	 * Returns the same value as getClaveProdServ.
	 */
	@Override
	public String getClaveSat() {
		return this.claveProdServ;
	}

	/**
	 * Null idTipoProducto becomes 0, as in getProductoId.
	 */
	@Override
	public int getTipoProductoId() {
		if(this.idTipoProducto != null) {
			return this.idTipoProducto;
		}else {
			return 0;
		}
	}

	@Override
	public ObjetoDeImpuesto getObjetoImpuesto() {
		return objetoImpuesto;
	}

	public void setObjetoImpuesto(ObjetoDeImpuesto objetoImpuesto) {
		this.objetoImpuesto = objetoImpuesto;
	}

	/**
	 * Set only through the setter; neither copy constructor carries this field over.
	 */
	@Override
	public OperadorTO getaCuentaTerceros() {
		return this.aCuentaTerceros;
	}

	public void setaCuentaTerceros(OperadorTO aCuentaTerceros) {
		this.aCuentaTerceros = aCuentaTerceros;
	}		
}
