/*
 * Stores the factors of a commission scheme in tblEsquemaFactor, each with a type, a value, a
 * trigger amount and a recurrence. Like the detail rows, factors are read and deleted only by
 * parent idEsquema and inserted one at a time.
 */
package com.obvivia.facturable.empresa.daoimp.vendedores;

import com.obvivia.facturable.empresa.enums.vendedores.RecurrenciaFactor;
import com.obvivia.facturable.empresa.enums.vendedores.TipoFactor;
import com.obvivia.facturable.empresa.to.EsquemaComisionFactorTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.PartidaGenericDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class EsquemaComisionFactorDAOImp extends AbstractDAO implements PartidaGenericDAO<EsquemaComisionFactorTO>
{
	public List<EsquemaComisionFactorTO> getByIdPadre(Integer idPadre, DBSessionTO dbSessionTO) 
	{
		StringBuilder sql=new StringBuilder();
		// No row key is selected or inserted, so a factor is identified only by its scheme.
		// Because of this, deleteByIdPadre is the only removal here.
		sql.append("SELECT tipo,valor,idEsquema,disparador,tipoRecurrencia,otraRecurrencia ");
		sql.append("FROM tblEsquemaFactor ");
		sql.append("WHERE idEsquema=?");
		
		return getList(sql.toString(), getConnection(dbSessionTO), pstmt->
		{
			pstmt.setInt(1, idPadre);
		}, getBinder());
	}

	private QueryBinder<EsquemaComisionFactorTO> getBinder()
	{
		return rs-> 
		{
			EsquemaComisionFactorTO consulta=new EsquemaComisionFactorTO();
			
			consulta.setTipo(TipoFactor.fromInt(rs.getInt("tipo")));
			consulta.setValor(rs.getBigDecimal("valor"));
			consulta.setIdEsquema(rs.getInt("idEsquema"));
			consulta.setDisparador(rs.getBigDecimal("disparador"));
			// tipoRecurrencia becomes a RecurrenciaFactor enum, while otraRecurrencia stays a
			// plain int beside it.
			consulta.setRecurrencia(RecurrenciaFactor.fromInt(rs.getInt("tipoRecurrencia")));
			consulta.setOtraRecurrencia(rs.getInt("otraRecurrencia"));
			
			return consulta;
		};
	}

	@Override
	public ResultadoWS insert(EsquemaComisionFactorTO to, DBSessionTO dbSessionTO) 
	{
		StringBuilder sql=new StringBuilder();
		sql.append("INSERT INTO tblEsquemaFactor(tipo,valor,idEsquema,disparador,tipoRecurrencia,otraRecurrencia) ");
		sql.append("VALUES (?,?,?,?,?,?) ");
		
		return insert(sql.toString(), getConnection(dbSessionTO), pstmt->
		{
			int index=1;
			// getTipo and getRecurrencia are dereferenced, so both must be set before calling
			// insert. Parameter order matches the column list above.
			pstmt.setInt(index++,to.getTipo().getId());
			pstmt.setBigDecimal(index++, to.getValor());
			pstmt.setInt(index++, to.getIdEsquema());
			pstmt.setBigDecimal(index++, to.getDisparador());
			pstmt.setInt(index++,to.getRecurrencia().getId());
			pstmt.setInt(index, to.getOtraRecurrencia());
		});
	}

	public ResultadoWS deleteByIdPadre(Integer idPadre, DBSessionTO dbSessionTO)
	{
		StringBuilder sql=new StringBuilder();
		sql.append("DELETE FROM tblEsquemaFactor ");
		sql.append("WHERE idEsquema = ? ");
		
		// Removes every factor of the scheme idPadre in a single statement.
		return update(sql.toString(),getConnection(dbSessionTO),
				pstmt->
				{
					pstmt.setInt(1,idPadre);
				});
	}
}
