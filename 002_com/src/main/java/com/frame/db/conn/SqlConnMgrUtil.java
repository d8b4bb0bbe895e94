/*
 * Builds Druid connection pools from DDataSchema records and keeps them in a shared LRU cache,
 * keyed by the schema id as a string. getDataSource(DDataSchema) reads the cache and, on a miss,
 * builds a pool with dataSchema2Ds and stores it. updateDataSource and removeDataSource replace or
 * drop entries, and the cache listener closes each pool that leaves the cache. dataSchema2Ds
 * decrypts the password through getValueByKey and applies JSON pool settings. For "other-" schemas
 * it also loads the driver class from jar files under the working directory's driver folder.
 */
package com.frame.db.conn;

import cn.hutool.cache.CacheUtil;
import cn.hutool.cache.impl.FIFOCache;
import cn.hutool.cache.impl.LRUCache;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.alibaba.druid.DbType;
import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.druid.util.JdbcUtils;
import com.taldatec.visual.data.entity.DDataSchema;
import com.frame.db.utils.StringTextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * 数据库连接管理
 */
public class SqlConnMgrUtil {
    /**
     * The value is 1000*60*10 = 600000. SqlServerExecutor passes it both to
     * JdbcTemplate.setQueryTimeout and as the wait for ds.getConnection.
     */
    public static int queryTimeOut = 1000 * 60 * 10;
    /**
     * dataSchema2Ds applies this to every pool it builds, together with breakAfterAcquireFailure
     * below.
     */
    public static int connectionErrorRetryAttempts = 3;
    public static boolean breakAfterAcquireFailure = true;
    public static int maxWait = 5000;
    private static final LRUCache<String, DruidDataSource> dataSourceLRUCache;

    static {
        // Holds at most 100 pools, and each entry times out after 3600*1000 ms, which is one hour.
        dataSourceLRUCache = CacheUtil.newLRUCache(100,3600*1000);
        // Pools dropped from the cache are closed.
        dataSourceLRUCache.setListener((key, value) -> {
            if (null != value) {
                value.close();
            }
        });
    }
    /**
     * Records the driver jar paths that dataSchema2Ds adds to a class loader, up to 3000 entries,
     * with the oldest evicted first.
     */
    private static final FIFOCache<String, String> fileLoadFifoCache = CacheUtil.newFIFOCache(3000);

    /**
     * 根据id获取数据源
     * @param id
     * @return
     */
    public static DruidDataSource getDataSource(String id){
        return dataSourceLRUCache.get(id);
    }
    /**
     * 获取druid数据源
     * @return
     */
    public static DruidDataSource getDataSource(DDataSchema dDataSchema){
        // A null schema id becomes the key "null" through String.valueOf.
        String id = String.valueOf(dDataSchema.getId());
        DruidDataSource ds = getDataSource(id);
        // On a cache miss a new pool is built and stored, so later calls with the same id share
        // it.
        if(null == ds){
            ds = dataSchema2Ds(dDataSchema);
            setDataSource(id,ds);
        }
        return ds;
    }

    /**
     * Precondition: getDbType() must not be null, because its prefix picks the driver setup below;
     * the pool name is set only when an id exists.
     */
    public static DruidDataSource dataSchema2Ds(DDataSchema dDataSchema){
        DruidDataSource ds = new DruidDataSource();
        if(null != dDataSchema.getId()){
            ds.setName(String.valueOf(dDataSchema.getId()));
        }
        ds.setUrl(dDataSchema.getUrl());
        ds.setUsername(dDataSchema.getUserName());
        ds.setPassword(dDataSchema.getPassword());
        ds.setConnectionErrorRetryAttempts(connectionErrorRetryAttempts);
        ds.setBreakAfterAcquireFailure(breakAfterAcquireFailure);
        ds.setValidationQuery("select 1");
        ds.setMaxActive(20);
        try {
            // Replaces the raw password set above with the decrypted one; getValueByKey returns
            // null when that result is blank.
            String pwd = getValueByKey(dDataSchema);
            ds.setPassword(pwd);
            ds.setFilters("stat");
            // 连接池配置
            Properties  properties = new Properties () ;
            // When ext1 holds a JSON object, it carries extra pool settings. Each key gets the
            // "druid." prefix that configFromPropety reads, so {"maxActive":"50"} becomes
            // druid.maxActive=50 and overrides the limit of 20 set above.
            if( ( StringUtils.isNotBlank( dDataSchema.getExt1( ) ) ) && JSONUtil.isTypeJSONObject( dDataSchema.getExt1( ) ) ) {
                JSONObject obj = JSONUtil.parseObj( dDataSchema.getExt1( ) );
                JSONObject obj1 = new JSONObject();
                obj.keySet( ).stream( ).forEach(item -> obj1.putOnce("druid."+item, obj.getStr(item)));
                properties.putAll(obj1);
                ds.configFromPropety(properties);
            }
        } catch (SQLException e) {
            // A failure here is only printed, and the pool is still returned with the settings
            // made so far.
            e.printStackTrace();
        }
        // Schemas of an "other-" type take their driver from jar files in driver/<driverCatalog>
        // under the process working directory.
        if(dDataSchema.getDbType().startsWith("other-")){
            String workDirectory = System.getProperty("user.dir");
            String driverPath = File.separator+"driver"+File.separator+dDataSchema.getDriverCatalog()+File.separator ;
            File file_directory = new File(workDirectory + driverPath);
            File driver_directory = new File(workDirectory + File.separator + "driver");
            String[] fileNames = null;
            // The directory is listed only when its canonical path lies under the driver folder. A
            // catalog such as "../x" therefore yields no jars, and only the driver class name is
            // set.
            if (isInsideFolder(driver_directory, file_directory)) {
                fileNames = file_directory.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".jar");
                    }
                });
            }
            ds.setDriverClassName(dDataSchema.getDriver());
            if(fileNames!=null && fileNames.length>0){
                List<URL> urlList = new ArrayList<>();
                for (int i =0 ; i< fileNames.length; i++){
                    try {
                        String fpath = workDirectory + driverPath + fileNames[i];
                        if(fileLoadFifoCache.containsKey(fpath)){
                            urlList.add(new URL("file:" + (workDirectory + driverPath + fileNames[i])));
                            fileLoadFifoCache.put(fpath,fpath);
                        }else{
                            urlList.add(new URL("file:" + (workDirectory + driverPath + fileNames[i])));
                            fileLoadFifoCache.put(fpath,fpath);
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                // The jars are loaded with the system class loader as parent, and the driver
                // instance built from them is handed to the pool directly.
                URLClassLoader urlClassLoader = new URLClassLoader(urlList.toArray(new URL[urlList.size()]), ClassLoader.getSystemClassLoader() );
                try {
                    Class<?> clazz = urlClassLoader.loadClass(dDataSchema.getDriver());
                    Driver driver = (Driver) clazz.newInstance();
                    ds.setDriver(driver);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }else if (dDataSchema.getDbType().startsWith("druid-")){
            ds.setDriverClassName(dDataSchema.getDriver());
        }
        // The DbType is inferred from the URL and the driver class; SqlExecutorManager picks an
        // executor by this type's name.
        DbType dbType = JdbcUtils.getDbTypeRaw(ds.getUrl(), ds.getDriverClassName());
        ds.setDbType(dbType);
        return ds;
    }

    /**
     * Compares canonical paths, each with a trailing separator, so /app/driver2/ does not count as
     * inside /app/driver/, while the folder itself does. An IOException gives false.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            String targetPath = target.getCanonicalPath() + File.separator;
            return targetPath.startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    public static void setDataSource(String id,DruidDataSource ds){
        dataSourceLRUCache.put(id, ds);
    }
    /**
     * 设置数据源
     * @param id
     * @param dDataSchema
     */
    public static void setDataSource(String id, DDataSchema dDataSchema) {
        DruidDataSource ds = new DruidDataSource();
        dataSourceLRUCache.put(id, ds);
    }

    /**
     * Long.valueOf throws for a non-numeric id before the try block is reached. If building the
     * new pool fails, the old entry has already been removed and the error is only printed.
     */
    public static void updateDataSource(String id,DDataSchema dDataSchema) {
        dDataSchema.setId(Long.valueOf(id));
        getDataSource(id);
        try {
            // Removing the entry closes the old pool (the cache's listener).
            removeDataSource(id);
            setDataSource(id, dataSchema2Ds(dDataSchema));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 移除数据源
     * @param id
     */
    public static void removeDataSource(String id){
        dataSourceLRUCache.remove(id);
    }

    /**
     * 获取数据源中的参数数据
     * @param dDataSchema
     * @return
     */
    public static String getValueByKey(DDataSchema dDataSchema){
        // 用户密码
        String password  = dDataSchema.getPassword();
        //判断是否数据库中密码已经加密
        Integer encryption = dDataSchema.getEncryption();
        //如果用户信息加密将数据库中的用户信息进行解密
        String pwd = password;
        // Only encryption == 1 marks the stored password as encrypted; null or any other value
        // returns the password unchanged.
        if(null!=encryption && 1==encryption){
            pwd =StringTextUtils.getValue(password);
        }
        // Blank results, such as an empty stored password, come back as null.
        if(StringUtils.isNotBlank(pwd)){
            return pwd;
        }
        return null;
    }
}
