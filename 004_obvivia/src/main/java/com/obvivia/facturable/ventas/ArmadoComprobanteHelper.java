/*
 * Builds the concept lines (ConceptoCapturaVO) of a fiscal document from sales documents already
 * on record: remissions, POS tickets and sales notes, orders, quotations, invoices, vehicle
 * services and service orders. The private getDocumento picks the business-logic class for each
 * TipoReferenciaFacturacion and returns the document with its line items. The armar methods turn
 * each item into a concept through ProductoVentaBase and ConceptoBuilder. When the caller asks for
 * consolidation, they pass the list to agruparConceptos, which merges matching lines and
 * recalculates them for a currency and exchange rate. getVendedoresReferencias reads the same
 * documents to fill seller ids, and every method is static and creates its own business-logic
 * objects per call.
 */
package com.obvivia.facturable.ventas;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.blImp.Pedido2BlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RemisionBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.UnidadBLImp;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.ComprobanteGetter;
import com.obvivia.facturable.comprobantesFiscales.dtos.ImpuestoConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.exceptions.MissingDataException;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.IDocPartida;
import com.obvivia.facturable.comprobantesFiscales.to.IDocumento;
import com.obvivia.facturable.comprobantesFiscales.to.IDocumentoConPartidas;
import com.obvivia.facturable.comprobantesFiscales.to.Pedido2TO;
import com.obvivia.facturable.comprobantesFiscales.to.PedidoPartidaTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.extra.pos.bls.VentaPosBlImp;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.ventas.bls.CotizacionBLImp;
import com.obvivia.facturable.ventas.ordenes.servicio.OrdenServicio;
import com.obvivia.facturable.ventas.ordenes.servicio.PartidaOrdenServicio;
import com.obvivia.facturable.ventas.ordenes.servicio.bls.OrdenServicioBlImp;
import com.obvivia.facturable.ventas.servicio.taller.ServicioVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.bls.ServicioVehiculoBlImp;
import com.obvivia.facturable.ventas.to.CotizacionTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ArmadoComprobanteHelper {
    
    /**
     * Keeps one blank line ready for capture. A concept whose quantity is zero or negative counts
     * as blank, because compareTo returns -1 or 0 for those and both are less than 1. Only when no
     * such line exists is a newly built empty concept appended. For example, quantities 2 and 0
     * already include a blank line, so nothing is added. Every concept must have a non-null
     * quantity, or compareTo throws NullPointerException.
     */
    public static void agregarConceptoVacio( ComprobanteCapturaVO vo ){
        
            boolean hayVacio = false;
            for ( ConceptoCapturaVO c : vo.getConceptos()){
                if ( c.getCantidad().compareTo(BigDecimal.ZERO) < 1 ){
                    hayVacio = true;
                    break;
                }
            }
            
            if ( !hayVacio ){
                vo.addPartidaSinProcesar(new ConceptoCapturaVO.ConceptoBuilder().build());
            }        
    }
 
    /**
     * Loads the referenced document and wraps it into one generic concept. Returns null when
     * getDocumento yields nothing, for example for an unsupported type or for a FACTURA whose load
     * raised MissingDataException.
     */
    public static ConceptoCapturaVO armarConceptoGenerico( TipoReferenciaFacturacion tipo,  int nota, DBSessionTO session ){
        
        IDocumentoConPartidas ticket = getDocumento(tipo, nota, session);
        if ( ticket != null )
            return armarConceptoGenerico(ticket);
        
        return null;
    } 
    
    /**
     * Builds one catch-all line for a whole document. It has quantity 1, description "Venta",
     * product id 0 with a fixed SAT product key in pesos, and the document folio as
     * identification. The document's subtotal is set as the manual price, so the single unit
     * carries the whole subtotal; a ticket with subtotal 250.00 gives 1 × 250.00.
     */
    public static ConceptoCapturaVO armarConceptoGenerico(IDocumento ticket){
    
        UnidadTO unidad = new UnidadTO();
        unidad.setCodigo("ACT");
        unidad.setunidad("ACT");

        ProductoVentaVO.ProductoVentaBase producto = new ProductoVentaVO.ProductoVentaBase(false).setIdProducto(0);
        producto.setClaveProdServ("01010101");
        producto.setMoneda(Moneda.PESO_MEXICANO.toMonedaTO());

        ConceptoCapturaVO.ConceptoBuilder builder = new ConceptoCapturaVO.ConceptoBuilder()
                .setProducto(producto.build(null))
                .setCantidad(BigDecimal.ONE)
                .setDescripcion("Venta")
                .setNoIdentificacion(ticket.getFolio())
                .setObjetoImpuesto(ObjetoDeImpuesto.SI_OBJETO_DE_IMPUESTO);

        ConceptoCapturaVO concepto = builder.build();
        // The document's tax map is added after build, keyed as getMapImpuestos returns it, so
        // taxes come from the document and are not derived from this line's price.
        concepto.getImpuestos().putAll(ticket.getMapImpuestos());
        concepto.setUnidad(unidad);
        concepto.setPrecioManual(ticket.getSubTotal());

        return concepto;
        
    } 
    
    
    /**
     * For each referenced id, loads the document and turns every line item into a concept. Each
     * concept carries the item's product id, unit, unit price, product type, SAT key, tax-object
     * flag, taxes, quantity, description and manual discount, in the document's currency. Ids
     * whose lookup returns null are skipped without error. The product is built with the session,
     * and the item's tax list goes to the builder unchanged.
     */
    public static List<ConceptoCapturaVO> armarConceptosConsolidado( ReferenciaFacturacion referencias,  MonedaTO moneda, BigDecimal tipoCambio, DBSessionTO session ){
        List<ConceptoCapturaVO> conceptos = new ArrayList<>();
        
        for ( Integer referencia : referencias.getDocumentos() ) {

            IDocumentoConPartidas nota = getDocumento(referencias.getTipo(), referencia, session);
            if ( nota != null ){
                
                for ( IDocPartida vo : nota.getPartidas() ) {
                    
                    ProductoVentaVO.ProductoVentaBase producto = new ProductoVentaVO.ProductoVentaBase(false).setIdProducto(vo.getProductoId());
                    producto.setUnidad(vo.getUnidadTO());
                    producto.setMoneda(nota.getMoneda());                    
                    producto.setPrecio(vo.getValorUnitario());
                    producto.setTipoProducto(new TipoProductoTO(vo.getTipoProductoId()));
                    producto.setClaveProdServ(vo.getClaveSat());
                    producto.setObjetoDeImpuesto(vo.getObjetoImpuesto());
                    
                    ConceptoCapturaVO.ConceptoBuilder builder = new ConceptoCapturaVO.ConceptoBuilder()
                            .setProducto(producto.build(session))
                            .setImpuestos(vo.getImpuestos())
                            .setCantidad(vo.getCantidad())
                            .setDescripcion(vo.getDescripcion())
                            .setDescuentoManual(vo.getDescuentoManual(), "");
                    
                    ConceptoCapturaVO concepto = builder.build();
                    // After build, the product description is replaced by the document folio, so
                    // each concept records which document it came from.
                    concepto.getProducto().setDescripcion(nota.getFolio());
                    concepto.setUnidad(vo.getUnidadTO());
                    // The item's policy discount is stored as the original discount, which
                    // agruparConceptos sums when it merges lines.
                    concepto.setDescuentoOriginal(vo.getDescuentoPolitica());
                    // Price and manual price are both set to the source unit price.
                    // agruparConceptos compares getPrecio to decide which lines merge.
                    concepto.setPrecio(vo.getValorUnitario());
                    concepto.setPrecioManual(vo.getValorUnitario());
                    concepto.setNoIdentificacion(vo.getNoIdentificacion());
                    conceptos.add(concepto);
                    
                }                
                
            } 
        }

        // Merging runs only after all documents are read, so identical lines from different
        // documents can become one.
        if ( referencias.isConsolidarConceptos() ){
          conceptos = agruparConceptos(conceptos, moneda, tipoCambio );  
        }

        return conceptos;
    }
    
    /**
     * Walks the referenced documents like armarConceptosConsolidado, with these differences. The
     * product is built without a session, and its description is the numeric document id instead
     * of the folio. Taxes are recomputed per line rather than passed to the builder. The concept
     * also gets descuentoPolitica, one of the fields agruparConceptos compares.
     */
    public static List<ConceptoCapturaVO> armarConceptosConsolidadoHistorico( ReferenciaFacturacion referencias,  MonedaTO moneda, BigDecimal tipoCambio, DBSessionTO session ){
        List<ConceptoCapturaVO> conceptos = new ArrayList<>();
        
        for ( Integer referencia : referencias.getDocumentos() ) {

            IDocumentoConPartidas nota = getDocumento(referencias.getTipo(), referencia, session);
            if ( nota != null ){
                
                for ( IDocPartida vo : nota.getPartidas() ) {
                    
                    ProductoVentaVO.ProductoVentaBase producto = new ProductoVentaVO.ProductoVentaBase(false).setIdProducto(vo.getProductoId());
                    producto.setUnidad(vo.getUnidadTO());
                    producto.setMoneda(nota.getMoneda());                    
                    producto.setPrecio(vo.getValorUnitario());
                    producto.setTipoProducto(new TipoProductoTO(vo.getTipoProductoId()));
                    producto.setClaveProdServ(vo.getClaveSat());
                    producto.setObjetoDeImpuesto(vo.getObjetoImpuesto());
                    
                    ConceptoCapturaVO.ConceptoBuilder builder = new ConceptoCapturaVO.ConceptoBuilder()
                            .setProducto(producto.build(null))
                            .setCantidad(vo.getCantidad())
                            .setDescripcion(vo.getDescripcion())
                            .setDescuentoManual(vo.getDescuentoManual(), "");
                    
                    ConceptoCapturaVO concepto = builder.build();
                    // Concatenating with "" turns the integer id into text, for example 1532
                    // becomes "1532".
                    concepto.getProducto().setDescripcion(referencia + "");
                    
                    // Only items with at least one tax get taxes here; otherwise the concept keeps
                    // whatever map build produced.
                    if ( vo.getImpuestos() != null &&  vo.getImpuestos().size() >0){
                        for( ImpuestoConceptoDTO impuesto : vo.getImpuestos() ){
                            // Base is unit price × quantity − manual discount, for example 100 × 3
                            // − 20 = 280. The value is set on the item's own tax objects.
                            impuesto.setBase(vo.getValorUnitario().multiply(vo.getCantidad()).subtract(vo.getDescuentoManual()));
                            // Amount uses the concept's price, quantity and manual discount as
                            // they stand after build, since setPrecio runs further down. That base
                            // is multiplied by the rate divided by 100, for example 280 × 16/100 =
                            // 44.80.
                            impuesto.setImporte(concepto.getPrecio().multiply(concepto.getCantidad()).subtract(concepto.getDescuentoManual()).multiply(impuesto.getTasa().divide(new BigDecimal(100))));
                        }
                        // Taxes are keyed by getIdImpuesto. Collectors.toMap throws
                        // IllegalStateException if one item lists two taxes with the same id.
                        concepto.getImpuestos().putAll(vo.getImpuestos().stream().collect(Collectors.toMap(ImpuestoConceptoDTO::getIdImpuesto, Function.identity())));
                    }
                    
                    concepto.setUnidad(vo.getUnidadTO());
                    concepto.setDescuentoPolitica(vo.getDescuentoPolitica());
                    concepto.setDescuentoOriginal(vo.getDescuentoPolitica());
                    concepto.setPrecio(vo.getValorUnitario());
                    concepto.setPrecioManual(vo.getValorUnitario());
                    concepto.setNoIdentificacion(vo.getNoIdentificacion());
                    conceptos.add(concepto);
                    
                }                
                
            } 
        }

        if ( referencias.isConsolidarConceptos() ){
          conceptos = agruparConceptos(conceptos, moneda, tipoCambio );  
        }

        return conceptos;
        
    }
    
    
    /**
     * Builds one concept per referenced vehicle service, all on a default product whose id comes
     * from the configuration key "servicio.vehiculo.productoId". A missing or empty value becomes
     * "0". If the product lookup returns null or an id of 0 or less, the empty list is returned
     * and no service is read. Each concept is quantity 1 in pesos, priced at the service subtotal
     * and identified by the service folio, with the default product's unit and taxes.
     */
    public static List<ConceptoCapturaVO> armarConceptosConsolidadoServicioVehiculo( ReferenciaFacturacion referencias, DBSessionTO session ){

        ServicioVehiculoBlImp servicioBL = new ServicioVehiculoBlImp();
        ServicioVehiculo servicioTO = null;
        List<ConceptoCapturaVO> conceptos = new ArrayList<>();
        
        String idProductoDefault = new ConfiguracionBLImp().getConfiguracionValor("servicio.vehiculo.productoId", session);
        if (  idProductoDefault == null || idProductoDefault.isEmpty()  ){
            idProductoDefault = "0";
        }
        
        // Integer.parseInt throws NumberFormatException if the configured value is not a whole
        // number.
        ProductoTO productoDefault = new ProductoBLImp().getProductoById(Integer.parseInt(idProductoDefault), session);
        
        if ( productoDefault != null && productoDefault.getidProducto()> 0 ){        
            
            for ( Integer referencia : referencias.getDocumentos() ) {

                servicioTO = servicioBL.getById( referencia, session);

                ProductoVentaVO.ProductoVentaBase producto = new ProductoVentaVO.ProductoVentaBase(false).setIdProducto(productoDefault.getidProducto());                
                // The default product's ClaveProdServ is used for the concept.
                producto.setClaveProdServ(productoDefault.getClaveProdServ());
                producto.setObjetoDeImpuesto(productoDefault.getObjetoDeImpuesto());
                producto.setMoneda(Moneda.PESO_MEXICANO.toMonedaTO());                    
                
                producto.setTipoProducto(new TipoProductoTO(productoDefault.getidTipoProducto(), productoDefault.gettipoProducto()));
                    
                ConceptoCapturaVO.ConceptoBuilder builder = new ConceptoCapturaVO.ConceptoBuilder()
                        .setProducto(producto.build(null))
                        .setCantidad(BigDecimal.ONE)
                        .setDescripcion(productoDefault.getproducto())
                        .setNoIdentificacion(servicioTO.getFolio())
                        .setObjetoImpuesto(productoDefault.getObjetoDeImpuesto());                    

                ConceptoCapturaVO concepto = builder.build();
                concepto.getProducto().setDescripcion(servicioTO.getFolio());
                // The unit is looked up again on every iteration from the default product's unit
                // id.
                concepto.setUnidad(new UnidadBLImp().getUnidadById(productoDefault.getIdUnidad(), session));
                // The service subtotal becomes the concept's price and manual price, and also the
                // product's base cost and price.
                concepto.setPrecio(servicioTO.getSubtotal());
                concepto.setPrecioManual(  servicioTO.getSubtotal() );
                concepto.getProducto().setCostoBase(servicioTO.getSubtotal());
                concepto.getProducto().setPrecio(servicioTO.getSubtotal());
                concepto.setNoIdentificacion(servicioTO.getFolio());

                // A local copy of the subtotal lets the lambda below read it, since lambdas
                // capture only effectively final locals.
                BigDecimal subTotal = servicioTO.getSubtotal();
                // Each tax of the default product becomes a concept tax through
                // ImpuestoConceptoDTO.create, with the subtotal as its base. The taxes are then
                // keyed by id, and a duplicate id makes toMap throw IllegalStateException.
                concepto.getImpuestos().putAll(
                        productoDefault.getImpuestos().stream()
                                .map(pi -> ImpuestoConceptoDTO.create(pi, subTotal))
                                .collect(Collectors.toList())
                                .stream().collect(Collectors.toMap(ImpuestoConceptoDTO::getIdImpuesto, Function.identity()))
                );
                
                conceptos.add(concepto);

            }

            if ( referencias.isConsolidarConceptos() ){
              // Pesos and rate 1 match the currency given to every concept in this method.
              conceptos = agruparConceptos(conceptos, Moneda.PESO_MEXICANO.toMonedaTO(), BigDecimal.ONE );  
            }

            return conceptos;
            
        }else
            return conceptos;
    }    
        
       
    
    /**
     * Merges concepts that share product id, price and policy discount, then recalculates every
     * resulting line. Lists with fewer than two entries come back as they are, without
     * recalculation. Otherwise the input list is emptied by remove, so it must be mutable and the
     * caller must use the returned list. Groups keep the order of their first line. For example,
     * (product 5, price 10, qty 2), (7, 10, 1), (5, 10, 3) become (5, 10, qty 5) and (7, 10, 1).
     */
    public static List<ConceptoCapturaVO> agruparConceptos( List<ConceptoCapturaVO> conceptos, MonedaTO moneda, BigDecimal tipoCambio ){
        
        if ( conceptos.size() < 2 )
            return conceptos;
        
        int i;
        List<ConceptoCapturaVO> agrupados = new ArrayList<>(conceptos.size());
        // Consume la lista de entrada uniendo partidas con mismo producto, precio y descuento de política
        do {
            // The first remaining line starts a new group. The list is not empty on the first pass
            // because size is at least 2, and the loop ends once every line is grouped.
            ConceptoCapturaVO base = conceptos.remove(0);
            
            for (  i=0; i< conceptos.size(); i++ ) {
                // Prices and discounts are compared with compareTo, so BigDecimals that differ
                // only in scale, such as 10.0 and 10.00, still match.
                if ( conceptos.get(i).getProductoId() ==  base.getProductoId()
                    && conceptos.get(i).getPrecio().compareTo( base.getPrecio() ) == 0
                    && conceptos.get(i).getDescuentoPolitica().compareTo( base.getDescuentoPolitica() ) == 0){
                    
                    // Quantity, manual discount and original discount are summed into the base.
                    // Price and policy discount need no change because they are equal by the test
                    // above.
                    base.addCantidad( conceptos.get(i).getCantidad());
                    base.addDescuentoManual(conceptos.get(i).getDescuentoManual());
                    base.setDescuentoOriginal(base.getDescuentoOriginal().add(conceptos.get(i).getDescuentoOriginal()));
                    
                    // Removing index i shifts the next line into i, so i-- keeps that line from
                    // being skipped.
                    conceptos.remove(i);
                    i--;
                }
            }
            
            agrupados.add(base);
            
        } while ( conceptos.size() > 0 );
        
        
        // Recalculation also runs on groups that kept a single line, using the target currency and
        // exchange rate.
        for( ConceptoCapturaVO concepto : agrupados ){
            concepto.recalcularPartida(moneda, tipoCambio);
        }
        
        return agrupados;
        
    }
    
    /**
     * Fills the reference's seller id and seller-account id from its documents, setting each field
     * only while it is still 0. The first document with a positive value wins for each field.
     * Quotations supply only the seller id, and types without a case, such as FACTURA, change
     * nothing. The same object is returned, already modified.
     */
    public static ReferenciaFacturacion getVendedoresReferencias(ReferenciaFacturacion referencias, DBSessionTO session) {
        
        for ( Integer referencia : referencias.getDocumentos() ) {
            switch (referencias.getTipo()) {
                case REMISION :
                    RemisionBLImp bl = new RemisionBLImp();
                    RemisionTO remision = bl.getById(referencia, session);  
                    if ( referencias != null && referencias.getVendedorId() == 0 && remision.getIdVendedor()>0 ){
                        referencias.setVendedorId(remision.getIdVendedor());
                    }
                    if ( referencias != null && referencias.getVendedorCtaId()== 0 && remision.getIdVendedorCuenta()>0 ){
                        referencias.setVendedorCtaId(remision.getIdVendedorCuenta());
                    }   
                    
                    break;

                case TICKET :
                case NOTAS_VENTA : 
                        VentaPosBlImp vdao = new VentaPosBlImp();
                        PosVentaVO venta = vdao.getById(referencia, session);      

                    if ( referencias != null && referencias.getVendedorId() == 0 && venta.getIdVendedor()>0 ){
                        referencias.setVendedorId(venta.getIdVendedor());
                    }
                    if ( referencias != null && referencias.getVendedorCtaId() == 0 && venta.getIdVendedorCuenta()>0 ){
                        referencias.setVendedorCtaId(venta.getIdVendedorCuenta());
                    }   
                    
                    break;

                case PEDIDO :
                    Pedido2BlImp pbl = new Pedido2BlImp();
                    Pedido2TO pedido = pbl.getById(referencia, session);  
                    if ( referencias != null && referencias.getVendedorId() == 0 && pedido.getIdVendedor()>0 ){
                        referencias.setVendedorId(pedido.getIdVendedor());
                    }
                    if ( referencias != null && referencias.getVendedorCtaId() == 0 && pedido.getIdVendedorCuenta()>0 ){
                        referencias.setVendedorCtaId(pedido.getIdVendedorCuenta());
                    }   
                    
                    break;
                case COTIZACION :    

                    CotizacionBLImp cbl = new CotizacionBLImp();
                    CotizacionTO cotizacion = cbl.getById(referencia, session);  
                    if ( referencias != null && referencias.getVendedorId() == 0 && cotizacion.getIdVendedor()>0 ){
                        referencias.setVendedorId(cotizacion.getIdVendedor());
                    }
                    
                    break;
                default: 
                    break;
            }

            // Stops reading documents once both ids are positive, so the remaining documents are
            // never loaded.
            if ( referencias.getVendedorId()> 0 && referencias.getVendedorCtaId()> 0){
                break;
            }                
        }
        
        return referencias;
    }
    
    
    /**
     * Returns the document for the id, or null for a type without a case.
     */
    private static IDocumentoConPartidas getDocumento(TipoReferenciaFacturacion tipo, int referencia, DBSessionTO session) {
        switch (tipo) {
            case REMISION :
                
                RemisionBLImp bl = new RemisionBLImp();
                return bl.getById(referencia, session);  
                
            case TICKET :
            case NOTAS_VENTA : 
                VentaPosBlImp vdao = new VentaPosBlImp();
                return vdao.getById(referencia, session);
                
            case PEDIDO :
                Pedido2BlImp pbl = new Pedido2BlImp();
                return pbl.getById(referencia, session);
            case COTIZACION :
                CotizacionBLImp cbl = new CotizacionBLImp();
                return cbl.getById(referencia, session);

            case FACTURA :
                
                ComprobanteGetter getter = new ComprobanteGetter();
                CfdTO to = null;
                
                // A MissingDataException is printed and swallowed, so to stays null and callers
                // see the invoice as missing.
                try {
                    to = getter.getCfdSinComplementosConceptosEditables(referencia, session);
                } catch (MissingDataException e) {
                    e.printStackTrace();
                }
                
                return to;
                
            default : 
                return null;
        }
        
    }

    /**
     * Converts the lines of an order already loaded, the same way armarConceptosConsolidado does,
     * and also sets the product code to the item's identification number. Merging is controlled by
     * the flag and uses the order's own currency and exchange rate.
     */
    public static List<ConceptoCapturaVO> armarConceptosConsolidadoPedido(Pedido2TO pedido, boolean consolidarPartidas, DBSessionTO session) {
        
        List<ConceptoCapturaVO> conceptos = new ArrayList<>();

        for ( PedidoPartidaTO vo : pedido.getPartidas() ) {

            ProductoVentaVO.ProductoVentaBase producto = new ProductoVentaVO.ProductoVentaBase(false).setIdProducto(vo.getProductoId());
            producto.setCodigo(vo.getNoIdentificacion());
            producto.setUnidad(vo.getUnidadTO());
            producto.setMoneda(pedido.getMoneda());                    
            producto.setPrecio(vo.getValorUnitario());
            producto.setTipoProducto(new TipoProductoTO(vo.getTipoProductoId()));
            producto.setClaveProdServ(vo.getClaveSat());
            producto.setObjetoDeImpuesto(vo.getObjetoImpuesto());

            ConceptoCapturaVO.ConceptoBuilder builder = new ConceptoCapturaVO.ConceptoBuilder()
                    .setProducto(producto.build(session))
                    .setImpuestos(vo.getImpuestos())
                    .setCantidad(vo.getCantidad())
                    .setDescripcion(vo.getDescripcion())
                    .setDescuentoManual(vo.getDescuentoManual(), "");

            ConceptoCapturaVO concepto = builder.build();
            concepto.getProducto().setDescripcion(pedido.getFolio());
            concepto.setUnidad(vo.getUnidadTO());
            concepto.setDescuentoOriginal(vo.getDescuentoPolitica());
            concepto.setPrecio(vo.getValorUnitario());
            concepto.setPrecioManual(vo.getValorUnitario());
            concepto.setNoIdentificacion(vo.getNoIdentificacion());
            conceptos.add(concepto);

            
                
        }
        
        if ( consolidarPartidas ){
          conceptos = agruparConceptos(conceptos, pedido.getMoneda(), pedido.getTipoCambio() );  
        }

        return conceptos;
    }


    /**
     * Builds one concept per line of each referenced service order. Code, unit and type come from
     * the line's product, and the identification number is that product code. No currency, SAT key
     * or taxes are passed in, and the lines are never merged.
     */
    public static List<ConceptoCapturaVO> armarConceptoOrdenesProduccion(ReferenciaFacturacion referencias, DBSessionTO session) {
        
        OrdenServicioBlImp osBL = new OrdenServicioBlImp();
        List<ConceptoCapturaVO> conceptos = new ArrayList<>();
        
        for ( Integer referencia : referencias.getDocumentos() ) {
            OrdenServicio to = osBL.getById(referencia, session);
            for ( PartidaOrdenServicio vo : to.getPartidas() ) {
                
                ProductoVentaVO.ProductoVentaBase producto = new ProductoVentaVO.ProductoVentaBase(true).setIdProducto(vo.getProductoId());
                producto.setCodigo(vo.getProducto().getCodigo());
                producto.setUnidad(vo.getProducto().getUnidad());                    
                producto.setPrecio(vo.getPrecioUnitario());
                producto.setTipoProducto(vo.getProducto().getTipoProducto());

                ConceptoCapturaVO.ConceptoBuilder builder = new ConceptoCapturaVO.ConceptoBuilder()
                        .setProducto(producto.build(session))
                        .setCantidad(vo.getCantidad())
                        .setDescripcion(vo.getDescripcion());
                ConceptoCapturaVO concepto = builder.build();
                concepto.getProducto().setDescripcion(vo.getDescripcion());
                // The unit is read back from the product builder, so it is the line product's unit
                // set above.
                concepto.setUnidad(producto.getUnidad());
                concepto.setPrecio(vo.getPrecioUnitario());
                concepto.setPrecioManual(vo.getPrecioUnitario());
                concepto.setNoIdentificacion(producto.getCodigo());
                conceptos.add(concepto);                
            }
        }
        
        return conceptos;
    }
     
    
}
