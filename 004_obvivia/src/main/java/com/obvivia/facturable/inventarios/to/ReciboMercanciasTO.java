package com.obvivia.facturable.inventarios.to;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Goods-receipt header. Unlike the order, requisition, exit and transfer documents, it does not
 * implement Foliado, so it has no getId; folio is a plain field.
 */
public class ReciboMercanciasTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String busqueda;
    private String comentarios;
    private EstatusDocumentoAdmin estatus;
    private LocalDateTime fecha;
    private String folio;
    private Integer idProveedor;
    /**
     * Null until set. The int usuarioId beside it cannot be null and reads 0 when unset.
     */
    private Integer idReciboMercancias;
    /**
     * Starts null, not as an empty list, so a list must be set before lines are added.
     */
    private List<ReciboMercanciasPartidaTO> partidas;
    private String proveedor;
    private String referencia;
    /**
     * This is an int here but an Integer on SolicitudTraspasoTO. Assigning from that one unboxes
     * and throws NullPointerException when the source is null.
     */
    private int usuarioId;

    public String getBusqueda() {
        return busqueda;
    }

    public void setBusqueda(String busqueda) {
        this.busqueda = busqueda;
    }

    public String getComentarios() {
        return comentarios;
    }

    public void setComentarios(String comentarios) {
        this.comentarios = comentarios;
    }

    public EstatusDocumentoAdmin getEstatus() {
        return estatus;
    }

    public void setEstatus(EstatusDocumentoAdmin estatus) {
        this.estatus = estatus;
    }

    public LocalDateTime getFecha() {
        return fecha;
    }

    public void setFecha(LocalDateTime fecha) {
        this.fecha = fecha;
    }

    public String getFolio() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }

    public Integer getIdProveedor() {
        return idProveedor;
    }

    public void setIdProveedor(Integer idProveedor) {
        this.idProveedor = idProveedor;
    }

    public Integer getIdReciboMercancias() {
        return idReciboMercancias;
    }

    public void setIdReciboMercancias(Integer idReciboMercancias) {
        this.idReciboMercancias = idReciboMercancias;
    }

    public List<ReciboMercanciasPartidaTO> getPartidas() {
        return partidas;
    }

    public void setPartidas(List<ReciboMercanciasPartidaTO> partidas) {
        this.partidas = partidas;
    }

    public String getProveedor() {
        return proveedor;
    }

    public void setProveedor(String proveedor) {
        this.proveedor = proveedor;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public int getUsuarioId() {
        return usuarioId;
    }

    public void setUsuarioId(int usuarioId) {
        this.usuarioId = usuarioId;
    }
}
