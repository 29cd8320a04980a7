package net.lanvavel.common.log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Date;

import net.lanvavel.common.util.WisUtils;

/**
 * <pre>
 * 클래스명 : WisLogWriter (로그라이터)
 * 기능 : 일별로 로그 파일을 write하는 로그라이터를 제공하는 클래스
 * </pre>
 */
public class WisLogWriter {
	/**
	 * In stream mode dailyLog is false, and the writer is fixed for the object's lifetime.
	 */
	protected PrintWriter writer = null;
	protected boolean dailyLog = true;
	protected String logDate = null;
	protected String logRoot = File.separator;

	/**
	 * 생성자 (로그루트 디렉토리 경로 패러미터)
	 * @param path
	 */
	public WisLogWriter(String path){
		dailyLog = true;
		logRoot = path;
		buildDailyWriter();
	}

	/**
	 * 생성자 (항상 기록할 스트림 패러미터)
	 * @param stream
	 */
	@SuppressWarnings("resource")
    public WisLogWriter(PrintStream stream){

		dailyLog = false;
		// Autoflush is on, so each println flushes to the stream.
		writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(stream)), true);
	}

	/**
	 * 일별로 로그파일을 생성하고 PrinterWriter를 생성한다.
	 * @return
	 */
	protected PrintWriter buildDailyWriter(){
		if(!dailyLog){
			return writer;
		}
		// 일별 로그 날짜를 체크하여 달라진 경우만 새로 생성한다.
		String now = WisUtils.CONVERTER.toString(new Date());
		if(now.equals(logDate)){
			return writer;
		}

		try{
			// 기존 writer 닫기 (날짜가 바뀐경우만 수행)
			if(writer != null){
				try{
					writer.close();
				}catch(Exception e){
					WisUtils.UTIL.println("기존 writer 닫기 실패", e);
				}
				writer = null;
			}

			// 로그루트 디렉토리 생성(자동으로 하위디렉토리도 생성된다.)
			File dir = new File(logRoot);
			// The directory is made here, so a missing log root does not fail the first open.
			if(!dir.exists()) dir.mkdirs();
			String filename = now + ".log";

			// 로그파일 생성 writer 생성
			File file = new File(dir, filename);
			FileWriter fileWriter = new FileWriter(file, true); // 첨부모드로 파일 데이터를 추가한다.
			writer = new PrintWriter(new BufferedWriter(fileWriter), true);
    		// logDate is set only after the file opens, so a failed open is tried again on the
    		// next buildDailyWriter call.
    		logDate = now;
		}catch(Exception e){
			// On failure logging falls back to System.out, and logDate is left unchanged.
			writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(System.out)), true);
			writer.println(WisUtils.UTIL.buildLogMessage(null, true, "로그파일 생성 실패, System.out으로 전환", e.getMessage()));
		}
		return writer;
	}

	/**
	 * @return the writer
	 */
	public PrintWriter getWriter() {
		return writer;
	}

	/**
	 * @param writer the writer to set
	 */
	public void setWriter(PrintWriter writer) {
		this.writer = writer;
	}

	/**
	 * 로그를 라이터로 출력한다.(현재시간 자동추가)
	 * @param args
	 */
	public synchronized void write(Object...args){
		// The daily writer is rebuilt when the date has changed.
		buildDailyWriter().println(WisUtils.UTIL.buildLogMessage(null, true, args));
	}

	/**
	 * Override to release resource
	 */
	@Override
	protected void finalize() throws Throwable {
		WisUtils.UTIL.println("LogWriter finalize..." + logRoot + "/" + logDate +".log");
		try{if(writer != null){writer.flush();writer.close();}}catch(Exception e){}
	}
}
