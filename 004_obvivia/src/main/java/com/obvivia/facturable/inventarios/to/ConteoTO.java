package com.obvivia.facturable.inventarios.to;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Count document header with its lines.
 */
public class ConteoTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String comentarios;
    private String encargado;
    private EstatusDocumentoAdmin estatus;
    private LocalDateTime fecha;
    private String folio;
    private int idConteo;
    /**
     * Null until set, with no default list, so check for null before iterating. The setter keeps
     * the caller's list itself, so later changes to that list show up here.
     */
    private List<ConteoPartidaTO> partidas;
    private String referencia;
    /**
     * A primitive int here, reading 0 when unset.
     */
    private int usuarioId;

    public String getComentarios() {
        return comentarios;
    }

    public void setComentarios(String comentarios) {
        this.comentarios = comentarios;
    }

    public String getEncargado() {
        return encargado;
    }

    public void setEncargado(String encargado) {
        this.encargado = encargado;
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

    public int getIdConteo() {
        return idConteo;
    }

    public void setIdConteo(int idConteo) {
        this.idConteo = idConteo;
    }

    public List<ConteoPartidaTO> getPartidas() {
        return partidas;
    }

    public void setPartidas(List<ConteoPartidaTO> partidas) {
        this.partidas = partidas;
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
