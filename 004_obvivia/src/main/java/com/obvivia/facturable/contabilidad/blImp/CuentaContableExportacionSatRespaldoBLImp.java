package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.CuentaContableExportacionSatDAOImp;
import com.obvivia.facturable.contabilidad.daoImp.CuentaContableSaldoExportacionSatDAOImp;
import com.obvivia.facturable.contabilidad.daoImp.ReporteDiotExportacionSatDAOImp;
import com.obvivia.facturable.contabilidad.to.CuentaContableExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableSaldoExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.ReporteDiotExportacionSatTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads the complete SAT export tables for backup, with no filter by export.
 */
public class CuentaContableExportacionSatRespaldoBLImp {
	
	/**
	 * Obtiene los registros de cuentas contables de exportación sat para respaldo
	 * @param session
	 * @return
	 * @throws IOException
	 */
	public ArrayList<CuentaContableExportacionSatTO> getCuentaContableExportacionRespaldo(DBSessionTO session) throws IOException
	{
		// An empty TO is used as the filter, so getByEntity is given no criteria to narrow the
		// result.
		return new CuentaContableExportacionSatDAOImp().getByEntity(new CuentaContableExportacionSatTO(), session);
	}	
	
	/**
	 * Obtiene los registros de saldos de cuentas contables de exportación sat para respaldo
	 * @param session
	 * @return
	 * @throws IOException
	 */
	public ArrayList<CuentaContableSaldoExportacionSatTO> getCuentaContableSaldoExportacionRespaldo(DBSessionTO session) throws IOException
	{
        
		// Same empty-entity pattern as the account backup, applied to the balance rows.
		return new CuentaContableSaldoExportacionSatDAOImp().getByEntity(new CuentaContableSaldoExportacionSatTO(), session);
	}


	/**
	 * Obtiene los registros del reporte diot de exportación sat para respaldo
	 * @param session
	 * @return
	 * @throws IOException
	 */
	public ArrayList<ReporteDiotExportacionSatTO> getReporteDiotExportacionRespaldo(DBSessionTO session) throws IOException
	{
		
		// Same empty-entity pattern, applied to the DIOT report rows.
		return new ReporteDiotExportacionSatDAOImp().getByEntity(new ReporteDiotExportacionSatTO(), session);
	}
	
}
