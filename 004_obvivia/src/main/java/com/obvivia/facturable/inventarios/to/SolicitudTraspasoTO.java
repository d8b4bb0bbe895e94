package com.obvivia.facturable.inventarios.to;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.toolkit.to.Foliado;
import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;

/**
 * Transfer-request header. Its lines are typed as ArrayList rather than List, so setPartidas
 * accepts only that implementation, not the result of List.of or Arrays.asList.
 */
public class SolicitudTraspasoTO implements Serializable, Foliado {
    private static final long serialVersionUID = 1L;

    private EstatusDocumentoAdmin estatus;
    private LocalDateTime fecha;
    private String folio;
    private Integer idSolicitud;
    private String motivo;
    /**
     * Null until set, whereas SalidaMercanciasTO starts with an empty list.
     */
    private ArrayList<SolicitudTraspasoPartidaTO> partidas;
    private String referencia;
    /**
     * An Integer, so it can be null here, while the int usuarioId on the other documents cannot.
     */
    private Integer usuarioId;

    /**
     * A null idSolicitud is reported as 0.
     */
    @Override
    public long getId() {
        return idSolicitud == null ? 0 : idSolicitud;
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

    public Integer getIdSolicitud() {
        return idSolicitud;
    }

    public void setIdSolicitud(Integer idSolicitud) {
        this.idSolicitud = idSolicitud;
    }

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

    public ArrayList<SolicitudTraspasoPartidaTO> getPartidas() {
        return partidas;
    }

    public void setPartidas(ArrayList<SolicitudTraspasoPartidaTO> partidas) {
        this.partidas = partidas;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public Integer getUsuarioId() {
        return usuarioId;
    }

    public void setUsuarioId(Integer usuarioId) {
        this.usuarioId = usuarioId;
    }
}
