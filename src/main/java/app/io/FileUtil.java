/*
 * Offers static helpers for whole-file text reading and writing and a blank-string test. File
 * errors are swallowed rather than thrown.
 */
package app.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public final class FileUtil {
    /**
     *
     * @param filePathName 文件全路径
     * @param fileContent 文件内容
     */
    @SuppressWarnings("unused")
    private static void writeFile(final String filePathName,
                                  final String fileContent) {


        //全路径名称
        final String realFilePathName = filePathName;

        final File myFile = new File(realFilePathName);
        FileWriter fileWriter = null;
        try {
            // false opens the file for overwrite, so old contents are replaced; a write error is
            // ignored and only closing the writer is tried.
            fileWriter = new FileWriter(myFile, false);
            fileWriter.write(fileContent);
        } catch (final Exception e) {

        } finally {
            try {
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (final IOException e) {

            }
        }
    }

    public static boolean isBlank(final String str) {
        // null, "" and whitespace-only strings such as " \t" count as blank; " a" does not.
        if ((null == str) || (str.length() == 0)) {
            return true;
        }
        //use charAt instead of copying String to char array and calling Character.isWhitespace
        final int length = str.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }


    /**
     *
     * @param filePathName 文件全路径
     * @return String
     */
    public static String readFile(final String filePathName) {
        String fileContent = null;
        final StringBuilder sb = new StringBuilder();
        final String encoding = "UTF-8";
        BufferedReader bufferedReader = null;
        try {
            final File file = new File(filePathName);
            // A missing path returns null, while an existing empty file returns an empty string.
            if (!file.exists()) {
                return null;
            }

            bufferedReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(filePathName), encoding));
            String lineContent ;
            // readLine drops line breaks, so the lines "a" and "b" join into "ab".
            while ((lineContent = bufferedReader.readLine()) != null) {
                sb.append(lineContent);
            }

        } catch (final IOException e) {

        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (final Throwable e) {

            }
            // Assigned in finally, so an IOException in mid-read still returns the text read so
            // far. The early null return is unaffected, because its value is fixed before finally
            // runs.
            fileContent = sb.toString();
        }

        return fileContent;
    }
}
