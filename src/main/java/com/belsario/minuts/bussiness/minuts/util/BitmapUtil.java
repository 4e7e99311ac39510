/*
 * Scales bitmaps, converts them to PNG bytes and to and from uppercase hex text, and captures a
 * scroll view's content as a bitmap. To store a picture, a caller chains toBytes and toHexString;
 * decodeBitmap reverses both steps.
 */
package com.belsario.minuts.bussiness.minuts.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ScrollView;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers of the editors: scaling, and the hex code under which a picture travels inside a
 * memo's text. Each returns null (or 0) for a null bitmap.
 */
public class BitmapUtil {
    /**
     * Widest picture kept in a memo; wider ones are scaled down.
     */
    private static final int MAX_WIDTH = 1024;
    /**
     * Byte size above which compressBitmap scales a picture down.
     */
    private static final int MAX_BYTES = 512 * 1024;

    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        // Non-positive sizes return the bitmap unchanged rather than failing.
        if (bitmap == null || width <= 0 || height <= 0) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The height that keeps the bitmap's aspect at the given width.
     */
    public static int heightForWidth(Bitmap bitmap, int width) {
        if (bitmap == null || bitmap.getWidth() == 0) return 0;
        // Long arithmetic keeps height times width from overflowing int. Example: a 3000×4000
        // bitmap at width 1024 gives 4000×1024/3000 = 1365 after truncation.
        return (int) ((long) bitmap.getHeight() * width / bitmap.getWidth());
    }

    /**
     * Halves the bitmap's sides until it takes at most MAX_BYTES.
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        // Example at ARGB_8888's four bytes per pixel: 1024×1024 takes 4 MiB, so it halves to
        // 512×512 (1 MiB), then to 256×256 (256 KiB), and stops. The width check ends the loop
        // once the width is 1.
        while (bitmap.getByteCount() > MAX_BYTES && bitmap.getWidth() > 1) {
            bitmap = resize(bitmap, bitmap.getWidth() / 2, Math.max(1, bitmap.getHeight() / 2));
        }
        return bitmap;
    }

    /**
     * Scales a decoded picture down to MAX_WIDTH, keeping its aspect.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        // Example: 2048×1536 becomes 1024×768; a picture 1024 wide or narrower is returned as is.
        if (bitmap == null || bitmap.getWidth() <= MAX_WIDTH) return bitmap;
        return resize(bitmap, MAX_WIDTH, heightForWidth(bitmap, MAX_WIDTH));
    }

    /**
     * The bitmap as PNG bytes.
     */
    public static byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xF drops the sign bits of negative bytes. Example: byte -1 gives "ff"
            // and 10 gives "0a", which become "FF" and "0A" after toUpperCase.
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString().toUpperCase();
    }

    public static byte[] decodeHex(String hex) {
        // An odd-length string loses its last character; a non-hex pair throws
        // NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // The cast wraps values above 127, so "FF" becomes -1, the inverse of toHexString.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static Bitmap toBitmap(byte[] bytes) {
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * The picture whose hex code (as toHexString gives it) is passed.
     */
    public static Bitmap decodeBitmap(String hex) {
        return toBitmap(decodeHex(hex));
    }

    /**
     * The scroll view's whole content, also the part scrolled out of sight; null while it has no
     * size.
     */
    public static Bitmap captureScrollView(ScrollView scrollView) {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            // The height is the sum of the children's heights, which covers content scrolled out
            // of sight.
            height += scrollView.getChildAt(i).getHeight();
        }
        if (scrollView.getWidth() == 0 || height == 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White is filled first, so transparent parts of the content come out white.
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }
}
