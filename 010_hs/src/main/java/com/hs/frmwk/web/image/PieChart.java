/*
 * Draws filled pie slices for the values and colours held by the Chart base class, placed at the
 * chart's x and y. Slices are laid counter-clockwise from angle 0 in array order, each sweeping
 * its share of 360 degrees.
 */
package com.hs.frmwk.web.image;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;

public class PieChart extends Chart {

	/**
	 * Top, bottom, left and right margins, each set to 10 by the four-argument constructor.
	 */
	int lm, rm, bm, tm;

	public PieChart() {
		super();
	}
	public PieChart(int x, int y, int w, int h) {
		super(x, y, w, h);
		tm = 10;
		bm = 10;
		rm = 10;
		lm = 10;
	}
	public void setLeft(int l) {
		lm = l;
	}
	public void setTop(int l) {
		tm = l;
	}
	public void setBottom(int l) {
		bm = l;
	}
	public void setRight(int l) {
		rm = l;
	}
	public void setMargins(int t, int l, int b, int r) {
		tm = t;
		lm = l;
		bm = b;
		rm = r;
	}

	public void paint( Graphics g )
	{
        int total=0;
        float start_angle =0.0f;
        float end_angle=0.0f;
		Graphics2D g2 = (Graphics2D)g;
        
        Shape[] PieArc = new Arc2D[values.length];
        
        if( ( values == null ) || ( values.length == 0 ) ) {
			return;
		}
		// Saves the caller's colour so it can be restored after the slices are filled.
		Color fg = g2.getColor();

        // The total covers only the first num values, which is the same range the drawing loop
        // uses.
        for(int i=0;i<num;i++){
            total+=values[i];
        }       
        for(int i=0;i<num;i++){
            g2.setColor(colors[i]);
            if(i==0){
            }else{
                // The start angle accumulates the previous sweeps. For values 30 and 70 (total
                // 100), slice 0 spans 0 to 108 degrees, and slice 1 starts at 108 and sweeps 252.
                start_angle+=end_angle;
            }
            end_angle=(((float)values[i]/(float)total)*360.0f);
            // Width and height both use height - 1, so the pie is a circle sized by the chart's
            // height and offset half a pixel.
            PieArc[i] = new Arc2D.Float((float)(x + 0.5), (float)(y + 0.5), height - 1,height- 1, start_angle, end_angle, Arc2D.PIE);
            g2.fill(PieArc[i]);
        }
		g2.setColor(fg);
	}
}
