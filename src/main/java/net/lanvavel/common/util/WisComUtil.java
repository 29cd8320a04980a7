/*
 * Gathers logging, path, environment and host helpers behind a shared instance that get() creates
 * lazily. log sends one message to whatever sink object it is given: a log4j Logger, a WisLogger,
 * a PrintStream, a Writer, or stdout when the sink is null. buildLogMessage formats the arguments
 * in every case except WisLogger, and println uses the same formatting with a timestamp. The path
 * helpers are string or directory-listing operations. The host lookups catch their failures,
 * report them through println and return an empty or partial result.
 */
package net.lanvavel.common.util;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;

import net.lanvavel.common.log.WisLogger;
import net.lanvavel.common.model.WisXmlData;
import net.lanvavel.common.shared.model.WisModelData;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class WisComUtil {

    private static WisComUtil instance = null;

    public static WisComUtil get() {

        if (instance == null) {
            instance = new WisComUtil();
        }

        return instance;
    }

    private WisComUtil() {

    }

    /**
     * For a log4j Logger, Throwable arguments are pulled out and passed as the cause, the last one
     * winning if there are several, and the rest are joined without a timestamp and without clazz.
     * For any other sink the class name goes first and Throwables stay in the argument list.
     */
    public void log(Object logger, Level level, Class<?> clazz, Object... args) {

        List<Object> logMessages = new ArrayList<Object>();

        if (logger instanceof Logger) {

            Throwable cause = null;

            for (Object arg : args) {
                if (arg instanceof Throwable) {
                    cause = (Throwable) arg;
                } else {
                    logMessages.add(arg);
                }
            }

            String msg = this.buildLogMessage("\n", false, logMessages.toArray());

            Logger log4jLogger = (Logger) logger;
            // DEBUG, INFO, WARN and ERROR map to their named methods; any other level, such as
            // FATAL, goes through log(level, msg, cause).
            if (level.toInt() == Level.DEBUG_INT) {
                log4jLogger.debug(msg, cause);
            } else if (level.toInt() == Level.INFO_INT) {
                log4jLogger.info(msg, cause);
            } else if (level.toInt() == Level.WARN_INT) {
                log4jLogger.warn(msg, cause);
            } else if (level.toInt() == Level.ERROR_INT) {
                log4jLogger.error(msg, cause);
            } else {
                log4jLogger.log(level, msg, cause);
            }
        } else {
            logMessages.add(clazz.getName());

            for (Object arg : args) {
                logMessages.add(arg);
            }

            if (logger instanceof WisLogger) {
                WisLogger wisLogger = (WisLogger) logger;

                // WisLogger receives the raw argument array; only ERROR goes to error, and every
                // other level, WARN included, goes to debug.
                if (level.toInt() == Level.ERROR_INT) {
                    wisLogger.error(logMessages.toArray());
                } else {
                    wisLogger.debug(logMessages.toArray());
                }

            } else {
                // The message gets a timestamp; a sink that is not null, a PrintStream or a Writer
                // receives nothing.
                String msg = this.buildLogMessage("\n", true, logMessages.toArray());

                if (logger == null) {
                    System.out.println(msg);
                } else if (logger instanceof PrintStream) {
                    PrintStream printStream = (PrintStream) logger;
                    printStream.println(msg);
                } else if (logger instanceof Writer) {
                    Writer writer = (Writer) logger;
                    try {
                        // A write failure is printed to stderr instead of being thrown to the
                        // caller.
                        writer.write(msg);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    public void println(Object... args) {

        String msg = this.buildLogMessage("\n", true, args);

        System.out.println(msg);
    }

    /**
     * Each argument is appended as a space plus bracketed text, so buildLogMessage("\n", false,
     * "a", 1) yields " [a] [1]\n". A null argument shows as " [null]", and a null args array
     * leaves only the timestamp and line end. A byte[] is decoded with the platform default
     * charset.
     */
    public String buildLogMessage(String lineend, boolean timestamp, Object... args) {

        StringBuilder result = new StringBuilder();

        if (timestamp) {
            // A new SimpleDateFormat on each call means no formatter instance is shared between
            // threads.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
            result.append("[" + format.format(new Date()) + "] ");
        }

        if (args != null) {

            for (Object arg : args) {

                if (arg instanceof byte[]) {

                    result.append(" [" + new String((byte[]) arg) + "]");

                } else if (arg instanceof Throwable) {

                    result.append("\n[\n");
                    result.append(WisUtils.CONVERTER.toString((Throwable) arg));
                    result.append("\n]\n");

                } else if (arg instanceof WisModelData || arg instanceof WisXmlData) {

                    result.append("\n[");
                    result.append(arg.toString());
                    result.append("]\n");

                } else if (arg instanceof Enumeration) {

                    result.append(" [");
                    result.append(WisUtils.CONVERTER.toString((Enumeration<?>) arg));
                    result.append("] ");

                } else {
                    result.append(" [" + arg + "]");
                }

            }
        }

        if (lineend != null) {
            result.append(lineend);
        }

        return result.toString();
    }

    public String getEnvEntry(String name) {

        String result = null;

        try {
            InitialContext initialContext = new InitialContext();
            // Returns null and prints the stack trace when there is no naming context or the name
            // is missing. The same happens when the entry isn't a String, because the
            // ClassCastException is caught too.
            Context context = (Context) initialContext.lookup("java:comp/env");
            result = (String) context.lookup(name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public String getConfigRootPath() {
        // Null when the config.root system property is not set.
        return System.getProperty("config.root");
    }

    public List<String> getFilenameList(String path, String prefix) {

        List<String> filenames = new ArrayList<String>();

        File dir = new File(path);
        File[] files = dir.listFiles();
        // A path that is missing or not a directory gives an empty list.
        if (files == null) {
            return filenames;
        }

        for (File file : files) {
            if (file.isFile()) {
                int len = prefix.length();
                String name = file.getName();

                // Only regular files are matched and subdirectories are skipped. The match is
                // case-sensitive and an empty prefix accepts every file. The length test keeps
                // substring from throwing on short names: prefix "app" rejects "ap" and accepts
                // "app.log".
                if (name.length() >= len && name.substring(0, len).equals(prefix)) {
                    filenames.add(name);
                }

            }
        }

        return filenames;
    }

    /**
     * 파일경로를 위치정보와 파일명으로 분리
     */
    public String[] splitFilePathname(String filePathname) {

        String[] result = new String[2];

        int pos1 = filePathname.lastIndexOf("\\");
        int pos2 = filePathname.lastIndexOf("/");

        // Splits at whichever separator, backslash or slash, comes last: "a/b\c.txt" gives pos1 3
        // and pos2 1, so the result is "a/b" and "c.txt". A trailing separator leaves an empty
        // filename, and a lone leading one leaves an empty path.
        int pos = pos1 > pos2 ? pos1 : pos2;

        if (pos == -1) {
            result[0] = "";
            result[1] = filePathname;
        } else {
            result[0] = filePathname.substring(0, pos);
            result[1] = filePathname.substring(pos + 1);
        }

        return result;
    }

    public String joinFilePathname(String pathname, String filename) {

        String result = null;

        // ("dir", "f") gives "dir/f"; a pathname already ending in a backslash or slash is joined
        // as it is, and an empty pathname returns filename alone.
        if (pathname.length() == 0) {
            result = filename;
        } else {
            String lastChar = pathname.substring(pathname.length() - 1, pathname.length());

            if ("\\".equals(lastChar) || "/".equals(lastChar)) {
                result = pathname + filename;
            } else {
                result = pathname + "/" + filename;
            }
        }

        return result;
    }

    public String getFileExtension(String filename) {
        // Takes the text after the last dot: "archive.tar.gz" gives "gz", ".bashrc" gives
        // "bashrc", and a name without a dot gives "".
        int pos = filename.lastIndexOf(".");
        if (pos == -1) {
            return "";
        } else {
            return filename.substring(pos + 1);
        }
    }

    public String getHostname() {

        String hostname = "";

        Runtime runtime = Runtime.getRuntime();
        try {
            // Runs the external hostname command and reads its stdout one byte at a time, each
            // byte cast to a char. waitFor comes only after the stream reaches end-of-file, so all
            // output is read first. trim drops the trailing newline, and on failure whatever was
            // read so far, possibly "", is returned.
            Process process = runtime.exec("hostname");
            int chr;
            while ((chr = process.getInputStream().read()) != -1) {
                hostname += (char) chr;
            }
            process.waitFor();
        } catch (Exception e) {
            println("getHostname", e);
        }

        return hostname.trim();
    }

    public String getLocalIp() {
        String hostIp = "";

        try {
            // Returns the local host's address text, or "" when the local host can't be resolved.
            InetAddress address = InetAddress.getLocalHost();
            hostIp = address.getHostAddress();
        } catch (UnknownHostException e) {
            println("getHostIp", e);
        }
        return hostIp;
    }

    public List<String> getHostIps(String name) {

        List<String> ips = new ArrayList<String>();

        try {
            // Every address the name resolves to is added, so one host may yield both IPv4 and
            // IPv6 entries; an unresolvable name gives an empty list.
            for (InetAddress addr : InetAddress.getAllByName(name)) {
                ips.add(addr.getHostAddress());
            }
        } catch (UnknownHostException e) {
            println("getHostIps", e);
        }

        return ips;
    }

}
