package com.obvivia.facturable.toolkit.storage;

import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.FileSystemBundle;
import com.obvivia.facturable.toolkit.utilities.FileUtils;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class FileSystemStorage implements OldStorage {

    private static final Logger log = LoggerFactory.getLogger(FileSystemStorage.class);

    /**
     * Always ends with "/" after construction, so callers pass names relative to it without a
     * leading separator.
     */
    private final String rootFolder;
    
    private static final String ABSOLUTE = "file:///";
    
    private static final int BUFFER_SIZE = 1024;

    private byte[] buffer = new byte[BUFFER_SIZE];

    /**
     * Constructor basico; agrega la diagonal final y reemplaza ${user_dir}
     * por el directorio home del usuario.
     *
     * @param rootFolder carpeta raiz del almacenamiento
     */
    public FileSystemStorage(String rootFolder) {
        // The slash is added before the placeholder is replaced, so "${user_dir}/data" becomes the
        // user.home value followed by "/data/".
        if (!rootFolder.endsWith("/")) {
            rootFolder = String.format("%s/", rootFolder);
        }
        if (rootFolder.contains("${user_dir}")) {
            this.rootFolder = rootFolder.replace("${user_dir}", System.getProperty("user.home"));
        } else {
            this.rootFolder = rootFolder;
        }
    }

    @Override
    public File getAsFile(String fileName) throws StorageException {
        // Only URISyntaxException is translated here; any other failure while building the File
        // from the URI reaches the caller unchanged.
        String file = ABSOLUTE + rootFolder + FileUtils.encode(fileName);
        try {
            URI uri = new URI(file);
            log.debug("file => " + uri);
            return new File(uri);
        } catch (URISyntaxException e) {
            throw new StorageException("Error al formar la ruta del archivo : " + e.getMessage());
        }
    }

    @Override
    public InputStream getFile(String fileName) throws StorageException {
        try {
            // The returned stream belongs to the caller, who must close it; a missing file or a
            // directory surfaces as FileNotFoundException and becomes a StorageException.
            return new FileInputStream(getAsFile(fileName));
        } catch (FileNotFoundException ex) {
            throw new StorageException("Error al abrir el archivo : " + ex.getMessage());
        }
    }

    /**
     * Returns the bare entry names of one folder under the root, or null rather than an empty list
     * when File.list gives null, as for a folder that does not exist or is not a directory.
     */
    public ArrayList<String> getFilesNameList(String folderName) throws StorageException {

        log.debug("Entrando a FileSystemStorage.getFilesNameList");

        ArrayList<String> objFilesNameList = null;
        String realFolderName = ABSOLUTE + rootFolder + FileUtils.encode(folderName);

        log.debug("realFolderName => " + realFolderName);
        try {
            File objFolder = new File(new URI(realFolderName));
            String[] primtiveFilesNameList = objFolder.list();

            log.debug("primtiveFilesNameList => " + Arrays.toString(primtiveFilesNameList));

            if (primtiveFilesNameList != null) {
                objFilesNameList = new ArrayList<String>(Arrays.asList(primtiveFilesNameList));
            }

            return objFilesNameList;

        } catch (URISyntaxException e) {
            throw new StorageException("Error al formar la ruta del archivo : " + e.getMessage());
        }
    }

    @Override
    public String putFile(InputStream file, String fileName) throws StorageException {
        try {
            // The name returned at the end is this cleaned value, before encoding, so callers get
            // back the name they should use for later lookups.
            fileName = StringUtilities.quitarCaracteresNoPermitidos(fileName);
            String originalFileName = fileName;
            fileName = ABSOLUTE + rootFolder + FileUtils.encode(fileName);
            log.debug("putFile => filename=: " + fileName);
            File objFile = new File(new URI(fileName));
            // Missing parent folders are created so that a name such as "reports/2/x.pdf" can be
            // written without a prior mkdirs call.
            if (!objFile.getParentFile().exists()) {
                objFile.getParentFile().mkdirs();
            }
            BufferedInputStream bufferedFile = new BufferedInputStream(file);
            BufferedOutputStream savedFile = new BufferedOutputStream(new FileOutputStream(objFile));
            int c = -1;
            // Copies one byte per read call; the buffered wrappers keep this from turning into one
            // disk access per byte.
            while ((c = bufferedFile.read()) != -1) {
                savedFile.write(c);
            }
            // Closing the buffered wrapper also closes the caller's input stream.
            bufferedFile.close();
            savedFile.close();
            return originalFileName;
        } catch (FileNotFoundException ex) {
            throw new StorageException("Error al crear el archivo : " + ex.getMessage());
        } catch (IOException ex) {
            throw new StorageException("Error al leer el archivo : " + ex.getMessage());
        } catch (URISyntaxException ex) {
            throw new StorageException("Error en el nombre del archivo : " + ex.getMessage());
        }
    }

    @Override
    public boolean mkdirs(String directory) throws StorageException {
        try {
            // Starts as true so a folder that already exists counts as success; only a fresh
            // creation can return false.
            boolean resultado = true;
            directory = ABSOLUTE + rootFolder + FileUtils.encode(directory);
            File objFile= new File(new URI(directory));
            // getCanonicalPath may throw IOException, which is the only way the IOException branch
            // below is reached.
            log.debug("Creando directorio: " + objFile.getCanonicalPath());
            if (!objFile.exists()) {
                resultado = objFile.mkdirs();
            }
            log.debug("Directorio creado: " + resultado);
            return resultado;
        } catch (IOException e) {
            log.error("Error al crear el directorio: " + directory + " - " + e.getMessage(), e);
            throw new StorageException("No se pudo crear el directorio");
        } catch (URISyntaxException e) {
            log.error("Error en el nombre del directorio a crear: " + directory + " - " + e.getMessage(), e);
            throw new StorageException("No se pudo crear el directorio");
        }
    }

    @Override
    public String[] list(String directory) throws StorageException {
        log.debug("directory solicitado = " + directory);
        // Unlike the other methods, the name is neither encoded nor turned into a URI, so the File
        // is built from the plain joined string; a target that is not a directory makes list
        // return null.
        File directorio = new File(rootFolder+directory);
        try {
            log.debug("directorio: " + directorio.getCanonicalPath());
        } catch (IOException e) {
            log.error(e.getMessage());
        }
        return directorio.list();
    }

    /**
     *
     * @param directory
     * @param recursive = Borrar con todos sus hijos
     * @return
     * @throws StorageException
     */
    private boolean deleteDirectory(String directory, boolean recursive) throws StorageException {
        try {
        	
        	// An empty or null name would resolve to the root folder itself, so it is refused
        	// instead of wiping the whole store.
        	if ( directory==null || directory.isEmpty() ) {
        		throw new StorageException("No es posible borrar el root");
        	}
        	
            // A folder that is already gone is treated as successfully deleted.
            if ( !exist(directory) ) return true;
            
            if ( !isDirectory(directory) ) {
                throw new StorageException("La ruta especificada no es un directorio");
            }
            
            String absoluteDirectory = ABSOLUTE + rootFolder + FileUtils.encode(directory);
            log.debug("directorio a borrrar: " + absoluteDirectory);
            File directorio = new File(new URI(absoluteDirectory));

            // File.delete only removes empty folders, so without the recursive flag a folder with
            // any entries is left in place and false is returned.
            if ( recursive ) {
                File[] files = directorio.listFiles();
                if ( files!=null && files.length>0 ) {
                    for (int i = 0; i < files.length; i++) {
                        if ( files[i].isDirectory() ) {
                            // Recursion passes the relative path, e.g. "tmp" plus child "a" gives
                            // "tmp/a", so each level goes through the same exist and isDirectory
                            // checks.
                            deleteDirectory(directory+"/"+files[i].getName(), recursive);
                        } else {
                            // The result of each child deletion is not checked; any child left
                            // behind makes the final delete of this folder return false.
                            files[i].delete();
                        }
                    }
                    return directorio.delete();
                } else {
                    return directorio.delete();
                }
            } else {
                return directorio.delete();
            }
        } catch (NullPointerException e) {
            log.error("NPE al borrar el directorio: " + directory + " - " + e.getMessage(), e);
            throw new StorageException("No se pudo borrar el directorio");
        } catch (URISyntaxException e) {
            log.error("Error en el nombre del directorio a borrar: " + directory + " - " + e.getMessage(), e);
            throw new StorageException("No se pudo borrar el directorio");
        }
    }

    @Override
    public boolean exist(String fileName) throws StorageException {
        fileName = ABSOLUTE + rootFolder + FileUtils.encode(fileName);
        log.debug("archivo solicitado: " + fileName);
        File objFile = null;
        try {
            objFile = new File(new URI(fileName));
        } catch (URISyntaxException e) {
            log.error(e.getMessage(), e);
            throw new StorageException(e.getMessage());
        }
        // True for both files and directories; isFile and isDirectory tell them apart.
        return objFile.exists();
    }

    /**
     * 
     * @param directory
     * @param wildcardName (*.pdf por ejemplo)
     * @return
     */
    public File[] findFiles(String directory, String wildcardName) throws StorageException{

        directory = ABSOLUTE + rootFolder + FileUtils.encode(directory);
        log.debug("Directorio de b\u00fasqueda : " + directory);

        File[] files = null;
        try {
            File dir = new File(new URI(directory));
            // The pattern is matched against entry names only, e.g. "*.pdf" keeps "a.pdf" but not
            // "a.xml"; subfolders are not searched.
            FileFilter fileFilter = new WildcardFileFilter(wildcardName);
            // listFiles returns null when the folder does not exist or is not a directory, and an
            // empty array when nothing matches.
            files = dir.listFiles(fileFilter);
            return files;
        } catch (URISyntaxException e) {
            log.error(e.getMessage() + "URISyntaxException en nombre de archivo: " + directory, e);
            throw new StorageException(Bundle.get(FileSystemBundle.FIND_FILES_PRD_URI_SINTAX_EXCEPTION)+directory);
        }
    }

    private boolean exists(String directory, String wildcardName) throws StorageException {
        boolean resultado = false;

        File[] files = findFiles(directory, wildcardName);

        // True only when the folder exists and at least one entry matches, because the null and
        // empty results are both rejected.
        resultado = ( files!=null && files.length>0 );

        return resultado;
    }

    @Override
    public boolean deleteFile(String fileName) throws StorageException{
        try {
            // A name with no "/" lies directly in the root, so "a.pdf" is refused while
            // "files/a.pdf" is allowed.
            if ( !fileName.contains("/") ) {
                throw new StorageException("No es posible borrar archivos de root"); 
            }
            fileName = ABSOLUTE + rootFolder + FileUtils.encode(fileName);
            log.debug("archivo a borrrar: " + fileName);
            File objFile = new File(new URI(fileName));
            // Returns false rather than throwing when the file does not exist or cannot be
            // removed.
            return objFile.delete();
        } catch (NullPointerException | URISyntaxException e) {
            log.error("No encontro el archivo: " + fileName + ", " + e.getMessage(), e);
            throw new StorageException(e);
        }
    }

    @Override
    public void moveFile(String oldName, String newName) throws StorageException{
        // A failed copy is logged and rethrown, so deleteFile only runs once the copy completed.
        if (exist(oldName)) {
            InputStream file = null;
            try {
                file = getFile(oldName);
                putFile(file, newName);
            } catch (StorageException e) {
                log.error(e.getMessage(), e);
                throw e;
            } finally {
                try {
                    file.close();
                } catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
            }
            // The delete goes through deleteFile, so an oldName without "/" is copied but then
            // refused, leaving both copies in place.
            deleteFile(oldName);
        }
    }

    
    /**
     * Works on File objects directly, not on names relative to the root folder, and copies a
     * folder tree by calling itself once per entry.
     */
    public void copyFile(File src, File dest) throws StorageException{
        
        // Check to ensure that the source is valid...
        log.info("Copying directory from " + src + "  to " + dest);
        if(src.exists()){
            
              if ( src.isDirectory() ) {
            // Make sure the destination exists...
            	if (!dest.exists()) {
            		// Created before the entries are walked so every child destination has an
            		// existing parent.
            		dest.mkdirs();
            	}

            // Get a list of files from the specified directory
            	String files[] = src.list();
                    
            // Iterate the files 
            for (String file : files) {

                // Grab the src and dest file paths
                File srcFile = new File(src, file);
                File destFile = new File(dest, file);

                // Process the src file...
                copyFile(srcFile, destFile);
            }
        } else {
            try {
                if (!dest.exists()) {
                    // Ensure the path exists to the new file
                    dest.getParentFile().mkdirs();
                    // Create a new file
                    dest.createNewFile();
                }

                // Prepare the streams to actually perform the copy operation
                InputStream in = new FileInputStream(src);
                OutputStream out = new FileOutputStream(dest);

                // Create our bufffer
                byte[] buffer = new byte[BUFFER_SIZE];

                int length;
                // Copy the data from the src file to the dest file
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }

                in.close();
                out.close();

                log.info("File copied from " + src + " to " + dest);

            } catch (IOException ioe) {
                // The error is logged and not rethrown, so the caller cannot tell this copy from a
                // successful one.
                log.error("Error al copiar el archivo: " + src.getAbsolutePath() + " al destino " + dest.getAbsolutePath());
            }
        }
          } else {
            // Only a missing source raises StorageException; when it happens inside a recursive
            // call it stops the remaining entries of the folder.
            throw new StorageException("El directorio de origen no existe: " + src.getAbsolutePath());
        }
    }

    @Override
	public boolean isDirectory(String path) throws StorageException {
        String absolutePath = ABSOLUTE + rootFolder + FileUtils.encode(path);

        log.debug("Validar si es un directorio: " + path);
        // A missing path raises StorageException instead of returning false, so callers must check
        // exist first when absence is a normal case.
        if (exist(path)) {
            File file = null;
            try {
                file = new File(new URI(absolutePath));
            } catch (URISyntaxException e) {
                log.error(Bundle.get(FileSystemBundle.IS_DIRECTORY_DEV_URI_SINTAX_EXCEPTION) + absolutePath + " - " + e.getMessage(), e);
                throw new StorageException(Bundle.get(FileSystemBundle.IS_DIRECTORY_PRD_URI_SINTAX_EXCEPTION) + path);
            }
            // For an existing path this is false only when it is a plain file.
            return file.isDirectory();
        } else { 
            log.error(Bundle.get(FileSystemBundle.NO_EXISTE) + "absolutePath: " + absolutePath + " - path: " + path + " - ", new Exception("No existe la ruta") );
            throw new StorageException(Bundle.get(FileSystemBundle.NO_EXISTE) + path);
        }
    }

    @Override
    public boolean isFile(String path) throws StorageException {
        String absolutePath = ABSOLUTE + rootFolder + FileUtils.encode(path);

        log.debug("Validar si es un archivo: " + path);
        if (exist(path)) {
            File file = null;
            try {
                file = new File(new URI(absolutePath));
            } catch (URISyntaxException e) {
                log.error(Bundle.get(FileSystemBundle.IS_FILE_DEV_URI_SINTAX_EXCEPTION) + absolutePath + " - "  + e.getMessage(), e);
                throw new StorageException(Bundle.get(FileSystemBundle.IS_FILE_PRD_URI_SINTAX_EXCEPTION)+path);
            }
            // For an existing path this is false only when it is a directory.
            return file.isFile();
        } else { 
            log.error(Bundle.get(FileSystemBundle.NO_EXISTE) + "absolutePath: " + absolutePath + " - path: " + path + " - ", new Exception("No existe la ruta"));
            throw new StorageException(Bundle.get(FileSystemBundle.NO_EXISTE) + path);
        }
    }
}
