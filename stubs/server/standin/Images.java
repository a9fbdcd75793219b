/* Images the stand-in server makes: plain squares and QR codes, as PNG (see StandInServer). */
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.imageio.ImageIO;

final class Images {
	private Images() {
	}

	/** A stable 16-hex-digit digest of a text. */
	static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
			return String.format("%040x", new BigInteger(1, digest)).substring(0, 16);
		} catch (NoSuchAlgorithmException | IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A colour taken from a text, so each thing keeps its own. */
	static int color(String text) {
		return 0xFF000000 | (int) Long.parseLong(hash(text).substring(0, 6), 16);
	}

	static BufferedImage solid(int size, int argb) {
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				image.setRGB(x, y, argb);
			}
		}
		return image;
	}

	static StandInServer.Reply png(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return new StandInServer.Reply(200, "image/png", out.toByteArray());
	}
}
