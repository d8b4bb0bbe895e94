/*
 * Static helpers that move, copy, list, unzip and zip files addressed by StorageRequest. They work
 * on local copies and push their results back through a Storage instance. When a file is missing
 * locally, it is first materialised through Storage.getAsFile or makeLocal, and then plain java.io
 * and NIO calls act on getPathForFileSystem. New content goes back through Storage.uploadFile or
 * putFile, so the S3 side follows that instance's sync and uploadTmp flags. The overloads without
 * a Storage argument use the default Storage.getInstance().
 */
package com.obvivia.facturable.toolkit.storage;

import com.obvivia.facturable.toolkit.storage.io.StorageMoveRequest;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.storage.io.ZipRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StorageHelper {

    /**
     * Chunk size for the stream copies in unzip and putFileInZip.
     */
    private static final int BUFFER_SIZE = 1024;

    private static final Logger log = LoggerFactory.getLogger(StorageHelper.class);

    public static void moveFile(StorageMoveRequest request) throws StorageException {
        moveFile(request, Storage.getInstance());
    }

    public static void moveFile(StorageMoveRequest request, Storage storage) throws StorageException {

        // The File that getAsFile returns for the source; only its local existence is checked
        // below.
        File ofile = storage.getAsFile(request.getBaseRequest());

        if (ofile.exists()) {
            try {
                File destFile = new File(request.getNewRequest().getPathForFileSystem());

                // An existing destination is removed before the copy, and a failed delete here is
                // ignored.
                if (destFile.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    destFile.delete();
                }
                FileUtils.copyFile(ofile, destFile);
                // Only the local source is removed; nothing here deletes the source's S3 object.
                FileUtils.deleteQuietly(ofile);

                // Uploads when either uploadTmp or sendToS3 is set; with both false the moved file
                // stays local only. uploadFile then follows the instance's sync flag.
                if (!storage.isUploadTmp() && !request.isSendToS3()) {
                    return;
                }
                storage.uploadFile(request.getNewRequest());
                return;
            } catch (IOException e) {
                logError(request);
                throw new StorageException("Error al mover archivo", e);
            }

        }

        // Reached when the source is missing locally; the message names its S3 path.
        logError(request);
        throw new StorageException("El archivo a mover no existe: "+ request.getBaseRequest().getPathForS3());
    }

    private static void logError(StorageMoveRequest mr) {
        log.error("Error al mover " + mr.getBaseRequest().getPathForS3() + " a " + mr.getNewRequest().getPathForS3());
    }

    public static void copyFile(StorageMoveRequest request) throws StorageException {
        copyFile(request, Storage.getInstance());
    }

    /**
     * Same flow as moveFile, but it keeps the source and lets FileUtils.copyFile overwrite the
     * destination.
     */
    public static void copyFile(StorageMoveRequest request, Storage storage) throws StorageException {
        File ofile = storage.getAsFile(request.getBaseRequest());

        if (ofile.exists()) {
            try {
                FileUtils.copyFile(ofile, new File(request.getNewRequest().getPathForFileSystem()));

                if (!storage.isUploadTmp() && !request.isSendToS3()) {
                    return;
                }
                storage.uploadFile(request.getNewRequest());
                return;
            } catch (IOException e) {
                throw new StorageException("Error al copiar archivo", e);
            }

        }

        throw new StorageException("El archivo a copiar no existe: "+ request.getBaseRequest().getPathForS3());
    }


    public static List<StorageRequest> listRecursive(StorageRequest request) throws StorageException {
        try {
            Path root = Paths.get(request.getPathForFileSystem());
            // Files.walk yields the root itself and every nested path, and only regular files
            // become results. Each result is a clone of the request with just the file name
            // replaced.
            return Files.walk(root)
                    .filter(Files::isRegularFile)
                    .map(x -> {
                      // The name is the path relative to the listed folder with a leading
                      // separator, so "root/b/c.txt" gives the name "/b/c.txt".
                      if(x.toString().contains(File.separator)) {
                          String name = File.separator + root.relativize(x).toString();
                          return request.clone().setFileName(name);
                      }
                      // Taken when the walked path has no separator, such as a root that is itself
                      // a bare relative file name; the path text is used as the name.
                      return request.clone().setFileName(x.toString());
                    })
                    .collect(Collectors.toList());

        } catch (IOException e) {
            throw new StorageException("Hubo un error al listar los archivos", e);
        }
    }

    public static List<StorageRequest> list(StorageRequest request) {
        // File.list returns null for a missing or unreadable folder, and that case yields an empty
        // list. Only one level is listed.
        String[] list = new File(request.getPathForFileSystem()).list();
        List<StorageRequest> srs = new ArrayList<>();
        if (null != list && list.length > 0) {
            Arrays.stream(list)
                    .forEach(x -> {
                        if (x.contains(File.separator)) {
                            // The substring keeps the leading separator in the name.
                            String name = x.substring(x.lastIndexOf(File.separator));
                            // The listed request's file name becomes part of the subfolder. For
                            // example, subFolder "docs" with fileName "inv" gives children under
                            // "docs/inv".
                            srs.add(request.clone()
                                    .setSubFolder(request.getSubFolder()+ File.separator+request.getFileName())
                                    .setFileName(name));
                        } else {
                            srs.add(request.clone()
                                    .setSubFolder(request.getSubFolder()+ File.separator+request.getFileName())
                                    .setFileName(x));
                        }

                    });

        }

        return srs;
    }

    public static boolean isDirectory(StorageRequest request) {
        try {
            // Fetches the path first if it is missing locally; a fetch failure is logged and
            // reported as false.
            makeLocal(request);
        } catch (StorageException e) {
            log.error(e.getMessage(), e);
            return false;
        }
        return new File(request.getPathForFileSystem()).isDirectory();
    }

    public static boolean isFile(StorageRequest request) {
        try {
            makeLocal(request);
        } catch (StorageException e) {
            log.error(e.getMessage(), e);
            return false;
        }
        return new File(request.getPathForFileSystem()).isFile();
    }

    public static void unzip(StorageRequest request) throws StorageException {
        unzip(request, Storage.getInstance());
    }

    public static void unzip(StorageRequest request, Storage storage) throws StorageException {
        // The check ignores case, so "Data.ZIP" is accepted.
        if(!request.getFileName().toLowerCase().endsWith(".zip")) {
            throw new StorageException("El archivo no es un zip");
        }

        byte[] buffer = new byte[BUFFER_SIZE];

        //el contenido se extrae en una subcarpeta con el nombre del zip
        StorageRequest result = request.clone();
        // For example, subFolder "in" with file "Data.ZIP" extracts into subFolder "in/Data".
        result.setSubFolder(String.format("%s/%s", request.getSubFolder(), request.getFileName().substring(0, request.getFileName().toLowerCase().lastIndexOf(".zip"))));

        try{
            ZipInputStream zis = new ZipInputStream(Files.newInputStream(Paths.get(request.getPathForFileSystem())));
            ZipEntry entry = zis.getNextEntry();

            while(entry != null){
                // Directory entries are skipped, because folders come from the entry paths of the
                // files.
                if(!entry.isDirectory()) {
                    String fileName = entry.getName();

                    // Each entry is checked before it is written; the first escaping name aborts
                    // the whole extraction, and entries already written stay in place.
                    if (!isWithinFolder(fileName)) {
                        zis.close();
                        throw new StorageException("La entrada del zip queda fuera de la carpeta destino: " + fileName);
                    }

                    // The whole entry is buffered in memory so putFile gets a complete stream,
                    // which puts it on disk and applies the instance's upload rules.
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                    int len;
                    while ((len = zis.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, len);
                    }


                    InputStream is = new ByteArrayInputStream(outputStream.toByteArray());


                    // The same result request is reused and renamed for each entry; an entry name
                    // such as "a/b.txt" becomes the file name with its subpath.
                    storage.putFile(new StoragePutRequest(result.setFileName(fileName), is));
                    is.close();
                    outputStream.close();
                }
                entry = zis.getNextEntry();
            }
            //close last ZipEntry
            zis.closeEntry();
            zis.close();

        } catch(IOException e){
            throw new StorageException("Hubo un error al descomprimir el archivo", e);
        }
    }


    private static boolean isWithinFolder(String entryName) {
        // Backslashes become slashes so that Windows-style names are checked the same way. For
        // example, "a/../../x" normalizes to "../x" and is rejected, while "a/../x" becomes "x"
        // and is allowed; an absolute name has a root and is rejected.
        Path entryPath = Paths.get(entryName.replace('\\', '/')).normalize();
        return entryPath.getRoot() == null && !entryPath.startsWith("..");
    }

    public static void zip(ZipRequest request) throws StorageException {

        try {
            File fo = new File(request.getZipName().getPathForFileSystem());
            //noinspection ResultOfMethodCallIgnored
            fo.getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(fo);
            ZipOutputStream zos = new ZipOutputStream(fos);

            // A file that fails is skipped, so the zip can hold fewer entries than requested.
            for (StorageRequest file : request.getFileNames()) {
                try {
                    putFileInZip(file, zos);
                } catch (StorageException | IOException ignored) {

                }
            }

            zos.close();
            fos.close();
        } catch (IOException e) {
            throw new StorageException("No se pudo generar el zip", e);
        }
    }

    /**
     * The entry name is the file name without its subfolder. Two requests with the same name
     * therefore collide, and ZipOutputStream raises a ZipException, an IOException that zip skips.
     */
    private static void putFileInZip(StorageRequest fileRequest, ZipOutputStream zos) throws IOException, StorageException {
        byte[] buffer = new byte[BUFFER_SIZE];

        // Pulls the file from storage first if it is not already on local disk.
        makeLocal(fileRequest);

        ZipEntry ze = new ZipEntry(fileRequest.getFileName());
        zos.putNextEntry(ze);
        int len;
        InputStream in = Files.newInputStream(Paths.get(fileRequest.getPathForFileSystem()));
        while ((len = in.read(buffer)) > 0) {
            zos.write(buffer, 0, len);
        }

        in.close();
        zos.closeEntry();
    }

    private static void makeLocal(StorageRequest request) throws StorageException {
        // Always uses the default instance, even inside unzip or zip calls that were given another
        // Storage.
        makeLocal(request, Storage.getInstance());
    }

    private static void makeLocal(StorageRequest request, Storage storage) throws StorageException {
        File file = new File(request.getPathForFileSystem());

        // Calls getAsFile only when the file is missing; its returned File is not used, and
        // callers read getPathForFileSystem afterwards.
        if (!file.exists()) {
            storage.getAsFile(request);
        }
    }
}
