/*
 * Adjusts BeetlSQL's SQL Server 2012 dialect so that paging appends OFFSET/FETCH placeholders, and
 * adds a constant sort only when the statement has no usable ORDER BY.
 */
package com.frame.db.style;

public class SqlServer2012Style extends org.beetl.sql.core.db.SqlServer2012Style {
	/**
	 * 重写排序字段
	 * @return
	 */
	@Override
	protected String getOrderBy() {
		return lineSeparator + " order by  current_timestamp ";
	}

	/**
	 * 重写获取分页SQL
	 *
	 * @param sql
	 * @return
	 */
	@Override
	public String getPageSQL(String sql) {
		StringBuilder sb = new StringBuilder(sql);
		// SQL Server needs an ORDER BY before OFFSET. A trailing top-level order by counts, and so
		// does one that follows pageIgnoreTag(). One inside parentheses, as in "select * from
		// (select a from t order by a) x", does not count, so the default sort is appended in that
		// case.
		if (!sql.matches("(?is).*pageIgnoreTag\\s*\\(\\s*\\)[^}]*?order\\s+by.*|.*\\s+order\\s+by[^)]+$")) {
			sb.append(this.getOrderBy());
		}
		sb.append(" offset ").append(HOLDER_START).append("_pageOffset").append(HOLDER_END)
				.append(" rows fetch next ").append(HOLDER_START).append("_pageSize").append(HOLDER_END)
				.append(" rows only ");

		return sb.toString();
	}
}
