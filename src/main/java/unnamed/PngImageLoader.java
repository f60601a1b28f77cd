/*
 * Turns a packed resource back into the bytes of a PNG image and decodes them with
 * Image.createImage. Its single method reads the resource, recovers four boundary offsets from the
 * first four bytes and copies four body sections into their final order between a fixed header and
 * trailer. It then XOR-restores the bytes at those offsets. Any failure inside the try is logged,
 * and the method returns null.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class PngImageLoader
{
    private static final byte pngHeader[] = {
        (byte) 0x89, (byte) 'P', (byte) 'N', (byte) 'G', (byte) 0x0D, (byte) 0x0A, (byte) 0x1A, (byte) 0x0A, 
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x0D, (byte) 'I', (byte) 'H', (byte) 'D', (byte) 'R'
    };

    private static final byte pngTrailer[] = { 
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, 
        (byte) 'I', (byte) 'E', (byte) 'N', (byte) 'D', 
        (byte) 0xAE, (byte) 0x42, (byte) 0x60, (byte) 0x82 
    };

    // Rebuilds a PNG from a scrambled resource: the first 4 bytes hold the
    // section offsets, the sections are reordered and three bytes are XOR-masked.
    public final Image loadImage(String resourcePath)
    {
        int sectionLengths[] = new int[4];
        int xorKeys[] = new int[3];
        Image loadedImage = null;

        if(resourcePath == null)
        {
            throw new NullPointerException("ImgDecode->LoadImageExc:" + resourcePath);
        }

        try
        {
            InputStream resourceAsStream = this.getClass().getResourceAsStream(resourcePath);
            int resourceLength = resourceAsStream.available();
            // Output size is the input minus the 4-byte prefix, plus the 16-byte header and the
            // 12-byte trailer; for example, 104 input bytes give 128.
            byte outputBuffer[] = new byte[resourceLength + 16 + 12 - 4];
            byte fileInput[] = new byte[resourceLength];
            new DataInputStream(resourceAsStream).readFully(fileInput);
            resourceAsStream.close();

            // Each prefix byte is rotated left by 3 bits; for example, 0x21 becomes 0x09.
            fileInput[0] = (byte) (fileInput[0] << 3 & 0xF8 | fileInput[0] >> 5 & 0x07);
            fileInput[1] = (byte) (fileInput[1] << 3 & 0xF8 | fileInput[1] >> 5 & 0x07);
            fileInput[2] = (byte) (fileInput[2] << 3 & 0xF8 | fileInput[2] >> 5 & 0x07);
            fileInput[3] = (byte) (fileInput[3] << 3 & 0xF8 | fileInput[3] >> 5 & 0x07);

            xorKeys[0] = fileInput[0] & 0xFF;
            xorKeys[1] = fileInput[1] & 0xFF;
            // The third offset spans two bytes, low byte first, so it can point beyond 255.
            xorKeys[2] = (fileInput[2] & 0xFF) | ((fileInput[3] & 0xFF) << 8);

            // The offsets must satisfy 16 ≤ k0 ≤ k1 ≤ k2 ≤ body end; otherwise a length is
            // negative and arraycopy throws into the catch. Example: with 104 bytes, k0=40, k1=60
            // and k2=90 give lengths 24, 20, 30 and 26.
            sectionLengths[0] = xorKeys[0] - 16;
            sectionLengths[1] = xorKeys[1] - xorKeys[0];
            sectionLengths[2] = xorKeys[2] - xorKeys[1];
            sectionLengths[3] = (resourceLength - 4) + 16 - xorKeys[2];

            System.arraycopy(pngHeader, 0, outputBuffer, 0, 16);
            // After the prefix, the input stores section 2, then 0, then 3, then 1, and these
            // copies put them back in the order 0, 1, 2, 3.
            System.arraycopy(fileInput, 4 + sectionLengths[2], outputBuffer, 16, sectionLengths[0]);
            int dstWriteOffset = 16 + sectionLengths[0];
            System.arraycopy(fileInput, 4 + sectionLengths[2] + sectionLengths[0] + sectionLengths[3], outputBuffer, dstWriteOffset, sectionLengths[1]);
            dstWriteOffset += sectionLengths[1];
            System.arraycopy(fileInput, 4, outputBuffer, dstWriteOffset, sectionLengths[2]);
            dstWriteOffset += sectionLengths[2];
            System.arraycopy(fileInput, 4 + sectionLengths[2] + sectionLengths[0], outputBuffer, dstWriteOffset, sectionLengths[3]);
            dstWriteOffset += sectionLengths[3];
            System.arraycopy(pngTrailer, 0, outputBuffer, dstWriteOffset, 12);

            // The decoded prefix bytes double as XOR masks for the bytes at the offsets they
            // encode, so this must run after the sections are placed.
            outputBuffer[xorKeys[0]] = (byte)(outputBuffer[xorKeys[0]] ^ fileInput[0]);
            outputBuffer[xorKeys[1]] = (byte)(outputBuffer[xorKeys[1]] ^ fileInput[1]);
            outputBuffer[xorKeys[2]] = (byte)(outputBuffer[xorKeys[2]] ^ fileInput[2]);
            outputBuffer[xorKeys[2] + 1] = (byte)(outputBuffer[xorKeys[2] + 1] ^ fileInput[3]);

            loadedImage = Image.createImage(outputBuffer, 0, outputBuffer.length);
        }
        catch (Exception exception)
        {
            System.out.println("ImgDecode->LoadImageDat Error.Path: " + resourcePath);
            exception.printStackTrace();
        }

        return loadedImage;
    }

}
