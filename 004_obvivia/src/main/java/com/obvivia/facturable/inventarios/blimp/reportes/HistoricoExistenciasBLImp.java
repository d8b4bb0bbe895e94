/*
 * Records inventory movements as history rows. Each movement method looks up the product, reads
 * the current balance for that product and warehouse through getExistenciaActualProducto, and adds
 * or subtracts the moved quantity to get the new balance. It then stamps the date parts and the
 * movement type and saves the row through insert. Goods entries, transfer entries and transfer
 * exits follow this path, and goods exits may split a line into one row per recorded consumption,
 * depending on the valuation setting. insertMovimientosExistenciasActuales instead snapshots
 * current stock as opening rows. Every row is written through insert, which uses the single DAO
 * this instance holds.
 */
package com.obvivia.facturable.inventarios.blimp.reportes;

import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.inventarios.blimp.ExistenciaBLImp;
import com.obvivia.facturable.inventarios.blimp.SalidaMercanciasConsumoBLImp;
import com.obvivia.facturable.inventarios.daoimp.historico.HistoricoExistenciasDAOImp;
import com.obvivia.facturable.inventarios.enums.TipoMovimientoHistorico;
import com.obvivia.facturable.inventarios.enums.ValuacionInventario;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasTO;
import com.obvivia.facturable.inventarios.to.ExistenciaTO;
import com.obvivia.facturable.inventarios.to.IPartida;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasTO;
import com.obvivia.facturable.inventarios.to.reportes.HistoricoExistenciasTO;
import com.obvivia.facturable.inventarios.vo.FiltroExistenciasVO;
import com.obvivia.facturable.inventarios.vo.ResultadoReporteExistenciasVO;
import com.obvivia.facturable.toolkit.enums.Configuracion;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HistoricoExistenciasBLImp
{
  private static final Logger log=LoggerFactory.getLogger(HistoricoExistenciasBLImp.class);
  /**
   * Created once in the constructor and shared by every method; both the reads of the current
   * balance and the writes of history rows go through it.
   */
  private final HistoricoExistenciasDAOImp dao;

  public HistoricoExistenciasBLImp()
  {
    super();
    this.dao=new HistoricoExistenciasDAOImp();
  }

  public List<HistoricoExistenciasTO> getByEntity(HistoricoExistenciasTO entidad, DBSessionTO session) 
  {
    return this.dao.getByEntity(entidad, session);
  }

  /**
   * Passes the row to the DAO and returns its result as is; the movement methods call this but
   * decide their own return value only from whether an exception was thrown.
   */
  public ResultadoWS insert(HistoricoExistenciasTO to, DBSessionTO session) 
  {
    return this.dao.insert(to, session);
  }
  
  /**
   * Current balance of a product in one warehouse, taken from the DAO's row. A missing row, or one
   * whose cantidadActual is zero or negative, gives BigDecimal.ZERO, so every new balance is
   * computed from zero or more.
   */
  public BigDecimal getExistenciaActualProducto(Integer idProducto,Integer idAlmacen, DBSessionTO session) 
  {
	    HistoricoExistenciasTO resultado=this.dao.getExistenciaActualProducto(idProducto, idAlmacen, session);
	  
	  	// Example: a stored balance of -3 yields 0, so a following entry of 5 records 0 as
	  	// previous and 5 as current, not 2.
	  	if(resultado!=null&& resultado.getCantidadActual().doubleValue()>0)return resultado.getCantidadActual();
	  	else return BigDecimal.ZERO;
  }


  /**
   * Writes one ENTRADA_MERCANCIAS row per line of the entry document, in list order. Name, code
   * and unit come from the line itself, and only the product type is read from the catalog. A null
   * or empty line list writes nothing and still reports success.
   */
  public ResultadoWS insertMovimientoEntradaMercancias(EntradaMercanciasTO entidad,DBSessionTO session) 
  {
    ResultadoWS resultado;
    ProductoTO productoTO;
    HistoricoExistenciasTO historicoTO;
    BigDecimal cantidadAnterior;

    // The success result is set up front and replaced only in the catch, so a run that throws
    // after some inserts reports failure, and this method does not remove the rows already
    // inserted.
    resultado=new ResultadoWS(1, 0, "historico generado exitosamente");
    try
    {
      ProductoBLImp productoBL=new ProductoBLImp();

      if(entidad.getPartidas()!=null&&entidad.getPartidas().size()>0){
        for(EntradaMercanciasPartidaTO concepto:entidad.getPartidas())
        {
          productoTO=productoBL.getProductoById(concepto.getIdProducto(), session);
          // Read once per line, so two lines for the same product and warehouse each query the
          // balance separately instead of sharing a running total kept here.
          cantidadAnterior=this.getExistenciaActualProducto(concepto.getIdProducto(), concepto.getIdAlmacenEntrada(), session);

          historicoTO=new HistoricoExistenciasTO();
          historicoTO.setIdPartida(concepto.getIdPartida());
          historicoTO.setIdProducto(concepto.getIdProducto());
          historicoTO.setCodigo(concepto.getCodigo());
          historicoTO.setIdUnidad(concepto.getIdUnidadMedida());
          historicoTO.setProducto(concepto.getDescripcion());
          historicoTO.setIdTipoProducto(productoTO.getidTipoProducto());
          historicoTO.setTipoProducto(productoTO.gettipoProducto());
          historicoTO.setIdAlmacen(concepto.getIdAlmacenEntrada());
          historicoTO.setCantidad(concepto.getCantidad());
          historicoTO.setCantidadAnterior(cantidadAnterior);
          historicoTO.setCantidadActual(cantidadAnterior.add(concepto.getCantidad()));
          historicoTO.setPrecio(concepto.getPrecioEntrada());
          // Both costs equal the entry price, so this overload records no cost change; the
          // overload that takes costoNuevo and costoAnterior is the one that records a change.
          historicoTO.setCostoAnterior(concepto.getPrecioEntrada());
          historicoTO.setCostoActual(concepto.getPrecioEntrada());
          // As in the transfer entry, fecha is the given date here, while the other movement
          // methods stamp the current time.
          historicoTO.setFecha(entidad.getFecha());
          historicoTO.setDia(entidad.getFecha().getDayOfMonth());
          historicoTO.setMes(entidad.getFecha().getMonth().getValue());
          historicoTO.setEjercicio(entidad.getFecha().getYear());
          historicoTO.setIdDocumento(entidad.getIdEntrada());
          historicoTO.setIdTipoMovimiento(TipoMovimientoHistorico.ENTRADA_MERCANCIAS.getId());
          historicoTO.setReferencia(entidad.getReferencia());
          historicoTO.setMotivo(entidad.getMotivo());
          this.insert(historicoTO, session);
        }
      }

    }catch(Exception e){
      // Any exception, including one from a missing product or date, is logged and turned into a
      // failure result carrying the exception message; it is not rethrown.
      log.error(e.getMessage(),e);
      resultado=new ResultadoWS(0, 0, e.getMessage());
    }
    return resultado;
  }
  
  /**
   * Records the receiving side of a transfer as one ENTRADA_MERCANCIAS row in the partida's entry
   * warehouse. Code, unit and name come from the product catalog, and both costs are supplied by
   * the caller.
   */
  public ResultadoWS insertMovimientoEntradaTraspaso(LocalDateTime fecha,String referencia,String folio,IPartida partida, BigDecimal costoNuevo,BigDecimal costoAnterior,DBSessionTO session) 
  {
    ResultadoWS resultado;
    ProductoTO productoTO;
    HistoricoExistenciasTO historicoTO;
    BigDecimal cantidadAnteriorTraspaso;

    resultado=new ResultadoWS(1, 0, "historico generado exitosamente");
    try
    {
      ProductoBLImp productoBL=new ProductoBLImp();
          productoTO=productoBL.getProductoById(partida.getIdProducto(), session);
        
          cantidadAnteriorTraspaso=this.getExistenciaActualProducto(productoTO.getidProducto(), partida.getIdAlmacenEntrada(), session);
                
              historicoTO=new HistoricoExistenciasTO();
              historicoTO.setIdProducto(productoTO.getidProducto());
              historicoTO.setCodigo(productoTO.getcodigo());
              historicoTO.setIdUnidad(productoTO.getIdUnidad());
              historicoTO.setProducto(productoTO.getproducto());
              historicoTO.setIdTipoProducto(productoTO.getidTipoProducto());
              historicoTO.setTipoProducto(productoTO.gettipoProducto());
              historicoTO.setIdAlmacen(partida.getIdAlmacenEntrada());
              historicoTO.setCantidad(partida.getCantidad());
              historicoTO.setCantidadAnterior(cantidadAnteriorTraspaso);
              historicoTO.setCantidadActual(cantidadAnteriorTraspaso.add(partida.getCantidad()));
              historicoTO.setPrecio(partida.getPrecioEntrada());
              historicoTO.setCostoAnterior(costoAnterior);
              historicoTO.setCostoActual(costoNuevo);
              historicoTO.setFecha(fecha);
              historicoTO.setDia(fecha.getDayOfMonth());
              historicoTO.setMes(fecha.getMonth().getValue());
              historicoTO.setEjercicio(fecha.getYear());
              historicoTO.setIdDocumento(partida.getTipoMovimiento());
              historicoTO.setIdTipoMovimiento(TipoMovimientoHistorico.ENTRADA_MERCANCIAS.getId());
              historicoTO.setReferencia(referencia);
              // The folio is appended with no separator, so a folio of "15" gives "Traspaso -
              // Entrada15".
              historicoTO.setMotivo("Traspaso - Entrada"+folio);
              this.insert(historicoTO, session);
            
          

    }catch(Exception e){
      log.error(e.getMessage(),e);
      resultado=new ResultadoWS(0, 0, e.getMessage());
    }
    return resultado;
  }
  
  /**
   * Records the sending side of a transfer as a SALIDA_MERCANCIAS row in the exit warehouse. The
   * new balance is the previous one minus the quantity, and the price and both costs are the
   * partida's entry price.
   */
  public ResultadoWS insertMovimientoSalidaTraspaso(LocalDateTime fecha,String referencia,String folio,IPartida partida,DBSessionTO session) 
  {
    ResultadoWS resultado;
    ProductoTO productoTO;
    HistoricoExistenciasTO historicoTO;
    BigDecimal cantidadAnteriorTraspaso;

    resultado=new ResultadoWS(1, 0, "historico generado exitosamente");
    try
    {
      ProductoBLImp productoBL=new ProductoBLImp();
          productoTO=productoBL.getProductoById(partida.getIdProducto(), session);
        
          cantidadAnteriorTraspaso=this.getExistenciaActualProducto(productoTO.getidProducto(), partida.getIdAlmacenSalida(), session);
                
              historicoTO=new HistoricoExistenciasTO();
              historicoTO.setIdProducto(productoTO.getidProducto());
              historicoTO.setIdUnidad(productoTO.getIdUnidad());
              historicoTO.setProducto(productoTO.getproducto());
              historicoTO.setCodigo(productoTO.getcodigo());
              historicoTO.setIdTipoProducto(productoTO.getidTipoProducto());
              historicoTO.setTipoProducto(productoTO.gettipoProducto());
              historicoTO.setIdAlmacen(partida.getIdAlmacenSalida());
              historicoTO.setCantidad(partida.getCantidad());
              historicoTO.setCantidadAnterior(cantidadAnteriorTraspaso);
              // Only the stored previous balance is clamped, so the result can drop below zero: a
              // previous balance of 2 and a quantity of 5 give -3.
              historicoTO.setCantidadActual(cantidadAnteriorTraspaso.subtract(partida.getCantidad()));
              historicoTO.setPrecio(partida.getPrecioEntrada());
              historicoTO.setCostoAnterior(partida.getPrecioEntrada());
              historicoTO.setCostoActual(partida.getPrecioEntrada());
              // The row's timestamp is the current time, while dia, mes and ejercicio come from
              // the fecha argument, so the two can name different days.
              historicoTO.setFecha(LocalDateTime.now());
              historicoTO.setDia(fecha.getDayOfMonth());
              historicoTO.setMes(fecha.getMonth().getValue());
              historicoTO.setEjercicio(fecha.getYear());
              historicoTO.setIdDocumento(partida.getTipoMovimiento());
              historicoTO.setIdTipoMovimiento(TipoMovimientoHistorico.SALIDA_MERCANCIAS.getId());
              historicoTO.setReferencia(referencia);
              historicoTO.setMotivo("Traspaso - Salida"+folio);
              this.insert(historicoTO, session);
            
          

    }catch(Exception e){
      log.error(e.getMessage(),e);
      resultado=new ResultadoWS(0, 0, e.getMessage());
    }
    return resultado;
  }
  
  /**
   * Single-line form of the entry. It writes one row for the given line with the caller's document
   * id, reference, motivo and before/after costs, instead of iterating over a whole entry
   * document.
   */
  public ResultadoWS insertMovimientoEntradaMercancias(Integer idEntrada,LocalDateTime fecha,String referencia,String motivo,EntradaMercanciasPartidaTO concepto,BigDecimal costoNuevo,BigDecimal costoAnterior,DBSessionTO session) 
  {
    ResultadoWS resultado;
    ProductoTO productoTO;
    HistoricoExistenciasTO historicoTO;
    BigDecimal cantidadAnterior;

    resultado=new ResultadoWS(1, 0, "historico generado exitosamente");
    try
    {
      ProductoBLImp productoBL=new ProductoBLImp();

      
          productoTO=productoBL.getProductoById(concepto.getIdProducto(), session);
          cantidadAnterior=this.getExistenciaActualProducto(concepto.getIdProducto(), concepto.getIdAlmacenEntrada(), session);

          historicoTO=new HistoricoExistenciasTO();
          historicoTO.setIdPartida(concepto.getIdPartida());
          historicoTO.setIdProducto(concepto.getIdProducto());
          historicoTO.setCodigo(concepto.getCodigo());
          historicoTO.setIdUnidad(concepto.getIdUnidadMedida());
          historicoTO.setProducto(concepto.getDescripcion());
          historicoTO.setIdTipoProducto(productoTO.getidTipoProducto());
          historicoTO.setTipoProducto(productoTO.gettipoProducto());
          historicoTO.setIdAlmacen(concepto.getIdAlmacenEntrada());
          historicoTO.setCantidad(concepto.getCantidad());
          historicoTO.setCantidadAnterior(cantidadAnterior);
          historicoTO.setCantidadActual(cantidadAnterior.add(concepto.getCantidad()));
          historicoTO.setPrecio(concepto.getPrecioEntrada());
          historicoTO.setCostoAnterior(costoAnterior);
          historicoTO.setCostoActual(costoNuevo);
          // The timestamp is the current time, and the date parts below come from fecha.
          historicoTO.setFecha(LocalDateTime.now());
          historicoTO.setDia(fecha.getDayOfMonth());
          historicoTO.setMes(fecha.getMonth().getValue());
          historicoTO.setEjercicio(fecha.getYear());
          historicoTO.setIdDocumento(idEntrada);
          historicoTO.setIdTipoMovimiento(TipoMovimientoHistorico.ENTRADA_MERCANCIAS.getId());
          historicoTO.setReferencia(referencia);
          historicoTO.setMotivo(motivo);
          this.insert(historicoTO, session);
        
      

    }catch(Exception e){
      log.error(e.getMessage(),e);
      resultado=new ResultadoWS(0, 0, e.getMessage());
    }
    return resultado;
  }


  /**
   * Writes SALIDA_MERCANCIAS rows for an exit document. Unless the configured valuation is UEPS,
   * each line is split into one row per stored consumption of its product, using that
   * consumption's quantity and computed cost. Under UEPS, one row per line uses the line's
   * quantity and exit price.
   */
  public ResultadoWS insertMovimientoSalidaMercancias(SalidaMercanciasTO entidad,DBSessionTO session) 
  {
    ResultadoWS resultado;
    ProductoTO productoTO;
    HistoricoExistenciasTO historicoTO;
    BigDecimal cantidadAnterior;

    resultado=new ResultadoWS(1, 0, "historico generado exitosamente");
    try
    {
      ProductoBLImp productoBL=new ProductoBLImp();
      // Holds the consumption rows recorded for this exit, with all products mixed; the list is
      // narrowed after each line below.
      ArrayList<ExistenciaTO> consumosSalida=new SalidaMercanciasConsumoBLImp().getByIdSalida(entidad.getIdSalida(), session);
      String configTO =new ConfiguracionBLImp().getConfiguracionValor(Configuracion.TIPO_VALUACION_INVENTARIO.getConfiguracion(),session);
      // True for PEPS and for any value other than UEPS, so it is false only for UEPS. A
      // non-numeric setting makes parseInt throw, which the catch reports as a failure.
      boolean desglosarconsumos = ValuacionInventario.fromInt(Integer.parseInt(configTO)).getId()==ValuacionInventario.PEPS.getId() ||ValuacionInventario.fromInt(Integer.parseInt(configTO)).getId()!=ValuacionInventario.UEPS.getId();
      
      if(entidad.getPartidas()!=null&&entidad.getPartidas().size()>0){
        for(SalidaMercanciasPartidaTO concepto:entidad.getPartidas())
        {
	  if(desglosarconsumos)
	  {
          // In split mode, a line whose product has no remaining consumption rows writes no row at
          // all.
          if(consumosSalida.stream().anyMatch(ex->ex.getIdProducto().intValue()==concepto.getIdProducto()))
          {
	    // Example: consumptions for product 7 of 4 units at cost 10 and 6 units at cost 12 give
	    // two rows, with quantities 4 and 6. Each row repeats the product lookup and reads the
	    // balance anew before its insert. Exceptions thrown inside the lambda reach the outer
	    // catch.
	    consumosSalida.stream().filter(ex->ex.getIdProducto().intValue()==concepto.getIdProducto()).forEach(consumo->{
            ProductoTO productoTO1=productoBL.getProductoById(concepto.getIdProducto(), session);

            BigDecimal cantidadAnterior1=this.getExistenciaActualProducto(concepto.getIdProducto(), concepto.getIdAlmacenSalida(), session);
            
                HistoricoExistenciasTO historicoTO1=new HistoricoExistenciasTO();
                historicoTO1.setIdPartida(concepto.getIdPartida());
                historicoTO1.setIdProducto(concepto.getIdProducto());
                historicoTO1.setCodigo(concepto.getCodigo());
                historicoTO1.setIdUnidad(concepto.getIdUnidadMedida());
                historicoTO1.setProducto(concepto.getDescripcion());
                historicoTO1.setIdTipoProducto(productoTO1.getidTipoProducto());
                historicoTO1.setTipoProducto(productoTO1.gettipoProducto());
                historicoTO1.setIdAlmacen(concepto.getIdAlmacenSalida());
                // The quantity is the consumption's stock, not the line's cantidad; the
                // consumption rows for a product make up the whole amount it moves.
                historicoTO1.setCantidad(consumo.getStock());
                historicoTO1.setCantidadAnterior(cantidadAnterior1);
                historicoTO1.setCantidadActual(cantidadAnterior1.subtract(consumo.getStock()));
                historicoTO1.setPrecio(consumo.getCostoCalculado());
                historicoTO1.setCostoAnterior(consumo.getCostoCalculado());
                historicoTO1.setCostoActual(consumo.getCostoCalculado());
                historicoTO1.setFecha(LocalDateTime.now());
                historicoTO1.setDia(entidad.getFecha().getDayOfMonth());
                historicoTO1.setMes(entidad.getFecha().getMonth().getValue());
                historicoTO1.setEjercicio(entidad.getFecha().getYear());
                historicoTO1.setIdDocumento(entidad.getIdSalida());
                historicoTO1.setIdTipoMovimiento(TipoMovimientoHistorico.SALIDA_MERCANCIAS.getId());
                historicoTO1.setReferencia(entidad.getReferencia());
                historicoTO1.setMotivo(entidad.getMotivo());
                this.insert(historicoTO1, session);
                  
           
          });
	  
	  
	  
          }
	  }else{
	      // UEPS path: one row per line, using the line's quantity, with precioSalida as the price
	      // and both costs.
	      productoTO=productoBL.getProductoById(concepto.getIdProducto(), session);
            cantidadAnterior=this.getExistenciaActualProducto(concepto.getIdProducto(), concepto.getIdAlmacenSalida(), session);

            historicoTO=new HistoricoExistenciasTO();
            historicoTO.setIdPartida(concepto.getIdPartida());
            historicoTO.setIdProducto(concepto.getIdProducto());
            historicoTO.setCodigo(concepto.getCodigo());
            historicoTO.setIdUnidad(concepto.getIdUnidadMedida());
            historicoTO.setProducto(concepto.getDescripcion());
            historicoTO.setIdTipoProducto(productoTO.getidTipoProducto());
            historicoTO.setTipoProducto(productoTO.gettipoProducto());
            historicoTO.setIdAlmacen(concepto.getIdAlmacenSalida());
            historicoTO.setCantidad(concepto.getCantidad());
            historicoTO.setCantidadAnterior(cantidadAnterior);
            historicoTO.setCantidadActual(cantidadAnterior.subtract( concepto.getCantidad()));
            historicoTO.setPrecio(concepto.getPrecioSalida());
            historicoTO.setCostoAnterior(concepto.getPrecioSalida());
            historicoTO.setCostoActual(concepto.getPrecioSalida());
            historicoTO.setFecha(LocalDateTime.now());
            historicoTO.setDia(entidad.getFecha().getDayOfMonth());
            historicoTO.setMes(entidad.getFecha().getMonth().getValue());
            historicoTO.setEjercicio(entidad.getFecha().getYear());
            historicoTO.setIdDocumento(entidad.getIdSalida());
            historicoTO.setIdTipoMovimiento(TipoMovimientoHistorico.SALIDA_MERCANCIAS.getId());
            historicoTO.setReferencia(entidad.getReferencia());
            historicoTO.setMotivo(entidad.getMotivo());
            this.insert(historicoTO, session);
          
	  }
          // Drops this line's product from the consumption list, so a later line for the same
          // product finds none and, in split mode, writes nothing. The stream result is copied
          // into a new ArrayList to keep the declared type.
          consumosSalida=new ArrayList<ExistenciaTO>(consumosSalida.stream().filter(ex->ex.getIdProducto().intValue()!=concepto.getIdProducto()).collect(Collectors.toList()));
        }
      }

    }catch(Exception e){
      log.error(e.getMessage(),e);
      resultado=new ResultadoWS(0, 0, e.getMessage());
    }
    return resultado;
  }
  
  

  /**
   * Writes an opening row for every stock balance returned by the existence report up to the end
   * of today. Each is an ENTRADA_MERCANCIAS row with a previous quantity of zero, with both
   * quantity and current balance equal to the stock, and with the computed cost in all three price
   * fields. There is no try block, so exceptions reach the caller.
   */
  public void insertMovimientosExistenciasActuales(DBSessionTO session) 
  {
    List<ResultadoReporteExistenciasVO> existencias;
    FiltroExistenciasVO filtro;
    HistoricoExistenciasTO historicoTO;
    ProductoTO productoTO;
    ProductoBLImp productoBL;

    filtro=new FiltroExistenciasVO();
    filtro.setIdAlmacen(0);
    filtro.setIdProducto(0);
    filtro.setIdTipoProducto(0);
    filtro.setIncluirCeros(false);
    // The end date is today at 23:59:59, passed to the filter as formatted text.
    filtro.setFechaFinal(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(LocalDate.now().atTime(23, 59, 59)));//yyyy-MM-dd HH:mm:ss

    existencias=new ExistenciaBLImp().getExistenciasByFiltro(filtro, session);

    if(existencias!=null&&existencias.size()>0){
      productoBL=new ProductoBLImp();
      for(ResultadoReporteExistenciasVO existencia:existencias){
        productoTO=productoBL.getProductoById(existencia.getIdProducto(), session);

        historicoTO=new HistoricoExistenciasTO();
        // Partida and document ids are 0, since the row is built from a stock balance rather than
        // from a document line.
        historicoTO.setIdPartida(0);
        historicoTO.setIdProducto(existencia.getIdProducto());
        historicoTO.setCodigo(productoTO.getcodigo());
        historicoTO.setIdUnidad(productoTO.getIdUnidad());
        historicoTO.setProducto(productoTO.getproducto());
        historicoTO.setIdTipoProducto(productoTO.getidTipoProducto());
        historicoTO.setTipoProducto(productoTO.gettipoProducto());
        historicoTO.setIdAlmacen(existencia.getIdAlmacen());
        historicoTO.setCantidad(existencia.getStock());
        historicoTO.setCantidadAnterior(BigDecimal.ZERO);
        historicoTO.setCantidadActual(existencia.getStock());
        historicoTO.setPrecio(existencia.getCostoCalculado());
        historicoTO.setCostoAnterior(existencia.getCostoCalculado());
        historicoTO.setCostoActual(existencia.getCostoCalculado());
        historicoTO.setFecha(LocalDateTime.now());
        historicoTO.setDia(historicoTO.getFecha().getDayOfMonth());
        historicoTO.setMes(historicoTO.getFecha().getMonth().getValue());
        historicoTO.setEjercicio(historicoTO.getFecha().getYear());
        historicoTO.setIdDocumento(0);
        historicoTO.setIdTipoMovimiento(TipoMovimientoHistorico.ENTRADA_MERCANCIAS.getId());
        // A fixed reference that marks these rows as balancing entries.
        historicoTO.setReferencia("AJUSTE_BITACORA");
        historicoTO.setMotivo("Movimiento de ajuste para cuadre de existencias y bitacora");
        this.insert(historicoTO, session);
      }
    }
  }
}
