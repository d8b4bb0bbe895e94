/*
 * Records seller commissions for a sale and later settles them, with every lookup and write going
 * through the DB session given at construction. For each sale line with positive quantity, one
 * commission row is inserted for the principal seller, and a second for the account seller when
 * one with a scheme exists. The amount comes from the scheme's base and type and a detail chosen
 * by product, then category chain, then the catch-all entry. Marking a sale collected sets the
 * collection date on its unpaid rows and reduces the paid amount by overdue-collection factors.
 * pagarComisiones marks pending rows paid and groups them by seller and sale.
 */
package com.obvivia.facturable.comprobantesFiscales.services;

import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.TipoProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.IVPartida;
import com.obvivia.facturable.comprobantesFiscales.vo.IVenta;
import com.obvivia.facturable.empresa.blimp.vendedores.ComisionBLImp;
import com.obvivia.facturable.empresa.blimp.vendedores.EsquemaComisionBLImp;
import com.obvivia.facturable.empresa.blimp.vendedores.VendedorBLImp;
import com.obvivia.facturable.empresa.enums.vendedores.BaseEsquema;
import com.obvivia.facturable.empresa.enums.vendedores.TipoEntidadProducto;
import com.obvivia.facturable.empresa.enums.vendedores.TipoEsquema;
import com.obvivia.facturable.empresa.enums.vendedores.TipoFactor;
import com.obvivia.facturable.empresa.enums.vendedores.TipoInclusionPago;
import com.obvivia.facturable.empresa.enums.vendedores.TipoVendedor;
import com.obvivia.facturable.empresa.enums.vendedores.TipoVentaComision;
import com.obvivia.facturable.empresa.to.ComisionTO;
import com.obvivia.facturable.empresa.to.EsquemaComisionDetalleTO;
import com.obvivia.facturable.empresa.to.EsquemaComisionFactorTO;
import com.obvivia.facturable.empresa.to.EsquemaComisionTO;
import com.obvivia.facturable.empresa.to.IComision;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.vo.PagoComisionVO;
import com.obvivia.facturable.empresa.vo.VendedorPagoComisionVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComisionService {

    /**
     * Shared by every business-layer call in this class; it is only stored here, never opened or
     * closed.
     */
    private final DBSessionTO session;

    public ComisionService(DBSessionTO session) {
        this.session = session;
    }

    /**
     * Passes cobrado as false, so the paid amount is filled at once only when the scheme pays on
     * sale.
     */
    public void generaComision(IVenta venta, int clienteId, int vendedorId, int vendedorCuentaId, TipoVentaComision tipoVenta) throws Exception {
        this.generaComision(venta, clienteId, vendedorId, vendedorCuentaId, tipoVenta, false);
    }

    /**
     * Both sellers are loaded by id. If the principal is not found, nothing is recorded. A missing
     * account seller stays null, and the overload then skips the account rows.
     */
    public void generaComision(IVenta venta, int clienteId, int vendedorId, int vendedorCuentaId, TipoVentaComision tipoVenta, boolean cobrado) throws Exception {
        VendedorBLImp vbl = new VendedorBLImp();
        VendedorTO vendedor = vbl.getVendedorById(vendedorId, session);
        VendedorTO vendedorCuenta = vbl.getVendedorById(vendedorCuentaId, session);
        if (vendedor != null) {
            this.generaComision(venta, clienteId, vendedor, vendedorCuenta, tipoVenta, cobrado);
        }
    }

    public void generaComision(IVenta venta, int clienteId, VendedorTO vendedor, VendedorTO vendedorCuenta, TipoVentaComision tipoVenta) throws Exception {
        this.generaComision(venta, clienteId, vendedor, vendedorCuenta, tipoVenta, false);
    }

    /**
     * Writes up to two rows per sale line. Each insert whose resultado is 0 throws with its
     * message, and rows inserted earlier in the loop are not removed here.
     */
    public void generaComision(IVenta venta, int clienteId, VendedorTO vendedor, VendedorTO vendedorCuenta, TipoVentaComision tipoVenta, boolean cobrado) throws Exception {
        EsquemaComisionBLImp esqBl = new EsquemaComisionBLImp();
        EsquemaComisionTO esquema = null;
        if (vendedor != null) {
            esquema = esqBl.getById(vendedor.getEsquemaId(), session);
        }
        EsquemaComisionTO esquemaVC = null;
        if (vendedorCuenta != null) {
            esquemaVC = esqBl.getById(vendedorCuenta.getEsquemaId(), session);
        }
        // A null principal leaves esquema null, so this return also keeps the loop below from
        // dereferencing a null vendedor.
        if (esquema == null) {
            return;
        }
        ComisionBLImp comisionBLImp = new ComisionBLImp();
        for (IVPartida partida : venta.getPartidas()) {
            // Lines with zero or negative quantity get no commission row, for either seller.
            if (partida.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
                ComisionTO to = new ComisionTO();
                to.setIdCliente(clienteId);
                to.setFolioVenta(venta.getFolio());
                to.setIdVendedor(vendedor.getIdVendedor());
                to.setIdEsquema(vendedor.getEsquemaId());
                to.setIdVenta(venta.getId());
                to.setTipoVenta(tipoVenta);
                to.setIdProducto(partida.getProductoId());
                to.setPagada(false);
                to.setFechaVenta(venta.getFecha());
                to.setTipoInclusion(esquema.getTipoInclusion());
                to.setComisionCalculada(this.calculaComision(partida, esquema,TipoVendedor.VENDEDOR_PRINCIPAL));
                to.setTipoComision(TipoVendedor.VENDEDOR_PRINCIPAL);
                // If the scheme pays on sale or the caller says it is already collected, the
                // collection date becomes the sale date. The paid amount then equals the
                // calculated one, with no overdue factors applied.
                if (esquema.getTipoInclusion().equals(TipoInclusionPago.VENDIDO) || (cobrado)) {
                    to.setFechaCobro(to.getFechaVenta());
                    to.setComisionPagada(to.getComisionCalculada());
                }
                ResultadoWS rw = comisionBLImp.insert(to, session);
                if (rw.getResultado() == 0) {
                    throw new Exception(rw.getMensaje());
                }
            }
            // Account rows need a non-null seller with a positive id whose scheme was found.
            if (vendedorCuenta != null && vendedorCuenta.getIdVendedor() > 0 && esquemaVC != null) {
                if (partida.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
                    ComisionTO to = new ComisionTO();
                    to.setIdCliente(clienteId);
                    to.setFolioVenta(venta.getFolio());
                    to.setIdVendedor(vendedorCuenta.getIdVendedor());
                    // The scheme id stored here is the account seller's, matching esquemaVC;
                    // getComPostFactores later reloads factors by this stored id.
                    to.setIdEsquema(vendedorCuenta.getEsquemaId());
                    to.setIdVenta(venta.getId());
                    to.setTipoVenta(tipoVenta);
                    to.setIdProducto(partida.getProductoId());
                    to.setPagada(false);
                    to.setFechaVenta(venta.getFecha());
                    to.setTipoInclusion(esquemaVC.getTipoInclusion());
                    to.setComisionCalculada(this.calculaComision(partida, esquemaVC,TipoVendedor.VENDEDOR_CUENTA));
                    to.setTipoComision(TipoVendedor.VENDEDOR_CUENTA);
                    if (esquemaVC.getTipoInclusion().equals(TipoInclusionPago.VENDIDO) || (cobrado)) {
                        to.setFechaCobro(to.getFechaVenta());
                        to.setComisionPagada(to.getComisionCalculada());
                    }
                    ResultadoWS rw = comisionBLImp.insert(to, session);
                    if (rw.getResultado() == 0) {
                        throw new Exception(rw.getMensaje());
                    }
                }
            }
        }
    }

    /**
     * Records a single row for a document that already carries its commission amount. Product id 0
     * marks it as not tied to a product line. Inclusion is forced to VENDIDO, so it is treated as
     * collected and paid in full at the sale date.
     */
    public void generaComision(IComision venta, VendedorTO vendedor, TipoVentaComision tipoVenta) throws Exception {
        ComisionBLImp comisionBLImp = new ComisionBLImp();
        ComisionTO to = new ComisionTO();
        to.setIdCliente(venta.getClienteId());
        to.setFolioVenta(venta.getFolio());
        to.setIdVendedor(vendedor.getIdVendedor());
        to.setIdEsquema(vendedor.getEsquemaId());
        to.setIdVenta(venta.getId());
        to.setTipoVenta(tipoVenta);
        to.setIdProducto(0);
        to.setPagada(false);
        to.setFechaVenta(venta.getFecha());
        to.setTipoInclusion(TipoInclusionPago.VENDIDO);//SE PAGA CUANDO SE HACE LA VENTA
        to.setComisionCalculada(venta.getComision());
        to.setTipoComision(TipoVendedor.VENDEDOR_PRINCIPAL);
        to.setFechaCobro(to.getFechaVenta());
        to.setComisionPagada(to.getComisionCalculada());
        ResultadoWS rw = comisionBLImp.insert(to, session);
        // A resultado of 0 is the business layer's failure signal, surfaced as an exception with
        // its message.
        if (rw.getResultado() == 0) {
            throw new Exception(rw.getMensaje());
        }
    }

    /**
     * Calcula la comisión de una partida según el tipo de esquema y su base.
     *
     * COMISION_PCT - La comisión unitaria se toma como porcentaje sobre la base
     * (precio antes del descuento o precio de venta).
     *
     * En cualquier otro tipo de esquema se devuelve la comisión unitaria
     * autorizada.
     *
     * La comisión unitaria por producto se valida en el siguiente orden: 1.-Por
     * producto. 2.-Por categoria del producto. 3.-Todos los productos.
     *
     * Al calcular la comisión, se valida si hay comisión por promoción o no.
     */
    private BigDecimal calculaComision(IVPartida partida, EsquemaComisionTO esquema,TipoVendedor tipoVendedor) {
        // If the scheme base is neither known value, base stays zero, so a percentage scheme then
        // yields zero.
        BigDecimal base = BigDecimal.ZERO;
        if (esquema.getBase().equals(BaseEsquema.PRECIO_ANTES_DESCUENTO)) {
            base = partida.getCantidad().multiply(partida.getPrecio());
        } else if (esquema.getBase().equals(BaseEsquema.PRECIO_VENTA)) {
            base = partida.getMonto();
        }
        BigDecimal comUni = this.getComisionUnitaria(esquema, partida,tipoVendedor);
        BigDecimal comision;
        // The percentage is rounded to two decimals before multiplying. For example, quantity 3 at
        // price 50 gives base 150, and a unit value of 12.345 becomes 0.12, giving 18.00.
        // Non-percentage schemes return the unit value as a flat amount for the line, regardless
        // of quantity.
        if (esquema.getTipo().equals(TipoEsquema.COMISION_PCT)) {
            comision = base.multiply(comUni.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));
        } else {
            comision = comUni;
        }
        return comision;
    }

    /**
     * Esto es un algoritmo para obtener la comisión unitaria autorizada para un
     * producto. En la lista de detalles de la comisión se busca una entidad que
     * tenga:
     *
     * 1.- El mismo Id Item del producto. 2.- Misma Categoria del producto 3.-
     * Que sea de tipo "Todos" (aplicable a cualquier producto)
     *
     * En forma descendente de acuerdo a la precedencia.
     *
     * Si no se encuentra alguno, entonces se devuelve 0;
     */
    private BigDecimal getComisionUnitaria(EsquemaComisionTO esquema, IVPartida partida,TipoVendedor tipoVendedor) {
        // findFirst means the first matching detail in list order wins. A match whose chosen value
        // is zero is treated like no match and falls through to the category search.
        BigDecimal cu = esquema.getDetalles().stream().filter(d -> d.getTipoEntidad().equals(TipoEntidadProducto.PRODUCTO) && d.getIdEntidad() == partida.getProductoId()).map(c -> this.getPromoOBase(partida, c,tipoVendedor)).findFirst().orElse(BigDecimal.ZERO);
        if (cu.compareTo(BigDecimal.ZERO) > 0) {
            return cu;
        }

        // The category search runs only when the product has a type. Its result is used only if
        // positive.
        if (partida.getProducto().getTipoProducto() != null) {
            Integer cat = partida.getProducto().getTipoProducto().getidTipoProducto();
            cu = this.getComUnitariaCategoria(cat, esquema, partida,tipoVendedor);
            if (cu.compareTo(BigDecimal.ZERO) > 0) {
                return cu;
            }
        }
        // The catch-all entry is the last resort; with none present the commission unit is zero.
        cu = esquema.getDetalles().stream().filter(d -> d.getTipoEntidad().equals(TipoEntidadProducto.TODOS)).map(c -> this.getPromoOBase(partida, c,tipoVendedor)).findFirst().orElse(BigDecimal.ZERO);
        return cu;
    }

    /**
     * The promotional value applies only when the detail's principal promo is positive and the
     * line has any discount, manual plus policy. This same gate is used for account sellers, who
     * then take their VC columns. Example: promo 5, base 3, discounts 0 and 10 give the principal
     * 5; with no discount, 3.
     */
    private BigDecimal getPromoOBase(IVPartida partida, EsquemaComisionDetalleTO c,TipoVendedor tipoVendedor) {
        if (c.getComisionPromo().compareTo(BigDecimal.ZERO) > 0) {
            return (partida.getDescuentoManual().add(partida.getDescuentoPolitica())).compareTo(BigDecimal.ZERO) > 0
                    ? tipoVendedor.equals(TipoVendedor.VENDEDOR_PRINCIPAL) ? c.getComisionPromo() : c.getComisionPromoVC()
                    : tipoVendedor.equals(TipoVendedor.VENDEDOR_PRINCIPAL) ? c.getComisionBase() : c.getComisionBaseVC() ;
        }
        return tipoVendedor.equals(TipoVendedor.VENDEDOR_PRINCIPAL) ? c.getComisionBase() : c.getComisionBaseVC() ;
    }

    /**
     * Walks up the category tree, reloading each category through the session, until a positive
     * detail is found or a category has no parent. A null or zero id ends the walk with zero.
     */
    private BigDecimal getComUnitariaCategoria(Integer catId, EsquemaComisionTO esquema, IVPartida partida,TipoVendedor tipoVendedor) {
        if (catId != null && !catId.equals(0)) {
            TipoProductoBLImp tbl = new TipoProductoBLImp();
            TipoProductoTO cat = tbl.getTipoProductoById(catId, session);
            BigDecimal cu = esquema.getDetalles().stream()
                    .filter(d -> d.getTipoEntidad().equals(TipoEntidadProducto.CATEGORIA) && d.getIdEntidad() == cat.getidTipoProducto().intValue())
                    .map(c -> this.getPromoOBase(partida, c,tipoVendedor))
                    .findFirst()
                    .orElse(BigDecimal.ZERO);
            // "< 1" is true for zero or negative, so only a positive match stops the climb to the
            // parent category.
            if (cu.compareTo(BigDecimal.ZERO) < 1) {
                if (cat.getIdTipoProductoPadre() != null) {
                    return this.getComUnitariaCategoria(cat.getIdTipoProductoPadre(), esquema, partida,tipoVendedor);
                }
            }
            return cu;
        }
        return BigDecimal.ZERO;
    }

    /**
     * Every row of the sale not yet paid out gets the collection date and a recomputed paid
     * amount. This includes rows whose paid amount was set at insert time.
     */
    public void marcarVentaCobrada(long ventaId, LocalDateTime fechaCobro) {
        ComisionBLImp comisionBLImp = new ComisionBLImp();
        List<ComisionTO> comisiones = comisionBLImp.getByVenta(ventaId, session);
        for (ComisionTO comision : comisiones) {
            if (comision.isPagada() == false) {
                // Must precede getComPostFactores, which reads the collection date to measure how
                // overdue the payment was.
                comision.setFechaCobro(fechaCobro);
                comision.setComisionPagada(getComPostFactores(comision));
                comisionBLImp.update(comision, session);
            }
        }
    }

    /**
     * Sums the percentage points of every COBRANZA_VENCIDA factor, then scales the calculated
     * commission by 1 - factor/100.
     */
    private BigDecimal getComPostFactores(ComisionTO comision) {
        EsquemaComisionBLImp esqBl = new EsquemaComisionBLImp();
        EsquemaComisionTO esquema = esqBl.getById(comision.getIdEsquema(), session);
        BigDecimal factor = BigDecimal.ZERO;
        ClienteBLImp cbl = new ClienteBLImp();
        // Only COBRANZA_VENCIDA factors add points; factor types and recurrences not handled below
        // add nothing. Each trigger must be strictly below the overdue count. Example DIARIA:
        // valor 0.5, trigger 10, 25 days overdue gives 0.5 × 15 = 7.5 points.
        for (EsquemaComisionFactorTO efact : esquema.getFactores()) {
            if (efact.getTipo().equals(TipoFactor.COBRANZA_VENCIDA)) {
                //VERIFICAR CUANTO ESTAS VENCIDO
                int diasCredito = cbl.getDiasCredito(comision.getIdCliente(), session);
                int diasVencido = diasVencido(comision.getFechaVenta(), comision.getFechaCobro(), diasCredito);
                switch (efact.getRecurrencia()) {
                    // Adds valor once whenever the overdue days exceed the trigger, however far
                    // beyond it.
                    case UNICA_VEZ:
                        if (efact.getDisparador().compareTo(BigDecimal.valueOf(diasVencido)) < 0) {
                            factor = factor.add(efact.getValor());
                        }
                        break;
                    case DIARIA:
                        if (efact.getDisparador().compareTo(BigDecimal.valueOf(diasVencido)) < 0) {
                            factor = factor.add(efact.getValor().multiply(BigDecimal.valueOf(diasVencido).subtract(efact.getDisparador())));
                        }
                        break;
                    // Weekly and monthly factors compare the trigger against whole weeks or months
                    // overdue, not days, and multiply valor by the excess.
                    case SEMANAL:
                        int semanas = semanasVencido(comision.getFechaVenta(), comision.getFechaCobro(), diasCredito);
                        if (efact.getDisparador().compareTo(BigDecimal.valueOf(semanas)) < 0) {
                            factor = factor.add(efact.getValor().multiply(BigDecimal.valueOf(semanas).subtract(efact.getDisparador())));
                        }
                        break;
                    case MENSUAL:
                        int meses = mesesVencido(comision.getFechaVenta(), comision.getFechaCobro(), diasCredito);
                        if (efact.getDisparador().compareTo(BigDecimal.valueOf(meses)) < 0) {
                            factor = factor.add(efact.getValor().multiply(BigDecimal.valueOf(meses).subtract(efact.getDisparador())));
                        }
                        break;
                    case OTRO:
                        if (efact.getDisparador().compareTo(BigDecimal.valueOf(diasVencido)) < 0) {
                            // Counts ranges of otraRecurrencia days past the trigger, rounded half
                            // up. For example, 25 days overdue, trigger 10, every 7 days: 15 / 7 =
                            // 2.14, which is 2 ranges.
                            BigDecimal rangos = BigDecimal.valueOf(diasVencido).subtract(efact.getDisparador()).divide(BigDecimal.valueOf(efact.getOtraRecurrencia()), 0, RoundingMode.HALF_UP);
                            factor = factor.add(efact.getValor().multiply(rangos));
                        }
                        break;
                }
            }
        }
        // A total of 100 points or more wipes out the commission instead of making it negative.
        if (factor.compareTo(BigDecimal.valueOf(100)) >= 0) {
            return BigDecimal.ZERO;
        }
        // The factor is rounded to two decimals after dividing by 100, so 7.5 points becomes 0.08
        // and a commission of 100 becomes 92.
        return comision.getComisionCalculada().multiply(BigDecimal.ONE.subtract(factor.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP)));
    }

    private int diasVencido(LocalDateTime fechaVenta, LocalDateTime fechaCobro, int diasCredito) {
        // The due date is the sale timestamp plus the client's credit days. Collection before it
        // counts as zero overdue. Otherwise whole days are counted, truncated. Example: 30 credit
        // days, collected 45 days after the sale, gives 15.
        LocalDateTime fechaCredito = fechaVenta.plusDays(diasCredito);
        if (fechaCobro.isBefore(fechaCredito)) {
            return 0;
        }
        return (int) ChronoUnit.DAYS.between(fechaCredito, fechaCobro);
    }

    private int semanasVencido(LocalDateTime fechaVenta, LocalDateTime fechaCobro, int diasCredito) {
        // Same due date as diasVencido, counted in whole weeks truncated, so 20 days overdue is 2
        // weeks.
        LocalDateTime fechaCredito = fechaVenta.plusDays(diasCredito);
        if (fechaCobro.isBefore(fechaCredito)) {
            return 0;
        }
        return (int) ChronoUnit.WEEKS.between(fechaCredito, fechaCobro);
    }

    private int mesesVencido(LocalDateTime fechaVenta, LocalDateTime fechaCobro, int diasCredito) {
        // Counts whole calendar months past the due date. Collection exactly on the due date
        // returns zero.
        LocalDateTime fechaCredito = fechaVenta.plusDays(diasCredito);
        if (fechaCobro.isBefore(fechaCredito)) {
            return 0;
        }
        return (int) ChronoUnit.MONTHS.between(fechaCredito, fechaCobro);
    }

    /**
     * Obtiene la lista de las comisiones por pagar, las marca como pagadas y
     * las agrupa por vendedor.
     */
    public List<VendedorPagoComisionVO> pagarComisiones() {
        // Every pending row is updated one at a time before grouping, so a failure partway leaves
        // earlier rows marked paid.
        ComisionBLImp comisionBLImp = new ComisionBLImp();
        List<ComisionTO> comisiones = comisionBLImp.getComisionesPorPagar(session);
        VendedorBLImp venBl = new VendedorBLImp();
        Map<Integer, VendedorPagoComisionVO> result = new HashMap<>();
        for (ComisionTO comision : comisiones) {
            comision.setPagada(true);
            // Taken per row, so rows in one run may carry slightly different payment times.
            comision.setFechaPago(LocalDateTime.now());
            comisionBLImp.update(comision, session);
            // Each seller is loaded only once, when their first row appears.
            if (!result.containsKey(comision.getIdVendedor())) {
                result.put(comision.getIdVendedor(), new VendedorPagoComisionVO(venBl.getVendedorById(comision.getIdVendedor(), session)));
            }
            // Within a seller, rows are merged per sale id, so a sale with several lines yields
            // one PagoComisionVO.
            Map<Long, PagoComisionVO> ventas = result.get(comision.getIdVendedor()).getComisionesPorVenta();
            if (ventas.containsKey(comision.getIdVenta())) {
                ventas.get(comision.getIdVenta()).addComision(comision);
            } else {
                ventas.put(comision.getIdVenta(), new PagoComisionVO(comision));
            }
        }
        // The list follows HashMap order, so sellers come back in no defined order.
        return new ArrayList<>(result.values());
    }
}
