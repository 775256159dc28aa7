/*
 * Computes the standard CRC-32 (reflected polynomial 0xEDB88320, start value -1, final complement)
 * over a byte range, building its 256-entry lookup table on the first call.
 */
package elnofen.tool;

final class CRCUtil
{
  private static int[] crc_table;

  static int checksum(byte[] data, int offset, int length)
  {
    return ~update_crc(data, offset, length);
  }

  private static void make_crc_table()
  {
    crc_table = new int[256];
    for (int i = 0; ; i++)
    {
      if (i >= 256)
        return;
      int j = i;
      for (int k = 0; k < 8; k++)
        if ((j & 0x1) == 1)
          j = 0xEDB88320 ^ j >>> 1;
        else
          j >>>= 1;
      crc_table[i] = j;
    }
  }

  private static int update_crc(byte[] data, int offset, int length)
  {
    if (crc_table == null)
      make_crc_table();
    int i = -1;
    for (int j = offset; j < offset + length; j++)
      i = crc_table[(i ^ data[j]) & 0xFF] ^ i >>> 8;
    return i;
  }
}
