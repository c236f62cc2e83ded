/*
 * Stores each cache item as a file in one directory, written through an ObjectOutputStream: the
 * key (writeUTF), the expiry time in ms (writeLong), then the raw image bytes. loadEntry reads
 * back only the key and expiry, for rebuilding the index. readBytes skips those two fields and
 * returns the bytes, so both must read in the order saveEntry writes. The remaining methods check,
 * list, delete or wipe files by name relative to the directory, which saveEntry creates on demand
 * through ensureDirectory.
 */
package com.a.a.a.a.cache;

import com.samsung.videohub.common.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * File Cache Handler - Creating, saving, reading and deleting
 */
public class FileCache {

    /**
     * Every file name passed to this class is resolved relative to this directory.
     */
    private File directory;

    /**
     * Directory Path Parameter
     *
     * @param directory
     */
    public FileCache(File directory) {
        this.directory = directory;
    }

    /**
     * Create directory method.
     *
     * @return Boolean - Flag for success/failure
     */
    public boolean ensureDirectory() {
        boolean rtnFlag = false;

        // mkdir creates only the last path level, so the parent directory must already exist.
        if (directory.exists()) {
            rtnFlag = true;
        } else {
            rtnFlag = directory.mkdir();
        }

        return rtnFlag;
    }

    /**
     * Save Entry method
     *
     * @param fileName   Name of the file
     * @param key        key file value
     * @param expireTime Expiry in milliseconds
     * @param info       byte payload to write
     * @throws IOException
     */
    public void saveEntry(String fileName, String key, long expireTime, byte[] info) throws IOException {
        // A directory failure is logged and the method returns normally, so the caller gets
        // neither an exception nor a file.
        if (!this.ensureDirectory()) {
            CommonUtils.logErrorMessage("VideoHubAPP", "Cache Directory not exist or failed to make dir.");
            return;
        }

        File cacheFile = new File(this.directory, fileName);
        // Any existing file with this name is replaced by a new, empty one before writing.
        if (cacheFile.exists()) {
            cacheFile.delete();
        }

        try {
            cacheFile.createNewFile();
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }

        FileOutputStream fileStream = null;
        ObjectOutputStream objectStream = null;
        try {
            fileStream = new FileOutputStream(cacheFile);
            // This writes the stream header; readers must open an ObjectInputStream over the same
            // file to get past it.
            objectStream = new ObjectOutputStream(fileStream);

            objectStream.writeUTF(key);
            objectStream.writeLong(expireTime);
            // The image bytes follow the two header fields with no length prefix, so readers treat
            // everything up to the end of the data as the image.
            objectStream.write(info);
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            // Closing objectStream flushes its buffered data into fileStream, so it has to close
            // before fileStream does.
            if (objectStream != null) {
                try {
                    objectStream.close();
                } catch (IOException ex) {
                    CommonUtils.logErrorWithThrowable("VideoHubAPP", "Failed to close ObjectOutputStream", ex);
                }
            }

            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException ex) {
                    CommonUtils.logErrorWithThrowable("VideoHubAPP", "Failed to close ObjectOutputStream", ex);
                }
            }
        }
    }

    /**
     * Load Entry method
     *
     * @param fileName Name of the file
     * @throws IOException
     */
    public CacheEntry loadEntry(String fileName) throws IOException {
        // Returns null when the file does not exist; a file that is too short or in another format
        // throws IOException.
        CacheEntry entry = null;

        File cacheFile = new File(this.directory, fileName);
        if (cacheFile.exists()) {
            entry = new CacheEntry();
            entry.fileName = fileName;

            FileInputStream inStream = null;
            ObjectInputStream objectInStream = null;
            try {
                inStream = new FileInputStream(cacheFile);
                objectInStream = new ObjectInputStream(inStream);

                // Only the two header fields are read; the image bytes are left unread.
                entry.key = objectInStream.readUTF();
                entry.expireTime = objectInStream.readLong();
            } catch (IOException ex) {
                CommonUtils.logErrorWithThrowable("VideoHubAPP", "Failed to load File", ex);
                ex.printStackTrace();
                throw ex;
            } finally {
                if (objectInStream != null) {
                    try {
                        objectInStream.close();
                    } catch (IOException ex) {
                        CommonUtils.logErrorWithThrowable("VideoHubAPP", "Failed to close ObjectInputStream", ex);
                    }
                }

                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException ex) {
                        CommonUtils.logErrorWithThrowable("VideoHubAPP", "Failed to close FileInputStream", ex);
                    }
                }
            }
        }

        return entry;
    }

    /**
     * Check whether a cache file exists
     *
     * @param fileName Name of the file
     */
    public boolean exists(String fileName) {
        return new File(this.directory, fileName).exists();
    }

    /**
     * Read byte method
     *
     * @param fileName Name of the file
     * @throws IOException
     */
    public byte[] readBytes(String fileName) throws IOException {
        // Returns null when the file is absent; otherwise returns the bytes stored after the key
        // and expiry.
        byte[] rtn = null;

        try {
            File cacheFile = new File(this.directory, fileName);
            if (cacheFile.exists()) {
                FileInputStream inStream = null;
                ObjectInputStream objectInStream = null;
                ByteArrayOutputStream byteOutStream = null;
                try {
                    inStream = new FileInputStream(cacheFile);
                    objectInStream = new ObjectInputStream(inStream);
                    byteOutStream = new ByteArrayOutputStream(1024);

                    // Read and discarded to position the stream at the image bytes.
                    objectInStream.readUTF();
                    objectInStream.readLong();

                    byte[] buffer = new byte[1024];
                    int cnt = 0;
                    // Copies up to 1 KB per read until read returns -1 at the end of the written
                    // data.
                    while ((cnt = objectInStream.read(buffer)) >= 0) {
                        byteOutStream.write(buffer, 0, cnt);
                    }

                    rtn = byteOutStream.toByteArray();
                } catch (IOException ex) {
                    CommonUtils.logErrorWithThrowable("VideoHubAPP", "Failed to load File", ex);
                    throw ex;
                } finally {
                    if (byteOutStream != null) {
                        try {
                            byteOutStream.close();
                        } catch (IOException ex) {
                            CommonUtils.logErrorWithThrowable("VideoHubAPP", "Failed to close ByteArrayOutputStream", ex);
                        }
                    }

                    if (objectInStream != null) {
                        try {
                            objectInStream.close();
                        } catch (IOException ex) {
                            CommonUtils.logErrorWithThrowable("VideoHubAPP", "Failed to close ObjectInputStream", ex);
                        }
                    }

                    if (inStream != null) {
                        try {
                            inStream.close();
                        } catch (IOException ex) {
                            CommonUtils.logErrorWithThrowable("VideoHubAPP", "Failed to close FileInputStream", ex);
                        }
                    }
                }
            }
        } catch (FileNotFoundException ex) {
            CommonUtils.logErrorWithThrowable("VideoHubAPP", "Failed to load File", ex);
            throw ex;
        }

        return rtn;
    }

    /**
     * Delete Cache File method
     *
     * @param fileName Name of the file
     */
    public boolean delete(String fileName) {
        File cacheFile = new File(this.directory, fileName);
        // Returns false if the file didn't exist or couldn't be removed.
        return cacheFile.delete();
    }

    /**
     * List of Cache Files method
     *
     */
    public String[] listNames() {
        // A missing directory yields an empty array; File.list can still return null on an I/O
        // error, which refreshExpiredFiles checks.
        if (this.directory.exists()) {
            return this.directory.list();
        } else {
            return new String[0];
        }
    }

    /**
     * Clear Cache File method
     *
     */
    public void clear() {
        // Deletes only direct children of the directory; listFiles returns null when the directory
        // is missing.
        File[] files = this.directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }
}
