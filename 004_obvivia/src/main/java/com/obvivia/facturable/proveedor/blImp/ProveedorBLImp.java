/*
 * Implements provider business logic over ProveedorDAOImp, adding rules around raw persistence:
 * RFC uniqueness except for two generic RFCs, automatic creation of PROVEEDOR and ACREEDOR ledger
 * accounts chosen by the fiscal-address country, and saving of payment accounts and
 * electronic-banking links after the provider row. Account generation writes new account ids into
 * the ProveedorVO, so insert and update run it before taking entity.getTo(), and the batch method
 * copies the ids back onto its TOs. Results travel in ResultadoWS, where resultado 0 from the DAO
 * stops the remaining steps.
 */
package com.obvivia.facturable.proveedor.blImp;

import com.obvivia.facturable.bancaelectronica.blImp.BancaElectronicaProveedorBlImp;
import com.obvivia.facturable.contabilidad.blImp.CuentaContableBLImp;
import com.obvivia.facturable.contabilidad.blImp.CuentaEspecialBLImp;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.to.CuentaEspecialTO;
import com.obvivia.facturable.cuentasPago.bl.CuentaPagoBL;
import com.obvivia.facturable.cuentasPago.blimp.CuentaPagoBLImp;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.empresa.enums.RFCGenerico;
import com.obvivia.facturable.proveedor.bl.ProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor.ProveedorDAOImp;
import com.obvivia.facturable.proveedor.enums.TipoProveedorAcreedorAmbos;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.FiltroProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ResultadoBusquedaProveedorVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.io.IOException;
import java.util.ArrayList;

public class ProveedorBLImp implements ProveedorBL{
	
	/**
	 * Used only for the list-emptiness checks that guard the optional child saves.
	 */
	private GeneralUtils generalUtils = new GeneralUtils();
	/**
	 * One DAO instance shared by every method of this object; the batch method creates its own
	 * instead.
	 */
	private ProveedorDAOImp dao = new ProveedorDAOImp();


	/**
	 * Passes a filter TO with fixed field values to the DAO's getByEntity and returns its TOs as
	 * they come.
	 */
	public ArrayList<ProveedorTO> getProveedorCuentaContableRespaldo(DBSessionTO session) throws IOException {
		ProveedorTO entity = new ProveedorTO();
		entity.setIdCuenta(0);
		entity.setIdCuentaContable(0);
		entity.setIdTipoProveedor(0);
		entity.setRazonSocial("");
		entity.setRfc("");
		return this.dao.getByEntity(entity, session);
	}

	/**
	 * Builds the VO from the DAO row, then attaches its payment accounts, found by a filter whose
	 * id is the provider id and whose tipo is PROVEEDOR, and the accounts usable for electronic
	 * banking.
	 */
	@Override
	public ProveedorVO getById(Integer idProveedor, DBSessionTO session) {
		CuentaPagoBLImp cpBl = new CuentaPagoBLImp();
		CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();
		ProveedorVO proveedor = new ProveedorVO(this.dao.getById(idProveedor, session));
		
		CuentaPagoTO filtro = new CuentaPagoTO();
		filtro.setId( idProveedor );
		filtro.setTipo(TipoCuentaPago.PROVEEDOR);
		
		proveedor.setCuentasPago(cpBl.getCuentasVO(filtro, session));
		proveedor.setBancasElectronicas( cuentaPagoBl.getCuentasPagoParaBancaElectronicaProveedor(idProveedor, session) );
		return proveedor;
	}

	public ArrayList<ResultadoBusquedaProveedorVO> getBySearch(FiltroProveedorVO filtro, DBSessionTO session) {
		return this.dao.getBySearch(filtro, session);
	}

	@Override
	public ArrayList<ProveedorVO> getByEntity(ProveedorVO entity, DBSessionTO session) {
		ArrayList<ProveedorTO> tos = this.dao.getByEntity( entity.getTo(), session );
		ArrayList<ProveedorVO> vos = new ArrayList<ProveedorVO>();
		for( ProveedorTO to:tos ){
			ProveedorVO pro = new ProveedorVO(to);
			
			vos.add(pro);
		}
		return vos;
	}
	
	@Override
	public Integer getByRFC(String rfc, DBSessionTO session) {
		return this.dao.getByRFC(rfc, session);
	}
	
	@Override
	public ResultadoWS insert(ProveedorVO entity, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS();
		int idProveedor = 0;
		if( !entity.getRfc().equals( RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO.toString() ) 
				&&  !entity.getRfc().equals( RFCGenerico.VENTA_AL_PUBLICO_GENERAL.toString() ) )
			idProveedor = this.dao.getByRFC(entity.getRfc(), session );
		
		if(idProveedor != 0) {
			resultado.setResultado(0);
			resultado.setMensaje("El RFC de este proveedor ya est\ufffd registrado en el sistema.");
			return resultado;
		} else {

			CuentaPagoBLImp cuentaBl = new CuentaPagoBLImp();

			// Accounts are generated only when at least one account id is missing and the country
			// name is non-empty, because getProveedorCuentaEspecial dereferences that name without
			// checking it.
			if( ( entity.getIdCuenta() ==null || entity.getIdCuenta() == 0 
					|| entity.getIdCuentaA() ==null || entity.getIdCuentaA() == 0 )
					&& entity.getDireccionFiscal()!=null && entity.getDireccionFiscal().getPais()!=null 
					&& entity.getDireccionFiscal().getPais().getpais() != null && entity.getDireccionFiscal().getPais().getpais().length() > 0 ){
				// AMBOS falls into both branches, so it can get a PROVEEDOR and an ACREEDOR
				// account; each side is generated only if its own id is still null or 0.
				if(entity.getTipoProveedor() == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo() || entity.getTipoProveedor() == TipoProveedorAcreedorAmbos.AMBOS.getTipo() ) {
					if(entity.getIdCuenta() ==null || entity.getIdCuenta() == 0 ) {
						this.generarCuentaContableProveedor(entity, TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo(), session);
					}
				}
				if(entity.getTipoProveedor() == TipoProveedorAcreedorAmbos.ACREEDOR.getTipo() || entity.getTipoProveedor() == TipoProveedorAcreedorAmbos.AMBOS.getTipo() ) {
					if(entity.getIdCuentaA() ==null || entity.getIdCuentaA() == 0 ) {
						this.generarCuentaContableProveedor(entity, TipoProveedorAcreedorAmbos.ACREEDOR.getTipo(), session);
					}
				}
			}
			
			// Taken after generation so the TO carries any account ids just written into entity.
			ProveedorTO item = entity.getTo();
			// The provider's directory is set to its RFC.
			item.setDirectorio( item.getRfc() );
			resultado = this.dao.insert(item, session);
			// A failed provider insert returns before any child rows are written, since they need
			// the new id.
			if(resultado.getResultado() == 0 ){ return resultado; }
			idProveedor = resultado.getValor();
			
			if(!this.generalUtils.listIsEmpty(entity.getCuentasPago())) {
				// Each payment account is bound to the new provider before the batch insert.
				for(CuentaPagoVO cp: entity.getCuentasPago())
					cp.setId(idProveedor);
				resultado = cuentaBl.insert(entity.getCuentasPago(), session);
			}

			if(!this.generalUtils.listIsEmpty(entity.getConfiguracionesImpuestosRetenidos())) {
			}

			// Saves the electronic-banking links for the new id; this result replaces the
			// payment-account one when both lists are present.
			if(!this.generalUtils.listIsEmpty(entity.getBancasElectronicas())) {
				BancaElectronicaProveedorBlImp bancaElectronicaProveedorBl = new BancaElectronicaProveedorBlImp();
				resultado = bancaElectronicaProveedorBl.guardarBancasElectronicas(entity.getBancasElectronicas(), idProveedor, session);
			}
			
			// Later steps overwrite resultado, so valor is forced back to the new id; the caller
			// sees the outcome of the last step that ran.
			resultado.setValor(idProveedor);
			return resultado;
		}
	}
	
	/**
	 * Checks RFC ownership before saving. For generic RFCs the id stays the entity's own, so the
	 * check always passes. An RFC no provider holds (id 0) counts as the entity's own. Otherwise any
	 * id differing from the entity's is rejected.
	 */
	public ResultadoWS update(ProveedorVO entity, Boolean actualizarVencimientos, DBSessionTO session) {
		ResultadoWS resultado  = new ResultadoWS();
		// Starts from the entity's own id so generic RFCs, which skip the lookup, always match
		// below.
		int idProveedor = entity.getIdProveedor();
		if( !entity.getRfc().equals( RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO.toString() ) 
				&&  !entity.getRfc().equals( RFCGenerico.VENTA_AL_PUBLICO_GENERAL.toString() ) )
			idProveedor = this.dao.getByRFC(entity.getRfc(), session);
		if(idProveedor == 0)
			idProveedor = entity.getIdProveedor();

		if(idProveedor != entity.getIdProveedor().intValue()) {
			resultado.setResultado(0);
			resultado.setMensaje("Este RFC ya existe para otro proveedor.");
		} else {
			// Runs the two-argument update, which handles account generation, the row update and
			// payment accounts.
			resultado = update(entity, session);

			if(actualizarVencimientos) {
			}

			// Banking links are saved with the checked id whatever the update returned, and their
			// outcome is discarded, so the method reports only the update result.
			if(!this.generalUtils.listIsEmpty(entity.getBancasElectronicas())) {

				BancaElectronicaProveedorBlImp bancaElectronicaProveedorBl = new BancaElectronicaProveedorBlImp();
				bancaElectronicaProveedorBl.guardarBancasElectronicas(entity.getBancasElectronicas(), idProveedor, session);
			}
		}
		return resultado;
	}
	
	@Override
	public ResultadoWS update(ProveedorVO entity, DBSessionTO session) {

		CuentaPagoBLImp cuentasPagoBl = new CuentaPagoBLImp();

		// Reads the stored tipoProveedor as text to see whether the type is changing.
		String tipoProveedor = this.dao.getCampoById( entity.getIdProveedor(), "tipoProveedor", session );
		// Accounts are generated only when entity.getTipoProveedor().toString() differs from the
		// stored text and a country name is present; with an unchanged type, missing account ids
		// are left missing here.
		if( !entity.getTipoProveedor().toString().equals(tipoProveedor)
				&& entity.getDireccionFiscal()!=null && entity.getDireccionFiscal().getPais()!=null 
				&& entity.getDireccionFiscal().getPais().getpais() != null && entity.getDireccionFiscal().getPais().getpais().length() > 0 ){
			if(entity.getTipoProveedor() == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo() || entity.getTipoProveedor() == TipoProveedorAcreedorAmbos.AMBOS.getTipo() ) {
				if(entity.getIdCuenta() ==null || entity.getIdCuenta() == 0 ) {
					this.generarCuentaContableProveedor(entity, TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo(), session);
				}
			}
			if(entity.getTipoProveedor() == TipoProveedorAcreedorAmbos.ACREEDOR.getTipo() || entity.getTipoProveedor() == TipoProveedorAcreedorAmbos.AMBOS.getTipo()) {
				if(entity.getIdCuentaA() ==null || entity.getIdCuentaA() == 0 ) {
					this.generarCuentaContableProveedor(entity, TipoProveedorAcreedorAmbos.ACREEDOR.getTipo(), session);
				}
			}
		}

		ProveedorTO item = entity.getTo();
		// Account ids generated above reach the database through this TO.
		ResultadoWS resultado = dao.update(item, session);
		
		if(resultado.getResultado()==0){ return resultado; }

		if(!this.generalUtils.listIsEmpty(entity.getCuentasPago())) {
			// Every payment account is tied to this provider's id before inserting; their result
			// becomes the method's result.
			for(CuentaPagoVO cp: entity.getCuentasPago())
				cp.setId(entity.getIdProveedor());

			resultado = cuentasPagoBl.insert(entity.getCuentasPago(), session);
		}
		if(!this.generalUtils.listIsEmpty(entity.getConfiguracionesImpuestosRetenidos())) {
		}
		return resultado;
	}

	@Override
	public void generarCuentaContableProveedor(ProveedorVO entity, Integer tipoCuentaRegenerar, DBSessionTO session){

		if(tipoCuentaRegenerar == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo()) {

			CuentaEspecialTO cuentaEspecial = this.getProveedorCuentaEspecial(entity, TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo(), session);
			// A missing special account becomes a placeholder with idCuentaEspecial 0, so the
			// check below skips creation instead of throwing.
			if(cuentaEspecial==null) {
				cuentaEspecial = new CuentaEspecialTO();
				cuentaEspecial.setIdCuenta(0);
				cuentaEspecial.setIdCuentaEspecial(0);
			}
			if(cuentaEspecial.getIdCuentaEspecial() > 0){
				CuentaContableBLImp cuentaBL = new CuentaContableBLImp();
				// The new account is created under the special account, using the provider's razón
				// social; on a non-zero result its id lands in both PROVEEDOR fields.
				ResultadoWS resultadoCC = cuentaBL.insertAutomatico(cuentaEspecial, entity.getRazonSocial(), false, session);
				if(resultadoCC.getResultado()!=0){
					entity.setIdCuentaContable(resultadoCC.getValor());
					entity.setIdCuenta(resultadoCC.getValor());
				}
			}
		}
		else if( tipoCuentaRegenerar == TipoProveedorAcreedorAmbos.ACREEDOR.getTipo() ) {
			CuentaEspecialTO cuentaEspecial = this.getProveedorCuentaEspecial(entity, TipoProveedorAcreedorAmbos.ACREEDOR.getTipo(), session);
			if(cuentaEspecial==null) {
				cuentaEspecial = new CuentaEspecialTO();
				cuentaEspecial.setIdCuenta(0);
				cuentaEspecial.setIdCuentaEspecial(0);
			}
			if(cuentaEspecial.getIdCuentaEspecial() > 0){
				CuentaContableBLImp cuentaBL = new CuentaContableBLImp();
				// Same creation for the ACREEDOR side; only idCuentaA receives the new id.
				ResultadoWS resultadoCC = cuentaBL.insertAutomatico(cuentaEspecial, entity.getRazonSocial(), false, session);
				if(resultadoCC.getResultado()!=0){
					entity.setIdCuentaA(resultadoCC.getValor());
				}
			}
		}
	}
	
	/**
	 * Generates the requested side's account into entity, persists that side's ids with
	 * updateCuentaContable, then reloads the account. Returns null if the update reports 0 or the
	 * type is neither PROVEEDOR nor ACREEDOR.
	 */
	public CuentaContableTO getCuentaContableGenerica(ProveedorVO entity, Integer tipoCuentaGenerar, DBSessionTO session) {
		CuentaContableBLImp cuentaBL = new CuentaContableBLImp();
		this.generarCuentaContableProveedor(entity, tipoCuentaGenerar, session);
		
		ProveedorTO item = entity.getTo();
		ResultadoWS resultado = new ResultadoWS();
		if( tipoCuentaGenerar == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo() ){
			resultado = this.dao.updateCuentaContable( item.getIdProveedor(), item.getIdCuenta(), item.getIdCuentaC(), tipoCuentaGenerar, session );
		} else if( tipoCuentaGenerar == TipoProveedorAcreedorAmbos.ACREEDOR.getTipo() ){
			resultado = this.dao.updateCuentaContable( item.getIdProveedor(), item.getIdCuentaA(), item.getIdCuentaAC(), tipoCuentaGenerar, session );
		}
		
		if(resultado.getResultado()==0){ return null; }

		if( ( tipoCuentaGenerar == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo() )){
			// The PROVEEDOR side is reloaded by idCuentaContable, which generation sets to the
			// same value as idCuenta.
			return cuentaBL.getById( entity.getIdCuentaContable(), session );
		} else if( tipoCuentaGenerar == TipoProveedorAcreedorAmbos.ACREEDOR.getTipo() ){
			return cuentaBL.getById( entity.getIdCuentaA(), session );
		}
		
		return null;
	}
	
	@Override
	public ResultadoWS delete(ProveedorVO entity, DBSessionTO session) {

		ResultadoWS resultado = new ResultadoWS();

		try{
			resultado = this.dao.delete( entity.getTo(), session );
		} catch(Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}

		return resultado;
	}
	
	@Override
	public ResultadoWS updateEmailById( Integer idProveedor, String email, DBSessionTO session ){
		return	dao.updateEmailById(idProveedor, email, session );
	}

	/**
	 * Picks the special account by name from country and side. The country name is lowercased and
	 * é replaced by e, so "México" becomes "mexico" and "MX" becomes "mx"; those two, or "mex",
	 * yield NACIONALES, anything else EXTRANJEROS. direccionFiscal, its pais and the name must be
	 * non-null. For a type other than PROVEEDOR or ACREEDOR the filter name stays unset.
	 */
	public CuentaEspecialTO getProveedorCuentaEspecial(ProveedorVO entity, Integer tipoProveedor, DBSessionTO session) {
		CuentaEspecialBLImp cuentaEBL = new CuentaEspecialBLImp();
		CuentaEspecialTO cuentaEspecialfind = new CuentaEspecialTO();
		if(tipoProveedor==TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo()) {
			if(entity.getDireccionFiscal().getPais().getpais().toLowerCase().replaceAll("é", "e").equals("mexico") || 
					entity.getDireccionFiscal().getPais().getpais().toLowerCase().replaceAll("é", "e").equals("mex")||
					entity.getDireccionFiscal().getPais().getpais().toLowerCase().replaceAll("é", "e").equals("mx"))
				cuentaEspecialfind.setNombre("PROVEEDORES NACIONALES");
			else
				cuentaEspecialfind.setNombre("PROVEEDORES EXTRANJEROS");
		}else if(tipoProveedor==TipoProveedorAcreedorAmbos.ACREEDOR.getTipo()) {
			if(entity.getDireccionFiscal().getPais().getpais().toLowerCase().replaceAll("é", "e").equals("mexico") || 
					entity.getDireccionFiscal().getPais().getpais().toLowerCase().replaceAll("é", "e").equals("mex")||
					entity.getDireccionFiscal().getPais().getpais().toLowerCase().replaceAll("é", "e").equals("mx"))
				cuentaEspecialfind.setNombre("ACREEDORES NACIONALES");
			else
				cuentaEspecialfind.setNombre("ACREEDORES EXTRANJEROS");
		}
		return cuentaEBL.getByNombre(cuentaEspecialfind, session);
	}

	/**
	 * Batch pass over the providers that getByEntity returns for a filter with idProveedor 0,
	 * creating any missing account for each one's side and saving the row only when something was
	 * generated.
	 */
	public void asignaCuentasContablesProveedores(DBSessionTO session) {
		ProveedorDAOImp ProveedorDAO = new ProveedorDAOImp();
		ProveedorTO all = new ProveedorTO();
		all.setIdProveedor(0);
		Boolean actualizar = false;
		ArrayList<ProveedorTO> tos = ProveedorDAO.getByEntity(all, session);
		for(ProveedorTO prov : tos) {
			ProveedorVO provVO = new ProveedorVO(prov);
			// Providers without a country name are skipped, as getProveedorCuentaEspecial would
			// fail on them.
			if(provVO.getDireccionFiscal()==null || provVO.getDireccionFiscal().getPais()==null
					|| provVO.getDireccionFiscal().getPais().getpais()==null || provVO.getDireccionFiscal().getPais().getpais().length()==0) {
				continue;
			}
			if(prov.getTipoProveedor()==TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo() || prov.getTipoProveedor()==TipoProveedorAcreedorAmbos.AMBOS.getTipo()) {
				if(prov.getIdCuenta()==null || prov.getIdCuenta()==0) {
					this.generarCuentaContableProveedor(provVO, TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo(), session);
					// Generation writes into provVO, not prov, so the ids are copied back onto the
					// TO that gets saved; both PROVEEDOR id fields receive idCuenta.
					prov.setIdCuenta(provVO.getIdCuenta());
					prov.setIdCuentaContable(provVO.getIdCuenta());
					actualizar = true;
				}
			}
			if(prov.getTipoProveedor()==TipoProveedorAcreedorAmbos.ACREEDOR.getTipo()  || prov.getTipoProveedor()==TipoProveedorAcreedorAmbos.AMBOS.getTipo()) {
				if(prov.getIdCuentaA()==null || prov.getIdCuentaA()==0) {
					this.generarCuentaContableProveedor(provVO, TipoProveedorAcreedorAmbos.ACREEDOR.getTipo(), session);
					prov.setIdCuentaA(provVO.getIdCuentaA());
					actualizar = true;
				}
			}
			if(actualizar) {
				ProveedorDAO.update(prov, session);
			}
			// Reset per provider so one change does not force saving the following rows.
			actualizar = false;
		}
	}

	@Override
	public ArrayList<ProveedorVO> getProveedoresByBancaElectronicaEmpresa(Integer idBancaElectronicaEmpresa,
			DBSessionTO session) {
		return this.dao.getProveedoresByBancaElectronicaEmpresa(idBancaElectronicaEmpresa, session);
	}

	@Override
	public ProveedorTO getProveedorByIdCfd(Integer idCfd, DBSessionTO session) {
		return this.dao.getProveedorByIdCfd(idCfd, session);
	}

	@Override
	public String getDirectorioProveedorByIdCfd(Integer idCfd, DBSessionTO session) {
		return this.dao.getDirectorioProveedorByIdCfd(idCfd, session);
	}

	@Override
	public ResultadoWS updateInfoBasica(ProveedorTO entity, DBSessionTO session) {
		return this.dao.updateInfoBasica(entity, session);
	}

	@Override
	public ProveedorTO getProveedorByRfc(String rfc, DBSessionTO session) {
		return this.dao.getProveedorByRfc(rfc, session);
	}

	@Override
	public ArrayList<ProveedorVO> getProveedoresDadosDeAltaByBancaElectronica( Integer idBancaElectronicaEmpresa, DBSessionTO session ) {
		// Uses the same DAO query as getProveedoresByBancaElectronicaEmpresa, so both return the
		// same list for a given id.
		return this.dao.getProveedoresByBancaElectronicaEmpresa(idBancaElectronicaEmpresa, session);
	}

}
