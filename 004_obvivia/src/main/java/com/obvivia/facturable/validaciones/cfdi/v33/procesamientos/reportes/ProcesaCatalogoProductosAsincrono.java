/*
 * Runs the product catalogue export in the background: expired processes are purged,
 * validaReporteAsincrono decides whether to proceed, and if not only an info log is written.
 * Otherwise the report is registered through actualizaReporte, the record under the returned uuid
 * is marked generated, an output file name taken from the result message is stored, and the user
 * is notified with the uuid.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.procesamientos.reportes;

import com.obvivia.facturable.admin.utilities.FacturableNotificaciones;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReporteAsincrono;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.inboxes.enums.Prioridad;
import com.obvivia.facturable.inboxes.enums.TipoMensaje;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ConstantesBundle;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcesaCatalogoProductosAsincrono extends ReporteAsincronoAbstract
{
	private static final Logger log = LoggerFactory.getLogger(ProcesaCatalogoProductosAsincrono.class);
	
	public void generaArchivoCatalogoProductos(FiltroBusquedaProductoVO filtro, DBSessionTO session)
	{
		// The purge runs on every call, before the in-progress check.
		deleteProcesosVencidos(session);
		if (validaReporteAsincrono(filtro, TipoReporteAsincrono.CATALOGO_PRODUCTOS_ASINCORNO, session))
		{
			String titulo = "Catálogo de Productos en Xls";
			// The uuid of the registered report comes from this result's transport object; nothing
			// happens after a failed registration.
			ResultadoWS resultado = actualizaReporte(filtro, TipoReporteAsincrono.CATALOGO_PRODUCTOS_ASINCORNO, session);
			if (resultado.isSuccess())
			{
				String uuid = resultado.getTransportObject().toString();
				
				actualizaReporteAsincronoGenerado(uuid, session);
				if (resultado.isSuccess())
				{	
					// If the bundle separator is absent from the message, lastIndexOf gives -1 and
					// the whole message is stored as the file name.
					actualizaReporteAsincronoArchivoSalida(uuid, resultado.getMensaje().substring(resultado.getMensaje().lastIndexOf(Bundle.get(ConstantesBundle.CARACTER_BARRA)) + 1), session);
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
			log.info("Exportación Catálogo de Productos Asincrono (XLS) ya esta en ejecución." + filtro.toString());
		}
	}
	
}
