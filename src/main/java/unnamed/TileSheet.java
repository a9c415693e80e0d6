package unnamed;

import ir.belvovik.net.URL;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sheet of equally sized tiles cut from a single image
 */
public class TileSheet {

    /**
     * The height of a single tile
     */
    private int tileHeight;
    /**
     * The width of a single tile
     */
    private int tileWidth;
    /**
     * The image
     */
    private Image image;
    /**
     * The number of columns in the image
     */
    private int columns;
    /**
     * The number of rows in the image
     */
    private int rows;

    /**
     * Creates a tile sheet from provided image path and tile sizes in
     * given horizontal and vertical directions.
     *
     * @param url The path to the image to load
     * @param tileWidth the width of a single tile in the image
     * @param tileHeight the height of a single tile in the image
     * @throws java.io.IOException on image read failure
     * @throws IllegalArgumentException on tile size not positive
     */
    public TileSheet(URL url, int tileWidth, int tileHeight)
            throws IOException {
        // The size check runs before anything is stored, so a zero size never reaches the modulo
        // and division in setImage.
        if ((tileWidth <= 0) || (tileHeight <= 0)) {
            throw new IllegalArgumentException(
                    "illegal icon size: " + tileWidth + "," + tileHeight);
        }
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;

        // setImage derives columns and rows from the tile size, so both sizes must be assigned
        // before this call.
        this.setImage(Image.createImage(url.openStream()));
    }

    /**
     * Creates a tile sheet from the provided image with single tile
     */
    public TileSheet(Image image) {
        // The whole image is one tile, so index 0 is the only index that paints.
        this.image = image;
        this.tileWidth = image.getWidth();
        this.tileHeight = image.getHeight();
        this.columns = 1;
        this.rows = 1;
    }

    /**
     * Returns the width of an individual tile
     * @return the width of an individual tile
     */
    public int getTileWidth() {
        return tileWidth;
    }

    /**
     * Paints the icon at the specified index at the given coordinate
     * anchored at top left corner of the icon.
     *
     * @param g the graphics object to paint to
     * @param index The index of the icon to paint
     * @param x the x-coordinate of the icon
     * @param y the y-coordinate of the icon
     */
    public void paintTile(Graphics g, int index, int x, int y) {
        paintTileAligned(g, index, x, y, 0);
    }

    /**
     * Paints the icon at the specified index with given anchor at provided
     * coordinate.
     *
     * @param g the graphics object to paint to
     * @param index the index of the icon to paint
     * @param x the x-coordinate of the icon
     * @param y the y-coordinate of the icon
     * @param anchor the alignment flags: 2 centres and 8 right-aligns
     * horizontally, 1 centres and 32 bottom-aligns vertically
     */
    public void paintTileAligned(Graphics g, int index, int x, int y, int anchor) {
        // Indexes outside the sheet paint nothing rather than throwing. Tiles are numbered row by
        // row: with 4 columns, index 6 is column 2 of row 1.
        if ((index >= 0) && (index < columns * rows)) {
            int ix = index % columns;
            int iy = index / columns;
            // Centring wins when both horizontal bits are set, as bit 1 does over 32 vertically.
            // The half is a shift, so a 15 px tile moves by 7.
            if ((anchor & 2) > 0) {
                x -= (tileWidth >> 1);
            } else if ((anchor & 8) > 0) {
                x -= tileWidth;
            }
            if ((anchor & 1) > 0) {
                y -= (tileHeight >> 1);
            } else if ((anchor & 32) > 0) {
                y -= tileHeight;
            }
            // Alignment is already applied to x and y, so the region is drawn from its top-left
            // corner untransformed.
            g.drawRegion(image, ix * tileWidth, iy * tileHeight, tileWidth, tileHeight, 0, x, y, 0);
        }
    }

    /**
     * Changes the icons image. The image size must be a multiple of the
     * corresponding icon size.
     *
     * @param image the new icon image
     * @throws IllegalArgumentException on incorrect image size
     */
    public void setImage(Image image) {
        // The image is stored before the checks, so after a rejected image the columns and rows
        // still hold the earlier values.
        this.image = image;
        if (image.getWidth() % tileWidth != 0) {
            throw new IllegalArgumentException(
                    "Illegal size of image with this tile size");
        }
        if (image.getHeight() % tileHeight != 0) {
            throw new IllegalArgumentException(
                    "Illegal size of image with this tile size");
        }
        // For example a 64x32 image with 16x16 tiles gives 4 columns, 2 rows and 8 tiles.
        this.columns = image.getWidth() / tileWidth;
        this.rows = image.getHeight() / tileHeight;
    }

    /**
     * Returns the height of an individual tile
     * @return the height of an individual tile
     */
    public int getTileHeight() {
        return tileHeight;
    }
}
