/*
 * Describes where one stored file lives and turns that into a local file-system path, a file URI,
 * or a key for S3. Folders come from a session object or a plain local folder; repository, year,
 * subfolder and file name are set through chained setters that return this. Each path joins base
 * folder, repository path, year, subfolder and file name and collapses repeated slashes; legacy
 * mode reorders the parts for the S3 key only.
 */
package com.obvivia.facturable.toolkit.storage.io;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obvivia.facturable.toolkit.storage.InvalidStorageRequestException;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.FileUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

public class StorageRequest {
  /**
   * Prefix used by getUri; the local path is appended to it as built.
   */
  private final static String ABSOLUTE = "file:///";
  private final String localFolder;
  private final String remoteFolder;
  private Repository repository;
  private String subFolder;
  private String fileName;
  private boolean storeByYear;
  private String year;
  private boolean remoteOnly = false;
  private boolean legacyMode = false;

  /**
   * With no session the remote folder is empty, so getPathForS3 starts at the repository path.
   */
  public StorageRequest(String localFolder) {
    this.localFolder = localFolder;
    this.remoteFolder = "";
  }

  private StorageRequest(String localFolder, String remoteFolder) {
    this.localFolder = localFolder;
    this.remoteFolder = remoteFolder;
  }

  public StorageRequest(DBSessionTO sessionTO) {
    this.localFolder = sessionTO.getFolderLocal();
    this.remoteFolder = sessionTO.getFolderRemoto();
  }

  public StorageRequest(DBSessionTO sessionTO, Repository repository) {
    this.localFolder = sessionTO.getFolderLocal();
    this.remoteFolder = sessionTO.getFolderRemoto();
    this.repository = repository;
  }

  public String getLocalFolder() {
    return localFolder;
  }

  public String getRemoteFolder() {
    return remoteFolder;
  }

  public Repository getRepository() {
    return repository;
  }

  public StorageRequest setRepository(Repository repository) {
    this.repository = repository;
    return this;
  }

  public String getSubFolder() {
    // Null reads as empty so path building leaves the segment out; a trailing slash is dropped.
    if (subFolder == null) {
      return "";
    }

    return FileUtils.removeLastSlash(subFolder);
  }

  public StorageRequest setSubFolder(String subFolder) {
    this.subFolder = subFolder;
    return this;
  }

  public String getFileName() {
    if (fileName == null) {
      return "";
    }

    // The %d placeholder becomes a 14-digit month-day-year-hour-minute-second stamp and the result
    // is stored back, so the first read fixes the stamp and later reads, clone included, see the
    // same name.
    fileName = fileName.replace("%d", LocalDateTime.now().format(DateTimeFormatter.ofPattern("MMddyyyyHHmmss")));
    return FileUtils.removeLastSlash(fileName);
  }

  public StorageRequest setFileName(String fileName) {
    this.fileName = fileName;
    return this;
  }

  public boolean isStoreByYear() {
    return storeByYear;
  }

  public StorageRequest setStoreByYear(boolean storeByYear) {
    this.storeByYear = storeByYear;
    return this;
  }

  public String getYear() {
    // Empty when storeByYear is off, so the path skips the segment; otherwise a non-empty explicit
    // year wins, and the fallback is the current year padded to four digits.
    if (!storeByYear) {
      return "";
    }
    if (year != null && year.length() > 0) {
      return FileUtils.removeLastSlash(year);
    }
    return String.format("%04d", LocalDate.now().getYear());
  }

  public StorageRequest setYear(String year) {
    this.year = year;
    return this;
  }

  public boolean isRemoteOnly() {
    return remoteOnly;
  }

  public StorageRequest setRemoteOnly(boolean remoteOnly) {
    this.remoteOnly = remoteOnly;
    return this;
  }

  public boolean isLegacyMode() {
    return legacyMode;
  }

  public StorageRequest setLegacyMode(boolean legacyMode) {
    this.legacyMode = legacyMode;
    return this;
  }

  @JsonIgnore
  private String getPath(String baseFolder) {
    String rpath = "";

    if (repository != null) {
      rpath = repository.getPath();
    }

    // Empty parts leave runs of slashes that the regex collapses; for example base /data, no
    // repository, no year, subfolder a/ and file x.pdf give /data/a/x.pdf.
    return String.format("%s/%s/%s/%s/%s",
            baseFolder,
            rpath,
            getYear(),
            getSubFolder(),
            getFileName())
            .replaceAll("/+", "/");
  }

  @JsonIgnore
  private String getPathLegacy(String baseFolder) {
    String rpath = "";

    if (repository != null) {
      rpath = repository.getPath();
    }

    // Legacy order puts the repository path before the base folder and has no year segment.
    return String.format("%s/%s/%s/%s",
            rpath,
            baseFolder,
            getSubFolder(),
            getFileName())
            .replaceAll("/+", "/");
  }

  @JsonIgnore
  public String getPathForS3() {
    // The standard path is built first and replaced only in legacy mode; one leading slash is then
    // stripped so the key is relative.
    String path = getPath(remoteFolder);
    if (legacyMode) {
      path = getPathLegacy(remoteFolder);
    }
    if (path.startsWith("/")) {
      return path.substring(1);
    }

    return path;
  }

  @JsonIgnore
  public String getPathForFileSystem() {
    // Only the file-system path checks for a missing local folder.
    if (Objects.isNull(localFolder)) {
      throw new InvalidStorageRequestException("La ruta local es invalida");
    }

    return getPath(localFolder);
  }

  @JsonIgnore
  public URI getUri() throws StorageException {
    try {
      return new URI(ABSOLUTE + getPath(localFolder));
    } catch (URISyntaxException e) {
      // A path that does not parse as a URI surfaces as StorageException with the parser's
      // message.
      throw new StorageException(e.getMessage(), e);
    }
  }

  @Override
  public StorageRequest clone() {
    // Copies through the getters, so the clone gets the normalized subfolder and file name, and
    // with storeByYear on and no year set it gets the current year as an explicit value.
    return new StorageRequest(this.getLocalFolder(), this.getRemoteFolder())
            .setRepository(this.getRepository())
            .setSubFolder(this.getSubFolder())
            .setFileName(this.getFileName())
            .setStoreByYear(this.isStoreByYear())
            .setYear(this.getYear())
            .setRemoteOnly(this.isRemoteOnly())
            .setLegacyMode(this.isLegacyMode());
  }

  @Override
  public String toString() {
    return "StorageRequest{" +
            "localFolder='" + localFolder + '\'' +
            ", remoteFolder='" + remoteFolder + '\'' +
            ", repository=" + repository +
            ", subFolder='" + subFolder + '\'' +
            ", fileName='" + fileName + '\'' +
            ", storeByYear=" + storeByYear +
            ", year='" + year + '\'' +
            '}';
  }
}
