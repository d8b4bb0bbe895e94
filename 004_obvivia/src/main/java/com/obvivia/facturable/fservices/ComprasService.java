/*
 * Service layer for purchasing and supplier management. It covers suppliers and their products,
 * price equivalences, cost centers and discounts, and handles requisitions, purchase orders, goods
 * receipts, transfers, inventory counts, revaluations, supplier payments and supplier reports.
 * Nearly every method creates a fresh business-logic object per call and passes the same
 * DBSessionTO through, so calls share no state here apart from the injected ProductoService. The
 * save methods pick insert or update from the entity's id. Supplier and receipt saves run several
 * steps in a set order around that decision. Report methods turn generic cell rows into typed
 * result objects by matching each cell's variable name.
 */
package com.obvivia.facturable.fservices;

import com.obvivia.facturable.comprobantesFiscales.blImp.FormaDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MetodoDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagoProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagosMultiplesBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.periodosAS.AntiguedadSaldosPeriodosBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2.PoliticasCompraParams;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2.PoliticasEngine;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.CfdProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.DescuentoProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.ProductoProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.ProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.TipoProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.proveedores.ReporteAntiguedadDeSaldosBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.proveedores.ReporteEstadoDeCuentaBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoProveedorAcreedorAmbos;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.periodosAS.AntiguedadSaldosPeriodosTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.DescuentoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.PagoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProductoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProveedorProductoEquivalenciaVO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.TipoProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.BusquedaPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.CfdProveedorResultadoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroCfdProveedorPorPagar;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.InformacionPagoProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ResumenVencimientoProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoAntiguedadDeSaldos;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoImpuestoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoMonedaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.estadoDeCuenta.ResultadoEstadoDeCuentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.CeldaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteProveedoresVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.RegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.ReporteProveedoresVO;
import com.obvivia.facturable.contabilidad.blImp.CfdProveedorCentroCostoBLImp;
import com.obvivia.facturable.contabilidad.blImp.CuentaContableRelacionBLImp;
import com.obvivia.facturable.contabilidad.blImp.ProveedorCentroCostoBLImp;
import com.obvivia.facturable.contabilidad.to.CfdProveedorCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableRelacionTO;
import com.obvivia.facturable.contabilidad.to.ProveedorCentroCostoTO;
import com.obvivia.facturable.custom.coexsa.bl.PresupuestoBl;
import com.obvivia.facturable.empresa.bl.ContactoBL;
import com.obvivia.facturable.empresa.blimp.ContactoBLImp;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.blimp.PoliticaGrupoRelacionBLImp;
import com.obvivia.facturable.empresa.enums.TipoAsignacionPolitica;
import com.obvivia.facturable.empresa.enums.TipoContacto;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.PoliticaGrupoAsignacionTO;
import com.obvivia.facturable.fservices.domain.compras.ProductoProveedor;
import com.obvivia.facturable.fservices.domain.compras.ProveedorCompleto;
import com.obvivia.facturable.fservices.domain.compras.ProveedorEquivalencia;
import com.obvivia.facturable.inventarios.blimp.ConteoBLImp;
import com.obvivia.facturable.inventarios.blimp.EquivalenciasCodigoBLImp;
import com.obvivia.facturable.inventarios.blimp.GastosLogisticosBLImp;
import com.obvivia.facturable.inventarios.blimp.OrdenCompraBLImp;
import com.obvivia.facturable.inventarios.blimp.ProductoAduanaBLImp;
import com.obvivia.facturable.inventarios.blimp.ReciboMercanciasAduanaBLImp;
import com.obvivia.facturable.inventarios.blimp.ReciboMercanciasBLImp;
import com.obvivia.facturable.inventarios.blimp.ReevaluacionBLImp;
import com.obvivia.facturable.inventarios.blimp.RequisicionBLImp;
import com.obvivia.facturable.inventarios.blimp.RequisicionPartidaBLImp;
import com.obvivia.facturable.inventarios.blimp.SalidaMercanciasBLImp;
import com.obvivia.facturable.inventarios.blimp.SolicitudTraspasoBLImp;
import com.obvivia.facturable.inventarios.blimp.TraspasoBLImp;
import com.obvivia.facturable.inventarios.enums.TipoOrigenSalida;
import com.obvivia.facturable.inventarios.to.ConteoTO;
import com.obvivia.facturable.inventarios.to.EquivalenciasCodigoTO;
import com.obvivia.facturable.inventarios.to.GastosLogisticosTO;
import com.obvivia.facturable.inventarios.to.OrdenCompraPartidaTO;
import com.obvivia.facturable.inventarios.to.OrdenCompraTO;
import com.obvivia.facturable.inventarios.to.ProductoAduanaTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasAduanaTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasTO;
import com.obvivia.facturable.inventarios.to.ReciboMercanciasVO;
import com.obvivia.facturable.inventarios.to.ReevaluacionTO;
import com.obvivia.facturable.inventarios.to.RequisicionTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasTO;
import com.obvivia.facturable.inventarios.to.SolicitudTraspasoPartidaTO;
import com.obvivia.facturable.inventarios.to.SolicitudTraspasoTO;
import com.obvivia.facturable.inventarios.to.TraspasoPartidaTO;
import com.obvivia.facturable.inventarios.to.TraspasoTO;
import com.obvivia.facturable.inventarios.vo.FiltroConteoVO;
import com.obvivia.facturable.inventarios.vo.FiltroGastosLogisticosVO;
import com.obvivia.facturable.inventarios.vo.FiltroOrdenCompraVO;
import com.obvivia.facturable.inventarios.vo.FiltroReciboMercaciasVO;
import com.obvivia.facturable.inventarios.vo.FiltroReevaluacionVO;
import com.obvivia.facturable.inventarios.vo.FiltroRequisicionVO;
import com.obvivia.facturable.inventarios.vo.FiltroSolicitudTraspasoVO;
import com.obvivia.facturable.inventarios.vo.ProductoCompra;
import com.obvivia.facturable.inventarios.vo.ProductoInventarioVO;
import com.obvivia.facturable.inventarios.vo.RequisicionAsignacionVO;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jxls.common.Context;
import org.jxls.util.JxlsHelper;

/**
 * Keeps only the injected ProductoService between calls. Every other collaborator is built inside
 * each method and dropped when it returns, so one instance can serve many sessions.
 */
public class ComprasService {
	/**
	 * Used only by getEquivalenciasByProveedor, which needs the product base and the unit of
	 * measure for each stored equivalence row.
	 */
	private final ProductoService productoService;
	
	public ComprasService(ProductoService productoService) {
		this.productoService = productoService;
	}
	
	/**
	 * Persists a supplier with all its child collections. It first forces the supplier active and
	 * expands any selected categories into product relations and equivalences. It then updates or
	 * inserts the supplier row, and only after that saves contacts, equivalences, products, cost
	 * centers and prompt-payment discounts under the supplier id. The caller's ProveedorCompleto
	 * is changed in place: its product and equivalence lists grow during expansion. Returns the
	 * ResultadoWS of the supplier update or insert, not of the child saves.
	 */
	public ResultadoWS saveProveedor(ProveedorCompleto proveedorCompleto, DBSessionTO session) {
		proveedorCompleto.getProveedor().setActivo(true);

		ProveedorBLImp bl = new ProveedorBLImp();
		// Expansion runs only for a non-null, non-empty category list. The getProductos() and
		// getEquivalencias() lists must then be non-null, because new entries are appended to
		// them.
		if(proveedorCompleto.getCategorias()!= null && !proveedorCompleto.getCategorias().isEmpty()){
			for (TipoProductoTO categoria : proveedorCompleto.getCategorias()) {
				// Each category is passed through getProductosComprables, which drops the type
				// filter for ids of 0 or less. A category with id 0 would therefore bring in every
				// purchasable product.
				List<ProductoBase> productosComprables = getProductosComprables(categoria.getidTipoProducto(), session);
				productosComprables.forEach(productoBase ->{
					// Products already in the supplier's product list are skipped, matched by
					// product id. This keeps a product from getting a second relation when it is
					// both selected by hand and covered by a category.
					if(!proveedorCompleto.getProductos().stream().filter(p-> p.getIdProducto() == productoBase.getIdProducto()).findAny().isPresent()){
						// Only the ProductoProveedorTO inside this wrapper is kept. The wrapper
						// and its empty equivalence list just hold the TO while it is filled in.
						ProductoProveedor entidad = new ProductoProveedor();
							entidad.setTo(new ProductoProveedorTO());
							entidad.setEquivalencias(new ArrayList<>());
							// For a new supplier this id is still null or below 1. That is
							// harmless because saveProductos later overwrites idProveedor with the
							// real id on every valid product.
							entidad.getTo().setIdProveedor(proveedorCompleto.getProveedor().getIdProveedor());
							entidad.getTo().setIdProducto(productoBase.getIdProducto());
							entidad.getTo().setActivo(true);
							// New category-derived relations start active with a delivery time of
							// 1 day.
							entidad.getTo().setDiasEntrega(1);
							proveedorCompleto.getProductos().add(entidad.getTo());
						
						FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
						search.setParaCompra(true);
						search.setParaInventario(true);
						search.setIdProducto(productoBase.getIdProducto());
						// Looks up the product's inventory data to get its cost and unit. get(0)
						// takes the first match, so a product the requisition search does not
						// return throws IndexOutOfBoundsException and stops the whole save before
						// any row is written.
						ProductoInventarioVO prodVO = new RequisicionBLImp().getProductosRequisicion(search, session).get(0);
						// The equivalence reuses the product's own code as the alternate code, its
						// inventory cost as price, quantity 1 and its inventory unit.
						// saveEquivalencias keeps only entries with a non-empty alternate code, so
						// a product without a code produces no stored equivalence.
						ProveedorEquivalencia equivalencia = new ProveedorEquivalencia();
							equivalencia.setProducto(productoBase);
							equivalencia.setCodigoAlterno(productoBase.getCodigo());
							equivalencia.setPrecio(prodVO.getCosto());
							equivalencia.setCantidad(BigDecimal.ONE);
							equivalencia.setUnidad(prodVO.getUnidad());
						proveedorCompleto.getEquivalencias().add(equivalencia);
					}
				});
			}
		}
		
		// A non-null id of 1 or more means an existing supplier. A null, zero or negative id takes
		// the insert branch.
		if(proveedorCompleto.getProveedor().getIdProveedor() != null && proveedorCompleto.getProveedor().getIdProveedor() >= 1) {
			
			// On this path the child collections are saved right after the update whatever the
			// update's result, each keyed by the id already on the supplier.
			ResultadoWS rw = bl.update(proveedorCompleto.getProveedor(), session);
			
			saveContactosProveedor(proveedorCompleto.getProveedor().getIdProveedor(), proveedorCompleto.getContactos(), session);
			saveEquivalencias(proveedorCompleto.getProveedor().getIdProveedor(), proveedorCompleto.getEquivalencias(), session);
			saveProductos(proveedorCompleto.getProveedor().getIdProveedor(), proveedorCompleto.getProductos(), session);
			saveCentrosCosto(proveedorCompleto.getProveedor().getIdProveedor(), proveedorCompleto.getCentros(), session);
			saveDescuentosProveedor(proveedorCompleto.getProveedor().getIdProveedor(), proveedorCompleto.getDescuentosPP(), session);
			
			return rw;
		}
		else {
			// On insert, rw.getValor() carries the new supplier id. The child saves use it, so
			// they run only when resultado is 1. Any other result returns with no children
			// written.
			ResultadoWS rw = bl.insert(proveedorCompleto.getProveedor(), session);
			if(rw.getResultado() == 1) {
				saveContactosProveedor(rw.getValor(), proveedorCompleto.getContactos(), session);
				saveEquivalencias(rw.getValor(), proveedorCompleto.getEquivalencias(), session);
				saveProductos(rw.getValor(), proveedorCompleto.getProductos(), session);
				saveCentrosCosto(rw.getValor(), proveedorCompleto.getCentros(), session);
				saveDescuentosProveedor(rw.getValor(), proveedorCompleto.getDescuentosPP(), session);
			}
			return rw;
		}
	}
	
	public List<ProveedorVO> searchProveedor(ProveedorVO search, DBSessionTO session) {
		ProveedorBLImp bl = new ProveedorBLImp();

		return bl.getByEntity(search, session);
	}

	/**
	 * Only the id is set on the ProveedorVO, so the delete depends on ProveedorBLImp keying on
	 * idProveedor alone.
	 */
	public ResultadoWS deleteProveedor(int proveedorId, DBSessionTO session) {
		ProveedorBLImp bl = new ProveedorBLImp();
		ProveedorVO to = new ProveedorVO();
		to.setIdProveedor(proveedorId);

		return bl.delete(to, session);
	}
	
	/**
	 * Builds the supplier spreadsheet. It fetches suppliers with the given filter and turns each
	 * into a map row with address, credit, payment and type fields. When the filter's selected
	 * flag is set, it adds one column per accounting-account relation and fills the supplier's
	 * account number under the matching column. The rows are merged into the
	 * templates/xls/proveedores_e.xls grid template with JXLS and written to a TMP file. On
	 * success resultado is 1 and mensaje holds the generated file name.
	 */
	public ResultadoWS getExcelProveedores(ProveedorVO entidad, DBSessionTO session){
		ProveedorBLImp bl = new ProveedorBLImp();
		List<ProveedorVO> listaProveedores = bl.getByEntity(entidad, session);
		// The header list starts with a single-space placeholder. It stays as the first header and
		// is left out when the property list passed to JXLS is built below.
		List<String> cuentas = new ArrayList<>();
		cuentas.add(" ");
		List<CuentaContableRelacionTO> columnasReporte = new ArrayList<>();
		List<String> cuentasProveedor = new ArrayList<>();
		// Account columns are read once here and reused for every supplier row further down, so
		// this list also decides which supplier accounts can appear in the output.
		if(entidad.getSelected()){
			CuentaContableRelacionBLImp ccrBL = new CuentaContableRelacionBLImp();
			columnasReporte = ccrBL.getArregloColumnasReporteProveedoresXls(session);
			HashMap<String, String> colCuentas = new HashMap<>();
			for(CuentaContableRelacionTO cuentaCR : columnasReporte){
				// A column key joins the currency code and the sub-type with hyphens, plus "-Comp"
				// for complementary accounts. For example, currency USD with sub-type 3,
				// complementary, gives USD-3-Comp. Rows use the same key, so a cell lands under
				// its header.
				String key = cuentaCR.getMoneda().getmoneda()+"-"+cuentaCR.getSubTipo().getTipo()+(cuentaCR.isComplementaria()?"-Comp":"");
				colCuentas.put(key, "");
				cuentas.add(key);
			}
		}
		// Each row is a HashMap keyed by the names the template and grid property list read. Keys
		// that are absent simply leave the cell empty.
		List<HashMap> data = new ArrayList<HashMap>();
		for (ProveedorVO proveedorVO : listaProveedores) {
			HashMap<String,Object> row = new HashMap<>();
			row.put("id", proveedorVO.getIdProveedor());
			row.put("codigo", proveedorVO.getCodigo());
			row.put("razonSocial",proveedorVO.getRazonSocial());
			row.put("rfc",proveedorVO.getRfc());
			row.put("idTipo", proveedorVO.getTipoProveedor());
			// The type is stored twice: as the raw integer under idTipo and as the enum resolved
			// by TipoProveedorAcreedorAmbos.fromInt under tipo.
			row.put("tipo", TipoProveedorAcreedorAmbos.fromInt(proveedorVO.getTipoProveedor()));
			// Every supplier must have a fiscal address with country, state and municipality
			// objects set; a null in that chain throws NullPointerException and ends the export.
			row.put("calle",proveedorVO.getDireccionFiscal().getCalle());
			row.put("colonia",proveedorVO.getDireccionFiscal().getColonia());
			row.put("numExterior",proveedorVO.getDireccionFiscal().getNumExterior());
			row.put("numInterior",proveedorVO.getDireccionFiscal().getNumInterior());
			row.put("codigoPostal",proveedorVO.getDireccionFiscal().getCodigoPostal());
			row.put("referencia",proveedorVO.getDireccionFiscal().getReferencia());
			row.put("telefono1",proveedorVO.getDireccionFiscal().getTelefono1());
			row.put("telefono2",proveedorVO.getDireccionFiscal().getTelefono2());
			row.put("email",proveedorVO.getDireccionFiscal().getEmail());
			row.put("pais",proveedorVO.getDireccionFiscal().getPais().getpais());
			row.put("estado",proveedorVO.getDireccionFiscal().getEstado().getestado());
			row.put("municipio",proveedorVO.getDireccionFiscal().getMunicipio().getmunicipio());
			row.put("localidad",proveedorVO.getDireccionFiscal().getLocalidad());
			row.put("limiteCredito", proveedorVO.getLimiteCredito());
			row.put("diasCreditos", proveedorVO.getDiasCredito());
			row.put("nombreComercial", proveedorVO.getNombreComercial());
			// A payment method id that is null or 0 yields an empty string. Otherwise the method
			// is looked up by id for its code here and for its name on the next line.
			row.put("claveMP", proveedorVO.getIdMetodoPago()!=null && proveedorVO.getIdMetodoPago()!=0?new MetodoDePagoBLImp().getMetodoDePagoById(proveedorVO.getIdMetodoPago(), session).getClave():"");
			row.put("metodoPago", proveedorVO.getIdMetodoPago()!=null && proveedorVO.getIdMetodoPago()!=0?new MetodoDePagoBLImp().getMetodoDePagoById(proveedorVO.getIdMetodoPago(), session).getMetodoDePago():"");
			// The payment-form code follows the same rule: empty string for a null or 0 id,
			// otherwise the code from FormaDePagoBLImp.
			row.put("claveFP", proveedorVO.getIdFormaDePago()!=null && proveedorVO.getIdFormaDePago()!=0?new FormaDePagoBLImp().getClaveById(proveedorVO.getIdFormaDePago(), session):"");
			// Only a positive supplier-type id adds idtipoProveedor and tipoProveedor. For other
			// suppliers those keys are missing from the row rather than set to blank.
			if(proveedorVO.getIdTipoProveedor()!= null && proveedorVO.getIdTipoProveedor()>0){
				row.put("idtipoProveedor", proveedorVO.getIdTipoProveedor());
				row.put("tipoProveedor", new TipoProveedorBLImp().getById(proveedorVO.getIdTipoProveedor(), session).getDescripcion());
			}
			// Account cells are filled only when the export asked for them and the supplier has at
			// least one related account.
			if(entidad.getSelected() && proveedorVO.getCuentasRelacionadas()!=null && proveedorVO.getCuentasRelacionadas().size()>0){
				for (CuentaContableRelacionTO cuentaProveedor : proveedorVO.getCuentasRelacionadas()){
					String llave = cuentaProveedor.getMoneda().getmoneda()+"-"+cuentaProveedor.getSubTipo().getTipo()+(cuentaProveedor.isComplementaria()?"-Comp":"");
					// The account goes in only if a report column matches it on currency code,
					// equal sub-type and the same complementary flag. Accounts with no matching
					// column are dropped silently, so the row never gets a key the header list
					// lacks.
					CuentaContableRelacionTO crTO = columnasReporte.stream().filter(c->c.getMoneda().getmoneda().equals(cuentaProveedor.getMoneda().getmoneda()) && c.getSubTipo().equals(cuentaProveedor.getSubTipo()) && c.isComplementaria() == cuentaProveedor.isComplementaria()).findFirst().orElse(null);
					if(crTO!=null)
						row.put(llave, cuentaProveedor.getCuentaContable().getNoCuenta());
				}
			}
			data.add(row);
		}
		
		Map<String, Object> params = new HashMap<>();
		params.put("proveedores", data);
		// The date uses the day-month-year pattern with an abbreviated month name. That name
		// follows the JVM default locale, because ofPattern is called without one.
		params.put("fecha", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MMM-yyyy")));
		FReporte reporte = new FReporte();
		reporte.setParams(params);
		ResultadoWS resultadoWS = new ResultadoWS();
		// Builds the comma-separated property list for the grid. It starts with a space and
		// appends ",key" for each real header. For example, headers [" ", "USD-3", "MXN-3-Comp"]
		// give " ,USD-3,MXN-3-Comp".
		String columnas = " ";
		for(String col : cuentas){
			if(!col.equals(" ")){
				columnas+=","+col;
			}
		}
		// The template is read from the session's local folder under the TEMPLATES repository. The
		// output path comes from the session's TMP repository, and the file is opened on the local
		// file system.
		StorageRequest template = new StorageRequest(session.getFolderLocal()).setRepository(Repository.TEMPLATES)
				.setFileName("xls/proveedores_e.xls");
		StorageRequest out = new StorageRequest(session, Repository.TMP)
				.setFileName("proveedores%d.xls");
		
		// The two try blocks handle failures differently. An IOException while writing resets the
		// result to 0 with the exception message. Any other exception, including failure to open
		// the template, is only printed, and the default ResultadoWS built above is returned
		// unchanged.
		try(InputStream is = Storage.getInstance().getFile(template)) {
			try(OutputStream os = Files.newOutputStream(Paths.get(out.getPathForFileSystem()))) {
		
				Context context = new Context();
				reporte.getParams().forEach(context::putVar);
				context.putVar("headers", cuentas);
				context.putVar("data", data);
				// JXLS writes the headers list as the first grid row and one row per data map from
				// cell A1 of the Proveedores sheet, reading properties in the order given by
				// columnas.
				JxlsHelper.getInstance().processGridTemplateAtCell(is, os, context, columnas , "Proveedores!A1");
					
				resultadoWS.setResultado(1);
				// Only the file name goes back in the message, not a full path, so the caller must
				// resolve it against the TMP repository.
				resultadoWS.setMensaje(out.getFileName());
			
			} catch (IOException e) {
				resultadoWS = new ResultadoWS(0, 0, e.getMessage());
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return resultadoWS;
		
		}

	

	/**
	 * Filters to the PROVEEDOR type and clears the selected flag, the same flag
	 * getExcelProveedores reads to decide on account columns.
	 */
	public List<ProveedorVO> getProveedoresActivos(DBSessionTO session) {
		ProveedorBLImp bl = new ProveedorBLImp();
		ProveedorVO to = new ProveedorVO();
		to.setTipoProveedor(TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo());
		to.setSelected(false);

		return bl.getByEntity(to, session);
	}
	
	/**
	 * Same lookup as getProveedoresActivos but with no type filter, so every supplier type the
	 * business layer returns is included.
	 */
	public List<ProveedorVO> getProveedoresTodosActivos(DBSessionTO session) {
		ProveedorBLImp bl = new ProveedorBLImp();
		ProveedorVO to = new ProveedorVO();
		to.setSelected(false);

		return bl.getByEntity(to, session);
	}
	
	public List<ProveedorProductoEquivalenciaVO> getProveedoresProducto(Integer idProducto, DBSessionTO session) {
		ProveedorBLImp bl = new ProveedorBLImp();
		return bl.getProvedoresProducto(idProducto, session);
	}
	
	public ProveedorVO getProveedorById(int proveedorId, DBSessionTO session) {
		ProveedorBLImp bl = new ProveedorBLImp();
		return bl.getById(proveedorId, session);
	}
	
	public GastosLogisticosTO getGastoReciboMercancias(int idRecibo, DBSessionTO session){
		GastosLogisticosBLImp bl = new GastosLogisticosBLImp();
		return bl.getByIdReciboMercancias(idRecibo, session);
	}

	/**
	 * Builds a filter that sets only the supplier id and returns whatever cost centers the
	 * business layer matches to it.
	 */
	public List<ProveedorCentroCostoTO> getCentrosCostosProveedor(Integer idProveedor, DBSessionTO session) {
		ProveedorCentroCostoBLImp bl = new ProveedorCentroCostoBLImp();
		ProveedorCentroCostoTO find = new ProveedorCentroCostoTO();
		find.setIdProveedor(idProveedor);
		return bl.getCentrosCostosProveedor(find, session);
	}

	public List<CfdProveedorCentroCostoTO> getCentrosCostosCfdProveedor(Integer idCfd, DBSessionTO session) {
		CfdProveedorCentroCostoBLImp bl = new CfdProveedorCentroCostoBLImp();
		CfdProveedorCentroCostoTO find = new CfdProveedorCentroCostoTO();
		find.setIdCfd(idCfd);
		return bl.getCentrosCostosCfdProveedor(find, session);
	}
	
	/**
	 * Hands the whole list to insertAll with the CFD id. Whether existing assignments are replaced
	 * depends on CfdProveedorCentroCostoBLImp.
	 */
	public ResultadoWS agregarCentrosCostosCfdProveedor(int idCfd, List<CfdProveedorCentroCostoTO> entidades, DBSessionTO session) {
		CfdProveedorCentroCostoBLImp bl = new CfdProveedorCentroCostoBLImp();
		
		return bl.insertAll(idCfd, entidades, session);
	}
	
	/**
	 * Collects the requisition ids in input order, duplicates included, and asks the business
	 * layer for a product summary over all of them in one call.
	 */
	public List<RequisicionAsignacionVO> getRequisicionResumenAsignacionData(List<RequisicionTO> requisiciones, DBSessionTO session) {
		RequisicionPartidaBLImp bl = new RequisicionPartidaBLImp();
		List<Integer> ids = new ArrayList<>();
		for(RequisicionTO requisicion : requisiciones)
			ids.add(requisicion.getIdRequisicion());
		
		return bl.getResumenProductos(ids, session);
	}
	
	/**
	 * Always filters to purchasable products. The product-type filter applies only for ids above
	 * 0, so 0 or a negative id returns purchasable products of every type.
	 */
	public List<ProductoBase> getProductosComprables(int idTipoProducto, DBSessionTO session){
		ProductoBLImp bl = new ProductoBLImp();
		FiltroBusquedaProductoVO to = new FiltroBusquedaProductoVO();
		to.setParaCompra(true);
		if(idTipoProducto > 0)
			to.setIdTipoProducto(idTipoProducto);
		
		return bl.getProductosBase(to, session);
	}
	
	/**
	 * Loads the equivalence rows for one supplier and product pair and enriches each row with two
	 * more lookups through productoService: the product base and the unit of measure. Results keep
	 * the business layer's order. An empty lookup gives an empty list.
	 */
	public List<ProveedorEquivalencia> getEquivalenciasByProveedor(int proveedorId, int productoId, DBSessionTO session){
		List<ProveedorEquivalencia> result = new ArrayList<>();
		EquivalenciasCodigoBLImp bl = new EquivalenciasCodigoBLImp();
		EquivalenciasCodigoTO to = new EquivalenciasCodigoTO();
		to.setIdProveedor(proveedorId);
		to.setIdProducto(productoId);
		List<EquivalenciasCodigoTO> res = bl.getByEntity(to, session);
		for(EquivalenciasCodigoTO r : res) {
			ProveedorEquivalencia pe = new ProveedorEquivalencia();
			ProductoBase vo = this.productoService.getProductoBaseById(r.getIdProducto(), session);
			pe.setProducto(vo);
			pe.setCodigoAlterno(r.getCodigoAlterno());
			pe.setPrecio(r.getPrecio());
			pe.setCantidad(r.getCantidad());
			pe.setUnidad(this.productoService.getUnidadMedidaById(r.getIdUnidadMedida(), session));
			result.add(pe);
		}
		return result;
	}
	
	/**
	 * Builds one ProductoProveedor per stored relation of the supplier and attaches its
	 * equivalences. This costs one equivalence query, plus two lookups per equivalence, for every
	 * product the supplier carries.
	 */
	public List<ProductoProveedor> getProductosRelacionadosProveedor(int proveedorId, DBSessionTO session) {
		List<ProductoProveedor> resultado = new ArrayList<>();
		ProductoProveedorBLImp bl = new ProductoProveedorBLImp();
		List<ProductoProveedorTO> productos = bl.getByIdProveedor(proveedorId, session);
		for(ProductoProveedorTO producto : productos) {
			ProductoProveedor vo = new ProductoProveedor();
			vo.setTo(producto);
			vo.setEquivalencias(getEquivalenciasByProveedor(producto.getIdProveedor(), producto.getIdProducto(), session));
			resultado.add(vo);
		}
		return resultado;
	}
	
	public List<PoliticaGrupoAsignacionTO> getPoliticasRelacionadasProveedor(Integer idProveedor, DBSessionTO session) {
		PoliticaGrupoRelacionBLImp bl = new PoliticaGrupoRelacionBLImp();
		
		// Policies are looked up with the supplier assignment type, so the same numeric id under
		// another entity type is not matched.
		return bl.getPoliticasByEntidad(idProveedor, TipoAsignacionPolitica.ASIGNACION_POLITICA_PROVEEDOR, session);
	}
	
	private ResultadoWS saveContactosProveedor(int proveedorId, List<ContactoTO> contactos, DBSessionTO session) {
		ContactoBL bl = new ContactoBLImp();
		// Contacts are stored under the PROVEEDOR contact type with the given supplier id. The
		// result is returned, but saveProveedor does not check it.
		return bl.insertContactos(proveedorId, TipoContacto.PROVEEDOR, contactos, session);
	}

	/**
	 * Converts equivalences to EquivalenciasCodigoTO and inserts them in one batch. Entries with a
	 * null or empty alternate code are skipped. Each kept entry must have a non-null product and
	 * unit. A null or empty list, or one with no usable entries, writes nothing.
	 */
	private void saveEquivalencias(int proveedorId, List<ProveedorEquivalencia> equivalencias, DBSessionTO session) {
		if(equivalencias != null && equivalencias.size() > 0){
			EquivalenciasCodigoBLImp bl = new EquivalenciasCodigoBLImp();
			List<EquivalenciasCodigoTO> tos = new ArrayList<>();
			for(ProveedorEquivalencia pa : equivalencias){
				if(pa.getCodigoAlterno() != null && !pa.getCodigoAlterno().isEmpty()){
					EquivalenciasCodigoTO to = new EquivalenciasCodigoTO();
					to.setIdProveedor(proveedorId);
					to.setIdProducto(pa.getProducto().getIdProducto());
					to.setCodigoAlterno(pa.getCodigoAlterno());
					to.setPrecio(pa.getPrecio());
					to.setCantidad(pa.getCantidad());
					to.setIdUnidadMedida(pa.getUnidad().getidUnidad());
					tos.add(to);
				}
			}
			if(tos.size() > 0){
				bl.insertAllProveedor(tos, session);
			}
		}
	}
	
	/**
	 * Keeps only relations with a product id above 0 and stamps each with the given supplier id.
	 * The caller's TO objects are modified in place. The kept relations are inserted together in
	 * one batch.
	 */
	private void saveProductos(int proveedorId, List<ProductoProveedorTO> productos, DBSessionTO session) {
		if(productos != null && productos.size() > 0) {
			ProductoProveedorBLImp bl = new ProductoProveedorBLImp();
			List<ProductoProveedorTO> productosValidos = new ArrayList<>();
			for(ProductoProveedorTO producto : productos) {
				if(producto.getIdProducto() > 0) {
					producto.setIdProveedor(proveedorId);
					productosValidos.add(producto);
				}
			}
			if(productosValidos.size() > 0) {
				bl.insertAll(productosValidos, session);
			}
		}
	}
	
	/**
	 * Cost centers are passed through as they are with the supplier id. A null or empty list skips
	 * the call entirely.
	 */
	private void saveCentrosCosto(int proveedorId, List<ProveedorCentroCostoTO> centros, DBSessionTO session) {
		ProveedorCentroCostoBLImp bl = new ProveedorCentroCostoBLImp();
		if(centros != null && centros.size() > 0)
			bl.insertAll(proveedorId, centros, session);
	}
	
	
	/**
	 * Discounts are inserted in one call with the supplier id. A null or empty list skips the
	 * call.
	 */
	private void saveDescuentosProveedor(int proveedorId, List<DescuentoProveedorTO> descuentos, DBSessionTO session) {
		DescuentoProveedorBLImp bl = new DescuentoProveedorBLImp();
		if(descuentos != null && descuentos.size()> 0)
			bl.insertAllDescuentoProveedor(descuentos, proveedorId, session);
	}
	
	public List<OrdenCompraTO> searchOrdenesCompra(FiltroOrdenCompraVO filtro, DBSessionTO session) {
		OrdenCompraBLImp bl = new OrdenCompraBLImp();
		
		return bl.getByFiltro(filtro, session);
	}
	
	/**
	 * An order id below 1 is treated as new and inserted; any other id is updated.
	 */
	public ResultadoWS saveOrdenCompra(OrdenCompraTO orden, DBSessionTO session) {
		OrdenCompraBLImp bl = new OrdenCompraBLImp();
		
		if(orden.getIdOrdenCompra() < 1) {
			return bl.insert(orden, session);
		}
		else {
			return bl.update(orden, session);
		}
	}
	
	public List<GastosLogisticosTO> searchGastosLogistico(FiltroGastosLogisticosVO filtro, DBSessionTO session) {
		GastosLogisticosBLImp bl = new GastosLogisticosBLImp();
		
		return bl.getByFiltro(filtro, session);
	}
	
	public ResultadoWS saveGastosLogisticos(GastosLogisticosTO entidad, DBSessionTO session) {
		GastosLogisticosBLImp bl = new GastosLogisticosBLImp();
		
		// A null id or one below 1 inserts; 1 or more updates.
		if(entidad.getIdGastosLogisticos() != null && entidad.getIdGastosLogisticos() >= 1) {
			return bl.update(entidad, session);
		}
		else {
			return bl.insert(entidad, session);
		}
	}

	public ResultadoWS saveTraspasos(TraspasoTO entidad, DBSessionTO session) {
		TraspasoBLImp bl = new TraspasoBLImp();
		ResultadoWS resultado = new ResultadoWS();
		// Same insert-or-update rule as the other document saves: a null id or one below 1
		// inserts.
		if(entidad.getIdTraspaso() != null && entidad.getIdTraspaso() >= 1) {
			resultado = bl.update(entidad, session);
		}else {
			resultado = bl.insert(entidad, session);
		}
		return resultado;
	}
	
	public ResultadoWS saveSolicitudTraspasos(SolicitudTraspasoTO entidad, DBSessionTO session) {
		SolicitudTraspasoBLImp bl = new SolicitudTraspasoBLImp();
		ResultadoWS resultado = new ResultadoWS();
		if(entidad.getIdSolicitud() != null && entidad.getIdSolicitud() >= 1) {
			resultado = bl.update(entidad, session);
		}else {
			resultado = bl.insert(entidad, session);
		}
		return resultado;
	}
	
	/**
	 * Only the id is set on the request object passed to delete.
	 */
	public ResultadoWS deleteSolicitudTraspasos(int idSolicitud, DBSessionTO session) {
		SolicitudTraspasoBLImp bl = new SolicitudTraspasoBLImp();
		SolicitudTraspasoTO entidad = new SolicitudTraspasoTO();
		entidad.setIdSolicitud(idSolicitud);
		
		return bl.delete(entidad, session);
	}
	
	public List<ReciboMercanciasVO> searchReciboMercancias(FiltroReciboMercaciasVO filtro, DBSessionTO session) {
		ReciboMercanciasBLImp bl = new ReciboMercanciasBLImp();
		
		return bl.getByFiltro(filtro, session);
	}

	public List<RequisicionTO> searchRequisiciones(FiltroRequisicionVO filtro, DBSessionTO session) {
		RequisicionBLImp bl = new RequisicionBLImp();
		
		return bl.getByFiltro(filtro, session);
	}
	
	public List<ConteoTO> searchConteos(FiltroConteoVO filtro, DBSessionTO session) {
		ConteoBLImp bl = new ConteoBLImp();
		
		return bl.getByFiltro(filtro, session);
	}

	public List<ReevaluacionTO> searchReevaluaciones(FiltroReevaluacionVO filtro, DBSessionTO session) {
		ReevaluacionBLImp bl = new ReevaluacionBLImp();
		
		return bl.getByFiltro(filtro, session);
	}
	
	public List<TraspasoTO> searchTraspasos(FiltroSolicitudTraspasoVO filtro, DBSessionTO session) {
		TraspasoBLImp bl = new TraspasoBLImp();
		
		return bl.getBySearch(filtro, session);
	}
	
	public List<SolicitudTraspasoTO> searchSolicitudTraspasos(FiltroSolicitudTraspasoVO filtro, DBSessionTO session) {
		SolicitudTraspasoBLImp bl = new SolicitudTraspasoBLImp();
		
		return bl.getBySearch(filtro, session);
	}
	
	/**
	 * Saves a goods receipt while marking the purchase orders it draws from as in progress. Each
	 * distinct positive order id in the receipt lines is loaded. Only orders in PARCIAL or
	 * AFECTADO are switched to EN_PROCESO, and their previous status is remembered. The receipt is
	 * then inserted or updated. If that fails, each remembered order gets its previous status
	 * back. Orders in any other status are neither changed nor restored, and nothing here resets
	 * them on success.
	 */
	public ResultadoWS saveReciboMercancias(ReciboMercanciasTO entidad, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		ReciboMercanciasBLImp bl = new ReciboMercanciasBLImp();
		OrdenCompraBLImp ocBL = new OrdenCompraBLImp();
		// Lines without an order or with an id of 0 or less are ignored. distinct() means an order
		// used by several lines is handled once. For example, lines with orders 5, 5 and 7 give
		// [5, 7].
		List<Integer> idOcs = entidad.getPartidas().stream().filter(p-> p.getIdOrdenCompra() != null && p.getIdOrdenCompra() > 0).map(rp -> rp.getIdOrdenCompra()).distinct().collect(Collectors.toList());
		Map<Integer, EstatusDocumentoAdmin> estatusPrevios = new HashMap<>();
		if(idOcs != null && !idOcs.isEmpty()) {
			idOcs.forEach(idOc -> {
				OrdenCompraTO ocTO = ocBL.getById(idOc, session);
				// Example: if order 5 is PARCIAL and order 7 is BORRADOR, only order 5 is stored
				// in estatusPrevios and moved to EN_PROCESO. A failed save then restores only
				// order 5.
				if(ocTO.getEstatus().equals(EstatusDocumentoAdmin.PARCIAL) || ocTO.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO)) {
					estatusPrevios.put(idOc, ocTO.getEstatus());
					ocTO.setEstatus(EstatusDocumentoAdmin.EN_PROCESO);
					ocBL.updateEstatus(ocTO, session);
				}
			});
				
		}
		// A receipt id of 1 or more updates; a null id or one below 1 inserts.
		if(entidad.getIdReciboMercancias() != null && entidad.getIdReciboMercancias() >= 1) {
			resultado = bl.update(entidad, session);
		}else {
			resultado = bl.insert(entidad, session);
		}
		
		if(!resultado.isSuccess()) {
			// Each order is reloaded before its remembered status is written back, so the status
			// update works on the current stored order rather than the copy changed earlier.
			estatusPrevios.forEach((idOc, estatus) -> {
				OrdenCompraTO ocTO = ocBL.getById(idOc, session);
				ocTO.setEstatus(estatus);
				ocBL.updateEstatus(ocTO, session);
			});
		}
		return resultado;
	}

	public List<ReciboMercanciasAduanaTO> searchReciboMercanciasAduanaByPartida(int idPartida, DBSessionTO session) {
		ReciboMercanciasAduanaBLImp bl = new ReciboMercanciasAduanaBLImp();

		return bl.getAllByIdPartida(idPartida, session);
	}
	
	public List<ReciboMercanciasAduanaTO> getInfoAduanaByReciboMercancia(int idPartida, DBSessionTO session){
		ReciboMercanciasAduanaBLImp bl = new ReciboMercanciasAduanaBLImp();
		return bl.getInfoAduanaByReciboMercancias(idPartida, session);
	}

	public List<ProductoAduanaTO> searchProductoAduanaByProducto(int idProducto, DBSessionTO session) {
		ProductoAduanaBLImp bl = new ProductoAduanaBLImp();

		return bl.getAllByIdProducto(idProducto, session);
	}

	public ResultadoWS saveRequisicion(RequisicionTO entidad, DBSessionTO session) {
		RequisicionBLImp bl = new RequisicionBLImp();
		
		// A requisition id below 1 inserts; any other id updates.
		if(entidad.getIdRequisicion() < 1) {
			return bl.insert(entidad, session);
		}
		else {
			return bl.update(entidad, session);
		}
	}
	
	public ResultadoWS deleteRequisicion(int idRequisicion, DBSessionTO session) {
		RequisicionBLImp bl = new RequisicionBLImp();
		RequisicionTO entidad = new RequisicionTO();
		entidad.setIdRequisicion(idRequisicion);
		return bl.delete(entidad, session);
	}
	
	public ResultadoWS saveConteo(ConteoTO entidad, DBSessionTO session) {
		ConteoBLImp bl = new ConteoBLImp();
		
		// Only an id of exactly 0 inserts. Unlike the other saves, a negative conteo id takes the
		// update branch.
		if(entidad.getIdConteo() == 0) {
			return bl.insert(entidad, session);
		}
		else {
			return bl.update(entidad, session);
		}
	}
	
	public ResultadoWS afectarConteo(ConteoTO conteo, DBSessionTO session) {
		ConteoBLImp bl = new ConteoBLImp();
		
		return bl.afectarConteo(conteo, session);
	}
	
	public ResultadoWS saveReevaluacion(ReevaluacionTO entidad, DBSessionTO session) {
		ReevaluacionBLImp bl = new ReevaluacionBLImp();
		
		// A revaluation id below 1 inserts; any other id updates.
		if(entidad.getIdReevaluacion() < 1) {
			return bl.insert(entidad, session);
		}
		else {
			return bl.update(entidad, session);
		}
	}
	
	/**
	 * Turns the lines of a stored purchase order into goods-receipt lines. Only the order's id is
	 * read from the argument. The full order is reloaded with findOrden, and each of its lines
	 * becomes one ReciboMercanciasPartidaTO. A null order, an id of 0 or less, or an order with no
	 * lines gives an empty list.
	 */
	public List<ReciboMercanciasPartidaTO> agregarOrdenCompraPartidasRecibo(OrdenCompraTO orden, DBSessionTO session) {
		List<ReciboMercanciasPartidaTO> partidas = new ArrayList<>(); 
		if(orden != null && orden.getIdOrdenCompra() > 0)
		{
			OrdenCompraTO completa = findOrden(orden.getIdOrdenCompra(), session);
			if(completa.getPartidas() != null && completa.getPartidas().size() > 0)
			{
				for(OrdenCompraPartidaTO partida : completa.getPartidas())
				{
					partidas.add(new ReciboMercanciasPartidaTO(partida));
				}
			}
		}
		return partidas;
	}
	
	/**
	 * Turns the lines of a stored transfer request into transfer lines. The request is reloaded by
	 * id, and only lines still pending are copied. A null request or id, an id of 0 or less, or no
	 * lines gives an empty list.
	 */
	public List<TraspasoPartidaTO> agregarSolicitudTraspasoPartidasTraspaso(SolicitudTraspasoTO solicitud, DBSessionTO session) {
		List<TraspasoPartidaTO> partidas = new ArrayList<>(); 
		if(solicitud != null && solicitud.getIdSolicitud() != null && solicitud.getIdSolicitud() > 0)
		{
			SolicitudTraspasoTO completa = findSolicitudTraspaso(solicitud.getIdSolicitud(), session);
			if(completa.getPartidas() != null && completa.getPartidas().size() > 0)
			{
				for(SolicitudTraspasoPartidaTO partida : completa.getPartidas())
				{
					// A line is copied only when its pending quantity is non-null and above zero.
					// For example, pending 2.5 is copied, while 0 or null is skipped.
					if(partida.getCantidadPendiente() != null && partida.getCantidadPendiente().doubleValue() > 0.0) 
						partidas.add(new TraspasoPartidaTO(partida));
				}
			}
		}
		return partidas;
	}
	

	public List<ProductoInventarioVO> getProductosRequisiciones(FiltroBusquedaProductoVO filtro, DBSessionTO session) {
		RequisicionBLImp bl = new RequisicionBLImp();
		return bl.getProductosRequisicion(filtro, session);
	}
	
	public List<ProductoCompra> getProductosOrdenesCompra(FiltroBusquedaProductoVO filtro, DBSessionTO session){
		// This ProductoBLImp comes from the inventories package and is written out in full to tell
		// it apart from the imported fiscal-documents ProductoBLImp used by
		// getProductosComprables.
		com.obvivia.facturable.inventarios.blimp.ProductoBLImp bl = new com.obvivia.facturable.inventarios.blimp.ProductoBLImp();
		return bl.searchProductosCompra(filtro, session);
	}
	
	public ProductoCompra getProductoOrdenCompra(int productoId, int proveedorId, DBSessionTO session) {
		com.obvivia.facturable.inventarios.blimp.ProductoBLImp bl = new com.obvivia.facturable.inventarios.blimp.ProductoBLImp();
		return bl.getProductoCompra(productoId, proveedorId, session);
	}
	
	public List<CfdProveedorResultadoVO> getComprobantesPendientesDePago(FiltroCfdProveedorPorPagar filtro, DBSessionTO session) {
		CfdProveedorBLImp bl = new CfdProveedorBLImp();
		
		return bl.getCfdsParaPagos(filtro, session);
	}
	
	/**
	 * Copies the overdue documents into a new list, so the caller gets a list separate from the
	 * one the business layer returned.
	 */
	public List<CfdProveedorResultadoVO> getComprobantesPendientesDePagoVencidos(FiltroCfdProveedorPorPagar filtro, DBSessionTO session){
		List<CfdProveedorResultadoVO> resultado = new ArrayList<>();
		
		CfdProveedorBLImp bl = new CfdProveedorBLImp();
		
		List<CfdProveedorResultadoVO> cfds = bl.getCfdsParaPagosVencidos(filtro, session);
		resultado.addAll(cfds);
		
		return resultado;
	}
	
	public List<ResumenVencimientoProveedorVO> getResumenVencimientos(FiltroCfdProveedorPorPagar filtro, DBSessionTO session){
		CfdProveedorBLImp bl = new CfdProveedorBLImp();
		return bl.getResumenVencimientos(filtro, session);
	}
	
	public ResultadoWS generarOrdenesBaseRequisiciones(List<RequisicionAsignacionVO> asignaciones, DBSessionTO session) {
		OrdenCompraBLImp bl = new OrdenCompraBLImp();
		
		return bl.generaOrdenesBaseRequisiciones(asignaciones, session);
	}
	
	public ConteoTO findConteo(Integer idConteo, DBSessionTO session) {
		ConteoBLImp bl = new ConteoBLImp();
		return bl.getById(idConteo, session);
	}
	
	public ReevaluacionTO findReevaluacion(Integer idReevaluacion, DBSessionTO session){
		ReevaluacionBLImp bl = new ReevaluacionBLImp();
		return bl.getById(idReevaluacion, session);
	}
	
	public TraspasoTO findTraspaso(Integer idTraspaso, DBSessionTO session){
		TraspasoBLImp bl = new TraspasoBLImp();
		return bl.getById(idTraspaso, session);
	}
	
	public SolicitudTraspasoTO findSolicitudTraspaso(Integer idTraspaso, DBSessionTO session){
		SolicitudTraspasoBLImp bl = new SolicitudTraspasoBLImp();
		return bl.getById(idTraspaso, session);
	}
	
	public RequisicionTO findRequisicion(Integer idRequisicion, DBSessionTO session) {
		RequisicionBLImp bl = new RequisicionBLImp();
		// Requisitions are loaded through getById_2, unlike the other find methods, which call
		// getById.
		return bl.getById_2(idRequisicion, session);
	}
	
	public OrdenCompraTO findOrden(Integer id, DBSessionTO session) {
		OrdenCompraBLImp bl = new OrdenCompraBLImp();
		return bl.getById(id, session);
	}
	
	public ReciboMercanciasTO findRecibo(Integer id, DBSessionTO session) {
		ReciboMercanciasBLImp bl = new ReciboMercanciasBLImp();
		return bl.getById(id, session);
	}
	
	/**
	 * Records a multi-payment to suppliers. After the insert succeeds, it applies the amount of
	 * each supplier payment to the budget consumption tied to that payment's supplier CFD, one
	 * call per payment in list order. Budget calls happen only on success, and the returned result
	 * is the payment insert's result.
	 */
	public ResultadoWS pagar(PagoMultipleVO cobro, DBSessionTO session) {
		PagosMultiplesBLImp bl= new PagosMultiplesBLImp();
		ResultadoWS resultado = bl.insertPagosMultiplesProveedor(cobro, session); 
		if(resultado.isSuccess()) {
			PresupuestoBl presupuestoBl  = new PresupuestoBl();
			for(PagoProveedorTO pago : cobro.getPagosProveedor())
				presupuestoBl.aplicarPagoConsumoRelacionadoCfdProveedor(pago.getIdCfdProveedor(), pago.getImporte(), session);
		}
		return resultado;
	}
	
	public void autorizarOC(int orderCompraId, boolean autorizado, DBSessionTO session) {
		OrdenCompraBLImp bl = new OrdenCompraBLImp();
		// Authorization is delegated to the order business layer. Nothing is returned, so callers
		// cannot see whether it took effect.
		bl.autorizarDocumento(orderCompraId, autorizado, session);
	}

	/**
	 * Builds the supplier aging report. The raw report holds rows of loosely typed cells. Each row
	 * becomes one ResultadoAntiguedadDeSaldos, with each cell routed by its variable name,
	 * compared without regard to case. Currency and tax columns that match no fixed name are
	 * collected into lists. Every row is added to the result, even one with no cells. A null or
	 * empty report gives an empty list.
	 */
	public List<ResultadoAntiguedadDeSaldos> getRptAntiguedadSaldos(FiltroReporteProveedoresVO filtro, DBSessionTO session) {
		List<ResultadoAntiguedadDeSaldos> resultado = new ArrayList<>();
		
		ReporteAntiguedadDeSaldosBLImp bl = new ReporteAntiguedadDeSaldosBLImp();
		ReporteProveedoresVO vo = bl.getReporteAntiguedadDeSaldos(filtro, session);
		Map<String, MonedaTO> monedasHash = new HashMap<>();
		
		// Currencies are keyed by code so that cells whose column name, upper-cased, matches a
		// currency can be picked out further down.
		new MonedaBLImp().getMonedas(session).forEach(m -> monedasHash.put(m.getmoneda(), m));
		
		if(vo != null && vo.getDataSource() != null && vo.getDataSource().size() > 0) {
			for(RegistroVO registro : vo.getDataSource()) {
				ResultadoAntiguedadDeSaldos reg = new ResultadoAntiguedadDeSaldos();
				if(registro.getCeldas() != null && registro.getCeldas().size() > 0) {
					for(CeldaVO celda : registro.getCeldas()) {
						if(celda.getVariable().toLowerCase().equals("idcfd")) {
							reg.setIdComprobante((Integer)celda.getValor());
						}else if(celda.getVariable().equalsIgnoreCase("folio")) {
							reg.setFolio(celda.getValor().toString());
						}else if(celda.getVariable().equalsIgnoreCase("fecha")) {
							reg.setFecha(celda.getValor().toString());
						}else if(celda.getVariable().equalsIgnoreCase("razonsocial")) {
							reg.setRazonSocial(celda.getValor().toString());
						}else if(celda.getVariable().equalsIgnoreCase("tipocambio")) {
							// The casts assume the report returns BigDecimal for amounts and
							// Integer for the document id. Any other type throws
							// ClassCastException and ends the whole report.
							reg.setTipoCambio((BigDecimal)celda.getValor());
						}else if(celda.getVariable().equalsIgnoreCase("diasDeCredito")) {
							reg.setDiasCredito(celda.getValor().toString());
						}else if(celda.getVariable().equalsIgnoreCase("subtotal")) {
							reg.setNeto((BigDecimal)celda.getValor());
						}else if(celda.getVariable().equalsIgnoreCase("traslados")) {
							reg.setMontoTotal((BigDecimal)celda.getValor());
						}else if(celda.getVariable().equalsIgnoreCase("retenciones")) {
							reg.setMontoTotal((BigDecimal)celda.getValor());
						}else if(celda.getVariable().equalsIgnoreCase("total")) {
							reg.setMontoTotal((BigDecimal)celda.getValor());
						}else if(celda.getVariable().equalsIgnoreCase("SaldoPendiente")) {
							reg.setSaldo((BigDecimal)celda.getValor());
						}else if(celda.getVariable().equalsIgnoreCase("totalPagado")) {
							reg.setVigente((BigDecimal)celda.getValor());
						}else if(celda.getVariable().equalsIgnoreCase("quince")) {
							// The five period buckets are appended in the order their cells
							// appear, not by name, so the totals list follows the report's column
							// order. The list returned by getTotalesPeriodos must already exist.
							reg.getTotalesPeriodos().add((BigDecimal)celda.getValor());
						}else if(celda.getVariable().equalsIgnoreCase("treinta")) {
							reg.getTotalesPeriodos().add((BigDecimal)celda.getValor());							
						}else if(celda.getVariable().equalsIgnoreCase("sesenta")) {
							reg.getTotalesPeriodos().add((BigDecimal)celda.getValor());
						}else if(celda.getVariable().equalsIgnoreCase("noventa")) {
							reg.getTotalesPeriodos().add((BigDecimal)celda.getValor());
						}else if(celda.getVariable().equalsIgnoreCase("noventaPlus")) {
							reg.getTotalesPeriodos().add((BigDecimal)celda.getValor());
						}else if(celda.getVariable().equalsIgnoreCase("vencimiento")) {
							reg.setVencimiento((String)celda.getValor());
						}else if(monedasHash.containsKey(celda.getColumna().toUpperCase())) {
							if(reg.getMonedas() == null)
								reg.setMonedas(new ArrayList<>());
							ResultadoMonedaVO data = new ResultadoMonedaVO();
								data.setImporte((BigDecimal)celda.getValor());
								data.setMoneda(celda.getColumna().toUpperCase());
								data.setVariable(celda.getVariable().toLowerCase());
							reg.getMonedas().add(data);
						}else if(celda.getVariable().toUpperCase().length() == 2 && celda.getVariable().substring(0, 1).equalsIgnoreCase("i")) {
							if(reg.getImpuestos() == null)
								reg.setImpuestos(new ArrayList<>());
							ResultadoImpuestoVO data = new ResultadoImpuestoVO();
								data.setImporte((BigDecimal)celda.getValor());
								data.setImpuesto(celda.getColumna().toUpperCase());
								data.setVariable(celda.getVariable().toLowerCase());
							reg.getImpuestos().add(data);
						}
					}
				}
				resultado.add(reg);
			}
		}
		
		return resultado;
	}
	
	public List<AntiguedadSaldosPeriodosTO> getPeriodosAntiguedadSaldos(DBSessionTO session){
		AntiguedadSaldosPeriodosBLImp bl = new AntiguedadSaldosPeriodosBLImp();
		AntiguedadSaldosPeriodosTO find = new AntiguedadSaldosPeriodosTO();
		find.setIdPeriodo(0);
		find.setTipoPeriodo(2);
		return bl.getByEntity(find, session);
	}
	
	/**
	 * Builds the supplier account statement. Only the first report in the returned list is read.
	 * Each row with cells becomes a ResultadoEstadoDeCuentaVO filled by matching cell variable
	 * names without regard to case. Unlike the aging report, rows without cells are skipped rather
	 * than added empty.
	 */
	public List<ResultadoEstadoDeCuentaVO> getRptEstadoDeCuenta(FiltroReporteProveedoresVO filtro, DBSessionTO session){
		List<ResultadoEstadoDeCuentaVO> resultado = new ArrayList<>();
		
		ReporteEstadoDeCuentaBLImp bl = new ReporteEstadoDeCuentaBLImp();
		List<ReporteProveedoresVO> data = bl.getReporteEstadoDeCuenta(filtro, session);
		if(data != null && data.size() > 0 && data.get(0).getDataSource() != null && data.get(0).getDataSource().size() > 0) {
			data.get(0).getDataSource().forEach(registro -> {
				if(registro.getCeldas() != null && registro.getCeldas().size() > 0) {
					ResultadoEstadoDeCuentaVO reg = new ResultadoEstadoDeCuentaVO();
					for(CeldaVO celda : registro.getCeldas()) {
						if(celda.getVariable().equalsIgnoreCase("documento")) {
							reg.setIdDocumento((Integer)celda.getValor());
						}else if(celda.getVariable().equalsIgnoreCase("folio")) {
							reg.setFolio(celda.getValor().toString());
						}else if(celda.getVariable().equalsIgnoreCase("fecha")) {
							reg.setFecha(celda.getValor().toString());
						}else if(celda.getVariable().equalsIgnoreCase("razonSocial")) {
							reg.setRazonSocial(celda.getValor().toString());
						}else if(celda.getVariable().equalsIgnoreCase("concepto")) {
							reg.setConcepto(celda.getValor().toString());
						}else if(celda.getVariable().equalsIgnoreCase("cargo")) {
							reg.setCargo((BigDecimal)celda.getValor());
						}else if(celda.getVariable().equalsIgnoreCase("abono")) {
							reg.setAbono((BigDecimal)celda.getValor());
						}else if(celda.getVariable().equalsIgnoreCase("saldo")) {
							reg.setSaldo((BigDecimal)celda.getValor());
						}else if(celda.getVariable().equalsIgnoreCase("tipoCambio")) {
							reg.setTipoCambio((BigDecimal)celda.getValor());
						}else if(celda.getVariable().equalsIgnoreCase("saldoPesos")) {
							// The peso-converted balance is stored in the neto field.
							reg.setNeto((BigDecimal)celda.getValor());
						}
					}
					resultado.add(reg);
				}
			});
		}
		
		return resultado;
	}
	
	public ResultadoWS regeneraRequisicionPdf(RequisicionTO pedido, DBSessionTO session) {
		RequisicionBLImp bl = new RequisicionBLImp();
		return bl.generaPdf(pedido, session);
	}
	
	public ResultadoWS regeneraOrdenCompraPdf(OrdenCompraTO pedido, DBSessionTO session) {
		OrdenCompraBLImp bl = new OrdenCompraBLImp();
		return bl.generaPdf(pedido, session);
	}
	
	/**
	 * Returns the stored PDF's file name when it already exists in storage, with resultado 1. Only
	 * when it is missing does it ask the business layer to generate it.
	 */
	public ResultadoWS getReciboMercanciasPdf(ReciboMercanciasTO recibo, DBSessionTO session) {
		ReciboMercanciasBLImp bl = new ReciboMercanciasBLImp();
		StorageRequest sr = bl.getPdfName(recibo, false, session);

        if (Storage.getInstance().exists(sr)) {
            return new ResultadoWS(1, 0, sr.getFileName());
        }
        return bl.generaPdf(recibo, session);
	}
	
	public ResultadoWS getReciboMercanciaPdf(int id, DBSessionTO session) {
		ReciboMercanciasBLImp bl = new ReciboMercanciasBLImp();
		// Loads the receipt by id and then follows the same reuse-or-generate path.
		return getReciboMercanciasPdf(bl.getById(id, session), session);
	}

	public ResultadoWS regeneraReciboMercanciaPdf(ReciboMercanciasTO reciboMercanciasTO, DBSessionTO session) {
		ReciboMercanciasBLImp bl = new ReciboMercanciasBLImp();
		// Always generates the PDF again, even when a stored copy exists.
		return bl.generaPdf(reciboMercanciasTO, session);
	}
	
	/**
	 * Splits the supplier's comma-separated email field into a mutable list. Parts are not
	 * trimmed, so "a, b" gives "a" and " b". A null or empty field gives an empty list.
	 */
	public List<String> getEmailProveedor(int proveedorId, DBSessionTO session){
		ProveedorBLImp pbl = new ProveedorBLImp();
		String emails = pbl.getEmail(proveedorId, session);
		if(emails != null && !emails.isEmpty())
			return new ArrayList<>(Arrays.asList(emails.split(",")));
		return new ArrayList<>();
	}
	
	public ResultadoWS finalizarOrdenCompra(OrdenCompraTO orden, DBSessionTO session) {
		OrdenCompraBLImp bl = new OrdenCompraBLImp();
		// The CERRADO status is set on the caller's object before the status update, so the caller
		// sees the change even if the update fails.
		orden.setEstatus(EstatusDocumentoAdmin.CERRADO);
		return bl.updateEstatus(orden, session);
	}
	
	public ResultadoWS eliminarOrdenCompra(OrdenCompraTO orden, DBSessionTO session) {
		OrdenCompraBLImp bl = new OrdenCompraBLImp();
		// The order is reloaded so that deletion depends on its stored status, not on the status
		// the caller sent. Only BORRADOR orders are deleted; any other status returns resultado 0
		// with a message.
		OrdenCompraTO ordenTO = bl.getById(orden.getIdOrdenCompra(), session);
		if(ordenTO.getEstatus().equals(EstatusDocumentoAdmin.BORRADOR)) {
			return bl.delete(ordenTO, session);
		}
		return new ResultadoWS(0, 0, "Estatus OC debe ser borrador para eliminarlo.");
	}
	
	public ResultadoWS finalizarRequisicion(RequisicionTO requisicion, DBSessionTO session) {
		RequisicionBLImp bl = new RequisicionBLImp();
		// Sets the closed status id on the caller's requisition, then persists only the status.
		requisicion.setIdEstatus(EstatusDocumentoAdmin.CERRADO.getId());
		return bl.updateEstatus(requisicion, session);
	}
	
	public ResultadoWS regeneraCuentaContableProveedor(ProveedorVO proveedor, int idTipo, MonedaTO moneda, DBSessionTO session){
		ProveedorBLImp bl = new ProveedorBLImp();
		// The result is always resultado 1 with a fixed success message, whatever
		// generarCuentaContableProveedor does.
		bl.generarCuentaContableProveedor(proveedor, idTipo, moneda, session);
		return new ResultadoWS(1, 0, "Cuenta Contable regenerada exitosamente.");
	}
	
	public List<DescuentoProveedorTO> getDescuentosProntoPagoProveedor(Integer idProveedor, DBSessionTO session){
		List<DescuentoProveedorTO> resultado = new ArrayList<>();
		DescuentoProveedorBLImp bl = new DescuentoProveedorBLImp();
		// The empty list made above is replaced by the business layer's result, so that result is
		// returned as is.
		resultado = bl.getByIdProveedor(idProveedor, session);
		return resultado;
	}
	
	public List<BusquedaPagoMultipleVO> getPagos(FiltroPagoMultipleVO filtro, DBSessionTO session) {
		PagosMultiplesBLImp bl = new PagosMultiplesBLImp();
		return bl.getPagosMultiplesProveedores(filtro, session);
	}

	public List<CuentaContableRelacionTO> getColumnasExcelProveedoresCuentasRelacionadas(DBSessionTO session){
		CuentaContableRelacionBLImp bl = new CuentaContableRelacionBLImp();
		return bl.getArregloColumnasReporteProveedoresXls(session);
	}

	public List<TipoProveedorTO> getTiposProveedor(DBSessionTO session) {
		TipoProveedorBLImp bl = new TipoProveedorBLImp();
		// Id 0 and empty strings form a filter with no restriction, so the lookup lists every
		// supplier type the business layer returns.
		TipoProveedorTO find = new TipoProveedorTO();
		find.setIdTipoProveedor(0);
		find.setDescripcion("");
		find.setNombre("");
		return bl.getByEntity(find, session);
	}

	public List<TipoProveedorTO> searchTiposProveedor(TipoProveedorTO filtro, DBSessionTO session) {
		TipoProveedorBLImp bl = new TipoProveedorBLImp();
		return bl.getByEntity(filtro, session);
	}
	
	public ResultadoWS saveTipoProveedor(TipoProveedorTO tipo, DBSessionTO session) {
		// Saved types are always forced active. A null or 0 id inserts; any other id, including a
		// negative one, updates.
		tipo.setActivo(true);
		ResultadoWS rw = null;
		TipoProveedorBLImp bl = new TipoProveedorBLImp();
		
		if(tipo.getIdTipoProveedor() != null && tipo.getIdTipoProveedor() != 0)
			rw = bl.update(tipo, session);
		else
			rw = bl.insert(tipo, session);
	
		return rw;
	}

	public ResultadoWS deleteTipoProveedor(TipoProveedorTO tipo, DBSessionTO session) {
		TipoProveedorBLImp bl = new TipoProveedorBLImp();
		return bl.delete(tipo, session);
	}
	
	public PoliticasCompraParams getParamsPoliticas(DBSessionTO session) {
		PoliticasEngine engine = new PoliticasEngine();
		return engine.initCompras(session);
	}

	public ResultadoWS regeneraSolicitudTraspasoPdf(SolicitudTraspasoTO solicitud, DBSessionTO session) {
		SolicitudTraspasoBLImp bl = new SolicitudTraspasoBLImp();
		return bl.generaPdf(solicitud, session);
	}
	
	public ResultadoWS regeneraTraspasoPdf(TraspasoTO traspaso, DBSessionTO session) {
		TraspasoBLImp bl = new TraspasoBLImp();
		return bl.generaPdf(traspaso, session);
	}

	public List<InformacionPagoProveedorVO> getInformacionPagosByPagosMultiples(Integer idPagoMultiple, DBSessionTO session) {
		PagoProveedorBLImp bl = new PagoProveedorBLImp();
		return bl.getInformacionPagosByPagosMultiples(idPagoMultiple, session);
	}
	
	public SalidaMercanciasTO getSalidaMercanciaByIdVenta(Integer idPadre, TipoOrigenSalida tipoSalida, DBSessionTO session) {
		SalidaMercanciasBLImp bl = new SalidaMercanciasBLImp();
		// First resolves the sales document to its goods issue, then reloads that issue in full by
		// its id. Returns null when no issue is found or its id is 0 or less.
		SalidaMercanciasTO salidaTO = bl.getByIdVenta(idPadre, tipoSalida, session);
		if(salidaTO != null && salidaTO.getIdSalida() > 0)
			return bl.getById(salidaTO.getIdSalida(), session);
		return null;
	}
	
	public SalidaMercanciasTO getSalidaMercanciaByAuditoria(Integer idPadre, TipoOrigenSalida tipoSalida, DBSessionTO session) {
		SalidaMercanciasBLImp bl = new SalidaMercanciasBLImp();
		return bl.getSalidaMercanciaByAuditoria(idPadre, tipoSalida, session);
	}

}
