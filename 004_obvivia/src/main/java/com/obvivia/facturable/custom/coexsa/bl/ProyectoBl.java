/*
 * Project business logic: saving a project with its budget lines and partidas, loading it with its
 * budgets, and recording progress per partida. Saving progress stores one avance row per partida.
 * It then moves the project to TERMINADO when nothing is pending, or from APROBADO to PARCIAL
 * otherwise. It can also build an invoice capture object from the new progress and hand it to
 * Cfdi33BLImp for asynchronous generation.
 */
package com.obvivia.facturable.custom.coexsa.bl;

import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.Exportacion;
import com.obvivia.facturable.comprobantesFiscales.blImp.FormaDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MetodoDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoImpuestoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.v33.Cfdi33BLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReceptor;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.custom.coexsa.dao.PresupuestoDao;
import com.obvivia.facturable.custom.coexsa.dao.ProyectoDao;
import com.obvivia.facturable.custom.coexsa.dao.ProyectoPartidaAvanceDao;
import com.obvivia.facturable.custom.coexsa.dao.ProyectoPartidaDao;
import com.obvivia.facturable.custom.coexsa.model.FiltroProyecto;
import com.obvivia.facturable.custom.coexsa.model.PartidaAvanceVO;
import com.obvivia.facturable.custom.coexsa.model.Proyecto;
import com.obvivia.facturable.custom.coexsa.model.ProyectoAvanceVO;
import com.obvivia.facturable.custom.coexsa.model.ProyectoEstatus;
import com.obvivia.facturable.custom.coexsa.model.ProyectoPartida;
import com.obvivia.facturable.custom.coexsa.model.ProyectoPartidaAvance;
import com.obvivia.facturable.custom.coexsa.model.ProyectoPresupuesto;
import com.obvivia.facturable.custom.coexsa.model.TipoPartida;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.blimp.SucursalBLImp;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProyectoBl {
	
	private static final Logger logger = LoggerFactory.getLogger(ProyectoBl.class);

	private final ProyectoDao dao;
	private final PresupuestoDao presupuestoDao;
	private final ProyectoPartidaAvanceDao avanceDao;
	private final ProyectoPartidaDao partidaDao;
	
	public ProyectoBl() {
		this.dao = new ProyectoDao();
		this.presupuestoDao = new PresupuestoDao();
		this.avanceDao = new ProyectoPartidaAvanceDao();
		this.partidaDao = new ProyectoPartidaDao();
	}
	
	/**
	 * The value of the project insert result becomes the project id on each budget line. Budget
	 * lines are saved only after a successful insert, and their own results do not affect the
	 * returned result.
	 */
	public ResultadoWS insert(Proyecto to, DBSessionTO session) {
		ResultadoWS rw = this.dao.insert(to, session);
		if(rw.isSuccess()) {
			for(ProyectoPresupuesto pres: to.getPresupuestos()) {
				pres.setProyectoId(rw.getValor());
				this.presupuestoDao.insert(pres, session);
			}
		}
		return rw;
	}
	
	/**
	 * After the header update, child rows are handled by the status carried in the input. BORRADOR
	 * replaces all partidas and budget lines, APROBADO and PARCIAL only add new extra ones, and
	 * any other status leaves children untouched.
	 */
	public ResultadoWS update(Proyecto to, DBSessionTO session) {
		ResultadoWS rw = this.dao.update(to, session);
		if(rw.isSuccess()) {	
			if(to.getEstatus().equals(ProyectoEstatus.BORRADOR)) {
				// Delete-then-insert: every partida in the input is written again, so rows missing
				// from the input are gone afterwards.
				this.partidaDao.deleteByProyeco(to.getId(), session);
				for(ProyectoPartida partida: to.getPartidas()) {
					partida.setProyectoId(to.getId());
					this.partidaDao.insert(partida, session);	
				}
				this.presupuestoDao.deletePresupuestoByProyecto(to.getId(), session);
				for(ProyectoPresupuesto pres: to.getPresupuestos()) {
					this.presupuestoDao.insert(pres, session);
				}	
			}
			else if(to.getEstatus().equals(ProyectoEstatus.APROBADO) || to.getEstatus().equals(ProyectoEstatus.PARCIAL)) {
				// Only partidas of type ADICIONAL or COMPLEMENTARIA with id 0 (not yet stored) are
				// inserted; existing rows and other types are not modified here. Example: an
				// ADICIONAL partida with id 12 is skipped, one with id 0 is inserted.
				for(ProyectoPartida par: to.getPartidas()) {
					if((par.getTipo().equals(TipoPartida.ADICIONAL) || par.getTipo().equals(TipoPartida.COMPLEMENTARIA)) && par.getId() == 0) {
						this.partidaDao.insert(par, session);							
					}
				}	
				for(ProyectoPresupuesto pres: to.getPresupuestos()) {
					if((pres.getTipo().equals(TipoPartida.ADICIONAL) || pres.getTipo().equals(TipoPartida.COMPLEMENTARIA)) && pres.getId() == 0) {
						this.presupuestoDao.insert(pres, session);							
					}
				}
			}
		}
		return rw;
	}
	
	public ResultadoWS updateEstatus(Proyecto to, DBSessionTO session) {
		return this.dao.updateEstatus(to, session);
	}
	
	public List<Proyecto> getProyectosActivos(DBSessionTO session){
		return this.dao.getProyectosActivos(session);
	}
	
	/**
	 * Combines the project header with its budget lines, which come from a separate query.
	 */
	public Proyecto getProyectoById(int id, DBSessionTO session) {
		Proyecto to = this.dao.getProyectoById(id, session);
		to.setPresupuestos(this.presupuestoDao.getPresupuestoByProyecto(id, session));
		return to;
	}
	
	public List<Proyecto> getProyectosBySearch(FiltroProyecto filtro, DBSessionTO session){
		return this.dao.getProyectosBySearch(filtro, session);
	}
	
	@SuppressWarnings("unused")
	private BigDecimal calcularImpuesto(int productoId, BigDecimal importe, DBSessionTO session) {
		ProductoImpuestoBLImp productoImpuestoBL = new ProductoImpuestoBLImp();
		List<ProductoImpuestoTO> imps = productoImpuestoBL.getProductoImpuestosById(productoId, session);
		BigDecimal tra = BigDecimal.ZERO;
		BigDecimal ret = BigDecimal.ZERO;
		for(ProductoImpuestoTO imp: imps) {
			if(imp.getImpuesto().getTasa().compareTo(BigDecimal.ZERO)> 0) {
				if(imp.getTipoImpuesto().equals(TipoImpuesto.TRASLADO)) {
					tra = tra.add(importe.multiply(imp.getImpuesto().getTasa().divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP)));
				} else {
					ret = ret.add(importe.multiply(imp.getImpuesto().getTasa().divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP)));
				}
			}
		}
		return tra.subtract(ret);
	}
	
	public ProyectoAvanceVO getProyectoAvanceById(int id, DBSessionTO session) {
		return this.dao.getProyectoAvanceById(id, session);
	}

	/**
	 * Progress rows are written one per partida in list order. The first failed insert is returned
	 * at once, before any status change or invoice, and rows inserted before it are not undone
	 * here.
	 */
	public ResultadoWS guardarAvanceProyecto(ProyectoAvanceVO proyecto, boolean facturar, DBSessionTO session) {
		ProyectoPartidaAvanceDao avanceDao = new ProyectoPartidaAvanceDao();
		boolean terminado = true;	
		for(PartidaAvanceVO partida: proyecto.getPartidas()) {
			// compareTo is used so a pendiente of 0.00 counts as zero; with an empty partida list
			// terminado stays true.
			if(partida.getPendiente().compareTo(BigDecimal.ZERO)!= 0) {
				terminado = false;
			}
			ProyectoPartidaAvance pto = new ProyectoPartidaAvance(partida);
			ResultadoWS rw = avanceDao.insert(pto, session);
			if(!rw.isSuccess()) {
				return rw;
			}
		}
		if(terminado) {
			Proyecto to = new Proyecto();
			to.setId(proyecto.getId());
			to.setEstatus(ProyectoEstatus.TERMINADO);
			this.dao.updateEstatus(to, session);
		}
		else {
			// Only an APROBADO project moves to PARCIAL; a project already PARCIAL or in another
			// status keeps its status.
			if(proyecto.getEstatus().equals(ProyectoEstatus.APROBADO)) {
				Proyecto to = new Proyecto();
				to.setId(proyecto.getId());
				to.setEstatus(ProyectoEstatus.PARCIAL);
				this.dao.updateEstatus(to, session);				
			}
		}
		// With facturar set, the result is the invoice generation result instead of the fixed save
		// message.
		if(facturar) {
			return generaFacturaAvance(proyecto, session);

		}
		else {
			return new ResultadoWS(1,0,"Guardado exitoso");
		}
		
	}
	
	/**
	 * A FolioException raised while assembling the comprobante, such as when no invoicing series
	 * exists, becomes a result with code 0 and a message about missing stamping folios.
	 */
	private ResultadoWS generaFacturaAvance(ProyectoAvanceVO proyecto, DBSessionTO session){
		try {
			ComprobanteCapturaVO factur = armaComprobanteCaptura(proyecto, session);
			Cfdi33BLImp cbl = new Cfdi33BLImp();
			return cbl.generaComprobanteAsincrono(factur, session);
		} catch (FolioException e) {
			return new ResultadoWS(0, 0, "No tiene folios de timbrado disponibles");
		}
		
	}
	
	/**
	 * Builds the invoice header from fixed values plus the client's stored defaults, then adds one
	 * concept per partida with positive new progress.
	 */
	private ComprobanteCapturaVO armaComprobanteCaptura(ProyectoAvanceVO proyecto, DBSessionTO session) throws FolioException {
		ComprobanteCapturaVO to = new ComprobanteCapturaVO(new SucursalBLImp().getById(1, session));
		to.setIdCliente(proyecto.getClienteId());
		ConfiguracionBLImp confBl = new ConfiguracionBLImp();
		// The regimenFiscalDefault configuration value is parsed with Integer.valueOf, so a
		// non-numeric value throws NumberFormatException here; sucursal, moneda and usuario use
		// fixed ids of 1.
		to.setIdRegimen(Integer.valueOf(confBl.getConfiguracionValor("regimenFiscalDefault", session)));
		to.setExportacion(Exportacion.NO_APLICA);
		ClienteBLImp clienteBLImp = new ClienteBLImp();
		ClienteEdicionVO cliente = clienteBLImp.getClienteById(proyecto.getClienteId(), session);
		// Takes the first regimen in the client's list; with no client or an empty list the
		// regimen is left unset.
		if(cliente != null && cliente.getRegimenesCliente()!=null && cliente.getRegimenesCliente().size()>0) {
			to.setRegimenCliente(cliente.getRegimenesCliente().get(0).getNombre());
		}
		// Uso code and folio are set only when the client has defaults. A blank uso falls back to
		// G03. A folio id of 0 or less falls back to the first invoicing series, and
		// FolioException is thrown when there is none.
		if(cliente!=null && cliente.getDefaults()!= null) {
			if(cliente.getDefaults().getCodigoUso() != null && !cliente.getDefaults().getCodigoUso().isEmpty()) {
				to.setCodigoUso(cliente.getDefaults().getCodigoUso());
			}
			else {
				to.setCodigoUso("G03");
			}
			if(cliente.getDefaults().getFolioId() > 0) {
				to.setIdFolio(cliente.getDefaults().getFolioId());
			}
			else {
				FolioBLImp folioBLImp = new FolioBLImp();
				List<FolioTO> series = folioBLImp.getSeriesFacturacion(session);
				if(series == null || series.size() == 0) {
					throw new FolioException("No hay serie de facturación");
				}
				to.setIdFolio(series.get(0).getidFolio());
			}
		}
		
		to.setMoneda(new MonedaBLImp().getMonedaById(1, session));
		MetodoDePagoBLImp mbl = new MetodoDePagoBLImp();
		// Payment method, payment form and tipo de pago are fixed to the keys 99, PPD and CREDITO,
		// with an exchange rate of one, and the invoice is marked as not paid.
		to.setMetodosDePago(Collections.singletonList(mbl.getMetodoDePagoByClave("99", session)));
		to.setTipoCambio(BigDecimal.ONE);
		to.setIdFormaDePago(new FormaDePagoBLImp().getFormaDePagoByClave("PPD", session).getIdFormaDePago());
		to.setTipoPago(TipoPago.CREDITO.getString());
		to.setTipoComprobante(TiposComprobante.FACTURA_CFDI_40);
		to.setEstatusDocumento(EstatusDocumento.PENDIENTE);
		to.setIdUsuario(1);
		to.setUsuario("Facturable - Generación Automática");
		to.setTipoReceptor(TipoReceptor.CLIENTE.getTipo());
		to.setDescripcion("Factura relacionada al proyecto: "+ proyecto.getNombre());
		to.setGeneraMovimientoBanco(true);
		to.setPagada(false);
		
		// Partidas with zero or negative new progress produce no concept, so the invoice can end
		// up without concepts when nothing advanced.
		for(PartidaAvanceVO part: proyecto.getPartidas()) {
			 if(part.getAvanceNuevo().compareTo(BigDecimal.ZERO)> 0) {
				 to.addPartida(armaConcepto(part, session));
			 }
		}
	
		return to;
	}
	

	/**
	 * The quantity is the partida's total quantity scaled by the new progress percentage, which is
	 * divided by 100 and rounded half-up to 4 places. Example: cantidad 10 and avanceNuevo 25 give
	 * 10 × 0.2500 = 2.5000; avanceNuevo 33.33333 becomes 0.3333.
	 */
	private ConceptoCapturaVO armaConcepto(PartidaAvanceVO partida, DBSessionTO session) {
		ProductoBLImp productoBLImp = new ProductoBLImp();
		ProductoVentaVO producto = productoBLImp.getProductoVentaById(partida.getPartida().getProductoId(), 0, session);
		ConceptoCapturaVO.ConceptoBuilder builder = new ConceptoCapturaVO.ConceptoBuilder()
				.setProducto(producto)
				.setCantidad(partida.getPartida().getCantidad().multiply(partida.getAvanceNuevo().divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP)))
				.setDescripcion(partida.getPartida().getDescripcion())
				.setDescuentoManual(BigDecimal.ZERO, "");
		ConceptoCapturaVO vo = builder.build();
		// The partida's own unit price is set after build, replacing any price the builder took
		// from the product.
		vo.setPrecio(partida.getPartida().getPrecio());

		return vo;
	}
	
	public List<ProyectoPartidaAvance> getAvanceByPartida(int partidaId, DBSessionTO session) {
		return this.avanceDao.getAvanceByPartida(partidaId, session);
	}
	

}
