/*
 * Keeps per-warehouse stock lots in step with inventory movements and serves stock queries and the
 * stock report. actualizar routes each movement line: entries and transfers go to procesarEntrada,
 * which records the lot and recomputes its cost. Exits and transfers go to procesarSalida, which
 * draws the quantity from existing lots in the order set by the valuation setting and records
 * consumption. Both private paths read the session from a field that actualizar sets first, and
 * return the resulting costs in a map under the keys nuevoCosto and nuevoAnterior. The other
 * methods pass straight to ExistenciaDAOImp, except the report builder, which assembles a Jasper
 * report with one subreport and exports it to an XLS file in temporary storage.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.empresa.bl.EmpresaBL;
import com.obvivia.facturable.empresa.bl.EmpresaReporteBL;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaReporteBLImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.EmpresaReporteTO;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.inventarios.daoimp.ExistenciaDAOImp;
import com.obvivia.facturable.inventarios.enums.ValuacionInventario;
import com.obvivia.facturable.inventarios.to.ExistenciaConTransitoTO;
import com.obvivia.facturable.inventarios.to.ExistenciaTO;
import com.obvivia.facturable.inventarios.to.IPartida;
import com.obvivia.facturable.inventarios.vo.FiltroExistenciasVO;
import com.obvivia.facturable.inventarios.vo.ResultadoReporteExistenciasVO;
import com.obvivia.facturable.toolkit.enums.Configuracion;
import com.obvivia.facturable.toolkit.exporters.ExcelExporter;
import com.obvivia.facturable.toolkit.exporters.ExporterException;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.JasperReportTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.to.SubReportTO;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExistenciaBLImp {
    /**
     * Single DAO instance, built in the constructor and used by every method.
     */
    private final ExistenciaDAOImp existenciaDAO;
    /**
     * Holds the session of the latest actualizar call. procesarEntrada, procesarSalida and
     * procesarExistenciasSalida read it here instead of taking it as an argument, so they are only
     * reached after actualizar has stored it.
     */
    private DBSessionTO session = null;

    public ExistenciaBLImp() {
        this.existenciaDAO = new ExistenciaDAOImp();
    }

    /**
     * Applies the lines of a movement in list order and returns the result of the last line
     * processed. A transfer line runs both paths: entry into idAlmacenEntrada, then exit from
     * idAlmacenSalida. For transfers the exit result is dropped, so the returned costs are those
     * of the entry. For example, one transfer line returns the map from procesarEntrada, while one
     * plain exit line returns the map from procesarSalida. With an empty list, or only
     * zero-quantity lines, the initial (1, 0, "") is returned.
     */
    public ResultadoWS actualizar(Integer id, LocalDateTime fecha, List<? extends IPartida> partidas, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS(1, 0, "");
        this.session = session;
        for (IPartida partidaTO : partidas) {
            // Verifica que no sea un movimiento de cantidad 0
            if (partidaTO.getCantidad() == null || partidaTO.getCantidad().compareTo(BigDecimal.ZERO) == 0) continue;

            // An entry needs a non-null, non-zero entry warehouse; a line whose type matches but
            // lacks one is skipped on this side.
            if ((partidaTO.getTipoMovimiento().intValue() == IPartida.ENTRADA.intValue() || partidaTO.getTipoMovimiento().intValue() == IPartida.TRASPASO.intValue()) && partidaTO.getIdAlmacenEntrada() != null && partidaTO.getIdAlmacenEntrada() != 0)
                resultado = this.procesarEntrada(fecha, partidaTO);
            if ((partidaTO.getTipoMovimiento().intValue() == IPartida.SALIDA.intValue()  || partidaTO.getTipoMovimiento().intValue() == IPartida.TRASPASO.intValue()) && partidaTO.getIdAlmacenSalida() != null && partidaTO.getIdAlmacenSalida() != 0){
                if (partidaTO.getTipoMovimiento().intValue() == IPartida.TRASPASO.intValue())
                    this.procesarSalida(id, partidaTO);
                else
                    resultado = this.procesarSalida(id, partidaTO);
            }
        }
        return resultado;
    }

    /**
     * Single-line variant of actualizar. Unlike the list version, a transfer here returns the exit
     * result, because the second assignment overwrites the entry result.
     */
    public ResultadoWS actualizar(Integer id, LocalDateTime fecha, IPartida partida, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS(1, 0, "");
        this.session = session;
        // Verifica que no sea un movimiento de cantidad 0
        if (partida.getCantidad() == null || partida.getCantidad().compareTo(BigDecimal.ZERO) == 0)
            return new ResultadoWS(1, 0, "");

            if ((partida.getTipoMovimiento().intValue() == IPartida.ENTRADA.intValue() || partida.getTipoMovimiento().intValue() == IPartida.TRASPASO.intValue()) && partida.getIdAlmacenEntrada() != null && partida.getIdAlmacenEntrada() != 0)
                resultado = this.procesarEntrada(fecha, partida);
            if ((partida.getTipoMovimiento().intValue() == IPartida.SALIDA.intValue() || partida.getTipoMovimiento().intValue() == IPartida.TRASPASO.intValue()) && partida.getIdAlmacenSalida() != null && partida.getIdAlmacenSalida() != 0) {
                resultado = this.procesarSalida(id, partida);
            }

        return resultado;
    }

    /**
     * Records the entry through the DAO and feeds the DAO result's value to both the cost
     * calculation and the lookup of the previous average cost. In the returned map, nuevoAnterior
     * falls back to nuevoCosto when no earlier cost is found.
     */
    private ResultadoWS procesarEntrada(LocalDateTime fecha, IPartida partida) {
        ResultadoWS resultadoExistencia = this.existenciaDAO.procesarEntrada(fecha, partida, session);
        BigDecimal nuevoCosto = this.existenciaDAO.calcularCostoInventario(resultadoExistencia.getValor(), partida, session);
        ResultadoWS resultado = new ResultadoWS(1, 0, "Procesado exitosamente");

        //Se agrega el nuevo costo al transport
        resultado.setTransportObject(new HashMap<>());
        ((HashMap) resultado.getTransportObject()).put("nuevoCosto", nuevoCosto);
        //Se agrega el costo anterior de precio promedio al transport, o el nuevo costo si no existe
        ExistenciaTO costoPromedio = this.existenciaDAO.getCostoAnteriorPrecioPromedio(partida.getIdProducto(), partida.getIdAlmacenEntrada(), resultadoExistencia.getValor(), session);
        ((HashMap) resultado.getTransportObject()).put("nuevoAnterior", costoPromedio != null ? costoPromedio.getCostoCalculado() : nuevoCosto);

        // Only a positive cost is spread. Every current lot of the product in the entry warehouse
        // gets nuevoCosto written as its calculated cost, so all those lots share one unit cost. A
        // zero or negative result leaves the lots untouched.
        if (nuevoCosto.doubleValue() > 0) {
            List<ExistenciaTO> existenciasActuales = this.existenciaDAO.getExistenciaByIdProductoAndIdAlmacen(partida.getIdProducto(), partida.getIdAlmacenEntrada(), false, session);
            for (ExistenciaTO existencia : existenciasActuales) {
                existencia.setCostoCalculado(nuevoCosto);
                this.existenciaDAO.actualizarCostoExistencia(existencia, session);
            }
        }
        return resultado;
    }

    /**
     * Draws the line's quantity out of the lots of idAlmacenSalida. The stored valuation setting
     * is parsed as an integer and picks the lot ordering flag: PP and UEPS query with true, PEPS
     * with false. Any other valuation leaves the list empty, so no lot is touched.
     * Integer.parseInt throws NumberFormatException if the setting is not numeric.
     */
    private ResultadoWS procesarSalida(Integer idSalida, IPartida partida) {
        String configTO = new ConfiguracionBLImp().getConfiguracionValor(Configuracion.TIPO_VALUACION_INVENTARIO.getConfiguracion(), session);
        List<ExistenciaTO> existenciasActuales = new ArrayList<>();
        // Se obtiene la configuración del tipo de valuación de inventario para determinar
        // el orden en que se consultan las existencias
        if (ValuacionInventario.fromInt(Integer.parseInt(configTO)).getId() == ValuacionInventario.PP.getId())
            existenciasActuales = this.existenciaDAO.getExistenciaByIdProductoAndIdAlmacen(partida.getIdProducto(), partida.getIdAlmacenSalida(), true, session);
        else if (ValuacionInventario.fromInt(Integer.parseInt(configTO)).getId() == ValuacionInventario.PEPS.getId())
            existenciasActuales = this.existenciaDAO.getExistenciaByIdProductoAndIdAlmacen(partida.getIdProducto(), partida.getIdAlmacenSalida(), false, session);
        else if (ValuacionInventario.fromInt(Integer.parseInt(configTO)).getId() == ValuacionInventario.UEPS.getId())
            existenciasActuales = this.existenciaDAO.getExistenciaByIdProductoAndIdAlmacen(partida.getIdProducto(), partida.getIdAlmacenSalida(), true, session);

        this.procesarExistenciasSalida(idSalida, existenciasActuales, partida);
        ResultadoWS resultado = new ResultadoWS(1, 0, "Procesado exitosamente");

        //Se agrega el costo de la primera existencia al transport, o el precio de salida si no hay existencias
        resultado.setTransportObject(new HashMap<>());
        // Both keys get the same value: the calculated cost of the first lot in the chosen order,
        // or the line's own exit price when no lots were found. For example, if the lots come back
        // costing 12 then 15, both keys carry 12.
        BigDecimal costoAnterior = partida.getPrecioSalida();
        if (existenciasActuales != null && !existenciasActuales.isEmpty())
            costoAnterior = existenciasActuales.get(0).getCostoCalculado();
        ((HashMap) resultado.getTransportObject()).put("nuevoCosto", costoAnterior);
        ((HashMap) resultado.getTransportObject()).put("nuevoAnterior", costoAnterior);

        return resultado;
    }

    /**
     * Walks the lots in the given order, taking quantity from each. A lot with more stock than is
     * still owed has its stock set to the owed amount, is written, and ends the loop. Otherwise
     * the whole lot is written and its stock is subtracted from what is owed. Example: owing 10
     * against lots of 4 and 9, the first lot is written with 4 and the owed amount drops to 6; the
     * second lot is then set to 6 and the loop stops. Each touched lot joins the list handed to
     * the consumption records. The null return is ignored by procesarSalida.
     */
    private ResultadoWS procesarExistenciasSalida(Integer idSalida, List<ExistenciaTO> existencias, IPartida partida) {
        ArrayList<ExistenciaTO> resultado = new ArrayList<>();
        BigDecimal cantidadPartida = partida.getCantidad();
        for (ExistenciaTO existencia : existencias) {
            if (existencia.getStock().compareTo(cantidadPartida) > 0) {
                existencia.setStock(cantidadPartida);
                this.existenciaDAO.actualizaStockExistenciaSalida(existencia, session);
                resultado.add(existencia);
                break;
            } else
                this.existenciaDAO.actualizaStockExistenciaSalida(existencia, session);
            cantidadPartida = cantidadPartida.subtract(existencia.getStock());
            resultado.add(existencia);
        }

        //Los traspasos entre almacenes no registran consumos
        if (partida.getTipoMovimiento().intValue() != IPartida.TRASPASO.intValue()){
            SalidaMercanciasConsumoBLImp salidaConsumosBL = new SalidaMercanciasConsumoBLImp();
            salidaConsumosBL.insertConsumos(idSalida, resultado, session);
        }
        return null;
    }

    /**
     * Always queries with the true ordering flag, the one procesarSalida uses for PP and UEPS,
     * whatever the valuation setting is.
     */
    public List<ExistenciaTO> getExistenciasByIdProductoAndIdAlmacen(ExistenciaTO filtroTO, DBSessionTO session) {
        return this.existenciaDAO.getExistenciaByIdProductoAndIdAlmacen(filtroTO.getIdProducto(), filtroTO.getIdAlmacen(),true, session);
    }

    public ExistenciaTO getExistenciaTotalByIdProductoAndIdAlmacen(int idProducto, int idAlmacen, DBSessionTO session) {
        return this.existenciaDAO.getExistenciaTotalByIdProductoAndIdAlmacen(idProducto, idAlmacen, session);
    }

    public Map<Integer, ExistenciaTO> getExistenciaTotalByIdProductoAndIdAlmacen(List<Integer> idsProducto, int idAlmacen, DBSessionTO session) {
        return this.existenciaDAO.getExistenciaTotalByIdProductoAndIdAlmacen(idsProducto, idAlmacen, session);
    }
    public ExistenciaConTransitoTO getExistenciaConTransito(int idProducto, int idAlmacen, DBSessionTO session) {
        return this.existenciaDAO.getExistenciaConTransito(idProducto, idAlmacen, session);
    }

    public void actualizarCostoExistencia(ExistenciaTO existenciaTO, DBSessionTO session) {
        this.existenciaDAO.actualizarCostoExistencia(existenciaTO, session);
    }

    public List<ResultadoReporteExistenciasVO> getExistenciasByFiltro(FiltroExistenciasVO filtro, DBSessionTO session) {
        return this.existenciaDAO.getExistenciaByFiltro(filtro, session);
    }

    /**
     * Maps the valuation setting to an ordering flag the same way procesarSalida does. It then
     * returns the calculated cost of the first lot, or zero when there are no lots or the setting
     * matches no listed valuation. No averaging is done here; the value is read from a single lot.
     */
    public BigDecimal getCostoPromedioPartida(int idAlmacen, int idProducto, DBSessionTO session){
        String configTO = new ConfiguracionBLImp().getConfiguracionValor(Configuracion.TIPO_VALUACION_INVENTARIO.getConfiguracion(), session);
        List<ExistenciaTO> existenciasActuales = new ArrayList<>();
        // Se obtiene la configuración del tipo de valuación de inventario para determinar
        // el orden en que se consultan las existencias
        if (ValuacionInventario.fromInt(Integer.parseInt(configTO)).getId() == ValuacionInventario.PP.getId())
            existenciasActuales = this.existenciaDAO.getExistenciaByIdProductoAndIdAlmacen(idProducto, idAlmacen, true, session);
        else if (ValuacionInventario.fromInt(Integer.parseInt(configTO)).getId() == ValuacionInventario.PEPS.getId())
            existenciasActuales = this.existenciaDAO.getExistenciaByIdProductoAndIdAlmacen(idProducto, idAlmacen, false, session);
        else if (ValuacionInventario.fromInt(Integer.parseInt(configTO)).getId() == ValuacionInventario.UEPS.getId())
            existenciasActuales = this.existenciaDAO.getExistenciaByIdProductoAndIdAlmacen(idProducto, idAlmacen, true, session);
        
        BigDecimal costoPromedio = BigDecimal.ZERO;
        
        if (existenciasActuales != null && !existenciasActuales.isEmpty())
            costoPromedio = existenciasActuales.get(0).getCostoCalculado();
        
        return costoPromedio;
    }

    /**
     * Builds the stock report as XLS. The company report list must hold at least three entries, in
     * order: main template, per-product subreport, per-warehouse subreport. Any failure only sets
     * the message. The result of generarXLS is returned, so the output path reaches the
     * caller.
     */
    public ResultadoWS generaReporteExistenciasExcel(FiltroExistenciasVO filtro, DBSessionTO session){
        ResultadoWS resultado = new ResultadoWS();
        EmpresaBL empresaBL = new EmpresaBLImp();
        EmpresaReporteBL reporteBL = new EmpresaReporteBLImp();

        // The rows are fetched before the try, so a failure here propagates to the caller instead
        // of becoming the message.
        List<ResultadoReporteExistenciasVO> dataSource = this.existenciaDAO.getExistenciaByFiltro(filtro, session);

        try {
            //Obtención de datos de la empresa
            EmpresaTO empresa = empresaBL.getEmpresaById(session.getIdEmpresa());

            //Obtención de archivos de reportes de la empresa
            List<EmpresaReporteTO> reportes = reporteBL.getEmpresaReportes(TiposComprobante.REPORTE_EXISTENCIAS.getTipo(), session);
            EmpresaReporteTO templatePrincipal = reportes.get(0);
            EmpresaReporteTO reporteProducto = reportes.get(1);
            EmpresaReporteTO reporteAlmacen = reportes.get(2);


            //Preparando salida y template
            StorageRequest jasper = new StorageRequest(session, Repository.REPORTS).setFileName(reportes.get(0).getReporteXLS());

            StorageRequest archivoSalida = new StorageRequest(session, Repository.TMP)
                    .setSubFolder("reportes_inventarios")
                    .setFileName("reporte_existencias.xls");

            JasperReportTO reporte = new JasperReportTO();

            Map<String, Object> parametros = new HashMap<>();
            // The address joins colony, street and exterior number with spaces; a null part
            // appears as the text null.
            parametros.put("empresaDomicilio", empresa.getColonia() + " " + empresa.getCalle() + " " + empresa.getNumExterior());
            parametros.put("empresaNombre", empresa.getRazonSocial());
            parametros.put("empresaRFC", empresa.getRfc());
            parametros.put("tituloReporte", templatePrincipal.getencabezado());
            parametros.put("numRegistros", dataSource.size());
            
            // The filter text is added only when both dates are present and non-empty; otherwise
            // the parameter is left out of the map.
            if (filtro.getFechaInicial() != null
                    && !filtro.getFechaInicial().isEmpty()
                    && filtro.getFechaFinal() != null
                    && !filtro.getFechaFinal().isEmpty()) {

                parametros.put("filtros", "Fecha Inicial: " + filtro.getFechaInicial() + " Fecha Final: " + filtro.getFechaFinal());
            }

            ArrayList<SubReportTO> subReports = new ArrayList<>();
            SubReportTO subReport = new SubReportTO();
            subReports.add(subReport);

            // Only one subreport is attached, and the grouping flag chooses which template fills
            // it.
            if (filtro.isAgruparAlmacen())
                subReport.setJasper(new StorageRequest(session, Repository.REPORTS).setFileName(reporteAlmacen.getreporte()));
            else
                subReport.setJasper(new StorageRequest(session, Repository.REPORTS).setFileName(reporteProducto.getreporte()));

            subReport.setParametroDataSource("subDataSource");
            subReport.setParametroJasper("subreport");
            subReport.setDataSource(dataSource);

            // The main report gets a single empty row, while the real rows reach the subreport
            // through the subDataSource parameter. That is why the record count is passed
            // separately as numRegistros.
            ArrayList<ResultadoReporteExistenciasVO> dummy = new ArrayList<>();
            dummy.add(new ResultadoReporteExistenciasVO());
            reporte.setDataSource(dummy);
            reporte.setParametros(parametros);
            reporte.setSubReports(subReports);
            reporte.setJasper(jasper);

            resultado = generarXLS(reporte, archivoSalida);
        } catch (Exception e){
            resultado.setMensaje(e.getMessage());
        }

        return resultado;
    }

    /**
     * Adds the current date to the caller's parameter map, formatted as weekday, day, month and
     * year, then exports. On success resultado stays 1 and the message holds the output's file
     * system path. An ExporterException sets resultado to 0 with a fixed message; other exceptions
     * propagate to generaReporteExistenciasExcel.
     */
    private ResultadoWS generarXLS(JasperReportTO jasper, StorageRequest rutaSalida) {
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setResultado(1);

        ExcelExporter enginePdf = new ExcelExporter();
        try {
            DateUtils utils = new DateUtils();
            String fecha = utils.formatFecha(DateUtils.getFechaActual(), DateUtils.FORMAT_EEEE_dd_MMM_yyyy);
            jasper.getParametros().put("fecha", fecha);

            enginePdf.generaXLS(jasper, rutaSalida);
            resultadoWS.setMensaje(rutaSalida.getPathForFileSystem());
        } catch (ExporterException e) {
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje("Error al generar el Reporte en PDF");
        }
        return resultadoWS;
    }


    /**
     * Copies the lots of one warehouse from the remote session's database into the local one and
     * returns whatever insertBatch reports.
     */
    public boolean batchCopy(int almacenId, DBSessionTO remoteSession, DBSessionTO localSession) {
        List<ExistenciaTO> configs = this.existenciaDAO.getExistencias(almacenId, remoteSession);
        return this.existenciaDAO.insertBatch(configs, localSession);
    }
}
