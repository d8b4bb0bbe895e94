package com.obvivia.facturable.comprobantesFiscales.bl;

import com.obvivia.facturable.admin.blImp.UsuarioExternoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.LogpartnerBLImp;
import com.obvivia.facturable.comprobantesFiscales.vo.LogPartnerVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

/**
 * Deprecated class that builds its collaborators with new on each call rather than receiving them.
 */
@Deprecated
public class PartnersBLImp {
	/**
	 * Método para recuperar el objeto DBSessionTO a partir de las credenciales del
	 * usuario.
	 */
	public DBSessionTO obtenSession(String usuario, String password) {
		UsuarioExternoBLImp bl = new UsuarioExternoBLImp();
		DBSessionTO session = null;
		// session was just set to null, so this branch always runs and every call authenticates
		// again.
		if (session == null) {
			session = bl.getDBSessionByAuthentication(usuario, password);
		}
		return session;
	}

	/**
	 * Recupera del log los archivos del cliente entre las dos fechas
	 * proporcionadas.
	 */
	public ArrayList<LogPartnerVO> getArchivosPorFecha(Integer idCliente, String fechaInicio, String fechaFin) {
		LogpartnerBLImp logPartnersBl = new LogpartnerBLImp();
		// The empty string is passed as the second filter argument, leaving only client and dates
		// to narrow the log.
		return logPartnersBl.getArchivosFromLog(idCliente, "", fechaInicio, fechaFin);
	}

	/**
	 * Recupera un string con el detalle pero cada elemento de la lista seguido de
	 * un salto de linea
	 */
	public String getStringArchivosPorFecha(Integer idCliente, String fechaInicio, String fechaFin) {
		StringBuilder archivos = new StringBuilder("");
		ArrayList<LogPartnerVO> archivosList = getArchivosPorFecha(idCliente, fechaInicio, fechaFin);
		// Each entry adds its info plus a newline, so the result ends with a newline; an empty
		// list gives an empty string.
		for (LogPartnerVO vo : archivosList) {
			archivos.append(vo.getInfo()).append("\n");
		}
		return archivos.toString();
	}

}
