/*
 * Holds standalone test routines that open Druid data sources and print database metadata to
 * standard output. testOtherSql loads a JDBC driver from jar files, found in a directory relative
 * to the working directory, through its own class loader, then lists tables and table types.
 * testMysql runs the same listing against a MySQL URL, and testPostSql queries PostgreSQL catalog
 * tables through JdbcTemplate. Each routine builds its own data source from fixed settings.
 */
package com.taldatec.visual.tools;

import cn.hutool.db.meta.Table;
import cn.hutool.json.JSONUtil;

import com.alibaba.druid.DbType;
import com.alibaba.druid.pool.DruidDataSource;
import com.frame.db.pojo.DbTable;
import com.frame.db.utils.MetaUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

public class DbUtils {

	public static void main(String[] args) {
		// driverPath begins and ends with the separator because it is appended directly to
		// user.dir and file names are appended directly to it.
		String driverPath = File.separator + "driver" + File.separator + "sqlite-jdbc-3.36.0.3" + File.separator;

		try {
			testOtherSql(driverPath);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

	}
	
	public static void testOtherSql(String driverPath) throws SQLException, MalformedURLException {
		String workDirectory = System.getProperty("user.dir");
		File file_directory = new File(workDirectory + driverPath);
		// 指定自定义Classloader搜索路径，以便加载自定义驱动jar包中的Driver类
		String[] fileNames = file_directory.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".jar");
			}
		});
		DruidDataSource ds = new DruidDataSource();
		if(fileNames != null && fileNames.length > 0) {
			URL[] urls = new URL[fileNames.length];
			for(int i=0; i<fileNames.length; i++) {
				try {
					// A malformed URL leaves a null slot in the array; the exception is printed
					// and the loop goes on with the next jar.
					urls[i] = new URL("file:"+workDirectory +driverPath+ fileNames[i]);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
          
			// The system class loader is the parent, so classes missing from these jars are
			// resolved from the application classpath.
			URLClassLoader urlclassLoader = new URLClassLoader(urls,ClassLoader.getSystemClassLoader());
			try {
				// 加载Driver类
				Driver driverd = (Driver) urlclassLoader.loadClass("org.sqlite.JDBC").newInstance();
				System.out.println(urls.length);
				System.out.println(driverd.getMajorVersion()+"-"+driverd.getMinorVersion()+"=");
				
				ds.setDriver(driverd);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
		}
		ds.setUsername("root");
		ds.setPassword("");
		ds.setUrl("jdbc:sqlite:E:\\software\\sqlite-tools-win32-x86-3380200\\demo.db");
		JdbcTemplate jdbcTemplate = new JdbcTemplate();
		jdbcTemplate.setDataSource(ds);
		// Two separate connections are taken from the pool, one for reading the catalog and one
		// for reading the metadata.
		String catalog = jdbcTemplate.getDataSource().getConnection().getCatalog();
		DatabaseMetaData databaseMetaData = jdbcTemplate.getDataSource().getConnection().getMetaData();
		// A "%" name pattern with null schema and null types asks for every table of every type in
		// the catalog.
		ResultSet res = databaseMetaData.getTables(catalog, null,"%", null);
		System.out.println("getTables=");
		while (res.next()) {
			System.out.println(res.getString("TABLE_NAME") + " " + res.getString("TABLE_TYPE"));
		}
		List<Table> tableList = new ArrayList<>();
		// MetaUtil then reads full metadata for each table, but only the number of tables read is
		// printed.
		List<DbTable> tableNames = MetaUtil.getTables(ds);
		for (DbTable dbTable : tableNames) {
			Table table = MetaUtil.getTableMeta(ds, MetaUtil.InfoType.all, dbTable);
			tableList.add(table);
		}
		System.out.println("names："+tableList.size());
		
		// Reuses the metadata object from the second connection to list the table types the
		// database reports.
		res = databaseMetaData.getTableTypes();
		System.out.println("getTableTypes=");
		while (res.next()) {
			System.out.println(res.getString(1));
		}
	}

	public static void testMysql() throws SQLException {
		DruidDataSource ds = new DruidDataSource();
		ds.setDbType(DbType.mysql);
		ds.setUsername("root");
		ds.setPassword("");
		
		// useInformationSchema=true tells the MySQL driver to answer metadata calls from
		// information_schema.
		ds.setUrl("jdbc:mysql://127.0.0.1:3306/data_screen?useUnicode=true&characterEncoding=UTF-8&serverTimezone=GMT%2B8&useSSL=false&useInformationSchema=true");
		JdbcTemplate jdbcTemplate = new JdbcTemplate();
		jdbcTemplate.setDataSource(ds);
		String catalog = jdbcTemplate.getDataSource().getConnection().getCatalog();
		DatabaseMetaData databaseMetaData = jdbcTemplate.getDataSource().getConnection().getMetaData();
		ResultSet res = databaseMetaData.getTables(catalog, null,"%", null);
		System.out.println("getTables=");
		while (res.next()) {
			System.out.println(res.getString("TABLE_NAME") + " " + res.getString("TABLE_TYPE"));
		}
		List<Table> tableList = new ArrayList<>();
		List<DbTable> tableNames = MetaUtil.getTables(ds);
		for (DbTable dbTable : tableNames) {
			Table table = MetaUtil.getTableMeta(ds, MetaUtil.InfoType.all, dbTable);
			tableList.add(table);
		}
		System.out.println("names："+tableList.size());
		
		res = databaseMetaData.getTableTypes();
		System.out.println("getTableTypes=");
		while (res.next()) {
			System.out.println(res.getString(1));
		}
	}
	
	public static void testPostSql() {
		DruidDataSource ds = new DruidDataSource();
		ds.setName("100001010");
		ds.setDbType(DbType.postgresql);
		ds.setUsername("postgres");
		ds.setPassword("your-password");
		
		ds.setUrl("jdbc:postgresql://127.0.0.1:5432/jetlinks");
		JdbcTemplate jdbcTemplate = new JdbcTemplate();
		jdbcTemplate.setDataSource(ds);
		
		// The schema name is passed as a bound parameter, so only tables in "public" are listed.
		List<Map<String, Object>> result = jdbcTemplate.queryForList("SELECT * FROM pg_tables where schemaname=?",
				"public");
		System.out.println(result.size());
		for(Object obj : result) {
			System.out.println(obj);
		}
		System.out.println(JSONUtil.toJsonStr(result));
		// Joins pg_attribute to pg_class and pg_type for one fixed table name and left-joins
		// pg_description, so columns without a comment still appear. attnum > 0 leaves out system
		// columns, and atttypmod carries the declared length of variable-length types.
		String sql = "SELECT a.attnum,\n" + 
				"a.attname AS field,\n" + 
				"t.typname AS type,\n" + 
				"a.attlen AS length,\n" + 
				"a.atttypmod AS lengthvar,\n" + 
				"a.attnotnull AS notnull,\n" + 
				"b.description AS comment\n" + 
				"FROM pg_class c,\n" + 
				"pg_attribute a\n" + 
				"LEFT OUTER JOIN pg_description b ON a.attrelid=b.objoid AND a.attnum = b.objsubid,\n" + 
				"pg_type t\n" + 
				"WHERE c.relname = 'dev_device_instance'\n" + 
				"and a.attnum > 0\n" + 
				"and a.attrelid = c.oid\n" + 
				"and a.atttypid = t.oid\n" + 
				"ORDER BY a.attnum;";
		List<Map<String, Object>> result1 = jdbcTemplate.queryForList(sql);
		System.out.println(JSONUtil.toJsonStr(result1));
	}
	

}
