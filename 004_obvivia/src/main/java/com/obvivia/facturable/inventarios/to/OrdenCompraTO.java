package com.obvivia.facturable.inventarios.to;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.vo.IVPartida;
import com.obvivia.facturable.comprobantesFiscales.vo.IVenta;
import com.obvivia.facturable.toolkit.to.Foliado;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Purchase order built on IVenta. The total field it writes in setTotal lives in that base class.
 */
public class OrdenCompraTO extends IVenta implements Serializable, Foliado {
    private static final long serialVersionUID = 1L;

    private String busqueda;
    private String comentarios;
    private EstatusDocumentoAdmin estatus;
    private int idOrdenCompra;
    private Integer idProveedor;
    private List<OrdenCompraPartidaTO> partidas = new ArrayList<>();
    private String proveedor;
    private String referencia;

    /**
     * Widened from the int idOrdenCompra, so it reads 0 until an id is set and never reports null.
     */
    @Override
    public long getId() {
        return idOrdenCompra;
    }

    /**
     * Only OrdenCompraPartidaTO lines are accepted. Any other IVPartida fails the cast with
     * ClassCastException before the list changes. Totals are recalculated after every single add,
     * so adding many lines this way repeats the recalculation each time.
     */
    @Override
    public void addPartida(IVPartida partida) {
        this.partidas.add((OrdenCompraPartidaTO) partida);
        recalcularTotalesBasePartidas();
    }

    /**
     * Adds lines only; totals stay as they are until something recalculates them.
     */
    public void addPartidasSinRecalculo(List<OrdenCompraPartidaTO> partidas) {
        this.partidas.addAll(partidas);
    }

    /** The total stored with the order (OrdenCompraDAOImp.getById), which approval triggers compare. */
    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    /**
     * The only policy applied to a purchase order is this recalculation.
     */
    @Override
    protected void aplicarPoliticas() {
        recalcularTotalesBasePartidas();
    }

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

    public int getIdOrdenCompra() {
        return idOrdenCompra;
    }

    public void setIdOrdenCompra(int idOrdenCompra) {
        this.idOrdenCompra = idOrdenCompra;
    }

    public Integer getIdProveedor() {
        return idProveedor;
    }

    public void setIdProveedor(Integer idProveedor) {
        this.idProveedor = idProveedor;
    }

    public List<OrdenCompraPartidaTO> getPartidas() {
        return partidas;
    }

    /**
     * Replaces the list without recalculating totals. After setting null, addPartida and
     * addPartidasSinRecalculo throw NullPointerException.
     */
    public void setPartidas(List<OrdenCompraPartidaTO> partidas) {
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
}
