package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import java.util.List;

/**
 * Search filter for orders. Every criterion can be left unset: object fields start as null and int
 * fields as 0, so a reader must treat null and 0 as "not given".
 */
public class FiltroBusquedaPedido {
	private String razonSocial;
    private String referencia;
    private RangoFechasVO fechaCreacion;
    private RangoFechasVO fechaEstimada;
    private List<EstatusDocumentoAdmin> estatus;
    /**
     * Left at 0 when no currency is chosen, since an int cannot hold null.
     */
    private int idMoneda;
    private String folio;
    /**
     * Boxed Boolean so that null can stand apart from true and false, giving three states.
     */
    private Boolean relacionado;
    private Boolean facturado;
	/**
	 * The int ids below default to 0 when unset, so 0 is the only way to leave them out.
	 */
	private int trasporteId;
	private int trasporteEntregaId;
	private int clienteId;
    
    /**
     * @return the razonSocial
     */
    public String getRazonSocial() {
        return razonSocial;
    }
    /**
     * @param razonSocial the razonSocial to set
     */
    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }
    /**
     * @return the referencia
     */
    public String getReferencia() {
        return referencia;
    }
    /**
     * @param referencia the referencia to set
     */
    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }
    /**
     * @return the fechaCreacion
     */
    public RangoFechasVO getFechaCreacion() {
        return fechaCreacion;
    }
    /**
     * @param fechaCreacion the fechaCreacion to set
     */
    public void setFechaCreacion(RangoFechasVO fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }
    /**
     * @return the fechaEstimada
     */
    public RangoFechasVO getFechaEstimada() {
        return fechaEstimada;
    }
    /**
     * @param fechaEstimada the fechaEstimada to set
     */
    public void setFechaEstimada(RangoFechasVO fechaEstimada) {
        this.fechaEstimada = fechaEstimada;
    }
    /**
     * @return the estatus
     */
    public List<EstatusDocumentoAdmin> getEstatus() {
        return estatus;
    }
    /**
     * @param estatus the estatus to set
     */
    public void setEstatus(List<EstatusDocumentoAdmin> estatus) {
        this.estatus = estatus;
    }
    /**
     * @return the idMoneda
     */
    public int getIdMoneda() {
        return idMoneda;
    }
    /**
     * @param idMoneda the idMoneda to set
     */
    public void setIdMoneda(int idMoneda) {
        this.idMoneda = idMoneda;
    }
    
    /**
     * @return the folio
     */
    public String getFolio() {
        return folio;
    }
    /**
     * @param folio the folio to set
     */
    public void setFolio(String folio) {
        this.folio = folio;
    }
    /**
     * @return the relacionado
     */
    public Boolean isRelacionado() {
        return relacionado;
    }
    /**
     * @param relacionados the relacionado to set
     */
    public void setRelacionado(Boolean relacionados) {
        this.relacionado = relacionados;
    }
    public Boolean getFacturado() {
        return facturado;
    }
    public void setFacturado(Boolean facturado) {
        this.facturado = facturado;
    }
	public int getTrasporteId() {
		return trasporteId;
	}
	public void setTrasporteId(int trasporteId) {
		this.trasporteId = trasporteId;
	}
	public int getTrasporteEntregaId() {
		return trasporteEntregaId;
	}
	public void setTrasporteEntregaId(int trasporteEntregaId) {
		this.trasporteEntregaId = trasporteEntregaId;
	}
	public int getClienteId() {
		return clienteId;
	}
	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}
    
    
}
