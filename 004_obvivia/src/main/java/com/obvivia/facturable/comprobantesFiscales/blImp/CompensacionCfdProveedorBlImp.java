/*
 * Business layer for compensations between supplier invoices and supplier credit notes. The plain
 * CRUD and lookup methods build a fresh DAO on each call and delegate to it. Cancelling a
 * compensation first restores both documents through CfdProveedorBLImp, then deletes the link row
 * and writes a cancellation movement to the report history. Adding a compensation inserts the link
 * row and writes a movement.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.CompensacionCfdProveedorBl;
import com.obvivia.facturable.comprobantesFiscales.bl.proveedor.CfdProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.CfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.historico.HistoricoReporteCfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.dao.CompensacionCfdProveedorDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.CompensacionCfdProveedorDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.proveedor.EstatusCfdProveedor;
import com.obvivia.facturable.comprobantesFiscales.to.CompensacionCfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorTO;
import com.obvivia.facturable.io.CompensacionVO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;

public class CompensacionCfdProveedorBlImp implements CompensacionCfdProveedorBl {

	@Override
	public CompensacionCfdProveedorTO getById(Integer id, DBSessionTO session) {
		CompensacionCfdProveedorDAO dao=new CompensacionCfdProveedorDAOImp();
		return dao.getById(id, session);
	}

	@Override
	public ArrayList<CompensacionCfdProveedorTO> getByEntity(CompensacionCfdProveedorTO entity, DBSessionTO session) {
		CompensacionCfdProveedorDAO dao=new CompensacionCfdProveedorDAOImp();
		return dao.getByEntity(entity, session);
	}

	@Override
	public ResultadoWS insert(CompensacionCfdProveedorTO entity, DBSessionTO session) {
		CompensacionCfdProveedorDAO dao=new CompensacionCfdProveedorDAOImp();	
		return dao.insert(entity, session);
	}

	/**
	 * A NotSupportedOperation from the DAO becomes a result with code 0 and the exception's
	 * message, instead of propagating to the caller.
	 */
	@Override
	public ResultadoWS update(CompensacionCfdProveedorTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS(); 
		CompensacionCfdProveedorDAO dao=new CompensacionCfdProveedorDAOImp();	
		try {
			resultado = dao.update(entity, session);
		} catch (NotSupportedOperation e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}
		return resultado;
	}

	@Override
	public ResultadoWS delete(CompensacionCfdProveedorTO entity, DBSessionTO session) {
		CompensacionCfdProveedorDAO dao=new CompensacionCfdProveedorDAOImp();	
		return dao.delete(entity, session);
	}

	@Override
	public BigDecimal getSaldoByIdCfdProveedor(Integer idCfdProveedor, DBSessionTO session) {
		CompensacionCfdProveedorDAO dao=new CompensacionCfdProveedorDAOImp();	
		return dao.getSaldoByIdCfdProveedor(idCfdProveedor, session);
	}

	/**
	 * Both lookups call the same DAO query: true selects by credit note id, and false (in the
	 * method below) selects by invoice id. The DAO result is copied into a new ArrayList.
	 */
	@Override
	public ArrayList<CompensacionCfdProveedorTO> getCompensacionesByNotaCredito(Integer idNotaCredito, 
			DBSessionTO session) {
		CompensacionCfdProveedorDAOImp dao = new CompensacionCfdProveedorDAOImp();
		return new ArrayList<>(dao.getCompensacionesRelacionadasCfdoNC(idNotaCredito, true, session));
	}

	@Override
	public ArrayList<CompensacionCfdProveedorTO> getCompensacionesByIdCfdProveedor(Integer idCfdProveedor, 
			DBSessionTO session) {
		CompensacionCfdProveedorDAOImp dao = new CompensacionCfdProveedorDAOImp();
		return new ArrayList<>(dao.getCompensacionesRelacionadasCfdoNC(idCfdProveedor, false, session));
	}
	
	/**
	 * The order is invoice, then credit note, then the link row, then history. A result code of 0
	 * from either document update returns at once, before the link is deleted.
	 */
	@Override
	public ResultadoWS deleteCompensacionCfdProveedor(Integer idCompensacionCfdProveedor, 
			DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		CompensacionCfdProveedorTO compensacion = 
				this.getById(idCompensacionCfdProveedor, session);
		CfdProveedorBL cfdProveedorBl = new CfdProveedorBLImp();
		//Ponemos a pendiente la factura
		CfdProveedorTO cfd = cfdProveedorBl.getById(compensacion.getIdCfdProveedor(), session);
		cfd.setEstatus(EstatusCfdProveedor.PENDIENTE.getEstatus());
		//a la factura le sumamos la compensacion
		cfd.setSaldoPendiente(cfd.getSaldoPendiente().add(compensacion.getImporte()));
		cfd.setFechaPago(null);
		resultado = cfdProveedorBl.update(cfd, session);
		if (0 == resultado.getResultado()) return resultado;
		
		//Recuperamos la nota de credito para cancelar la compensacion
		CfdProveedorTO notaCredito = cfdProveedorBl.getById(
				compensacion.getIdNotaCredito(), session);
		//La nota de credito cambia a estado pendiente
		notaCredito.setEstatus(EstatusCfdProveedor.PENDIENTE.getEstatus());
		//Al saldo de la nota se le suma el importe de la compensacion
		notaCredito.setSaldoPendiente(notaCredito.getSaldoPendiente().add(compensacion.getImporte()));
		notaCredito.setFechaPago(null);
		// The credit note gets the same amount back, so its unapplied balance grows by the
		// compensation importe, mirroring the invoice.
		resultado = cfdProveedorBl.update(notaCredito, session);
		if (0 == resultado.getResultado()) return resultado;
		
		//Procedemos a eliminar la asociacion
		resultado = this.delete(compensacion, session);
		
		// The movement is keyed by the invoice id and the compensation amount. It is written
		// whatever the delete returned, and the method then returns the delete's result.
		HistoricoReporteCfdProveedorBLImp historicoBL = new HistoricoReporteCfdProveedorBLImp();
		CompensacionVO compensacionVO = new CompensacionVO();
		compensacionVO.setIdDocumento(compensacion.getIdCfdProveedor());
		compensacionVO.setImporte(compensacion.getImporte());

		historicoBL.insertMovimientoCancelacionNC(compensacionVO, session);

		
		return resultado;
	}
	
	
	/**
	 * Records a new compensation dated now, linking the credit note to the invoice named in
	 * compensacion, with its importe. Balances and statuses are not changed here. After the
	 * insert, and whatever its result, the same CompensacionVO goes to the history as a credit
	 * note movement.
	 */
	@Override
	public ResultadoWS agregaCompensacion(Integer idNotaCredito, CompensacionVO compensacion, DBSessionTO session) {
		CompensacionCfdProveedorTO to = new CompensacionCfdProveedorTO();
		to.setIdNotaCredito(idNotaCredito);
		to.setIdCfdProveedor(compensacion.getIdDocumento());
		to.setFecha(LocalDateTime.now());
		to.setImporte(compensacion.getImporte());
		ResultadoWS resultado = insert(to, session);
		
		HistoricoReporteCfdProveedorBLImp historicoBL = new HistoricoReporteCfdProveedorBLImp();
		historicoBL.insertMovimientoNC(compensacion, session);
		
		return resultado;
	}

}
