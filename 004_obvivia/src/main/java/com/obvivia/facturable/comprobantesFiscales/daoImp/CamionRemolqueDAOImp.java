/*
 * Reads and writes the CamionRemolques link table, which ties a camion id to remolque ids. The two
 * queries run through AbstractDAO's getList and get with a parameter-setting lambda and a row
 * binder built by getBinder. insert and deleteByIdCamion go through insertSinId and update
 * instead.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte.CSubTipoRem;
import com.obvivia.facturable.comprobantesFiscales.to.CamionRemolqueTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemolqueTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class CamionRemolqueDAOImp extends AbstractDAO {
	
	/**
	 * Joins each link to its remolque row and keeps only remolques with activo = 1, so it asks for
	 * the detailed binder, which fills a nested RemolqueTO from SubTipoRem and Placa.
	 */
	public List<CamionRemolqueTO> getRemolquesCamion(int idCamion, DBSessionTO dbSessionTO) {
		
		 StringBuilder strSQL = new StringBuilder();
	        strSQL.append("SELECT c.idCamion, c.idRemolque, r.SubTipoRem, Placa ").append(" ");
	        strSQL.append("FROM CamionRemolques c, remolques r ");
	        strSQL.append("WHERE c.idRemolque = r.id ");
	        strSQL.append("AND c.idCamion = ? and r.activo = 1 ");
	        return getList(strSQL.toString(), getConnection(dbSessionTO),
	      		  pstmt -> {
	      			int index = 1;
	      			pstmt.setInt(index++, idCamion);
	      		  },
	      		  getBinder(true, dbSessionTO));
	}
	
	/**
	 * Looks up the link by remolque id alone, whatever camion holds it. Only idCamion and
	 * idRemolque are selected, so the binder must run without the detail flag.
	 */
	public CamionRemolqueTO existeRelacionRemolque(int id, DBSessionTO dbSessionTO) {
		
		StringBuilder strSQL = new StringBuilder();
        strSQL.append("SELECT idCamion, idRemolque ");
        strSQL.append("FROM CamionRemolques ");
        strSQL.append("WHERE idRemolque = ? ");
        return get(strSQL.toString(), getConnection(dbSessionTO), 
        		pstmt-> pstmt.setInt(1, id),
   			 getBinder(false, dbSessionTO));
	}

	private QueryBinder<CamionRemolqueTO> getBinder( boolean destallado, final DBSessionTO session){
    	return rs->{
    		try {
	    		CamionRemolqueTO consulta = new CamionRemolqueTO();
	    		consulta.setIdCamion(rs.getInt("idCamion"));
				consulta.setIdRemolque(rs.getInt("idRemolque"));
				
				// These columns exist only in the joined query of getRemolquesCamion; reading them
				// after the plain CamionRemolques select would fail on the missing columns.
				if(destallado) {
					RemolqueTO remolque = new RemolqueTO();
					remolque.setId(rs.getInt("idRemolque"));
					remolque.setSubTipoRem(CSubTipoRem.fromValue(rs.getString("SubTipoRem")));
					remolque.setPlaca(rs.getString("Placa"));
					consulta.setRemolque(remolque);
				}
				
	    		return consulta;
    		} catch (Throwable undeclared) {
    			// QueryBinder does not declare checked exceptions, so they are rethrown unchecked
    			throw rethrow(undeclared);
    		}
    	};
    }
	
	public ResultadoWS insert(CamionRemolqueTO to, DBSessionTO dbSessionTO) {
		
		StringBuilder sql = new StringBuilder();
        
		sql.append("INSERT INTO CamionRemolques ");
		sql.append("(idCamion, idRemolque) ");
		sql.append("VALUES (?,?) ");
		
		return insertSinId(sql.toString(), getConnection(dbSessionTO),
				pstmt -> {
					int index = 1;
					pstmt.setInt(index++, to.getIdCamion());
					pstmt.setInt(index++, to.getIdRemolque());
				});
	}
	
	/**
	 * Removes all remolque links of the camion in one statement, however many rows there are.
	 */
	public ResultadoWS deleteByIdCamion(int idCamion, DBSessionTO dbSessionTO) {
		
		StringBuilder sql = new StringBuilder();
        
		sql.append("DELETE FROM CamionRemolques ");
		sql.append("WHERE idCamion = ? ");
		
		return update(sql.toString(), getConnection(dbSessionTO),
				pstmt -> {
					pstmt.setInt(1, idCamion);
				});
	}

	/**
	 * At the call site T is inferred as RuntimeException, so a checked Throwable leaves the lambda
	 * without a throws clause. The cast is erased and never fails, and the return type lets
	 * callers write throw rethrow(...) so the compiler sees the lambda end.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
