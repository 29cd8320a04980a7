package net.lanvavel.common.oracle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

/**
 * <code>WTrace</code>.
 */
public class WTrace {

	/**
	 * <strong>trace 파일들 분석.</strong>
	 * <ol>
	 * <li> tkprof 명령어로 분석</li>
	 * </ol>
	 * 
	 * @param traceFilename trace 파일명
	 * @param analyzedFilename 분석된 파일명
	 * @param options tkprof 옵션. null 이면 옵션 없음(기본값)
	 * @param oracleARRAYType ARRAY 타입명
	 * @return 분석된 파일내용
	 */
	public static ARRAY trace(String traceFilename, String analyzedFilename, String options, String oracleARRAYType) {
		
		WTrace trace = new WTrace();
		ARRAY array = null;
		List list = null;
		
		// This string is used only for the log line and error messages. The command itself runs
		// from the argument array built below.
		String cmd = "tkprof "+traceFilename+" "+analyzedFilename+(options==null? "" : " "+options);
		
		// Each filename stays a single argument even if it contains spaces. Options are split on
		// whitespace, so "sort=exeela sys=no" becomes two arguments. A null filename becomes the
		// text "null".
		List<String> args = new ArrayList<String>();
		args.add("tkprof");
		args.add(String.valueOf(traceFilename));
		args.add(String.valueOf(analyzedFilename));
		if(options != null) {
			StringTokenizer st = new StringTokenizer(options);
			while(st.hasMoreTokens()) {
				args.add(st.nextToken());
			}
		}
		
		// 명령어 실행
		String ret = trace.execCommand(args.toArray(new String[args.size()]), cmd);
		// A non-null result is the error text. It becomes the only array element, and the analyzed
		// file is not read.
		if(ret != null) {
			list = new ArrayList();
			list.add(ret);
		}
		
		// 분석된 파일 읽기
		if(list == null) {
			try {
				File file = new File(analyzedFilename);
				if(file.exists()) {
					FileInputStream fis = new FileInputStream(file);
					list = trace.readInputStream(fis);
					// The analyzed file is deleted once its lines are in memory, so a second read
					// of the same name finds nothing.
					file.delete();
					fis.close();
				} else {
					list = new ArrayList();
					list.add("analyzed file not exist:"+analyzedFilename);
				}
			} catch(Exception e) {
				list = new ArrayList();
				list.add("file error:"+e.getMessage());
				e.printStackTrace();
			}
		}
		
		// ARRAY 생성
		try {
			// The default connection exists only when this runs inside the database JVM. If the
			// array cannot be built, null is returned.
			Connection conn = DriverManager.getConnection("jdbc:default:connection:");
			ArrayDescriptor desc = ArrayDescriptor.createDescriptor(oracleARRAYType, conn);
			array = new ARRAY(desc, conn, list.toArray());
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		
		return array;
	}

	/**
	 * <strong>명령어 실행.</strong>
	 * 
	 * @param cmd 명령어 스트링
	 * @return 정상-null, 비정상 메시지
	 */
	public String execCommand(String cmd) {
		
		// Success here means that the process finished without writing to its error stream; what it
		// wrote there is returned. The exit code is not checked.
		System.out.println("exec...:"+cmd);
		
		try {
			Process process = Runtime.getRuntime().exec(cmd);
			return readResult(process, cmd);
		} catch(Exception e) {
			e.printStackTrace();
			return "error "+cmd+":\n"+e.getMessage();
		}
	}
	
	/**
	 * <strong>인자 배열로 명령어 실행.</strong>
	 * 
	 * @param cmdarray 명령어와 인자
	 * @param cmd 출력용 명령어 스트링
	 * @return 정상-null, 비정상 메시지
	 */
	private String execCommand(String[] cmdarray, String cmd) {
		
		System.out.println("exec...:"+cmd);
		
		try {
			Process process = Runtime.getRuntime().exec(cmdarray);
			return readResult(process, cmd);
		} catch(Exception e) {
			e.printStackTrace();
			return "error "+cmd+":\n"+e.getMessage();
		}
	}
	
	/**
	 * <strong>명령어 결과 확인.</strong>
	 * 
	 * @param process 실행된 프로세스
	 * @param cmd 출력용 명령어 스트링
	 * @return 정상-null, 비정상 메시지 (에러 스트림에 쓴 내용)
	 */
	private String readResult(Process process, String cmd) throws InterruptedException {
		readInputStream(process.getInputStream());
		List errors = readInputStream(process.getErrorStream());
		process.waitFor();
		if(!errors.isEmpty()) return "error "+cmd+":\n"+String.join("\n", errors);
		return null;
	}
	
	/**
	 * <strong>데이터 읽기.</strong>
	 * 
	 * @param inputStream 읽을 스트림
	 * @return 읽은 라인 목록
	 */
	public List readInputStream(InputStream inputStream) {
		// Each line becomes one list element, without its line terminator. On IOException the
		// error text is appended after the lines already read.
		List result = new ArrayList();
		try {
			InputStreamReader isr = new InputStreamReader(inputStream);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			while((line=br.readLine()) != null) {
				result.add(line);
			}
			
			isr.close();
			br.close();
			
		} catch(IOException e) {
			result.add("error readInputStream:"+e.getMessage());
			e.printStackTrace();
		}
		
		return result;
	}
	
}
