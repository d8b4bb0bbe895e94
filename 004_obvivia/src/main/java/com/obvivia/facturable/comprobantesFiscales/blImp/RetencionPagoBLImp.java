/*
 * Generates, stores and reads withholding-payment vouchers (RIP) on top of the shared comprobante
 * base class. Storage goes to RetencionPagoDAOImp and document building to
 * ComprobanteFiscalRetencionPago, which is always fixed at version CFDRIPv1. generaComprobante
 * runs the whole chain inside one transaction: procesaCompra, iniciarTransaccion, data completion,
 * storage of the header and its taxes through almacenaComprobante, generation,
 * terminarGeneracionComprobante, a timbrado log entry, and finally commit. The read methods
 * getById and buscar attach each voucher's retained taxes from ImpuestoRetenidoBLImp after the DAO
 * load. Each method creates its own DAO and service objects per call.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.autenticacion.excepciones.FolioFacturableException;
import com.obvivia.facturable.comprobantesFiscales.VersionComprobante;
import com.obvivia.facturable.comprobantesFiscales.bl.LogTimbradoBL;
import com.obvivia.facturable.comprobantesFiscales.daoImp.RetencionPagoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.comprobantesFiscales.rif.EstatusRIP;
import com.obvivia.facturable.comprobantesFiscales.enums.timbrado.MetodoUsadoCliente;
import com.obvivia.facturable.comprobantesFiscales.impl.ComprobanteFiscalRetencionPago;
import com.obvivia.facturable.comprobantesFiscales.timbrado.TimbradoExcepcion;
import com.obvivia.facturable.comprobantesFiscales.timbrado.operaciones.OperacionTimbrado;
import com.obvivia.facturable.comprobantesFiscales.to.CfdiTimbradoTO;
import com.obvivia.facturable.comprobantesFiscales.to.RetencionPagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.RetencionPagoVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ComprobanteServiceBundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.notifications.Notifier;
import com.obvivia.facturable.toolkit.notifications.SNSTopics;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RetencionPagoBLImp extends AbstractComprobanteBL<RetencionPagoTO>
{
	private static final Logger logger = LoggerFactory.getLogger(RetencionPagoBLImp.class);

	/**
	 * Inserts only the header row; almacenaComprobante reads the returned valor as the new record
	 * id and passes it on when it inserts the taxes.
	 */
	public ResultadoWS insert(RetencionPagoTO retencionPago, DBSessionTO session)
	{
		RetencionPagoDAOImp dao = new RetencionPagoDAOImp();

		return dao.insert(retencionPago, session);
	}

	/**
	 * Returns resultado 1 with the new id in valor on success, or resultado 0 with a message on
	 * failure. Each step that reports a failed ResultadoWS is turned into a thrown Exception, so
	 * every failure ends in one of the catch blocks below and every returning path sets
	 * resultadoGeneracion.
	 */
	public ResultadoWS generaComprobante(RetencionPagoVO captura, DBSessionTO session)
	{
		ResultadoWS resultadoGeneracion = null;
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(ComprobanteServiceBundle.COMPROBANTE_EXITO));
		Integer idRetencionPago = 0;
		LogTimbradoBL logTimbradoBl = new LogTimbradoBLImp();

		try
		{
			// Runs before iniciarTransaccion, so a failure here reaches the catch blocks before
			// any voucher data is built.
			procesaCompra(session);
			iniciarTransaccion(session);
			ComprobanteFiscalRetencionPago service = new ComprobanteFiscalRetencionPago(VersionComprobante.VersionesComprobante.CFDRIPv1);
			RetencionPagoVO comprobanteCompleto = service.getDatosComprobante(captura, session);
			resultado = almacenaComprobante(comprobanteCompleto, session);

			if (!isResultadoExitoso(resultado))
			{
				throw new Exception(resultado.getMensaje());
			}

			// almacenaComprobante leaves the new header id in valor. It must be set on the voucher
			// before generation, and the same id is passed to terminarGeneracionComprobante
			// afterwards.
			idRetencionPago = resultado.getValor();
			comprobanteCompleto.setIdRetencionPago(idRetencionPago);
			resultadoGeneracion = service.generaComprobante(comprobanteCompleto, session);

			if (!isResultadoExitoso(resultadoGeneracion))
			{
				throw new Exception(resultadoGeneracion.getMensaje());
			}

			// The result from almacenaComprobante becomes the returned value, so it is reset to
			// success with the id and the standard success message.
			resultado.setResultado(1);
			resultado.setValor(idRetencionPago);
			resultado.setMensaje(Bundle.get(ComprobanteServiceBundle.COMPROBANTE_EXITO));
			ResultadoWS resultadoTerminado = terminarGeneracionComprobante(comprobanteCompleto.getIdRetencionPago(), session);

			if (!isResultadoExitoso(resultadoTerminado))
			{
				throw new Exception(resultadoTerminado.getMensaje());
			}

			// Code 1 is logged for success, and commit runs only after every step above has
			// succeeded.
			logTimbradoBl.insertar(1, MetodoUsadoCliente.GENERA_COMPROBANTE_RIF, OperacionTimbrado.FACTURACION, session);
			commit();
			resultadoGeneracion = resultado;
		}
		catch (TimbradoExcepcion e)
		{
			// Message choice: with no code, the service gave no answer. Code "0" appends the
			// exception message. Any other code uses razonPac when it is non-empty and otherwise
			// falls back to "ERROR " plus the code, e.g. "ERROR 305".
			logger.error(e.getMessage());
			resultadoGeneracion = new ResultadoWS();
			resultadoGeneracion.setResultado(0);

			if (e.getCodigoError() == null)
			{
				resultadoGeneracion.setMensaje("ERROR, No responde el servicio de timbrado");
			}
			else
			{
				if (e.getCodigoError().equals("0"))
				{
					resultadoGeneracion.setMensaje("ERROR en el servicio de timbrado: " + e.getMessage());
				}
				else
				{
					if (e.getRazonPac() != null && e.getRazonPac().length() > 0)
					{
						resultadoGeneracion.setMensaje(e.getRazonPac());
					}
					else
					{
						resultadoGeneracion.setMensaje("ERROR " + e.getCodigoError());

					}
				}
			}
			// The log uses 0 when there is no code or the code is not numeric.
			logTimbradoBl.insertar(codigoLog(e.getCodigoError()), MetodoUsadoCliente.GENERA_COMPROBANTE_RIF, OperacionTimbrado.FACTURACION, session);
			// commit runs before rollbackManualFolio. If commit throws SQLException,
			// rollbackManualFolio is skipped and the error is only logged. This path neither calls
			// rollback nor sends a notification.
			try
			{
				commit();
				rollbackManualFolio(session);
			}
			catch (SQLException e1)
			{
				logger.error(e1.getMessage(), e1);
			}
		}
		catch (FolioFacturableException ffe)
		{
			// This path returns only the exception message; it does not undo the folio, roll back
			// or notify.
			logger.debug(ffe.getMessage());
			resultadoGeneracion = new ResultadoWS();
			resultadoGeneracion.setResultado(0);
			resultadoGeneracion.setMensaje(ffe.getMessage());
		}
		catch (Exception e)
		{
			// Any other failure, including the failed results turned into exceptions above, ends
			// here. The folio is undone manually first, then a ROLLBACK notification naming the
			// client, company and message is sent, and only then is the transaction rolled back.
			logger.error(e.getMessage());
			resultadoGeneracion = new ResultadoWS();
			resultadoGeneracion.setResultado(0);
			resultadoGeneracion.setMensaje(e.getMessage());
			rollbackManualFolio(session);
			Notifier notifier = new Notifier();
			notifier.sendNotification(SNSTopics.ROLLBACK, "Rollback", "Se hizo rollback al generar el documento RIP del cliente: " + session.getidCliente() + " idEmpresa: " + session.getIdEmpresa() + " mensaje: " + e.getMessage());
			rollback("Rollback al generar un RIP");
		}

		return resultadoGeneracion;
	}

	/**
	 * Converts the timbrado error code into the log's integer, e.g. "301" to 301 and "E12" to 0.
	 * Integer.parseInt also throws NumberFormatException for null, so null needs no separate
	 * check.
	 */
	private static int codigoLog(String codigo)
	{
		try
		{
			return Integer.parseInt(codigo);
		}
		catch (NumberFormatException nfe)
		{
			return 0;
		}
	}

	/**
	 * Stores the header with status EMITIDO, which is written into the passed capture itself, then
	 * stores the retained taxes under the new header id; taxes are skipped when the list is empty.
	 * It returns the header result, which carries the new id in valor, unless the tax insert
	 * fails; in that case the tax failure is returned and generaComprobante aborts.
	 */
	private ResultadoWS almacenaComprobante(RetencionPagoVO captura, DBSessionTO session)
	{

		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INFO_INSERTAR));

		captura.setIdEstatus(EstatusRIP.EMITIDO.getEstatus());
		RetencionPagoTO to = new RetencionPagoTO(captura);
		resultado = insert(to, session);

		if (isResultadoExitoso(resultado))
		{
			ImpuestoRetenidoBLImp impuestoRetenidoBl = new ImpuestoRetenidoBLImp();

			if (!generalUtils.listIsEmpty(captura.getImpuestos()))
			{
				ResultadoWS resultadoInsertImpuestos = impuestoRetenidoBl.insert(captura.getImpuestos(), Integer.valueOf(resultado.getValor()), session);

				if (!isResultadoExitoso(resultadoInsertImpuestos))
				{
					resultado = resultadoInsertImpuestos;
				}
			}
		}

		return resultado;
	}

	/**
	 * Each call builds a new CFDRIPv1 service; regenera is passed through unchanged.
	 */
	public ResultadoWS generaPDF(RetencionPagoVO comprobante, Boolean regenera, DBSessionTO session)
	{
		ComprobanteFiscalRetencionPago service = new ComprobanteFiscalRetencionPago(VersionComprobante.VersionesComprobante.CFDRIPv1);

		return service.generaPDF(comprobante, regenera, session);
	}

	public ResultadoWS generaXML(RetencionPagoVO comprobante, DBSessionTO session)
	{
		ComprobanteFiscalRetencionPago service = new ComprobanteFiscalRetencionPago(VersionComprobante.VersionesComprobante.CFDRIPv1);

		return service.generaXML(comprobante, session);
	}

	public ResultadoWS generaZipDocumentos()
	{

		return null;
	}

	/**
	 * Loads the stored row through getById_2, then fills in its retained taxes using the loaded
	 * voucher's own id.
	 */
	public RetencionPagoVO getById(Integer id, DBSessionTO session)
	{
		RetencionPagoDAOImp dao = new RetencionPagoDAOImp();
		RetencionPagoTO to = dao.getById_2(id, session);
		RetencionPagoVO vo = new RetencionPagoVO(to);
		ImpuestoRetenidoBLImp impuestoRetenidoBl = new ImpuestoRetenidoBLImp();
		vo.setImpuestos(impuestoRetenidoBl.getImpuestosRetenidosByIdRetencionPago(vo.getIdRetencionPago(), session));
		return vo;
	}

	public CfdiTimbradoTO getCfdiTimbradoByUUID(String uuid, DBSessionTO session)
	{
		RetencionPagoDAOImp dao = new RetencionPagoDAOImp();

		return dao.getCfdiTimbradoByUUID(uuid, session);

	}

	public CfdiTimbradoTO getCfdiTimbrado(int cfdiId, DBSessionTO session)
	{
		RetencionPagoDAOImp dao = new RetencionPagoDAOImp();

		return dao.getCfdiTimbrado(cfdiId, session);
	}

	public ResultadoWS insertTimbrado(CfdiTimbradoTO cfdiTimbradoTO, DBSessionTO session)
	{
		RetencionPagoDAOImp dao = new RetencionPagoDAOImp();

		return dao.insertTimbrado(cfdiTimbradoTO, session);
	}

	public ResultadoWS setTimbreStatus(Integer idRetencionPago, Integer idEstatus, DBSessionTO session)
	{
		RetencionPagoDAOImp dao = new RetencionPagoDAOImp();

		return dao.setTimbreStatus(idRetencionPago, idEstatus, session);
	}

	/**
	 * generaComprobante calls this with the new id after generation succeeds and before the log
	 * entry and commit.
	 */
	public ResultadoWS terminarGeneracionComprobante(Integer idRetencionPago, DBSessionTO session)
	{
		RetencionPagoDAOImp dao = new RetencionPagoDAOImp();

		return dao.terminarGeneracionComprobante(idRetencionPago, session);
	}

	/**
	 * Each voucher found triggers its own tax lookup, so a search returning n vouchers makes n
	 * further calls; an empty result is returned without lookups.
	 */
	public ArrayList<RetencionPagoVO> buscar(FiltroBusquedaComprobanteVO filtro, DBSessionTO session)
	{
		RetencionPagoDAOImp dao = new RetencionPagoDAOImp();
		ArrayList<RetencionPagoVO> retenciones = dao.getByFiltro(filtro, session);

		if (!generalUtils.listIsEmpty(retenciones))
		{
			ImpuestoRetenidoBLImp impuestoRetenidoBl = new ImpuestoRetenidoBLImp();

			for (RetencionPagoVO r : retenciones)
			{
				r.setImpuestos(impuestoRetenidoBl.getImpuestosRetenidosByIdRetencionPago(r.getIdRetencionPago(), session));
			}
		}

		return retenciones;
	}

	public ResultadoWS enviarRIPByEmail(Integer idRetencionPago, ArrayList<String> direcciones, DBSessionTO session)
	{
		return null;
	}

}
