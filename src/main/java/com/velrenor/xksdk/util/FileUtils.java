/*
 * Static helpers for formatting byte counts, reading and writing text or byte streams at paths,
 * splitting path strings, and querying or removing files. Every writer first calls
 * createParentDirs, which finds the folder with getParentPath, so a write into a missing folder
 * still succeeds. copyFile opens the source and hands that stream to writeStream. Path splitting
 * works only on the last File.separator and the last DOT in the string and never touches the file
 * system. I/O failures are rethrown as unchecked RuntimeException rather than returned as false,
 * so a false result from the text writers only signals empty input.
 */
package com.velrenor.xksdk.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    public static final long BYTE = 1;
    /**
     * Binary multiples: KB is 1024, MB is 1048576 and GB is 1073741824. formatFileSize picks the
     * largest one not above the length.
     */
    public static final long KB = BYTE * 1024;
    public static final long MB = KB * 1024;
    public static final long GB = MB * 1024;
    public static final String DOT = ".";
    private static final int BUFFER_SIZE = 8192;

    /**
     * Below 1024 it prints the raw count with B and no decimals. Otherwise it divides by the
     * largest unit not above fileLen and prints two decimals. Example: 1536 is under MB, and
     * 1536/1024 = 1.5 gives 1.50KB; 1048576 gives 1.00MB. Any length at or above GB stays in GB.
     */
    public static String formatFileSize(long fileLen) {
        StringBuilder sb = new StringBuilder();
        String fileSizeString = "";
        double newFileLen = 0;
        String unit = "";
        if (fileLen < KB) {
            sb.append(fileLen).append("B");
            fileSizeString = sb.toString();
        } else {
            if (fileLen < MB) {
                newFileLen = divideToDouble(fileLen, KB);
                unit = "KB";
            } else if (fileLen < GB) {
                newFileLen = divideToDouble(fileLen, MB);
                unit = "MB";
            } else {
                newFileLen = divideToDouble(fileLen, GB);
                unit = "GB";
            }

            fileSizeString = sb.append(formatTwoDecimals(newFileLen)).append(unit).toString();
        }

        return fileSizeString;
    }

    /**
     * String.format uses the default locale, so the decimal mark can be a comma. Half-up rounding
     * gives 1.005 → about 1.00 or 1.01, depending on the binary value of the double.
     */
    public static String formatTwoDecimals(double value) {
        return String.format("%.2f", value);
    }

    /**
     * Both longs are widened to double before dividing so the fraction survives; integer division
     * would turn 1536/1024 into 1.
     */
    public static double divideToDouble(long devidend, long devider) {
        double devidendDoube = devidend;
        double deviderDoube = devider;
        return devidendDoube / deviderDoube;
    }

    /**
     * Reads the whole file in the named charset and returns null when the path is not a regular
     * file. readLine drops the original line terminators, and CRLF is inserted before a line only
     * once the buffer already holds text.
     */
    public static StringBuilder readFile(String path, String encoding) {
        File f = new File(path);
        StringBuilder sb = new StringBuilder("");
        if (f == null || f.isFile() == false) {
            return null;
        }

        BufferedReader reader = null;
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(
                    new FileInputStream(f),
                    encoding);
            reader = new BufferedReader(inputStreamReader);
            String temp = null;
            while ((temp = reader.readLine()) != null) {
                if (sb.toString().equals("") == false) {
                    sb.append("\r\n");
                }
                sb.append(temp);
            }
            reader.close();
        } catch (IOException ioEx) {
            // Errors from opening, decoding or reading surface as unchecked exceptions, so a
            // caller gets either the full text or no result.
            throw new RuntimeException("IOException occurred. ", ioEx);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ioEx) {
                    throw new RuntimeException("IOException occurred. ", ioEx);
                }
            }
        }

        return sb;
    }

    /**
     * Returns false and leaves the file alone when the content is null or empty. Otherwise it
     * creates the parent folders and writes with FileWriter in the platform default charset,
     * appending or truncating according to append.
     */
    public static boolean writeString(String filePathAndName, String fileContent, boolean append) {
        boolean flag = false;

        if (StringUtils.isEmpty(fileContent)) {
            return flag;
        }

        FileWriter fileWriter = null;
        try {
            // The folder must exist before FileWriter opens the path; otherwise the open throws
            // FileNotFoundException, which is an IOException.
            createParentDirs(filePathAndName);
            fileWriter = new FileWriter(filePathAndName, append);
            fileWriter.write(fileContent);
            fileWriter.close();
            flag = true;
        } catch (IOException ioEx) {
            throw new RuntimeException("IOException occurred. ", ioEx);
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException ioEx) {
                    throw new RuntimeException("IOException occurred. ", ioEx);
                }
            }
        }

        return flag;
    }

    /**
     * Writes CRLF between entries and none after the last, so ["a","b"] becomes a, CRLF, b. A
     * later append therefore joins its first line directly onto the previous last line. Null or
     * empty lists return false without opening the file.
     */
    public static boolean writeLines(String path, List<String> lines, boolean append) {
        boolean flag = false;

        if (lines == null || lines.size() == 0) {
            return flag;
        }

        FileWriter fileWriter = null;
        try {
            createParentDirs(path);
            fileWriter = new FileWriter(path, append);
            int count = 0;
            for (String line : lines) {
                // count is post-incremented, so the separator is skipped only before the first
                // element.
                if (count++ > 0) {
                    fileWriter.write("\r\n");
                }
                fileWriter.write(line);
            }
            fileWriter.close();
            flag = true;
        } catch (IOException ioEx) {
            throw new RuntimeException("IOException occurred. ", ioEx);
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException ioEx) {
                    throw new RuntimeException("IOException occurred. ", ioEx);
                }
            }
        }

        return flag;
    }

    /**
     * Replaces the file's content. An empty str leaves any existing file untouched and returns
     * false.
     */
    public static boolean overwriteString(String path, String str) {
        return writeString(path, str, false);
    }

    public static boolean writeLines(String filePath, List<String> fileContentLines) {
        return writeLines(filePath, fileContentLines, false);
    }

    public static boolean writeStream(String path, InputStream is) {
        return writeStream(path, is, false);
    }

    public static boolean writeStream(String path, InputStream is, boolean append) {
        File file = null;
        if (path != null) {
            file = new File(path);
        }
        return writeStream(file, is, append);
    }

    public static boolean writeStream(File file, InputStream is) {
        return writeStream(file, is, false);
    }

    /**
     * Copies the stream into the file in 1024-byte chunks until read returns -1, then flushes.
     * finally closes the output when it was opened and always closes the input stream, so the
     * caller must not reuse stream. The result is true whenever no exception escapes.
     */
    public static boolean writeStream(File file, InputStream stream, boolean append) {
        OutputStream o = null;
        try {
            createParentDirs(file.getAbsolutePath());
            o = new FileOutputStream(file, append);
            byte data[] = new byte[1024];
            int length = -1;
            while ((length = stream.read(data)) != -1) {
                // Only the length bytes actually read are written; the rest of data can still hold
                // bytes from the previous chunk.
                o.write(data, 0, length);
            }
            o.flush();
        } catch (FileNotFoundException fnfEx) {
            throw new RuntimeException("FileNotFoundException occurred. ", fnfEx);
        } catch (IOException ioEx) {
            throw new RuntimeException("IOException occurred. ", ioEx);
        } finally {
            try {
                if (o != null) {
                    o.close();
                }
            } catch (IOException ioEx) {
                throw new RuntimeException("IOException occurred. ", ioEx);
            } finally {
                try {
                    stream.close();
                } catch (IOException ioEx) {
                    throw new RuntimeException("IOException occurred. ", ioEx);
                }
            }
        }

        return true;
    }

    /**
     * The destination is overwritten, its folders are created, and writeStream closes the source
     * stream for the caller.
     */
    public static boolean copyFile(String source, String destination) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(source);
        } catch (FileNotFoundException fnfEx) {
            throw new RuntimeException("FileNotFoundException occurred. ", fnfEx);
        }

        return FileUtils.writeStream(destination, fileInputStream);
    }

    /**
     * Same reading path as readFile, but keeps each line separately without terminators. A
     * non-file gives null and an empty file gives an empty list.
     */
    public static List<String> readLines(String path, String encoding) {
        File f = new File(path);
        List<String> lines = new ArrayList<String>();
        if (f == null || f.isFile() == false) {
            return null;
        }

        BufferedReader reader = null;
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(
                    new FileInputStream(f),
                    encoding);
            reader = new BufferedReader(inputStreamReader);
            String temp = null;
            while ((temp = reader.readLine()) != null) {
                lines.add(temp);
            }
            reader.close();
        } catch (IOException ioEx) {
            throw new RuntimeException("IOException occurred. ", ioEx);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ioEx) {
                    throw new RuntimeException("IOException occurred. ", ioEx);
                }
            }
        }

        return lines;
    }

    /**
     * Strips the folder and the extension using the last separator and the last dot. Examples:
     * a/b.txt gives b; a.b/c gives c because the dot lies before the separator; .bashrc gives the
     * empty string. Null or empty input is returned unchanged.
     */
    public static String getFileNameWithoutExtension(String file) {
        String fileNameWithoutExtension = "";
        if (StringUtils.isEmpty(file)) {
            return file;
        }

        int p0 = file.lastIndexOf(DOT);
        int p1 = file.lastIndexOf(File.separator);
        if (p1 == -1) {
            if (p0 == -1) {
                fileNameWithoutExtension = file;
            } else {
                fileNameWithoutExtension = file.substring(0, p0);
            }

            return fileNameWithoutExtension;
        }

        if (p0 == -1) {
            fileNameWithoutExtension = file.substring(p1 + 1);
        } else {
            if (p1 < p0) {
                fileNameWithoutExtension = file.substring(p1 + 1, p0);
            } else {
                fileNameWithoutExtension = file.substring(p1 + 1);
            }
        }

        return fileNameWithoutExtension;
    }

    public static String getFileName(String fileFullName) {
        String fileName = "";
        if (StringUtils.isEmpty(fileFullName)) {
            return fileFullName;
        }

        int position = fileFullName.lastIndexOf(File.separator);
        // Without a separator the whole string is the name, and a trailing separator gives the
        // empty string.
        fileName = position == -1 ? fileFullName : fileFullName.substring(position + 1);
        return fileName;
    }

    public static String getParentPath(String fileFullName) {
        String folder = "";
        if (StringUtils.isEmpty(fileFullName)) {
            return fileFullName;
        }

        int position = fileFullName.lastIndexOf(File.separator);
        // /file gives the empty string because the separator is at index 0, the same result as a
        // bare name.
        folder = position == -1 ? "" : fileFullName.substring(0, position);
        return folder;
    }

    /**
     * Returns the text after the last dot only when that dot follows the last separator. For
     * example, a.b/c and noext both give the empty string. Blank input, including whitespace only,
     * is returned as it is.
     */
    public static String getFileExtension(String fileFullName) {
        String fileExtension = "";
        if (StringUtils.isBlank(fileFullName)) {
            return fileFullName;
        }

        int extenginPosition = fileFullName.lastIndexOf(DOT);
        int filePosition = fileFullName.lastIndexOf(File.separator);
        if (extenginPosition == -1) {
            return fileExtension;
        }

        if (filePosition >= extenginPosition) {
            return fileExtension;
        }

        fileExtension = fileFullName.substring(extenginPosition + 1);
        return fileExtension;
    }

    /**
     * Makes sure the folder part of filePath exists, creating missing ancestors with mkdirs. It
     * returns false when there is no folder part (a bare name or a root-level path), true when the
     * folder already exists, and otherwise the mkdirs result. The writers ignore this result and
     * let the open fail instead.
     */
    public static boolean createParentDirs(String filePath) {
        boolean flag = false;
        String parentPath = getParentPath(filePath);
        if (StringUtils.isEmpty(parentPath)) {
            return flag;
        }

        File parentFile = new File(parentPath);

        flag = false;
        if (parentFile.exists() && parentFile.isDirectory()) {
            flag = true;
        } else {
            flag = parentFile.mkdirs();
        }

        return flag;
    }

    /**
     * Only the part before the last separator is created: createFolder("a/b") makes a but not b,
     * and a path ending in a separator creates the whole path.
     */
    public static boolean createFolder(String path) {
        return createParentDirs(path);
    }

    /**
     * True only for an existing regular file; blank paths give false without touching the file
     * system.
     */
    public static boolean isFile(String path) {
        File file = null;
        if (StringUtils.isBlank(path) == false) {
            file = new File(path);
            return file.exists() && file.isFile();
        }

        return false;
    }

    public static boolean isFile(File file) {
        if (file == null) {
            return false;
        }

        return file.exists() && file.isFile();
    }

    public static boolean isDirectory2(String path) {
        File file = null;
        if (StringUtils.isBlank(path) == false) {
            file = new File(path);
            return file.exists() && file.isDirectory();
        }

        return false;
    }

    /**
     * <p>功能描述：删除文件或文件夹（连同其中的内容）。路径为空或不存在时返回true。</p>
     */
    public static boolean deleteFile(String path) {
        if (StringUtils.isBlank(path)) {
            return true;
        }

        File file = new File(path);
        if (file.exists() == false) {
            return true;
        }

        if (file.isFile()) {
            return file.delete();
        } else if (file.isDirectory()) {
            // Children are removed first because File.delete fails on a non-empty directory, and
            // subfolders recurse through this method. Results for the children are not checked,
            // but if any child remains, the final delete of this folder returns false.
            File[] childFile = file.listFiles();
            if (childFile == null) {
                return false;
            }
            for (File f : childFile) {
                if (f.isFile()) {
                    f.delete();
                } else if (f.isDirectory()) {
                    deleteFile(f.getAbsolutePath());
                }
            }
            return file.delete();
        } else {
            // Reached for paths that exist but are neither a regular file nor a directory.
            return false;
        }
    }

    /**
     * Adds file lengths recursively, so a folder entry counts only through its contents. A missing
     * dir gives 0.
     */
    public static long getDirSize(File dir) {
        if (dir.exists()) {
            long result = 0;
            File[] fileList = dir.listFiles();
            if (fileList == null) {
                return result;
            }
            for (int i = 0; i < fileList.length; i++) {

                if (fileList[i].isDirectory()) {
                    result += getDirSize(fileList[i]);
                } else {
                    result += fileList[i].length();
                }
            }
            return result;
        }
        return 0;
    }

    public static boolean isSdCardMounted() {
        String extStorageState = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED gives true; a read-only mount reports MEDIA_MOUNTED_READ_ONLY and
        // gives false.
        if (extStorageState.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isGif(String url) {
        boolean isGifUrl = false;
        if (StringUtils.isBlank(url)) {
            return isGifUrl;
        }

        // Checks only the text of the string, ignoring case and surrounding whitespace, so a URL
        // with a query after .gif gives false.
        isGifUrl = url.trim().toLowerCase().endsWith(".gif");
        return isGifUrl;
    }
}
