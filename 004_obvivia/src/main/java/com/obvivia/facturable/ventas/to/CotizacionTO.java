/*
 * Holds a sales quote: its receiver, dates, branch, status, document references and its list of
 * CotizacionPartidaTO lines. It builds on inherited folio, subtotal, policy-parameter and
 * total-recalculation members. Lines enter through four add methods, which differ in whether
 * pricing policies run and whether totals are recomputed. aplicarPoliticas hands the quote to a
 * PoliticasEngine only when politicasVentaParams is set, and in every case ends by recomputing
 * totals. getMapImpuestos merges line amounts per tax id. JSON is read through
 * CotizacionTODeserializer.
 */
package com.obvivia.facturable.ventas.to;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2.PoliticasEngine;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2.PoliticasVenta;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.to.IDocumentoConPartidas;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.CotizacionTODeserializer;
import com.obvivia.facturable.comprobantesFiscales.vo.IVPartida;
import com.obvivia.facturable.comprobantesFiscales.vo.IVenta;
import com.obvivia.facturable.comprobantesFiscales.vo.IVenta2;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.toolkit.to.Totalizado;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;
import com.obvivia.facturable.ventas.enums.TipoReceptorCotizacion;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonDeserialize(using = CotizacionTODeserializer.class)
public class CotizacionTO extends IVenta implements IVenta2, IDocumentoConPartidas, Totalizado {
    private int idCotizacion;
    private TipoReceptorCotizacion tipoReceptor;
    private int idReceptor;
    private LocalDate fechaEstimada;
    private LocalDate fechaEntrega;
    private LocalDate fechaVigencia;
    private String referencia;
    private SucursalTO sucursal;
    private EstatusDocumentoAdmin estatus;
    private String comentarios;
    private int idDocumentoReferencia;
    private TiposComprobante tipoReferencia;
    private ReferenciaFacturacion relaciones;
    private int idVendedor;
    /**
     * getPartidas returns this list itself, so edits made through it skip policy application and
     * total recalculation.
     */
    private final List<CotizacionPartidaTO> partidas;

    /**
     * sucursal stays null here, and tipoReceptor is null in both constructors. Both must be set
     * before aplicarPoliticas runs with policy parameters.
     */
    public CotizacionTO() {
        setFolio("0");
        partidas = new ArrayList<>();
    }

    public CotizacionTO(SucursalTO sucursal) {
        setFolio("0");
        partidas = new ArrayList<>();
        this.sucursal = sucursal;
    }

    @Override
    public long getId() {
        return idCotizacion;
    }

    public int getIdCotizacion() {
        return idCotizacion;
    }

    public void setIdCotizacion(int idCotizacion) {
        this.idCotizacion = idCotizacion;
    }

    public int getIdReceptor() {
        return idReceptor;
    }

    public void setIdReceptor(int idReceptor) {
        this.idReceptor = idReceptor;
    }

    public EstatusDocumentoAdmin getEstatus() {
        return estatus;
    }

    public void setEstatus(EstatusDocumentoAdmin estatus) {
        this.estatus = estatus;
    }

    public String getComentarios() {
        return comentarios;
    }

    public void setComentarios(String comentarios) {
        this.comentarios = comentarios;
    }

    @Override
    public List<CotizacionPartidaTO> getPartidas() {
        return partidas;
    }

    /**
     * The cast throws ClassCastException for any other IVPartida type. Policies are not applied,
     * but totals are recomputed.
     */
    @Override
    public void addPartida(IVPartida partida) {
        partidas.add((CotizacionPartidaTO) partida);
        recalcularTotalesBasePartidas();
    }

    @JsonIgnore
    public void addPartidas(Collection<CotizacionPartidaTO> partida) {
        partidas.addAll(partida);
        aplicarPoliticas();
        recalcularTotalesBasePartidas();
    }

    @JsonIgnore
    public void addPartidasSinAplicarPoliticas(Collection<CotizacionPartidaTO> partida) {
        partidas.addAll(partida);
        recalcularTotalesBasePartidas();
    }

    @JsonIgnore
    public void addPartidasSinRecalculos(List<CotizacionPartidaTO> partidas) {
        this.partidas.addAll(partidas);
    }

    public LocalDate getFechaEstimada() {
        return fechaEstimada;
    }

    public void setFechaEstimada(LocalDate fechaEstimada) {
        this.fechaEstimada = fechaEstimada;
    }

    public LocalDate getFechaEntrega() {
        return fechaEntrega;
    }

    public void setFechaEntrega(LocalDate fechaEntrega) {
        this.fechaEntrega = fechaEntrega;
    }

    public int getIdVendedor() {
        return idVendedor;
    }

    public void setIdVendedor(int idVendedor) {
        this.idVendedor = idVendedor;
    }

    @Override
    protected void aplicarPoliticas() {
        if (politicasVentaParams != null) { // Si se requieren aplicar las politicas
            PoliticasEngine engine = new PoliticasEngine();
            PoliticasVenta ppv = new PoliticasVenta(politicasVentaParams);
            ppv.setVenta(this); // indicamos la PV a donde se aplicaran las politicas
            ppv.setIdAlmacen(sucursal.getIdAlmacen());
            if (tipoReceptor.equals(TipoReceptorCotizacion.CLIENTE)) {
                ppv.setIdCliente(getClienteId());
            }
            engine.aplicaPoliticas(ppv);
        }
        recalcularTotalesBasePartidas();
    }

    @Override
    public String getSerie() {
        return "";
    }

    @Override
    public BigDecimal getSubTotal() {
        return getSubtotal();
    }

    @Override
    public int getFormaPagoId() {
        return 0;
    }

    @Override
    public Map<Integer, ImpuestoConceptoDTO> getMapImpuestos() {
        Map<Integer, ImpuestoConceptoDTO> impuestos = new HashMap<>();
        for (CotizacionPartidaTO partida : partidas) {
            for (ProductoImpuestoTO pi : partida.getProducto().getImpuestos()) {
                ImpuestoConceptoDTO ic;
                if (pi.getImpuesto().getTasaSAT() != null) {
                    if (impuestos.containsKey(pi.getidImpuesto())) {
                        ic = impuestos.get(pi.getidImpuesto());
                        // A stored entry with a null base is treated as zero before the line
                        // amount is added.
                        if (ic.getBase() == null) {
                            ic.setBase(BigDecimal.ZERO);
                        }
                        ic.setBase(ic.getBase().add(partida.getMonto()));
                    } else {
                        ic = ImpuestoConceptoDTO.create(pi, partida.getMonto());
                    }
                    // Stores new entries; for an existing id it re-stores the same object already
                    // updated in place.
                    impuestos.put(pi.getidImpuesto(), ic);
                }
            }
        }
        return impuestos;
    }

    @Override
    public int getClienteId() {
        return idReceptor;
    }

    @Override
    public long getComprobanteId() {
        return idCotizacion;
    }

    public TipoReceptorCotizacion getTipoReceptor() {
        return tipoReceptor;
    }

    public void setTipoReceptor(TipoReceptorCotizacion tipoReceptor) {
        this.tipoReceptor = tipoReceptor;
    }

    public LocalDate getFechaVigencia() {
        return fechaVigencia;
    }

    public void setFechaVigencia(LocalDate fechaVigencia) {
        this.fechaVigencia = fechaVigencia;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public SucursalTO getSucursal() {
        return sucursal;
    }

    public void setSucursal(SucursalTO sucursal) {
        this.sucursal = sucursal;
    }

    public int getIdDocumentoReferencia() {
        return idDocumentoReferencia;
    }

    public void setIdDocumentoReferencia(int idDocumentoReferencia) {
        this.idDocumentoReferencia = idDocumentoReferencia;
    }

    public TiposComprobante getTipoReferencia() {
        return tipoReferencia;
    }

    public void setTipoReferencia(TiposComprobante tipoReferencia) {
        this.tipoReferencia = tipoReferencia;
    }

    public ReferenciaFacturacion getRelaciones() {
        return relaciones;
    }

    public void setRelaciones(ReferenciaFacturacion relaciones) {
        this.relaciones = relaciones;
    }
}
