// Stand-in for the maker's core library (XMLNode): one element of a document read by ReadXML.
package com.quaralia.core.utils.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class XMLNode {

    private Element element;

    public XMLNode(Element element) {
        this.element = element;
    }

    public String getTagName() {
        return element.getTagName();
    }

    /**
     * 节点自身的文本（不含子节点），去掉首尾空白
     */
    public String getTextValue() {
        StringBuilder text = new StringBuilder();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Text) {
                text.append(n.getNodeValue());
            }
        }
        return text.toString().trim();
    }

    public List<XMLNode> getChildren() {
        List<XMLNode> children = new ArrayList<XMLNode>();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                children.add(new XMLNode((Element) n));
            }
        }
        return children;
    }
}
