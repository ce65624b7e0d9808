package QMobileEngine;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The engine's start screen: a plain background with the engine's name in the middle.
 */
public class SplashScreen extends Canvas {

	public void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0xFFFFFF);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
		// The point is the text's baseline, so the name sits just above the vertical centre.
		g.drawString("QMobileEngine", getWidth()/2, getHeight()/2, 
			Graphics.HCENTER | Graphics.BASELINE);
	}
}
