/*
 * Static file helpers: recursive delete of a file or directory tree, directory creation, reading a
 * whole text file, an existence check, and writing a string as UTF-8. Failures are reported as
 * false or null instead of exceptions, except for errors such as a null path in the delete and
 * read helpers.
 */
package com.example.littleGame.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileInner {
	public FileInner() {
		
	}
    /**
     * True only when the path is an existing regular file and the delete succeeds.
     */
    private static boolean _deleteFile(String fileName) {
        File file = new File(fileName);
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Deletes depth-first: files and subdirectories go first, and the directory itself last, since
     * only an empty directory can be removed. The first failure stops the walk and leaves the
     * remaining entries in place.
     */
    private static boolean _deleteDir(String dir) {
        if (!dir.endsWith(File.separator))
            dir = dir + File.separator;
        File dirFile = new File(dir);
        if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
            return false;
        }
        boolean flag = true;
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = _deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            } else {
                flag = _deleteDir(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }
        if (!flag)
            return false;
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false for a missing path; otherwise it picks the file or directory delete by type.
     */
    public static boolean DeleteFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        if (file.isFile())
            return _deleteFile(path);
        else
            return _deleteDir(path);
    }

    public static boolean MakeDir(String strPath) {
        if (strPath != null) {
            File dir = new File(strPath);
            // mkdirs creates any missing parents and returns false if the directory already
            // exists.
            return dir.mkdirs();
        } else {
            return false;
        }
    }

    /**
     * 读取到字符串.
     */
    public static String ReadFile(String filePath, String encode) {
        // Returns null only when opening fails or the encoding is unknown. Every line gets "\n"
        // appended, so "a\r\nb" reads as "a\nb\n". A read error partway returns the text read so
        // far.
        File file = new File(filePath);
        InputStreamReader input = null;
        try {
            FileInputStream fInput = new FileInputStream(file);
            input = new InputStreamReader(fInput, encode);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        BufferedReader buffreader = new BufferedReader(input);
        StringBuilder sb = new StringBuilder("");
        String line = "";
        try {
            while ((line = buffreader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            buffreader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * 判断文件是否存在.
     */
    public static boolean Exists(String strFile) {
        if (strFile != null) {
            return new File(strFile).exists();
        } else {
            return false;
        }
    }

    public static boolean WriteFile(String path, String strContent,
                                    String encoding) {
        if (path == null || encoding == null || strContent == null) {
            return false;
        }

        encoding = encoding.toLowerCase();
        // Only utf-8 or utf8 (any case) writes; every other encoding, "binary" included, returns
        // false without touching the file.
        boolean flag = (encoding.equals("utf-8") || encoding.equals("utf8"));
        if (!flag) {
            if (encoding.equals("binary")) {
            }
            return false;
        } else {
            try {
                File file = new File(path);
                // FileOutputStream replaces any existing content; a write failure returns false.
                FileOutputStream outputFile = new FileOutputStream(file);
                outputFile.write(strContent.getBytes("utf-8"));
                outputFile.close();
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

}
