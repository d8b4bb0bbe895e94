/*
 * Exposes treasury operations as thin calls into the business layer: payment accounts, account
 * movements, bank reconciliations, supplier invoice payments and compensations, supplier
 * attachments and an Excel report. Every method creates its own business object per call, so
 * nothing is shared between calls. Most methods only reshape arguments before delegating. Deletion
 * of supplier payments picks a path by payment type or by group membership. Saving an attachment
 * is the longest path: it validates the type and the file name, inserts the record to obtain its
 * id, moves the uploaded temporary file into permanent storage and S3 under a name built from that
 * id, and then updates the record with the final name.
 */
package com.obvivia.facturable.fservices;

import com.obvivia.facturable.comprobantesFiscales.blImp.AnexoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.CompensacionCfdProveedorBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MovimientoCuentaBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagoProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagosMultiplesBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.CfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoAcreditacionProveedor;
import com.obvivia.facturable.comprobantesFiscales.reportes.excel.proveedores.ReporteExcelCfdProveedor;
import com.obvivia.facturable.comprobantesFiscales.to.CompensacionCfdProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.MovimientoCuentaTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AnexoTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.PagoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorFiltroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.AcreditacionCfdProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.HistorialCfdProveedorInfoVO;
import com.obvivia.facturable.contabilidad.enums.MesesBalanza;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.cuentasPago.blimp.ConciliacionBancariaBlImp;
import com.obvivia.facturable.cuentasPago.blimp.CuentaPagoBLImp;
import com.obvivia.facturable.cuentasPago.enums.TipoMovimiento;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.cuentasPago.vo.ResultadoBusquedaConciliacionBancariaVO;
import com.obvivia.facturable.custom.coexsa.bl.PresupuestoBl;
import com.obvivia.facturable.fservices.domain.tesoreria.TipoAnexo;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.StorageHelper;
import com.obvivia.facturable.toolkit.storage.io.StorageMoveRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.List;

public class TesoreriaService {
	
	/**************CUENTAS DE PAGO *****************/
	public List<CuentaPagoVO> searchCuentasPago(CuentaPagoVO entidad, DBSessionTO session) {
		CuentaPagoBLImp bl = new CuentaPagoBLImp();
		return bl.getCuentasVO(entidad, session);
	}
	
	public ResultadoWS saveCuentaPago(CuentaPagoVO entidad, int sucursalId, DBSessionTO session) {
		CuentaPagoBLImp bl = new CuentaPagoBLImp();
		// Branch and company are taken from the arguments and session, overwriting whatever the
		// caller put on the entity.
		entidad.setIdSucursal(sucursalId);
		entidad.setId(session.getIdEmpresa());
		// A positive account id means update; a null or 0 id means insert.
		if (entidad.getIdCuenta() != null && entidad.getIdCuenta() > 0)
			return bl.updateCuentaPagoVO(entidad, session);
		else
			return bl.insertCuentaPagoVO(entidad, session);
	}
	
	public ResultadoWS deleteCuentaPago(CuentaPagoVO entidad, DBSessionTO session) {
		CuentaPagoBLImp bl = new CuentaPagoBLImp();
		return bl.delete(entidad, session);
	}
	
	/**************MOVIMIENTOS DE CUENTAS DE PAGO *****************/
	public List<MovimientoCuentaTO> searchMovimientos(TipoMovimiento movimiento, CuentaPagoTO cuentaPago, LocalDate fechaInicio, LocalDate fechaFin, DBSessionTO session) {
		MovimientoCuentaBLImp bl = new MovimientoCuentaBLImp();
		// The movement type is reduced to a flag: INGRESO gives true, every other type gives
		// false.
		return bl.getMovimientos(movimiento.equals(TipoMovimiento.INGRESO), cuentaPago.getId(), fechaInicio, fechaFin, session);
	}
	
	public ResultadoWS saveMovimientoAnticipoCliente(MovimientoCuentaTO entidad, DBSessionTO session) {
		MovimientoCuentaBLImp bl = new MovimientoCuentaBLImp();
		
		return bl.insertMovimientoCuentaAnticipoCliente(entidad, entidad.getIdReferencia(), session);
	}
	
	public ResultadoWS saveMovimientoAnticipoProveedor(MovimientoCuentaTO entidad, DBSessionTO session) {
		MovimientoCuentaBLImp bl = new MovimientoCuentaBLImp();
		
		// The description is passed as a text argument and an empty string as the following one.
		return bl.insertMovimientoCuentaAnticipoProveedor(entidad, entidad.getDescripcion(), "", session);
	}
	
	public ResultadoWS saveMovimientoGeneralReferencias(MovimientoCuentaTO entidad, Boolean ingreso, DBSessionTO session) {
		MovimientoCuentaBLImp bl = new MovimientoCuentaBLImp();
		
		return bl.insertMovimientoGeneralConReferencias(entidad, ingreso, session);
	}
	
	public ResultadoWS saveMovimientoEntreCuentas(MovimientoCuentaTO entidad, DBSessionTO session) {
		MovimientoCuentaBLImp bl = new MovimientoCuentaBLImp();
		
		return bl.insertMovimientoIntercuenta(entidad, session);
	}
	/**************CONCILIACIONES BANCARIAS *****************/
	
	public List<ResultadoBusquedaConciliacionBancariaVO> searchConciliacionesBancarias(int cuentaPago, int anio, int mes, int sucursalId, DBSessionTO session) {
		ConciliacionBancariaBlImp bl = new ConciliacionBancariaBlImp();
		
		return bl.getConciliacionesBancarias(cuentaPago, anio, mes, sucursalId, session);
	}
	
	public ResultadoWS saveConciliacionBancaria(ResultadoBusquedaConciliacionBancariaVO entidad, DBSessionTO session) {
		ConciliacionBancariaBlImp bl = new ConciliacionBancariaBlImp();
		
		return bl.insertConciliacion(entidad, session);
	}
	
	public ResultadoBusquedaConciliacionBancariaVO getConciliacionBancaria(CuentaPagoTO cuentaPago, EjercicioTO ejercicio, MesesBalanza mes, DBSessionTO session) {
		ConciliacionBancariaBlImp bl = new ConciliacionBancariaBlImp();
		
		// Only the account id, the fiscal year number and the month number are passed on from the
		// three objects.
		return bl.getConciliacionBancariaEdicion(cuentaPago.getIdCuenta(), ejercicio.getEjercicio(), mes.getMesNum(), session);
	}
	
	/************CUENTAS PROVEEDORES ************/
	public HistorialCfdProveedorInfoVO getHistorialPagosCompensacionesCfdProveedor(Integer idCfdProveedor, DBSessionTO session) {
		CfdProveedorBLImp bl = new CfdProveedorBLImp();
		
		return bl.getHistorialCfdProveedorInfoVO(idCfdProveedor, session);
	}
	
	public List<CompensacionCfdProveedorTO> getCompensacionesNotaCreditoProveedor(Integer idNotaCredito, DBSessionTO session) {
		CompensacionCfdProveedorBlImp bl = new CompensacionCfdProveedorBlImp();
		
		return bl.getCompensacionesByNotaCredito(idNotaCredito, session);
	}
	
	public ResultadoWS deletePagoProveedor(AcreditacionCfdProveedorVO pago, DBSessionTO session) {
		// Both PAGO and BONIFICACION_CONTABLE are stored as supplier payments; every other type is
		// treated as a compensation.
		if (pago.getIdTipoAcreditacion() == TipoAcreditacionProveedor.PAGO.getTipo() || pago.getIdTipoAcreditacion() == TipoAcreditacionProveedor.BONIFICACION_CONTABLE.getTipo()) {
			PagoProveedorBLImp bl = new PagoProveedorBLImp();
			PagoProveedorTO pagoTO = new PagoProveedorTO();
			pagoTO.setIdPago(pago.getId());
			ResultadoWS resultado = bl.delete(pagoTO, true, true, session);
			// The related budget consumption is removed only after the payment deletion succeeded,
			// using the invoice id and the payment amount.
			if (resultado.isSuccess()) {
				PresupuestoBl presupuestoBl = new PresupuestoBl();
				presupuestoBl.eliminarPagoConsumoRelacionadoCfdProveedor(pago.getIdCfdProveedor(), pago.getImporte(), session);
			}  
			return resultado;
		} else {
			CompensacionCfdProveedorBlImp bl = new CompensacionCfdProveedorBlImp();
			return bl.deleteCompensacionCfdProveedor(pago.getId(), session);
		}
	}
	
	public ResultadoWS deletePagoUnicoProveedor(AcreditacionCfdProveedorVO data, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		// A payment that belongs to a multiple-payment group, meaning a positive group id, removes
		// the whole group; otherwise it falls back to the single-payment deletion.
		if (data.getIdPagosMultiples() != null && data.getIdPagosMultiples() > 0) {
			
			PagosMultiplesBLImp bl = new PagosMultiplesBLImp();
			
			// The factoraje flag of the payment is passed through as the group deletion's boolean
			// argument.
			if (!data.isFactoraje()) {
				resultadoWS = bl.eliminarPagosMultiples(data.getIdPagosMultiples(), false, session);
			} else {
				resultadoWS = bl.eliminarPagosMultiples(data.getIdPagosMultiples(), true, session);
			}
		} else {
			resultadoWS= deletePagoProveedor(data, session);
		}
		return resultadoWS;
	}
	
	public List<AnexoTO> getAnexosCfdProveedor(Integer idCfdProveedor, DBSessionTO session) {
		AnexoBLImp bl = new AnexoBLImp();
		// The query entity has only the supplier invoice id set, so it works as the filter.
		AnexoTO entity = new AnexoTO();
		entity.setIdCfdProveedor(idCfdProveedor);
		
		return bl.getByEntity(entity, session);
	}
	
	public ResultadoWS saveAnexoCfdProveedor(AnexoTO entidad, DBSessionTO session) {
		AnexoBLImp bl = new AnexoBLImp();
		
		CfdProveedorBLImp cfdBL = new CfdProveedorBLImp();
		
		// An unknown attachment type is rejected before any record is written or file is touched.
		TipoAnexo tipoAnexo = TipoAnexo.fromInt(entidad.getTipoAnexo());
		
		if (tipoAnexo == null) { 
			return new ResultadoWS(0,0, "Tipo Anexo invalido");
		}
		
		// The temporary file name must stay inside the temp repository. A null name fails this
		// check.
		if (!esRutaRelativa(entidad.getDirectorio())) {
			return new ResultadoWS(0,0, "Archivo Anexo invalido");
		}
		
		// The invoice's directory value names both the destination subfolder and part of the final
		// file name.
		CfdProveedorResultadoVO to = cfdBL.getCfdProveedorByIdCfd(entidad.getIdCfdProveedor(), session); 
		
		// Source of the move: the uploaded name inside the temporary repository.
		StorageRequest srO = new StorageRequest(session)
        		.setRepository(Repository.TMP)
        		.setFileName(entidad.getDirectorio());
		
		// The record is inserted before the move because other attachment types need its generated
		// id in their file name.
		ResultadoWS rsInsert = bl.insertAnexo(entidad, session);
		
		if (rsInsert.isSuccess()) {
			entidad.setIdAnexo(rsInsert.getValor());
			StorageRequest srN;
			// XML and PDF get one fixed name per invoice: with invoice id 15 and directory value
			// D, the result is "15_D.xml" or "15_D.pdf".
			if (tipoAnexo.equals(TipoAnexo.XML) || tipoAnexo.equals(TipoAnexo.PDF)) {
				srN = new StorageRequest(session)
						.setRepository(Repository.FILES)
						.setSubFolder("proveedores/" + to.getDirectorio())
						.setFileName(String.format("%s_%s.%s", 
								entidad.getIdCfdProveedor(),
								to.getDirectorio(),
								(tipoAnexo.equals(TipoAnexo.XML) ? "xml" : "pdf"))) ;
			} else {
				// Other types keep the uploaded extension and include the attachment id: with
				// invoice id 15, attachment id 42, directory value D and upload "scan.png", the
				// result is "15_42_D.png".
				srN = new StorageRequest(session)
						.setRepository(Repository.FILES)
						.setSubFolder("proveedores/" + to.getDirectorio())
						.setFileName(String.format("%s_%s_%s.%s", 
								entidad.getIdCfdProveedor(), 
								entidad.getIdAnexo(),
								to.getDirectorio(), 
								entidad.getDirectorio().substring(entidad.getDirectorio().lastIndexOf(".")+1, entidad.getDirectorio().length())));
			}
			
			StorageMoveRequest smr = new StorageMoveRequest(srO, srN);
			smr.setSendToS3(true);
			
			try {
				StorageHelper.moveFile(smr);
				// The stored directory field is replaced by the final file name so the update
				// below persists it; this reads the temporary name's extension before overwriting
				// it.
				if (tipoAnexo.equals(TipoAnexo.XML) || tipoAnexo.equals(TipoAnexo.PDF)) {
					entidad.setDirectorio(String.format("%s_%s.%s", 
							entidad.getIdCfdProveedor(), 
							to.getDirectorio(), 
							(entidad.getTipoAnexo() == 1) ? "xml" : "pdf"));
				} else {
					entidad.setDirectorio(String.format("%s_%s_%s.%s", 
							entidad.getIdCfdProveedor(), 
							entidad.getIdAnexo(),
							to.getDirectorio(), 
							entidad.getDirectorio().substring(entidad.getDirectorio().lastIndexOf(".")+1, entidad.getDirectorio().length())));
				}
			} catch (StorageException e) {
				// When the move fails, the inserted record is deleted so no attachment row is left
				// pointing at a file that was never stored.
				bl.delete(entidad, session);
				return new ResultadoWS(0,0, "Error al guardar el archivo Anexo.");
			}
			
			// Success is reported by the update's result, not by the insert's.
			return bl.update(entidad, session);
		}
		return rsInsert;
	}
	
	public ResultadoWS deleteAnexoCfdProveedor(AnexoTO entidad, DBSessionTO session) {
		AnexoBLImp bl = new AnexoBLImp();
		
		return bl.delete(entidad, session);
	}
	
	public ResultadoWS generaExcelCfdProveedor(CfdProveedorFiltroVO filtro, DBSessionTO session) {
		ReporteExcelCfdProveedor bl = new ReporteExcelCfdProveedor();
		
		return bl.generaExcelCfdProveedor(filtro, session);
	}
	
	/**
	 * Normalizes first, so "a/../b" becomes "b" and is accepted, while "a/../../b" becomes "../b"
	 * and is rejected. An absolute path, a path with a root, or a name like "." that normalizes to
	 * an empty path is also refused.
	 */
	private boolean esRutaRelativa(String nombre) {
		if (nombre == null) {
			return false;
		}
		try {
			Path ruta = Paths.get(nombre).normalize();
			return !ruta.isAbsolute() && ruta.getRoot() == null && !ruta.toString().isEmpty() && !ruta.startsWith("..");
		} catch (InvalidPathException e) {
			return false;
		}
	}
	
}
