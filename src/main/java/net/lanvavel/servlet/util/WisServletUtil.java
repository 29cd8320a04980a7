/*
 * Collects servlet-side helpers behind one lazily created shared instance: session env lookup and
 * checks, conversion of request parameters into WisModelData objects, log formatting, file path
 * helpers, host lookups, no-cache headers, MIME type choice and file download. Request parsing
 * builds an object of the requested class, picks a conversion for each parameter from the type of
 * a matching one-argument set method, and stores the result by parameter name through set. An
 * optional HtmlFilter is applied to String values unless the parameter name is listed as exempt.
 * Failures in logging, JNDI and host lookups are printed or logged and turned into null, empty or
 * partial results rather than thrown.
 */
package net.lanvavel.servlet.util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.lanvavel.common.config.EnvConfig;
import net.lanvavel.common.model.WisXmlData;
import net.lanvavel.common.shared.config.Consts;
import net.lanvavel.common.shared.exception.SessionException;
import net.lanvavel.common.shared.model.EnvModelData;
import net.lanvavel.common.shared.model.WisModelData;
import net.lanvavel.common.util.WisUtils;
import net.lanvavel.project.config.PjtEnv;

public class WisServletUtil {
	private static WisServletUtil instance = null;
	/**
	 * Creates the instance on the first call and returns that same object afterwards; the private
	 * constructor keeps other code from making more.
	 */
	public static WisServletUtil get(){
		if (instance == null) instance = new WisServletUtil();
		return instance;
	}

	private WisServletUtil(){ }
	
	/**
	 * 세션 유효성 체크 
	 * @param req
	 */
	public void validateSession(HttpServletRequest req){
		EnvModelData env = this.getEnv(req.getSession());
		// A missing env or a missing user fails the check and ends in SessionException below; in
		// DEV mode the getEnv call may first install the dummy env.
		boolean result = (env == null || env.getUser() == null) ? false : true;
		if (result){
			String userIp = "";
			Cookie[] cookieList = req.getCookies();
			if (cookieList != null){
				for (Cookie cookie: cookieList){
					// When several cookies are named userIp, the last one in the array wins.
					if (cookie.getName().equals("userIp")) userIp = cookie.getValue();
				}
			}
			// 세션과 쿠키를 이용해서 당해 세션 유효성 체크 하는 로직 추가할 것 
			result = userIp.equals(env.getUser().getRemoteAddr());
			result = true;
		}
		if (!result){
			throw new SessionException();
		}
	}
	
	
	@SuppressWarnings("unchecked")
	public <E extends EnvModelData> E getEnv(HttpSession session){
		// The cast is unchecked, so a caller asking for the wrong subtype gets a
		// ClassCastException at its own assignment, not here.
		E env = (E)session.getAttribute("env");
		if (env == null) {
			if (PjtEnv.getRunMode() == Consts.RunMode.DEV) {
				// dummy env 를 설정해서 반환한다.
				env = (E)PjtEnv.getDummyEnv();
				// Storing the dummy in the session lets later calls in the same session find it
				// under env and skip this branch.
				this.setEnv(session, env);
			}
		}
		return env;
	}

	
	public void setEnv(HttpSession session, EnvModelData env){
		session.setAttribute("env", env);
	}

	/**
	 * Returns the value unchanged when no filter is given or the name exactly (case-sensitively)
	 * matches an entry of escapeLists; otherwise returns the filter's result.
	 */
	private String filterHtml(String name, String value, HtmlFilter htmlFilter, String[] escapeLists){
		if (htmlFilter == null) return value;
		if (escapeLists != null){
			for(String item:escapeLists){
				if (name.equals(item)) return value;
			}
		}
		return htmlFilter.filter(value);
	}
	/**
	 * Writes each filtered element back into the given array and returns that same array, so the
	 * caller's array is changed.
	 */
	private String[] filterHtml(String name, String[] value, HtmlFilter htmlFilter, String[] escapeLists){
		for (int i = 0, ii = value.length; i < ii; i++){
			value[i] = this.filterHtml(name, value[i], htmlFilter, escapeLists);
		}
		return value;
	}
	
	
	/**
	 * 요청 파라미터를 WisModelData 로 변환한다.
	 * @param req
	 * @return
	 */
	public WisModelData parseRequestParameterMap(HttpServletRequest req){
		// String values go through a new HtmlInputFilter, and no names are exempt.
		return this.parseRequestParameterMap(req, new HtmlInputFilter(), null);
	}

	public WisModelData parseRequestParameterMap(HttpServletRequest req, HtmlFilter htmlFilter, String[] escapeLists){
		return this.parseRequestParameterMap(req, WisModelData.class, htmlFilter, escapeLists);
	}
	public <D extends WisModelData> D parseRequestParameterMap(HttpServletRequest req, Class<D> cls) {
		// With no filter, String values are stored exactly as sent.
		return this.parseRequestParameterMap(req, cls, null, null);
	}

	@SuppressWarnings("unchecked")
	public <D extends WisModelData> D parseRequestParameterMap(HttpServletRequest req, Class<D> cls, HtmlFilter htmlFilter, String[] escapeLists){
		D rtnObj = null;
		List setMethod = new ArrayList();
		try{
			// The class needs an accessible no-argument constructor; if creation fails, the
			// failure is logged and null is returned.
			rtnObj = cls.newInstance();
		}catch (Exception e){
			this.writeLog("parseRequestParameterMap", cls.getName() + " 를 생성하는데 실패하였습니다.", e);
			return null;
		}

		// set method 들만 추출하여 목록을 작성한다.
		for (Method entry:cls.getMethods()){
			// These setters only choose a conversion type; none is invoked, since every value goes
			// in through set below.
			if (entry.getName().startsWith("set") && entry.getParameterTypes().length == 1){
				setMethod.add(entry);
			}
		}

		Map<String, String[]> map = req.getParameterMap();

		Object setValue = null;
		String [] val = null;
		boolean flag = false;

		Enumeration params = req.getParameterNames();
		while(params.hasMoreElements()){
			setValue = null;
			flag = false;
			String param = (String) params.nextElement();
			val = map.get(param);
			for(Iterator iter = setMethod.iterator(); iter.hasNext();){
				Method method = (Method) iter.next();
				String setName = method.getName().substring(3);
				// The match ignores case on the text after set, so setUserName claims both
				// username and USERNAME; the break ends the search at the first match.
				if (param.equalsIgnoreCase(setName)){
					flag = true;
					if (val != null && val.length == 1){
						// Only these boxed types are converted; a primitive parameter such as int
						// is not Integer.class and falls through to the raw string.
						Class paramCls = method.getParameterTypes()[0];
						// A value that is not a number leaves a numeric field null, as a blank one does.
						try {
							// A value of only spaces counts as blank and is stored as null for
							// every type, String included.
							if (val[0].trim().equals("")) {
								setValue = null;
							}else if(paramCls == String.class){
								setValue = this.filterHtml(param, val[0], htmlFilter, escapeLists); 
							}else if(paramCls == Long.class){
								// Integral values are trimmed before parsing: with
								// setAge(Integer), age=" 42 " becomes Integer 42, while age="4.2"
								// becomes null through the catch.
								setValue = Long.parseLong(val[0].trim());
							}else if(paramCls == Double.class){
								setValue = Double.parseDouble(val[0]);
							}else if(paramCls == Integer.class){
								setValue = Integer.parseInt(val[0].trim());
							}else if(paramCls == Float.class){
								setValue = Float.parseFloat(val[0]);
							}else if(paramCls == java.sql.Date.class){
								setValue = val[0];
							}else{
								setValue = val[0];
							}
						} catch (NumberFormatException e) {
							setValue = null;
						}
					}else{
						// Several values for one name stay a String array, filtered element by
						// element, whatever type the setter takes.
						setValue = this.filterHtml(param, val, htmlFilter, escapeLists);
					}
					break;
				}
			}
			
			if (!flag){
				// A parameter with no matching setter is stored raw and never filtered: one value
				// as a String, several as the array.
				if (val.length == 1) setValue = val[0];
				else setValue = val;
			}

			// The key is the parameter name as sent, not the setter's spelling.
			rtnObj.set(param, setValue);
		}
		return rtnObj;
	}




	public void writeLog(Writer writer, boolean stdOutFlag, Object... values){
		// The message starts with a timestamp and ends with a newline, so each call adds its own
		// line apart from embedded stack traces.
		String buff = this.buildLogMessage("\n", true, values);
		if (writer != null){
			try{
				writer.write(buff);
			}catch (IOException e){
				// A failed write is printed, not rethrown, and the stdout copy below still
				// happens.
				e.printStackTrace();
			}
		}

		if (stdOutFlag){
			System.out.print(buff);
		}
	}
	public void writeLog(Object... values){
		this.writeLog(null, true, values);
	}
	public String buildLogMessage(String lineStr, boolean viewTimeStamp, Object... values){
		StringBuilder rtnVal = new StringBuilder();
		if (viewTimeStamp){
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
			rtnVal.append("[" + formatter.format(new java.util.Date()) + "] ");
		}
		
		if (values != null){
			for (Object value:values){
				// Each value is appended in brackets, e.g. buildLogMessage(null, false, "a", 3,
				// null) yields " [a] [3] [null]"; byte arrays are decoded with the platform
				// default charset.
				if (value instanceof byte[]){
					rtnVal.append(" [" + new String((byte[])value) + "]");
				}else if (value instanceof Throwable){
					// Stack traces and model data are set on their own lines so multi-line output
					// stays readable.
					rtnVal.append("\n[\n");
					rtnVal.append(this.toString((Throwable)value));
					rtnVal.append("\n]\n");
				}else if (value instanceof WisModelData || value instanceof WisXmlData){
					rtnVal.append("\n[");
					rtnVal.append(value.toString());
					rtnVal.append("]\n");
				}else if (value instanceof Enumeration){
					rtnVal.append(" [");
					rtnVal.append(this.toString((Enumeration)value));
					rtnVal.append("] ");
				}else{
					rtnVal.append(" [" + value + "]");
				}
			}
		}
		if (lineStr != null) rtnVal.append(lineStr);
		return rtnVal.toString();
	}

	public String toString(Throwable throwable){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter printWriter = new PrintWriter(baos);
		// The PrintWriter buffers, so the flush is needed before the bytes are read back.
		throwable.printStackTrace(printWriter);
		printWriter.flush();
		return baos.toString();
	}

	/**
	 * Consumes the enumeration: elements a and b give "{a,b}", while an empty or null one gives
	 * "{}".
	 */
	public String toString(Enumeration enumeration){
		StringBuilder rtnVal = new StringBuilder();
		rtnVal.append("{");
		if (enumeration != null){
			if (enumeration.hasMoreElements()){
				rtnVal.append(enumeration.nextElement().toString());
			}
			while(enumeration.hasMoreElements()){
				rtnVal.append("," + enumeration.nextElement().toString());
			}
		}
		rtnVal.append("}");
		return rtnVal.toString();
	}


	public String getEnvEntry(String name){
		String rtnVal = null;
		try{
			InitialContext initContext = new InitialContext();
			// The name is looked up relative to the component environment, so callers pass it
			// without the java:comp/env prefix.
			Context context = (Context) initContext.lookup("java:comp/env");
			rtnVal = (String) context.lookup(name);
		}catch (Exception e){
			e.printStackTrace();
		}
		return rtnVal;
	}

	public EnvConfig getEnvConfig(ServletContext ctx){
		// Null when nothing was stored under config.env.
		return (EnvConfig) ctx.getAttribute("config.env");
	}

	public String getConfigRootPath(){
		// Null when the system property config.root is not set.
		return System.getProperty("config.root");
	}

	public List<String> getFilenameList(String path, String filename){
		return WisUtils.UTIL.getFilenameList(path, filename);
	}

	public String[] splitFilePathname(String filePathname){
		String[] rtnVal = new String[2];
		int pos1 = filePathname.lastIndexOf("\\");
		int pos2 = filePathname.lastIndexOf("/");
		// Splits at the last separator of either kind: a/b\c.txt gives a/b and c.txt, c.txt gives
		// an empty path and c.txt, and dir/ gives dir and an empty name.
		int pos = (pos1 > pos2) ? pos1 : pos2;
		if (pos == -1){
			rtnVal[0] = "";
			rtnVal[1] = filePathname;
		}else{
			rtnVal[0] = filePathname.substring(0, pos);
			rtnVal[1] = filePathname.substring(pos + 1);
		}
		return rtnVal;
	}

	public String joinFilePathname(String path, String filename){
		String rtnVal = null;
		// An empty path returns filename alone; otherwise a / is added only if the path doesn't
		// already end in / or \, so ("a", "b") and ("a/", "b") both give a/b.
		if (path.length() == 0){
			rtnVal = filename;
		}else{
			String lastChar = path.substring(path.length() - 1, path.length());
			if ("\\".equals(lastChar) || "/".equals(lastChar)){
				rtnVal = path + filename;
			}else{
				rtnVal = path + "/" + filename;
			}
		}
		return rtnVal;
	}

	public String getFileExtension(String filename){
		// Takes the text after the last dot: x.tar.gz gives gz, while README and name. both give
		// an empty string.
		int pos = filename.lastIndexOf(".");
		if (pos == -1){
			return "";
		}else{
			return filename.substring(pos + 1);
		}
	}




	public String getRealPath(HttpServletRequest req, String uriPath){
		// getSession() creates a session when the request has none, so this call can start one.
		ServletContext ctx = req.getSession().getServletContext();
		return ctx.getRealPath(uriPath);
	}


	/**
	 * 현재 서버의 hostname 을 확보한다.
	 * @return
	 */
	public String getHostname(){
		String hostname = "";
		Runtime runtime = Runtime.getRuntime();

		try{
			// Reads the command's output byte by byte, each byte taken as one char; the trim drops
			// the trailing newline.
			Process process = runtime.exec("hostname");
			int ch;

			while ((ch = process.getInputStream().read()) != -1){
				hostname += (char) ch;
			}

			process.waitFor();
		}catch (Exception e){
			// On failure, whatever was read so far is still returned, possibly empty.
			this.writeLog("getHostname", e);
		}

		return hostname.trim();
	}
	
	
	/**
	 * 현재 서버의 IP 주소를 확보한다.
	 * @return
	 */
	public String getLocalIp(){
		String hostIp = "";

		try{
			InetAddress addr = InetAddress.getLocalHost();

			hostIp = addr.getHostAddress();
		}catch (UnknownHostException uhe){
			// On failure the empty string is returned.
			this.writeLog("getHostIp", uhe);
		}

		return hostIp;
	}

	
	/**
	 * host라는 현재 서버의 IP 주소를 확보한다.
	 * @return
	 */
	public List<String> getHostIps(String host){
		List<String> hostIps = new ArrayList<String>();


		try{
			// An unknown host leaves the list empty rather than throwing.
			InetAddress[] addrList = InetAddress.getAllByName(host);
			for (InetAddress addr: addrList){
				hostIps.add(addr.getHostAddress());
			}
		}catch (UnknownHostException uhe){
			this.writeLog("getHostIps", uhe);
		}

		return hostIps;
	}
	
	
	public void setNocacheHeader(HttpServletResponse res){
		res.setHeader("cache-control", "no-store");
		res.setHeader("Pragma", "no-cache");
		// A value of -1 sets Expires to a moment already past.
		res.setDateHeader("Expires", -1);
	}

	public String getNocacheMetaTags(){
		StringBuilder strBld = new StringBuilder();
		// Gives the same no-cache hints as setNocacheHeader, as HTML meta tags for a page head.
		strBld.append("<meta http-equiv=\"Cache-Control\" content=\"no-cache\"/>\n");
		strBld.append("<meta http-equiv=\"Expires\" content=\"0\"/>\n");
		strBld.append("<meta http-equiv=\"Pragma\" content=\"no-cache\"/> \n");
		return strBld.toString();
	}
	
	
	public String getMimeType(String filename, ServletContext context) {
		String mimeType = null;
		try {
			// Container lookup errors are ignored and leave mimeType null.
			mimeType = context.getMimeType(filename);
		} catch (Exception e) {
		}
		try {
			String ext = WisUtils.UTIL.getFileExtension(filename).toLowerCase();
			// These extensions override the container's answer; lowercasing lets Report.XLSX match
			// too.
			if (ext.equals("xls") || ext.equals("xlsx")) {
				mimeType = "application/vnd.ms-excel";
			} else if (ext.equals("pdf")) {
				mimeType = "application/pdf";
			}
		} catch (Exception ex) {
			WisUtils.UTIL.println("Mine Type 확인실패", "filename:" + filename, "mimeType:" + mimeType);
		}

		if (mimeType == null) {
			// Anything still unknown is sent as a generic binary type.
			mimeType = "application/octet-stream";
		}
		return mimeType;
	}
	
	
	public void doDownload(HttpServletResponse response, String filename) throws IOException {
		File file = new File(filename);
		int bSize = 0;
		// The caller must set the content type and other headers before this call, since the body
		// is written and the stream closed here.
		response.setContentLength((int)file.length());
		
		ServletOutputStream sos = response.getOutputStream();
		byte[] bbuf = new byte[1024*1024];
		 
		DataInputStream dis = new DataInputStream(new FileInputStream(file));
		try {
			// Copies in chunks of up to 1 MiB; the finally closes the file even when a write to
			// the client fails.
			while ((dis != null) && (bSize = dis.read(bbuf)) != -1) {
				sos.write(bbuf, 0, bSize);
			}
		} finally {
			dis.close();
		}
		sos.flush();
		sos.close();
	}
}
