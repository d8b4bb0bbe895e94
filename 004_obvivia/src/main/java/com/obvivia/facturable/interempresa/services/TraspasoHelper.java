/*
 * Supports copying documents from an origin database session to a destination one. It picks a
 * folio generator and works out how much may be transferred. It also maps a document's client and
 * product ids onto the destination, inserting a client or product there when no match exists.
 * Clients are matched by RFC and products by code, and a missing record is cloned by changing the
 * origin object itself and resetting its id before the insert.
 */
package com.obvivia.facturable.interempresa.services;

import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.TipoProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.to.IDocPartida;
import com.obvivia.facturable.comprobantesFiscales.to.IDocumento;
import com.obvivia.facturable.comprobantesFiscales.to.IDocumentoConPartidas;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.blImp.series.GeneradorSerieFactory;
import com.obvivia.facturable.folios.blImp.series.IGeneradorSerie;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.to.FiltroFolioTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.interempresa.domain.OperacionInterEmpresa;
import com.obvivia.facturable.interempresa.domain.TipoLimite;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public class TraspasoHelper {
    private final ClienteBLImp clienteBl = new ClienteBLImp();
    private final ProductoBLImp productoBl = new ProductoBLImp();
    private final TipoProductoBLImp catbl = new TipoProductoBLImp();

    /**
     * Builds the generator from the first folio of the given type in that session; with no such
     * folio, tos.get(0) throws IndexOutOfBoundsException.
     */
    public IGeneradorSerie getFoliador(TipoFolio tipo, DBSessionTO session) {
        FolioBLImp bl = new FolioBLImp();
        FiltroFolioTO to = new FiltroFolioTO();
        to.getIdTipoFolio().add(tipo.getTipo());
        List<FolioTO> tos = bl.getFoliosBySearch(to, session);
        GeneradorSerieFactory factory = new GeneradorSerieFactory();
        return factory.getGenerador(tos.get(0), session);
    }

    /**
     * A FIJO limit is returned as an amount; otherwise the limit is a percentage of the summed
     * subtotals. The percentage is divided by 100 at scale 2 with HALF_UP, so 10 gives 0.10 and
     * subtotals of 1000 and 500 yield 150.00, while 12.345 becomes 0.12, rounding to a whole
     * percent.
     */
    public BigDecimal getLimiteTrasferir(List<? extends IDocumento >ventas, OperacionInterEmpresa operacion) {
        if (operacion.getTipoLimite().equals(TipoLimite.FIJO)) {
            return operacion.getLimite();
        } else {
            BigDecimal sum = ventas.stream().map(IDocumento ::getSubTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
            return sum.multiply(operacion.getLimite().divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));
        }
    }

    /**
     * Looks the client up in the destination by both RFC and business name and returns the first
     * candidate as the transport object; unlike sincronizarCliente, it never creates a client.
     */
    public ResultadoWS searchClienteEdicion(int clienteId, DBSessionTO origenDB, DBSessionTO destinoDB) {
        ClienteEdicionVO clienteOrigen = clienteBl.getClienteById(clienteId, origenDB);
        if (clienteOrigen == null)
            return new ResultadoWS(0, 0, "No se localizÃ³ en cliente en origen");
        ClienteTO filtro = new ClienteTO();
        filtro.setRfc(clienteOrigen.getRfc());
        filtro.setRazonSocial(clienteOrigen.getRazonSocial());
        List<ClienteEdicionVO> candidatosDestino = clienteBl.getClientesBySearch(filtro, destinoDB);
        if (candidatosDestino == null || candidatosDestino.size() == 0) {
            return new ResultadoWS(0, 0, "No se localizÃ³ en cliente en destino");
        }
        ResultadoWS rw = new ResultadoWS(1, 0, "Cliente localizado");
        rw.setTransportObject(candidatosDestino.get(0));
        return rw;
    }

    /**
     * Matches by RFC only. The result value is the destination client id, either of the first
     * existing match or of a newly inserted copy, and the status is 0 when the origin client is
     * missing or the copy fails.
     */
    public ResultadoWS sincronizarCliente(IDocumento vo, DBSessionTO origenDB, DBSessionTO destinoDB) {
        ClienteEdicionVO clienteOrigen = clienteBl.getClienteById(vo.getClienteId(), origenDB);
        if (clienteOrigen == null)
            return new ResultadoWS(0, 0, "No se localizÃ³ en cliente en origen");
        ClienteTO filtro = new ClienteTO();
        filtro.setRfc(clienteOrigen.getRfc());
        List<ClienteEdicionVO> candidatosDestino = clienteBl.getClientesBySearch(filtro, destinoDB);
        if (candidatosDestino == null || candidatosDestino.size() == 0) {
            int id = clonarClienteEnDestino(clienteOrigen, destinoDB);
            if (id == 0) {
                return new ResultadoWS(0, 0, "Error al copiar el cliente");
            }
            return new ResultadoWS(1, id, "Cliente sincronizado");
        }
        return new ResultadoWS(1, candidatosDestino.get(0).getIdCliente(), "Cliente localizado en destino");
    }

    /**
     * Changes the caller's object by clearing its id, code, client type, account ids, loyalty code
     * and related accounts before inserting it. Returns 0 on a failed insert, which
     * sincronizarCliente reports as an error.
     */
    private int clonarClienteEnDestino(ClienteEdicionVO cliente, DBSessionTO destinoDB) {
        cliente.setIdCliente(0);
        cliente.setCodigo("");
        cliente.setIdTipoCliente(0);
        cliente.setIdCuenta(0);
        cliente.setIdCuentaC(0);
        cliente.setCodigoLealtad("");
        cliente.setCuentasRelacionadas(new ArrayList<>());
        ResultadoWS rw = clienteBl.insertCliente(cliente, destinoDB);
        if (rw.isSuccess()) {
            return rw.getValor();
        } else {
            return 0;
        }
    }

    /**
     * Rewrites each line's product id to the destination id through setter. Codes resolved during
     * this call are kept in cacheProductos, so a product repeated across lines costs one
     * destination search or insert. The first failed clone ends the loop and returns its result,
     * leaving earlier lines already rewritten.
     */
    public ResultadoWS sincronizaProductos(IDocumentoConPartidas venta, BiConsumer<IDocPartida, Integer> setter,
                                           DBSessionTO origenDB, DBSessionTO destinoDB) {
        ProductoTO filtroProducto = new ProductoTO();
        Map<String, Integer> cacheProductos = new HashMap<>();
        for (IDocPartida par : venta.getPartidas()) {
            ProductoTO productoOrigen = productoBl.getProductoById(par.getProductoId(), origenDB);
            if (!cacheProductos.containsKey(productoOrigen.getcodigo())) {
                filtroProducto.setcodigo(productoOrigen.getcodigo());
                List<ProductoTO> productosDestino = productoBl.getProductosBySearch(filtroProducto, destinoDB);
                if (productosDestino != null && productosDestino.size() > 0) {
                    cacheProductos.put(productoOrigen.getcodigo(), productosDestino.get(0).getidProducto());
                } else {
                    productoOrigen.setidProducto(0);
                    ResultadoWS rw = clonarProductoEnDestino(productoOrigen, origenDB, destinoDB);
                    if (!rw.isSuccess()) {
                        return rw;
                    }
                    cacheProductos.put(productoOrigen.getcodigo(), rw.getValor());
                }
            }
            setter.accept(par, cacheProductos.get(productoOrigen.getcodigo()));
        }
        return new ResultadoWS(1, 0, "Productos sincronizados");
    }

    /**
     * Before inserting the product, checks that its category id exists in the destination and
     * copies the origin category when it does not; a category id of 0 or less skips this check. A
     * failed category insert is returned without inserting the product.
     */
    private ResultadoWS clonarProductoEnDestino(ProductoTO productoOrigen, DBSessionTO origenDB, DBSessionTO destinoDB) {
        if (productoOrigen.getidTipoProducto() > 0) {
            TipoProductoTO cat = catbl.getTipoProductoById(productoOrigen.getidTipoProducto(), destinoDB);
            if (cat == null) {
                TipoProductoTO catOrigen = catbl.getTipoProductoById(productoOrigen.getidTipoProducto(), origenDB);
                ResultadoWS rw = catbl.insertTipoProducto(catOrigen, destinoDB);
                if (!rw.isSuccess())
                    return rw;
            }
        }
        return productoBl.insert(productoOrigen, destinoDB);
    }
}
