// Replacement of ksoap2 written for this project from its callers (com.selmetec.webservice):
// only the members the app uses. Read access to a decoded reply's properties.
package org.ksoap2.serialization;

public interface KvmSerializable {

	int getPropertyCount();

	Object getProperty(int index);
}
