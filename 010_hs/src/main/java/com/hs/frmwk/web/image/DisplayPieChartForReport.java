/*
 * Servlet that draws a square JPEG pie chart from one space-separated "values" parameter laid out
 * as size, then value/colour pairs, then a background colour in hex. The size is capped at
 * MAX_IMAGE_SIZE. serviceForTest walks the same layout and prints each token, and main feeds it
 * one command-line argument.
 */
package com.hs.frmwk.web.image;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DisplayPieChartForReport extends HttpServlet{
	/**
	 * Bounds the image allocation: 1000x1000 pixels at 4 bytes each is about 4 MB.
	 */
	public static final int MAX_IMAGE_SIZE = 1000;

	public void service(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
		try {
			String strParams = req.getParameter("values");
			StringTokenizer strTokenizer = new StringTokenizer(strParams, " ");
			// The count includes the size and background tokens. For "100 30 ff0000 70 0000ff
			// ffffff" it is 6, and (6-1)/2 gives 2 slices through integer division.
			int count = strTokenizer.countTokens();
			int imageSize = Integer.parseInt(strTokenizer.nextToken());
			// A zero or negative size passes this check, but then the BufferedImage constructor
			// throws and the catch answers 400.
			if (imageSize > MAX_IMAGE_SIZE) {
				throw new IllegalArgumentException("image size " + imageSize + " over " + MAX_IMAGE_SIZE);
			}
			ServletOutputStream out = res.getOutputStream();
			res.setContentType("image/jpeg");
	
			BufferedImage img = new BufferedImage(imageSize, imageSize, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
	
	    	g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
	    	
			PieChart bar = new PieChart(0, 0, imageSize, imageSize);
			bar.setNum((count-1)/2);
			
			// For i from 2 to count-1 the loop consumes count-2 tokens: even i reads a value and
			// odd i reads a colour. In the six-token example, i=2..5 reads 30, ff0000, 70, 0000ff
			// and leaves "ffffff" for the background.
			for (int i = 2; i < count; i++) {
				
				if(i%2==0){
					String value=strTokenizer.nextToken();				
					bar.appendValue(Integer.parseInt(value));
				}else{
					String color=strTokenizer.nextToken();
					bar.appendColor(new Color(Integer.valueOf(color, 16).intValue()));
				}
			}
			// The background token must come last, and it is filled before paint so the slices are
			// drawn on top.
			String backgroundColor=strTokenizer.nextToken();
			g.setColor(new Color(Integer.valueOf(backgroundColor, 16).intValue()));
			g.fillRect(0, 0, imageSize, imageSize);

			bar.paint(g);

			
			JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
			JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(img);
			param.setQuality((float) 1.0, false);
			encoder.setJPEGEncodeParam(param);
			encoder.encode(img);
		}catch(Exception e){
			if (!res.isCommitted()) {
				res.sendError(HttpServletResponse.SC_BAD_REQUEST);
			}
		}
	}

	
	/**
	 * Parses with the same token walk as service but only prints, and any exception is swallowed.
	 */
	public void serviceForTest(String strParams){
		try {
			
			StringTokenizer strTokenizer = new StringTokenizer(strParams, " ");
			int count = strTokenizer.countTokens();
			
			System.out.println("Params : "+strParams);
			System.out.println("Count of Param : "+count);
			
			Integer.parseInt(strTokenizer.nextToken());
			for (int i = 2; i < count; i++) {
				
				if(i%2==0){
					System.out.println("Value "+i+" : "+strTokenizer.nextToken());
				}else{
					String color=strTokenizer.nextToken();
					System.out.println("color  : "+color);
					// The Color is built only so that a malformed hex colour throws here.
					new Color(Integer.valueOf(color, 16).intValue());
				}
			}
			String backgroundColor=strTokenizer.nextToken();
			System.out.println("backgroundColor : "+backgroundColor);
		}catch(Exception e){
		}
	}

    public static void main(String args[]){
        if (args.length != 1) {
            System.out.println("Usage: java com.hs.frmwk.web.image.DisplayPieChartForReport  'value1+color1+value2+color2+...+backgroundColor'");
            System.exit(-1);
        }
        DisplayPieChartForReport pieChart = new DisplayPieChartForReport();
        pieChart.serviceForTest(args[0]);
    }
	
	public DisplayPieChartForReport(){
	}
}
