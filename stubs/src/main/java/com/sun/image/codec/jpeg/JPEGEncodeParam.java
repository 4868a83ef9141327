// Stand-in for the old JDK JPEG codec (gone from the JDK): the quality of an encoding.
package com.sun.image.codec.jpeg;

/** STAND-IN for the old JDK JPEG codec's encoding parameters: the quality only. */
public class JPEGEncodeParam {

	float quality = 0.75f;

	/** quality from 0 to 1; the tables flag has no meaning for javax.imageio. */
	public void setQuality(float quality, boolean forceBaseline) {
		this.quality = quality;
	}
}
