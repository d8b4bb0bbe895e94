package com.obvivia.facturable.comprobantesFiscales.blImp.poliza;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoProveedorAcreedorAmbos;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdConceptoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.TipoCambioUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoRegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.contabilidad.blImp.PolizaContableBLImp;
import com.obvivia.facturable.contabilidad.enums.TipoDIOT;
import com.obvivia.facturable.contabilidad.enums.TipoPoliza;
import com.obvivia.facturable.contabilidad.enums.TipoPolizaClave;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.io.RequestGeneraAuditoriaPoliza;
import com.obvivia.facturable.io.TipoCFD;
import com.obvivia.facturable.io.TipoOrigenDocumento;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolizaCfdProveedorBLImp extends PolizaAbstract {
    private static final Logger logger = LoggerFactory.getLogger( PolizaCfdProveedorBLImp.class );
    /**
     * Builds and records the daily supplier journal entry for an imported supplier credit note.
     * The entry is registered first and its audit request afterwards. Every amount is converted to
     * the exchange rate obtained at the start.
     */
    private ResultadoWS generaPolizaContableNotaCreditoCapturaNormalCfd( CfdProveedorTO cfd, ProveedorVO proveedor, DBSessionTO session ) throws Exception {
        ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<>();
        ArrayList< Object > objetosAuditoria = new ArrayList<>();
        objetosAuditoria.add( cfd );
        objetosAuditoria.add( proveedor );
        // One exchange rate is resolved from the CFD date, currency and declared rate, then reused
        // for every movement. Changing it here changes every line of the entry together.
        BigDecimal tipoCambio = TipoCambioUtil.calculaTipoCambioODefault( cfd.getFecha().toLocalDate(), Moneda.fromInt( cfd.getIdMoneda() ), cfd.getTipoCambio() );
        ResultadoRegistroVO resultadoRegistroVO = getResultadoRegistroVO( cfd.getIdRegistroProveedor(), session );
        String configuracion = getParametroTipoFolio( session );
        // The journal observation takes the first concept's description and is empty when the CFD
        // has no concepts.
        String observacionPoliza = generalUtils.listIsEmpty( cfd.getConceptos() ) ? "" : ( (CfdConceptoProveedorTO) cfd.getConceptos().get( 0 ) ).getDescripcion();
        String descripcionPoliza = cfd.getSerieYFolio() + " - " + proveedor.getRazonSocial();
        String referencia = cfd.getSerieYFolio();
        // The second reference is the registered UUID. It falls back to an empty string when there
        // is no registration or it has no detail.
        String uuid = (resultadoRegistroVO != null) ? resultadoRegistroVO.getDetalleRegistroVO() != null ? resultadoRegistroVO.getDetalleRegistroVO().getUuid() : "" : "";
        Integer idOrigen = cfd.getIdCfd();
        StringBuilder sb = new StringBuilder();
        sb.append( "Póliza Importación Nota Crédito. Cfd: " ).append( cfd.getIdCfd() );
        logger.debug( sb.toString() );
        //Cfd - Impuestos
        HashMap<Integer, MovimientoPolizaTO> mapDescuentos = new HashMap<>();
        HashMap<Integer, BigDecimal> mapIVAS = new HashMap<>();
        //Obtenemos los impuestos que se pueden afectar
        ArrayList<ImpuestoTO> impuestosGravados = getImpuestosTrasladados( session );
        // A CFD without taxes produces no discount or IVA movements. The supplier and expense
        // movements are still generated.
        if( !generalUtils.listIsEmpty( cfd.getImpuestos() ) ){
            //Impuestos asociados al CFD
            for( CfdProveedorImpuestoTO impuestoCfd : cfd.getImpuestos() ){
                BigDecimal tasa = getTasa( impuestoCfd.getTasa() );
                ImpuestoTO impuestoTO = getImpuesto( impuestoCfd.getIdTipoImpuesto(), impuestoCfd.getTipoImpuesto(), tasa, "", session );

                if( impuestoTO != null ){
                    objetosAuditoria.add( impuestoTO );
                    //Cuenta Descuento
                    if( proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo()
                            || proveedor.getTipoProveedor() == TipoProveedorAcreedorAmbos.AMBOS.getTipo() ){
                        if( isOnTheList( impuestosGravados, impuestoTO ) ){
                            if( impuestoTO.getIdCuentaDescuentoC() != null && impuestoTO.getIdCuentaDescuentoC() > 0 ){
                                // Only one discount movement is kept per discount account, so when
                                // several taxes share an account the first one wins. Its credit is
                                // the whole subtotal converted, not a per-tax amount. For example,
                                // a subtotal of 1000 at a rate of 20 gives 20000.
                                if( !mapDescuentos.containsKey( impuestoTO.getIdCuentaDescuentoC() ) ){
                                    MovimientoPolizaTO movimientoDescuento = new MovimientoPolizaTO();
                                    movimientoDescuento.getMovimiento().setIdMovimiento( 0 );
                                    movimientoDescuento.getMovimiento().setIdCuenta( impuestoTO.getIdCuentaDescuentoC() );
                                    movimientoDescuento.getMovimiento().setReferencia( referencia );
                                    movimientoDescuento.getMovimiento().setReferencia2( uuid );
                                    movimientoDescuento.getMovimiento().setIdMoneda( cfd.getIdMoneda() );
                                    movimientoDescuento.getMovimiento().setTipoCambio( tipoCambio );
                                    movimientoDescuento.getMovimiento().setAbono( new BigDecimal( cfd.getSubtotal().doubleValue() * tipoCambio.doubleValue() ) );
                                    movimientoDescuento.getMovimiento().setOrigenPoliza( TipoPoliza.DIARIO_PROVEEDORES.getId() );
                                    movimientoDescuento.getMovimiento().setIdOrigen( idOrigen );
                                    mapDescuentos.put( impuestoTO.getIdCuentaDescuentoC(), movimientoDescuento );
                                }
                            }
                        }
                    }
                    //Cuenta IVA
                    if( impuestoTO.getIdCuentaImpuestoA() != null && impuestoTO.getIdCuentaImpuestoA() > 0 ){
                        BigDecimal importe = impuestoCfd.getImporte() != null ? impuestoCfd.getImporte().multiply( tipoCambio ) : BigDecimal.ZERO;
                        if( mapIVAS.containsKey( impuestoTO.getIdCuentaImpuestoA() ) ){
                            BigDecimal sumatoria = mapIVAS.get( impuestoTO.getIdCuentaImpuestoA() ).add( importe );
                            mapIVAS.put( impuestoTO.getIdCuentaImpuestoA(), sumatoria );
                        } else {
                            mapIVAS.put( impuestoTO.getIdCuentaImpuestoA(), importe );
                        }
                    }
                } else {
                    // Only unmatched non-IEPS taxes are logged. Unmatched IEPS taxes are skipped
                    // without a message.
                    if( !TipoImpuestoSAT.IEPS.getDescripcion().equals( impuestoCfd.getTipoImpuesto() ) ){
                        logger.debug( "No se encontró el impuesto: " + impuestoCfd.toString()
                                + ". idEmpresa: " + session.getIdEmpresa() );
                    }
                }
            }
        }
        ArrayList<MovimientoPolizaTO> movimientosDescuentos = new ArrayList<>();
        // HashMap iteration order is not defined, so the order of the discount and IVA movements
        // within their groups can vary between runs.
        for( Map.Entry< Integer, MovimientoPolizaTO > elemento : mapDescuentos.entrySet() ){
            movimientosDescuentos.add( elemento.getValue() );
        }
        ArrayList<MovimientoPolizaTO> movimientosIVAS = new ArrayList<>();
        for( Map.Entry< Integer, BigDecimal > elemento : mapIVAS.entrySet() ){
            MovimientoPolizaTO movimientoIVA = new MovimientoPolizaTO();
            movimientoIVA.getMovimiento().setIdMovimiento( 0 );
            movimientoIVA.getMovimiento().setIdCuenta( elemento.getKey() );
            movimientoIVA.getMovimiento().setReferencia( referencia );
            movimientoIVA.getMovimiento().setReferencia2( uuid );
            movimientoIVA.getMovimiento().setIdMoneda( cfd.getIdMoneda() );
            movimientoIVA.getMovimiento().setTipoCambio( tipoCambio );
            movimientoIVA.getMovimiento().setAbono( elemento.getValue() );
            movimientoIVA.getMovimiento().setOrigenPoliza( TipoPoliza.DIARIO_PROVEEDORES.getId() );
            movimientoIVA.getMovimiento().setIdOrigen( idOrigen );
            movimientosIVAS.add( movimientoIVA );
        }
        //Acreedor + Gasto
        List<MovimientoPolizaTO> movimientosAcreedorGasto = new ArrayList<>();
        // Expense movements apply only to ACREEDOR or AMBOS suppliers with a positive expense
        // account. An AMBOS supplier can therefore get both discount and expense movements.
        if( TipoProveedorAcreedorAmbos.ACREEDOR.getTipo() == proveedor.getTipoProveedor() || TipoProveedorAcreedorAmbos.AMBOS.getTipo() == proveedor.getTipoProveedor() ){
            if( proveedor.getIdCuentaGasto() != null && proveedor.getIdCuentaGasto() > 0 ){
                //Cuenta Gasto
                MovimientoPolizaTO movimientoAcreedorGasto = getMovimientoGastoAcreedor( proveedor.getTipoProveedor(), proveedor.getIdCuentaGasto(), referencia, uuid,
                        cfd.getIdMoneda(), tipoCambio,
                        cfd.getSubtotal().subtract( cfd.getDescuento() ), TipoPoliza.DIARIO_PROVEEDORES, idOrigen );
                // The cargo is zeroed and the credit set explicitly to the net subtotal (subtotal
                // minus discount) times the exchange rate. For example, (1000 - 100) × 20 gives
                // 18000.
                movimientoAcreedorGasto.getMovimiento().setCargo( BigDecimal.ZERO );
                movimientoAcreedorGasto.getMovimiento().setAbono( cfd.getSubtotal().subtract( cfd.getDescuento() ).multiply( tipoCambio ) );
                movimientosAcreedorGasto.add( movimientoAcreedorGasto );
                //Cuenta Gasto Complementaria
                movimientoAcreedorGasto = getMovimientoGastoAcreedor( proveedor.getTipoProveedor(), proveedor.getIdCuentaGC(), referencia, uuid,
                        cfd.getIdMoneda(), tipoCambio,
                        cfd.getSubtotal().subtract( cfd.getDescuento() ), TipoPoliza.DIARIO_PROVEEDORES, idOrigen );
                // The complementary expense account is optional. When no movement comes back for
                // it, none is added.
                if( movimientoAcreedorGasto != null ){
                    movimientoAcreedorGasto.getMovimiento().setCargo( BigDecimal.ZERO );
                    movimientoAcreedorGasto.getMovimiento().setAbono( cfd.getSubtotal().subtract( cfd.getDescuento() ).multiply( tipoCambio ).subtract( cfd.getSubtotal().subtract( cfd.getDescuento() ) ) );
                    movimientosAcreedorGasto.add( movimientoAcreedorGasto );
                }
            }
        }
        //Cuenta Proveedor/Acreedor + Complementaria
        ArrayList<MovimientoPolizaTO> movimientosProveedorAcreedor = getMovimientosProveedorAcreedor( proveedor.getTipoProveedor(),
                proveedor.getIdCuenta(), proveedor.getIdCuentaA(), cfd.getIdCfd(), referencia, uuid, uuid, cfd.getIdMoneda(), tipoCambio, cfd.getFecha(),
                cfd.getTotal(), TipoDIOT.NINGUNO, true, TipoPoliza.DIARIO_PROVEEDORES.getId() );
        movimientosProveedorAcreedor.addAll( getMovimientosProveedorAcreedorComplementaria( proveedor.getTipoProveedor(),
                proveedor.getIdCuentaC(), proveedor.getIdCuentaAC(), cfd.getIdCfd(), referencia, uuid, uuid, cfd.getIdMoneda(),
                tipoCambio, cfd.getFecha(), cfd.getTotal(), TipoDIOT.NINGUNO, true, TipoPoliza.DIARIO_PROVEEDORES.getId() ) );
        // Movements are appended in a fixed group order: supplier/creditor, expense, discounts,
        // then IVA. Empty groups are skipped.
        if( !generalUtils.listIsEmpty( movimientosProveedorAcreedor ) ) movimientos.addAll( movimientosProveedorAcreedor );
        if( movimientosAcreedorGasto != null && movimientosAcreedorGasto.size() > 0 ) movimientos.addAll( movimientosAcreedorGasto );
        if( !generalUtils.listIsEmpty( movimientosDescuentos ) ) movimientos.addAll( movimientosDescuentos );
        if( !generalUtils.listIsEmpty( movimientosIVAS ) ) movimientos.addAll( movimientosIVAS );
        // The audit payload is the CFD, the supplier and the matched taxes, followed by the
        // description, observation, movements and date, in that order.
        objetosAuditoria.add( descripcionPoliza );
        objetosAuditoria.add( observacionPoliza );
        objetosAuditoria.add( movimientos );
        objetosAuditoria.add( cfd.getFecha() );
        PolizaContableBLImp polizaBL = new PolizaContableBLImp();
        // The entry is posted as a DIARIO journal type, using the company's folio configuration
        // and the CFD date.
        ResultadoWS resultadoWS = polizaBL.generaPolizaContable( descripcionPoliza, observacionPoliza, movimientos, cfd.getFecha().toLocalDate(), getIdTipoPoliza( TipoPolizaClave.DIARIO, session ), configuracion, true, session );
        RequestGeneraAuditoriaPoliza requestAudPoliza = new RequestGeneraAuditoriaPoliza();
        requestAudPoliza.setIdCfd( cfd.getIdCfd() );
        requestAudPoliza.setIdEmpresa( session.getIdEmpresa() );
        requestAudPoliza.setTipoFiltroImportacion( TipoCFD.PROVEEDOR.getTipo() );
        requestAudPoliza.setTipoUsuarioValidador( TipoOrigenDocumento.PROVEEDOR.getTipo() );
        String json = "";
        ObjectMapper mapper = new ObjectMapper();
        // Dates are serialized with the CFDI XML date format. The JavaTimeModule is required so
        // that the java.time values in the payload can be written.
        mapper.setDateFormat( DateUtils.FECHA_XML_CFDI ).registerModule( new JavaTimeModule() );
        // A serialization failure is only logged. The audit request is still sent, without an
        // object.
        try{
            json = mapper.writeValueAsString( objetosAuditoria );
        } catch( Exception e ){
            logger.error( "Error al mappear el cfdiImportacion " + e.getMessage() );
        }
        if( json != "" ){
            requestAudPoliza.setObjeto( json );
        }
        // The audit is generated whatever result the journal registration returned. That result is
        // what the method returns.
        generaAuditoriaPoliza( requestAudPoliza, session );
        return resultadoWS;
    }
}
