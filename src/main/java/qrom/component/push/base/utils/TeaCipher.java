/*
 * Encrypts and decrypts byte arrays with a 16-round TEA block function over 8-byte blocks, chained
 * so that each ciphertext block depends on the previous one. encrypt builds a frame of one header
 * byte whose low three bits hold a random pad length, that many random bytes, two more random
 * bytes, the data and seven zero bytes, then pushes it block by block through encryptBlock.
 * decrypt walks the same frame through decryptBlock and returns null when the length, pad count or
 * trailing zeros do not fit. Both share the key and the position and buffer fields, which each
 * call resets.
 */
package qrom.component.push.base.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

public final class TeaCipher {
    /**
     * Shared by all instances. It supplies the header's upper bits, the pad bytes and the two
     * extra bytes, so encrypting the same data twice gives different output.
     */
    private static Random random = new SecureRandom();
    /**
     * Next position to fill (encrypt) or to read (decrypt) in the current 8-byte block. A block
     * call runs when it reaches 8 and resets it to 0.
     */
    private int blockPos;
    private byte[] workBlock;
    private byte[] key;
    private byte[] output;
    /**
     * In encrypt, the previous block's value just before enciphering (zeros for the first block).
     * In decrypt, the current block's deciphered value, which yields plaintext when XORed with the
     * previous ciphertext block.
     */
    private byte[] prevBlock;
    /**
     * Offset of the previous ciphertext block, used for the input XOR in encryptBlock and the
     * output XOR in decrypt.
     */
    private int inPos;
    private int round;
    /**
     * In encrypt, where encryptBlock writes the next ciphertext block. In decrypt, the offset of
     * the next ciphertext block to decipher.
     */
    private int outPos;
    private boolean firstBlock;
    /**
     * Ciphertext bytes consumed in decrypt; decryptBlock stops deciphering once this reaches the
     * input length.
     */
    private int processed;

    /**
     * The array is stored by reference, not copied, and is read as four big-endian 32-bit words
     * for every block.
     */
    public TeaCipher(byte[] key) {
        if (key != null && key.length == 16) {
            this.firstBlock = true;
            this.key = key;
        } else {
            throw new IllegalArgumentException("Key length must be 16!");
        }
    }

    /**
     * Returns an array of length + 10 + pad bytes, which is a multiple of 8 and at least 16. For
     * example, 5 data bytes give (5+10)%8=7 and a pad of 8-7=1, so 16 bytes; 6 data bytes give a
     * pad of 0 and also 16 bytes.
     */
    public final byte[] encrypt(byte[] data) {
        int length = data.length;
        if (data == null) {
            return null;
        } else {
            // Fresh buffers and counters each call let one instance encrypt repeatedly. Calls on
            // one instance must not overlap, because they share these fields.
            this.workBlock = new byte[8];
            this.prevBlock = new byte[8];
            this.blockPos = 1;
            this.round = 0;
            this.outPos = 0;
            this.inPos = 0;
            this.firstBlock = true;
            // number of random padding bytes, so that the output is a multiple of 8
            this.blockPos = (length + 10) % 8;
            if (this.blockPos != 0) {
                this.blockPos = 8 - this.blockPos;
            }

            this.output = new byte[length + 10 + this.blockPos];
            // The low three bits carry the pad count (0 to 7) so decrypt can find where the data
            // starts; the mask with 248 keeps the other five bits random.
            this.workBlock[0] = (byte) (this.blockPos | random.nextInt() & 248);
            int index = 1;

            while (index <= this.blockPos) {
                this.workBlock[index++] = (byte) (random.nextInt() & 255);
            }

            // Moves past the header and pad bytes; with a pad of 1, the header is at 0, the pad at
            // 1, and blockPos becomes 2.
            ++this.blockPos;

            for (index = 0; index < 8; ++index) {
                this.prevBlock[index] = 0;
            }

            this.round = 1;

            while (true) {
                // round counts only bytes actually written. If the pad already filled the block,
                // the first pass just calls encryptBlock, which resets blockPos to 0.
                while (this.round <= 2) {
                    if (this.blockPos < 8) {
                        this.workBlock[this.blockPos++] = (byte) (random.nextInt() & 255);
                        ++this.round;
                    }

                    if (this.blockPos == 8) {
                        this.encryptBlock();
                    }
                }

                index = 0;

                // round is reused as the count of data bytes left while index walks data.
                for (this.round = length; this.round > 0; --this.round) {
                    if (this.blockPos < 8) {
                        this.workBlock[this.blockPos++] = data[index++];
                    }

                    if (this.blockPos == 8) {
                        this.encryptBlock();
                    }
                }

                this.round = 1;

                // seven trailing zero bytes
                while (this.round <= 7) {
                    if (this.blockPos < 8) {
                        this.workBlock[this.blockPos++] = 0;
                        ++this.round;
                    }

                    if (this.blockPos == 8) {
                        this.encryptBlock();
                    }
                }

                // The frame totals 1 + pad + 2 + length + 7 bytes, equal to the output size. So
                // the last zero byte always completes a block and flushes it.
                return this.output;
            }
        }
    }

    /**
     * Returns null when the length is not a multiple of 8 or is below 16, when the pad count
     * implies a negative data length, when a block decipher returns null, or when a trailing byte
     * is nonzero. For example, 16 input bytes whose header has low bits 1 give 16-1-10=5 data
     * bytes.
     */
    public final byte[] decrypt(byte[] data) {
        int length = data.length;
        this.inPos = 0;
        this.outPos = 0;
        byte[] block = new byte[8];
        if (length % 8 == 0 && length >= 16) {
            // Reads only the first 8 bytes. That block was chained against zeros, so deciphering
            // it alone yields its plaintext, header byte included.
            this.prevBlock = this.teaDecipher(data);
            if (this.prevBlock == null) {
                return null;
            } else {
                this.blockPos = this.prevBlock[0] & 7;
                int remaining = length - this.blockPos - 10;
                if (remaining < 0) {
                    return null;
                } else {
                    int index;
                    // block starts as zeros, so bytes inside the first block come straight from
                    // prevBlock. After the first decryptBlock it refers to the ciphertext instead.
                    for (index = 0; index < 8; index++) {
                        block[index] = 0;
                    }

                    this.output = new byte[remaining];
                    this.inPos = 0;
                    // Both counters point past the first ciphertext block already deciphered.
                    // inPos 0 marks that block as the one the next plaintext is XORed with.
                    this.processed = this.outPos = 8;
                    ++this.blockPos;
                    this.round = 1;

                    while (true) {
                        while (true) {
                            // Skips the two random bytes. If they end the first block, the second
                            // block is deciphered here with inPos still 0, which is the correct
                            // previous block.
                            while (this.round <= 2) {
                                if (this.blockPos < 8) {
                                    ++this.blockPos;
                                    ++this.round;
                                }

                                if (this.blockPos != 8) {
                                    continue;
                                }

                                if (!this.decryptBlock(data, length)) {
                                    return null;
                                }

                                block = data;
                            }

                            index = 0;
                            while (remaining != 0) {
                                if (this.blockPos < 8) {
                                    // Plaintext is the previous ciphertext byte (or zero inside
                                    // the first block) XORed with the deciphered value, undoing
                                    // both XORs from encryptBlock.
                                    this.output[index] = (byte) (block[this.inPos + 0 + this.blockPos]
                                            ^ this.prevBlock[this.blockPos]);
                                    ++index;
                                    --remaining;
                                    ++this.blockPos;
                                }

                                if (this.blockPos == 8) {
                                    // inPos takes the start of the block just finished, which is
                                    // the previous ciphertext for the block about to be
                                    // deciphered.
                                    this.inPos = this.outPos - 8;
                                    if (!this.decryptBlock(data, length)) {
                                        return null;
                                    }

                                    block = data;
                                }
                            }

                            // the seven trailing bytes must decrypt to zero
                            for (this.round = 1; this.round < 8; ++this.round) {
                                // Checks each of the seven bytes as it is reached, so a nonzero
                                // byte returns null at once.
                                if (this.blockPos < 8) {
                                    if ((block[this.inPos + 0 + this.blockPos]
                                            ^ this.prevBlock[this.blockPos]) != 0) {
                                        return null;
                                    }

                                    ++this.blockPos;
                                }

                                // The last seven frame bytes always sit in the final block, so
                                // here processed already equals length and decryptBlock returns
                                // true without deciphering.
                                if (this.blockPos == 8) {
                                    this.inPos = this.outPos;
                                    if (!this.decryptBlock(data, length)) {
                                        return null;
                                    }

                                    block = data;
                                }
                            }

                            return this.output;
                        }
                    }
                }
            }
        } else {
            return null;
        }
    }

    // encrypts one 8-byte block with 16 TEA rounds
    private byte[] teaEncipher(byte[] in) {
        // Holds the block as two big-endian 32-bit halves y and z in longs. Each round adds
        // 2654435769 to sum and mixes each half with the other half and two key words. Masking
        // with 4294967295 mimics unsigned 32-bit overflow.
        if (in == null) {
            return null;
        } else {
            long sum = 0L;
            ByteArrayOutputStream byteOut = null;
            DataOutputStream dataOut = null;

            byte[] result;
            try {
                long y = readUInt(in, 0);
                long z = readUInt(in, 4);
                long k0 = readUInt(this.key, 0);
                long k1 = readUInt(this.key, 4);
                long k2 = readUInt(this.key, 8);
                long k3 = readUInt(this.key, 12);
                int rounds = 16;

                while (rounds-- > 0) {
                    sum = sum + 2654435769L & 4294967295L;
                    y = y + ((z << 4) + k0 ^ z + sum ^ (z >>> 5) + k1) & 4294967295L;
                    z = z + ((y << 4) + k2 ^ y + sum ^ (y >>> 5) + k3) & 4294967295L;
                }

                byteOut = new ByteArrayOutputStream(8);
                dataOut = new DataOutputStream(byteOut);
                // The int cast keeps the low 32 bits, and writeInt emits them big-endian, matching
                // how readUInt read them.
                dataOut.writeInt((int) y);
                dataOut.writeInt((int) z);
                result = byteOut.toByteArray();
                return result;
            } catch (IOException e) {
                e.printStackTrace();
                result = null;
            } finally {
                try {
                    if (dataOut != null) {
                        dataOut.close();
                    }

                    if (byteOut != null) {
                        byteOut.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            return result;
        }
    }

    // decrypts one 8-byte block with 16 TEA rounds
    private byte[] teaDecipher(byte[] in) {
        if (in == null) {
            return null;
        } else {
            // Starts sum at 16 × 2654435769 mod 2^32 = 3816266640, the value encipher ends with.
            // It then runs the rounds backwards, updating z before y and reducing sum last, so
            // each step undoes the matching encipher step.
            long sum = 3816266640L;
            ByteArrayOutputStream byteOut = null;
            DataOutputStream dataOut = null;

            byte[] result;
            try {
                long y = readUInt(in, 0);
                long z = readUInt(in, 4);
                long k0 = readUInt(this.key, 0);
                long k1 = readUInt(this.key, 4);
                long k2 = readUInt(this.key, 8);
                long k3 = readUInt(this.key, 12);
                int rounds = 16;

                while (rounds-- > 0) {
                    z = z - ((y << 4) + k2 ^ y + sum ^ (y >>> 5) + k3) & 4294967295L;
                    y = y - ((z << 4) + k0 ^ z + sum ^ (z >>> 5) + k1) & 4294967295L;
                    sum = sum - 2654435769L & 4294967295L;
                }

                byteOut = new ByteArrayOutputStream(8);
                dataOut = new DataOutputStream(byteOut);
                dataOut.writeInt((int) y);
                dataOut.writeInt((int) z);
                result = byteOut.toByteArray();
                return result;
            } catch (IOException e) {
                e.printStackTrace();
                result = null;
            } finally {
                try {
                    if (dataOut != null) {
                        dataOut.close();
                    }

                    if (byteOut != null) {
                        byteOut.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            return result;
        }
    }

    /**
     * Writing X_i for plaintext P_i XOR previous ciphertext C_{i-1}, with zeros before the first
     * block, each ciphertext block is C_i = E(X_i) XOR X_{i-1}.
     */
    private void encryptBlock() {
        for (this.blockPos = 0; this.blockPos < 8; ++this.blockPos) {
            if (this.firstBlock) {
                this.workBlock[this.blockPos] ^= this.prevBlock[this.blockPos];
            } else {
                this.workBlock[this.blockPos] ^= this.output[this.inPos + this.blockPos];
            }
        }

        byte[] encrypted = this.teaEncipher(this.workBlock);
        System.arraycopy(encrypted, 0, this.output, this.outPos, 8);

        for (this.blockPos = 0; this.blockPos < 8; ++this.blockPos) {
            this.output[this.outPos + this.blockPos] = (byte) (this.output[this.outPos + this.blockPos]
                    ^ this.prevBlock[this.blockPos]);
        }

        // X_i is kept for the next block's final XOR. inPos now points at this block's ciphertext,
        // ready for the next input XOR.
        System.arraycopy(this.workBlock, 0, this.prevBlock, 0, 8);
        this.inPos = this.outPos;
        this.outPos += 8;
        this.blockPos = 0;
        this.firstBlock = false;
    }

    /**
     * prevBlock holds X_{i-1}, and XOR with ciphertext C_i at outPos gives E(X_i), which
     * teaDecipher inverts to X_i. Returns false only if deciphering returns null.
     */
    private boolean decryptBlock(byte[] in, int length) {
        for (this.blockPos = 0; this.blockPos < 8; ++this.blockPos) {
            // Since length is a multiple of 8 and processed advances by 8, this fires only at
            // blockPos 0, once every block has been consumed.
            if (this.processed + this.blockPos >= length) {
                return true;
            }

            this.prevBlock[this.blockPos]
                    = (byte) (this.prevBlock[this.blockPos] ^ in[this.outPos + 0 + this.blockPos]);
        }

        this.prevBlock = this.teaDecipher(this.prevBlock);
        if (this.prevBlock == null) {
            return false;
        } else {
            this.processed += 8;
            this.outPos += 8;
            this.blockPos = 0;
            return true;
        }
    }

    /**
     * Reads four bytes big-endian into the low 32 bits of a long. Masking each byte with 255 turns
     * negative bytes into 0 to 255; for example, bytes 0,0,1,2 give 258.
     */
    private static long readUInt(byte[] bytes, int offset) {
        long value = 0L;

        for (int end = offset + 4; offset < end; ++offset) {
            value = value << 8 | (long) (bytes[offset] & 255);
        }

        value |= value >>> 32;
        value &= 4294967295L;
        return value;
    }
}
