package com.obvivia.facturable.inventarios.to;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.inventarios.enums.TipoOrigenSalida;
import com.obvivia.facturable.inventarios.enums.TipoSalida;
import com.obvivia.facturable.toolkit.to.Foliado;
import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Goods-exit header. idOrigen is an int, so an exit with no origin id reads 0, while origenSalida
 * and tipoSalida are enums that start null.
 */
public class SalidaMercanciasTO implements Serializable, Foliado {
    private static final long serialVersionUID = 1L;

    private EstatusDocumentoAdmin estatus;
    private LocalDateTime fecha;
    private String folio;
    private int idOrigen;
    private Integer idSalida;
    private String motivo;
    private TipoOrigenSalida origenSalida;
    /**
     * Starts as an empty list, but setPartidas can still replace it with null.
     */
    private List<SalidaMercanciasPartidaTO> partidas = new ArrayList<>();
    private String referencia;
    private TipoSalida tipoSalida;
    /**
     * This is an int here but an Integer on SolicitudTraspasoTO. Assigning from that one unboxes
     * and throws NullPointerException when the source is null.
     */
    private int usuarioId;

    /**
     * A null idSalida is reported as 0, so through Foliado an exit without an id and one with id 0
     * look the same.
     */
    @Override
    public long getId() {
        return idSalida == null ? 0 : idSalida;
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

    public int getIdOrigen() {
        return idOrigen;
    }

    public void setIdOrigen(int idOrigen) {
        this.idOrigen = idOrigen;
    }

    public Integer getIdSalida() {
        return idSalida;
    }

    public void setIdSalida(Integer idSalida) {
        this.idSalida = idSalida;
    }

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

    public TipoOrigenSalida getOrigenSalida() {
        return origenSalida;
    }

    public void setOrigenSalida(TipoOrigenSalida origenSalida) {
        this.origenSalida = origenSalida;
    }

    public List<SalidaMercanciasPartidaTO> getPartidas() {
        return partidas;
    }

    public void setPartidas(List<SalidaMercanciasPartidaTO> partidas) {
        this.partidas = partidas;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public TipoSalida getTipoSalida() {
        return tipoSalida;
    }

    public void setTipoSalida(TipoSalida tipoSalida) {
        this.tipoSalida = tipoSalida;
    }

    public int getUsuarioId() {
        return usuarioId;
    }

    public void setUsuarioId(int usuarioId) {
        this.usuarioId = usuarioId;
    }
}
