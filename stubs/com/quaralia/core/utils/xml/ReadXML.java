// Stand-in for the maker's core library (ReadXML): element lookups over the JDK's XML parser.
package com.quaralia.core.utils.xml;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ReadXML {

    /**
     * 文件不存在时为null，查找结果均为空
     */
    private Document doc;

    public ReadXML(String file) throws Exception {
        File f = new File(file);
        if (f.exists()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // 不从网络加载DOCTYPE中的DTD
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            doc = factory.newDocumentBuilder().parse(f);
        }
    }

    public XMLNode getXMLNodeByTag(String tag) {
        List<XMLNode> list = getXMLNodeListByTag(tag);
        return list.isEmpty() ? null : list.get(0);
    }

    public List<XMLNode> getXMLNodeListByTag(String tag) {
        List<XMLNode> list = new ArrayList<XMLNode>();
        if (doc != null) {
            NodeList nodes = doc.getElementsByTagName(tag);
            for (int i = 0; i < nodes.getLength(); i++) {
                list.add(new XMLNode((Element) nodes.item(i)));
            }
        }
        return list;
    }

    /**
     * 第一个文本等于value的节点
     */
    public XMLNode getXMLNodeByText(String value) {
        for (XMLNode node : getXMLNodeListByTag("*")) {
            if (value.equals(node.getTextValue())) {
                return node;
            }
        }
        return null;
    }
}
