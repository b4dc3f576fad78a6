/*
 * Resolves the app's working directories (temp, logs, db, save), creating each one on first use,
 * and keeps them tidy. cleanOldFiles deletes files past an age limit and then asks the media
 * scanner to rescan each directory it pruned. uploadLogs groups the last 14 days of .txt logs by
 * day and zips each day on a background executor, deleting the originals once their archive is
 * written. getDbDir sits under getCacheDir, so its location depends on the storage permission and
 * the mount state at the time of the call.
 */
package com.galvivo.apptracking;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.b.a_2;

import com.galvivo.data.AppPreferences;
import com.galvivo.model.CalendarDate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Every directory getter calls mkdir, which creates only the last path segment, so its parent must
 * already exist; the mkdir result is ignored and the path is returned even if creation failed.
 */
public class StorageUtils {
  static {
    StorageUtils.class.getSimpleName();
  }

  /**
   * The external temp dir is used only when storagePermissionState(null) returns 1 and the
   * external storage state is "mounted"; in every other case the internal files/temp dir is used.
   */
  public static String getCacheDir() {
    if (PermissionUtils.storagePermissionState(null) == 1) {
      if (!Environment.getExternalStorageState().equals("mounted")) {
        return getFilesTempDir();
      } else {
        return getExternalTempDir();
      }
    } else {
      return getFilesTempDir();
    }
  }

  private static String getFilesTempDir() {
    String result = a_2.appContext.getFilesDir().getAbsolutePath() + "/temp";
    File tempFolder = new File(result);
    if (!tempFolder.isDirectory()) {
      tempFolder.mkdir();
    }
    return result;
  }

  private static String getExternalTempDir() {
    // getExternalCacheDir returns null when shared storage is unavailable, in which case this
    // falls back to the internal temp dir.
    final File extCacheDir = a_2.appContext.getExternalCacheDir();
    if (extCacheDir != null) {
      String result = extCacheDir.getAbsolutePath() + "/temp";
      File tempFolder = new File(result);
      if (!tempFolder.isDirectory()) {
        tempFolder.mkdir();
      }
      return result;
    } else {
      return getFilesTempDir();
    }
  }

  public static String getLogsDir() {
    String result = a_2.appContext.getFilesDir().getAbsolutePath() + "/logs";
    File logFolder = new File(result);
    if (!logFolder.isDirectory()) {
      logFolder.mkdir();
    }
    return result;
  }

  public static String getDbDir() {
    // getCacheDir has already created its temp folder, so the single mkdir here is enough; the db
    // folder moves between internal and external storage if the permission state changes between
    // calls.
    String result = getCacheDir() + "/db";
    File dbFolder = new File(result);
    if (!dbFolder.isDirectory()) {
      dbFolder.mkdir();
    }
    return result;
  }

  public static String getSaveDir() {
    // The leading slash in "/save" is joined as a child, so the path resolves to filesDir/save.
    final File databaseDir = new File(a_2.appContext.getFilesDir().getAbsoluteFile(), "/save");
    final String databaseDirString = databaseDir.getAbsolutePath();
    File dbFolder = new File(databaseDirString);
    if (!dbFolder.isDirectory()) {
      dbFolder.mkdir();
    }
    return databaseDirString;
  }

  public static void cleanOldFiles() {
    // One day is 86,400,000 ms, one week 604,800,000 ms and two weeks 1,209,600,000 ms.
    final long oneDay = 24L * 60 * 60 * 1000;
    final long oneWeek = 7 * oneDay;
    final long twoWeeks = oneWeek + oneDay * 7;
    long maxAgeCache;
    maxAgeCache = oneWeek;
    if (AppPreferences.debug) {
      maxAgeCache = twoWeeks;
    }
    deleteOldFiles(StorageUtils.getFilesTempDir(), maxAgeCache);
    // When getExternalCacheDir is null this resolves to the same internal temp dir as the previous
    // line, and the second pass simply finds the files already pruned.
    deleteOldFiles(StorageUtils.getExternalTempDir(), maxAgeCache);
    deleteOldFiles(getLogsDir(), maxAgeCache);
    // Db files get a fixed 2-day limit (172,800,000 ms) that ignores the debug flag.
    deleteOldFiles(getDbDir(), 2 * oneDay);
  }

  private static void deleteOldFiles(String dirPath, long maxAge) {
    // Example: with a one-week maxAge, a file last modified 8 days ago is older than the threshold
    // and is deleted, while a 6-day-old file stays.
    final long deleteThreshold = System.currentTimeMillis() - maxAge;
    if (dirPath != null) {
      File folder = new File(dirPath);
      if (folder.isDirectory()) {
        String[] files = folder.list();
        if (files != null && files.length > 0) {
          for (String fileName : files) {
            File file = new File(folder, fileName);
            // Subdirectories are recursed with the same maxAge, but the directories themselves are
            // never removed.
            if (file.isDirectory()) {
              deleteOldFiles(file.getAbsolutePath(), maxAge);
            } else if (file.exists()) {
              if (file.lastModified() < deleteThreshold) {
                file.delete();
              }
            }
          }
          // The rescan is broadcast once for each non-empty directory, recursed subdirectories
          // included, after its files have been checked.
          scanMedia(dirPath);
        }
      }
    }
  }

  /**
   * Walks back from newestDay over 14 days; a file belongs to a day when it is not a directory,
   * its name contains ".txt" and it starts with the decimal form of day.toInt(); newestDay must be
   * non-null.
   */
  public static void uploadLogs(final String dirPath, CalendarDate newestDay) {
    if (dirPath != null) {
      File folder = new File(dirPath);
      if (folder.isDirectory()) {
        CalendarDate day = newestDay.copy();
        // zip the .txt logs of the last 14 days, one archive per day
        for (int i = 0; i < 14; i++) {
          final String dayString = Integer.toString(day.toInt());
          final ArrayList<String> filesForDay = new ArrayList<>();
          // The listing is read again for each day; the "<day>_logs.zip" archives written here
          // contain no ".txt", so they are never picked up again.
          for (String fileName : folder.list()) {
            File file = new File(folder, fileName);
            if (file.exists()) {
              if (!file.isDirectory()) {
                if (fileName.contains(".txt")) {
                  if (fileName.startsWith(dayString)) {
                    filesForDay.add(fileName);
                  }
                }
              }
            }
          }
          // Each day with matching files gets its own task, which captures that day's list and
          // dayString, so the loop does not wait for any zip.
          if (!filesForDay.isEmpty()) {
            bolts.Task.call(new Callable() {
              @Override
              public Object call() throws Exception {
                // Originals are deleted only after zipFiles returns; if it throws, they stay on
                // disk and the fault reaches the continuation below.
                zipFiles(dirPath, filesForDay, dayString + "_logs");
                for (String fileName : filesForDay) {
                  File file = new File(dirPath, fileName);
                  file.delete();
                }
                return null;
              }
            }, bolts.Task.BACKGROUND_EXECUTOR).continueWith(new bolts.Continuation() {
              @Override
              public Object then(bolts.Task task) throws Exception {
                // The continuation runs on the UI executor and only reports a failed zip to
                // crashLogger.
                if (task.isFaulted()) {
                  a_2.crashLogger.logError(task.getError());
                }
                return null;
              }
            }, bolts.Task.UI_THREAD_EXECUTOR, null);
          }
          day = day.minusDays(1);
        }
      }
    }
  }

  /**
   * Creates or overwrites dirPath/zipFileName.zip and adds one entry per file, named by the file's
   * base name; the streams are closed in finally and any exception is rethrown to the caller.
   */
  public static void zipFiles(String dirPath, ArrayList<String> files, String zipFileName)
      throws IOException {
    FileOutputStream fos = new FileOutputStream(dirPath + "/" + zipFileName + ".zip");
    ZipOutputStream zipOut = new ZipOutputStream(fos);

    try {
      for (String fileName : files) {
        File file = new File(dirPath, fileName);
        FileInputStream fis = new FileInputStream(file);
        ZipEntry zipEntry = new ZipEntry(file.getName());
        zipOut.putNextEntry(zipEntry);

        byte[] bytes = new byte[1024];
        int length;
        // read returns -1 at end of file, so the copy stops there; writing a zero-length chunk is
        // harmless.
        while ((length = fis.read(bytes)) >= 0) {
          zipOut.write(bytes, 0, length);
        }
        fis.close();
      }
    } catch (Exception e) {
      throw e;
    } finally {
      zipOut.close();
      fos.close();
    }
  }

  public static void logDirSizes(String dirPath) {
    if (dirPath != null) {
      File folder = new File(dirPath);
      if (folder.isDirectory()) {
        for (String fileName : folder.list()) {
          File file = new File(dirPath, fileName);
          String.format("file %s, size %skb", fileName, file.length() / 1000);
        }
      }
    }
  }

  public static void scanMedia(String directoryPath) {
    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    String filePath = "file://" + directoryPath;
    Uri contentUri = Uri.parse(filePath);
    mediaScanIntent.setData(contentUri);
    a_2.appContext.sendBroadcast(mediaScanIntent);
  }
}
