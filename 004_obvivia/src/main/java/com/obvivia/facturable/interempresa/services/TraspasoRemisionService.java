/*
 * Copies the remissions dated within a range from the origin database into the destination, in the
 * order the search returns them, until the running subtotal reaches the limit from TraspasoHelper.
 * Each remission gets a destination client id, destination product ids on its lines and a new
 * folio from the destination REMISION series before it is inserted. The first failure ends the run
 * and returns that result, and remissions inserted before it stay in the destination.
 */
package com.obvivia.facturable.interempresa.services;

import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RemisionBLImp;
import com.obvivia.facturable.comprobantesFiscales.to.IDocPartida;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionConceptoTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBasicoVO;
import com.obvivia.facturable.folios.blImp.series.IGeneradorSerie;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.interempresa.domain.OperacionInterEmpresa;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import java.math.BigDecimal;
import java.util.List;

public class TraspasoRemisionService {
    private final RemisionBLImp rembl = new RemisionBLImp();
    private final ClienteBLImp clienteBl = new ClienteBLImp();
    private final ProductoBLImp productoBl = new ProductoBLImp();
    private final TraspasoHelper helper = new TraspasoHelper();

    public ResultadoWS transferir(RangoFechasVO rango,  OperacionInterEmpresa operacion,  DBSessionTO origenDB, DBSessionTO destinoDB) {
        FiltroBasicoVO filtro = new FiltroBasicoVO();
        filtro.setFechaInicial(rango.getFechaInicial());
        filtro.setFechaFinal(rango.getFechaFinal());
        List<RemisionTO> ventas =  rembl.searchRemisiones(filtro, origenDB);
        if (ventas == null || ventas.size() == 0) {
            // An empty period is reported as success, with status 1 and nothing transferred.
            return new ResultadoWS(1, 0,"No hay remisiones en el perÃ­odo seleccionado");
        }
        IGeneradorSerie foliadorDestino =  helper.getFoliador(TipoFolio.REMISION, destinoDB);
        BigDecimal totalTrasferido = BigDecimal.ZERO;
        BigDecimal limiteTrasferir = helper.getLimiteTrasferir(ventas, operacion);
        for (RemisionTO vo : ventas) {
            // The limit is checked before each remission, so the last one can overshoot: with a
            // limit of 150 and subtotals of 100, 80 and 60, the first two are copied (180) and the
            // third is skipped.
            if (totalTrasferido.compareTo(limiteTrasferir) >= 0) {
                break;
            }

            ResultadoWS rw = helper.sincronizarCliente(vo, origenDB, destinoDB);
            if (!rw.isSuccess()) {
                return rw;
            }
            // The remission object itself is changed, so the later insert carries the destination
            // client id.
            vo.setIdCliente(rw.getValor());

            rw = helper.sincronizaProductos(vo, this::asignaProductoId,origenDB, destinoDB);
            if (!rw.isSuccess()) {
                return rw;
            }

            vo.setFolio(foliadorDestino.generaFolioNuevo(null, destinoDB));
            rw = rembl.insert(vo, destinoDB);
            if (!rw.isSuccess()) {
                return rw;
            }

            totalTrasferido = totalTrasferido.add(vo.getSubTotal());
        }

        return new ResultadoWS(1, 0, "OperaciÃ³n exitosa");
    }

    /**
     * Passed as the setter to sincronizaProductos; it assumes every line of a remission is a
     * RemisionConceptoTO and throws ClassCastException otherwise.
     */
    private <T extends IDocPartida> void asignaProductoId(T vo, int id) {
        ((RemisionConceptoTO)vo).setProductoId(id);
    }
}
