package com.obvivia.facturable.inventarios.to;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.inventarios.enums.TipoEntrada;
import com.obvivia.facturable.inventarios.enums.TipoOrigenEntrada;
import com.obvivia.facturable.toolkit.to.Foliado;
import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Goods entry header; implements Foliado through getId.
 */
public class EntradaMercanciasTO implements Serializable, Foliado {
    private static final long serialVersionUID = 1L;

    private EstatusDocumentoAdmin estatus;
    private LocalDateTime fecha;
    private String folio;
    private Integer idEntrada;
    /**
     * A primitive int, reading 0 when unset.
     */
    private int idOrigen;
    private String motivo;
    private TipoOrigenEntrada origenEntrada;
    /**
     * Starts as an empty ArrayList, so a new instance can be iterated or added to without a null
     * check. Calling setPartidas(null) removes that guarantee.
     */
    private List<EntradaMercanciasPartidaTO> partidas = new ArrayList<>();
    private String referencia;
    private TipoEntrada tipoEntrada;
    /**
     * An Integer here, so it may be null, while ConteoTO uses a primitive int.
     */
    private Integer usuarioId;

    @Override
    public long getId() {
        // Widens idEntrada to a long and reads 0 when it is null, so an unsaved entry gives 0 and
        // idEntrada 42 gives 42L. The null test must come before unboxing, or unboxing throws
        // NullPointerException.
        return idEntrada == null ? 0 : idEntrada;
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

    public Integer getIdEntrada() {
        return idEntrada;
    }

    public void setIdEntrada(Integer idEntrada) {
        this.idEntrada = idEntrada;
    }

    public int getIdOrigen() {
        return idOrigen;
    }

    public void setIdOrigen(int idOrigen) {
        this.idOrigen = idOrigen;
    }

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

    public TipoOrigenEntrada getOrigenEntrada() {
        return origenEntrada;
    }

    public void setOrigenEntrada(TipoOrigenEntrada origenEntrada) {
        this.origenEntrada = origenEntrada;
    }

    public List<EntradaMercanciasPartidaTO> getPartidas() {
        return partidas;
    }

    public void setPartidas(List<EntradaMercanciasPartidaTO> partidas) {
        this.partidas = partidas;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public TipoEntrada getTipoEntrada() {
        return tipoEntrada;
    }

    public void setTipoEntrada(TipoEntrada tipoEntrada) {
        this.tipoEntrada = tipoEntrada;
    }

    public Integer getUsuarioId() {
        return usuarioId;
    }

    public void setUsuarioId(Integer usuarioId) {
        this.usuarioId = usuarioId;
    }
}
