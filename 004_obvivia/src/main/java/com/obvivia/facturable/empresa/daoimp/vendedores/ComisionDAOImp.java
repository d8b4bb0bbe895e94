/*
 * Reads and writes commission rows in tblComision through the inherited get, getList, insert and
 * update helpers, and each call takes its connection from the DBSessionTO passed in. Every query
 * reuses the SELECT column list and the shared row mapper from getBinder, so those two must name
 * the same columns. Writes only change the payment state of an existing row, and deletion is
 * refused. getComisionesPorPagar gathers the unpaid rows that are ready to be paid.
 */
package com.obvivia.facturable.empresa.daoimp.vendedores;

import com.obvivia.facturable.empresa.enums.vendedores.TipoInclusionPago;
import com.obvivia.facturable.empresa.enums.vendedores.TipoVendedor;
import com.obvivia.facturable.empresa.enums.vendedores.TipoVentaComision;
import com.obvivia.facturable.empresa.to.ComisionTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDateTime;
import java.util.List;

public class ComisionDAOImp extends AbstractDAO implements GenericDAO<ComisionTO>
{
	/**
	 * The string ends with a space so that FROM can be appended directly. The binder reads values
	 * by column name, so any column added here must also be read in getBinder.
	 */
	private static final String SELECT="SELECT idComision,idVendedor,idEsquema,idProducto,idCliente,comisionCalculada,comisionPagada,pagada,idVenta,fechaVenta,fechaPago,fechaCobro,folioVenta,tipoVenta,inclusionPago,tipoComision ";
	
	@Override
	public ComisionTO getById(Integer id,DBSessionTO dbSessionTO)
	{
		StringBuilder sql=new StringBuilder();
		sql.append(SELECT);
		sql.append("FROM tblComision ");
		sql.append("WHERE idComision=?");
		
		return get(sql.toString(),getConnection(dbSessionTO),
				ps->
				{
					ps.setInt(1, id);
				},getBinder());
	}
	
	/**
	 * Builds the mapper shared by every query here. It creates one ComisionTO per result row,
	 * converts the three integer codes to enums with fromInt, and reads the three dates as
	 * LocalDateTime.
	 */
	private QueryBinder<ComisionTO> getBinder()
	{
		return rs->
		{
			ComisionTO consulta=new ComisionTO();
			consulta.setIdComision(rs.getInt("idComision"));
			consulta.setIdVendedor(rs.getInt("idVendedor"));
			consulta.setIdEsquema(rs.getInt("idEsquema"));
			consulta.setIdProducto(rs.getInt("idProducto"));
			consulta.setIdCliente(rs.getInt("idCliente"));
			consulta.setComisionCalculada(rs.getBigDecimal("comisionCalculada"));
			consulta.setComisionPagada(rs.getBigDecimal("comisionPagada"));
			consulta.setPagada(rs.getBoolean("pagada"));
			consulta.setIdVenta(rs.getLong("idVenta"));
			consulta.setFechaVenta(rs.getObject("fechaVenta",LocalDateTime.class));
			consulta.setFechaPago(rs.getObject("fechaPago",LocalDateTime.class));
			consulta.setFechaCobro(rs.getObject("fechaCobro",LocalDateTime.class));
			consulta.setFolioVenta(rs.getString("folioVenta"));
			consulta.setTipoVenta(TipoVentaComision.fromInt(rs.getInt("tipoVenta")));
			consulta.setTipoInclusion(TipoInclusionPago.fromInt(rs.getInt("inclusionPago")));
			consulta.setTipoComision(TipoVendedor.fromInt(rs.getInt("tipoComision")));
			return consulta;
		};
	}
	
	@Override
	public List<ComisionTO> getByEntity(ComisionTO to,DBSessionTO dbSessionTO)
	{
		StringBuilder sql=new StringBuilder();
		sql.append(SELECT);
		sql.append("FROM tblComision ");
		// Each (?) IN (column,0) test matches when the column equals the parameter or when the
		// parameter itself is 0, so 0 acts as a wildcard. For example, idVendedor 5 keeps only
		// that seller's rows, while idVendedor 0 keeps the rows of every seller.
		sql.append("WHERE (?) IN (idEsquema,0) AND (?) IN (idVendedor,0) AND (?) IN (idProducto,0) ");
		// pagada has no wildcard, so every call filters on either paid or unpaid rows.
		sql.append("AND (?) IN (idVenta,0) AND pagada=? ");
		// A date condition is added only when that date is non-null. The conditions must be
		// appended in the same order the setter below binds them, or the placeholders shift.
		if(to.getFechaVenta()!=null)
		{
			sql.append("AND fechaVenta=? ");
		}
		if(to.getFechaPago()!=null)
		{
			sql.append("AND fechaPago=? ");
		}
		if(to.getFechaCobro()!=null)
		{
			sql.append("AND fechaCobro=? ");
		}
		
		QueryBinder<ComisionTO> binder=getBinder();
		
		return getList(sql.toString(),getConnection(dbSessionTO),
				pstmt->
				{
					// Parameters follow the WHERE clause built above: the four IDs, then pagada,
					// then whichever dates were present.
					int index=1;
					
					pstmt.setInt(index++, to.getIdEsquema());
					pstmt.setInt(index++, to.getIdVendedor());
					pstmt.setInt(index++, to.getIdProducto());
					pstmt.setLong(index++, to.getIdVenta());
					pstmt.setBoolean(index++, to.isPagada());
					
					if(to.getFechaVenta()!=null)
					{
						pstmt.setObject(index++, to.getFechaVenta());
					}
					if(to.getFechaPago()!=null)
					{
						pstmt.setObject(index++, to.getFechaPago());
					}
					if(to.getFechaCobro()!=null)
					{
						// This is the last possible parameter, so index is not incremented.
						pstmt.setObject(index, to.getFechaCobro());
					}
				},binder);
	}
	
	public List<ComisionTO> getByVenta(long ventaId,DBSessionTO dbSessionTO)
	{
		StringBuilder sql=new StringBuilder();
		sql.append(SELECT);
		sql.append("FROM tblComision ");
		sql.append("WHERE idVenta=? ");
		
		return getList(sql.toString(),getConnection(dbSessionTO),
				pstmt->
				{
					pstmt.setLong(1, ventaId);
				},getBinder());
	}
	
	@Override
	public ResultadoWS insert(ComisionTO to,DBSessionTO dbSessionTO)
	{
		StringBuilder sql=new StringBuilder();
		sql.append("INSERT INTO tblComision(idVendedor,idEsquema,idProducto,idCliente,comisionCalculada, ");
		sql.append("comisionPagada,pagada,idVenta,fechaVenta,fechaPago,");
		sql.append("fechaCobro,folioVenta,tipoVenta,inclusionPago,tipoComision) ");
		sql.append("VALUES (?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?) ");
		
		return insert(sql.toString(),getConnection(dbSessionTO),
				pstmt->
				{
					int index=1;
					
					pstmt.setInt(index++, to.getIdVendedor());
					pstmt.setInt(index++, to.getIdEsquema());
					pstmt.setInt(index++, to.getIdProducto());
					pstmt.setInt(index++, to.getIdCliente());
					
					pstmt.setBigDecimal(index++, to.getComisionCalculada());
					pstmt.setBigDecimal(index++, to.getComisionPagada());
					pstmt.setBoolean(index++, to.isPagada());
					
					pstmt.setLong(index++, to.getIdVenta());
					pstmt.setObject(index++, to.getFechaVenta());
					pstmt.setObject(index++, to.getFechaPago());
					pstmt.setObject(index++, to.getFechaCobro());
					
					pstmt.setString(index++, to.getFolioVenta());
					pstmt.setInt(index++, to.getTipoVenta().getId());
					pstmt.setInt(index++, to.getTipoInclusion().getId());
					pstmt.setInt(index++, to.getTipoComision().getId());
				}); 
	}
	
	@Override
	public ResultadoWS update(ComisionTO to,DBSessionTO dbSessionTO)
	{
		StringBuilder sql=new StringBuilder();
		// Only the payment columns change. Seller, scheme, product, client, calculated amount and
		// sale data keep the values they were inserted with.
		sql.append("UPDATE tblComision SET  comisionPagada=?,pagada=?,fechaPago=?,fechaCobro=? ");
		sql.append("WHERE idComision = ? ");
		
		return update(sql.toString(),getConnection(dbSessionTO),
				pstmt->
				{
					int index=1;
					
					pstmt.setBigDecimal(index++,to.getComisionPagada());
					pstmt.setBoolean(index++,to.isPagada());
					pstmt.setObject(index++, to.getFechaPago());
					pstmt.setObject(index++, to.getFechaCobro());
					
					pstmt.setInt(index,to.getIdComision());
				});
	}
	
	@Override
	public ResultadoWS delete(ComisionTO to,DBSessionTO dbSessionTO) throws NotSupportedOperation
	{
		// Commission records cannot be removed; callers get NotSupportedOperation instead of a
		// result.
		throw new NotSupportedOperation("No se puede borrar un registro de comision");
	}

	public List<ComisionTO> getComisionesPorPagar(DBSessionTO session)
	{
		StringBuilder sql=new StringBuilder();
		//Comisiones no pagadas con inclusionPago=1
		sql.append(SELECT);
		sql.append("FROM tblComision ");
		sql.append("WHERE pagada=false AND inclusionPago=1 ");
		// The two halves differ in inclusionPago and each row has its own idComision, so the UNION
		// removes nothing and returns both sets together.
		sql.append("UNION ");
		//Con inclusionPago=2 solo si ya se registro el cobro, sin importar tipo
		sql.append(SELECT);
		sql.append("FROM tblComision ");
		sql.append("WHERE pagada=false AND inclusionPago=2 AND fechaCobro IS NOT NULL ");
		
		// The query has no placeholders, so the parameter setter does nothing.
		return getList(sql.toString(),getConnection(session),
				pstmt->{},getBinder());
				
	}
}
