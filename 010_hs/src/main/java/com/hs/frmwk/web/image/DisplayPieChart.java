/*
 * Servlet that renders a 70x70 JPEG pie chart from request parameters. Each parameter whose name
 * starts with "item" supplies a slice value, and its colour comes from the parameter "color" plus
 * the same suffix. An optional hex "background" sets the fill colour, and white is the default.
 * Any parse or drawing failure becomes a 400 response if the response is not yet committed.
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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DisplayPieChart extends HttpServlet{
	public void service(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
		try {
			ServletOutputStream out = res.getOutputStream();
			res.setContentType("image/jpeg");
	
			BufferedImage img = new BufferedImage(70, 70, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
	
	    	g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
	
			Hashtable itemHashtable = new Hashtable();
			Vector itemname = new Vector();
			Enumeration itemEname = req.getParameterNames();
			String p_name = "";
			String itemvalue = "";
			String itemcolor = "";
			int itemcount = 0;
			// Copies every parameter into the table and records the "item" names in enumeration
			// order, which becomes the slice order.
			for (int i = 0; itemEname.hasMoreElements(); i++) {
				p_name = ((String) itemEname.nextElement());
				itemHashtable.put(p_name, req.getParameter(p_name));
				if(p_name.startsWith("item")){						
					itemname.addElement(p_name);
					itemcount++;
				}
			}
			itemcolor = req.getParameter("background");
			if(itemcolor != null){
				// Colours are hex RGB, so "ff0000" parses to 0xFF0000, which is red.
				g.setColor(new Color(Integer.valueOf(itemcolor, 16).intValue()));
			}else{
				g.setColor(Color.white);
			}
			g.fillRect(0, 0, 70, 70);
			PieChart bar = new PieChart(0, 0, 70, 70);
			// The slice count is set before any values or colours are appended.
			bar.setNum(itemcount);
			itemEname = itemname.elements();
			while(itemEname.hasMoreElements()){			
				p_name=(String)itemEname.nextElement();

				itemvalue=(String)itemHashtable.get(p_name);
				// substring(4) strips "item", so "item3" pairs with "color3". A missing colour
				// gives null, Integer.valueOf throws, and the request ends as 400.
				itemcolor=(String)itemHashtable.get("color"+p_name.substring(4,p_name.length()));

				bar.appendValue(Integer.parseInt(itemvalue));
				bar.appendColor(new Color(Integer.valueOf(itemcolor, 16).intValue()));
			}

			bar.paint(g);

			JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
			JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(img);
			// Quality 1.0 is the encoder's highest setting.
			param.setQuality((float) 1.0, false);
			encoder.setJPEGEncodeParam(param);
			encoder.encode(img);
		}catch(Exception e){
			// Once the encoder has flushed bytes, the status can no longer change, and sendError
			// would throw, so it is only attempted before commit.
			if (!res.isCommitted()) {
				res.sendError(HttpServletResponse.SC_BAD_REQUEST);
			}
		}
	}
	public DisplayPieChart(){
	}
}
