/*
 * Serializable bean for one detail row of a CFD report. It links the row (idReporteCfdDetalle) to
 * its report (idReporteCfd) and to a CFD (idCfd), and holds that receipt's receptor RFC, serie,
 * folio, approval year and number, date, totals, state, effect and pedimento data. Accessors keep
 * the field's lowercase first letter after get/set (getidCfd, setserie), so no method named
 * getIdCfd or getSerie exists. java.beans introspection still reports the field names as property
 * names.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class ReporteCfdDetalleTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The ids use Integer rather than int, so they start as null, and unboxing a null one into an
     * int throws NullPointerException.
     */
    private Integer idReporteCfdDetalle;

    private Integer idReporteCfd;

    private Integer idCfd;

    private String rfcReceptor;

    private String serie;

    private String folio;

    private Integer anioAprobacion;

    private Integer noAprobacion;

    /**
     * Both dates are java.util.Date and are stored and returned as the same object, so a caller
     * changing a returned Date changes this bean.
     */
    private Date fecha;

    /**
     * Amounts are BigDecimal and may be null, and no rounding or scale is applied here.
     */
    private BigDecimal total;

    private BigDecimal totalImpuestosTrasladados;

    private String estadoComprobante;

    private String efectoComprobante;

    private String pedimento;

    private Date fechaPedimento;

    private String aduana;

	public Integer getidReporteCfdDetalle(){
		return idReporteCfdDetalle;
	}

	public void setidReporteCfdDetalle(Integer idReporteCfdDetalle){
		this.idReporteCfdDetalle = idReporteCfdDetalle;
	}

	public Integer getidReporteCfd(){
		return idReporteCfd;
	}

	public void setidReporteCfd(Integer idReporteCfd){
		this.idReporteCfd = idReporteCfd;
	}

	public Integer getidCfd(){
		return idCfd;
	}

	public void setidCfd(Integer idCfd){
		this.idCfd = idCfd;
	}
    
	public String getrfcReceptor(){
		return rfcReceptor;
	}

	public void setrfcReceptor(String rfcReceptor){
		this.rfcReceptor = rfcReceptor;
	}
    
	public String getserie(){
		return serie;
	}

	public void setserie(String serie){
		this.serie = serie;
	}
    
	public String getfolio(){
		return folio;
	}

	public void setfolio(String folio){
		this.folio = folio;
	}
    
	public Integer getanioAprobacion(){
		return anioAprobacion;
	}

	public void setanioAprobacion(Integer anioAprobacion){
		this.anioAprobacion = anioAprobacion;
	}
    
	public Integer getnoAprobacion(){
		return noAprobacion;
	}

	public void setnoAprobacion(Integer noAprobacion){
		this.noAprobacion = noAprobacion;
	}
    
	public Date getfecha(){
		return fecha;
	}

	public void setfecha(Date fecha){
		this.fecha = fecha;
	}
    
	public BigDecimal gettotal(){
		return total;
	}

	public void settotal(BigDecimal total){
		this.total = total;
	}
    
	public BigDecimal gettotalImpuestosTrasladados(){
		return totalImpuestosTrasladados;
	}

	public void settotalImpuestosTrasladados(BigDecimal totalImpuestosTrasladados){
		this.totalImpuestosTrasladados = totalImpuestosTrasladados;
	}
    
	public String getestadoComprobante(){
		return estadoComprobante;
	}

	public void setestadoComprobante(String estadoComprobante){
		this.estadoComprobante = estadoComprobante;
	}
    
	public String getefectoComprobante(){
		return efectoComprobante;
	}

	public void setefectoComprobante(String efectoComprobante){
		this.efectoComprobante = efectoComprobante;
	}
    
	public String getpedimento(){
		return pedimento;
	}

	public void setpedimento(String pedimento){
		this.pedimento = pedimento;
	}
    
	public Date getfechaPedimento(){
		return fechaPedimento;
	}

	public void setfechaPedimento(Date fechaPedimento){
		this.fechaPedimento = fechaPedimento;
	}
    
	public String getaduana(){
		return aduana;
	}

	public void setaduana(String aduana){
		this.aduana = aduana;
	}
    
}
