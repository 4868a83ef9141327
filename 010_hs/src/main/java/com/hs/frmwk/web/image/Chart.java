package com.hs.frmwk.web.image;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A chart of num values with one color each, drawn in the box at (x, y) of width and height.
 * setNum sizes the tables; appendValue and appendColor fill them in order.
 */
public abstract class Chart {

	protected int x, y, width, height;
	protected int num;
	protected int[] values = new int[0];
	protected Color[] colors = new Color[0];
	private int valueCount, colorCount;

	public Chart() {
	}

	public Chart(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
	}

	public void setNum(int num) {
		this.num = num;
		values = new int[num];
		colors = new Color[num];
		valueCount = colorCount = 0;
	}

	public void appendValue(int value) {
		values[valueCount++] = value;
	}

	public void appendColor(Color color) {
		colors[colorCount++] = color;
	}

	public abstract void paint(Graphics g);
}
