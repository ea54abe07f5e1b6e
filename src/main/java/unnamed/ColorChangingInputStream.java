package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * A very simple class to help in the changing of a PNG image's palette.
 */
public final class ColorChangingInputStream extends InputStream
{

    /** PNG "PLTE" chunk type */
    private static final char[] PLTE_CHUNK = new char[]
    {
        'P', 'L', 'T', 'E'
    };
    /** This is reused when we need to read and copy color data from
     the PNG image. */
    private RgbColor colorBuffer = new RgbColor(this);
    /** The InputStream that reads the PNG data */
    private InputStream source = null;
    /** What colors to change */
    private Vector fromColors = null;
    /** Change colors to these */
    private Vector toColors = null;
    /** Copy of the PLTE chunk type and data that was output, for the CRC32 */
    private char[] outBuffer = null;
    /** Temporary buffer for the CRC32 check */
    private char[] crcBytes = new char[4];
    /** The window into a few bytes of the InputStream. The
     * last four bytes show the chunk type and the first
     * four bytes show the length.
     */
    private char[] window = new char[8];
    /** True when the PLTE chunk data is finished and its CRC32
     * is being output */
    private boolean dataDone = false;
    /** True when the CRC32 check is started. */
    private boolean crcStarted = false;
    /** True when we are scanning the PNG looking for the PLTE chunk. */
    private boolean scanning = true;
    /** True when we are spewing out the data for the PLTE chunk. */
    private boolean replacing = false;
    /** True when we are done processing data that we care about. */
    private boolean passthrough = false;
    /** The current position in outBuffer */
    private int outPos = 0;
    /** The length of the PLTE chunk type and data */
    private int chunkLength = 0;
    /** The bytes of the current color that haven't been output yet,
     * when we're outputting color data for the PLTE chunk.
     */
    private int paletteRemaining = 0;
    /** The position in the crcBytes array */
    private int crcPos = 0;

    public ColorChangingInputStream(InputStream inputStream)
    {
        source = inputStream;
    }

    /** Adds a color to change */
    public final void addColorMapping(char fromR, char fromG, char fromB, char toR, char toG, char toB)
    {
        if (fromColors == null || toColors == null)
        {
            fromColors = new Vector();
            toColors = new Vector();
        }
        fromColors.addElement(new RgbColor(this, fromR, fromG, fromB));
        toColors.addElement(new RgbColor(this, toR, toG, toB));
    }

    public final Image toImage()
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try
        {
            byte[] buf = new byte[512];
            int amt = 0;
            do
            {
                // The inherited bulk read calls read() byte by byte and stops early only at end of
                // stream, so a short block marks the end.
                if ((amt = read(buf, 0, buf.length)) > 0)
                {
                    bos.write(buf, 0, amt);
                }
            } while (amt == buf.length);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        byte[] pngData;
        Image mutantPng = Image.createImage(pngData = bos.toByteArray(), 0, pngData.length);
        return mutantPng;
    }

    /** Reads from the PNG file, replacing the mapped colors
     * in the PLTE chunk and rewriting its CRC32.
     */
    public final int read() throws IOException
    {
        if (passthrough)
        {
            return source.read();
        }
        if (scanning)
        {
            // the chunk name is the last four bytes, and the chunk size is the first four bytes.
            int curByte = source.read();
            // Sliding 8-byte window. When the last four bytes read "PLTE", the first four are the
            // big-endian chunk length.
            for (int i = 0; i < window.length - 1; i++)
            {
                window[i] = window[i + 1];
            }
            window[window.length - 1] = (char) (curByte & 0xff);
            boolean fourCCMatches = true;
            for (int i = 0; i < PLTE_CHUNK.length; i++)
            {
                fourCCMatches &= window[i + 4] == PLTE_CHUNK[i];
            }
            if (fourCCMatches)
            {
                scanning = false;
                replacing = true;
                chunkLength = 0;
                for (int i = 0; i < 4; i++)
                {
                    chunkLength <<= 8;
                    chunkLength |= window[i];
                }
                // The CRC covers type plus data but not the length, hence the extra four. For
                // example, length bytes 00 00 00 30 give 48 + 4 = 52 bytes in outBuffer.
                chunkLength += PLTE_CHUNK.length;
                // allocate room for the chunk that we will output
                outBuffer = new char[chunkLength];
                // copy the already read four CC 
                for (int i = PLTE_CHUNK.length - 1; i >= 0; i--)
                {
                    outBuffer[i] = PLTE_CHUNK[i];
                }
                outPos = PLTE_CHUNK.length; // continue writing the rest of this chunk.
            }
            return curByte;
        }
        else if (replacing)
        {
            // we need to output color data for the PLTE chunk.
            if (paletteRemaining == 0)
            {
                for (int i = 0; i < colorBuffer.rgb.length; i++)
                {
                    colorBuffer.rgb[i] = (char) (source.read() & 0xff);
                }
                if (fromColors != null && toColors != null)
                {
                    // Each 3-byte palette entry is replaced whole before any of it is output. The
                    // search runs from the most recently added mapping, so the last mapping added
                    // for a colour wins, and only one mapping is applied.
                    for (int i = fromColors.size() - 1; i >= 0; i--)
                    {
                        if (colorBuffer.matches((RgbColor) fromColors.elementAt(i)))
                        {
                            colorBuffer.copyFrom((RgbColor) toColors.elementAt(i));
                            break;
                        }
                    }
                }
                paletteRemaining = colorBuffer.rgb.length;
            }
            // paletteRemaining 3, 2, 1 selects index 0, 1, 2 in turn.
            char outByte = colorBuffer.rgb[colorBuffer.rgb.length - (paletteRemaining--)];
            outBuffer[outPos++] = (char) outByte;
            // Ends exactly at chunkLength, which relies on the palette data being a multiple of 3
            // bytes.
            if (outPos == chunkLength)
            {
                replacing = false;
                dataDone = true;
            }
            return outByte;
        }
        else if (dataDone)
        {
            if (!crcStarted)
            {
                crcStarted = true;
                crcPos = 0;
                // compute the CRC-32 of the spewed-out data
                long crc = Crc32.crc32(outBuffer, outBuffer.length);
                // The CRC is written big-endian: 0x12345678 goes out as 12 34 56 78.
                for (int i = crcBytes.length - 1; i >= 0; i--)
                {
                    crcBytes[i] = (char) (crc & 0xffL);
                    crc >>= 8;
                }
            }
            // spew the checksum (CRC-32 = big-endian)
            char outByte = crcBytes[crcPos++];
            if (crcPos == crcBytes.length)
            {
                dataDone = false;
                passthrough = true;
                // skip the four bytes of checksum
                for (int i = 0; i < crcBytes.length; i++)
                {
                    // Skips the source's original CRC so passthrough resumes at the next chunk.
                    source.read();
                }
            }
            return outByte;
        }
        else
        {
            throw new RuntimeException("INACCEPTABLE STATE IN PNG_COLOR_CHANGER_INPUT_STREAM");
        }
    }
}
