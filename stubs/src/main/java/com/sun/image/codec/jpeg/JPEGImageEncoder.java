// Stand-in for the old JDK JPEG codec (gone from the JDK): encodes through javax.imageio.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/** STAND-IN for the old JDK JPEG encoder. */
public interface JPEGImageEncoder {

	JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image);

	void setJPEGEncodeParam(JPEGEncodeParam param);

	void encode(BufferedImage image) throws IOException;

	/** Writes the image as JPEG with the javax.imageio writer at the parameter's quality. */
	class ImageIOEncoder implements JPEGImageEncoder {
		private final OutputStream out;
		private JPEGEncodeParam param = new JPEGEncodeParam();

		ImageIOEncoder(OutputStream out) {
			this.out = out;
		}

		public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image) {
			return new JPEGEncodeParam();
		}

		public void setJPEGEncodeParam(JPEGEncodeParam param) {
			this.param = param;
		}

		public void encode(BufferedImage image) throws IOException {
			ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
			ImageWriteParam p = writer.getDefaultWriteParam();
			p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			p.setCompressionQuality(param.quality);
			ImageOutputStream ios = ImageIO.createImageOutputStream(out);
			try {
				writer.setOutput(ios);
				writer.write(null, new IIOImage(image, null, null), p);
			} finally {
				ios.flush();
				writer.dispose();
			}
		}
	}
}
