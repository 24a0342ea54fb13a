/*
 * Subclasses supply the endpoint, build params in createParams and store what they read in
 * parseResponse on the request object itself, which the listener then receives cast to T. Two
 * static helpers turn an XML string into a DOM Document and a Document back into a string.
 */
package com.pelmetor.hb.net.base;

import com.pelmetor.hb.net.URLConnection.LowConnectionManager;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A request to a server. send() runs it off the UI thread: createParams, the call, then
 * parseResponse, and the listener hears the outcome on that thread. Requests run one at a time,
 * so their listeners never run at once.
 */
public abstract class BaseRequest<T extends BaseRequest<T>> {

	/**
	 * The app's own server; each request's action is appended to it.
	 */
	public static final String SERVER = "http://guide.example/service/";

	/**
	 * One worker shared by every request type and never shut down; a slow call holds back every
	 * request queued after it.
	 */
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	/**
	 * The request body that createParams builds.
	 */
	protected String params = "";

	public abstract void parseResponse(String response) throws Exception;

	public abstract String getAction();

	public abstract void createParams() throws ParserConfigurationException, TransformerException;

	/**
	 * The host a GET goes to; requests to another site override it.
	 */
	public String getOtherServer() {
		return SERVER;
	}

	/**
	 * Sends the request; the answer, or null when none came.
	 */
	protected String execute(LowConnectionManager connection) {
		return connection.executeUrlHttpGet(getOtherServer() + getAction());
	}

	@SuppressWarnings("unchecked")
	public void send(final ResponseListener<T> listener) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// valid becomes true only after parseResponse returns normally, so a null answer
				// or a throw from any of the three steps reports false.
				boolean valid = false;
				try {
					createParams();
					String response = execute(new LowConnectionManager());
					if (response != null) {
						parseResponse(response);
						valid = true;
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				// The cast holds when each subclass names itself as T, e.g. class X extends
				// BaseRequest<X>; the listener's boolean result is dropped.
				listener.onReceiveResponse((T) BaseRequest.this, valid);
			}
		});
	}

	public static Document getDocFromXML(String xml)
			throws ParserConfigurationException, SAXException, IOException {
		InputSource is = new InputSource();
		is.setCharacterStream(new StringReader(xml));
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
	}

	/**
	 * An identity transform with default output: an XML declaration is written and nothing is
	 * indented.
	 */
	protected String getRequestXmlString(Document doc) throws TransformerException {
		StringWriter writer = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(writer));
		return writer.toString();
	}
}
