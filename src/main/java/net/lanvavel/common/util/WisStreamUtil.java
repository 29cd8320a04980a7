package net.lanvavel.common.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;

/**
 * InputStream, OutputStream<br/>
 * <li>readInputStream(InputStream inputStream) - read an InputStream
 * <li>readInputStream(InputStream inputStream, int bufferReadSize) - read an InputStream
 * <li>writeOutputStream(OutputStream outputStream, byte[] bytes) - write to an OutputStream
 * <li>writeOutputStream(OutputStream outputStream, InputStream inputStream) - write to an OutputStream
 * <br/>
 * <li>readFile(String pathname) - read a file
 * <li>writeFile(String pathname, byte[] bytes) - write a file
 * <li>writeFile(String pathname, InputStream inputStream) - write a file
 * <br/>
 * <li>toString(InputStream inputStream, String charset) - InputStream to String with the given charset
 * <li>loadInputStream(String urlString) - InputStream of a URL
 * <br/>
 */
public class WisStreamUtil {

	private static WisStreamUtil instance;

	/**
	 * Created on first call without locking; the only field is a constant, so any instance serves
	 * the same.
	 */
	public static WisStreamUtil get() {
		if(instance == null) {
			instance = new WisStreamUtil();
		}
		return instance;
	}

	/**
	 * Default buffer size for one read attempt on an inputStream
	 */
	public final int DEFAULT_READ_BUFFER_SIZE = 8192;

	/**
	 * Is not allowed a public constructor!!!
	 */
	private WisStreamUtil() {
	}

	/**
	 * Reads byte[] from an InputStream<br/>
	 * using a buffer of bufferReadSize bytes
	 *
	 * @param inputStream
	 * @param bufferReadSize
	 *
	 */
	public byte[] readInputStream(InputStream inputStream, int bufferReadSize) throws IOException {
		int readLen = 0;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		try {
			while(true) {
				// bufferReadSize must be at least 1: a negative size throws, and 0 makes read
				// return 0, which ends the loop with an empty result.
				byte[] readBuffer = new byte[bufferReadSize];
				readLen = inputStream.read(readBuffer);

				// read returns -1 at end of stream; 0 is treated as the end too.
				if(readLen < 1) {
					break;
				}

				bout.write(readBuffer, 0, readLen);
			}

		} catch (IOException e) {
			WisUtils.UTIL.println("readInputStream \uc624\ub958", bufferReadSize, readLen, e);
			throw e;
		}

		// The stream is not closed here; the caller owns it.
		return bout.toByteArray();
	}

	/**
	 * Reads byte[] from an InputStream
	 *
	 * @param inputStream
	 */
	public byte[] readInputStream(InputStream inputStream) throws IOException {
		return readInputStream(inputStream, DEFAULT_READ_BUFFER_SIZE);
	}

	/**
	 * Writes a byte array to an OutputStream
	 *
	 * @param outputStream
	 * @param bytes
	 */
	public void writeOutputStream(OutputStream outputStream, byte[] bytes) throws IOException {
		try {
			outputStream.write(bytes);

		} catch (IOException e) {
			WisUtils.UTIL.println("writeOutputStream \uc624\ub958 \ubc1c\uc0dd", e.getMessage());
			throw e;
		}
	}

	/**
	 * Writes the content of an InputStream to an OutputStream
	 *
	 * @param outputStream
	 * @param inputStream
	 */
	public void writeOutputStream(OutputStream outputStream, InputStream inputStream) throws IOException {
		// The whole input is held in memory before anything is written.
		outputStream.write(readInputStream(inputStream));
	}

	/**
	 * Reads a file on the server disk as byte[]
	 *
	 * @param pathname
	 */
	public byte[] readFile(String pathname) throws IOException {
		FileInputStream fileInputStream = new FileInputStream(pathname);
		try {
			return readInputStream(fileInputStream);
		} finally {
			// Closed even when reading fails.
			fileInputStream.close();
		}
	}

	/**
	 * Writes byte[] to a file on the server disk
	 *
	 * @param pathname
	 * @param bytes
	 */
	public void writeFile(String pathname, byte[] bytes) throws IOException {
		FileOutputStream fileOutputStream = new FileOutputStream(pathname);
		try {
			writeOutputStream(fileOutputStream, bytes);
		} finally {
			fileOutputStream.close();
		}
	}

	/**
	 * Writes an InputStream to a file on the server disk
	 *
	 * @param pathname
	 * @param inputStream
	 */
	public void writeFile(String pathname, InputStream inputStream) throws IOException {
		FileOutputStream fileOutputStream = new FileOutputStream(pathname);
		// The given inputStream is left open for the caller.
		try {
			writeOutputStream(fileOutputStream, inputStream);
			fileOutputStream.flush();
		} finally {
			fileOutputStream.close();
		}
	}

	/**
	 * Reads the stream with the given charset into a String<br/>
	 * Returns null if the stream is null or reading fails.
	 * 
	 * @param is
	 * @param cs
	 */
	public String toString(InputStream is, String cs) {
		String result = null;
		if(is != null) {

			// line separator of the OS
			String newLine = System.getProperty("line.separator");

			// Every line, the last one included, ends with the OS separator, so "a\r\nb" gives
			// "a\nb\n" on a system using "\n".
			StringBuilder sb = new StringBuilder();
			String line;
			try {
				// The reader is not closed, so the caller still owns the stream.
				InputStreamReader isr = new InputStreamReader(is, cs);
				BufferedReader br = new BufferedReader(isr);
				while ((line = br.readLine()) != null) {
					sb.append(line + newLine);
				}
				result = sb.toString();

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Opens the document at the URL as an InputStream
	 * 
	 * @param urlString
	 */
	public InputStream loadInputStream(String urlString) throws IOException {
		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();
		// The caller must close the returned stream.
		return conn.getInputStream();
	}

}
