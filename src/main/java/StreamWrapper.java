/*
 * Decompresses a gzip stream on demand: the constructor skips the gzip header, fillBuffer decodes
 * deflate blocks into outBuf, and the read methods hand out bytes from outBuf. Every decoded byte
 * is also written into a 32768-byte circular window, so later matches can copy from earlier
 * output. Input bits pass through a 64-bit least-significant-first bit buffer, except stored-block
 * data, which is copied from the source directly. CRC-32 and byte count build up with each fill
 * and are checked against the trailer after the final block.
 */
import java.io.IOException;
import java.io.InputStream;

/** Inflates a gzip stream and checks its CRC-32 and length trailer. */
public final class StreamWrapper extends InputStream {
   // order in which the code length code lengths follow a dynamic block header
   private static final int[] CODE_LENGTH_ORDER = new int[]{16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15};
   /**
    * Identity map from code-length symbol to value (entry 0 stays 0 by default), used as the
    * symbol list for the code-length tree.
    */
   private static final int[] CODE_LENGTH_SYMBOLS = new int[19];
   private InputStream source;
   /**
    * Set when the source returns -1; refillBits then stops reading.
    */
   private boolean eof;
   private boolean finalBlock;
   private boolean checksumOk;
   /**
    * 0 needs a block header, 1 is inside a block, 2 has just ended the final block, and 3 has
    * checked the trailer.
    */
   private byte blockState;
   /**
    * 0 stored, 1 fixed codes, 2 dynamic codes, as read from the block header.
    */
   private int blockType;
   /**
    * Next write position in window, always kept in 0 to 32767 by masking with 0x7fff.
    */
   private int windowPos;
   private int bufEnd;
   /**
    * Unread bytes lie between bufPos and bufEnd. bufStart marks where the current fillBuffer
    * call's new bytes begin, so only those are added to the checksum and count.
    */
   private int bufStart;
   private int bufPos;
   /**
    * Bytes of the current stored block still to copy; while it is nonzero, data comes from source
    * rather than from the bit buffer.
    */
   private int storedLength;
   private int checksum;
   /**
    * Running total of decompressed bytes, compared with the trailer's length field.
    */
   private long totalOut;
   // [0] holds the pending bits, [1] how many of them are valid
   private long[] bitBuffer;
   private short[] literalTree;
   private short[] distanceTree;
   private byte[] window;
   private byte[] outBuf;
   private byte[] inBuf;

   static {
      CODE_LENGTH_SYMBOLS[1] = 1;
      CODE_LENGTH_SYMBOLS[2] = 2;
      CODE_LENGTH_SYMBOLS[3] = 3;
      CODE_LENGTH_SYMBOLS[4] = 4;
      CODE_LENGTH_SYMBOLS[5] = 5;
      CODE_LENGTH_SYMBOLS[6] = 6;
      CODE_LENGTH_SYMBOLS[7] = 7;
      CODE_LENGTH_SYMBOLS[8] = 8;
      CODE_LENGTH_SYMBOLS[9] = 9;
      CODE_LENGTH_SYMBOLS[10] = 10;
      CODE_LENGTH_SYMBOLS[11] = 11;
      CODE_LENGTH_SYMBOLS[12] = 12;
      CODE_LENGTH_SYMBOLS[13] = 13;
      CODE_LENGTH_SYMBOLS[14] = 14;
      CODE_LENGTH_SYMBOLS[15] = 15;
      CODE_LENGTH_SYMBOLS[16] = 16;
      CODE_LENGTH_SYMBOLS[17] = 17;
      CODE_LENGTH_SYMBOLS[18] = 18;
   }

   public StreamWrapper(InputStream in) throws IOException {
      this.source = in;
      this.blockState = 0;
      this.bitBuffer = new long[2];
      this.literalTree = new short[1152];
      this.distanceTree = new short[128];
      this.window = new byte[32768];
      // fillBuffer decodes only while more than 300 of these 1324 bytes are free, so even a
      // 258-byte match, the longest deflate allows, fits after that check.
      this.outBuf = new byte[1324];
      this.inBuf = new byte[8];
      // The header is consumed before any decoding, so the first bit read belongs to the first
      // deflate block.
      DeflateTables.skipGzipHeader(in);
   }

   public final void close() throws IOException {
      source.close();
      this.bitBuffer = null;
      this.literalTree = null;
      this.distanceTree = null;
      this.window = null;
      this.outBuf = null;
      this.inBuf = null;
   }

   public final int available() throws IOException {
      // Decodes more when fewer than 1024 bytes (outBuf.length minus 300) are waiting, then
      // reports how many bytes are buffered.
      if (this.bufEnd - this.bufPos < this.outBuf.length - 300) {
         this.fillBuffer();
      }

      return this.bufEnd - this.bufPos;
   }

   public final long skip(long count) throws IOException {
      long remaining;
      // Skips by reading single bytes, so every skipped byte is still decoded and hashed; the
      // result is less than count only when the data ends.
      for(remaining = count; remaining > 0L && this.read() >= 0; --remaining) {
         ;
      }

      return count - remaining;
   }

   public final int read() throws IOException {
      // a failed trailer check, or a failure that a chunked read ended with, is reported again
      if (this.blockState == 3 && !this.checksumOk) {
         throw new IOException();
      }

      if (this.bufEnd - this.bufPos == 0) {
         this.fillBuffer();
      }

      // Adding 256 and masking with 255 turns the signed byte into 0 to 255, which keeps -1 free
      // to mean end of data.
      return this.bufEnd - this.bufPos != 0 ? this.outBuf[this.bufPos++] + 256 & 255 : -1;
   }

   public final int read(byte[] buffer) throws IOException {
      return this.read(buffer, 0, buffer.length);
   }

   /**
    * Returns -1 only when not even one byte is available; after the first byte it copies until
    * length is reached or the data ends.
    */
   public final int read(byte[] buffer, int offset, int length) throws IOException {
      if (buffer == null) {
         throw new NullPointerException();
      } else if (offset < 0 || offset > buffer.length || length < 0 || offset + length > buffer.length || offset + length < 0) {
         throw new IndexOutOfBoundsException();
      } else if (length == 0) {
         return 0;
      } else {
         int value;
         if ((value = this.read()) == -1) {
            return -1;
         } else {
            buffer[offset] = (byte)value;

            int count = 1;
            try {
               for(; count < length && (value = this.read()) != -1; ++count) {
                  if (buffer != null) {
                     buffer[offset + count] = (byte)value;
                  }
               }
            } catch (IOException e) {
               // a failing read ends the chunk with the bytes already copied, and the decoding, so
               // that the next read reports the failure
               this.blockState = 3;
            }

            return count;
         }
      }
   }

   /**
    * Copies from the circular window and splits the copy at the end: from offset 32760 with length
    * 20, it takes 8 bytes from the end and 12 from the start. length must not exceed the window
    * size.
    */
   private void copyFromWindow(int windowOffset, int length, byte[] target, int targetOffset) {
      if (windowOffset + length < this.window.length) {
         System.arraycopy(this.window, windowOffset, target, targetOffset, length);
      } else {
         System.arraycopy(this.window, windowOffset, target, targetOffset, this.window.length - windowOffset);
         System.arraycopy(this.window, 0, target, this.window.length - windowOffset + targetOffset, length - (this.window.length - windowOffset));
      }

   }

   /**
    * Mirror of copyFromWindow, writing into the window with the same split at the wrap point.
    */
   private void copyToWindow(int windowOffset, int length, byte[] source, int sourceOffset) {
      if (length + windowOffset < this.window.length) {
         System.arraycopy(source, sourceOffset, this.window, windowOffset, length);
      } else {
         System.arraycopy(source, sourceOffset, this.window, windowOffset, this.window.length - windowOffset);
         System.arraycopy(source, sourceOffset + (this.window.length - windowOffset), this.window, 0, length - (this.window.length - windowOffset));
      }

   }

   private void fillBuffer() throws IOException {
      byte[] window = this.window;
      byte[] out = this.outBuf;
      // Moves the unread tail to the front so the free space is one run at the end; bufStart then
      // marks where the new bytes begin.
      System.arraycopy(out, this.bufPos, out, 0, this.bufEnd - this.bufPos);
      this.bufEnd -= this.bufPos;
      this.bufPos = 0;
      this.bufStart = this.bufEnd;
      // 15 bits is the longest deflate code, so this guarantees that a whole symbol can be
      // decoded. Stored data is read from source and needs no bits.
      if (this.storedLength == 0 && this.bitBuffer[1] < 15L) {
         this.refillBits();
      }

      // Runs one decoding step per pass while more than 300 bytes are free, input remains in the
      // bit buffer or the stored block, and the trailer has not been checked.
      while(out.length - this.bufEnd > 300 && (this.bitBuffer[1] > 0L || this.storedLength > 0) && this.blockState != 3) {
         if (this.blockState == 0) {
            this.readBlockHeader();
         }

         if (this.blockState == 1) {
            if (this.blockType == 0) {
               if (this.storedLength > 0) {
                  // Copies as much of the stored block as fits and as the source returns,
                  // mirroring it into the window.
                  int count = out.length - this.bufEnd > this.storedLength ? this.storedLength : out.length - this.bufEnd;
                  int read = this.source.read(out, this.bufEnd, count);
                  this.copyToWindow(this.windowPos, read, out, this.bufEnd);
                  this.bufEnd += read;
                  this.windowPos = this.windowPos + read & 0x7fff;
                  this.storedLength -= read;
               } else {
                  // Stored block finished: leave the block and top up the bits for the next header
                  // or for the trailer.
                  if (this.finalBlock) {
                     this.blockState = 2;
                  } else {
                     this.blockState = 0;
                  }

                  if (this.bitBuffer[1] < 15L) {
                     this.refillBits();
                  }
               }
            } else {
               if (this.bitBuffer[1] < 15L) {
                  this.refillBits();
               }

               int symbol;
               // Symbols below 256 are literal bytes, 256 ends the block, and 257 to 285 encode
               // lengths.
               if ((symbol = DeflateTables.decodeSymbol(this.bitBuffer, this.literalTree)) < 256) {
                  window[this.windowPos] = (byte)symbol;
                  this.windowPos = this.windowPos + 1 & 0x7fff;
                  out[this.bufEnd] = (byte)symbol;
                  ++this.bufEnd;
               } else if (symbol != 256) {
                  if (symbol > 285) {
                     throw new IOException();
                  }

                  // lengthBase holds two ints per length symbol, the extra-bit count and then the
                  // base, so symbol 257 uses entries 0 and 1 and symbol 260 uses entries 6 and 7.
                  int length = this.readBits(DeflateTables.lengthBase[symbol - 257 << 1]);
                  length += DeflateTables.lengthBase[(symbol - 257 << 1) + 1];
                  if (this.bitBuffer[1] < 15L) {
                     this.refillBits();
                  }

                  int distanceSymbol = DeflateTables.decodeSymbol(this.bitBuffer, this.distanceTree);
                  if (distanceSymbol < 0 || distanceSymbol > 29) {
                     throw new IOException();
                  }

                  // distanceBase uses the same pairs, indexed by the distance symbol times two.
                  int distance = this.readBits(DeflateTables.distanceBase[distanceSymbol << 1]);
                  distance += DeflateTables.distanceBase[(distanceSymbol << 1) + 1];
                  if (distance <= 0 || distance > window.length) {
                     throw new IOException();
                  }
                  // Start of the match in the circular window; a negative position wraps by adding
                  // 32768, so windowPos 5 with distance 10 starts at 32763.
                  int from = this.windowPos - distance;
                  int start = from + (from < 0 ? window.length : 0);
                  // When distance is shorter than length, the match overlaps its own output.
                  // Copying distance bytes at a time from the same start works because each new
                  // chunk equals the one before it: distance 3 with length 10 copies 3 bytes three
                  // times, then 1 byte. When distance is at least length, repeats is 0 and only
                  // the rest copy runs.
                  int repeats = length / distance;
                  int rest = length - distance * repeats;

                  // the match repeats with a period of the distance
                  for(int n = 0; n < repeats; ++n) {
                     this.copyFromWindow(start, distance, out, this.bufEnd);
                     this.copyToWindow(this.windowPos, distance, out, this.bufEnd);
                     this.bufEnd += distance;
                     this.windowPos = this.windowPos + distance & 0x7fff;
                  }

                  this.copyFromWindow(start, rest, out, this.bufEnd);
                  this.copyToWindow(this.windowPos, rest, out, this.bufEnd);
                  this.bufEnd += rest;
                  this.windowPos = this.windowPos + rest & 0x7fff;
               } else if (this.finalBlock) {
                  this.blockState = 2;
               } else {
                  this.blockState = 0;
               }

               if (this.bitBuffer[1] < 15L) {
                  this.refillBits();
               }
            }
         }

         // Final block done: counts this fill's bytes, drops bits up to the byte boundary, then
         // reads the gzip trailer, CRC-32 followed by the uncompressed length, each as four
         // little-endian bytes. A mismatch in either field throws.
         if (this.blockState == 2) {
            this.blockState = 3;
            this.totalOut += this.bufEnd - this.bufStart;
            this.totalOut &= 0xffffffffL;
            this.checksum = Crc32Util.update(out, this.checksum, this.bufStart, this.bufEnd - this.bufStart);
            // bitBuffer[1] & 7 is the number of bits left over from a partly used byte; whole
            // bytes still buffered belong to the trailer.
            this.readBits(this.bitBuffer[1] & 7L);
            int crc = this.readBits(8L);
            crc |= this.readBits(8L) << 8;
            crc |= this.readBits(8L) << 16;
            crc |= this.readBits(8L) << 24;
            int size = this.readBits(8L);
            size |= this.readBits(8L) << 8;
            size |= this.readBits(8L) << 16;
            size |= this.readBits(8L) << 24;
            this.checksumOk = (size & 0xffffffffL) == this.totalOut;
            this.checksumOk &= this.checksum == crc;
            if (!this.checksumOk) {
               throw new IOException();
            }
         }
      }

      // The final-block branch has already counted this fill's bytes, so they are added here only
      // when the trailer was not reached, which avoids counting them twice.
      if (this.blockState != 3) {
         this.totalOut += this.bufEnd - this.bufStart;
         this.totalOut &= 0xffffffffL;
         this.checksum = Crc32Util.update(out, this.checksum, this.bufStart, this.bufEnd - this.bufStart);
      }

   }

   /**
    * Reads BFINAL and BTYPE, then prepares the block's data. Fixed blocks build their trees from
    * initFixedTables, dynamic blocks decode their own code lengths, and stored blocks read their
    * length and emit any bytes already buffered. Always ends with blockState 1. The local arrays
    * hold 286 literal/length symbols and 30 distance symbols.
    */
   private void readBlockHeader() throws IOException {
      byte[] literalLengths = new byte[257 + 29];
      byte[] distanceLengths = new byte[30];
      byte[] codeLengthLengths = new byte[19];
      int[] distanceCodes = new int[30];
      int[] distanceSymbols = new int[30];
      int[] literalCodes = new int[257 + 29];
      int[] literalSymbols = new int[257 + 29];
      int[] codeLengthCodes = new int[19];
      short[] codeLengthTree = new short[76];
      int literalCount = 0;
      int distanceCount = 0;
      this.finalBlock = this.readBits(1L) == 1;
      this.blockType = this.readBits(2L);
      // Block type 3 is reserved and rejected.
      if (this.blockType == 3) {
         throw new IOException();
      } else {
         if (this.blockType == 1) {
            DeflateTables.initFixedTables(literalCodes, literalLengths, distanceCodes, distanceLengths);

            for(int n = 0; n < 257 + 29; ++n) {
               literalSymbols[n] = n;
            }

            for(int n = 0; n < 30; ++n) {
               distanceSymbols[n] = n;
            }

            DeflateTables.buildDecodeTree(literalCodes, literalLengths, literalSymbols, this.literalTree);
            DeflateTables.buildDecodeTree(distanceCodes, distanceLengths, distanceSymbols, this.distanceTree);
         } else if (this.blockType == 2) {
            // The HLIT, HDIST and HCLEN counts are stored minus 257, minus 1 and minus 4. Counts
            // that would overrun the local arrays are rejected; HLIT 30, for example, would need
            // 287 literal lengths.
            literalCount = this.readBits(5L);
            distanceCount = this.readBits(5L);
            int codeLengthCount = this.readBits(4L);
            if (literalCount + 257 > literalLengths.length || distanceCount + 1 > distanceLengths.length) {
               throw new IOException();
            }

            // Code-length lengths arrive in CODE_LENGTH_ORDER; entries that are not sent stay 0
            // and get no code.
            for(int n = 0; n < codeLengthCount + 4; ++n) {
               codeLengthLengths[CODE_LENGTH_ORDER[n]] = (byte)this.readBits(3L);
            }

            // Each tree is built in the same three steps: assign codes from the lengths, reverse
            // their bits, then build the decode table. The literal and distance trees below follow
            // this same order.
            DeflateTables.assignCodes(codeLengthCodes, codeLengthLengths);
            DeflateTables.reverseBits(codeLengthCodes, codeLengthLengths);
            DeflateTables.buildDecodeTree(codeLengthCodes, codeLengthLengths, CODE_LENGTH_SYMBOLS, codeLengthTree);

            for(int n = 0; n < literalLengths.length; ++n) {
               literalLengths[n] = 0;
            }

            for(int n = 0; n < distanceLengths.length; ++n) {
               distanceLengths[n] = 0;
            }

            byte value = 0;
            int index = 0;

            // Literal and distance lengths are read as one sequence, so a run can continue from
            // the last literal lengths into the first distance lengths.
            while(index < literalCount + 257 + distanceCount + 1) {
               if (this.bitBuffer[1] < 15L) {
                  this.refillBits();
               }

               int repeat;
               // Values 0 to 15 set a length and remember it for symbol 16. 16 repeats the
               // remembered length 3 to 6 times, 17 writes 3 to 10 zeros, and 18 writes 11 to 138
               // zeros; 18 with extra bits 127 gives 138. A 16 before any length repeats 0.
               if ((repeat = DeflateTables.decodeSymbol(this.bitBuffer, codeLengthTree)) < 16) {
                  value = (byte)repeat;
                  repeat = 1;
               } else if (repeat == 16) {
                  repeat = 3 + this.readBits(2L);
               } else if (repeat == 17) {
                  value = 0;
                  repeat = 3 + this.readBits(3L);
               } else if (repeat == 18) {
                  value = 0;
                  repeat = 11 + this.readBits(7L);
               }

               // A run past the declared number of lengths means corrupt input.
               if (index + repeat > literalCount + 257 + distanceCount + 1) {
                  throw new IOException();
               }

               for(int n = 0; n < repeat; ++n) {
                  if (index < literalCount + 257) {
                     literalLengths[index] = value;
                  } else {
                     distanceLengths[index - (literalCount + 257)] = value;
                  }

                  ++index;
               }
            }

            DeflateTables.assignCodes(literalCodes, literalLengths);

            for(int n = 0; n < literalSymbols.length; ++n) {
               literalSymbols[n] = n;
            }

            DeflateTables.reverseBits(literalCodes, literalLengths);
            DeflateTables.buildDecodeTree(literalCodes, literalLengths, literalSymbols, this.literalTree);

            for(int n = 0; n < distanceSymbols.length; ++n) {
               distanceSymbols[n] = n;
            }

            DeflateTables.assignCodes(distanceCodes, distanceLengths);
            DeflateTables.reverseBits(distanceCodes, distanceLengths);
            DeflateTables.buildDecodeTree(distanceCodes, distanceLengths, distanceSymbols, this.distanceTree);
         } else {
            // stored block: skip to the byte boundary, then LEN and its complement
            this.readBits(this.bitBuffer[1] & 7L);
            // LEN and NLEN are little-endian 16-bit values, and NLEN is the one's complement of
            // LEN, so their sum must be 0xFFFF, as with LEN 5 and NLEN 0xFFFA.
            int length = this.readBits(8L);
            length |= this.readBits(8L) << 8;
            this.storedLength = length;
            if (this.bitBuffer[1] < 15L) {
               this.refillBits();
            }

            length += this.readBits(8L);
            length += this.readBits(8L) << 8;
            if (length != 0xffff) {
               throw new IOException();
            }

            // Bytes already pulled into the bit buffer belong to the stored data, so they are
            // emitted first. Only after the buffer is empty does fillBuffer copy the rest straight
            // from source, which keeps the bytes in order.
            while(this.bitBuffer[1] != 0L && this.storedLength > 0) {
               int value = this.readBits(8L);
               this.window[this.windowPos] = (byte)value;
               this.windowPos = this.windowPos + 1 & 0x7fff;
               this.outBuf[this.bufEnd] = (byte)value;
               ++this.bufEnd;
               --this.storedLength;
            }
         }

         this.blockState = 1;
      }
   }

   /**
    * Returns the next count bits, least significant first, and removes them from the buffer. Count
    * 0 returns 0 without touching input, which byte-alignment skips and zero extra-bit reads
    * depend on. With the 4 bits 1011 buffered, reading 2 returns 3 and leaves 10.
    */
   private int readBits(long count) throws IOException {
      if (count == 0L) {
         return 0;
      } else {
         if (this.bitBuffer[1] < count) {
            this.refillBits();
         }

         int value = (int)(this.bitBuffer[0] & (long)((1 << (int)count) - 1));
         this.bitBuffer[0] >>>= (int)count;
         this.bitBuffer[1] -= count;
         return value;
      }
   }

   /**
    * Asks for 7 minus the number of whole buffered bytes, which keeps the buffer within 63 bits:
    * holding 15 bits, it asks for 6 bytes and reaches at most 63. Each new byte goes above the
    * bits already held.
    */
   private void refillBits() throws IOException {
      if (!this.eof) {
         int wanted = (int)(7L - this.bitBuffer[1] / 8L);
         int read = 0;
         int count;
         // A source may return fewer bytes than asked, so this reads until wanted have come; on -1
         // eof blocks any further reads.
         while (read < wanted && !this.eof) {
            if ((count = this.source.read(this.inBuf, read, wanted - read)) == -1) {
               this.eof = true;
            } else {
               read += count;
            }
         }

         for(int n = 0; n < read; ++n) {
            // Clears the byte's slot before OR-ing it in. Adding 256 to a negative byte gives its
            // unsigned value, so sign extension cannot set higher bits.
            this.bitBuffer[0] &= ~(255L << (int)this.bitBuffer[1]);
            if (this.inBuf[n] < 0) {
               this.bitBuffer[0] |= (long)(this.inBuf[n] + 256) << (int)this.bitBuffer[1];
            } else {
               this.bitBuffer[0] |= (long)this.inBuf[n] << (int)this.bitBuffer[1];
            }

            this.bitBuffer[1] += 8L;
         }

      }
   }
}
