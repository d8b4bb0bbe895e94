/*
 * Builds the customer catalogue as an Excel file in the background and reports the outcome to the
 * user as a notification. Expired processes are purged first, then validaReporteAsincrono decides
 * whether to proceed; if not, only an info log is written. Otherwise the report is registered,
 * GeneraExcel builds the file, the record is marked generated, and on success the output file name
 * is stored and a download notice with the uuid is sent, else an error notice.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes;

import com.obvivia.facturable.admin.utilities.FacturableNotificaciones;
import com.obvivia.facturable.cliente.vo.ClienteBusquedaVO;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReporteAsincrono;
import com.obvivia.facturable.comprobantesFiscales.sellado.GeneraExcel;
import com.obvivia.facturable.inboxes.enums.Prioridad;
import com.obvivia.facturable.inboxes.enums.TipoMensaje;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ConstantesBundle;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcesaCatalogoClientesAsincrono extends ReporteAsincronoAbstract
{
	private static final Logger log = LoggerFactory.getLogger(ProcesaCatalogoClientesAsincrono.class);
	
	public void generaArchivoCatalogoClientes(ClienteBusquedaVO filtro, DBSessionTO session)
	{
		deleteProcesosVencidos(session);
		if (validaReporteAsincrono(filtro, TipoReporteAsincrono.CATALOGO_CLIENTES_ASINCORNO, session))
		{
			String titulo = "Catálogo de Clientes en Xls";
			ResultadoWS resultado = actualizaReporte(filtro, TipoReporteAsincrono.CATALOGO_CLIENTES_ASINCORNO, session);
			if (resultado.isSuccess())
			{
				String uuid = resultado.getTransportObject().toString();
				
				GeneraExcel generaExcel = new GeneraExcel();
				resultado = generaExcel.generaExcelCliente(filtro, session);
				
				// Runs before the Excel result is checked, so the record is marked generated even
				// when the file could not be built.
				actualizaReporteAsincronoGenerado(uuid, session);
				if (resultado.isSuccess())
				{	
					// The Excel result message is treated as a path and only the text after the
					// last bundle separator is kept; if the separator is absent, lastIndexOf gives
					// -1 and the whole message is kept.
					actualizaReporteAsincronoArchivoSalida(uuid, resultado.getMensaje().substring(resultado.getMensaje().lastIndexOf(Bundle.get(ConstantesBundle.CARACTER_BARRA)) + 1), session);
					// The format yields " [UUID: abc ] " for a uuid of abc, appended to the
					// success text.
					FacturableNotificaciones.notificarPorUsuario(TipoMensaje.EJECUCION, session.getIdUsuario(), titulo, "Archivo generado Exitosamente. dar click en Descargar."+String.format("%s %s %s"," [UUID:",uuid,"] "), Prioridad.PRIORIDAD_BAJA, session);
				}
				else
				{
					FacturableNotificaciones.notificarPorUsuario(TipoMensaje.EJECUCION, session.getIdUsuario(), titulo, "Error: "+resultado.getMensaje(), Prioridad.PRIORIDAD_BAJA, session);
				}
			}
		}
		else
		{
			log.info("Exportación Catálogo de Clientes Asincrono (XLS) ya esta en ejecución." + filtro.toString());
		}
	}
	
}
