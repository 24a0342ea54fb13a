/*
 * Fetches the categories and their places for the configured city and hands the parsed list to the
 * shared data manager. createParams serializes a request document holding only the city id into
 * the inherited params field. parseResponse walks the reply's Cat elements in document order and
 * builds a Category with an Item for each CatItem inside it. It then publishes the list through
 * ClientManager and keeps the raw XML for getXML.
 */
package com.pelmetor.hb.net.requests;

import com.pelmetor.hb.Conf;
import com.pelmetor.hb.DOM.Category;
import com.pelmetor.hb.DOM.Item;
import com.pelmetor.hb.managers.ClientManager;
import com.pelmetor.hb.net.base.BasePostRequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class InfoRequest extends BasePostRequest<InfoRequest> {
    String response = "";

    public InfoRequest() {
    }

    public String getXML() {
        return response;
    }

    @Override
    public void parseResponse(String xml) throws Exception {
        // A fresh list is built on each call and replaces the data manager's categories as a
        // whole, so a reply with no Cat elements sets them to an empty list.
        List<Category> categories = new ArrayList<Category>();
        Document doc = getDocFromXML(xml);
        NodeList nList = doc.getElementsByTagName("Cat");
        if (nList != null && nList.getLength() != 0) {
            for (int i = 0; i < nList.getLength(); i++) {
                Element eElement = (Element) nList.item(i);
                Category cat = new Category();
                cat.setId(eElement.getAttribute("CatId"));
                cat.setName(eElement.getAttribute("CatName"));
                categories.add(cat);
                // The item list is attached before checking for CatItem children, so a category
                // without items still reaches the data manager with an empty list rather than no
                // list.
                List<Item> itemsList = new ArrayList<Item>();
                cat.setItems(itemsList);
                // getElementsByTagName matches descendants at any depth, not just direct children
                // of this Cat.
                NodeList nItemsList = eElement.getElementsByTagName("CatItem");
                if (nItemsList == null || nItemsList.getLength() == 0) {
                    continue;
                }
                for (int j = 0; j < nItemsList.getLength(); j++) {
                    Element eItemElement = (Element) nItemsList.item(j);
                    Item itemLocal = new Item();
                    // DOM getAttribute returns an empty string for a missing attribute, so absent
                    // fields are passed to the setters as empty strings.
                    itemLocal.setId(eItemElement.getAttribute("CatItemId"));
                    // Setters follow the server's attribute names: descr goes to setDescription and
                    // AddrTxt to setAddress. Keep this mapping in step with the response format.
                    itemLocal.setLat(eItemElement.getAttribute("lat"));
                    itemLocal.setName(eItemElement.getAttribute("Name"));
                    itemLocal.setLong(eItemElement.getAttribute("long"));
                    itemLocal.setDescription(eItemElement.getAttribute("descr"));
                    itemLocal.setAddress(eItemElement.getAttribute("AddrTxt"));
                    itemLocal.setSite(eItemElement.getAttribute("Site"));
                    itemsList.add(itemLocal);
                }
            }
        }
        ClientManager.getClientManager().getDataManager().setCategories(categories);
        // The raw XML is stored only after the categories are published, so if parsing throws,
        // getXML keeps its previous value.
        this.response = xml;
    }

    @Override
    public String getAction() {
        return "AllInfoGet_3_3_3";
    }

    @Override
    public void createParams() throws ParserConfigurationException, TransformerException {
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

        // root elements
        Document doc = docBuilder.newDocument();
        Element rootElement = doc.createElement("AllInfoGetRequest_1");
        doc.appendChild(rootElement);

        Element CityId = doc.createElement("CityId");
        rootElement.appendChild(CityId);
        CityId.setTextContent(Conf.townId+"");

        params = getRequestXmlString(doc);
    }
}
