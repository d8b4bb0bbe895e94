package com.obvivia.facturable.ventas.arrendamiento.bl;

import com.obvivia.facturable.admin.blImp.DofBLImp;
import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.Exportacion;
import com.obvivia.facturable.comprobantesFiscales.blImp.FormaDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MetodoDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PredioBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReceptor;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.TipoCambioUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.blimp.SucursalBLImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.arrendamiento.Arrendamiento;
import com.obvivia.facturable.ventas.arrendamiento.ArrendamientoExtra;
import com.obvivia.facturable.ventas.arrendamiento.ArrendamientoIncremento;
import com.obvivia.facturable.ventas.arrendamiento.PrefacturaArrendamiento;
import com.obvivia.facturable.ventas.arrendamiento.dao.ArrendamientoDaoImp;
import com.obvivia.facturable.ventas.arrendamiento.dao.ArrendamientoExtraDaoImp;
import com.obvivia.facturable.ventas.arrendamiento.dao.ArrendamientoIncrementoDaoImp;
import com.obvivia.facturable.ventas.arrendamiento.dao.PrefacturaArrendamientoDaoImp;
import com.obvivia.facturable.ventas.arrendamiento.enums.EstatusPrefactura;
import com.obvivia.facturable.ventas.arrendamiento.vo.FiltroArrendamiento;
import com.obvivia.facturable.ventas.arrendamiento.vo.FiltroPrefactura;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Clase que contiene la lógica de negocio para el CRUD de {@link Arrendamiento} y la generación de prefacturas.
 */
public class ArrendamientoBlImp {

    /**
     * Instancia global para acceder a los metodos de {@link ArrendamientoDaoImp}
     */
    private final ArrendamientoDaoImp daoImp;
    /**
     * Instancia global para acceder a los metodos de {@link ArrendamientoIncrementoDaoImp}
     */
    private final ArrendamientoIncrementoDaoImp incrementoDaoImp;
    /**
     * Instancia global para acceder a los metodos de {@link ArrendamientoExtraDaoImp}
     */
    private final ArrendamientoExtraDaoImp extraDaoImp;
    /**
     * Instancia global para generar el nombre del concepto
     */
    private static final String template = "%s del mes de %s %s";
    /**
     * Dato global para el nombre del concepto
     */
    private final String mes;
    /**
     * Dato global para el nombre del concepto
     */
    private final String anio;

    public ArrendamientoBlImp() {
        daoImp = new ArrendamientoDaoImp();
        incrementoDaoImp = new ArrendamientoIncrementoDaoImp();
        extraDaoImp = new ArrendamientoExtraDaoImp();
        // Month name and year are captured once when this object is built, so concept descriptions
        // use the month of construction, not of generation; an instance kept alive across a month
        // change labels the new month's invoices with the old one.
        mes = LocalDate.now().getMonth().getDisplayName(TextStyle.FULL, new Locale("es", "MX"));
        anio = String.valueOf(LocalDate.now().getYear());
    }

    /**
     * Método para obtener la información de {@link Arrendamiento} a partir del identificador del registro
     *
     * @param id de tipo int que contiene el identificador del {@link Arrendamiento}
     * @param session de tipo {@link DBSessionTO} con la sesion a la base de datos
     * @return {@link Arrendamiento} con la información guardada en la base de datos
     */
    public Arrendamiento getById(int id, DBSessionTO session) {
        // Increments and extras are attached after the base read; their lists come from separate
        // queries keyed by the lease id.
        Arrendamiento to = daoImp.getById(id, session);
        to.setIncrementos(incrementoDaoImp.getByArrendamiento(to.getId(), session));
        to.setExtras(extraDaoImp.getByArrendamiento(to.getId(), session));
        return to;
    }

    /**
     * Método para obtener una Lista con la información de de tipo {@link Arrendamiento} de acuerdo a los filtros
     * definidos
     *
     * @param filtro  de tipo {@link FiltroArrendamiento} con la informacion para filtrar los {@link Arrendamiento}
     * @param session de tipo {@link DBSessionTO} con la sesion a la base de datos
     * @return Lista con la informacion de los {@link Arrendamiento} que coinciden con los criterios de filtro
     */
    public List<Arrendamiento> getByFiltro(FiltroArrendamiento filtro, DBSessionTO session) {
        List<Arrendamiento> tos = daoImp.getByFiltro(filtro, session);

        // Each lease costs two extra queries, one for increments and one for extras.
        for (Arrendamiento to : tos) {
            to.setIncrementos(incrementoDaoImp.getByArrendamiento(to.getId(), session));
            to.setExtras(extraDaoImp.getByArrendamiento(to.getId(), session));
        }

        return tos;
    }

    /**
     * Método para obtener una Lista con la información de de tipo {@link Arrendamiento} de acuerdo al identificador
     * del cliente
     *
     * @param clienteId interno del registro que tiene la información del {@link com.obvivia.facturable.cliente.to.ClienteTO}
     *                  a consultar
     * @param session de tipo {@link DBSessionTO} con la sesion a la base de datos
     * @return Lista con la informacion de los {@link Arrendamiento} que coinciden con los criterios de filtro
     */
    public List<Arrendamiento> getByCliente(int clienteId, DBSessionTO session) {
        List<Arrendamiento> tos = daoImp.getByCliente(clienteId, session);

        for (Arrendamiento to : tos) {
            to.setIncrementos(incrementoDaoImp.getByArrendamiento(to.getId(), session));
            to.setExtras(extraDaoImp.getByArrendamiento(to.getId(), session));
        }

        return tos;
    }

    /**
     * Método para obtener una Lista con la información de de tipo {@link Arrendamiento} de acuerdo al identificador
     * del predio
     *
     * @param predioId interno del registro que tiene la información del {@link com.obvivia.facturable.comprobantesFiscales.to.PredioTO}
     *                  a consultar
     * @param session de tipo {@link DBSessionTO} con la sesion a la base de datos
     * @return Lista con la informacion de los {@link Arrendamiento} que coinciden con los criterios de filtro
     */
    public List<Arrendamiento> getByPredio(int predioId, DBSessionTO session) {
        List<Arrendamiento> tos = daoImp.getByPredio(predioId, session);

        for (Arrendamiento to : tos) {
            to.setIncrementos(incrementoDaoImp.getByArrendamiento(to.getId(), session));
            to.setExtras(extraDaoImp.getByArrendamiento(to.getId(), session));
        }

        return tos;
    }

    /**
     * Método para insertar la información contenida en un {@link Arrendamiento} un registro nuevo en la base de datos
     *
     * @param to      de tipo {@link Arrendamiento} con la información a insertar
     * @param session {@link DBSessionTO} con la sesion a la base de datos
     * @return {@link ResultadoWS} con el resultado de la operación
     */
    public ResultadoWS insert(Arrendamiento to, DBSessionTO session) {
        ResultadoWS rw = daoImp.insert(to, session);

        // On a failed base insert nothing child-related is written; on success the new lease id
        // comes from rw.getValor().
        if (!rw.isSuccess()) {
            return rw;
        }

        // Child insert results are not checked, so the method reports success even if an increment
        // or extra fails to save.
        for (ArrendamientoIncremento inc : to.getIncrementos()) {
            inc.setArrendamientoId(rw.getValor());
            incrementoDaoImp.insert(inc, session);
        }

        for (ArrendamientoExtra inc : to.getExtras()) {
            inc.setArrendamientoId(rw.getValor());
            extraDaoImp.insert(inc, session);
        }

        return rw;
    }

    /**
     * Método para actualizar la información contenida en un {@link Arrendamiento} en la base de datos
     *
     * @param to      de tipo {@link Arrendamiento} con la información a insertar
     * @param session {@link DBSessionTO} con la sesion a la base de datos
     * @return {@link ResultadoWS} con el resultado de la operación
     */
    public ResultadoWS update(Arrendamiento to, DBSessionTO session) {
        ResultadoWS rw = daoImp.update(to, session);

        if(!rw.isSuccess())
            return rw;

        // Update replaces children wholesale: existing increments are deleted and the list in the
        // object is reinserted, so an empty list removes all of them.
        incrementoDaoImp.deleteByArrendamiento(to.getId(), session);
        for (ArrendamientoIncremento inc : to.getIncrementos()) {
            inc.setArrendamientoId(to.getId());
            incrementoDaoImp.insert(inc, session);
        }

        // Same delete-then-reinsert rule for extras; the object's list becomes the full stored
        // set.
        extraDaoImp.deleteByArrendamiento(to.getId(), session);
        for (ArrendamientoExtra inc : to.getExtras()) {
            inc.setArrendamientoId(to.getId());
            extraDaoImp.insert(inc, session);
        }

        return rw;
    }

    /**
     * Método para eliminar un {@link Arrendamiento}
     * @param id interno del registro que se pretende eliminar
     * @param session de tipo {@link DBSessionTO} con la sesion a la base de datos
     * @return {@link ResultadoWS} con el resultado de la operación.
     */
    public ResultadoWS delete(int id, DBSessionTO session) {
        return daoImp.delete(id, session);
    }

    /**
     * Método generar prefacturas a partir de una lista de documentos de tipo {@link Arrendamiento}
     * @param arrendamientos lista con las rentas activas a las que se les generarán las prefacturas
     * @param session {@link DBSessionTO} con la sesion a la base de datos
     * @return {@link ResultadoWS} con el resultado de la operación.
     */
    public ResultadoWS generaPrefacturas(List<Arrendamiento> arrendamientos, DBSessionTO session){
        // An empty list yields success code 1 with a message, not an error.
        if(arrendamientos.size() == 0){
            return new ResultadoWS(1, 0, "No hay arrenadmientos activos");
        }
        PrefacturaArrendamientoDaoImp prefacturaDaoImp = new PrefacturaArrendamientoDaoImp();

        for (Arrendamiento to : arrendamientos) {
            // Leases outside their billing window or already prefactured this month are skipped
            // silently.
            if(prefacturarArrendamiento(to, session)) {
                List<ComprobanteCapturaVO> comprobantes;
                try {
                    comprobantes = armaComprobantes(to, session);
                    // The first voucher is the rent and the rest are one per extra; they are
                    // inserted in that order and the first failed insert stops the loop, leaving
                    // earlier inserts in place.
                    for(ComprobanteCapturaVO c : comprobantes) {
                        PrefacturaArrendamiento pre = new PrefacturaArrendamiento();
                        pre.setArrendamientoId(to.getId());
                        pre.setClienteId(to.getClienteId());
                        pre.setPredioId(to.getPredioId());
                        pre.setEstatus(EstatusPrefactura.BORRADOR);
                        pre.setFecha(LocalDateTime.now());
                        pre.setCfd(c);
                        ResultadoWS rw = prefacturaDaoImp.insert(pre, session);
                        if(!rw.isSuccess()){
                            return rw;
                        }
                    }
                } catch (FolioException e) {
                    // A missing billing series aborts the whole run, including leases not yet
                    // processed.
                    return new ResultadoWS(0, 0, e.getMessage());
                }
            }
        }

        return new ResultadoWS(1, 0, "Prefacturas generadas exitosamente");

    }

    /**
     * Método para generar prefacturas de todos los {@link Arrendamiento} obtenidos con un filtro vacío
     * @param session {@link DBSessionTO} con la sesion a la base de datos
     * @return {@link ResultadoWS} con el resultado de la operación.
     */
    public ResultadoWS generaPrefacturas(DBSessionTO session){
        // An empty filter is used, so every lease the DAO returns for it is considered; the date
        // and monthly checks decide which ones are billed.
        List<Arrendamiento> arrendamientos = getByFiltro(new FiltroArrendamiento(), session);
        return generaPrefacturas(arrendamientos, session);
    }

    /**
     * Método para armar los comprobantes que generarán de acuerdo a la información de {@link Arrendamiento}
     * @param arrendamiento {@link Arrendamiento} con la información de la renta
     * @param session de tipo {@link DBSessionTO} con la sesion a la base de datos
     * @return Lista con los comprobantes que se generarán a partir del {@link Arrendamiento}
     * @throws FolioException en caso de que no haya ninguna serie de facturación
     */
    private List<ComprobanteCapturaVO> armaComprobantes(Arrendamiento arrendamiento, DBSessionTO session) throws FolioException {
        List<ComprobanteCapturaVO> comprobantes = new ArrayList<>();

        // Vouchers are always issued from branch id 1.
        ComprobanteCapturaVO to = new ComprobanteCapturaVO(new SucursalBLImp().getById(1, session));

        to.setIdCliente(arrendamiento.getClienteId());
        // The default regime is read from configuration and parsed as an integer, so a missing or
        // non-numeric value throws NumberFormatException.
        to.setIdRegimen(Integer.parseInt(
                new ConfiguracionBLImp().getConfiguracionValor("regimenFiscalDefault", session)
        ));
        to.setFolio("0");
        to.setExportacion(Exportacion.NO_APLICA);

        ClienteBLImp clienteBLImp = new ClienteBLImp();
        ClienteEdicionVO cliente = clienteBLImp.getClienteFullById(arrendamiento.getClienteId(), session);
        // If the client or its defaults are null, usage code, client regime and folio stay unset
        // and no FolioException is thrown.
        if (cliente != null && cliente.getDefaults() != null) {
            if (cliente.getDefaults().getCodigoUso() != null && !cliente.getDefaults().getCodigoUso().isEmpty()) {
                to.setCodigoUso(cliente.getDefaults().getCodigoUso());
            } else {
                // Usage code falls back to G03 when the client default is null or empty.
                to.setCodigoUso("G03");
            }

            if (cliente.getRegimenesCliente() != null && cliente.getRegimenesCliente().size() > 0) {
                // Only the first of the client's regimes is used.
                to.setRegimenCliente(cliente.getRegimenesCliente().get(0).getNombre());
            }

            // A positive folio id in the client defaults wins; otherwise the first billing series
            // is taken, and having none is an error.
            if (cliente.getDefaults().getFolioId() > 0) {
                to.setIdFolio(cliente.getDefaults().getFolioId());
            } else {
                FolioBLImp folioBLImp = new FolioBLImp();
                List<FolioTO> series = folioBLImp.getSeriesFacturacion(session);
                if (series != null && series.size() != 0) {
                    to.setIdFolio(series.get(0).getidFolio());
                } else {
                    throw new FolioException("No hay serie de facturación");
                }
            }
        }
        to.setMoneda(new MonedaBLImp().getMonedaById(arrendamiento.getMonedaFacturacionId(), session));
        to.setMetodosDePago(Collections.singletonList(
                new MetodoDePagoBLImp().getMetodoDePagoById(arrendamiento.getFormaPago(), session)));
        // Billing currency id 1 gets an exchange rate of exactly one; any other id asks
        // TipoCambioUtil for today's rate.
        if(arrendamiento.getMonedaFacturacionId() == 1) {
            to.setTipoCambio(BigDecimal.ONE);
        } else {
            to.setTipoCambio(TipoCambioUtil.calculaTipoCambio(LocalDate.now(), arrendamiento.getMonedaFacturacionId(), session));
        }
        // The PPD lookup decides credit versus cash: only when its id equals the lease's
        // getMetodoPago value is the voucher credit; a missing PPD record means cash.
        FormaDePagoTO ppd = new FormaDePagoBLImp().getFormaDePagoByClave("PPD", session);
        // getMetodoPago feeds the forma-de-pago id here, while getFormaPago above feeds the
        // método-de-pago list.
        to.setIdFormaDePago(arrendamiento.getMetodoPago());
        if(ppd != null) {
            if(ppd.getIdFormaDePago().equals(arrendamiento.getMetodoPago())) {
                to.setTipoPago(TipoPago.CREDITO.getString());
            } else {
                to.setTipoPago(TipoPago.CONTADO.getString());
            }
        } else {
            to.setTipoPago(TipoPago.CONTADO.getString());
        }
        to.setTipoComprobante(TiposComprobante.FACTURA_CFDI_40);
        to.setEstatusDocumento(EstatusDocumento.PENDIENTE);
        // Generated vouchers are attributed to user id 1 with a fixed automatic-generation name.
        to.setIdUsuario(1);
        to.setUsuario("Facturable - Generación Automática");
        to.setTipoReceptor(TipoReceptor.CLIENTE.getTipo());
        to.setGeneraMovimientoBanco(true);

        to.setObservaciones(arrendamiento.getComentarios());

        ConceptoCapturaVO concepto = armaConceptoRenta(arrendamiento.getProductoId(), arrendamiento.getPredioId(), session);
        // Same base and billing currency means the amount is used unchanged.
        if(arrendamiento.getMonedaBaseId() == arrendamiento.getMonedaFacturacionId()) {
            concepto.setPrecioManual(arrendamiento.getImporteBaseFacturacion());
        } else {
            // Si son diferentes, convertimos.
            DofBLImp dofBl = new DofBLImp();
            // The previous day's rate is used for the conversion, unlike the voucher rate above,
            // which is taken for today.
            BigDecimal tc = dofBl.getTipoCambioDiaAnterior(LocalDate.now(), true);
            if (arrendamiento.getMonedaBaseId() == Moneda.PESO_MEXICANO.getId() && arrendamiento.getMonedaFacturacionId() == Moneda.DOLAR_ESTADOUNIDENSE.getId()){
                // Pesos a dólares.
                concepto.setPrecioManual(arrendamiento.getImporteBaseFacturacion().divide(tc, 4, RoundingMode.HALF_UP));
            } else if (arrendamiento.getMonedaBaseId() == Moneda.DOLAR_ESTADOUNIDENSE.getId() && arrendamiento.getMonedaFacturacionId() == Moneda.PESO_MEXICANO.getId()){
                // Dólares a pesos
                concepto.setPrecioManual(arrendamiento.getImporteBaseFacturacion().multiply(tc));
            } else {
                // Any other currency pair is billed with the unconverted amount.
                concepto.setPrecioManual(arrendamiento.getImporteBaseFacturacion());
            }
        }

        to.addPartida(concepto);
        comprobantes.add(to);

        // Each extra gets its own voucher rather than an extra line on the rent voucher, and
        // copies its header data from the rent voucher built above.
        for (ArrendamientoExtra inc : arrendamiento.getExtras()) {
            comprobantes.add(armaComprobanteExtra(to, inc, session));
        }

        return comprobantes;
    }

    /**
     * Método para generar el comprobante de los extras del arrendamiento
     * @param renta {@link ComprobanteCapturaVO} con la factura de la renta de la que se copian los datos generales
     * @param extra información del {@link ArrendamientoExtra} que será facturado
     * @param session {@link DBSessionTO} con la sesion a la base de datos
     * @return {@link ComprobanteCapturaVO} con el comprobante para la prefactura del extra
     */
    private ComprobanteCapturaVO armaComprobanteExtra(ComprobanteCapturaVO renta, ArrendamientoExtra extra, DBSessionTO session) throws FolioException {
        ComprobanteCapturaVO to = new ComprobanteCapturaVO(new SucursalBLImp().getById(1, session));

        to.setIdCliente(renta.getIdCliente());
        to.setIdRegimen(renta.getIdRegimen());
        to.setFolio("0");
        to.setExportacion(Exportacion.NO_APLICA);
        to.setCodigoUso(renta.getCodigoUso());
        to.setRegimenCliente(renta.getRegimenCliente());
        to.setIdFolio(renta.getIdFolio());
        to.setMoneda(new MonedaBLImp().getMonedaById(extra.getMonedaFacturacionId(), session));
        to.setMetodosDePago(renta.getMetodosDePago());
        // Here the rate is one only for the peso id, while the rent voucher checks id 1; the two
        // agree only if the peso id is 1.
        if(extra.getMonedaFacturacionId() == Moneda.PESO_MEXICANO.getId()) {
            to.setTipoCambio(BigDecimal.ONE);
        } else {
            to.setTipoCambio(TipoCambioUtil.calculaTipoCambio(LocalDate.now(), extra.getMonedaFacturacionId(), session));
        }
        to.setIdFormaDePago(renta.getIdFormaDePago());
        to.setTipoPago(renta.getTipoPago());
        to.setTipoComprobante(TiposComprobante.FACTURA_CFDI_40);
        to.setEstatusDocumento(EstatusDocumento.PENDIENTE);
        to.setIdUsuario(1);
        to.setUsuario("Facturable - Generación Automática");
        to.setTipoReceptor(TipoReceptor.CLIENTE.getTipo());
        to.setGeneraMovimientoBanco(true);

        to.setObservaciones(extra.getComentarios());

        ConceptoCapturaVO concepto = armaConceptoExtra(extra.getProductoId(), session);
        if(extra.getMonedaBaseId() == extra.getMonedaFacturacionId()) {
            concepto.setPrecioManual(extra.getImporte());
        } else {
            // Si son diferentes, convertimos.
            DofBLImp dofBl = new DofBLImp();
            // Conversion follows the same rules as the rent: previous day's rate, division rounded
            // to 4 decimals half up, multiplication at full scale, other pairs unchanged.
            BigDecimal tc = dofBl.getTipoCambioDiaAnterior(LocalDate.now(), true);
            if (extra.getMonedaBaseId() == Moneda.PESO_MEXICANO.getId() &&
                    extra.getMonedaFacturacionId() == Moneda.DOLAR_ESTADOUNIDENSE.getId()){
                // Pesos a dólares.
                concepto.setPrecioManual(extra.getImporte().divide(tc, 4, RoundingMode.HALF_UP));
            } else if (extra.getMonedaBaseId() == Moneda.DOLAR_ESTADOUNIDENSE.getId() &&
                    extra.getMonedaFacturacionId() == Moneda.PESO_MEXICANO.getId()){
                // Dólares a pesos
                concepto.setPrecioManual(extra.getImporte().multiply(tc));
            } else {
                concepto.setPrecioManual(extra.getImporte());
            }
        }

        to.addPartida(concepto);

        return to;
    }

    /**
     * Método para generar el {@link ConceptoCapturaVO} con los datos de la renta del arrendamiento
     * @param productoId interno del registro que tiene la información del {@link com.obvivia.facturable.comprobantesFiscales.to.ProductoTO}
     *                   relacionado al arrendamiento para obtener la información del producto en SAT (clave, descripción, unidad)
     * @param predioId interno del registro que tiene la información del {@link com.obvivia.facturable.comprobantesFiscales.to.PredioTO}
     *                 relacionado al arrendamiento
     * @param session {@link DBSessionTO} con la sesion a la base de datos
     * @return {@link ConceptoCapturaVO} con la información del producto que se rentará
     */
    private ConceptoCapturaVO armaConceptoRenta(int productoId, int predioId, DBSessionTO session) {
        ProductoBLImp productoBLImp = new ProductoBLImp();
        ProductoVentaVO producto = productoBLImp.getProductoVentaById(productoId, 0, session);

        ConceptoCapturaVO.ConceptoBuilder builder = new ConceptoCapturaVO.ConceptoBuilder()
                .setProducto(producto)
                .setCantidad(BigDecimal.ONE)
                .setDescripcion(String.format(template, producto.getProducto(), mes, anio))
                .setDescuentoManual(BigDecimal.ZERO, "");
        ConceptoCapturaVO vo = builder.build();

        // Property is attached only for a positive id; zero or negative leaves the concept without
        // property data.
        if (predioId > 0) {
            PredioBLImp predioBLImp = new PredioBLImp();

            vo.setPredios(Arrays.asList(predioBLImp.getById(predioId, session)));
        }

        return vo;
    }

    /**
     * Método para generar el {@link ConceptoCapturaVO} con los datos del extra que tiene el arrendamiento
     * @param productoId interno del registro que tiene la información del {@link com.obvivia.facturable.comprobantesFiscales.to.ProductoTO}
     *                   relacionado al arrendamiento para obtener la información del producto en SAT (clave, descripción, unidad)
     * @param session {@link DBSessionTO} con la sesion a la base de datos
     * @return {@link ConceptoCapturaVO} con la información del producto que se facturará
     */
    private ConceptoCapturaVO armaConceptoExtra(int productoId, DBSessionTO session) {
        ProductoBLImp productoBLImp = new ProductoBLImp();
        ProductoVentaVO producto = productoBLImp.getProductoVentaById(productoId, 0, session);

        ConceptoCapturaVO.ConceptoBuilder builder = new ConceptoCapturaVO.ConceptoBuilder()
                .setProducto(producto)
                .setCantidad(BigDecimal.ONE)
                .setDescripcion(String.format(template, producto.getProducto(), mes, anio))
                .setDescuentoManual(BigDecimal.ZERO, "");
        ConceptoCapturaVO vo = builder.build();

        return vo;
    }

    /**
     * Método para identificar si un {@link Arrendamiento} se debe prefacturar
     * @param to de tipo {@link Arrendamiento} con la informacion de la renta a revisar
     * @param session {@link DBSessionTO} con la sesion a la base de datos
     * @return boolean con la información de si se debe prefacturar o no
     */
    private boolean prefacturarArrendamiento(Arrendamiento to, DBSessionTO session) {
        LocalDateTime now = LocalDateTime.now();

        // Billing starts at midnight of the billing start date.
        if (now.isBefore(to.getFechaInicioFacturacion().atStartOfDay())) {
            return false;
        }

        // The end date is inclusive up to 23:59:59; later instants on that day are treated as past
        // the end.
        if (now.isAfter(to.getFechaFin().atTime(23, 59, 59))) {
            return false;
        }

        // Solo se prefactura si no existe ya una prefactura en el mes actual
        FiltroPrefactura filtro = new FiltroPrefactura();
        filtro.setArrendamientoId(to.getId());
        // The range runs from midnight on the first of the month to now.
        filtro.setFecha(new RangoFechasVO(now.toLocalDate().withDayOfMonth(1).atStartOfDay(), now));
        // Cancelled or other statuses do not block a new prefacture; only draft, approved and
        // generated do.
        filtro.addEstatus(EstatusPrefactura.BORRADOR, EstatusPrefactura.APROBADA, EstatusPrefactura.GENERADA);

        PrefacturaArrendamientoDaoImp preDao = new PrefacturaArrendamientoDaoImp();
        List<PrefacturaArrendamiento> pres = preDao.getByFiltro(filtro, session);

        return pres.size() <= 0;
    }
}
