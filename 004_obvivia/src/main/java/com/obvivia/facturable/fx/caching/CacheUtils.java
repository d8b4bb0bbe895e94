package com.obvivia.facturable.fx.caching;

import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.Obfuscator;
import com.obvivia.facturable.toolkit.utilities.SerializerHelper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;

public class CacheUtils 
{
	/**
	 * The key comes first here but second in save; getString reads the value back through load.
	 */
	public static void saveString(String key, String val, DBSessionTO session)
	{
		save(val, key, session);
	}
	
	public static String getString(String key, DBSessionTO session)
	{
		return load(key, String.class, session);
	}
	
	// Cache entries are serialized, obfuscated and stored in the temporary repository
	public static <T> void save(T object, String filename, DBSessionTO session)
	{
		// A null object writes nothing and leaves any earlier file in place.
		if(object !=null)
		{
			try 
			{
				var sr = new StorageRequest(session, Repository.TMP).setFileName(filename  + ".cch");
				// Removing the old file before the put leaves the stored file holding only the
				// latest value.
				Storage.getInstance().deleteFile(sr);
				
				var val = Obfuscator.obfuscate(SerializerHelper.serializeSimple(object));
				Storage.getInstance().putFile(new StoragePutRequest(sr, IOUtils.toInputStream(val, StandardCharsets.UTF_8)));
			} 
			catch (StorageException e) 
			{
				// The caught exception is not attached as the cause, so only the file name reaches
				// the caller.
				throw new RuntimeException("Error al persistir " + filename);
			}
		}
	}
	
	/**
	 * filename must be the key given to save; ".cch" is appended here in the same way.
	 */
	public static <T> List<T> loadList(String filename,Class<T> clazz, DBSessionTO session)
	{
		try 
		{
			var sr = new StorageRequest(session, Repository.TMP).setFileName(filename  +  ".cch");
			if(Storage.getInstance().exists(sr)== false)
				return null;
						
			var json = Obfuscator.unobfuscate(IOUtils.toString(Storage.getInstance().getFile(sr), StandardCharsets.UTF_8));	
			return SerializerHelper.desearlizeListSimple(json, clazz);			
		}
		catch (StorageException | IOException e) 
		{
			throw new RuntimeException("Error al cargar " + filename);
		}
	}
	
	public static <T> T load(String filename,Class<T> clazz, DBSessionTO session)
	{
		try 
		{
			var sr = new StorageRequest(session, Repository.TMP).setFileName(filename  +  ".cch");
			if(Storage.getInstance().exists(sr)== false)
				return null;
						
			String strfile = IOUtils.toString(Storage.getInstance().getFile(sr), StandardCharsets.UTF_8);
			// Only this loader treats an empty file as absent; the others hand the content
			// straight to the deserializer.
			if(strfile == null || strfile.isEmpty())
				return null;
			
			var json = Obfuscator.unobfuscate(strfile);	
			return SerializerHelper.desearlizeSimple(json, clazz);			
		}
		catch (StorageException | IOException e) 
		{
			throw new RuntimeException("Error al cargar " + filename);
		}
	}
	
	/**
	 * Shares the name of the list loader, but with two classes it reads a map from clazz keys to
	 * lists of valzz. CacheProductos uses it for purchase products per provider.
	 */
	public static <T,V> Map<T,List<V>> loadList(String filename,Class<T> clazz, Class<V> valzz, DBSessionTO session)
	{
		try 
		{
			var sr = new StorageRequest(session, Repository.TMP).setFileName(filename  +  ".cch");
			if(Storage.getInstance().exists(sr) == false)
				return null;
						
			var json = Obfuscator.unobfuscate(IOUtils.toString(Storage.getInstance().getFile(sr), StandardCharsets.UTF_8));	
			return SerializerHelper.desearlizeMapListSimple(json, clazz, valzz);			
		}
		catch (StorageException | IOException e) 
		{
			throw new RuntimeException("Error al cargar " + filename);
		}
	}
	
	public static <T,V> Map<T,Set<V>> loadMapSet(String filename,Class<T> clazz, Class<V> valzz, DBSessionTO session)
	{
		try 
		{
			var sr = new StorageRequest(session, Repository.TMP).setFileName(filename  +  ".cch");
			if(Storage.getInstance().exists(sr)== false)
				return null;
						
			var json = Obfuscator.unobfuscate(IOUtils.toString(Storage.getInstance().getFile(sr), StandardCharsets.UTF_8));	
			return SerializerHelper.desearlizeMapSetSimple(json, clazz, valzz);			
		}
		catch (StorageException | IOException e) 
		{
			throw new RuntimeException("Error al cargar " + filename);
		}
	}
	
	public static <T,V> Map<T,V> loadMap(String filename,Class<T> clazz, Class<V> valzz, DBSessionTO session)
	{
		try 
		{
			var sr = new StorageRequest(session, Repository.TMP).setFileName(filename  +  ".cch");
			if(Storage.getInstance().exists(sr)== false)
				return null;
						
			var json = Obfuscator.unobfuscate(IOUtils.toString(Storage.getInstance().getFile(sr), StandardCharsets.UTF_8));	
			 return SerializerHelper.desearlizeMapSimple(json, clazz, valzz);		
		}
		catch (StorageException | IOException e) 
		{
			throw new RuntimeException("Error al cargar " + filename);
		}
	}
	
	/**
	 * The path is used as given, with no ".cch" suffix, no session and no repository.
	 */
	public static <T> T loadGlobal(String filename, Class<T> clazz)
	{
		try 
		{
			File f = new File(filename);
			if(f.exists()== false)
				return null;
			
			var json = Obfuscator.unobfuscate(IOUtils.toString(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8));
			return SerializerHelper.desearlizeSimple(json, clazz);			
		}
		catch (IOException e) 
		{
			throw new RuntimeException("Error al cargar " + filename);
		}
	}
}
