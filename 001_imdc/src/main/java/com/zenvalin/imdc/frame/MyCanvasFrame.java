package com.zenvalin.imdc.frame;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.bytedeco.javacv.CanvasFrame;

/**
 * Camera window that draws the latest face rectangle over each image it shows. The rectangle is
 * drawn on a copy, so the grabbed frame that is queued for FaceThread stays as it was.
 */
public class MyCanvasFrame extends CanvasFrame {

    private volatile Rectangle rectangle;

    public MyCanvasFrame(String title) {
        super(title);
    }

    public void setRectangle(int x, int y, int width, int height) {
        this.rectangle = new Rectangle(x, y, width, height);
    }

    @Override
    public void showImage(Image image) {
        Rectangle rect = this.rectangle;
        if (image == null || rect == null) {
            super.showImage(image);
            return;
        }
        BufferedImage copy = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = copy.createGraphics();
        graphics.drawImage(image, 0, 0, null);
        graphics.setColor(Color.GREEN);
        graphics.setStroke(new BasicStroke(3));
        graphics.draw(rect);
        graphics.dispose();
        super.showImage(copy);
    }
}
