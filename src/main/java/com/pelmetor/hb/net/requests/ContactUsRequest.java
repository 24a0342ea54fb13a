/*
 * Builds the POST body for a contact message and keeps the server's reply as raw text. The
 * constructor stores the device id and message text. createParams wraps them, with the configured
 * city id, into an XML document and serializes it into the inherited params field. parseResponse
 * saves the reply unparsed for getXML, which returns an empty string until a reply arrives.
 */
package com.pelmetor.hb.net.requests;

import com.pelmetor.hb.Conf;
import com.pelmetor.hb.net.base.BasePostRequest;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ContactUsRequest extends BasePostRequest<ContactUsRequest> {
	String response = "";
	private String mUDID;
	private String mInfo;
	public ContactUsRequest(String udid, String info) {
		mUDID = udid;
		mInfo = info;
	}

	public String getXML() {
		return response;
	}

	@Override
	public void parseResponse(String xml) throws Exception {
		this.response = xml;
	}

	@Override
	public String getAction() {
		return "InfoAdd";
	}

	@Override
	public void createParams() throws ParserConfigurationException, TransformerException {
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

		// root elements
		Document doc = docBuilder.newDocument();
		Element rootElement = doc.createElement("InfoAddRequest_1");
		doc.appendChild(rootElement);

		Element UDID = doc.createElement("UDID");
		rootElement.appendChild(UDID);
		UDID.setTextContent(mUDID);

		Element Info = doc.createElement("Info");
		rootElement.appendChild(Info);
		Info.setTextContent(mInfo);
		
        // CityId is read from Conf when createParams runs, not at construction, so a city change
        // between the two is picked up.
        Element CityId = doc.createElement("CityId");
        rootElement.appendChild(CityId);
        CityId.setTextContent(Conf.townId+"");

		params = getRequestXmlString(doc);
	}
}
