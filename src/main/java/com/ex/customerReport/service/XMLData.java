/*
 * Parses a whole XML string with a pull parser into a tree of name/text nodes under a nameless
 * root, then answers lookups by tag: get(tag) searches the whole tree, setList(tag) gathers the
 * matching nodes, and get(index, tag) searches inside one of them. Call setList before size or
 * get(index, tag); until then the list is empty.
 */
package com.ex.customerReport.service;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 서버의 XML 응답. get(tag) 는 처음 나오는 tag 의 글, setList(tag) 는 반복되는 tag(entity) 를 골라
 * size() 와 get(i, tag) 로 i 번째 항목의 하위 tag 글을 읽게 한다. 없는 tag 는 null.
 */
public class XMLData {

	/** 요소 하나: 이름, 글, 하위 요소. */
	private static class Node {
		final String name;
		String text;
		final List<Node> children = new ArrayList<Node>();

		Node(String name) {
			this.name = name;
		}

		/**
		 * Searches depth-first in document order: in <a><b><c/></b><c/></a>, find("c") from a
		 * returns the c inside b.
		 */
		Node find(String tag) {
			for (Node child : children) {
				if (child.name.equals(tag)) {
					return child;
				}
				Node found = child.find(tag);
				if (found != null) {
					return found;
				}
			}
			return null;
		}

		void collect(String tag, List<Node> list) {
			for (Node child : children) {
				// A match is not searched further, so a same-named element nested inside it is not
				// gathered separately.
				if (child.name.equals(tag)) {
					list.add(child);
				} else {
					child.collect(tag, list);
				}
			}
		}
	}

	private final Node root = new Node("");
	private List<Node> list = new ArrayList<Node>();

	public XMLData(String xml) throws XmlPullParserException, IOException {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(new StringReader(xml.trim()));
		List<Node> stack = new ArrayList<Node>();
		stack.add(root);
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			Node current = stack.get(stack.size() - 1);
			if (event == XmlPullParser.START_TAG) {
				Node node = new Node(parser.getName());
				current.children.add(node);
				stack.add(node);
			} else if (event == XmlPullParser.TEXT) {
				current.text = current.text == null ? parser.getText() : current.text + parser.getText();
			} else if (event == XmlPullParser.END_TAG) {
				// An element with no text and no children gets "", so get returns "" for an empty
				// tag and null only for a missing one.
				if (current.text == null && current.children.isEmpty()) {
					current.text = "";
				}
				stack.remove(stack.size() - 1);
			}
		}
	}

	public String get(String tag) throws XmlPullParserException {
		Node node = root.find(tag);
		return node == null ? null : node.text;
	}

	public void setList(String tag) {
		list = new ArrayList<Node>();
		root.collect(tag, list);
	}

	public int size() {
		return list.size();
	}

	public String get(int index, String tag) {
		Node node = list.get(index).find(tag);
		return node == null ? null : node.text;
	}
}
