package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A decoration of a rect that uses images.
 */
public final class ImageBorder extends BorderedElement {
    
    private Image[] images;
  
    /**
     * Background drawing mode.
     */
    private int fillMode;
    
    /**
     * Initializes the border element.
     * @param border the insets that this decorator needs.
     * @param borderImages the border images. Direction index here is:<br>
     * - 0: north<br>
     * - 1: east<br>
     * - 2: south<br>
     * - 3: west<br>
     * - 4: north-west corner<br>
     * - 5: north-east corner<br>
     * - 6: south-east corner<br> 
     * - 7: south-west corner<br>
     * - 8: north outer overlay<br>
     * - 9: east outer overlay<br>
     * - 10: south outer overlay<br>
     * - 11: west outer overlay<br>
     * - 12: middle bg overlay<br>
     * @param backgroundType background style.
     * @param bgMode background drawing mode.
     */
    public ImageBorder(final Insets border, final Image[] borderImages, 
            final int backgroundType, final int bgMode) {
        super(border);
        
        // validate input
        if (borderImages == null || borderImages.length != 13) {
            // Exactly 13 entries are required. Any entry may be null, and a null side or corner
            // counts as size 0 below.
            throw new IllegalArgumentException();
        }
        
        // initialize variables
        images = borderImages;
        fillMode = bgMode;
        setStyle(backgroundType);
    }

    @Override
    public final void paint(final Graphics g, int x, int y, int width, int height) {
        // retrieve sizes of the images, if they're set
        final int leftMargin = (images[3] == null ? 0 : images[3].getWidth()), 
                topMargin = (images[0] == null ? 0 : images[0].getHeight()), 
                rightMargin = (images[1] == null ? 0 : images[1].getWidth()), 
                bottomMargin = (images[2] == null ? 0 : images[2].getHeight());

        // A width of 100 with west 8 and east 6 leaves 86.
        final int innerWidth = width - leftMargin - rightMargin;
        final int innerHeight = height - topMargin - bottomMargin;
        
        // draw the viewport rect
        if (fillMode == 2) {
            
            // Mode 2 centres the middle image. Without a middle image, nothing is drawn as
            // background in this mode, not even the fill.
            if (images.length > 12 && images[12] != null) {
            
                // check if additional background style is needed
                if ((getStyle() & ~0xffffff) != 0) {
                g.setColor(getStyle());
                g.fillRect(x, y, width, height);
                }
                
                // This is the centre of the rect: x 10 and width 100 give 60.
                int xOffset = x + (width >> 1);
                int yOffset = y + (height >> 1);
                g.drawImage(images[12], xOffset, yOffset, Graphics.VCENTER | Graphics.HCENTER);
            }
            
        } 
        else if (fillMode == 3) {
            // nothing is drawn in this mode
        } 
        else if (fillMode == 4) {
        
            if (images.length > 12 && images[12] != null) {
        
                final int imgWidth = images[12].getWidth();
                final int imgHeight = images[12].getHeight();
                
                // Tiles start at the top-left corner of the rect. The last row and column may
                // extend past the rect by less than one image.
                for (int xPos = 0; xPos < width; xPos += imgWidth) {
                
                    for (int yPos = 0; yPos < height; yPos += imgHeight) {
                
                        g.drawImage(images[12], x + xPos, y + yPos, 0);
                    }
                }
            }
        } 
        else if (fillMode == 0) {
            
            // Bits above the low 24 of the style act as the fill switch, so a style with a zero
            // high byte fills nothing. setColor takes the low 24 bits as the colour.
            if ((getStyle() & ~0xffffff) != 0) {
                g.setColor(getStyle());
                // Mode 0 fills only inside the side images; mode 1 fills the whole rect.
                g.fillRect(leftMargin + x, topMargin + y, innerWidth, innerHeight);
            }
            
        } 
        else if (fillMode == 1) {
        
            if ((getStyle() & ~0xffffff) != 0) {
                g.setColor(getStyle());
                g.fillRect(x, y, width, height);
            }
        }
        
        // draw the north side
        if (images[0] != null) {
        
            // tile the side between the corners
            final int startX = x + (images[4] == null ? 0 : images[4].getWidth());
            // Side tiles run between the corner images. The last tile may reach under a corner,
            // which is drawn afterwards on top.
            final int endX = (x + width) - (images[5] == null ? 0 : images[5].getWidth());
            final int incX = images[0].getWidth();
            for (int adjust = startX; adjust < endX; adjust += incX) {
               
                g.drawImage(images[0], adjust, y, Graphics.TOP | Graphics.LEFT);
            }
        }
        
        // draw the south side
        if (images[2] != null) {
        
            // tile the side between the corners
            final int startX = x + (images[7] == null ? 0 : images[7].getWidth());
            final int endX = (x + width) - (images[6] == null ? 0 : images[6].getWidth());
            final int incX = images[2].getWidth();
            for (int adjust = startX; adjust < endX; adjust += incX) {
               
                // The bottom anchor at y + height keeps the image inside the rect, touching its
                // bottom edge.
                g.drawImage(images[2], adjust, y + height, 
                        Graphics.BOTTOM | Graphics.LEFT);
            }
        }
        
        // draw the west side
        if (images[3] != null) {
        
            // tile the side between the corners
            final int startY = y + (images[4] == null ? 0 : images[4].getHeight());
            final int endY = (y + height) - (images[7] == null ? 0 : images[7].getHeight());
            final int incY = images[3].getHeight();
            for (int adjust = startY; adjust < endY; adjust += incY) {
               
                g.drawImage(images[3], x, adjust, Graphics.TOP | Graphics.LEFT);
            }
        }
        
        // draw the east side
        if (images[1] != null) {
        
            // tile the side between the corners
            final int startY = y + (images[5] == null ? 0 : images[5].getHeight());
            final int endY = (y + height) - (images[6] == null ? 0 : images[6].getHeight());
            final int incY = images[1].getHeight();
            for (int adjust = startY; adjust < endY; adjust += incY) {
               
                // The right anchor at x + width keeps the image inside the rect, touching its
                // right edge.
                g.drawImage(images[1], x + width, adjust, 
                        Graphics.TOP | Graphics.RIGHT);
            }
        }
        
        // draw the top-left corner
        if (images[4] != null) {
            // Corners are drawn after the sides so they cover any side tile that overhangs.
            g.drawImage(images[4], x, y, Graphics.TOP | Graphics.LEFT);
        }
        
        // draw the top-right corner
        if (images[5] != null) {
            g.drawImage(images[5], x + width, y, Graphics.TOP | Graphics.RIGHT);
        }
        
        // draw the bottom-right corner
        if (images[6] != null) {
            g.drawImage(images[6], x + width, y + height, 
                    Graphics.BOTTOM | Graphics.RIGHT);
        }
        
        // draw the bottom-left corner
        if (images[7] != null) {
            g.drawImage(images[7], x, y + height, Graphics.BOTTOM | Graphics.LEFT);
        }
        
        // draw north-joint overlay
        if (images[8] != null && width > images[8].getWidth() + 
                (images[4] == null ? 0 : images[4].getWidth()) + 
                (images[5] == null ? 0 : images[5].getWidth())) {
            // Overlays are drawn last, and only when the width exceeds the overlay plus both
            // corners. A width of 100, overlay 20 and corners of 10 each put it at x + 40.
            g.drawImage(images[8], x + ((width - images[8].getWidth()) / 2), y, 0);
        }
        
        // draw east-joint overlay
        if (images[9] != null && height > images[9].getHeight() +  
                (images[5] == null ? 0 : images[5].getHeight()) + 
                (images[6] == null ? 0 : images[6].getHeight())) {
            // Anchor 0 means top-left, so the east overlay is right-aligned by subtracting its own
            // width.
            g.drawImage(images[9], x + (width - images[9].getWidth()), 
                    y + ((height - images[9].getHeight()) / 2), 0);
        }
        
        // draw south-joint overlay
        if (images[10] != null && width > images[10].getWidth() + 
                (images[6] == null ? 0 : images[6].getWidth()) + 
                (images[7] == null ? 0 : images[7].getWidth())) {
            g.drawImage(images[10], x + ((width - images[10].getWidth()) / 2), 
                    y + (height - images[10].getHeight()), 0);
        }
        
        // draw west-joint overlay
        if (images[11] != null && height > images[11].getHeight() +  
                (images[7] == null ? 0 : images[7].getHeight()) + 
                (images[4] == null ? 0 : images[4].getHeight())) {
            g.drawImage(images[11], x, 
                    y + ((height - images[11].getHeight()) / 2), 0);
        }
    }
}
