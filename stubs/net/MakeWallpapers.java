// Stand-in (issue 7): draws the placeholder wallpapers that NetStandIn serves as the wallpaper feed
// (plain solid shapes, one folder per collection). Run once from the project root:
//   java stubs/net/MakeWallpapers.java
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

public class MakeWallpapers {
    static final int W = 360, H = 640;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        // space: a pale planet on night blue
        draw("space", "planet", new Color(0x0B1430), g -> {
            g.setColor(new Color(0xE8C98A)); g.fillOval(80, 220, 200, 200);
        });
        // nature: a green hill under a sky-blue sky
        draw("nature", "hill", new Color(0x7EC8E3), g -> {
            g.setColor(new Color(0x3E8E41)); g.fillPolygon(new Polygon(new int[]{-40, 180, 400}, new int[]{H, 300, H}, 3));
        });
        // abstract: two overlapping squares on magenta
        draw("abstract", "squares", new Color(0xB0306A), g -> {
            g.setColor(new Color(0xF2A541)); g.fillRect(60, 160, 180, 180);
            g.setColor(new Color(0x2D1E5F)); g.fillRect(140, 280, 160, 160);
        });
        // minimal: one dark dot on sand
        draw("minimal", "dot", new Color(0xEDE3D1), g -> {
            g.setColor(new Color(0x333333)); g.fillOval(150, 290, 60, 60);
        });
    }

    interface Shapes { void paint(Graphics2D g); }

    static void draw(String collection, String name, Color background, Shapes shapes) throws Exception {
        BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(background); g.fillRect(0, 0, W, H);
        shapes.paint(g);
        g.dispose();
        File out = new File("stubs/net/wallpapers/" + collection + "/" + name + ".png");
        out.getParentFile().mkdirs();
        ImageIO.write(img, "png", out);
        System.out.println(out + " " + out.length() + " bytes");
    }
}
