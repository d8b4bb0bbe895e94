/*
 * Holds one related document of a payment complement: its identifiers, currency, balances,
 * tax-object case and lists of withheld and transferred taxes. The copy constructor also builds
 * two display strings from those lists, formatting the amounts with one shared DecimalFormat. The
 * same methods can be called again to rebuild the strings after the lists change. isCompleto asks
 * only for a document id.
 */
package com.obvivia.facturable.comprobantes.cfdi.vo.complemento;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class DoctoRelacionadoRecepcionPago20ComplementoVO {
    
    /**
     * Amounts get grouping and two decimals, and negatives go in parentheses: 1234.5 becomes
     * 1,234.50 and -1234.5 becomes (1,234.50). DecimalFormat is not thread-safe, so every use
     * below locks on this shared instance.
     */
    private static final DecimalFormat FORMATO_DINERO = new DecimalFormat("#,##0.00;(#,##0.00)");

    private String idDocumento;
    private String serie;
    private String folio;
    private String monedaDr;
    private BigDecimal equivalenciaDR;
    private String numParcialidad;
    private BigDecimal impSaldoAnt;
    private BigDecimal impPagado;
    private BigDecimal impSaldoInsoluto;
    private ObjetoDeImpuesto objetoImpDR;
    private String retencionesDocumentoPdf;
    private String trasladosDocumentoPdf;
    
	private List<ImpuestoRecepcionPago20ComplementoVO> retenciones;

	private List<ImpuestoRecepcionPago20ComplementoVO> traslados;

    /**
     * Starts both tax lists empty so the display methods can run on a fresh object. The two
     * display strings stay null until those methods are called.
     */
    public DoctoRelacionadoRecepcionPago20ComplementoVO() {
        retenciones = new ArrayList<>();
        traslados = new ArrayList<>();
    }
    
    /**
     * Copies another document field by field and then builds both display strings. The source's
     * lists must be non-null, and each entry needs its tax, rate, base and amount set, or the
     * build throws.
     */
    public DoctoRelacionadoRecepcionPago20ComplementoVO(DoctoRelacionadoRecepcionPago20ComplementoVO documento){
        this.idDocumento = documento.getIdDocumento();
        this.serie = documento.getSerie();
        this.folio = documento.getFolio();
        this.monedaDr = documento.getMonedaDr();
        this.equivalenciaDR = documento.getEquivalenciaDR();
        this.numParcialidad = documento.getNumParcialidad();
        this.impSaldoAnt = documento.getImpSaldoAnt();
        this.impPagado = documento.getImpPagado();
        this.impSaldoInsoluto = documento.getImpSaldoInsoluto();
        this.objetoImpDR = documento.getObjetoImpDR();
        // The lists are shared by reference, not copied, so adding or removing a tax through
        // either object changes both.
        this.retenciones = documento.getRetenciones();
        this.traslados = documento.getTraslados();
        
        inicializaRetencionesDocumentoPdf();
        inicializaTrasladosDocumentoPdf();
    }

    public String getIdDocumento() {
        return idDocumento;
    }

    public void setIdDocumento(String idDocumento) {
        this.idDocumento = idDocumento;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getFolio() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }

    public String getMonedaDr() {
        return monedaDr;
    }

    public void setMonedaDr(String monedaDr) {
        this.monedaDr = monedaDr;
    }

    public BigDecimal getEquivalenciaDR() {
        return equivalenciaDR;
    }

    public void setEquivalenciaDR(BigDecimal equivalenciaDR) {
        this.equivalenciaDR = equivalenciaDR;
    }
    
    public String getNumParcialidad() {
		return numParcialidad;
	}

	public void setNumParcialidad(String numParcialidad) {
		this.numParcialidad = numParcialidad;
	}

    public BigDecimal getImpSaldoAnt() {
        return impSaldoAnt;
    }

    public void setImpSaldoAnt(BigDecimal impSaldoAnt) {
        this.impSaldoAnt = impSaldoAnt;
    }

    public BigDecimal getImpPagado() {
        return impPagado;
    }

    public void setImpPagado(BigDecimal impPagado) {
        this.impPagado = impPagado;
    }

    public BigDecimal getImpSaldoInsoluto() {
        return impSaldoInsoluto;
    }

    public void setImpSaldoInsoluto(BigDecimal impoSaldoInsoluto) {
        this.impSaldoInsoluto = impoSaldoInsoluto;
    }

    public ObjetoDeImpuesto getObjetoImpDR() {
        return objetoImpDR;
    }

    public void setObjetoImpDR(ObjetoDeImpuesto objetoImpDR) {
        this.objetoImpDR = objetoImpDR;
    }

	public List<ImpuestoRecepcionPago20ComplementoVO> getRetenciones() {
		return retenciones;
	}

	public void setRetenciones(List<ImpuestoRecepcionPago20ComplementoVO> retenciones) {
		this.retenciones = retenciones;
	}

	public List<ImpuestoRecepcionPago20ComplementoVO> getTraslados() {
		return traslados;
	}

	public void setTraslados(List<ImpuestoRecepcionPago20ComplementoVO> traslados) {
		this.traslados = traslados;
	}

	public String getRetencionesDocumentoPdf() {
		return retencionesDocumentoPdf;
	}

	public void setRetencionesDocumentoPdf(String retencionesDocumentoPdf) {
		this.retencionesDocumentoPdf = retencionesDocumentoPdf;
	}

	public String getTrasladosDocumentoPdf() {
		return trasladosDocumentoPdf;
	}

	public void setTrasladosDocumentoPdf(String trasladosDocumentoPdf) {
		this.trasladosDocumentoPdf = trasladosDocumentoPdf;
	}

    @JsonIgnore
    public boolean isCompleto() {
        // Only a non-empty idDocumento is required; the amounts, currency and tax lists are not
        // checked.
        return idDocumento != null && !idDocumento.isEmpty();
    }
    
    @JsonIgnore
    public void inicializaRetencionesDocumentoPdf() {
    	// The lock is held for the whole stream, so no other thread uses FORMATO_DINERO while it
    	// formats.
    	synchronized (FORMATO_DINERO) {
    	// Each tax becomes its code, its rate with trailing zeros stripped, then its base and
    	// amount, with a space after each part, and the entries are joined by commas. For example,
    	// rate 0.160000, base 1000 and amount 160 give "<code> 0.16 Base:  1,000.00 Importe:
    	// 160.00 ", with two spaces after each label. An empty list gives an empty string.
    	retencionesDocumentoPdf = retenciones.stream().map(impuesto -> String.format("%s %s %s %s %s %s ",
    		impuesto.getImpuesto().getImpuesto(),
    		impuesto.getImpuesto().getTasa().stripTrailingZeros().toPlainString(),
    		"Base: ",
    		FORMATO_DINERO.format(impuesto.getBase()),
    		"Importe: ",
    		FORMATO_DINERO.format(impuesto.getImporte()))).collect(Collectors.joining(","));
    	}
    }
    
    @JsonIgnore
    public void inicializaTrasladosDocumentoPdf() {
    	synchronized (FORMATO_DINERO) {
    	// Uses the same format as the withheld taxes, built from the transferred list instead.
    	trasladosDocumentoPdf = traslados.stream().map(impuesto -> String.format("%s %s %s %s %s %s ",
    		impuesto.getImpuesto().getImpuesto(),
    		impuesto.getImpuesto().getTasa().stripTrailingZeros().toPlainString(),
    		"Base: ",
    		FORMATO_DINERO.format(impuesto.getBase()),
    		"Importe: ",
    		FORMATO_DINERO.format(impuesto.getImporte()))).collect(Collectors.joining(","));
    	}
    }

    @Override
    public String toString() {
        // Lists only the plain fields and leaves out the tax lists and the two display strings.
        return "DoctoRelacionadoRecepcionPagoComplementoVO [idDocumento=" + idDocumento + ", serie=" + serie + ", folio=" + folio + ", monedaDr=" + monedaDr + ", equivalenciaDR=" + equivalenciaDR + ", objetoImpDR=" + objetoImpDR + ", numParcialidad=" + numParcialidad + ", impSaldoAnt=" + impSaldoAnt + ", impPagado=" + impPagado + ", impoSaldoInsoluto=" + impSaldoInsoluto + "]";
    }

	

}
