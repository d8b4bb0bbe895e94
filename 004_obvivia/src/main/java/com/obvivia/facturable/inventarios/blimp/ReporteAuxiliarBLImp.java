/*
 * Builds the inventory auxiliary report: for each warehouse and product with incoming movements it
 * combines an opening balance, incoming and outgoing quantities and the resulting net.
 * getReporteAuxiliar reads monthly opening balances through ExistenciaMensualBLImp and the
 * incoming and outgoing totals through ReporteAuxiliarDAOImp and merges them in memory.
 * generaReporteExistenciasExcel feeds those rows, with company data and the first configured
 * report template, to generarXLS, which adds the current date and writes an XLS file to temporary
 * storage; on success the message holds that file's path.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.empresa.bl.EmpresaBL;
import com.obvivia.facturable.empresa.bl.EmpresaReporteBL;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaReporteBLImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.EmpresaReporteTO;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.inventarios.bl.ExistenciaMensualBL;
import com.obvivia.facturable.inventarios.daoimp.ReporteAuxiliarDAOImp;
import com.obvivia.facturable.inventarios.to.ExistenciaMensualTO;
import com.obvivia.facturable.inventarios.vo.FiltroReporteAuxiliarVO;
import com.obvivia.facturable.inventarios.vo.ReporteAuxiliarVO;
import com.obvivia.facturable.toolkit.exporters.ExcelExporter;
import com.obvivia.facturable.toolkit.exporters.ExporterException;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.JasperReportTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReporteAuxiliarBLImp 
{

    private ReporteAuxiliarDAOImp dao   = new ReporteAuxiliarDAOImp();
    
    /**
     * Opening balances are read only when both ejercicio and mes are positive; otherwise the map
     * stays empty and every row opens at zero.
     */
    public ArrayList<ReporteAuxiliarVO> getReporteAuxiliar( FiltroReporteAuxiliarVO filtro,
                                                            DBSessionTO session)
    {
    	ExistenciaMensualBL existeciaMensualBL= new ExistenciaMensualBLImp();
        Map<String, BigDecimal> iniciales = new HashMap<>();
        if ( filtro.getEjercicio() != null && filtro.getEjercicio().intValue() > 0 &&
             filtro.getMes() != null && filtro.getMes().intValue() > 0 )
        {
        	ExistenciaMensualTO filtroMensual = new ExistenciaMensualTO();
        	filtroMensual.setAnio( filtro.getEjercicio() );
        	filtroMensual.setMes( filtro.getMes());
            iniciales = existeciaMensualBL.getExistenciasAntesDe(filtroMensual, session);
        }
                                                                
    	ArrayList<ReporteAuxiliarVO> entradas = dao.getEntradas(filtro, session);
    	ArrayList<ReporteAuxiliarVO> salidas = dao.getSalidas(filtro, session);
        
        String key = null;
        // Only rows from the incoming list are returned, so a product with outgoing but no
        // incoming movement in the filter gets no row.
        for(ReporteAuxiliarVO entrada: entradas )
        {
            // Las existencias iniciales se indexan por "idAlmacen,idProducto"
            key = entrada.getIdAlmacen() + "," + entrada.getIdProducto();
            if ( iniciales.containsKey( key ) )
            {
                entrada.setInicial( iniciales.get( key ) );
            }
            else
            {
                entrada.setInicial(BigDecimal.ZERO);
            }
            // With no outgoing rows the net is opening plus incoming.
            entrada.setNeto( entrada.getInicial().add( entrada.getEntrada() ) );
            entrada.setSalida(BigDecimal.ZERO);
            // A linear scan per incoming row; if several outgoing rows match, the last one
            // replaces the others instead of being added to them.
            for(ReporteAuxiliarVO salida : salidas )
            {
                if ( entrada.getIdAlmacen().equals( salida.getIdAlmacen()  ) &&
                     entrada.getIdProducto().equals( salida.getIdProducto() ))
                {
                    entrada.setSalida( salida.getSalida() );
                    // Example: inicial 10, entrada 5, salida 3 give neto 10+5−3 = 12.
                    entrada.setNeto( entrada.getInicial().add(entrada.getEntrada()).subtract(entrada.getSalida()) );
                }
            }
                  
        }
    	
    	return entradas;
    }
    

    
    /**
     * The message of the returned ResultadoWS is the output file path on success or an error text
     * on failure.
     */
    public ResultadoWS generaReporteExistenciasExcel( FiltroReporteAuxiliarVO filtro,
                                                      DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        EmpresaBL empresaBL = new EmpresaBLImp();
        EmpresaReporteBL reporteBL = new EmpresaReporteBLImp();

        // Built outside the try, so an exception while reading the data is not turned into an
        // error message here.
        ArrayList<ReporteAuxiliarVO> dataSource = getReporteAuxiliar( filtro, session);

        try {
            EmpresaTO empresa = empresaBL.getEmpresaById(session.getIdEmpresa());
            List<EmpresaReporteTO> reportes = reporteBL
                    .getEmpresaReportes(TiposComprobante.REPORTE_AUXILIAR_INVENTARIOS.getTipo(), session);
            
            // Only the first template configured for this report type is used, both for the title
            // and for the XLS template file.
            EmpresaReporteTO templatePrincipal = reportes.get(0);

            StorageRequest jasper = new StorageRequest(session, Repository.REPORTS).setFileName(reportes.get(0).getReporteXLS());
            // Each call writes to the same fixed name in the reportes_inventarios folder of
            // temporary storage.
            StorageRequest archivoSalida = new StorageRequest(session, Repository.TMP)
                    .setSubFolder("reportes_inventarios")
                    .setFileName("reporte_existencias.xls");
                
            JasperReportTO reporte = new JasperReportTO();
            Map<String, Object> parametros = new HashMap<String, Object>();
            
            parametros.put("empresaDomicilio", empresa.getColonia() + " " + empresa.getCalle() + " " + empresa.getNumExterior());
            parametros.put("empresaNombre", empresa.getRazonSocial());
            parametros.put("empresaRFC", empresa.getRfc());
            parametros.put("tituloReporte", templatePrincipal.getencabezado());
            parametros.put("numRegistros", dataSource.size());
            
            // The filter text is added only when both ejercicio and mes are positive, the same
            // condition that enables opening balances.
            if(filtro.getEjercicio() != null && filtro.getEjercicio() > 0 &&
               filtro.getMes() != null    && filtro.getMes() > 0) {
            
            parametros.put("filtros", "Ejercicio: " + filtro.getEjercicio() + " Mes: " + filtro.getMes());
            
            }
             
            reporte.setDataSource(dataSource);
            reporte.setParametros(parametros);
            reporte.setJasper(jasper);

            resultado =  generarXLS(reporte, archivoSalida);
        } catch (Exception e) {
            // Only the message is set; the result code stays as the default ResultadoWS holds it.
            resultado.setMensaje(e.getMessage());
        }

        return resultado;
    }
    
    
    /**
     * Adds the current date as the "fecha" parameter to the map it is given, then exports; an
     * ExporterException gives resultado 0, other exceptions reach the caller.
     */
    private ResultadoWS generarXLS(JasperReportTO jasper, StorageRequest rutaSalida) {
        ResultadoWS resultadoWS = new ResultadoWS();
        resultadoWS.setResultado(1);
        ExcelExporter enginePdf = new ExcelExporter();
        try {
            DateUtils utils = new DateUtils();
            String fecha = utils.formatFecha(DateUtils.getFechaActual(),
                    DateUtils.FORMAT_EEEE_dd_MMM_yyyy);
            jasper.getParametros().put("fecha", fecha);
            enginePdf.generaXLS(jasper, rutaSalida);
            resultadoWS.setMensaje(rutaSalida.getPathForFileSystem());
        } catch (ExporterException e) {
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje("Error al generar el Reporte en PDF");
        }
        return resultadoWS;

    }

}
