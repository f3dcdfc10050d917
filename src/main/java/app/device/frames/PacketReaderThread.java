/*
 * Reads one framed reply from a device stream on its own thread and hands it to a Handler through
 * the Message it was given. run reads a 4-byte header and works out the payload length, either
 * adjusted by identifier or taken from 4 extra bytes. It then reads the payload into a growing
 * buffer and posts a CommandFrame as message.obj. After each payload read it rebuilds a
 * header-plus-buffer snapshot as uppercase hex, and once checkMarker finds a terminated marked
 * record it writes that snapshot to a hex file. Read failures and end of stream are reported
 * instead by setting message.what to 101.
 */
package app.device.frames;

import android.os.Environment;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;

 public final class PacketReaderThread extends  Thread
    {
      /**
       * run sends this Message once on each exit path, either with a frame in obj or with what set
       * to 101.
       */
      public final InputStream input;
      public final Message message;

      /**
       * Last snapshot built by run: the 4 header bytes followed by the whole payload buffer,
       * including any tail not yet filled.
       */
      public byte[] packet;
      /**
       * Uppercase hex of packet, two characters per byte; checkMarker searches it.
       */
      public String hexData;
     public final File dataFile = new File(Environment.getExternalStorageDirectory() + File.separator + "AakashWSQ" + File.separator + "hexfulldata.txt");
        public final File dataDir = new File(Environment.getExternalStorageDirectory() + File.separator + "AakashWSQ");
      /**
       * Checked before each read in run; once set, the loops end and run carries on with whatever
       * bytes it already has.
       */
      public boolean stopped = false;
        /**
         * Nothing here clears this, so once it is set every later checkMarker call returns true.
         */
        public boolean markerFound = false;
         public int markerIndex = 0;
        public PacketReaderThread(InputStream input, Message message)
        {
            this.input = input;
            this.message = message;
        }

        /**
         * Encodes every byte as two lowercase hex digits and overwrites the file with the text.
         * The directory must already exist, otherwise FileWriter throws and the IOException is
         * only printed.
         */
        public static void writeHexDump(byte[] hexdump)
        {
            File filenew = new File(Environment.getExternalStorageDirectory() + File.separator + "AakashWSQ" + File.separator + "hexfulldata.txt");
            StringBuilder sb = new StringBuilder();
            for (byte packet: hexdump)
                sb.append(String.format("%02x", packet));
            String hexText = sb.toString();
            try {
                FileWriter writer = new FileWriter(filenew);
                writer.write(hexText);
                writer.close();
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
        /**
         * Reads the two bytes after the marker as a little-endian byte count, then sets
         * markerFound when the byte just past that many bytes is 3D. Example: a marker followed by
         * 0500 gives 0005, which is 5 bytes or 10 hex characters, so the byte checked sits at
         * markerIndex+24.
         */
        public final boolean checkMarker()
        {
            // The search runs on a lowercase copy, so the marker matches whatever case hexData
            // uses.
            markerIndex= hexData.toLowerCase(Locale.ENGLISH).indexOf("ffffffff6e");
            // Both length bytes must lie inside the string before their characters are read.
            if (markerIndex!=-1 && markerIndex + 14 <= hexData.length())
            {
                // the length after the marker is little-endian, so its high byte comes first here
                String t_hex_bytes = Character.toString(hexData.charAt(markerIndex+12)) +  Character.toString(hexData.charAt(markerIndex+13)) + Character.toString(hexData.charAt(markerIndex+10)) + Character.toString(hexData.charAt(markerIndex+11));
                Integer length= Integer.parseInt(t_hex_bytes.trim(),16)*2;

                if (markerIndex + 14 + length + 1 < hexData.length())
                {
                    String t_hex_bytes2 = Character.toString(hexData.charAt(markerIndex+14 + length)) +  Character.toString(hexData.charAt(markerIndex+14 + length+1));
                    // hexData from run is built with uppercase digits, so this uppercase
                    // comparison matches it.
                    if(t_hex_bytes2.contains("3D"))
                        markerFound=true;
                }
            }
            return markerFound;
        }


        @Override
        public final void run()
        {
            CommandFrame packet = null;

            byte[] header = new byte[4];
            byte commandStatus = 0x00;
            byte identifier = 0x00;
            byte[] optionData = null;
            int optionLength = 0;


            //Reading 4 byte header as
            //first byte is command status
            //second byte is identifier
            //third & fourth byte is the option data length
            int headerSize = 4;
            // A read may return fewer bytes than asked for, so bytesRead counts what has arrived
            // and each pass asks only for the remainder.
            int bytesRead = 0;
            int lengthReaded = 0;

            // If stopped is set mid-header, the loop exits and the partly filled header is parsed
            // as if it were complete.
            while(!stopped && bytesRead < headerSize)
            {
                try
                {
                    lengthReaded = input.read(header, bytesRead, headerSize - bytesRead);

                    // A non-zero first byte ends the read at once, posting a frame with that
                    // status, identifier 0 and a single zero payload byte. header[0] is tested
                    // after every read, so this fires even when only part of the header has
                    // arrived.
                    if(header[0] != (byte)0x00)
                    {
                        packet = new CommandFrame(header[0], (byte)0x00, new byte[1]);
                        try
                        {
                            message.obj = packet;
                            message.sendToTarget();
                        }
                        catch (Exception ex1)
                        {
                            ex1.printStackTrace();
                        }
                        return;
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    // An exception whose message contains Try again is treated as no data, and the
                    // loop retries. Any other exception, including one with no message, reports
                    // 101 and stops.
                    if(ex.getMessage() == null || !ex.getMessage().contains("Try again"))
                    {
                        try
                        {
                            message.what = 101;
                            message.sendToTarget();
                        }
                        catch (Exception ex1) { }
                        return;
                    }
                    lengthReaded = 0;
                }

                // -1 means the stream ended before a full header arrived.
                if(lengthReaded != -1)
                {
                    bytesRead += lengthReaded;
                }
                else
                {
                    try
                    {
                        message.what = 101;
                        message.sendToTarget();
                    }
                    catch (Exception ex1) { }
                    return;
                }
            }


            // Bytes 2 and 3 are little-endian: header[2]=0x34 and header[3]=0x12 give 0x1234,
            // which is 4660.
            optionLength = (header[3] & 0xFF);
            optionLength = optionLength << 8;
            optionLength += (header[2] & 0xFF);

            commandStatus = header[0];
            identifier = header[1];

            // Masking gives a value from 0 to 255, so a signed byte such as 0xF3 (-13) still
            // matches its case.
            int nidenti = 0x00FF & (int)identifier;

            // Every listed identifier adds the same 2 bytes to the payload length; any other
            // identifier keeps the header value.
            switch(nidenti)
            {
                case 108:
                case 109:
                case 110:
                case 111:                    
                case 0x7D:
                case 0x7E:
                case 0x7F:
                    optionLength = optionLength + 0x02; break;
                case 0x00:
                case 0x10:
                case 0x15:
                case 0x18:
                case 0x35:
                case 0x37:
                case 0x41:
                case 0xF3:
                case 0x02:
                case 0x03:
                    optionLength = optionLength + 0x02; break;
            }

            // a length of 0xFFFF means the real length follows as 4 more bytes
            if(((header[3] & 0xFF) == 0xFF) && ((header[2] & 0xFF) == 0xFF))
            {
                // Collects the 4 extended length bytes with the same retry rules as the header
                // loop, sleeping 50 ms after an empty read.
                int byteRead = 0;
                int lengthReadi = 0;
                byte[] b_length = new byte[4];
                int i_datalength = 0;
                while(!stopped && byteRead < 4)
                {
                    try
                    {
                        lengthReadi = input.read(b_length, byteRead, 4 - byteRead);
                    }
                    catch (Exception ex1)
                    {
                        ex1.printStackTrace();
                        if (ex1.getMessage() == null || !ex1.getMessage().contains("Try again"))
                        {
                            try
                            {
                                message.what = 101;
                                message.sendToTarget();
                            }
                            catch (Exception ex) { }
                            return;
                        }
                        lengthReadi = 0;
                    }
                    if (lengthReadi != -1) { byteRead += lengthReadi; }
                    else
                    {
                        try
                        {
                            message.what = 101;
                            message.sendToTarget();
                        }
                        catch (Exception ex) { }
                        return;
                    }
                    if(lengthReadi == 0)
                    {
                        try { Thread.sleep(50); } catch (InterruptedException ex) { }
                    }
                }

                // Rebuilds the 4 bytes as little-endian: n=0 moves b_length[3] into the top byte
                // and n=3 leaves b_length[0] at the bottom. So 00 20 00 00 gives 0x2000, which is
                // 8192.
                for (int n = 0; n < 4; n++)
                {
                    int shift = (4 - 1 - n) * 8;
                    i_datalength += (b_length[3 - n] & 0x00FF) << shift;
                }
                // This replaces the adjusted length, so the +2 from the identifier switch doesn't
                // apply here. A value with the top bit set is negative and falls into the
                // empty-payload branch.
                optionLength = i_datalength;
            }

            //verify length header
            if(optionLength > 0)
            {
                // the buffer grows with the data actually received instead of the announced length
                optionData = new byte[Math.min(optionLength, 8192)];
                //reading option data of variable length
                int bytesRead1 = 0;
                int lengthReaded1 = 0;

                // Loops until optionLength bytes arrive; each pass reads into the free tail of the
                // buffer and sleeps 10 ms after a read of zero.
                while(!stopped && bytesRead1 < optionLength)
                {
                    int expBytesi=0;
                    lengthReaded1 = 0;
                    if (bytesRead1 == optionData.length)
                    {
                        // Doubles the full buffer, capped at optionLength: for 20000 bytes the
                        // buffer goes 8192, then 16384, then 20000, so the read length below is
                        // always positive.
                        optionData = Arrays.copyOf(optionData, (int) Math.min((long) optionLength, optionData.length * 2L));
                    }
                    try
                    {
                        lengthReaded1 = input.read(optionData, bytesRead1, optionData.length - bytesRead1);
                        // The snapshot spans the whole buffer, not just the bytes read, so its
                        // tail stays zero until filled. It is rebuilt and re-encoded after every
                        // read.
                        expBytesi = header.length+optionData.length;
                        byte[] response = new byte[expBytesi];
                        System.arraycopy(header, 0, response, 0, header.length);
                        System.arraycopy(optionData, 0, response, header.length, optionData.length);
                        this.packet = response;
                        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
                        char[] hexChars = new char[this.packet.length * 2];
                        for (int n = 0; n < this.packet.length; n++)
                        {
                            int value = this.packet[n] & 0xFF;
                            hexChars[n * 2] = hexDigits[value >>> 4];
                            hexChars[n * 2 + 1] = hexDigits[value & 0x0F];
                        }
                        String wsqData = new String(hexChars);
                        hexData = wsqData;

                        // Once checkMarker returns true, every later pass rewrites the dump file
                        // with the newest snapshot.
                        if(checkMarker()){
                            if(!dataDir.exists())
                            {
                                dataDir.mkdir();
                            }
                            dataFile.getAbsolutePath();
                            writeHexDump(this.packet);
                        }
                    }
                    catch (Exception ex1)
                    {
                        ex1.printStackTrace();
                        // When read itself throws Try again, lengthReaded1 keeps the 0 set at the
                        // top of the pass, so the pass sleeps and retries.
                        if(ex1.getMessage() == null || !ex1.getMessage().contains("Try again"))
                        {
                            try
                            {
                                message.what = 101;
                                message.sendToTarget();
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }

                            return;
                        }

                    }

                    if(lengthReaded1 != -1)
                    {
                        bytesRead1 += lengthReaded1;
                    }
                    else
                    {
                        try
                        {
                            message.what = 101;
                            message.sendToTarget();
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                        return;
                    }
                    if(lengthReaded1 == 0)
                    {
                        try { Thread.sleep(10); } catch (InterruptedException ex) { }
                    }
                }
                // The buffer is shorter than its length only when stopped ended the loop early;
                // the partial payload is then trimmed and posted as a normal frame.
                if (bytesRead1 < optionData.length)
                {
                    optionData = Arrays.copyOf(optionData, bytesRead1);
                }
               packet = new CommandFrame(commandStatus, identifier, optionData);
                try
                {
                    message.obj = packet;
                    message.sendToTarget();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            else
            {
                // A zero or negative length posts a frame with an empty payload without reading
                // anything more.
                packet = new CommandFrame(commandStatus, identifier, new byte[0]);
                try
                {
                    message.obj = packet;
                    message.sendToTarget();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }

            System.out.println("Out of Thread");
        }
    }
