// Stand-in for the old JDK JPEG codec (gone from the JDK): encodes through javax.imageio.
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

/** STAND-IN for the old JDK JPEG codec factory; its encoder writes through javax.imageio. */
public class JPEGCodec {

	public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
		return new JPEGImageEncoder.ImageIOEncoder(out);
	}
}
