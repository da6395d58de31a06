// Replacement of ksoap2 written for this project from its callers (com.selmetec.webservice, SPFoursquare):
// only the members the app uses. A request element (namespace, name, properties in order) or a
// decoded reply object; toString() gives "Name{prop=value; prop2=value2; }".
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject implements KvmSerializable {

	String namespace;
	String name;
	ArrayList<String> names = new ArrayList<String>();
	ArrayList<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public void addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
	}

	public int getPropertyCount() {
		return values.size();
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	public String toString() {
		StringBuilder s = new StringBuilder(name).append('{');
		for (int i = 0; i < names.size(); i++)
			s.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		return s.append('}').toString();
	}
}
