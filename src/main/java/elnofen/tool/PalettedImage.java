/*
 * Holds a PNG's bytes and lets callers read and rewrite its palette in place. The constructor
 * reads the whole stream, and createPalettedImage locates the PLTE chunk and records where the
 * palette starts, how many colours it has and where its CRC sits. setColor, setPalette and
 * replaceColor only edit bytes and set needRebuild. getImage then rewrites the chunk CRC and
 * decodes a fresh Bitmap. It recycles the previous Bitmap, so a Bitmap taken before an edit must
 * not be used afterwards.
 */
package elnofen.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class PalettedImage
{
  private int CRCOffset;
  private Bitmap image;
  private byte[] imgData;
  private boolean needRebuild;
  private int paletteColors;
  private int paletteOffset;

  public PalettedImage(InputStream stream)
    throws Exception
  {
    ByteArrayOutputStream buffer = null;
    try
    {
      if (stream == null)
        throw new IllegalArgumentException();
      buffer = new ByteArrayOutputStream();
      while (true)
      {
        int i = stream.read();
        if (i == -1)
          break;
        buffer.write(i);
      }
      createPalettedImage(buffer.toByteArray());
    }
    finally
    {
      if (buffer != null)
        buffer.close();
      if (stream != null)
        stream.close();
    }
  }

  private void CRCChecksum()
  {
    // A PNG chunk CRC covers the 4 type bytes plus the data, so the range starts 4 bytes before
    // the palette; the result is stored big-endian.
    int i = CRCUtil.checksum(this.imgData, this.paletteOffset - 4, this.paletteColors * 3 + 4);
    this.imgData[this.CRCOffset] = ((byte)(0xFF & i >> 24));
    this.imgData[(1 + this.CRCOffset)] = ((byte)(0xFF & i >> 16));
    this.imgData[(2 + this.CRCOffset)] = ((byte)(0xFF & i >> 8));
    this.imgData[(3 + this.CRCOffset)] = ((byte)(i & 0xFF));
  }

  // Walks the PNG chunks until the PLTE chunk is found
  private void analyze()
  {
    int j;
    // Chunks begin after the 8-byte signature, and each takes its data length plus 12 bytes for
    // the length, type and CRC fields, so a 13-byte chunk at 8 puts the next one at 33.
    for (int i = 8; ; i += 4 + (8 + j))
    {
      if ((this.imgData[(i + 4)] == 80) && (this.imgData[(i + 5)] == 76) && (this.imgData[(i + 6)] == 84) && (this.imgData[(i + 7)] == 69))
      {
        j = readInt(i);
        this.paletteColors = (j / 3);
        this.paletteOffset = (i + 8);
        // The CRC follows the palette data directly, and each palette entry takes 3 bytes.
        this.CRCOffset = (i + 8 + j);
        return;
      }
      j = readInt(i);
    }
  }

  private int readInt(int offset)
  {
    return (0xFF & this.imgData[offset]) << 24 | (0xFF & this.imgData[(offset + 1)]) << 16 | (0xFF & this.imgData[(offset + 2)]) << 8 | 0xFF & this.imgData[(offset + 3)];
  }

  private void rebuild()
  {
    CRCChecksum();
    if (this.image != null)
      this.image.recycle();
    this.image = BitmapFactory.decodeByteArray(this.imgData, 0, this.imgData.length);
    this.needRebuild = false;
  }

  public void createPalettedImage(byte[] imgData)
  {
    if (imgData == null)
      throw new NullPointerException();
    this.imgData = imgData;
    analyze();
    this.image = BitmapFactory.decodeByteArray(this.imgData, 0, this.imgData.length);
  }

  public int getColor(int index)
  {
    if ((index < 0) || (index >= this.paletteColors))
      throw new IllegalArgumentException();
    // Entries are RGB triples: index 2 reads the bytes at paletteOffset + 6 to + 8, and the result
    // is 0xRRGGBB with no alpha.
    int i = index * 3 + this.paletteOffset;
    return (0xFF & this.imgData[i]) << 16 | (0xFF & this.imgData[(i + 1)]) << 8 | 0xFF & this.imgData[(i + 2)];
  }

  public int getColorCount()
  {
    return this.paletteColors;
  }

  public Bitmap getImage()
  {
    if (this.needRebuild)
      rebuild();
    return this.image;
  }

  public void replaceColor(int oldColor, int newColor)
  {
    // Alpha bits of both colours are ignored. Only the first matching entry is replaced, and with
    // no match nothing is marked for rebuild.
    byte red = (byte)(0xFF & oldColor >> 16);
    byte green = (byte)(0xFF & oldColor >> 8);
    byte blue = (byte)(oldColor & 0xFF);
    int i = 0;
    int j = this.paletteOffset;
    while (i < this.paletteColors)
    {
      if ((red == this.imgData[j]) && (green == this.imgData[(j + 1)]) && (blue == this.imgData[(j + 2)]))
      {
        this.imgData[j] = ((byte)(0xFF & newColor >> 16));
        this.imgData[(j + 1)] = ((byte)(0xFF & newColor >> 8));
        this.imgData[(j + 2)] = ((byte)(newColor & 0xFF));
        this.needRebuild = true;
        return;
      }
      i++;
      j += 3;
    }
  }

  public void setColor(int index, int color)
  {
    if ((index < 0) || (index >= this.paletteColors))
      throw new IllegalArgumentException();
    int i = index * 3 + this.paletteOffset;
    this.imgData[i] = ((byte)(0xFF & color >> 16));
    this.imgData[(i + 1)] = ((byte)(0xFF & color >> 8));
    this.imgData[(i + 2)] = ((byte)(color & 0xFF));
    this.needRebuild = true;
  }

  public void setPalette(int[] palette)
  {
    if (palette == null)
      throw new NullPointerException();
    // The array must hold exactly one colour per palette entry.
    if (palette.length != this.paletteColors)
      throw new IllegalArgumentException();
    int i = 0;
    int j = this.paletteOffset;
    while (true)
    {
      if (i >= palette.length)
      {
        this.needRebuild = true;
        return;
      }
      this.imgData[j] = ((byte)(0xFF & palette[i] >> 16));
      this.imgData[(j + 1)] = ((byte)(0xFF & palette[i] >> 8));
      this.imgData[(j + 2)] = ((byte)(palette[i] & 0xFF));
      i++;
      j += 3;
    }
  }
}
