/*
 * Sends HTTP requests through Apache HttpClient and offers servlet and SOAP helpers. RequestData
 * holds the URL, the method, two charset names, the timeouts, the form parameters and the file
 * parts. loadByteArray builds a client whose timeouts and buffer come from that data. It then
 * builds a request of the chosen kind: a form POST, a GET with a query string, or a multipart
 * POST. It executes the request and reads the whole body, and loadString decodes that body with
 * the decoding charset. sendString and sendXml skip RequestData and post a fixed body through a
 * default client. The SOAP methods parse an XML string into an envelope and send it over a SOAP
 * HTTP connection.
 */
package net.lanvavel.common.transport;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import net.lanvavel.common.basic.BaseService;
import net.lanvavel.common.shared.model.WisModelData;
import net.lanvavel.common.util.WisUtils;
import net.lanvavel.project.config.PjtEnv;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Level;
import org.apache.soap.Envelope;
import org.apache.soap.messaging.Message;
import org.apache.soap.transport.http.SOAPHTTPConnection;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class HttpTransporter extends BaseService {
	private static final long serialVersionUID = -6660503256740116290L;
	
	/**
	 * 1024*1024 is 1,048,576 bytes; RequestData does not use it as a default, so its socket buffer
	 * size stays 0 unless a caller sets it.
	 */
	public static final Integer DEFAULT_SOCKET_BUFFER_SIZE = 1024*1024;
	
	/**
	 * Copies one value per header name; for a header sent more than once, getHeader returns only
	 * the first value, so the rest are dropped.
	 */
	public static HashMap<String,String> getRequestHeaderMap(HttpServletRequest request) {
		HashMap<String,String> headerMap = new HashMap<String,String>();
		Enumeration<String> enumeration =  request.getHeaderNames();
		while (enumeration.hasMoreElements()) {
			String name = enumeration.nextElement();
			String value = request.getHeader(name);
			headerMap.put(name, value);
		}
	    return headerMap;
	}

	/**
	 * protocol://serverName:serverPort/ContextPath 형태의 URL 를 제공  
	 * @param request
	 * @return
	 */
	public static String getContextUrl(HttpServletRequest request) {
		String protocol = request.getScheme();
		// The port is always written, even when it is the scheme's default, such as 80 for http; a
		// null context path becomes an empty string, so the result then ends right after the port.
		return protocol + "://" + request.getServerName() + ":" + request.getServerPort() + WisUtils.DATA.nvl(request.getContextPath(), "") ;
	}

	public static byte[] loadByteArray(RequestData reqData) throws IOException {
		byte[] readBytes = null;
		// An instance is needed because the build methods are instance methods and log through the
		// inherited BaseService.
		HttpTransporter httpHelper = new HttpTransporter();
		try{
			HttpClient httpClient = httpHelper.buildHttpClient(reqData);
			HttpUriRequest httpUriRequest = httpHelper.buildHttpUriRequest(reqData);
	        HttpResponse response = httpClient.execute(httpUriRequest);
	        HttpEntity resEntity = response.getEntity();
	        WisUtils.UTIL.println("Response Status Line",response.getStatusLine(),"ContentLength:"+resEntity.getContentLength(),"Chunked:"+resEntity.isChunked(),"Streaming:"+resEntity.isStreaming());
	 
	        // The body is read fully into memory before the connection manager shuts down, because
	        // shutdown closes the connection the content stream reads from.
	        readBytes = WisUtils.STREAM.readInputStream(resEntity.getContent());
	        httpClient.getConnectionManager().shutdown();
		} catch (UnsupportedEncodingException e1) {
			WisUtils.UTIL.println("오류발생(UnsupportedEncodingException)", e1.getMessage(), reqData);
			throw e1;			
		}catch (ClientProtocolException e2){
			WisUtils.UTIL.println("오류발생(ClientProtocolException)", e2.getMessage(), reqData);
			throw e2;
		}catch (IOException e3){
			WisUtils.UTIL.println("오류발생(IOException)", e3.getMessage(), reqData);
			throw e3;
		}
		return readBytes;
	}
	
	public static String loadString(RequestData reqData) throws IOException {
		byte[] readBytes = loadByteArray(reqData);
		// Decodes with the decoding charset name, which is independent of the charset used to
		// encode the request parameters.
		return new String(readBytes, reqData.getDecodingCharset());
	}
	
	/**
	 * SOAP 통신용 : 요청 Envelope 를 전송하고, 응답을 가진 Message 를 반환함 (receiveEnvelope 로 읽음)
	 * @param url
	 * @param requestXmlString
	 * @return
	 * @throws Exception
	 */
	public static Message receiveSOAPMessage(URL url, String requestXmlString) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness keeps the element namespace URIs, which identify the SOAP envelope
		// parts to Envelope.unmarshall.
		factory.setNamespaceAware(true);
		Document request = factory.newDocumentBuilder().parse(new InputSource(new StringReader(requestXmlString)));
		SOAPHTTPConnection connection = new SOAPHTTPConnection();
		connection.setTimeout(PjtEnv.TIMEOUT_SOAP_READ);
		Message message = new Message();
		message.setSOAPTransport(connection);
		// The SOAPAction passed is an empty string, and send blocks until the response is
		// available on the message or the read timeout passes.
		message.send(url, "", Envelope.unmarshall(request.getDocumentElement()));
		return message;
	}
	
	/**
	 * SOAP 통신용
	 * @param urlString
	 * @param requestXmlString
	 * @return
	 * @throws Exception
	 */
	public static Message receiveSOAPMessage(String urlString, String requestXmlString) throws Exception {
		return receiveSOAPMessage(new URL(urlString), requestXmlString);
	}
	
	/**
	 * 원격지로 content 를 POST 방식으로 전송
	 * @param url 목적지
	 * @param contentType xml / text / octet-stream / json 등 HTTP Header 의  Content-Type 지정할 때 사용하는 형식
	 * @param content
	 * @return
	 * @throws java.io.IOException
	 */
	public static String sendString(String url, String contentType, String content) throws IOException {
		// The body is always encoded as UTF-8. setContentType replaces the header that carried
		// charset=UTF-8, so a caller who wants the charset stated must put it in contentType, for
		// example "application/json; charset=UTF-8".
		StringEntity reqEntity = new StringEntity(content, "UTF-8");
		reqEntity.setContentType(contentType);//<== setting contentType
		
		// A plain default client: none of the RequestData timeouts or buffer settings apply here.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(reqEntity);
		HttpResponse httpResponse = httpClient.execute(httpPost);
			
		HttpEntity resEntity = httpResponse.getEntity();
		// EntityUtils.toString decodes with the charset named in the response Content-Type, and
		// uses ISO-8859-1 when none is named.
		String result = EntityUtils.toString(resEntity);
		
        httpClient.getConnectionManager().shutdown();
		return result;
	}
	
	public static String sendXml(String url, String filename) throws IOException {
		// The file bytes are decoded with the platform default charset, then sendString encodes
		// the text again as UTF-8.
		String xml = new String(WisUtils.STREAM.readFile(filename));
		return sendString(url, "text/xml", xml);
	}
	
	/**
	 * Scalar settings live in the WisModelData key/value store under fixed keys. Parameters and
	 * file parts are kept in plain lists that the build methods read.
	 */
	public static class RequestData extends WisModelData {
		/**
		 * A non-static inner class, so each FilePart needs an enclosing RequestData; addFilePart
		 * creates them that way.
		 */
		public class FilePart extends WisModelData {
			public FilePart(String name, String filename, String mimeType) {
				set("name", name);
				set("filename", filename);
				set("mimeType", mimeType);
			}
			public String getName() {
				return (String)get("name");
			}
			public String getFileName() {
				return (String)get("filename");
			}
			public String getMimeType() {
				return (String)get("mimeType");
			}			
		}
		/**
		 * These pairs become the form body for post, the query string for get, and text parts for
		 * multipart.
		 */
		protected List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		protected List<FilePart> filePart = new ArrayList<FilePart>();
		
		public RequestData(String urlString) {
			this(urlString, "post", PjtEnv.DEFAULT_CHARSET, PjtEnv.DEFAULT_CHARSET);
		}
		
		public RequestData(String urlString, String method) {
			this(urlString, method, PjtEnv.DEFAULT_CHARSET, PjtEnv.DEFAULT_CHARSET);
		}

		/**
		 * Makes a multipart request holding one file part whose field name is "file1".
		 */
		public RequestData(String urlString, String filename, String mimeType) {
			this(urlString, "multipart", PjtEnv.DEFAULT_CHARSET, PjtEnv.DEFAULT_CHARSET);
			addFilePart("file1", filename, mimeType);
		}
		
		/**
		 * Sets both timeouts from project settings but leaves the socket buffer size unset, so its
		 * getter returns 0.
		 */
		public RequestData(String urlString, String method, String encodingCharset, String decodingCharset) {
			setUrlString(urlString);
			setMethod(method);
			setEncodingCharset(encodingCharset);
			setDecodingCharset(decodingCharset);
			setConnectionTimeout(PjtEnv.TIMEOUT_HTTP_CONNECTION);
			setSoTimeout(PjtEnv.TIMEOUT_HTTP_READ);			
		}
		
		/**
		 * Returns 0 when unset; buildHttpClient treats 0 or a negative value as "keep the library
		 * default".
		 */
		public int getConnectionTimeout() {
			Integer connectionTimeout = (Integer)get("connectionTimeout");
			if(connectionTimeout == null)
				return 0;
				
			return connectionTimeout;
		}

		public void setConnectionTimeout(int timeout) {
			set("connectionTimeout", new Integer(timeout));
		}

		public int getSoTimeout() {
			Integer soTimeout = (Integer)get("soTimeout");
			if(soTimeout == null)
				return 0;
				
			return soTimeout;
		}
		
		public void setSoTimeout(int timeout) {
			set("soTimeout", new Integer(timeout));
		}		
		
		public int getSocketBufferSize() {
				Integer socketBufferSize = (Integer)get("socketBufferSize");
				if(socketBufferSize == null)
					return 0;
					
				return socketBufferSize;
		}
		
		public void setSocketBufferSize(int socketBufferSize) {
			set("socketBufferSize", new Integer(socketBufferSize));
		}		
		
		public String getEncodingCharset() {
			return (String)get("encodingCharset");
		}

		public void setEncodingCharset(String charset) {
			set("encodingCharset", charset);
		}

		public String getDecodingCharset() {
			return (String)get("decodingCharset");
		}		
		public void setDecodingCharset(String charset) {
			set("decodingCharset", charset);
		}
		
		public String getMethod() {
			return (String)get("method");
		}
		
		public void setMethod(String method) {
			set("method", method);
		}
		
		public String getUrlString() {
			return (String)get("urlString");
		}
		
		public void setUrlString(String urlString) {
			set("urlString", urlString);
		}

		/**
		 * The live list is returned, not a copy, so parts added through it are sent as well.
		 */
		public List<FilePart> getFileParts() {
			return filePart;
		}

		public void setFilePart(List<FilePart> filePart) {
			this.filePart = filePart;
		}
		
		public void addFilePart(String name, String filename, String mimeType) {
			filePart.add(new FilePart(name, filename, mimeType));
		}
		
		public List<NameValuePair> getNameValuePairs() {
			return nameValuePairs;
		}
		public void setNameValuePairs(List<NameValuePair> nameValuePairs) {
			this.nameValuePairs = nameValuePairs;
		}
		
		public void addParameter(String name, String value) {
			this.nameValuePairs.add(new BasicNameValuePair(name, value));
		}
	}
	
    public HttpUriRequest buildHttpUriRequest(RequestData reqData) throws UnsupportedEncodingException {
    	// The method is lowercased, so "POST" and "Post" match too; it must not be null.
    	String method = reqData.getMethod().toLowerCase();
    	WisUtils.UTIL.println("HttpUriRequest 작성", method);
    	if("post".equals(method)) {
	        HttpPost httpPost = new HttpPost(reqData.getUrlString());
	        try {
	        	HttpEntity reqEntity = buildUrlEncodedFormEntity(reqData);
	        	httpPost.setEntity(reqEntity);
	        } catch (UnsupportedEncodingException e) {
	            log(Level.ERROR,"createHttpUriRequest 생성실패",reqData, e);
	            throw e;
	        }
	        return httpPost;
    	}else if("get".equals(method)) {
    		String urlString = reqData.getUrlString();
	        // For example, the pairs a=1 and b="x y" with UTF-8 give "?a=1&b=x+y", because form
	        // encoding turns a space into "+".
	        if (reqData.getNameValuePairs() != null && reqData.getNameValuePairs().size() > 0) {
	            urlString = urlString + "?" + URLEncodedUtils.format(reqData.getNameValuePairs(), reqData.getEncodingCharset());
	        }
            return new HttpGet(urlString);
    	}else if("multipart".equals(method)) {
    		HttpPost httpPost = new HttpPost(reqData.getUrlString());
    		HttpEntity reqEntity = buildMultipartEntity(reqData);
    		httpPost.setEntity(reqEntity);
    		return httpPost;
    	}
    	// Any method other than post, get or multipart gives null.
    	return null;
	}

	
    public HttpClient buildHttpClient(RequestData reqData){
        HttpParams params = new BasicHttpParams();
        params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        if(reqData.getSocketBufferSize()>0)
            HttpConnectionParams.setSocketBufferSize(params, reqData.getSocketBufferSize());
        if(reqData.getConnectionTimeout()>0) {
            HttpConnectionParams.setConnectionTimeout(params, reqData.getConnectionTimeout());
	        // The connection timeout also limits how long the client waits to get a connection
	        // from its connection manager.
	        ConnManagerParams.setTimeout(params, reqData.getConnectionTimeout());
        }
        if(reqData.getSoTimeout()>0) {
            HttpConnectionParams.setSoTimeout(params, reqData.getSoTimeout());
        }
        // Stale checking tests a pooled connection before reusing it; turning off TCP_NODELAY
        // leaves Nagle's algorithm on.
        HttpConnectionParams.setStaleCheckingEnabled(params, true);
        HttpConnectionParams.setTcpNoDelay(params, false);
        HttpClient client = new DefaultHttpClient(params);
        return client;
    }
    
    public UrlEncodedFormEntity buildUrlEncodedFormEntity(RequestData reqData) throws UnsupportedEncodingException{
        UrlEncodedFormEntity entity = null;
        try {
        	// An unknown charset name throws UnsupportedEncodingException, which is logged with
        	// the request data and rethrown.
        	entity = new UrlEncodedFormEntity(reqData.getNameValuePairs(),reqData.getEncodingCharset());
        } catch (UnsupportedEncodingException e) {
            log(Level.ERROR,"오류:buildUrlEncodedFormEntity",reqData, e);
            throw e;
        }
        return entity;
    }

    public MultipartEntity buildMultipartEntity(RequestData reqData){
        // Charset.forName throws an unchecked exception for an unknown or null name. The null
        // boundary lets the library generate one.
        Charset charset = Charset.forName(reqData.getEncodingCharset());
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, charset);
        // All file parts are written before the text fields, so the body lists files first, each
        // typed by its MIME type alone, with no charset.
        for (RequestData.FilePart part : reqData.getFileParts()) {
        	entity.addPart(part.getName(), new FileBody(new File(part.getFileName()), ContentType.create(part.getMimeType())));
        }
        for (NameValuePair pair : reqData.getNameValuePairs()) {
        	// Text fields are sent as text/plain tagged with the encoding charset, so servers can
        	// decode non-ASCII values.
        	entity.addPart(pair.getName(), new StringBody(pair.getValue(), ContentType.create("text/plain", charset)));
        }
        
        return entity;
    }
}
