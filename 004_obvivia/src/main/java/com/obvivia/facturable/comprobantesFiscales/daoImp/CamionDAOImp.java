/*
 * Maps rows of the camiones table to CamionTO objects and back. It uses AbstractDAO's get,
 * getList, insert and update with positional-parameter lambdas and a connection from the
 * DBSessionTO. Lookups by id, by plate substring and by example all select the same fifteen
 * columns and share getBinder to turn each row into a CamionTO. Each write keeps the column order
 * of its SQL in step with the index order of its setters, and removal only sets activo to 0.
 * getByEntity returns active trucks only, while getById and getByPlaca do not filter on activo.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.cartaporte.CConfigAutotransporte;
import com.obvivia.facturable.comprobantesFiscales.to.CamionTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class CamionDAOImp extends AbstractDAO {
	
	/**
	 * Column list used by getByEntity. It has no trailing space, so the caller appends one before
	 * FROM.
	 */
	private static final String SELECT = "SELECT id, ConfigVehicular, PlacaVM, AnioModeloVM, PermSCT, NumPermisoSCT, NombreAseg, NumPolizaSeguro, pesoBruto, NombreAsegMA, NumPolizaSeguroMA, NombreAsegC, NumPolizaSeguroC,idOperador, activo ";
	
	/**
	 * Fetches one truck by primary key, whether active or not.
	 */
	public CamionTO getById(int id, DBSessionTO dbSessionTO) {
		StringBuilder strSQL = new StringBuilder();

		strSQL.append("SELECT id, ConfigVehicular, PlacaVM, AnioModeloVM, PermSCT, NumPermisoSCT, NombreAseg, NumPolizaSeguro, pesoBruto, NombreAsegMA, NumPolizaSeguroMA, NombreAsegC, NumPolizaSeguroC,idOperador, activo ").append(" ");
		strSQL.append("FROM camiones ");
		strSQL.append("WHERE id = ? ");
		return  get(strSQL.toString(), getConnection(dbSessionTO), pstmt -> pstmt.setInt(1, id), getBinder(dbSessionTO));
	}
	
	/**
	 * Matches the plate as a substring and does not filter on activo.
	 */
	public CamionTO getByPlaca(String placa, DBSessionTO dbSessionTO) {
		StringBuilder strSQL = new StringBuilder();

		strSQL.append("SELECT id, ConfigVehicular, PlacaVM, AnioModeloVM, PermSCT, NumPermisoSCT, NombreAseg, NumPolizaSeguro, pesoBruto, NombreAsegMA, NumPolizaSeguroMA, NombreAsegC, NumPolizaSeguroC,idOperador, activo ").append(" ");
		strSQL.append("FROM camiones ");
		strSQL.append("WHERE PlacaVM LIKE ? ");
		
		return get(strSQL.toString(), getConnection(dbSessionTO), pstmt -> pstmt.setString(1,"%"+ placa +"%"), getBinder(dbSessionTO));
	}
	
	/**
	 * Query by example. idOperador and AnioModeloVM use (?) IN (column,0), so 0 is a wildcard for
	 * them. The text fields use LIKE with %value%, or %% when the value is empty.
	 */
	public List<CamionTO> getByEntity(CamionTO to, DBSessionTO dbSessionTO){
		StringBuilder strSQL = new StringBuilder();
		strSQL.append(SELECT).append(" ");
		strSQL.append("FROM camiones ");
		strSQL.append("WHERE (?) IN (idOperador,0) ");
		strSQL.append("AND placaVM like ? ");
		strSQL.append("AND ConfigVehicular like ? ");
		strSQL.append("AND PermSCT like ? ");
		// Because of the IS NULL branch, rows with no permit number stay in the result whatever
		// permit value is searched.
		strSQL.append("AND (NumPermisoSCT like (?)  OR NumPermisoSCT IS NULL) ");
		// The policy clause is added only for a non-empty search value, and it checks all three
		// policy columns against that one value. The binder repeats this test to keep the
		// placeholder count in step: 6 parameters without the clause and 9 with it.
		if(to.getNumPolizaSeguro() != null && to.getNumPolizaSeguro().length() > 0) {
				strSQL.append("AND (NumPolizaSeguro like (?) OR NumPolizaSeguroMA like (?) OR NumPolizaSeguroC like (?) ) ");
		}

		strSQL.append("AND (?) IN (AnioModeloVM,0) ");
		strSQL.append("AND activo=1 ");
		
		return getList(strSQL.toString(), getConnection(dbSessionTO), pstmt -> {
			int index = 1;
			// Bound as it is, so idOperador 0 matches any operator.
			pstmt.setInt(index++, to.getIdOperador());
			pstmt.setString(index++, to.getPlacaVM() != null && to.getPlacaVM().toString().length() > 0 ? "%" + to.getPlacaVM() + "%" : "%%");
			// The value() text is what gets matched, which is the same text getBinder parses back
			// with fromValue.
			pstmt.setString(index++, to.getConfigVehicular() != null && to.getConfigVehicular().value().length() > 0 ? "%" + to.getConfigVehicular().value() + "%" : "%%");
			pstmt.setString(index++, to.getPermSCT() != null && to.getPermSCT().toString().length() > 0 ? "%" + to.getPermSCT() + "%" : "%%");
			pstmt.setString(index++, to.getNumPermisoSCT() != null && to.getNumPermisoSCT().toString().length() > 0 ? "%" + to.getNumPermisoSCT() + "%" : "%%");
			if(to.getNumPolizaSeguro() != null && to.getNumPolizaSeguro().length() > 0) {
				// The enclosing if already required a non-empty value, so the same %value% pattern
				// is bound to all three policy placeholders.
				pstmt.setString(index++, to.getNumPolizaSeguro() != null && to.getNumPolizaSeguro().toString().length() > 0 ? "%" + to.getNumPolizaSeguro() + "%" : "%%");
				pstmt.setString(index++, to.getNumPolizaSeguro() != null && to.getNumPolizaSeguro().toString().length() > 0 ? "%" + to.getNumPolizaSeguro() + "%" : "%%");
				pstmt.setString(index++, to.getNumPolizaSeguro() != null && to.getNumPolizaSeguro().toString().length() > 0 ? "%" + to.getNumPolizaSeguro() + "%" : "%%");
			}
			// This is the last placeholder, after the optional policy ones, and a year of 0
			// matches any model year.
			pstmt.setInt(index++, to.getAnioModeloVM());
		}, getBinder(dbSessionTO));	
	}
	
	/**
	 * Row mapper shared by the three lookups. ConfigVehicular is parsed with fromValue and
	 * pesoBruto is read as a BigDecimal.
	 */
	private QueryBinder<CamionTO> getBinder(DBSessionTO session){
		return rs -> {
			try {
				CamionTO consulta = new CamionTO();
				consulta.setId(rs.getInt("id"));
				consulta.setConfigVehicular(CConfigAutotransporte.fromValue(rs.getString("ConfigVehicular")));
				consulta.setPlacaVM(rs.getString("PlacaVM"));
				consulta.setAnioModeloVM(rs.getInt("AnioModeloVM"));
				consulta.setPermSCT(rs.getString("PermSCT"));
				consulta.setNumPermisoSCT(rs.getString("NumPermisoSCT"));
				consulta.setNombreAseg(rs.getString("NombreAseg"));
				consulta.setNumPolizaSeguro(rs.getString("NumPolizaSeguro"));
				consulta.setNombreAsegC(rs.getString("NombreAsegC"));
				consulta.setNumPolizaSeguroC(rs.getString("NumPolizaSeguroC"));
				consulta.setNombreAsegMA(rs.getString("NombreAsegMA"));
				consulta.setNumPolizaSeguroMA(rs.getString("NumPolizaSeguroMA"));
				consulta.setIdOperador(rs.getInt("idOperador"));
				consulta.setPesoBrutoVehicular(rs.getBigDecimal("pesoBruto"));
				return consulta;
			} catch (Throwable thrown) {
				throw rethrow(thrown);
			}
		};
	}
	
	/**
	 * Thirteen placeholders are bound in column order, and activo is fixed to 1 so new trucks
	 * start active. getConfigVehicular must be non-null because value() is called on it.
	 */
	public ResultadoWS insert(CamionTO to, DBSessionTO dbSessionTO) {
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO camiones ");
		sql.append("(ConfigVehicular, PlacaVM, AnioModeloVM, PermSCT, ");
		sql.append("NumPermisoSCT, NombreAseg, NumPolizaSeguro, NombreAsegMA, ");
		sql.append("NumPolizaSeguroMA, NombreAsegC, NumPolizaSeguroC, idOperador, pesoBruto, activo) ");
		sql.append("VALUES (?,?,?,?, ?,?,?,?, ?,?,?,?,?,1) ");
		return insert(sql.toString(), getConnection(dbSessionTO), pstmt -> {
			int index = 1;
			pstmt.setString(index++, to.getConfigVehicular().value());
			pstmt.setString(index++, to.getPlacaVM());
			pstmt.setInt(index++, to.getAnioModeloVM());
			pstmt.setString(index++, to.getPermSCT());
			pstmt.setString(index++, to.getNumPermisoSCT());
			pstmt.setString(index++, to.getNombreAseg());
			pstmt.setString(index++, to.getNumPolizaSeguro());
			pstmt.setString(index++, to.getNombreAsegMA());
			pstmt.setString(index++, to.getNumPolizaSeguroMA());
			pstmt.setString(index++, to.getNombreAsegC());
			pstmt.setString(index++, to.getNumPolizaSeguroC());
			pstmt.setInt(index++, to.getIdOperador());
			pstmt.setBigDecimal(index++, to.getPesoBrutoVehicular());
		});
	}

	/**
	 * Rewrites every data column of the truck with the given id and leaves activo unchanged. The
	 * id is therefore the fourteenth and last parameter.
	 */
	public ResultadoWS update(CamionTO to, DBSessionTO dbSessionTO) {
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE camiones SET  ConfigVehicular = ?, PlacaVM = ?, AnioModeloVM = ?, PermSCT=?, ");
		sql.append("NumPermisoSCT=?, NombreAseg=?, NumPolizaSeguro=?,NombreAsegMA=?, ");
		sql.append("NumPolizaSeguroMA=?, NombreAsegC=?, NumPolizaSeguroC=?, idOperador=?, pesoBruto=? ");
		sql.append("WHERE id = ? ");
		return update(sql.toString(), getConnection(dbSessionTO), pstmt -> {
			int index = 1;
			pstmt.setString(index++, to.getConfigVehicular().value());
			pstmt.setString(index++, to.getPlacaVM());
			pstmt.setInt(index++, to.getAnioModeloVM());
			pstmt.setString(index++, to.getPermSCT());
			pstmt.setString(index++, to.getNumPermisoSCT());
			pstmt.setString(index++, to.getNombreAseg());
			pstmt.setString(index++, to.getNumPolizaSeguro());
			pstmt.setString(index++, to.getNombreAsegMA());
			pstmt.setString(index++, to.getNumPolizaSeguroMA());
			pstmt.setString(index++, to.getNombreAsegC());
			pstmt.setString(index++, to.getNumPolizaSeguroC());
			pstmt.setInt(index++, to.getIdOperador());
			pstmt.setBigDecimal(index++, to.getPesoBrutoVehicular());
			pstmt.setInt(index++, to.getId());
		});
	}

	/**
	 * Soft delete that clears activo. The row then drops out of getByEntity but is still found by
	 * getById and getByPlaca.
	 */
	public ResultadoWS delete(CamionTO to, DBSessionTO dbSessionTO) {
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE camiones SET  activo = 0 ");
		sql.append("WHERE id = ? ");
		return update(sql.toString(), getConnection(dbSessionTO), pstmt -> pstmt.setInt(1, to.getId()));
	}

	// Rethrows checked exceptions from binder lambdas without wrapping them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is erased, so the throwable leaves unchanged, and the return type only
		// satisfies the throw in getBinder.
		throw (T) thrown;
	}
}
