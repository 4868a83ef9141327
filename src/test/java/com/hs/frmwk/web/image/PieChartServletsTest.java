/*
 * Tests DisplayPieChart, which takes itemN and colorN parameters, and DisplayPieChartForReport,
 * which takes one values string, by calling their service methods with requests and responses from
 * WebFakes. draw checks the JPEG content type and decodes the answer. near compares pixels loosely
 * because JPEG shifts colors. Bad input is checked through a response whose sendError records the
 * status.
 */
package com.hs.frmwk.web.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import javax.imageio.ImageIO;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

import testsupport.Fakes;
import testsupport.WebFakes;

/** Both pie-chart servlets answer a JPEG whose slices follow the values and colors given. */
public class PieChartServletsTest {

	/**
	 * Each channel may differ by less than 40, which absorbs JPEG shifts at points well inside a
	 * slice.
	 */
	private static boolean near(int rgb, Color c) {
		Color p = new Color(rgb);
		return Math.abs(p.getRed() - c.getRed()) < 40 && Math.abs(p.getGreen() - c.getGreen()) < 40 && Math.abs(p.getBlue() - c.getBlue()) < 40;
	}

	private static BufferedImage draw(javax.servlet.http.HttpServlet servlet, Map<String, String> params) throws Exception {
		WebFakes.Answer answer = new WebFakes.Answer();
		// The session map is empty; the answer collects the content type and the bytes written.
		servlet.service(WebFakes.request(params, WebFakes.session(new HashMap<>())), WebFakes.response(answer));
		assertEquals("image/jpeg", answer.contentType);
		return ImageIO.read(new ByteArrayInputStream(answer.bytes.toByteArray()));
	}

	@Test
	public void answersBadRequestForMissingValuesOrColors() throws Exception {
		int[] status = {0};
		// Output is thrown away; only the status passed to sendError is kept in status[0].
		HttpServletResponse res = Fakes.of(HttpServletResponse.class, Map.of(
				"getOutputStream", new ServletOutputStream() {
					public void write(int b) {
					}
				},
				"sendError", (Function<Object[], Object>) a -> status[0] = (Integer) a[0]));
		new DisplayPieChartForReport().service(WebFakes.request(Map.of(), WebFakes.session(new HashMap<>())), res);
		assertEquals(HttpServletResponse.SC_BAD_REQUEST, status[0]);
		// Cleared so the second servlet's status cannot be mistaken for the first.
		status[0] = 0;
		new DisplayPieChart().service(WebFakes.request(Map.of("item1", "30"), WebFakes.session(new HashMap<>())), res);
		assertEquals(HttpServletResponse.SC_BAD_REQUEST, status[0]);
	}

	@Test
	public void answersBadRequestForAnImageTooLargeToDraw() throws Exception {
		int[] status = {0};
		HttpServletResponse res = Fakes.of(HttpServletResponse.class, Map.of(
				"getOutputStream", new ServletOutputStream() {
					public void write(int b) {
					}
				},
				"sendError", (Function<Object[], Object>) a -> status[0] = (Integer) a[0]));
		// The first value sets the image size: 100 gives a width of 100 below. A size of 46000
		// must be refused with 400 instead of being drawn.
		new DisplayPieChartForReport().service(WebFakes.request(Map.of("values", "46000 50 00ff00 50 ff0000 000000"), WebFakes.session(new HashMap<>())), res);
		assertEquals(HttpServletResponse.SC_BAD_REQUEST, status[0]);
	}

	@Test
	public void drawsTheSlicesAsJpeg() throws Exception {
		// a quarter red from 3 to 12 o'clock, the rest blue, on white
		Map<String, String> p = new LinkedHashMap<>();
		p.put("item1", "25");
		p.put("color1", "ff0000");
		p.put("item2", "75");
		p.put("color2", "0000ff");
		p.put("background", "ffffff");
		BufferedImage img = draw(new DisplayPieChart(), p);
		assertEquals(70, img.getWidth());
		// In the 70-pixel image, (50,20) lies in the red quarter, (20,50) in the blue part, and
		// the corner outside the circle shows the white background.
		assertTrue(near(img.getRGB(50, 20), Color.RED) && near(img.getRGB(20, 50), Color.BLUE) && near(img.getRGB(1, 1), Color.WHITE));

		// The string reads as size 100, then the pairs 50 green and 50 red, then a black
		// background. At x=50, green fills the top half and red the bottom.
		img = draw(new DisplayPieChartForReport(), Map.of("values", "100 50 00ff00 50 ff0000 000000"));
		assertEquals(100, img.getWidth());
		assertTrue(near(img.getRGB(50, 25), Color.GREEN) && near(img.getRGB(50, 75), Color.RED) && near(img.getRGB(1, 1), Color.BLACK));
	}
}
