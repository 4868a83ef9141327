package gov.va.med.fw.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Object helpers.
 */
public class ObjectUtils {

	/**
	 * The size in bytes of the object's serialized form.
	 * 
	 * @throws IllegalArgumentException if the object can't be serialized
	 */
	public static int getObjectSize(Object obj) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(obj);
			out.close();
		} catch (IOException e) {
			throw new IllegalArgumentException("Can't serialize " + obj, e);
		}
		return bytes.size();
	}
}
