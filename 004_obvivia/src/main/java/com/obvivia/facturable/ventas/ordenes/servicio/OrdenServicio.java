/*
 * Holds a mutable order header, with dates, status, branch, client, seller, folio and a link to
 * another document, together with its list of PartidaOrdenServicioVO items. Three BigDecimal money
 * fields start at zero. recalcularTotalesBasePartidas sums subtotal and commission from the items,
 * and recalcular then sets total to subtotal plus commission. addPartida appends an item and
 * recalculates at once. addDetail and setPartidas only change the list, so the totals stay stale
 * until recalcularTotalesBasePartidas is called. The @JsonIgnore helpers keep the interface-facing
 * accessors and mutators out of Jackson serialization.
 */
package com.obvivia.facturable.ventas.ordenes.servicio;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.IComision;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.IMaster;
import com.obvivia.facturable.toolkit.to.Totalizado;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.PartidaOrdenServicioVO;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class OrdenServicio implements IComision, Totalizado, IMaster<PartidaOrdenServicioVO> {
    private long id;
    private LocalDateTime fechaCaptura;
    private LocalDateTime fechaCierre;
    private EstatusDocumentoAdmin estatus;

    private int sucursalId;
    private int clienteId;
    private int contactoId;

    private String comentarios;
    private int vendedorId;
    private String folio;
    private boolean facturada;
    /**
     * Integer rather than int, so an order with no linked document can hold null instead of an id;
     * tipoReferencia gives the kind of that linked document.
     */
    private Integer idDocumentoReferencia;
    private TiposComprobante tipoReferencia;

    private BigDecimal subtotal;
    private BigDecimal total;
    private BigDecimal comision;

    /**
     * Starts empty so addPartida can append without a null check, but setPartidas can still
     * replace it with null, which only addDetail guards against.
     */
    private List<PartidaOrdenServicioVO> partidas = new ArrayList<>();
    ;

    /**
     * Money fields start at zero rather than null, so recalcular and the add calls in
     * recalcularTotalesBasePartidas never have a null receiver on a fresh order.
     */
    public OrdenServicio() {
        this.subtotal = BigDecimal.ZERO;
        this.total = BigDecimal.ZERO;
        this.comision = BigDecimal.ZERO;
        this.facturada = false;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public LocalDateTime getFechaCaptura() {
        return fechaCaptura;
    }

    public void setFechaCaptura(LocalDateTime fechaCaptura) {
        this.fechaCaptura = fechaCaptura;
    }

    public LocalDateTime getFechaCierre() {
        return fechaCierre;
    }

    public void setFechaCierre(LocalDateTime fechaCierre) {
        this.fechaCierre = fechaCierre;
    }

    public int getSucursalId() {
        return sucursalId;
    }

    public void setSucursalId(int sucursalId) {
        this.sucursalId = sucursalId;
    }

    @Override
    public int getClienteId() {
        return clienteId;
    }

    public void setClienteId(int clienteId) {
        this.clienteId = clienteId;
    }

    public int getContactoId() {
        return contactoId;
    }

    public void setContactoId(int contactoId) {
        this.contactoId = contactoId;
    }

    public String getComentarios() {
        return comentarios;
    }

    public void setComentarios(String comentarios) {
        this.comentarios = comentarios;
    }

    public int getVendedorId() {
        return vendedorId;
    }

    public void setVendedorId(int vendedorId) {
        this.vendedorId = vendedorId;
    }

    public BigDecimal getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    @Override
    public BigDecimal getComision() {
        return comision;
    }

    public void setComision(BigDecimal comision) {
        this.comision = comision;
    }

    public EstatusDocumentoAdmin getEstatus() {
        return estatus;
    }

    public void setEstatus(EstatusDocumentoAdmin estatus) {
        this.estatus = estatus;
    }

    public boolean isFacturada() {
        return facturada;
    }

    public void setFacturada(boolean facturada) {
        this.facturada = facturada;
    }

    public Integer getIdDocumentoReferencia() {
        return idDocumentoReferencia;
    }

    public void setIdDocumentoReferencia(Integer idDocumentoReferencia) {
        this.idDocumentoReferencia = idDocumentoReferencia;
    }

    public TiposComprobante getTipoReferencia() {
        return tipoReferencia;
    }

    public void setTipoReferencia(TiposComprobante tipoReferencia) {
        this.tipoReferencia = tipoReferencia;
    }

    @Override
    public String getFolio() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }

    /**
     * Exposes the capture date as the generic date of an implemented interface; it is hidden from
     * JSON so it doesn't duplicate fechaCaptura.
     */
    @Override
    @JsonIgnore
    public LocalDateTime getFecha() {
        return getFechaCaptura();
    }

    public List<PartidaOrdenServicioVO> getPartidas() {
        return partidas;
    }

    /**
     * Swaps in the given list by reference without recalculating, so subtotal, comision and total
     * keep their old values until recalcularTotalesBasePartidas runs.
     */
    public void setPartidas(List<PartidaOrdenServicioVO> partidas) {
        this.partidas = partidas;
    }

    /**
     * Replaces a null list with an empty one, then skips without error any item whose id is 0 or
     * below; totals are not recomputed here.
     */
    @JsonIgnore
    @Override
    public void addDetail(PartidaOrdenServicioVO partidaServicio) {

        if (this.partidas == null)
            this.partidas = new ArrayList<>();

        if (partidaServicio.getId() > 0)
            this.partidas.add(partidaServicio);
    }

    /**
     * Returns the same live list as getPartidas, so changes made through it also leave the totals
     * untouched.
     */
    @JsonIgnore
    public List<PartidaOrdenServicioVO> getDetails() {
        return this.partidas;
    }

    /**
     * Appends the item whatever its id and then recomputes all totals; unlike addDetail it needs
     * partidas to be non-null.
     */
    @JsonIgnore
    public void addPartida(PartidaOrdenServicioVO partida, DBSessionTO session) {
        this.partidas.add(partida);
        recalcularTotalesBasePartidas();

    }

    /**
     * Resets subtotal and comision to zero, then adds each item's importe and comision. Example:
     * items with importe 100 and 50 and commissions 5 and 2 give subtotal 150, comision 7 and
     * total 157.
     */
    @JsonIgnore
    public void recalcularTotalesBasePartidas() {
        this.subtotal = BigDecimal.ZERO;
        this.comision = BigDecimal.ZERO;
        // With a null or empty list both sums stay zero but recalcular is not called, so total
        // keeps whatever value it had before.
        if (this.getPartidas() != null && !this.getPartidas().isEmpty()) {
            for (PartidaOrdenServicioVO ventaProducto : this.getPartidas()) {
                this.subtotal = subtotal.add(ventaProducto.getImporte());
                this.comision = comision.add(ventaProducto.getComision());
            }

            recalcular();
        }
    }

    /**
     * Total is subtotal plus commission only. The commission is read through getComision, so a
     * subclass that overrides that getter changes the total.
     */
    protected void recalcular() {
        this.total = subtotal.add(getComision());
    }
}
