package com.obvivia.facturable.extra.pos.services;

import com.obvivia.facturable.cliente.blImp.RegistroLealtadBLImp;
import com.obvivia.facturable.cliente.to.EsquemaLealtad;
import com.obvivia.facturable.cliente.to.PoliticaLealtad;
import com.obvivia.facturable.cliente.to.RegistrosLealtad;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.empresa.enums.vendedores.TipoEntidadProducto;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static java.math.BigDecimal.ZERO;

/**
 * Applies the loyalty scheme to a point-of-sale sale: first redeems the points the sale consumed,
 * then, only when nothing was redeemed, records the points earned per line item.
 */
public class LealtadService {

   private static final Logger logger = LoggerFactory.getLogger(LealtadService.class);


   /**
    * Returns a ResultadoWS whose valor is 0 when the scheme does not apply or the sale does not
    * accumulate; otherwise it returns the result of the insert.
    */
   public ResultadoWS aplicaEsquemaLealtad(PosVentaVO venta, DBSessionTO session) {
      // si no hay datos del cliente leal, del cliente o del esquema no aplica
      if (venta.getClienteLeal() == null || venta.getClienteLeal().getCliente() == null || venta.getClienteLeal().getEsquema() == null) {
         return new ResultadoWS(1, 0, "No aplica");
      }

      //esta sobre la propia venta, descuenta los puntos del cliente que fueron consumidos
      ResultadoWS rw = descuentaPuntosGastados(venta, session);
      if (!rw.isSuccess()) {
         return rw;
      }

      //si se descontaron puntos, la venta no acumula
      if (rw.getValor() == 1) {
         return new ResultadoWS(1, 0, "La venta no acumula puntos");
      }

      List<RegistrosLealtad> aplicados = new ArrayList<>();
      for (VentaPartidaVO partida : venta.getPartidas()) {
         // Lines with zero or negative quantity, such as returns, earn nothing.
         if (partida.getCantidad().compareTo(ZERO) <= 0) {
            continue;
         }
         if (aplicaEnPartida(venta.getClienteLeal().getEsquema(), partida)) {
            RegistrosLealtad registro = new RegistrosLealtad();
            registro.setFecha(LocalDateTime.now());
            // Expiry is counted from now, not from the sale date, using the scheme's days until
            // points expire.
            registro.setVencimiento(LocalDateTime.now().plusDays(venta.getClienteLeal().getEsquema().getCaducidadPuntos()));
            registro.setClienteId(venta.getClienteLeal().getCliente().getIdCliente());
            // The sale id is a long but is narrowed to int here, so ids above Integer.MAX_VALUE
            // would wrap.
            registro.setVentaId((int) venta.getId());
            registro.setProductoId(partida.getProductoId());
            registro.setPuntosGanados(calculaPuntos(venta.getClienteLeal().getEsquema(), partida));
            registro.setPuntosGastados(0);
            registro.setPuntosRestantes(registro.getPuntosGanados());
            // si tiene puntos con valor mayor a 0 , entonces se agrega
            if (registro.getPuntosGanados() > 0) {
               aplicados.add(registro);
               venta.setPuntosGenerados(venta.getPuntosGenerados() + registro.getPuntosGanados());
            }
         }
      }
      // Insertamos los registros/puntos ganados a cada partida> Un registro es igual a una partida.
      RegistroLealtadBLImp bl = new RegistroLealtadBLImp();
      // When no line qualifies the list is empty and the insert still runs.
      return bl.insert(aplicados, session);
   }

   /**
    * Policies are tried in order of precedence: product, then category, then the all-products
    * policy. The first one with a positive factor wins, and the result is truncated toward zero.
    * For example, a factor of 1.5 on an amount of 100 with a point value of 10 gives 15.00, so 15
    * points.
    */
   private int calculaPuntos(EsquemaLealtad esquema, VentaPartidaVO partida) {
      BigDecimal factor;
      //verifico si se puede acumular por producto
      factor = esquema.getPoliticas().stream().filter(d -> d.getTipo().equals(TipoEntidadProducto.PRODUCTO) && d.getEntidadId() == partida.getProductoId()).map(PoliticaLealtad::getFactorAcumulacion).findFirst().orElse(ZERO);
      BigDecimal cuantoEs;
      if (factor.compareTo(ZERO) > 0) {
         //calculo los puntos generados, monto sobre el valor de los puntos y multiplicado por factor de acumulacion
         cuantoEs = factor.multiply(partida.getMonto()).divide(esquema.getValorPuntos(), 2, RoundingMode.HALF_DOWN);
         return cuantoEs.intValue();
      }
      //verifico si se puede acumular por categoria
      factor = esquema.getPoliticas().stream().filter(d -> d.getTipo().equals(TipoEntidadProducto.CATEGORIA) && d.getEntidadId() == partida.getProducto().getTipoProducto().getidTipoProducto()).map(PoliticaLealtad::getFactorAcumulacion).findFirst().orElse(ZERO);
      if (factor.compareTo(ZERO) > 0) {
         cuantoEs = factor.multiply(partida.getMonto()).divide(esquema.getValorPuntos(), 2, RoundingMode.HALF_DOWN);
         return cuantoEs.intValue();
      }
      //si no tiene politicas por categoria y por producto busco si se puede por todos
      factor = esquema.getPoliticas().stream().filter(d -> d.getTipo().equals(TipoEntidadProducto.TODOS)).map(PoliticaLealtad::getFactorAcumulacion).findFirst().orElse(ZERO);
      cuantoEs = factor.multiply(partida.getMonto()).divide(esquema.getValorPuntos(), 2, RoundingMode.HALF_DOWN);
      return cuantoEs.intValue();
   }

   /**
    * True as soon as any policy matches the line, checked in list order. An empty policy list
    * yields false.
    */
   private boolean aplicaEnPartida(EsquemaLealtad esquema, VentaPartidaVO partida) {
      boolean aplica = false;
      //aplica si alguna de las politicas corresponde a la partida
      for (PoliticaLealtad pol : esquema.getPoliticas()) {
         switch (pol.getTipo()) {
            case TODOS -> aplica = true;
            case CATEGORIA ->
               aplica = partida.getProducto().getTipoProducto().getidTipoProducto().equals(pol.getEntidadId());
            case PRODUCTO -> aplica = partida.getProducto().getIdProducto() == pol.getEntidadId();
         }
         if (aplica) {
            break;
         }
      }
      // si entra a uno se rompe el loop con aplica en TRUE
      return aplica;
   }

   /**
    * Returns valor 1 only when points were actually consumed, and the caller relies on this flag
    * to skip accumulation.
    */
   public ResultadoWS descuentaPuntosGastados(PosVentaVO venta, DBSessionTO session) {
      RegistroLealtadBLImp bl = new RegistroLealtadBLImp();
      int puntos = venta.getPuntosConsumidos();
      // sin puntos no hago nada
      if (puntos == 0) {
         return new ResultadoWS(1, 0, "Sin puntos para descontar");
      }
      //y descuento los puntos consumidos
      ResultadoWS rw = bl.consumePuntos(venta.getClienteId(), puntos, session);
      if (!rw.isSuccess()) {
         return rw;
      }
      // retorno con el flag de puntos descontados
      return new ResultadoWS(1, 1, "Puntos descontados");
   }

}
